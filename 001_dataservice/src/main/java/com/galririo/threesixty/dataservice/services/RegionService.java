/*
 * Reads regions for one shop and country from the MongoDB collection "lsd_states".
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo.threesixty.mobileapi.ecomm.domain.Region;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;

@Service("regionService")
public class RegionService {

    @Resource(name = "mongoTemplate")
    private MongoTemplate mongoTemplate;

    /**
     * Both conditions must match; an unknown shop or country gives an empty list, not null.
     */
    public List<Region> getRegionByShopIdAndCountryCode(int shopId, String countryCode) {
        Query q = new Query(Criteria.where("shopId").is(shopId).and("country").is(countryCode));
        return mongoTemplate.find(q, Region.class, "lsd_states");
    }
}
