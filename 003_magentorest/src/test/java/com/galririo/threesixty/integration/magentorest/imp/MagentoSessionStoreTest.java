/*
 * Checks the session that MagentoStubTestBase opens, then walks the store-level reads: version and
 * shop info, the store list, switching the session to store 2 and reading its configuration, CMS
 * pages, countries and regions, vendors and social login settings. It ends with the token calls: a
 * token pair is fetched, its refresh token is put into the current request's ConversationState, a
 * new customer token is obtained, and a checkout redirect URL is built. clearToken resets the
 * token held in ConversationState after each test.
 */
package com.galririo.threesixty.integration.magentorest.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galririo.threesixty.integration.magentorest.BaseRequest;
import com.galririo.threesixty.integration.magentorest.GetConfigResponse;
import com.galririo.threesixty.integration.magentorest.GetTokenResponse;
import com.galririo.threesixty.integration.magentorest.model.Store;
import com.galririo360.server.components.ConversationState;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import stubs.magento.MagentoJapiStub;

public class MagentoSessionStoreTest extends MagentoStubTestBase {
    @After
    public void clearToken() {
        ConversationState.getCurrent().setMagentoToken(null);
    }

    @Test
    public void sessionTokensAndStoreInformation() throws Exception {
        // initSessionID in the base class has to fill both the session id and the token.
        assertNotNull(session.getSession_id());
        assertNotNull(session.getToken());
        api.testConnectionTimeout(session);

        assertEquals("4.2.0", api.getVersion(session).getResult());
        assertEquals("1.9.4.5", api.getMagentoInfo(session).getMagento_version());
        List<String> storeIds = new ArrayList<>();
        for (Store store : api.getStores(session)) {
            storeIds.add(store.getStore_id() + " " + store.getName());
        }
        // Id and name are joined into one string per store, so a single comparison checks content
        // and order.
        assertEquals(java.util.Arrays.asList("1 Default Store View", "2 Nederlands"), storeIds);
        // The session is switched to store 2 and the config is also asked for store 2; the
        // expected currency EUR belongs to that store.
        api.setSessionStore(session, 2);
        GetConfigResponse config = api.getConfig(session, 2);
        assertEquals("EUR", config.getDefaultCurrency());
        assertEquals(2, api.getCmsPages(session).size());
        assertEquals("about-us", api.getCmsPages(session).get(0).getIdentifier());
        assertEquals(2, api.getCountryList(session).size());
        assertEquals(2, api.getCountryRegions(session, "US").size());
        assertEquals("CA", api.getCountryRegions(session, "US").get(0).getCode());
        assertEquals(1, api.getVendorInformation(session).getVendors().size());
        assertEquals("Tee Makers", api.getVendorInformation(session).getVendors().get(0).getName());
        assertEquals(2, api.getSocialLoginConfig(session, 2).getServices().size());
        BaseRequest social = new BaseRequest();
        social.setSession(session);
        // This call takes the shop URL and a BaseRequest wrapping the session, not the session
        // alone.
        assertEquals("google-client", api.getMagentoSocialLoginInfo(shop.url(), social).getServices().get(0).getClient_id());

        GetTokenResponse tokens = api.getToken(shop.url(), MagentoJapiStub.API_USER, MagentoJapiStub.API_KEY, 1);
        // The refresh token is put into ConversationState before the refresh call, which is given
        // only the URL and the customer token.
        ConversationState.getCurrent().setMagentoToken(tokens.getRefresh_token());
        GetTokenResponse refreshed = api.refreshToken(shop.url(), tokens.getCustomer_token());
        // A refresh has to yield a customer token different from the first one.
        assertNotEquals(tokens.getCustomer_token(), refreshed.getCustomer_token());
        ConversationState.getCurrent().setMagentoToken(refreshed.getCustomer_token());
        // The redirect keeps the requested checkout path and appends the session as an SID query
        // parameter.
        assertTrue(api.getRedirectUrl(shop.url(), shop.url() + "/checkout").getUrl().startsWith(shop.url() + "/checkout?SID="));
    }
}
