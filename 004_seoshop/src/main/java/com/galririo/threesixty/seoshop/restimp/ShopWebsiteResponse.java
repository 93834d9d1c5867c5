/*
 * Wraps one ShopWebsite in a private field with a getter and setter; the field is null until set.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.galririo.threesixty.seoshop.ShopWebsite;

public class ShopWebsiteResponse {
        private ShopWebsite shopWebsite;

    public ShopWebsite getShopWebsite() {
        return shopWebsite;
    }

    public void setShopWebsite(ShopWebsite shopWebsite) {
        this.shopWebsite = shopWebsite;
    }
}
