package com.galririo.threesixty.dataservice.services;

import com.galririo.threesixty.mobileapi.domain.registration.RegistrationResponse;

public interface RegistrationRedisService {

    /**
     * In the implementation the key is the app key; a miss or a lookup error gives null.
     */
    RegistrationResponse find(final String key);

    /**
     * save key value
     *
     * @param key
     * @param data
     */
    void save(final String key, final RegistrationResponse data);

    /**
     * clear values
     *
     * @param appKey
     */
    void clear(final String appKey);
}
