package com.galririo.threesixty.integration.magentorest.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.galririo.threesixty.integration.magentorest.GetConfigResponse;
import com.galririo.threesixty.integration.magentorest.GetTokenResponse;
import com.galririo.threesixty.integration.magentorest.SessionData;
import com.galririo.threesixty.integration.magentorest.model.Store;
import com.galririo360.server.components.ConversationState;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.magento.MagentoJapiStub;

public class MagentoSessionStoreTest {
    private MagentoJapiStub shop;
    private final MagentoRestfulImp api = new MagentoRestfulImp();

    @Before
    public void start() {
        shop = MagentoJapiStub.start();
        ConversationState.getCurrent().setMagentoToken(null);
    }

    @After
    public void stop() {
        ConversationState.getCurrent().setMagentoToken(null);
        shop.stop();
    }

    @Test
    public void sessionTokensAndStoreInformation() throws Exception {
        SessionData session = api.initSessionID(shop.url(), MagentoJapiStub.API_USER, MagentoJapiStub.API_KEY, 1);
        assertNotNull(session.getSession_id());
        assertNotNull(session.getToken());
        api.testConnectionTimeout(session);

        assertEquals("4.2.0", api.getVersion(session).getResult());
        assertEquals("1.9.4.5", api.getMagentoInfo(session).getMagento_version());
        List<Integer> storeIds = new ArrayList<>();
        for (Store store : api.getStores(session)) {
            storeIds.add(store.getStore_id());
        }
        assertEquals(java.util.Arrays.asList(1, 2), storeIds);
        api.setSessionStore(session, 2);
        GetConfigResponse config = api.getConfig(session, 2);
        assertEquals("EUR", config.getDefaultCurrency());
        assertEquals(2, api.getCmsPages(session).size());
        assertEquals(2, api.getCountryList(session).size());
        assertEquals(2, api.getCountryRegions(session, "US").size());
        assertEquals(1, api.getVendorInformation(session).getVendors().size());
        assertEquals(2, api.getSocialLoginConfig(session, 2).getServices().size());

        GetTokenResponse tokens = api.getToken(shop.url(), MagentoJapiStub.API_USER, MagentoJapiStub.API_KEY, 1);
        ConversationState.getCurrent().setMagentoToken(tokens.getRefresh_token());
        GetTokenResponse refreshed = api.refreshToken(shop.url(), tokens.getCustomer_token());
        assertNotEquals(tokens.getCustomer_token(), refreshed.getCustomer_token());
        ConversationState.getCurrent().setMagentoToken(refreshed.getCustomer_token());
        assertNotNull(api.getRedirectUrl(shop.url(), shop.url() + "/checkout"));
    }
}
