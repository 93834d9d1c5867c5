/*
 * Pairs an app key and a shop id with that shop's list of newest product ids, as a serializable
 * bean whose getters and setters return and replace each value without any checks.
 */
package com.galririo.threesixty.dataservice.dao.seoshop;

import java.io.Serializable;
import java.util.List;

public class SeoshopNewestProductsDAO implements Serializable {
    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    private String appKey;

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    /**
     * A primitive int, so an unset shop id reads 0.
     */
    private int shopId;

    public List<Integer> getNewestProductIds() {
        return newestProductIds;
    }

    public void setNewestProductIds(List<Integer> newestProductIds) {
        this.newestProductIds = newestProductIds;
    }

    /**
     * Null until set; the list is not copied, so it is shared with whoever passed it in.
     */
    private List<Integer> newestProductIds;
}
