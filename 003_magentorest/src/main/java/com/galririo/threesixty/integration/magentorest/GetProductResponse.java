/*
 * Carries a product listing reply: the products, their layer filters and toolbar info, plus
 * whatever BaseResponse holds. Unknown JSON keys are skipped, and the snake_case toolbar_info
 * accessors bind to a toolbar_info key.
 */
package com.galririo.threesixty.integration.magentorest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.integration.magentorest.model.LayerFilter;
import com.galririo.threesixty.integration.magentorest.model.Product;
import com.galririo.threesixty.integration.magentorest.model.ToolbarInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetProductResponse extends BaseResponse {

    List<Product> products;
    List<LayerFilter> filters;
    ToolbarInfo toolbar_info;

    /**
     * A null list is replaced by a new empty one and kept in the field, so callers can iterate
     * without a null check.
     */
    public List<Product> getProducts() {
        if (products == null) {
            products = new ArrayList<Product>();
        }
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public List<LayerFilter> getFilters() {
        return filters;
    }

    public void setFilters(List<LayerFilter> layer_filters) {
        this.filters = layer_filters;
    }

    /**
     * Returns the same list as getFilters, typed as a Collection, and null when no filters were
     * set.
     */
    public Collection<LayerFilter> getLayerFilters() {
        if (filters == null)
            return null;
        return filters;
    }

    public ToolbarInfo getToolbar_info() {
        return toolbar_info;
    }

    public void setToolbar_info(ToolbarInfo toolbar_info) {
        this.toolbar_info = toolbar_info;
    }
}
