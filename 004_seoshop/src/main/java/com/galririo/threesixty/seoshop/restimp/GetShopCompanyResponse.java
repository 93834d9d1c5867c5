/*
 * Receives one ShopCompany object from a shop-company reply through a plain getter and setter.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.galririo.threesixty.seoshop.ShopCompany;

/**
 * Class for Json Mapping.
 *
 */
public class GetShopCompanyResponse {
    ShopCompany shopCompany;

    public ShopCompany getShopCompany() {
        return shopCompany;
    }

    public void setShopCompany(ShopCompany shopCompany) {
        this.shopCompany = shopCompany;
    }
}
