/*
 * Serializable record pairing a shop id and a product id with one string value. The ids start at 0
 * and the value starts null; none of them are checked.
 */
package com.galririo.threesixty.dataservice.dao;

import java.io.Serializable;

public class IndexProductSeoshopDAO implements Serializable {
    private static final long serialVersionUID = 348145381504739299L;

    private int seoShopId;
    private int seoShopProductId;

    private String value;

    public int getSeoShopId() {
        return seoShopId;
    }

    public void setSeoShopId(int seoShopId) {
        this.seoShopId = seoShopId;
    }



    public int getSeoShopProductId() {
        return seoShopProductId;
    }

    public void setSeoShopProductId(int seoShopProductId) {
        this.seoShopProductId = seoShopProductId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
