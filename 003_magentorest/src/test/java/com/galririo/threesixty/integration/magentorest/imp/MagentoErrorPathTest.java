/*
 * Each test drives one failure through the client and checks the exception type, its HTTP status
 * or message, or the shop's call counts.
 */
package com.galririo.threesixty.integration.magentorest.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galririo.threesixty.integration.magentorest.LoginFailedRestException;
import com.galririo.threesixty.integration.magentorest.LoginRequiredException;
import com.galririo.threesixty.integration.magentorest.NoActiveCategoriesException;
import com.galririo.threesixty.integration.magentorest.RestException;
import com.galririo.threesixty.integration.magentorest.SessionExpiredException;
import org.junit.Test;

/**
 * The error paths the client calls rest on: failed login, session renewal, plug-in error codes.
 */
public class MagentoErrorPathTest extends MagentoStubTestBase {
    @Test(expected = LoginFailedRestException.class)
    public void wrongPasswordGivesLoginFailed() throws Exception {
        api.customerLogin(session, "jane@example.com", "wrong");
    }

    /**
     * After the shop expires the session id, the profile call gets a new session, logs in again
     * and retries once. Each of the three endpoints is therefore counted twice: the first pass
     * plus one renewal.
     */
    @Test
    public void expiredSessionIsRenewedOnceWithReloginAndTheCallRetried() throws Exception {
        api.customerLogin(session, "jane@example.com", "secret123");
        String oldSid = session.getSession_id();
        shop.expireSession(oldSid);

        assertEquals("jane@example.com", api.getCustomerProfile(session).getEmail());
        assertNotEquals(oldSid, session.getSession_id());
        assertEquals(2, shop.calls("/japi/rest_mage/getSession"));
        assertEquals(2, shop.calls("/japi/rest_customer/login"));
        assertEquals(2, shop.calls("/japi/rest_customer/getCustomer"));

        // Logout on an expired session throws SessionExpiredException, and getSession stays at two
        // calls, so logout makes no renewal.
        shop.expireSession(session.getSession_id());
        try {
            api.customerLogout(session);
            fail("logout does not renew the session");
        } catch (SessionExpiredException expected) {
            assertEquals(2, shop.calls("/japi/rest_mage/getSession"));
        }
    }

    @Test(expected = RestException.class)
    public void refusedConnectionGivesRestException() throws Exception {
        // With the shop stopped, the refused connection must surface as RestException.
        shop.stop();
        api.getOrderList(session);
    }

    @Test
    public void pluginErrorCodesBecomeTypedExceptions() throws Exception {
        // A wishlist read without login must map to LoginRequiredException with status 401.
        try {
            api.getWishList(session, 1, 10);
            fail("wishlist without login");
        } catch (LoginRequiredException expected) {
            assertEquals(401, expected.getHttpStatus());
        }
        // The category tree for store 2 throws NoActiveCategoriesException, while the main
        // category trees for that store come back empty instead.
        try {
            api.getCategoryTree(session, 2, 11);
            fail("store 2 has no active categories");
        } catch (NoActiveCategoriesException expected) {
            assertTrue(api.getMainCategoryTrees(session, 2).isEmpty());
        }
        // The inactive coupon OLD5 must give status 400, with the code in the message.
        try {
            api.addCartCoupon(session, "OLD5");
            fail("inactive coupon");
        } catch (RestException expected) {
            assertEquals(400, expected.getHttpStatus());
            assertTrue(expected.getMessage().contains("OLD5"));
        }
    }
}
