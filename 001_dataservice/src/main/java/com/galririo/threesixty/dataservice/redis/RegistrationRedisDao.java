/*
 * Contract for caching one registration response per app key, with lookup and removal of a single
 * key.
 */
package com.galririo.threesixty.dataservice.redis;

import com.galririo.threesixty.mobileapi.domain.registration.RegistrationResponse;

public interface RegistrationRedisDao {

    void save(String apps, RegistrationResponse response);

    RegistrationResponse find(String appKey);

    void clear(String appKey);

}
