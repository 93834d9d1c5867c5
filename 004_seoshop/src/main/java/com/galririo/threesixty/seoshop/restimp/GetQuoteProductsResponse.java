/*
 * Jackson target for a reply listing the products of a quote under the camel-case key
 * quoteProducts; a missing key leaves the list null.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.seoshop.QuoteProduct;

import java.util.List;

/**
 * Class for Json Mapping.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetQuoteProductsResponse {

    private List<QuoteProduct> quoteProducts;

    public List<QuoteProduct> getQuoteProducts() {
        return quoteProducts;
    }

    public void setQuoteProducts(List<QuoteProduct> quoteProducts) {
        this.quoteProducts = quoteProducts;
    }
}
