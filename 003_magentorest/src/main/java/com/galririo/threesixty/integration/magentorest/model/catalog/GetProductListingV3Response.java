/*
 * Response for a product listing: the list of products and the toolbar data sent with it.
 */
package com.galririo.threesixty.integration.magentorest.model.catalog;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.integration.magentorest.BaseResponse;
import com.galririo.threesixty.integration.magentorest.model.ToolbarInfo;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetProductListingV3Response extends BaseResponse {

    private List<ProductFull> products;
    private ToolbarInfo toolbar_info;

    /**
     * Never returns null. A missing list is replaced by an empty ArrayList that is stored in the
     * field, so items a caller adds stay in this response.
     */
    public List<ProductFull> getProducts() {
        if (products == null){
            products = new ArrayList<>();
        }
        return products;
    }

    public void setProducts(List<ProductFull> products) {
        this.products = products;
    }

    public ToolbarInfo getToolbar_info() {
        return toolbar_info;
    }

    public void setToolbar_info(ToolbarInfo toolbar_info) {
        this.toolbar_info = toolbar_info;
    }
}
