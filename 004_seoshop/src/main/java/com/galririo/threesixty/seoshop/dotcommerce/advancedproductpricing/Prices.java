package com.galririo.threesixty.seoshop.dotcommerce.advancedproductpricing;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The price data of one variant in a price-per-customer reply.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Prices {

    private Price price;

    public Price getPrice() {
        return price;
    }

    public void setPrice(Price price) {
        this.price = price;
    }
}
