/*
 * Holds one BaseProduct taken from a product reply and exposes it through a getter and a setter.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.galririo.threesixty.seoshop.BaseProduct;

public class GetProductResponse {
    BaseProduct product;

    public BaseProduct getProduct() {
        return product;
    }

    public void setProduct(BaseProduct product) {
        this.product = product;
    }
}
