/*
 * Response for a product detail call: the full product plus the buy request that came with it,
 * turned into a CartProductSelection.
 */
package com.galririo.threesixty.integration.magentorest.model.catalog;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.galririo.threesixty.integration.magentorest.BaseResponse;
import com.galririo.threesixty.integration.magentorest.model.cart.CartProductSelection;

import java.util.LinkedHashMap;

public class GetProductDetailsRepsonse extends BaseResponse {
    private ProductFull product;
    private CartProductSelection buy_request;

    public ProductFull getProduct() {
        return product;
    }

    public void setProduct(ProductFull product) {
        this.product = product;
    }

    /**
     * convertValue maps the keys onto CartProductSelection, which ignores unknown keys. When the
     * value is any other shape, such as an array or a string, buy_request stays null.
     */
    public void setBuy_request(Object buy_request) {
        // only a JSON object (read as LinkedHashMap) is converted; any other shape is ignored
        if (buy_request instanceof LinkedHashMap) {
            ObjectMapper mapper = new ObjectMapper();
            this.buy_request = mapper.convertValue(buy_request, CartProductSelection.class);
        }
    }

    public CartProductSelection getBuy_request() {
        return buy_request;
    }
}
