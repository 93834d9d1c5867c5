/*
 * Describes one selectable entry of a bundle as read from JSON, with ids, stock and sale flags,
 * quantity and price. Most fields bind by their snake_case names through the accessors. The two
 * camelCase fields are tied to snake_case JSON keys by @JsonProperty. Unknown keys are ignored, so
 * extra fields in a response don't break the read.
 */
package com.galririo.threesixty.integration.magentorest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BundleItemValue {
    /**
     * Primitive ints, so an absent key leaves 0 rather than null; a caller can't tell a sent 0
     * from a missing value.
     */
    int product_id;
    int selection_id;
    String sku;
    int position;
    /**
     * The is_ and can_ flags are held as ints rather than booleans.
     */
    int is_default;
    int is_available;
    String name;
    int is_saleable;
    /**
     * qty and stock are floats, so fractional quantities survive binding.
     */
    float qty;
    float stock;
    int is_in_stock;
    int can_change_qty;
    String price_type;
    double price;

    /**
     * The Java name differs from the JSON key, so this annotation does the mapping. Renaming
     * either side without updating it leaves the list null.
     */
    @JsonProperty("configurable_attributes")
    List<ConfigurableItem> configurableAttributes;

    /**
     * Same explicit mapping for the type code; without it the camelCase field would not match the
     * JSON key.
     */
    @JsonProperty("type_id")
    String typeId;

    public List<ConfigurableItem> getConfigurableAttributes() {
        return configurableAttributes;
    }

    public void setConfigurableAttributes(List<ConfigurableItem> configurableAttributes) {
        this.configurableAttributes = configurableAttributes;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public int getSelection_id() {
        return selection_id;
    }

    public void setSelection_id(int selection_id) {
        this.selection_id = selection_id;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIs_saleable() {
        return is_saleable;
    }

    public void setIs_saleable(int is_saleable) {
        this.is_saleable = is_saleable;
    }

    public float getQty() {
        return qty;
    }

    public void setQty(float qty) {
        this.qty = qty;
    }

    public float getStock() {
        return stock;
    }

    public void setStock(float stock) {
        this.stock = stock;
    }

    public int getIs_in_stock() {
        return is_in_stock;
    }

    public void setIs_in_stock(int is_in_stock) {
        this.is_in_stock = is_in_stock;
    }

    public int getCan_change_qty() {
        return can_change_qty;
    }

    public void setCan_change_qty(int can_change_qty) {
        this.can_change_qty = can_change_qty;
    }

    public String getPrice_type() {
        return price_type;
    }

    public void setPrice_type(String price_type) {
        this.price_type = price_type;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getIs_available() {
        return is_available;
    }

    public void setIs_available(int is_available) {
        this.is_available = is_available;
    }
}
