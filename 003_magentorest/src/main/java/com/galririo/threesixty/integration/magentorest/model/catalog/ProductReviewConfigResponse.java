/*
 * Holds the review settings returned with a product's reviews: whether guest, photo and video
 * reviews are allowed, an api_key and photo_url string, and the review list. Status handling is
 * inherited from BaseResponse. The boolean flags default to false when they are not set, and the
 * list stays null when the JSON has no reviews.
 */
package com.galririo.threesixty.integration.magentorest.model.catalog;

import com.galririo.threesixty.integration.magentorest.BaseResponse;

import java.util.List;

public class ProductReviewConfigResponse extends BaseResponse {
    boolean allow_guest_review;
    boolean photo_review;
    boolean video_review;
    String api_key;
    String photo_url;
    List<ProductReviewItem> reviews;

    public boolean isAllow_guest_review() {
        return allow_guest_review;
    }

    public void setAllow_guest_review(boolean allow_guest_review) {
        this.allow_guest_review = allow_guest_review;
    }

    public List<ProductReviewItem> getReviews() {
        return reviews;
    }

    public void setReviews(List<ProductReviewItem> reviews) {
        this.reviews = reviews;
    }

    public boolean isPhoto_review() {
        return photo_review;
    }

    public void setPhoto_review(boolean photo_review) {
        this.photo_review = photo_review;
    }

    public boolean isVideo_review() {
        return video_review;
    }

    public void setVideo_review(boolean video_review) {
        this.video_review = video_review;
    }

    public String getApi_key() {
        return api_key;
    }

    public void setApi_key(String api_key) {
        this.api_key = api_key;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }
}
