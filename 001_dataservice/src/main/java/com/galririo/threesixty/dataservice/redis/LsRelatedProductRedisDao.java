/*
 * Contract for caching related-product response wrappers in Redis, addressed by a hash name and a
 * field key inside it.
 */
package com.galririo.threesixty.dataservice.redis;

import com.galririo.threesixty.dataservice.redis.entity.LsRelatedProductCache;

public interface LsRelatedProductRedisDao {

    void save(String hash, String hashKey, LsRelatedProductCache response);

    LsRelatedProductCache find(String hash, String hashKey);

}
