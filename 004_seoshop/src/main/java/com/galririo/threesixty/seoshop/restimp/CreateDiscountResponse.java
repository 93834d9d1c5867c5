/*
 * Carries the ShopDiscount that comes back under a discount property after a discount is created,
 * with only a getter and a setter.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.galririo.threesixty.seoshop.ShopDiscount;

/**
 * Class for Json Mapping.
 *
 */
public class CreateDiscountResponse {

    ShopDiscount discount;

    public ShopDiscount getDiscount() {
        return discount;
    }

    public void setDiscount(ShopDiscount discount) {
        this.discount = discount;
    }
}
