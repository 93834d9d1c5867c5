/*
 * Exercises DotCommerceRestImpl.getPricePerCustomer against a stub server started once for the
 * whole class and reached through a system property. Replies come back as a table keyed by "url|"
 * plus the product URL and ".html", and only products priced for the given customer appear in it.
 * An unknown shop id makes the call throw with a message naming that shop.
 */
package com.galririo.threesixty.seoshop.dotcommerce;

import com.galririo.threesixty.seoshop.dotcommerce.advancedproductpricing.DotCommercePrice;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import stubs.dotcommerce.DotCommerceStub;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Prices per customer from the DotCommerce stand-in through DotCommerceRestImpl.
 */
public class DotCommerceRestImplTest {
    private static DotCommerceStub stub;
    private final DotCommerceRestImpl api = new DotCommerceRestImpl();
    /**
     * Includes an empty entry; the test expects neither it nor weekend-bag among customer 7's
     * keys.
     */
    private final List<String> productUrls = Arrays.asList("city-sneaker", "trail-runner", "", "weekend-bag");

    @BeforeClass
    public static void startStub() throws Exception {
        stub = DotCommerceStub.start();
        // The client is pointed at the stub through this property, so it has to be set before the
        // first price call.
        System.setProperty("dotcommerce.pricepercustomer.url", stub.url());
    }

    @AfterClass
    public static void stopStub() {
        stub.stop();
        // Cleared after stopping so that later test classes in the same JVM do not reach a stopped
        // server through it.
        System.clearProperty("dotcommerce.pricepercustomer.url");
    }

    @Test
    public void pricesComeBackPerCustomer() throws Exception {
        // Called with shop 4711, customer 7 and the product URLs; two keys come back, for
        // city-sneaker and trail-runner.
        Hashtable<String, DotCommercePrice> anna = api.getPricePerCustomer(4711, 7, productUrls);
        assertEquals(new HashSet<>(Arrays.asList("url|city-sneaker.html", "url|trail-runner.html")), anna.keySet());
        for (DotCommercePrice price : anna.values()) {
            assertNotNull(price.getPrices());
        }
        // The stub's stored figures for city-sneaker, a net price of 59.51 and a discount of 10.0,
        // compared within 0.001.
        assertEquals(59.51, anna.get("url|city-sneaker.html").getPrices().getPrice().getPriceExcl(), 0.001);
        assertEquals(10.0, anna.get("url|city-sneaker.html").getPrices().getPrice().getDiscount().getAmount(), 0.001);
        // Customer 8 gets a price only for trail-runner, and customer 9 none at all, which gives
        // an empty table rather than an error.
        assertEquals(new HashSet<>(Arrays.asList("url|trail-runner.html")),
                api.getPricePerCustomer(4711, 8, productUrls).keySet());
        assertTrue(api.getPricePerCustomer(4711, 9, productUrls).isEmpty());
    }

    @Test
    public void unknownShopIsAnError() {
        try {
            api.getPricePerCustomer(1, 7, productUrls);
            fail("unknown shop answered");
        } catch (Exception expected) {
            // The check looks for the shop id in the message text, so any exception type passes as
            // long as it names shop 1.
            assertTrue(expected.getMessage().contains("Unknown shop 1"));
        }
    }
}
