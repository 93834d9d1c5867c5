/*
 * Reads and writes AppOtcDao records in MongoDB, using the collection mapped for that class
 * because no collection name is given.
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo.threesixty.dataservice.dao.AppOtcDao;

import javax.annotation.Resource;

import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;

@Service("appOtcService")
public class AppOtcService {

    @Resource(name = "mongoTemplate")
    private MongoTemplate mongoTemplate;

    public AppOtcDao getAppOtcByAppKey(String appKey) {
        Query query = Query.query(Criteria.where("appKey").is(appKey));
        // Null comes back when no record has this appKey; if several have it, only one is
        // returned.
        AppOtcDao appOtc = mongoTemplate.findOne(query, AppOtcDao.class);
        return appOtc;
    }

    public void saveAppOtc(AppOtcDao appOtc){
        // save inserts when the object has no id and otherwise replaces the stored record with
        // that id.
        mongoTemplate.save(appOtc);
    }
}
