/*
 * Wraps one SeoShopProductReviewItem for a review submission; the no-argument constructor leaves
 * it null for later setting, while the other constructor fills it at once.
 */
package com.galririo.threesixty.seoshop.restimp;

public class SeoShopSubmitProductReviewRequest {
    private SeoShopProductReviewItem review;

    public SeoShopSubmitProductReviewRequest() {}

    public SeoShopSubmitProductReviewRequest(SeoShopProductReviewItem review) {
        this.review = review;
    }

    public SeoShopProductReviewItem getReview() {
        return review;
    }

    public void setReview(SeoShopProductReviewItem review) {
        this.review = review;
    }
}
