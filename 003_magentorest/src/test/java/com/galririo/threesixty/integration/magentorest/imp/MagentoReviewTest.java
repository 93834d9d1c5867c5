/*
 * Logs a customer in, fetches the review form for product 1, fills and submits it with one photo,
 * then reads the product's reviews back to check that the new review was stored with its rating.
 * The list checks expect the shop started by MagentoStubTestBase to hold two reviews for product 1
 * already, so the submitted review is read back third.
 */
package com.galririo.threesixty.integration.magentorest.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.galririo.threesixty.integration.magentorest.model.catalog.GetProductReviewsResponse;
import com.galririo.threesixty.integration.magentorest.model.catalog.ProductReviewConfigResponse;
import com.galririo.threesixty.integration.magentorest.model.catalog.ProductReviewItem;
import com.galririo.threesixty.integration.magentorest.model.catalog.ProductReviewMediaItem;
import com.galririo.threesixty.integration.magentorest.model.catalog.SubmitProductReviewRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class MagentoReviewTest extends MagentoStubTestBase {
    @Test
    public void reviewFormSubmitAndList() throws Exception {
        // The form reports guest reviews as not allowed (checked below), so the session is logged
        // in before any review call.
        api.customerLogin(session, "jane@example.com", "secret123");

        ProductReviewConfigResponse form = api.getProductReviewConfig(session, "1");
        assertFalse(form.isAllow_guest_review());
        List<ProductReviewItem> ratings = new ArrayList<>();
        List<ProductReviewItem> fields = new ArrayList<>();
        // Items with code "rating" get the value 4 and go to the ratings list; every other item
        // gets a text built from its own code and goes to the fields.
        for (ProductReviewItem item : form.getReviews()) {
            if ("rating".equals(item.getCode())) {
                item.setSelected("4");
                ratings.add(item);
            } else {
                item.setSelected("Jane's " + item.getCode());
                fields.add(item);
            }
        }
        // Three text fields are expected; the one with code "detail" is what the stored review's
        // detail is later read from.
        assertEquals(3, fields.size());
        ProductReviewMediaItem photo = new ProductReviewMediaItem();
        photo.setUrl("/media/review/tee-1.jpg");
        photo.setCaption("On me");
        SubmitProductReviewRequest review = new SubmitProductReviewRequest();
        review.setProductId(1);
        review.setRatings(ratings);
        review.setReviews(fields);
        review.setPhotos(Collections.singletonList(photo));
        assertEquals("Your review has been accepted.", api.submitProductReview(session, review));

        GetProductReviewsResponse reviews = api.getProductReviews(session, 1);
        // The counter comes back as text, "3", while the list size is an int.
        assertEquals("3", reviews.getReview_counter());
        assertEquals(3, reviews.getReviews().size());
        assertEquals("Jane's detail", reviews.getReviews().get(2).getDetail());
        assertEquals(4.0, reviews.getReviews().get(2).getRating(), 0.001);
        // The overview's first entry reports its selection as "4.0", not the "4" that was sent.
        assertEquals("4.0", reviews.getOverview().get(0).getSelected());
    }
}
