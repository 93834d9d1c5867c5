package com.galririo.threesixty.integrate.seoshop;

import com.galririo.threesixty.dataservice.DataServiceConfig;
import de.bwaldvogel.mongo.MongoServer;

import java.io.IOException;
import java.util.UUID;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import stubs.mobileapi.MobileApiStub;
import stubs.mongo.TextSearchMemoryBackend;

/**
 * Starts, once per test JVM, the Mongo stand-in with the services as DataServiceConfig creates
 * them, and the mobile API stand-in that MOBILE_API_URL points at.
 */
public abstract class SeoShopTaskTestBase {

    private static AnnotationConfigApplicationContext context;
    private static MobileApiStub mobileApi;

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

    protected static synchronized MobileApiStub mobileApi() throws IOException {
        if (mobileApi == null) {
            mobileApi = MobileApiStub.start();
            System.setProperty("MOBILE_API_URL", mobileApi.getUrl());
        }
        return mobileApi;
    }

    protected static <T> T bean(Class<T> type) {
        return context().getBean(type);
    }

    /** A fresh key, so each test's data stands apart. */
    protected static String key() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    /** A fresh positive shop id. */
    protected static int id() {
        return (int) (Math.abs(UUID.randomUUID().getMostSignificantBits()) % 1_000_000_000L) + 1;
    }
}
