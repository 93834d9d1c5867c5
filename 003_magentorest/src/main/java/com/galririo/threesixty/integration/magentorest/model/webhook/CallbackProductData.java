/*
 * Holds one product's stock entry from a stock-update webhook body, filled by Jackson, which
 * ignores unknown JSON keys. Absent numeric keys leave their fields at 0 and an absent parent list
 * leaves null.
 */
package com.galririo.threesixty.integration.magentorest.model.webhook;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CallbackProductData {
    private int productId;
    private float qty;
    /**
     * Jackson binds this through its getter and setter, so the JSON key is "manage_stock".
     */
    private int manage_stock;
    private int backorders;
    /**
     * The Java name differs from the JSON key, so the annotation makes "is_in_stock" bind here.
     */
    @JsonProperty("is_in_stock")
    private int isInStock;
    private int status;
    /**
     * Filled from the JSON key "parent_ids", so readers call getGroupIds, not getParentIds.
     */
    @JsonProperty("parent_ids")
    private List<String> groupIds;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public float getQty() {
        return qty;
    }

    public void setQty(float qty) {
        this.qty = qty;
    }

    public int getManage_stock() {
        return manage_stock;
    }

    public void setManage_stock(int manage_stock) {
        this.manage_stock = manage_stock;
    }

    public int getBackorders() {
        return backorders;
    }

    public void setBackorders(int backorders) {
        this.backorders = backorders;
    }

    public int getIsInStock() {
        return isInStock;
    }

    public void setIsInStock(int isInStock) {
        this.isInStock = isInStock;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<String> getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(List<String> groupIds) {
        this.groupIds = groupIds;
    }
}
