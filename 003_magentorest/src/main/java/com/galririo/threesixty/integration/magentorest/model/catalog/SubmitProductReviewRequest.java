/*
 * Carries a review submission for one product id, with separate lists for review texts, ratings,
 * photos and videos. Reviews and ratings share the ProductReviewItem type, and photos and videos
 * share ProductReviewMediaItem. Any list left unset is null, and productId defaults to 0.
 */
package com.galririo.threesixty.integration.magentorest.model.catalog;

import java.util.List;

public class SubmitProductReviewRequest {
    private int productId;
    private List<ProductReviewItem> reviews;
    private List<ProductReviewItem> ratings;
    private List<ProductReviewMediaItem> photos;
    private List<ProductReviewMediaItem> videos;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public List<ProductReviewItem> getReviews() {
        return reviews;
    }

    public void setReviews(List<ProductReviewItem> reviews) {
        this.reviews = reviews;
    }

    public List<ProductReviewItem> getRatings() {
        return ratings;
    }

    public void setRatings(List<ProductReviewItem> ratings) {
        this.ratings = ratings;
    }

    public List<ProductReviewMediaItem> getPhotos() {
        return photos;
    }

    public void setPhotos(List<ProductReviewMediaItem> photos) {
        this.photos = photos;
    }

    public List<ProductReviewMediaItem> getVideos() {
        return videos;
    }

    public void setVideos(List<ProductReviewMediaItem> videos) {
        this.videos = videos;
    }
}
