package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A link from a product to a related product.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductRelations {

    private ResourceLink relatedProduct;

    public ResourceLink getRelatedProduct() {
        return relatedProduct;
    }

    public void setRelatedProduct(ResourceLink relatedProduct) {
        this.relatedProduct = relatedProduct;
    }
}
