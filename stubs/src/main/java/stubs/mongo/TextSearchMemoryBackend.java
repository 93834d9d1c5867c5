// Stand-in for MongoDB: mongo-java-server's in-memory backend with text indexes and $text.
package stubs.mongo;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import de.bwaldvogel.mongo.backend.memory.MemoryDatabase;

import java.net.InetSocketAddress;

/**
 * Stand-in for MongoDB: mongo-java-server's in-memory backend plus text indexes and $text queries
 * (see TextSearch), which the backend lacks. start() serves it on a free port of 127.0.0.1.
 */
public class TextSearchMemoryBackend extends MemoryBackend {

    @Override
    public MemoryDatabase openOrCreateDatabase(String databaseName) {
        return new TextSearchMemoryDatabase(databaseName, getCursorRegistry());
    }

    /**
     * Starts a server on a free port of 127.0.0.1; the caller stops it with shutdownNow().
     */
    public static MongoServer start() {
        MongoServer server = new MongoServer(new TextSearchMemoryBackend());
        server.bind(new InetSocketAddress("127.0.0.1", 0));
        return server;
    }

    /**
     * The mongodb:// URI of a started server, for the given database.
     */
    public static String uri(MongoServer server, String database) {
        InetSocketAddress address = server.getLocalAddress();
        return "mongodb://127.0.0.1:" + address.getPort() + "/" + database;
    }
}
