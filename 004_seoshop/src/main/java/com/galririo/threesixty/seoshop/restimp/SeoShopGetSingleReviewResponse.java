/*
 * Wraps a single Review in one field named review, with a getter and setter; the field is null
 * until set.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.galririo.threesixty.seoshop.Review;

public class SeoShopGetSingleReviewResponse {
    Review review;

    public Review getReview() {
        return review;
    }

    public void setReview(Review review) {
        this.review = review;
    }
}
