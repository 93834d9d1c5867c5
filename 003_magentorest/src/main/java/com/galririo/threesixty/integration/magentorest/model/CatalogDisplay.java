/*
 * Pairs two ProductAttribute values, one under the JSON key "list" and one under "details", bound
 * from JSON with unknown keys ignored; it only stores and returns them.
 */
package com.galririo.threesixty.integration.magentorest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CatalogDisplay {
    ProductAttribute list;
    ProductAttribute details;

    public ProductAttribute getList() {
        return list;
    }

    public void setList(ProductAttribute list) {
        this.list = list;
    }

    public ProductAttribute getDetails() {
        return details;
    }

    public void setDetails(ProductAttribute details) {
        this.details = details;
    }

}
