/*
 * Keeps Magento REST sessions in MagentoRestSessions, one per device key, base URL and API user.
 * saveSession stamps the last call time. It then writes an object that already has an id, or
 * merges the object into the stored session for the same triple, creating one if none exists.
 * getSession and deleteSession both find records by that triple.
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo.threesixty.dataservice.dao.MagentoRestSession;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("magentorestdaoservice")
@Transactional
public class MagentoRestDaoService {
	String FIELD_DEVICE_KEY = "deviceKey";
	String FIELD_BASE_URL = "baseUrl";
	String FIELD_API_USER = "apiUser";
	
	@Resource(name = "mongoTemplate")
	private MongoTemplate mongoTemplate;

	private static final Logger logger = LoggerFactory.getLogger(MagentoRestDaoService.class);
    
    public void saveSession(MagentoRestSession session) {
    	long currentTime = System.currentTimeMillis();
    	session.setLastApiCallTimestamp(currentTime);
    	// An object with an _id is saved as is, replacing the stored document with that id.
    	if(session.get_id() != null)
    		mongoTemplate.save(session, "MagentoRestSessions");
    	else {
    		MagentoRestSession dbSession = getSession(session.getDeviceKey(), session.getBaseUrl(), session.getApiUser());
    		// Only the login, version and cookie fields are copied onto the stored record, so its
    		// other fields and _id stay as stored. The caller's object is not given the id.
    		if(dbSession != null){    			
    			dbSession.setSession(session.getSession());
    			dbSession.setToken(session.getToken());
    			dbSession.setLastApiCallTimestamp(currentTime);
    			dbSession.setMagentoVersion(session.getMagentoVersion());
                dbSession.setFrontendCookie(session.getFrontendCookie());
                dbSession.setSecureFrontendCookie(session.getSecureFrontendCookie());
                dbSession.setSecureFrontendCookieExpiredTime(session.getSecureFrontendCookieExpiredTime());
    			mongoTemplate.save(dbSession, "MagentoRestSessions");
    		} else {
    			logger.debug("Found no session in database");
    			mongoTemplate.save(session, "MagentoRestSessions");
    		}    		
    	}    	
    }
    
	/**
	 * username is matched against the apiUser field, and all three values must match.
	 */
	public MagentoRestSession getSession(String deviceKey, String baseUrl, String username) {
		Criteria conditionDevice = Criteria.where(FIELD_DEVICE_KEY).is(deviceKey);
		Criteria conditionBaseUrl = Criteria.where(FIELD_BASE_URL).is(baseUrl);
		Criteria conditionApiUser = Criteria.where(FIELD_API_USER).is(username);
		Query query = Query.query(conditionDevice);
		query.addCriteria(conditionBaseUrl).addCriteria(conditionApiUser);
		MagentoRestSession s = mongoTemplate.findOne(query, MagentoRestSession.class, "MagentoRestSessions");
		return s;
	}
    
    public void deleteSession(MagentoRestSession session){
    	// The record is found by the triple rather than by the caller's _id. Nothing happens when
    	// it is missing.
    	MagentoRestSession dbSession = getSession(session.getDeviceKey(), session.getBaseUrl(), session.getApiUser()); 
    	if(dbSession != null)
    		mongoTemplate.remove(dbSession, "MagentoRestSessions");
    }
}
