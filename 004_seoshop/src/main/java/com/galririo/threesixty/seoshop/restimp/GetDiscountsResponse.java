/*
 * Receives the list of ShopDiscount entries from a discounts reply; the list is null until the
 * setter runs.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.galririo.threesixty.seoshop.ShopDiscount;

import java.util.List;

/**
 * Class for Json Mapping.
 *
 */
public class GetDiscountsResponse {

    List<ShopDiscount> discounts;

    public List<ShopDiscount> getDiscounts() {
        return discounts;
    }

    public void setDiscounts(List<ShopDiscount> discounts) {
        this.discounts = discounts;
    }
}
