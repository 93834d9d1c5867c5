package com.galririo.threesixty.dataservice;

import de.bwaldvogel.mongo.MongoServer;

import java.util.UUID;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import stubs.mongo.TextSearchMemoryBackend;

/**
 * Shared by the module's tests (the Mongo, PostgreSQL and Redis ones alike): starts the Mongo
 * stand-in once, points MONGO_URI at it and creates the context from DataServiceConfig once per
 * test JVM. PostgreSQL and Redis are the machine's own.
 */
public abstract class DataServiceTestBase {

    private static AnnotationConfigApplicationContext context;

    protected static synchronized AnnotationConfigApplicationContext context() {
        if (context == null) {
            MongoServer mongo = TextSearchMemoryBackend.start();
            System.setProperty("MONGO_URI", TextSearchMemoryBackend.uri(mongo, "galririo360"));
            context = new AnnotationConfigApplicationContext(DataServiceConfig.class);
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                context.close();
                mongo.shutdownNow();
            }));
        }
        return context;
    }

    protected static <T> T bean(Class<T> type) {
        return context().getBean(type);
    }

    protected static <T> T bean(String name, Class<T> type) {
        return context().getBean(name, type);
    }

    /**
     * A fresh key, so each test's data stands apart from the others'.
     */
    protected static String key() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    /**
     * A fresh positive number, e.g. for shop ids.
     */
    protected static int id() {
        return (int) (Math.abs(UUID.randomUUID().getMostSignificantBits()) % 1_000_000_000L) + 1;
    }
}
