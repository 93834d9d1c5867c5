/*
 * Receives the ProductRelations list from a related-products reply; the list is stored and
 * returned as given, and is null if it was never set.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.galririo.threesixty.seoshop.ProductRelations;

import java.util.List;

/**
 * Class for Json Mapping.
 *
 */
public class GetProductRelatedResponse {
    List<ProductRelations> productRelations;

    public List<ProductRelations> getProductRelations() {
        return productRelations;
    }

    public void setProductRelations(List<ProductRelations> productRelations) {
        this.productRelations = productRelations;
    }
}
