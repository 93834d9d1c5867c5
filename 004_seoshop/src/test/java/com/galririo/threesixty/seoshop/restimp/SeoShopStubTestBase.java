package com.galririo.threesixty.seoshop.restimp;

import com.galririo.threesixty.seoshop.AuthSession;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import stubs.seoshop.SeoShopStub;

/**
 * Shared by the SeoShopApiRestImp tests: starts the SeoShop stand-in once per test class, points
 * seoshop.api.server at it and opens a session with its key.
 */
public abstract class SeoShopStubTestBase {
    protected static SeoShopStub stub;
    protected static AuthSession session;
    protected final SeoShopApiRestImp api = new SeoShopApiRestImp();

    @BeforeClass
    public static void startStub() throws Exception {
        stub = SeoShopStub.start();
        System.setProperty("seoshop.api.server", stub.url());
        session = new AuthSession(stub.key(), stub.secret(), "nl", "eu1");
    }

    @AfterClass
    public static void stopStub() {
        stub.stop();
        System.clearProperty("seoshop.api.server");
    }
}
