/*
 * Response for product reviews: the overview items, the wrapped review entries and the review
 * count. Jackson fills it through the setters, whose snake_case names match the JSON keys.
 */
package com.galririo.threesixty.integration.magentorest.model.catalog;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.integration.magentorest.BaseResponse;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetProductReviewsResponse extends BaseResponse {

    /**
     * The fields have package access, so other classes in the catalog package can read them
     * without the getters.
     */
    List<ProductReviewItem> overview;
    List<ProductReviewItemWrapper> reviews;
    /**
     * The count is kept as text as received, not as a number.
     */
    String review_counter;

    public List<ProductReviewItem> getOverview() {
        return overview;
    }

    public void setOverview(List<ProductReviewItem> overview) {
        this.overview = overview;
    }

    public List<ProductReviewItemWrapper> getReviews() {
        return reviews;
    }

    public void setReviews(List<ProductReviewItemWrapper> reviews) {
        this.reviews = reviews;
    }

    public String getReview_counter() {
        return review_counter;
    }

    public void setReview_counter(String review_counter) {
        this.review_counter = review_counter;
    }
}
