/*
 * Manages mobile app roles in the mobileAppRoles collection, where a role is identified by app
 * key, display name and key name. Adding a role checks that triple first and refuses a duplicate.
 * The same triple drives the lookups and one delete overload. The other deletes work by object id
 * or clear every role of an app.
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo.threesixty.dataservice.constants.MongoDbConstants;
import com.galririo.threesixty.dataservice.dao.MobileAppRoleDAO;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("mobileAppRoleService")
@Transactional
public class MobileAppRoleService implements MongoDbConstants {

    @Resource(name = "mongoTemplate")
    private MongoTemplate mongoTemplate;

    /**
     * Throws a bare Exception with no message when a role with the same app key, display name and
     * key name already exists. Otherwise it inserts the role and returns the same object.
     */
    public MobileAppRoleDAO addMobileUserRole(MobileAppRoleDAO mobileAppRole) throws Exception {

        MobileAppRoleDAO appRole = getMobileAppRole(mobileAppRole.getAppKey(),
                mobileAppRole.getDisplayName(),
                mobileAppRole.getKeyName());

        if (appRole != null) {
            throw new Exception();
        }

        mongoTemplate.insert(mobileAppRole, "mobileAppRoles");
        return mobileAppRole;
    }
    
    public MobileAppRoleDAO getMobileAppRole(MobileAppRoleDAO mobileAppRole) {
    	return getMobileAppRole(mobileAppRole.getAppKey(), mobileAppRole.getDisplayName(), mobileAppRole.getKeyName());
    }

    public List<MobileAppRoleDAO> getMobileAppRoleByAppKey(String appKey) {

        Query query = Query.query(Criteria.where("appKey").is(appKey))
                .with(new Sort(Sort.Direction.DESC, "_id"));

        List<MobileAppRoleDAO> mobileAppRoles = mongoTemplate
                .find(query, MobileAppRoleDAO.class, "mobileAppRoles");

        return mobileAppRoles;
    }

    private MobileAppRoleDAO getMobileAppRole(String appKey, String displayName, String keyName) {
        // displayName sits outside the $and and the other two fields inside it; in effect, all
        // three must match.
        Query query = Query.query(Criteria.where("displayName").is(displayName)
                .andOperator(Criteria.where("appKey").is(appKey),
                        Criteria.where("keyName").is(keyName)));

        MobileAppRoleDAO mobileAppRole = mongoTemplate
                .findOne(query, MobileAppRoleDAO.class, "mobileAppRoles");
        return mobileAppRole;
    }

    public void deleteMobileAppRole(MobileAppRoleDAO mobileAppRole) {
        // Removes by the object's _id, not by its triple.
        mongoTemplate.remove(mobileAppRole, "mobileAppRoles");
    }

    public void deleteMobileAppRole(String appKey, String displayName, String keyName) {
        Query query = Query.query(Criteria.where("displayName").is(displayName)
                .andOperator(Criteria.where("appKey").is(appKey),
                        Criteria.where("keyName").is(keyName)));

        // Removes every role matching the triple, not only the first.
        mongoTemplate.remove(query, "mobileAppRoles");
    }

    public void deleteMobileAppRoles(String appKey) {
        Query query = Query.query(Criteria.where("appKey").is(appKey));

        mongoTemplate.remove(query, "mobileAppRoles");
    }

}
