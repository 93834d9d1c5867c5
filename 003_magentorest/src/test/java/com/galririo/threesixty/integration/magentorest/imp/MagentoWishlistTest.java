/*
 * Runs one logged-in customer's wishlist through every add variant: simple product 1, configurable
 * product 3 with one option, bundle 4 with one selection and grouped product 5 with one child. It
 * then updates, removes and moves items to the cart. Items are addressed by the wishlist item id
 * the shop assigns, so itemOf looks the id up from the product id each time one is needed. The
 * cart check at the end relies on each move carrying its wishlist quantity across.
 */
package com.galririo.threesixty.integration.magentorest.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.galririo.threesixty.integration.magentorest.model.Cart;
import com.galririo.threesixty.integration.magentorest.model.WishItem;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import org.junit.Test;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * A customer's wishlist through MagentoRestfulImp against the japi stand-in.
 */
public class MagentoWishlistTest extends MagentoStubTestBase {
    /**
     * Scans getWishList(session, 1, 10) for the product and returns its item id as text, the form
     * the note and quantity maps use as keys; returns null if the product is not listed.
     */
    private String itemOf(int productId) throws Exception {
        for (WishItem item : api.getWishList(session, 1, 10))
            if (item.getProduct_id() == productId) return String.valueOf(item.getWishlist_item_id());
        return null;
    }

    @Test
    public void addUpdateRemoveAndMoveEachProductTypeToCart() throws Exception {
        api.customerLogin(session, "jane@example.com", "secret123");
        assertNotNull(api.addWishSimpleProduct(session, 1, 1, null));
        Hashtable<Integer, Integer> red = new Hashtable<>();
        red.put(92, 15);
        api.addWishConfigurableProduct(session, 3, 1, red, null);
        MultiValueMap<String, String> withMug = new LinkedMultiValueMap<>();
        withMug.add("1", "12");
        api.addWishBundleProduct(session, 4, 1, withMug, null, null);
        Hashtable<Integer, Float> oneTee = new Hashtable<>();
        oneTee.put(1, 1f);
        api.addWishGroupedProduct(session, 5, 1, oneTee);
        // One item per product type, so four.
        assertEquals(4, api.getWishList(session, 1, 10).size());

        Hashtable<Integer, Float> twoMugs = new Hashtable<>();
        twoMugs.put(2, 2f);
        // The grouped item swaps child 1 at quantity 1 for child 2 at quantity 2, which is where
        // the 2 * 8.5 term of the final subtotal comes from.
        api.updateWishGroupedProduct(session, itemOf(5), 5, 1, twoMugs);
        // removeFromWishList takes the item id as an int, so the text id is parsed back; dropping
        // the bundle leaves three items.
        api.removeFromWishList(session, Integer.parseInt(itemOf(4)));
        Map<String, String> notes = new HashMap<>();
        notes.put(itemOf(1), "birthday");
        Map<String, Double> qty = new HashMap<>();
        qty.put(itemOf(1), 3.0);
        // Notes and quantities are both keyed by item id text; product 1 is set to quantity 3
        // here.
        api.updateWishList(session, notes, qty);
        assertEquals(3, api.getWishList(session, 1, 10).size());
        assertEquals("birthday", api.getWishList(session, 1, 10).get(0).getDescription());

        Map<String, Double> move = new HashMap<>();
        move.put(itemOf(1), 3.0);
        // Moving only product 1 leaves two items; allWishItemsToCart then empties the list.
        api.addWishItemsToCart(session, move);
        assertEquals(2, api.getWishList(session, 1, 10).size());
        api.allWishItemsToCart(session);
        assertEquals(0, api.getWishList(session, 1, 10).size());
        Cart cart = api.getCartInfo(session);
        assertEquals(3, cart.getItems().size());
        // Worked total: 3 * 20.0 = 60, plus 45.0, plus 2 * 8.5 = 17, gives 122 across the three
        // cart lines.
        assertEquals(3 * 20.0 + 45.0 + 2 * 8.5, cart.getSubtotal(), 0.001);
    }
}
