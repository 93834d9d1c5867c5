package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A link between a category and a product, with the product's sort order in that category.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoriesProduct extends BaseObject {

    private int sortOrder;
    private ResourceLink category;
    private ResourceLink product;

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public ResourceLink getCategory() {
        return category;
    }

    public void setCategory(ResourceLink category) {
        this.category = category;
    }

    public ResourceLink getProduct() {
        return product;
    }

    public void setProduct(ResourceLink product) {
        this.product = product;
    }
}
