package com.galririo.threesixty.seoshop.restimp;

import com.galririo.threesixty.seoshop.QuoteProduct;

public class QuoteProductResponse {
    /**
     * Null when the reply carries no quote product property.
     */
    QuoteProduct quoteProduct;

    public QuoteProduct getQuoteProduct() {
        return quoteProduct;
    }

    public void setQuoteProduct(QuoteProduct quoteProduct) {
        this.quoteProduct = quoteProduct;
    }
}
