/*
 * Caches registration responses in Redis under one shared hash, with each app key as a field. The
 * annotated constructor receives the template, and init then derives the hash operations that
 * save, find and clear rely on.
 */
package com.galririo.threesixty.dataservice.redis.impl;

import com.galririo.threesixty.dataservice.redis.RegistrationRedisDao;
import com.galririo.threesixty.mobileapi.domain.registration.RegistrationResponse;

import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.data.redis.core.HashOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Repository;

@Repository
@Lazy
public class RegistrationRedisDaoImpl implements RegistrationRedisDao {

    private static final String HASH_NAME = "registration";
    private RedisTemplate<String, RegistrationResponse> redisTemplate;
    private HashOperations hashOperations;

    public RegistrationRedisDaoImpl() {
    }

    @Autowired
    private RegistrationRedisDaoImpl(RedisTemplate redisTemplate) {
        this.redisTemplate = redisTemplate;
    }

    @PostConstruct
    private void init() {
        this.hashOperations = redisTemplate.opsForHash();
    }

    @Override
    public void save(String appKey, RegistrationResponse response) {
        hashOperations.put(HASH_NAME, appKey, response);
        // The expiry applies to the whole shared hash and restarts on every save, so all app keys
        // expire together 12 hours after the latest save of any one of them.
        redisTemplate.expire(HASH_NAME, 12, TimeUnit.HOURS);
    }

    @Override
    public RegistrationResponse find(String appKey) {
        Object result = hashOperations.get(HASH_NAME, appKey);
        // Null comes back when this app key has no entry.
        return (RegistrationResponse) result;
    }

    @Override
    public void clear(String appKey) {
        // Removes only this app key's field; entries for other app keys stay in the hash.
        hashOperations.delete(HASH_NAME, appKey);
    }
}
