package com.galririo.threesixty.integration.magentorest.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galririo.threesixty.integration.magentorest.LoginFailedRestException;
import com.galririo.threesixty.integration.magentorest.LoginRequiredException;
import com.galririo.threesixty.integration.magentorest.NoActiveCategoriesException;
import com.galririo.threesixty.integration.magentorest.RestException;
import com.galririo.threesixty.integration.magentorest.SessionData;
import com.galririo.threesixty.integration.magentorest.SessionExpiredException;
import com.galririo360.server.components.ConversationState;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import stubs.magento.MagentoJapiStub;

/**
 * The error paths the japi jobs rest on: failed login, session renewal, plug-in error codes.
 */
public class MagentoErrorPathTest {
    private MagentoJapiStub shop;
    private final MagentoRestfulImp api = new MagentoRestfulImp();
    private SessionData s;

    @Before
    public void setUp() throws Exception {
        shop = MagentoJapiStub.start();
        ConversationState.getCurrent().setMagentoToken(null);
        s = api.initSessionID(shop.url(), MagentoJapiStub.API_USER, MagentoJapiStub.API_KEY, 1);
    }

    @After
    public void tearDown() {
        shop.stop();
    }

    @Test(expected = LoginFailedRestException.class)
    public void wrongPasswordGivesLoginFailed() throws Exception {
        api.customerLogin(s, "jane@example.com", "wrong");
    }

    @Test
    public void expiredSessionIsRenewedOnceWithReloginAndTheCallRetried() throws Exception {
        api.customerLogin(s, "jane@example.com", "secret123");
        String oldSid = s.getSession_id();
        shop.expireSession(oldSid);

        assertEquals("jane@example.com", api.getCustomerProfile(s).getEmail());
        assertNotEquals(oldSid, s.getSession_id());
        assertEquals(2, shop.calls("/japi/rest_mage/getSession"));
        assertEquals(2, shop.calls("/japi/rest_customer/login"));
        assertEquals(2, shop.calls("/japi/rest_customer/getCustomer"));

        shop.expireSession(s.getSession_id());
        try {
            api.customerLogout(s);
            fail("logout does not renew the session");
        } catch (SessionExpiredException expected) {
            assertEquals(2, shop.calls("/japi/rest_mage/getSession"));
        }
    }

    @Test
    public void pluginErrorCodesBecomeTypedExceptions() throws Exception {
        try {
            api.getWishList(s, 1, 10);
            fail("wishlist without login");
        } catch (LoginRequiredException expected) {
            assertEquals(401, expected.getHttpStatus());
        }
        try {
            api.getCategoryTree(s, 2, 11);
            fail("store 2 has no active categories");
        } catch (NoActiveCategoriesException expected) {
            assertTrue(api.getMainCategoryTrees(s, 2).isEmpty());
        }
        try {
            api.addCartCoupon(s, "OLD5");
            fail("inactive coupon");
        } catch (RestException expected) {
            assertEquals(400, expected.getHttpStatus());
            assertTrue(expected.getMessage().contains("OLD5"));
        }
    }
}
