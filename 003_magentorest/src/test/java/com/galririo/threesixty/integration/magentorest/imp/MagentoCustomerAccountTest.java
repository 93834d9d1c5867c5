package com.galririo.threesixty.integration.magentorest.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galririo.threesixty.integration.magentorest.RestException;
import com.galririo.threesixty.integration.magentorest.SessionData;
import com.galririo.threesixty.integration.magentorest.model.Address;
import com.galririo.threesixty.integration.magentorest.model.CustomerAddress;
import com.galririo.threesixty.integration.magentorest.model.CustomerProfile;
import com.galririo.threesixty.integration.magentorest.model.Order;
import com.galririo.threesixty.integration.magentorest.model.account.AccountOrderDetails;
import com.galririo.threesixty.mobileapi.ecomm.domain.SocialLoginType;
import com.galririo360.server.components.ConversationState;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import stubs.magento.MagentoJapiStub;

/**
 * J19: the customer account through MagentoRestfulImp against the japi stand-in.
 */
public class MagentoCustomerAccountTest {
    private MagentoJapiStub shop;
    private final MagentoRestfulImp api = new MagentoRestfulImp();

    @Before
    public void setUp() {
        shop = MagentoJapiStub.start();
        ConversationState.getCurrent().setMagentoToken(null);
    }

    @After
    public void tearDown() {
        shop.stop();
    }

    @Test
    public void registerLoginUpdateAddressesResetSocialLoginAndOrderHistory() throws Exception {
        SessionData s = api.initSessionID(shop.url(), MagentoJapiStub.API_USER, MagentoJapiStub.API_KEY, 1);
        Address home = new Address();
        home.setStreet("5 Elm St");
        home.setCity("Boston");
        home.setCountry_id("US");
        CustomerProfile tom = api.registerNewCustomerWithAddress(s, "Tom", null, "Lee", "tom@example.com", "pw12345", home);
        assertEquals("tom@example.com", tom.getEmail());
        assertEquals("5 Elm St", tom.getAddresses().get(0).getStreet());
        api.customerLogout(s);

        api.customerLogin(s, "tom@example.com", "pw12345");
        api.updateCustomer(s, "Tom", null, "Lee", null, "newpw999", "pw12345");
        api.customerLogout(s);
        CustomerProfile again = api.customerLogin(s, "tom@example.com", "newpw999");
        assertNotNull(again.getCustomer_token());

        CustomerAddress work = new CustomerAddress();
        work.setStreet("9 Canal");
        work.setCity("Amsterdam");
        work.setCountry_id("NL");
        CustomerAddress created = api.createCustomerAddress(s, work);
        assertEquals(2, api.getCustomerProfile(s).getAddresses().size());
        assertTrue(api.deleteCustomerAddress(s, created.getEntity_id()));
        assertEquals(1, api.getCustomerProfile(s).getAddresses().size());

        api.resetPassword(s, "tom@example.com");
        try {
            api.resetPassword(s, "nobody@example.com");
            fail("unknown email accepted");
        } catch (RestException expected) {
            assertTrue(expected.getMessage().contains("nobody@example.com"));
        }

        CustomerProfile jane = api.loginAndGetCustomerProfile(s, SocialLoginType.TYPE_GOOGLE.getValue(), "google-code-jane", null);
        assertEquals("jane@example.com", jane.getEmail());
        List<Order> history = api.getOrderList(s);
        assertEquals(2, history.size());
        assertEquals(33.5, api.getOrderDetails(s, "100000001").getGrand_total(), 0.001);
        assertEquals(2, api.getOrderListV2(s, 1, 10).size());
        AccountOrderDetails details = api.getOrderDetailsV2(s, "100000002");
        assertEquals("SAVE10", details.getCoupon_code());
        assertFalse(details.getTotals().isEmpty());
    }
}
