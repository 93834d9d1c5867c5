/*
 * Drives the address, order, transaction, PayPal, Adyen terminal, shop order and barber booking
 * services against Mongo in one ordered test method. The order id returned by createOrder ties the
 * later sections together. Transactions, the PayPal payment and the Adyen terminal record all
 * carry that id. deleteOrders for the app key is then checked to have removed the order, its
 * PayPal payment and its transactions. Addresses are scoped by username and app key, so a lookup
 * or edit under another username must not reach them. Some documents are counted straight through
 * the MongoTemplate bean, by field and collection name.
 */
package com.galririo.threesixty.dataservice.mongo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galririo.threesixty.dataservice.DataServiceTestBase;
import com.galririo.threesixty.dataservice.dao.AddressDAO;
import com.galririo.threesixty.dataservice.dao.AdyenPaymentDao;
import com.galririo.threesixty.dataservice.dao.OrderDAO;
import com.galririo.threesixty.dataservice.dao.RESTPayPalPayment;
import com.galririo.threesixty.dataservice.dao.RESTPayPalToken;
import com.galririo.threesixty.dataservice.dao.Transaction;
import com.galririo.threesixty.dataservice.dao.appdata.AdyenTerminalPaymentDetailsDAO;
import com.galririo.threesixty.dataservice.dao.barberbooking.BarberBookingSession;
import com.galririo.threesixty.dataservice.dao.seoshop.SeoShopOrderDAO;
import com.galririo.threesixty.dataservice.services.AddressService;
import com.galririo.threesixty.dataservice.services.AdyenTerminalPaymentService;
import com.galririo.threesixty.dataservice.services.BarberBookingDaoService;
import com.galririo.threesixty.dataservice.services.OrderService;
import com.galririo.threesixty.dataservice.services.RESTPayPalService;
import com.galririo.threesixty.dataservice.services.TransactionService;

import java.util.Date;

import org.junit.Test;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

/**
 * Orders with their addresses, transactions and payments, and barber booking sessions.
 */
public class OrdersAndPaymentsTest extends DataServiceTestBase {

