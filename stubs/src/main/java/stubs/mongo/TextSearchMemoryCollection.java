// Part of the MongoDB stand-in (mongo-java-server's in-memory backend): collections that answer $text.
package stubs.mongo;

import de.bwaldvogel.mongo.MongoDatabase;
import de.bwaldvogel.mongo.backend.CollectionOptions;
import de.bwaldvogel.mongo.backend.CursorRegistry;
import de.bwaldvogel.mongo.backend.memory.MemoryCollection;
import de.bwaldvogel.mongo.bson.Document;

/**
 * Part of the MongoDB stand-in: a memory collection whose queries may hold $text (at the top or
 * inside $and/$or/$nor), matched against the fields of the collection's text index.
 */
public class TextSearchMemoryCollection extends MemoryCollection {

    public TextSearchMemoryCollection(MongoDatabase database, String collectionName, CollectionOptions options,
                                      CursorRegistry cursorRegistry) {
        super(database, collectionName, options, cursorRegistry);
    }

    @Override
    protected boolean documentMatchesQuery(Document document, Document query) {
        if (TextSearch.containsText(query)) {
            query = TextSearch.resolve(query, document, TextSearch.textIndexFields(getDatabase(), getFullName()));
        }
        return super.documentMatchesQuery(document, query);
    }
}
