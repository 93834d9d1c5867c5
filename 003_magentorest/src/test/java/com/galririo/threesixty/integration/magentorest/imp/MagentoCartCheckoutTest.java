/*
 * Builds a cart with one product of each type, changes one line and removes another, and applies
 * two coupons. It then checks out as a guest, checking totals at each step. A second test binds a
 * cart item whose product field is a JSON array.
 */
package com.galririo.threesixty.integration.magentorest.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.galririo.threesixty.integration.magentorest.CartResponse;
import com.galririo.threesixty.integration.magentorest.SubmitOrderResponse;
import com.galririo.threesixty.integration.magentorest.model.Address;
import com.galririo.threesixty.integration.magentorest.model.Cart;
import com.galririo.threesixty.integration.magentorest.model.CartItem;
import com.galririo.threesixty.integration.magentorest.model.cart.ProductRequest;
import java.util.Hashtable;
import org.junit.Test;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import stubs.magento.MagentoJapiStub;

/**
 * Cart, coupons and guest checkout through MagentoRestfulImp against the japi stand-in.
 */
public class MagentoCartCheckoutTest extends MagentoStubTestBase {
    @Test
    public void cartOfEachProductTypeWithCouponsCheckedOutAsGuest() throws Exception {
        api.addCartSimpleProduct(session, 1, 2f, null);                // Tee 20.00
        Hashtable<Integer, Integer> red = new Hashtable<>();
        red.put(92, 15);
        api.addCartConfigurableProduct(session, 3, 1f, red, null);     // Hoodie Red 45.00
        MultiValueMap<String, String> bundle = new LinkedMultiValueMap<>();
        bundle.add("1", "11");
        api.addCartBundleProduct(session, 4, 1f, bundle, null);        // kit with the tee 18.00
        Hashtable<Integer, Float> group = new Hashtable<>();
        group.put(2, 1f);
        Cart cart = api.addCartGroupedProducts(session, 5, group);     // Mug 8.50
        // The lines keep the order they were added in; indexes 0 and 3 are used below as the tee
        // and the mug.
        assertEquals(4, cart.getItems().size());

        ProductRequest threeTees = new ProductRequest();
        // Item ids come from the cart returned by the last add.
        threeTees.setCartItemId(cart.getItems().get(0).getItem_id());
        threeTees.setQuantity(3f);
        api.updateItemQtyInCart(session, threeTees);
        ProductRequest mug = new ProductRequest();
        mug.setCartItemId(cart.getItems().get(3).getItem_id());
        api.deleteCartItem(session, mug);
        cart = api.getCartInfo(session);
        // With three tees and the mug removed, the rows are 3 × 20.00 + 45.00 + 18.00 = 123.00,
        // and the subtotal must equal their sum.
        double rows = 0;
        for (CartItem item : cart.getItems()) rows += item.getRow_total();
        assertEquals(3, cart.getItems().size());
        assertEquals(123.0, rows, 0.001);
        assertEquals(rows, cart.getSubtotal(), 0.001);

        // SAVE10 gives 123.00 × 0.9 = 110.70. APP5 then yields 123.00 − 5.00 = 118.00 rather than
        // 105.70, so the new coupon replaces the first.
        assertEquals(110.7, api.addCartCoupon(session, "SAVE10").getGrand_total(), 0.001);
        // The coupon is created with by_fixed and amount "5", authorised by MagentoJapiStub's API
        // key.
        api.createMobileCoupon(session, "APP5", "by_fixed", "5", MagentoJapiStub.API_KEY);
        assertEquals(118.0, api.addCartCoupon(session, "APP5").getGrand_total(), 0.001);

        assertTrue(api.setShippingCountry(session, "US"));
        Address home = new Address();
        home.setStreet("5 Elm St");
        home.setCity("Boston");
        home.setPostcode("02101");
        home.setCountry_id("US");
        // The same address serves as billing and shipping for a guest identified only by email.
        api.updateCartAddresses(session, "guest@example.com", home, home, true);
        api.updateShippingMethod(session, "flatrate_flatrate");
        api.updatePaymentMethod(session, "paypal_standard", null, null);
        // The grand total is 118.00 after APP5 plus 5.00 flat rate shipping, giving 123.00.
        CartResponse totals = api.getCollectTotals(session, "flatrate_flatrate", "paypal_standard", null, true);
        assertEquals(123.0, totals.getCart().getGrand_total(), 0.001);
        assertEquals(4, totals.getCart().getTotals().size());
        assertEquals(5.0, totals.getCart().getShippingMethodByCode("flatrate_flatrate").getPrice(), 0.001);

        // Submits with the cart's entity id and the total just computed; the shop assigns the
        // third order number.
        SubmitOrderResponse order = api.submitOrder(session, totals.getCart().getEntity_id(), totals.getCart().getGrand_total());
        assertEquals("100000003", order.getLast_real_order_id());
        assertTrue(order.isOnline_payment());
        // The payment URL must carry the session id as SID and end with jm_final_step=true. After
        // submit, the cart must be empty.
        String payUrl = api.getPaymentUrl(session, order.getPayment_url());
        assertTrue(payUrl.contains("SID=" + session.getSession_id()) && payUrl.endsWith("jm_final_step=true"));
        assertTrue(api.getCartInfo(session).getItems().isEmpty());
    }

    @Test
    public void cartItemWithSeveralProductsListsEachOnce() throws Exception {
        // The product field is an array of three; getProducts must list each once, in order.
        CartItem item = new ObjectMapper().readValue(
                "{\"product\":[{\"name\":\"Tee\"},{\"name\":\"Mug\"},{\"name\":\"Poster\"}]}", CartItem.class);
        assertEquals(3, item.getProducts().size());
        assertEquals("Mug", item.getProducts().get(1).getName());
    }
}
