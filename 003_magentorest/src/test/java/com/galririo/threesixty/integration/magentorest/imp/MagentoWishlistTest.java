package com.galririo.threesixty.integration.magentorest.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.fasterxml.jackson.databind.JsonNode;
import com.galririo.threesixty.integration.magentorest.SessionData;
import com.galririo.threesixty.integration.magentorest.model.Cart;
import com.galririo360.server.components.ConversationState;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import stubs.magento.MagentoJapiStub;

/**
 * J21: a customer's wishlist through MagentoRestfulImp against the japi stand-in. The item ids the
 * client does not expose are read from the shop's wishlist.
 */
public class MagentoWishlistTest {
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

    private String itemOf(int productId) {
        for (JsonNode item : shop.data().path("wishlists").path("101"))
            if (item.path("product_id").asInt() == productId) return item.path("wishlist_item_id").asText();
        return null;
    }

    @Test
    public void addUpdateRemoveAndMoveEachProductTypeToCart() throws Exception {
        SessionData s = api.initSessionID(shop.url(), MagentoJapiStub.API_USER, MagentoJapiStub.API_KEY, 1);
        api.customerLogin(s, "jane@example.com", "secret123");
        assertNotNull(api.addWishSimpleProduct(s, 1, 1, null));
        Hashtable<Integer, Integer> red = new Hashtable<>();
        red.put(92, 15);
        api.addWishConfigurableProduct(s, 3, 1, red, null);
        MultiValueMap<String, String> withMug = new LinkedMultiValueMap<>();
        withMug.add("1", "12");
        api.addWishBundleProduct(s, 4, 1, withMug, null, null);
        Hashtable<Integer, Float> oneTee = new Hashtable<>();
        oneTee.put(1, 1f);
        api.addWishGroupedProduct(s, 5, 1, oneTee);
        assertEquals(4, api.getWishList(s, 1, 10).size());

        Hashtable<Integer, Float> twoMugs = new Hashtable<>();
        twoMugs.put(2, 2f);
        api.updateWishGroupedProduct(s, itemOf(5), 5, 1, twoMugs);
        api.removeFromWishList(s, Integer.parseInt(itemOf(4)));
        Map<String, String> notes = new HashMap<>();
        notes.put(itemOf(1), "birthday");
        Map<String, Double> qty = new HashMap<>();
        qty.put(itemOf(1), 3.0);
        api.updateWishList(s, notes, qty);
        assertEquals(3, api.getWishList(s, 1, 10).size());

        Map<String, Double> move = new HashMap<>();
        move.put(itemOf(1), 3.0);
        api.addWishItemsToCart(s, move);
        assertEquals(2, api.getWishList(s, 1, 10).size());
        api.allWishItemsToCart(s);
        assertEquals(0, api.getWishList(s, 1, 10).size());
        Cart cart = api.getCartInfo(s);
        assertEquals(3, cart.getItems().size());
        assertEquals(3 * 20.0 + 45.0 + 2 * 8.5, cart.getSubtotal(), 0.001);
    }
}
