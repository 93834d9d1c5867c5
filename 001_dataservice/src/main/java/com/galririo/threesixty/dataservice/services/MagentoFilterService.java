/*
 * Reads one app's hidden-filter settings from the MagentoHiddenFilters collection, using the
 * MongoTemplate passed to the constructor.
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo.threesixty.dataservice.dao.MagentoHiddenFilterDAO;

import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;

@Service
public class MagentoFilterService {
    private final MongoTemplate mongoTemplate;

    public MagentoHiddenFilterDAO getMagentoHiddenFilter(String appKey) {
        Query query = new Query(Criteria.where("appKey").is(appKey));
        // Returns the first record whose appKey matches, or null when the app has none.
        MagentoHiddenFilterDAO dao = mongoTemplate.findOne(query, MagentoHiddenFilterDAO.class, "MagentoHiddenFilters");
        return dao;
    }

    public MagentoFilterService(MongoTemplate mongoTemplate) {
        this.mongoTemplate = mongoTemplate;
    }
}
