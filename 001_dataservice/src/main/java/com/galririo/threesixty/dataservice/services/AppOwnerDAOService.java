/*
 * Saves and looks up app owner documents by username in the appOwners collection. Saving first
 * looks the username up, so an existing document is replaced rather than a second one added.
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo.threesixty.dataservice.dao.AppOwnerDAO;

import javax.annotation.Resource;

import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("appownerdaoservice")
@Transactional
public class AppOwnerDAOService {

    @Resource(name = "mongoTemplate")
    private MongoTemplate mongoTemplate;

    public void saveAppOwner (AppOwnerDAO appOwner) {
        AppOwnerDAO s = getAppOwner(appOwner.getUsername());
        if (s != null) {
            // Copying the stored _id turns save into a replace of that document; with no match,
            // save inserts a new one.
            appOwner.set_id(s.get_id());
        }
        mongoTemplate.save(appOwner, "appOwners");
    }

    public AppOwnerDAO getAppOwner(String username) {
        // findOne returns null for an unknown username.
        return mongoTemplate.findOne(Query.query(Criteria.where("username").is(username)),
                AppOwnerDAO.class, "appOwners");
    }
}
