package com.galririo.threesixty.mobileapi.ecomm.domain.product;

import java.io.Serializable;

/**
 * Cached in Redis inside LsRelatedProductCache, hence Serializable.
 */
public class GetProductsV2ResponseWrapper implements Serializable {
    private static final long serialVersionUID = 1L;
}
