/*
 * Holds one product record read from JSON by Jackson, and unknown JSON keys are skipped rather
 * than failing the read. Most fields are plain flags and amounts with matching accessors. The one
 * piece of logic, isInStock, turns the loosely typed stock flag into a boolean, so callers need
 * not care which JSON type arrived.
 */
package com.galririo.threesixty.integration.magentorest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AssociatedProduct {
    int id;
    String sku;
    float stock;
    /**
     * Typed as Object because the stock flag may arrive as a JSON boolean, string or number; read
     * it through isInStock rather than the raw getter.
     */
    Object is_in_stock;
    int is_saleable;
    double final_price;
    int is_available;
    int backorders; // is back order or not
    String image_url;
    int manage_stock;

    /**
     * Null when the JSON has no attributes key; the getter returns this same list reference.
     */
    List<AssociatedProductAttribute> attributes;

    /**
     * Returns true only for Boolean true, the string "1" or the Integer 1, and false for anything
     * else. Null, the string "true", 1.0 and a Long 1 all give false. Example: a JSON number 1
     * bound to Object becomes an Integer and passes the third check.
     */
    public boolean isInStock(){
        if (Boolean.TRUE.equals(is_in_stock)) {
            return true;
        }
        if ("1".equals(is_in_stock)) {
            return true;
        }
        if (Integer.valueOf(1).equals(is_in_stock)) {
            return true;
        }

        return false;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public float getStock() {
        return stock;
    }

    public void setStock(float stock) {
        this.stock = stock;
    }

    public Object getIs_in_stock() {
        return is_in_stock;
    }

    public void setIs_in_stock(Object is_in_stock) {
        this.is_in_stock = is_in_stock;
    }

    public int getIs_saleable() {
        return is_saleable;
    }

    public void setIs_saleable(int is_saleable) {
        this.is_saleable = is_saleable;
    }

    public double getFinal_price() {
        return final_price;
    }

    public void setFinal_price(double final_price) {
        this.final_price = final_price;
    }

    public int getIs_available() {
        return is_available;
    }

    public void setIs_available(int is_available) {
        this.is_available = is_available;
    }

    public int getBackorders() {
        return backorders;
    }

    public void setBackorders(int backorders) {
        this.backorders = backorders;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getManage_stock() {
        return manage_stock;
    }

    public void setManage_stock(int manage_stock) {
        this.manage_stock = manage_stock;
    }

    public List<AssociatedProductAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<AssociatedProductAttribute> attributes) {
        this.attributes = attributes;
    }

}
