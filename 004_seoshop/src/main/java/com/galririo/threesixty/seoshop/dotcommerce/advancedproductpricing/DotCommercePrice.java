/*
 * Wraps the prices object of one variant's entry in a price-per-customer reply; callers reach the
 * figures through getPrices().getPrice().
 */
package com.galririo.threesixty.seoshop.dotcommerce.advancedproductpricing;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The customer-specific prices found for one variant.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DotCommercePrice {

    private Prices prices;

    public Prices getPrices() {
        return prices;
    }

    public void setPrices(Prices prices) {
        this.prices = prices;
    }
}