    @Test
    public void ordersAddressesTransactionsPaymentsAndSessions() {
        String appKey = key();
        String user = key();
        AddressService addresses = bean(AddressService.class);
        AddressDAO home = new AddressDAO();
        home.setAppKey(appKey);
        home.setUsername(user);
        home.setStreet("Main St 1");
        // createAddress returns the new record's _id as a string and sets a numeric address id on
        // the object.
        String homeId = addresses.createAddress(home);
        AddressDAO work = new AddressDAO();
        work.setAppKey(appKey);
        work.setUsername(user);
        addresses.createAddress(work);
        // Address ids come from a sequence: the second address for the same app and user gets the
        // first one's id plus one, for example 5 then 6.
        assertEquals(home.getAddressId() + 1, work.getAddressId());
        // getAddress accepts the numeric address id as well as the _id string; both reach the same
        // record.
        assertEquals(homeId, addresses.getAddress(String.valueOf(home.getAddressId()), user, appKey).get_id().toString());
        // Another username finds nothing even with the right _id.
        assertNull(addresses.getAddress(homeId, key(), appKey));
        home.setStreet1("Apt 2");
        home.setCity("Utrecht");
        // editAddress reports true and stores the new street1 and city, while the street set at
        // creation stays as it was.
        assertTrue(addresses.editAddress(home));
        assertEquals("Main St 1", addresses.getAddress(homeId, user, appKey).getStreet());
        assertEquals("Apt 2", addresses.getAddress(homeId, user, appKey).getStreet1());
        assertEquals("Utrecht", addresses.getAddress(homeId, user, appKey).getCity());
        // Both addresses created for this user and app are listed.
        assertEquals(2, addresses.getAddressByUsername(user, appKey).size());
        // another user's edit carrying this address's _id does not overwrite it
        AddressDAO foreign = new AddressDAO();
        foreign.set_id(home.get_id());
        foreign.setAppKey(appKey);
        foreign.setUsername(key());
        foreign.setStreet("Elsewhere 9");
        addresses.editAddress(foreign);
        assertEquals("Main St 1", addresses.getAddress(homeId, user, appKey).getStreet());
        assertTrue(addresses.deleteAddress(homeId, user, appKey));
        // A second delete of the same address returns false, since nothing is left to remove.
        assertFalse(addresses.deleteAddress(homeId, user, appKey));

        OrderService orders = bean(OrderService.class);
        OrderDAO order = new OrderDAO();
        order.setAppKey(appKey);
        order.setUsername(user);
        String orderId = orders.createOrder(order);
        // getOrderbyId takes the id string that createOrder returned.
        assertEquals(orderId, orders.getOrderbyId(orderId).get_id().toString());
        assertEquals(1, orders.getOrderByUsername(user, appKey).size());

        TransactionService transactions = bean(TransactionService.class);
        Transaction braintree = new Transaction();
        braintree.setOrderId(orderId);
        braintree.setProviderName("Braintree");
        braintree.setPspReference("psp-" + orderId);
        braintree.setShortReference("s-" + orderId);
        braintree.setHashKey("h-" + orderId);
        braintree.setCustomerId("c1");
        braintree.setCreatedTime(new Date());
        transactions.createTransaction(braintree);
        // A Braintree transaction is found both by its PSP reference and by its hash key.
        assertEquals(braintree.get_id(), transactions.getBraintreeTransaction("psp-" + orderId).get_id());
        assertEquals(braintree.get_id(), transactions.getBraintreeByHashKey("h-" + orderId).get_id());
        assertEquals(1, transactions.getListTransactionByOrderId(orderId).size());
        braintree.setShortReference("t-" + orderId);
        transactions.updateTransaction(braintree);
        // updateTransaction stores the changed short reference on the same record, so the new
        // value finds it by short reference and by id.
        assertEquals(braintree.get_id(), transactions.getTransactionByShortRef("t-" + orderId).get_id());
        assertEquals("t-" + orderId, transactions.getTransactionById(braintree.get_id().toString()).getShortReference());

        RESTPayPalService paypal = bean(RESTPayPalService.class);
        RESTPayPalToken token = new RESTPayPalToken();
        token.setAppKey(appKey);
        token.setAccessToken("A21AA-" + appKey);
        paypal.saveToken(token);
        assertEquals(token.get_id(), paypal.getToken(appKey).get_id());
        assertEquals(token.getAccessToken(), paypal.getToken(appKey).getAccessToken());
        // deleteTokens removes the app's tokens, leaving getToken with null.
        paypal.deleteTokens(appKey);
        assertNull(paypal.getToken(appKey));
        // The payment is stored under the order id; the same id is used to look it up again after
        // deleteOrders.
        paypal.savePayment(new RESTPayPalPayment(orderId, "http://127.0.0.1/execute"));
        assertEquals("http://127.0.0.1/execute", paypal.getPayment(orderId).getExecuteUrl());

        AdyenTerminalPaymentService adyen = bean(AdyenTerminalPaymentService.class);
        // An empty Adyen payment is saved with no assertion, so the call only has to complete
        // without throwing.
        adyen.saveAdyenPayment(new AdyenPaymentDao());
        AdyenTerminalPaymentDetailsDAO terminal = new AdyenTerminalPaymentDetailsDAO();
        terminal.setAppKey(appKey);
        terminal.setOrderId(orderId);
        adyen.saveOrderWithAdyenTerminal(terminal);
        MongoTemplate mongo = bean("mongoTemplate", MongoTemplate.class);
        // The terminal record is counted directly in the adyenterminalorders collection by its
        // orderId field.
        assertEquals(1, mongo.count(Query.query(Criteria.where("orderId").is(orderId)), "adyenterminalorders"));

        // Deleting an app's orders also removes their payments and transactions.
        orders.deleteOrders(appKey);
        assertNull(orders.getOrderbyId(orderId));
        assertNull(paypal.getPayment(orderId));
        assertTrue(transactions.getListTransactionByOrderId(orderId).isEmpty());

        // A shop's order is removed by its number in that shop alone.
        for (int shopId = 1; shopId <= 2; shopId++) {
            SeoShopOrderDAO shopOrder = new SeoShopOrderDAO();
            shopOrder.setAppKey(appKey);
            shopOrder.setShopId(shopId);
            shopOrder.setSeoShopOrderId(7001);
            orders.createOrder(shopOrder);
        }
        // Both shops hold order number 7001; removing it for shop 1 must leave shop 2's copy.
        orders.removeSeoShopOrder(7001, 1);
        assertNull(orders.getSeoShopOrder(7001, 1));
        assertEquals(appKey, orders.getSeoShopOrder(7001, 2).getAppKey());

        BarberBookingDaoService barber = bean(BarberBookingDaoService.class);
        BarberBookingSession session = new BarberBookingSession();
        session.setTicket(key());
        barber.addCustomerSession(session);
        // Adding the same session twice leaves one document for its ticket in
        // BarberBookingSessions.
        barber.addCustomerSession(session);
        assertEquals(1, mongo.count(Query.query(Criteria.where("ticket").is(session.getTicket())), "BarberBookingSessions"));
        assertEquals(session.getTicket(), barber.getSession(session.getTicket()).getTicket());
        // Sessions are deleted and looked up by ticket alone.
        barber.deleteSession(session.getTicket());
        assertNull(barber.getSession(session.getTicket()));
    }
}
