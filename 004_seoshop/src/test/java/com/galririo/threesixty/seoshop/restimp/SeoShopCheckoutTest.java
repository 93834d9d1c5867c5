/*
 * Drives checkout and quote flows through the SeoShop client against the stub shop. The checkout
 * test fills a cart, picks a pickup shipment with a store location, sets a payment method, fills
 * the billing address, applies a discount code and submits an order; the order of steps matters,
 * as validation reports a message until customer details are saved. The quote test adds products,
 * reads totals, then writes shipment, payment and customer data straight into the stub's stored
 * quote and reads them back.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.galririo.threesixty.seoshop.AvailablePaymentMethod;
import com.galririo.threesixty.seoshop.BillingAddress;
import com.galririo.threesixty.seoshop.Checkout;
import com.galririo.threesixty.seoshop.CheckoutProduct;
import com.galririo.threesixty.seoshop.OrderResponse;
import com.galririo.threesixty.seoshop.Quote;
import com.galririo.threesixty.seoshop.QuoteProduct;
import com.galririo.threesixty.seoshop.SeoShopException;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.galririo360.server.components.ordermodule.ShipmentMethodOption;
import org.junit.Test;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Checkout and quotes through SeoShopApiRestImp against the SeoShop stand-in.
 */
public class SeoShopCheckoutTest extends SeoShopStubTestBase {

    @Test
    public void checkoutBecomesOrder() throws Exception {
        // The id of the new checkout is reused for every later checkout call in this test.
        int id = api.createCheckout(session, new Checkout()).getId();
        CheckoutProduct line = api.addCheckoutProduct(session, id, 1000, 1);
        // Custom data maps a field id, 5 here, to the entered text; the reply nests it as a list
        // of values per field.
        CheckoutProduct engraved = api.addCheckoutProduct(session, id, 1010, 1, Collections.singletonMap(5, "Anna"));
        assertEquals("Anna", engraved.getCustom_data().get(5).getValues().get(0).getValue());
        // The quantity is changed by the checkout line's own id, not the variant id, and the reply
        // carries the new quantity.
        assertEquals(3, api.updateQuantityOfCheckout(session, id, line.getId(), 3).getQuantity());
        assertEquals(2, api.getCheckoutProducts(session, id).size());

        assertEquals(2, api.getCheckoutShipmentMethods(session, id).size());
        assertEquals(5.0, api.getCheckoutShipmentMethods(session, id).iterator().next().getPrice_incl(), 0.001);
        ShipmentMethodOption store = new ShipmentMethodOption();
        store.setType("location");
        store.setValue("Store Amsterdam");
        // The shipment id is a pipe-separated string, and an option of type location ends up as
        // the location in the method's data.
        Checkout checkout = api.updateCheckoutShippingMethod(session, "pickup|2|1", store, id);
        assertEquals("pickup|2|1", checkout.getShipment_method().getId());
        assertEquals("Store Amsterdam", checkout.getShipment_method().getData().getLocation());
        Collection<AvailablePaymentMethod> payments = api.getCheckoutPaymentMethods(session, checkout, "EUR");
        assertEquals(2, payments.size()); // the store pickup shipment also offers paying in store
        api.updateCheckoutPaymentMethod(session, "banktransfer", "banktransfer", null, id);
        // Returns a list of messages while customer details are missing, and null once they are
        // saved below.
        assertEquals(Collections.singletonList("Please fill in your customer details."), api.validateCheckout(session, id));

        checkout = api.getCheckout(session, id);
        BillingAddress address = new BillingAddress();
        address.setField("name", "Anna Jansen");
        address.setField("city", "Amsterdam");
        checkout.setBilling_address(address);
        checkout.setComment("Ring twice");
        // The checkout was re-read first, so the update carries the payment method set above; both
        // the new city and banktransfer are checked afterwards.
        checkout = api.updateCheckout(session, checkout);
        assertEquals("Amsterdam", checkout.getBilling_address().getFields().get("city"));
        assertEquals("banktransfer", checkout.getPayment_method().getId());
        assertNull(api.validateCheckout(session, id));

        // WELCOME10 is accepted and shows in both the discount code and the grand total.
        Checkout discounted = api.setDiscountCode(session, id, "WELCOME10");
        assertEquals("WELCOME10", discounted.getDiscount().getCode());
        assertEquals(324.0, discounted.getTotals().getGrand_total(), 0.001); // 360 less 10%
        try {
            // An unknown code throws SeoShopException carrying the shop's error object, whose code
            // must be 6016.
            api.updateCheckoutDiscountCode(session, "NOSUCHCODE", id);
            fail("unknown discount code accepted");
        } catch (SeoShopException expected) {
            assertEquals(6016, expected.getError().getCode());
        }
        // Submits the checkout object from before the discount, then reads its comment back from
        // the order the stub stored.
        OrderResponse order = api.submitOrder(session, checkout);
        assertTrue(order.getOrder_id() > 0);
        assertEquals("Ring twice", stub.get("orders", order.getOrder_id()).path("comment").asText());
    }

    @Test
    public void quoteCollectsProducts() throws Exception {
        // The id of the new quote is reused for every later quote call.
        Quote quote = api.createQuote(session, "nl", "be", 7);
        int quoteId = quote.getId();
        // Product 100 with variant 1000 at quantity 1; its line id is kept for the update below.
        QuoteProduct first = api.addQuoteProduct(session, quoteId, 100, 1000, 1);
        assertEquals(2, api.addQuoteProduct(session, quoteId, 101, 1010, 2).getQuantity());
        // Quote lines are updated by the line id returned from addQuoteProduct, and the reply
        // carries the new quantity.
        assertEquals(2, api.updateQuantityOfQuoteProduct(session, quoteId, first.getId(), 2).getQuantity());

        List<QuoteProduct> products = api.getQuoteProducts(session, quoteId);
        assertEquals(2, products.size());
        assertEquals(2, api.getQuoteProductCount(session, quoteId));
        // With both lines at quantity 2 the stub's quote totals 400.0 including tax.
        assertEquals(400.0, api.getQuote(session, quoteId).getPriceIncl(), 0.001);

        ObjectNode stored = stub.get("quotes", quoteId); // as the shop fills a quote in its checkout
        // Editing the stored node changes what the next getQuote returns, so shipment, payment and
        // customer data appear without any client call setting them.
        stored.putObject("shipmentData").put("method", "core|1|2").put("shipment_id", 1);
        stored.putObject("paymentData").put("method", "ideal");
        stored.putObject("customer").put("id", 5).put("email", "jan@example.com");
        Quote filled = api.getQuote(session, quoteId);
        assertEquals("core|1|2", filled.getShipmentData().getMethod());
        assertNotNull(filled.getPaymentData());
        assertEquals("jan@example.com", filled.getCustomer().getEmail());
        // Two shipping methods come back for the quote, with Standard delivery first.
        assertEquals(2, api.getQuoteShippingMethods(session, quoteId).size());
        assertEquals("Standard delivery", api.getQuoteShippingMethods(session, quoteId).get(0).getTitle());
    }
}
