/*
 * Holds the single Product read from a catalog-by-id reply; the class annotation makes Jackson
 * skip any JSON property it cannot map.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.seoshop.Product;

/**
 * Class for Json Mapping.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CatalogByIdResponse {
    Product product;

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }
}
