/*
 * Caches serialized responses in MongoDB through MagentoProductsAPICacheService. Each entry is
 * keyed by the MD5 hash of the request's Jackson JSON form. Only GetProductsRequest instances are
 * cached; other request types are logged and skipped. Two requests share a cache entry only when
 * they serialize to identical JSON.
 */
package com.galririo.threesixty.dataservice.services;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.galririo.threesixty.dataservice.dao.magento.ProductsApiCache;
import com.galririo.threesixty.mobileapi.ecomm.GetProductsRequest;
import com.galririo360.common.components.SecurityHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("mongoCache")
public class MongoCacheService {

    @Autowired
    @Qualifier("magentoProductsApiCache")
    private MagentoProductsAPICacheService magentoApiCache;

    private static final Logger logger = LoggerFactory.getLogger(MongoCacheService.class);

    public static final String PRODUCTS_CACHE = "getProductsV2";

    /**
     * Returns null on a miss, on an unsupported request type or on any serialization or lookup
     * error, so callers must treat null as not cached and fetch fresh data.
     */
    public <T> T get(Object request, Class<T> entityClass) {
        T result = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            String key = hash(mapper.writeValueAsString(request));
            long start = System.currentTimeMillis();
            logger.info("request cache for key: " + key);
            if (request instanceof GetProductsRequest) {
                ProductsApiCache cache = magentoApiCache.get(key);
                if (cache != null) {
                    logger.debug("Cache data for key " + cache.getKey());
                    logger.debug("Cache data total time --> " + (System.currentTimeMillis() - start));
                    return mapper.readValue(cache.getValue(), entityClass);
                } else {
                    logger.debug("Cache data not found ");
                    return null;
                }
            } else {
                logger.warn("Not support cache for request");
            }
        } catch (Exception ex) {
            logger.error("Error ocurr while query cache for request", ex);
        }
        return result;
    }

    /**
     * The response is stored as JSON together with the request's appKey. It is returned unchanged
     * whether or not the save succeeds. The cast to T is unchecked, so a wrong T fails only where
     * the caller assigns the result.
     */
    public <T> T save(Object request, Object response) {
        try {
            ObjectMapper mapper = new ObjectMapper();
            String key = hash(mapper.writeValueAsString(request));
            logger.info("save to mongo cache for request : " + key);
            if (request instanceof GetProductsRequest) {
                GetProductsRequest pRequest = (GetProductsRequest) request;
                magentoApiCache.save(new ProductsApiCache(pRequest.getAppKey(), key, mapper.writeValueAsString(response)));
            } else {
                logger.warn("Not support cache for request");
            }
        } catch (Exception ex) {
            logger.error("Error ocurr while save cache for request {}", request, ex);
        }
        return (T) response;
    }

    /**
     * get and save both build keys here, so a saved entry is found again only when the same
     * request hashes the same way in both.
     */
    private String hash(String request) throws Exception {
        return SecurityHelper.encryptMD5(request);
    }
}
