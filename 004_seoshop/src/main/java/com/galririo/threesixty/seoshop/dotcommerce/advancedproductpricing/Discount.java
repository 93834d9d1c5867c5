/*
 * Jackson target for the discount inside a price entry, with a type string and an amount.
 */
package com.galririo.threesixty.seoshop.dotcommerce.advancedproductpricing;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The discount part of a price entry.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Discount {

    private String type;
    /**
     * Boxed Double, so it stays null when the reply omits it; the DotCommerce test reads 10.0 from
     * it.
     */
    private Double amount;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }
}
