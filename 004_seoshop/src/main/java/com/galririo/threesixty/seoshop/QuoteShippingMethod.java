/*
 * Binds the id, title and price of a quote's shipping method from JSON, dropping unknown keys.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A shipping method offered for a quote.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuoteShippingMethod {

    /**
     * The id is a String, not a number, so it is passed on as received.
     */
    private String id;
    private String title;
    /**
     * A missing price binds as 0.0.
     */
    private double priceIncl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getPriceIncl() {
        return priceIncl;
    }

    public void setPriceIncl(double priceIncl) {
        this.priceIncl = priceIncl;
    }
}
