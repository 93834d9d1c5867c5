/*
 * Wraps RegistrationRedisDao so cached registration responses can be read, written and cleared
 * without any Redis error reaching the caller. Failures are only logged at debug level. The bean
 * is created lazily, on first use.
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo.threesixty.dataservice.redis.RegistrationRedisDao;
import com.galririo.threesixty.mobileapi.domain.registration.RegistrationResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
@Lazy
public class RegistrationRedisServiceImpl implements RegistrationRedisService {

    private static final Logger logger = LoggerFactory.getLogger(RegistrationRedisServiceImpl.class);

    @Autowired
    RegistrationRedisDao registrationRedisDao;

    @Override
    public RegistrationResponse find(String appKey) {
        try {
            return registrationRedisDao.find(appKey);
        } catch (Exception ex) {
            logger.debug("Could not find registration response", ex);
            return null;
        }
    }

    @Override
    public void save(String appKey, RegistrationResponse response) {
        try {
            registrationRedisDao.save(appKey, response);
        } catch (Exception ex) {
            logger.debug("Update registration response", ex);
        }
    }

    @Override
    public void clear(String appKey) {
        try {
            registrationRedisDao.clear(appKey);
        } catch (Exception ex) {
            logger.debug("Clear registration response", ex);
        }
        try {
            registrationRedisDao.clear(appKey + "_v4");
        } catch (Exception ex) {
            logger.debug("Clear registration response v4", ex);
        }
    }
}
