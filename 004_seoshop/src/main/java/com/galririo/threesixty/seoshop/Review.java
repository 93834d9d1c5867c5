/*
 * Binds a product review from JSON: its visibility, score, reviewer name and email, text and a
 * link to the reviewed product, on top of BaseDatedObject. Unknown keys are dropped.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Review extends BaseDatedObject {

    private boolean isVisible;
    /**
     * A primitive int, so a missing score reads as 0. No range is checked here.
     */
    private int score;
    private String name;
    private String email;
    private String content;
    private ResourceLink product;

    /**
     * Named getIsVisible so Jackson maps it, together with setIsVisible, to the JSON key
     * isVisible.
     */
    public boolean getIsVisible() {
        return isVisible;
    }

    public void setIsVisible(boolean isVisible) {
        this.isVisible = isVisible;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ResourceLink getProduct() {
        return product;
    }

    public void setProduct(ResourceLink product) {
        this.product = product;
    }
}
