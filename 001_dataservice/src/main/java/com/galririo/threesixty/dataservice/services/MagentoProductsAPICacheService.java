/*
 * Holds products API results only in the Spring cache defaultCache, with no database behind it.
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo.threesixty.dataservice.dao.magento.ProductsApiCache;

import org.springframework.cache.annotation.CachePut;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("magentoProductsApiCache")
@Transactional
public class MagentoProductsAPICacheService {

    @CachePut(value="defaultCache", key="#productCache.key")
    public ProductsApiCache save(ProductsApiCache productCache) {
        return productCache;
    }

    /**
     * A cache hit returns the cached value without running the body. A miss yields null, which is
     * not cached.
     */
    @Cacheable(value="defaultCache", key="#key", unless="#result == null")
    public ProductsApiCache get(String key) {
        return null;
    }
}
