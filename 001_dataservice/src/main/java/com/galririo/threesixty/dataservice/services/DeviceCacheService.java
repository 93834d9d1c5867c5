/*
 * Persists per-device cache documents in the devicecache collection. They are found by device key
 * (the document id), by a checkout id nested in the cache field, or by quote id; remove deletes by
 * key.
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo.threesixty.common.utils.StringUtils;
import com.galririo.threesixty.dataservice.dao.DeviceCache;

import javax.annotation.Resource;

import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("devicecacheservice")
@Transactional
public class DeviceCacheService {

    public static final String DEVICE_CACHE_COLLECTION_NAME = "devicecache";
    private static final String CACHE = "cache";
    private static final String QUOTEID = "quoteId";
    private static final String ID = "_id";

    @Resource(name = "mongoTemplate")
    private MongoTemplate mongoTemplate;

    public void saveDeviceCache(DeviceCache deviceCache) {
        // save replaces any document with the same id, so the whole cache is written rather than
        // merged.
        mongoTemplate.save(deviceCache, DEVICE_CACHE_COLLECTION_NAME);
    }

    public DeviceCache getDeviceCache(String deviceKey) {
        return mongoTemplate.findById(deviceKey, DeviceCache.class, DEVICE_CACHE_COLLECTION_NAME);
    }

    public DeviceCache findByCheckoutId(String checkoutId) {
        // Dot notation matches LSCHECKOUTID inside the embedded cache document; the first match is
        // returned, or null if there is none.
        Query query = Query.query(Criteria.where(CACHE + ".LSCHECKOUTID").is(checkoutId));
        return mongoTemplate.findOne(query, DeviceCache.class, DEVICE_CACHE_COLLECTION_NAME);
    }

    public DeviceCache getDeviceCacheByQuoteId(int quoteId) {
        Query query = Query.query(Criteria.where(QUOTEID).is(quoteId));
        return mongoTemplate.findOne(query, DeviceCache.class, DEVICE_CACHE_COLLECTION_NAME);
    }

    public void remove(String deviceKey) {
        // A null or empty key returns early, so no delete query on _id is run with that value.
        if (StringUtils.isNullOrEmpty(deviceKey))
            return;
        Query query = new Query(Criteria.where(ID).is(deviceKey));
        mongoTemplate.remove(query, DEVICE_CACHE_COLLECTION_NAME);
    }
}
