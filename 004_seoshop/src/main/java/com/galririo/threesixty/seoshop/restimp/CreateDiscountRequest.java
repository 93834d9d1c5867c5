/*
 * Wraps one ShopDiscount under a discount property so that a create-discount request body can be
 * serialized around it.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.galririo.threesixty.seoshop.ShopDiscount;

/**
 * Class for Json Mapping.
 *
 */
public class CreateDiscountRequest {

    ShopDiscount discount;

    public ShopDiscount getDiscount() {
        return discount;
    }

    public void setDiscount(ShopDiscount discount) {
        this.discount = discount;
    }
}
