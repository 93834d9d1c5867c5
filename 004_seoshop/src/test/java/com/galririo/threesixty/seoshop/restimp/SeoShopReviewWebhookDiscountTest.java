/*
 * Each test checks what a call returns and then what a later read from the server shows. Counts
 * therefore prove the change reached the stub server, such as the review total or the number of
 * hooks for one callback. The stub lives for the whole class, so state one test leaves behind,
 * such as the submitted review, is still there for the others.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.galririo.threesixty.seoshop.DiscountRule;
import com.galririo.threesixty.seoshop.ExternalService;
import com.galririo.threesixty.seoshop.Review;
import com.galririo.threesixty.seoshop.SeoShopException;
import com.galririo.threesixty.seoshop.ShopDiscount;
import com.galririo.threesixty.seoshop.Webhook;
import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Reviews, webhooks, discounts and discount rules, shop scripts and external payment services
 * through SeoShopApiRestImp against the SeoShop stand-in.
 */
public class SeoShopReviewWebhookDiscountTest extends SeoShopStubTestBase {
    @Test
    public void reviewsAreListedCountedAndSubmitted() throws Exception {
        List<Review> visible = api.getVisibleProductReviews(session, 100).getReviews();
        assertEquals(2, visible.size());
        // Summing the scores checks that the score values came through, not only the number of
        // reviews.
        assertEquals(8, visible.stream().mapToInt(Review::getScore).sum());
        assertEquals(3, api.getCountReviews(session));
        assertEquals("Great fit", api.getSingleProductReview(session, 60).getReview().getContent());

        SeoShopSubmitProductReviewRequest request = new SeoShopSubmitProductReviewRequest();
        SeoShopProductReviewItem review = new SeoShopProductReviewItem();
        review.setProduct(101);
        review.setScore(4);
        review.setName("Carla");
        review.setContent("Good grip");
        request.setReview(review);
        assertEquals("Your review has been accepted for moderation.", api.submitSeoShopProductReview(session, request));

        assertEquals(4, api.getCountReviews(session));
        List<Review> all = api.getAllProductReviews(session, 1, 200).getReviews();
        assertEquals(4, all.size());
        // The submitted review is the fourth in the full list and is not visible, which matches
        // the moderation message returned on submit.
        assertFalse(all.get(3).getIsVisible());
        assertEquals("Good grip", all.get(3).getContent());
    }

    @Test
    public void webhooksAreReplacedNotDuplicated() throws Exception {
        String callback = "https://app.example/hooks/shop-4711";
        api.activateProductsWebhook(session, "nl", callback);
        // The second activation with the same callback must not add another hook. The returned
        // webhook is the one for the "products" group in the requested language.
        Webhook products = api.activateProductsWebhook(session, "nl", callback);
        assertEquals("products", products.getItemGroup());
        assertEquals("nl", products.getLanguage().getCode());
        api.activateOrdersWebhook(session, "nl", callback);
        api.activateReviewsWebhook(session, "nl", callback);
        // There are four entries from three activations. Deactivating products below leaves two,
        // orders and reviews, so the products activation accounts for two of the four.
        assertEquals(4, groupsOf(callback).size());

        api.deactivateProductsWebhook(session, "nl", callback);
        List<String> left = groupsOf(callback);
        assertEquals(2, left.size());
        assertTrue(left.contains("orders") && left.contains("reviews"));
    }

    private List<String> groupsOf(String callback) throws SeoShopException {
        // Only hooks pointing at this callback are kept, so hooks the server already holds for
        // other addresses don't change the counts.
        return api.getWebhooks(session).stream().filter(w -> callback.equals(w.getAddress()))
                .map(Webhook::getItemGroup).collect(Collectors.toList());
    }

    @Test
    public void discountsAndRulesKeepOnlyActiveOnes() throws Exception {
        List<ShopDiscount> discounts = api.getShopDiscounts(session);
        assertEquals(1, discounts.size());
        assertEquals("WELCOME10", discounts.get(0).getCode());
        assertEquals(10.0, discounts.get(0).getDiscount(), 0.001);
        ShopDiscount discount = new ShopDiscount();
        // Only the active flag is set. The server is expected to assign the id, and the new
        // discount counts toward the list of active ones.
        discount.setIsActive(true);
        ShopDiscount created = api.createShopDiscount(session, discount);
        assertNotNull(created.getId());
        assertEquals(2, api.getShopDiscounts(session).size());
        // The delete call takes the id as a string, so the Integer id is converted first.
        api.deleteShopDiscount(session, String.valueOf(created.getId()));
        assertEquals(1, api.getShopDiscounts(session).size());

        List<DiscountRule> rules = api.getDiscountRules(session);
        assertEquals(1, rules.size());
        assertEquals(Integer.valueOf(80), rules.get(0).getId());
        // The raw response still holds rule 81. The one-rule list above therefore comes from
        // filtering done by getDiscountRules, not from the server leaving the rule out.
        assertTrue(api.getDiscountRulesRawData(session).contains("\"id\":81"));
    }

    @Test
    public void shopScriptsAndExternalServicesChangeTheShop() throws Exception {
        Integer scriptId = api.createShopScript(session, "<script>track()</script>", "body");
        assertEquals(scriptId, api.updateShopScript(session, scriptId, "<script>track(2)</script>", "head").getId());
        assertEquals(scriptId, api.retrieveScriptById(session, scriptId).getId());
        // Deletion is checked through the HTTP status of the returned response, 204 No Content.
        assertEquals(204, api.deleteShopScript(session, scriptId).getStatusCode().value());
        try {
            api.retrieveScriptById(session, scriptId);
            fail("deleted script still found");
        } catch (Exception expected) { // the script calls pass the template's wrapper on
            // If the wrapping changes, the cast fails with ClassCastException, or with
            // NullPointerException when there is no cause, so this line breaks instead of passing
            // quietly.
            assertEquals(404, ((SeoShopException) expected.getCause()).getError().getCode());
        }

        String endpoint = "https://app.example/pay/4711";
        api.registerPaymentMethods(endpoint, session, "App payments");
        // The same endpoint is registered twice, and the filter by endpoint below then shows that
        // a repeat registration leaves one active service, not two.
        ExternalService service = api.registerPaymentMethods(endpoint, session, "App payments");
        assertEquals("payment", service.getType());
        List<ExternalService> registered = api.getExternalPaymentMethods(session).getExternalServices().stream()
                .filter(s -> endpoint.equals(s.getUrlEndpoint())).collect(Collectors.toList());
        assertEquals(1, registered.size());
        assertTrue(registered.get(0).isActive());
    }
}
