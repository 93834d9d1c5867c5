/*
 * Stores application groups in the "applicationgroup" collection, stamping createdDate on creation
 * and modifiedDate on update, and finds groups by owner or by an app key they contain.
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo.threesixty.dataservice.dao.AppGroup;

import java.util.Date;
import java.util.List;

import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("appgroupservice")
@Transactional
public class AppGroupService extends BaseDataService {

    public AppGroup createAppGroup(AppGroup appgroup) {
        appgroup.setCreatedDate(new Date());
        mongoTemplate.insert(appgroup, "applicationgroup");
        return appgroup;
    }

    public AppGroup updateAppGroup(AppGroup appgroup) {
        appgroup.setModifiedDate(new Date());
        // save replaces the document with the same _id, or inserts one if none exists; createdDate
        // is written as whatever the passed object holds.
        mongoTemplate.save(appgroup, "applicationgroup");
        return appgroup;
    }

    public void deleteAppGroup(AppGroup appgroup) {
        mongoTemplate.remove(appgroup, "applicationgroup");
    }

    public List<AppGroup> getAppGroupByOwner(String owner) {
        Query query = Query.query(Criteria.where("owner").is(owner));
        // Ascending createdDate returns an owner's groups oldest first.
        query = query.with(new Sort(Sort.Direction.ASC, "createdDate"));
        return mongoTemplate.find(query, AppGroup.class, "applicationgroup");
    }

    public AppGroup getAppGroupForAppKey(String appKey) {
        // Matches a group whose applications array holds an element with this appKey; findOne
        // returns the first such group, or null.
        Query query = Query.query(Criteria.where("applications.appKey").is(appKey));
        return mongoTemplate.findOne(query, AppGroup.class, "applicationgroup");
    }
}
