/*
 * Holds one discount rule: a minimum product count, an amount with its discount type, and links to
 * the categories involved. Unknown JSON keys are skipped while binding.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscountRuleData {

    /**
     * Named values for discountType; setDiscountType stores any string without restricting it to
     * these two.
     */
    public final static String PERCENTAGE = "percentage";
    public final static String CURRENCY = "currency";

    int minProducts;
    double discountAmount;
    String discountType;

    /**
     * Category references as ResourceLink objects; the list reference is stored and returned as
     * is.
     */
    List<ResourceLink> categories;

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public List<ResourceLink> getCategories() {
        return categories;
    }

    public void setCategories(List<ResourceLink> categories) {
        this.categories = categories;
    }

    public int getMinProducts() {
        return minProducts;
    }

    public void setMinProducts(int minProducts) {
        this.minProducts = minProducts;
    }
}
