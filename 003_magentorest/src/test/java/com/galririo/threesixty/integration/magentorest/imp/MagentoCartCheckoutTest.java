package com.galririo.threesixty.integration.magentorest.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galririo.threesixty.integration.magentorest.CartResponse;
import com.galririo.threesixty.integration.magentorest.SessionData;
import com.galririo.threesixty.integration.magentorest.SubmitOrderResponse;
import com.galririo.threesixty.integration.magentorest.model.Address;
import com.galririo.threesixty.integration.magentorest.model.Cart;
import com.galririo.threesixty.integration.magentorest.model.CartItem;
import com.galririo.threesixty.integration.magentorest.model.cart.ProductRequest;
import com.galririo360.server.components.ConversationState;
import java.util.Hashtable;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import stubs.magento.MagentoJapiStub;

/**
 * J20: cart, coupons and guest checkout through MagentoRestfulImp against the japi stand-in.
 */
public class MagentoCartCheckoutTest {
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
    public void cartOfEachProductTypeWithCouponsCheckedOutAsGuest() throws Exception {
        SessionData s = api.initSessionID(shop.url(), MagentoJapiStub.API_USER, MagentoJapiStub.API_KEY, 1);
        api.addCartSimpleProduct(s, 1, 2f, null);                      // Tee 20.00
        Hashtable<Integer, Integer> red = new Hashtable<>();
        red.put(92, 15);
        api.addCartConfigurableProduct(s, 3, 1f, red, null);           // Hoodie Red 45.00
        MultiValueMap<String, String> bundle = new LinkedMultiValueMap<>();
        bundle.add("1", "11");
        api.addCartBundleProduct(s, 4, 1f, bundle, null);              // kit with the tee 18.00
        Hashtable<Integer, Float> group = new Hashtable<>();
        group.put(2, 1f);
        Cart cart = api.addCartGroupedProducts(s, 5, group);           // Mug 8.50
        assertEquals(4, cart.getItems().size());

        ProductRequest threeTees = new ProductRequest();
        threeTees.setCartItemId(cart.getItems().get(0).getItem_id());
        threeTees.setQuantity(3f);
        api.updateItemQtyInCart(s, threeTees);
        ProductRequest mug = new ProductRequest();
        mug.setCartItemId(cart.getItems().get(3).getItem_id());
        api.deleteCartItem(s, mug);
        cart = api.getCartInfo(s);
        double rows = 0;
        for (CartItem item : cart.getItems()) rows += item.getRow_total();
        assertEquals(3, cart.getItems().size());
        assertEquals(123.0, rows, 0.001);
        assertEquals(rows, cart.getSubtotal(), 0.001);

        assertEquals(110.7, api.addCartCoupon(s, "SAVE10").getGrand_total(), 0.001);
        api.createMobileCoupon(s, "APP5", "by_fixed", "5", MagentoJapiStub.API_KEY);
        assertEquals(118.0, api.addCartCoupon(s, "APP5").getGrand_total(), 0.001);

        assertTrue(api.setShippingCountry(s, "US"));
        Address home = new Address();
        home.setStreet("5 Elm St");
        home.setCity("Boston");
        home.setPostcode("02101");
        home.setCountry_id("US");
        api.updateCartAddresses(s, "guest@example.com", home, home, true);
        api.updateShippingMethod(s, "flatrate_flatrate");
        api.updatePaymentMethod(s, "paypal_standard", null, null);
        CartResponse totals = api.getCollectTotals(s, "flatrate_flatrate", "paypal_standard", null, true);
        assertEquals(123.0, totals.getCart().getGrand_total(), 0.001);
        assertEquals(4, totals.getCart().getTotals().size());

        SubmitOrderResponse order = api.submitOrder(s, totals.getCart().getEntity_id(), totals.getCart().getGrand_total());
        assertEquals("100000003", order.getLast_real_order_id());
        assertTrue(order.isOnline_payment());
        String payUrl = api.getPaymentUrl(s, order.getPayment_url());
        assertTrue(payUrl.contains("SID=" + s.getSession_id()) && payUrl.endsWith("jm_final_step=true"));
        assertTrue(api.getCartInfo(s).getItems().isEmpty());
    }
}
