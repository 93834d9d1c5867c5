package com.galririo.threesixty.integration.magentorest.imp;

import com.galririo.threesixty.integration.magentorest.SessionData;
import com.galririo360.server.components.ConversationState;
import org.junit.After;
import org.junit.Before;
import stubs.magento.MagentoJapiStub;

/**
 * Shared by the MagentoRestfulImp tests: starts the japi stand-in for each test, clears the request
 * state and opens a session with the stand-in's API user.
 */
public abstract class MagentoStubTestBase {
    protected MagentoJapiStub shop;
    protected final MagentoRestfulImp api = new MagentoRestfulImp();
    protected SessionData session;

    @Before
    public void start() throws Exception {
        shop = MagentoJapiStub.start();
        ConversationState.clear(); // each test is a new request
        session = api.initSessionID(shop.url(), MagentoJapiStub.API_USER, MagentoJapiStub.API_KEY, 1);
    }

    @After
    public void stop() {
        shop.stop();
    }
}
