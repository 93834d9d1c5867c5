/*
 * Carries one discount string; Jackson's @JsonIgnoreProperties(ignoreUnknown = true) makes JSON
 * reading skip fields other than discount instead of failing.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateDiscountCodeRequest {
    String discount;

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }
}
