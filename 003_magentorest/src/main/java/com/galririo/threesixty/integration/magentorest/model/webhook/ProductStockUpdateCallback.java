/*
 * Top-level body of a product stock webhook: its "productData" array becomes a list of
 * CallbackProductData entries.
 */
package com.galririo.threesixty.integration.magentorest.model.webhook;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductStockUpdateCallback {
    /**
     * Stays null when the body has no "productData" key, so callers iterating it must check first.
     */
    private List<CallbackProductData> productData;

    public List<CallbackProductData> getProductData() {
        return productData;
    }

    public void setProductData(List<CallbackProductData> productData) {
        this.productData = productData;
    }
}
