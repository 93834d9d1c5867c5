/*
 * Holds one price record for a website and customer group: the final price, the minimum and
 * maximum price, the base price and the minimal price. Jackson fills it through setters whose
 * names match the snake_case JSON keys, and unknown keys are skipped. The class implements
 * Serializable, so it can be written with Java serialization.
 */
package com.galririo.threesixty.integration.magentorest.model.catalog;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Price implements Serializable {

    /**
     * All fields are primitives, so a key missing from the JSON leaves 0 and a reader cannot tell
     * that case apart from a real 0.
     */
    private int website_id;
    private int customer_group_id;
    private double final_price;
    private double min_price;
    private double max_price;
    private double price;
    private double minimal_price;

    public int getWebsite_id() {
        return website_id;
    }

    public int getCustomer_group_id() {
        return customer_group_id;
    }

    public double getFinal_price() {
        return final_price;
    }

    public double getMin_price() {
        return min_price;
    }

    public double getMax_price() {
        return max_price;
    }

    public double getPrice() {
        return price;
    }

    public double getMinimal_price() {
        return minimal_price;
    }

    public void setWebsite_id(int website_id) {
        this.website_id = website_id;
    }

    public void setCustomer_group_id(int customer_group_id) {
        this.customer_group_id = customer_group_id;
    }

    public void setFinal_price(double final_price) {
        this.final_price = final_price;
    }

    public void setMin_price(double min_price) {
        this.min_price = min_price;
    }

    public void setMax_price(double max_price) {
        this.max_price = max_price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setMinimal_price(double minimal_price) {
        this.minimal_price = minimal_price;
    }
}
