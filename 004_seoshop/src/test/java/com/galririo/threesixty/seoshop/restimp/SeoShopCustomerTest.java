/*
 * Runs a customer through signup, lookup by email and by id, update, password reset, login,
 * groups, login tokens and meta fields against the stub shop. The signed-up customer's id feeds
 * the token and meta-field calls, while login uses a customer already stored in the stub.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.galririo.threesixty.seoshop.Customer;
import com.galririo.threesixty.seoshop.CustomerLoginFailedException;
import com.galririo.threesixty.seoshop.CustomerMetaField;
import com.galririo.threesixty.seoshop.CustomerToken;
import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Customers through SeoShopApiRestImp against the SeoShop stand-in.
 */
public class SeoShopCustomerTest extends SeoShopStubTestBase {

    @Test
    public void signsUpLogsInAndMaintainsCustomer() throws Exception {
        Customer customer = new Customer();
        customer.setEmail("cora@example.com");
        customer.setFirstname("Cora");
        customer.setLastname("Smit");
        customer.setPassword("cora-pass");
        // Signup returns the stored customer, whose id keys the later calls.
        int id = api.customerSignup(session, customer).getId();

        Customer found = api.getCustomer(session, "cora@example.com");
        assertEquals(id, (int) found.getId());
        found.setLastname("Bakker");
        // The update sends the whole customer found by email; both the reply and a fresh lookup by
        // id, passed as a String, show the new last name.
        assertEquals("Bakker", api.customerUpdate(session, found).getLastname());
        assertEquals("Bakker", api.getCustomerById(session, String.valueOf(id)).getLastname());
        // A password reset answers with a customer whose notify-password flag is set.
        assertTrue(api.resetCustomerPassword(session, "cora@example.com").isDoNotifyPassword());

        // Anna is stored in the stub with two customer groups.
        Customer anna = api.customerLogin(session, "anna@example.com", "anna-pass");
        assertEquals("Anna", anna.getFirstname());
        assertEquals(2, anna.getCustomerGroups().size());
        // Only CustomerLoginFailedException is caught, so any other exception type fails the test.
        try {
            api.customerLogin(session, "anna@example.com", "wrong");
            fail("wrong password accepted");
        } catch (CustomerLoginFailedException expected) {
        }
        assertEquals(3, api.getGroupsCustomer(session, 50, 1).size());
        assertEquals(3, api.getGroupsCustomerCount(session));

        // Asks for a token for the new customer with 600 and a return URL; the token text must
        // equal the one the stub stored.
        CustomerToken token = api.createCustomerToken(session, id, 600, "http://app.example/back");
        assertEquals(600, token.getExpiresIn());
        assertEquals("http://app.example/back", token.getReturnUrl());
        assertEquals(stub.all("customerTokens").get(0).path("token").asText(), token.getToken());

        CustomerMetaField field = new CustomerMetaField();
        // Set under the singular key customerMetafield, while reads come back as a list under the
        // plural customerMetafields.
        Map<String, Object> value = new LinkedHashMap<>();
        value.put("key", "loyalty");
        value.put("value", "gold");
        field.setField("customerMetafield", value);
        api.addCustomerMetaFields(session, id, field);
        List<?> fields = (List<?>) api.getCustomerMetaFields(session, id).getFields().get("customerMetafields");
        assertEquals(1, fields.size());
        // Deletion takes the meta field's id from the read reply, after which the list is empty.
        api.deleteCustomerMetaFields(session, id, (Integer) ((Map<?, ?>) fields.get(0)).get("id"));
        assertTrue(((List<?>) api.getCustomerMetaFields(session, id).getFields().get("customerMetafields")).isEmpty());
    }
}
