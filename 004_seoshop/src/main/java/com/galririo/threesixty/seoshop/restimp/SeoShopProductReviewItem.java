/*
 * Body of a product review sent to the shop: the product id, a score, the reviewer's name and the
 * review text. Score is a plain int and reads as 0 when unset.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The review sent when a customer submits a product review.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SeoShopProductReviewItem {

    /**
     * Boxed Integer, so the product id stays null rather than 0 when not set.
     */
    private Integer product;
    private int score;
    private String name;
    private String content;

    public Integer getProduct() {
        return product;
    }

    public void setProduct(Integer product) {
        this.product = product;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
