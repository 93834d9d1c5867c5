/*
 * Runs one new customer through the account steps in order: register with an address, log out and
 * back in, change the password, then try a rejected address and an accepted one and delete the
 * accepted one. It then requests password resets for a known and an unknown email. Finally it
 * signs in the seeded customer through Google and reads her order history in both list formats.
 * Each step relies on the session state left by the one before.
 */
package com.galririo.threesixty.integration.magentorest.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galririo.threesixty.integration.magentorest.RestException;
import com.galririo.threesixty.integration.magentorest.model.Address;
import com.galririo.threesixty.integration.magentorest.model.CustomerAddress;
import com.galririo.threesixty.integration.magentorest.model.CustomerProfile;
import com.galririo.threesixty.integration.magentorest.model.Order;
import com.galririo.threesixty.integration.magentorest.model.account.AccountOrder;
import com.galririo.threesixty.integration.magentorest.model.account.AccountOrderDetails;
import com.galririo.threesixty.mobileapi.ecomm.domain.SocialLoginType;
import java.util.List;
import org.junit.Test;

/**
 * The customer account through MagentoRestfulImp against the japi stand-in.
 */
public class MagentoCustomerAccountTest extends MagentoStubTestBase {
    @Test
    public void registerLoginUpdateAddressesResetSocialLoginAndOrderHistory() throws Exception {
        Address home = new Address();
        home.setStreet("5 Elm St");
        home.setCity("Boston");
        home.setCountry_id("US");
        // The middle name is null, and the returned profile lists the given address first.
        CustomerProfile tom = api.registerNewCustomerWithAddress(session, "Tom", null, "Lee", "tom@example.com", "pw12345", home);
        assertEquals("tom@example.com", tom.getEmail());
        assertEquals("Tom Lee", tom.getFirstname() + " " + tom.getLastname());
        assertEquals("5 Elm St", tom.getAddresses().get(0).getStreet());
        api.customerLogout(session);

        api.customerLogin(session, "tom@example.com", "pw12345");
        // The update takes the new password and the current one. Logging in with the new one after
        // logout proves the change.
        api.updateCustomer(session, "Tom", null, "Lee", null, "newpw999", "pw12345");
        api.customerLogout(session);
        CustomerProfile again = api.customerLogin(session, "tom@example.com", "newpw999");
        assertNotNull(again.getCustomer_token());

        // Country ZZ must fail with a RestException carrying HTTP 400.
        CustomerAddress nowhere = new CustomerAddress();
        nowhere.setCountry_id("ZZ");
        try {
            api.createCustomerAddress(session, nowhere);
            fail("unknown country accepted");
        } catch (RestException expected) {
            assertEquals(400, expected.getHttpStatus());
        }
        CustomerAddress work = new CustomerAddress();
        work.setStreet("9 Canal");
        work.setCity("Amsterdam");
        work.setCountry_id("NL");
        CustomerAddress created = api.createCustomerAddress(session, work);
        // Home plus work make two addresses; deleting the created id brings the count back to one.
        assertEquals(2, api.getCustomerProfile(session).getAddresses().size());
        assertTrue(api.deleteCustomerAddress(session, created.getEntity_id()));
        assertEquals(1, api.getCustomerProfile(session).getAddresses().size());

        // A reset for a known email passes. For an unknown email, the exception message must name
        // the email.
        api.resetPassword(session, "tom@example.com");
        try {
            api.resetPassword(session, "nobody@example.com");
            fail("unknown email accepted");
        } catch (RestException expected) {
            assertTrue(expected.getMessage().contains("nobody@example.com"));
        }

        // Passes the Google type number 2 with a code, and the shop signs in the seeded customer.
        CustomerProfile jane = api.loginAndGetCustomerProfile(session, SocialLoginType.TYPE_GOOGLE.getValue(), "google-code-jane", null);
        assertEquals("jane@example.com", jane.getEmail());
        List<Order> history = api.getOrderList(session);
        assertEquals(2, history.size());
        // Both list versions report order 100000001 first, with a grand total of 33.50.
        assertEquals(33.5, api.getOrderDetails(session, "100000001").getGrand_total(), 0.001);
        List<AccountOrder> orders = api.getOrderListV2(session, 1, 10);
        assertEquals(2, orders.size());
        assertEquals("100000001", orders.get(0).getIncrement_id());
        assertEquals(33.5, orders.get(0).getGrand_total(), 0.001);
        // The V2 details of 100000002 carry coupon SAVE10 and a non-empty totals list.
        AccountOrderDetails details = api.getOrderDetailsV2(session, "100000002");
        assertEquals("SAVE10", details.getCoupon_code());
        assertFalse(details.getTotals().isEmpty());
    }
}
