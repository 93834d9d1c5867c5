/*
 * Serializable holder that wraps one product response wrapper so it can be stored as a value in
 * the Redis related-product cache.
 */
package com.galririo.threesixty.dataservice.redis.entity;

import com.galririo.threesixty.mobileapi.ecomm.domain.product.GetProductsV2ResponseWrapper;

import java.io.Serializable;

public class LsRelatedProductCache implements Serializable {

    /**
     * Package-private, and null after the no-argument constructor until setData is called.
     */
    GetProductsV2ResponseWrapper data;

    public LsRelatedProductCache() {
    }

    public LsRelatedProductCache(GetProductsV2ResponseWrapper data) {
        this.data = data;
    }

    public GetProductsV2ResponseWrapper getData() {
        return data;
    }

    public void setData(GetProductsV2ResponseWrapper data) {
        this.data = data;
    }
}
