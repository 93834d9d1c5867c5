/*
 * Adds a query string and a vendor id to the product listing request it extends. vendorId stays 0
 * when it is not set.
 */
package com.galririo.threesixty.integration.magentorest.model.catalog;

public class SearchProductListingRequest extends GetProductListingRequest {
    private String query;
    private long vendorId;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public long getVendorId() {
        return vendorId;
    }

    public void setVendorId(long vendorId) {
        this.vendorId = vendorId;
    }
}
