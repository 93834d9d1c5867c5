/*
 * Stores and reads related-product cache entries in Redis hashes whose names join a fixed prefix
 * to the caller's hash value. Spring injects the template through the annotated constructor, then
 * init derives the hash operations that save and find both use, so neither works before
 * initialisation.
 */
package com.galririo.threesixty.dataservice.redis.impl;

import com.galririo.threesixty.dataservice.redis.LsRelatedProductRedisDao;
import com.galririo.threesixty.dataservice.redis.entity.LsRelatedProductCache;

import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.data.redis.core.HashOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Repository;

@Repository
@Lazy
public class LsRelatedProductRedisDaoImpl implements LsRelatedProductRedisDao {

    private static final String HASH_NAME = "related_product";
    private RedisTemplate<String, LsRelatedProductCache> redisTemplate;
    private HashOperations hashOperations;

    public LsRelatedProductRedisDaoImpl() {
    }

    @Autowired
    private LsRelatedProductRedisDaoImpl(RedisTemplate redisTemplate) {
        this.redisTemplate = redisTemplate;
    }

    @PostConstruct
    private void init() {
        this.hashOperations = redisTemplate.opsForHash();
    }

    @Override
    public void save(final String hash, final String hashKey, final LsRelatedProductCache response) {
        hashOperations.put(HASH_NAME + "_" + hash, hashKey, response);
        // The key is prefix, underscore, hash, so hash "42" gives "related_product_42"; the
        // 24-hour expiry covers that whole hash and restarts on each save, so all its fields live
        // until 24 hours after the latest write.
        redisTemplate.expire(HASH_NAME + "_" + hash, 24, TimeUnit.HOURS);
    }

    @Override
    public LsRelatedProductCache find(final String hash, final String hashKey) {
        Object result = hashOperations.get(HASH_NAME + "_" + hash, hashKey);
        // Null comes back when the field is absent; a stored value of another type fails here with
        // ClassCastException.
        return (LsRelatedProductCache) result;
    }

}
