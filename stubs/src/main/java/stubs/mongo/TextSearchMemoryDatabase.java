// Part of the MongoDB stand-in (mongo-java-server's in-memory backend): $text in an aggregation's first $match.
package stubs.mongo;

import de.bwaldvogel.mongo.MongoCollection;
import de.bwaldvogel.mongo.backend.CollectionOptions;
import de.bwaldvogel.mongo.backend.CursorRegistry;
import de.bwaldvogel.mongo.backend.DatabaseResolver;
import de.bwaldvogel.mongo.backend.memory.MemoryCollection;
import de.bwaldvogel.mongo.backend.memory.MemoryDatabase;
import de.bwaldvogel.mongo.bson.Document;
import de.bwaldvogel.mongo.oplog.Oplog;

import io.netty.channel.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the MongoDB stand-in: a memory database whose collections understand $text, and whose
 * aggregate command answers a leading $match with $text by matching the collection first.
 */
public class TextSearchMemoryDatabase extends MemoryDatabase {

    public TextSearchMemoryDatabase(String databaseName, CursorRegistry cursorRegistry) {
        super(databaseName, cursorRegistry);
    }

    @Override
    protected MemoryCollection openOrCreateCollection(String collectionName, CollectionOptions options) {
        return new TextSearchMemoryCollection(this, collectionName, options, cursorRegistry);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Document handleCommand(Channel channel, String command, Document query, DatabaseResolver databaseResolver, Oplog oplog) {
        // Only a $text in the first stage's $match is handled, by turning it into a plain _id $in
        // list. Since no score is computed, a later {$meta: "textScore"} has nothing to read,
        // unlike in MongoDB.
        if (command.equalsIgnoreCase("aggregate") && query.get("pipeline") instanceof List) {
            List<Object> pipeline = new ArrayList<>((List<Object>) query.get("pipeline"));
            if (!pipeline.isEmpty() && pipeline.get(0) instanceof Document) {
                Object match = ((Document) pipeline.get(0)).get("$match");
                if (match instanceof Document && TextSearch.containsText(match)) {
                    MongoCollection<?> collection = resolveCollection(query.get(command).toString(), false);
                    List<Object> ids = new ArrayList<>();
                    if (collection != null) {
                        for (Document d : collection.handleQuery((Document) match)) {
                            ids.add(d.get("_id"));
                        }
                    }
                    pipeline.set(0, new Document("$match", new Document("_id", new Document("$in", ids))));
                    query.put("pipeline", pipeline);
                }
            }
        }
        return super.handleCommand(channel, command, query, databaseResolver, oplog);
    }
}
