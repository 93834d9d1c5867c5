/*
 * Binds a discount rule with its flags, amount, usage counts, validity period and the categories
 * and customer groups it applies to, each referenced by a ResourceLink. Through BaseDatedObject it
 * also carries the id and the creation and update times.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;
import java.util.List;

/**
 * A discount rule of the shop. The import copies the same-named properties onto its stored rule,
 * and reads the discount amount, type, categories and customer groups itself.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscountRule extends BaseDatedObject {

    /**
     * The accessors are getIsActive and getIsStop instead of isX. Jackson strips only the get or
     * set prefix, so the JSON keys are "isActive" and "isStop", matching the fields.
     */
    private boolean isActive;
    private boolean isStop;
    private String type;
    private String discountType;
    private double discountAmount;
    /**
     * Uses the same pattern as BaseDatedObject. XXX reads an offset such as +01:00 or Z, and text
     * in any other shape makes deserialization fail. With no timezone set, writing uses the
     * mapper's zone, UTC by default, so a time read with +01:00 is written with Z and the hour
     * shifted.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ssXXX")
    private Date startDate;
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ssXXX")
    private Date endDate;
    /**
     * Like maximumUses, a primitive int, so a missing or null value reads as 0 and cannot be told
     * apart from a real 0.
     */
    private int countUsed;
    private int maximumUses;
    /**
     * Doubles and ints below likewise default to 0 when the API omits them.
     */
    private double minCategoryAmount;
    private int minCategoryProducts;
    private List<ResourceLink> categories;
    /**
     * The snake_case name is the JSON key as bound, unlike the camelCase fields above.
     */
    private List<ResourceLink> customer_groups;

    public boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public boolean getIsStop() {
        return isStop;
    }

    public void setIsStop(boolean isStop) {
        this.isStop = isStop;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public int getCountUsed() {
        return countUsed;
    }

    public void setCountUsed(int countUsed) {
        this.countUsed = countUsed;
    }

    public int getMaximumUses() {
        return maximumUses;
    }

    public void setMaximumUses(int maximumUses) {
        this.maximumUses = maximumUses;
    }

    public double getMinCategoryAmount() {
        return minCategoryAmount;
    }

    public void setMinCategoryAmount(double minCategoryAmount) {
        this.minCategoryAmount = minCategoryAmount;
    }

    public int getMinCategoryProducts() {
        return minCategoryProducts;
    }

    public void setMinCategoryProducts(int minCategoryProducts) {
        this.minCategoryProducts = minCategoryProducts;
    }

    public List<ResourceLink> getCategories() {
        return categories;
    }

    public void setCategories(List<ResourceLink> categories) {
        this.categories = categories;
    }

    public List<ResourceLink> getCustomer_groups() {
        return customer_groups;
    }

    public void setCustomer_groups(List<ResourceLink> customer_groups) {
        this.customer_groups = customer_groups;
    }
}
