/*
 * Stores and queries application module documents in the MongoDB collection "modules" through a
 * shared MongoTemplate. Modules are looked up by appKey, moduleType, _id, version and
 * changeStatus. They are removed singly, per app or per app and type. Every method names the
 * collection explicitly, so all reads and writes go to the same collection whatever
 * ApplicationModuleDAO maps to by default.
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo.threesixty.dataservice.dao.ApplicationModuleDAO;

import java.util.List;

import javax.annotation.Resource;

import org.bson.types.ObjectId;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("moduleservice")
@Transactional
public class ModuleService {
    
    @Resource(name = "mongoTemplate")
    private MongoTemplate mongoTemplate;
    
    /**
     * insert fails when a document with the same _id already exists, unlike the save in
     * updateModule, which replaces or inserts. The same object is returned so the caller sees the
     * id that insert fills in.
     */
    public ApplicationModuleDAO createModule(ApplicationModuleDAO appModuleDAO) {
        mongoTemplate.insert(appModuleDAO, "modules");
        return appModuleDAO;
    }
    
    /**
     * The id must be a 24-character hex string, or the ObjectId constructor throws before any
     * query runs.
     */
    public void removeModule(String moduleId) {
        Query query = new Query(Criteria.where("_id").is(new ObjectId(moduleId)));
        mongoTemplate.remove(query, "modules");
    }
    
    public void removeAppModules(String appKey) {
        Query query = new Query(Criteria.where("appKey").is(appKey));
        mongoTemplate.remove(query, "modules");
    }
    
    public void updateModule(ApplicationModuleDAO module) {
        mongoTemplate.save(module, "modules");
    }
    
    public ApplicationModuleDAO getModuleByModuleId(String moduleId) {
        return mongoTemplate.findById(moduleId, ApplicationModuleDAO.class, "modules");
    }
    
    /**
     * The version test is strict: with greaterThanVersion 5, a module at version 5 is left out and
     * one at version 6 is returned.
     */
    public List<ApplicationModuleDAO> getAppModules(String appKey, long greaterThanVersion) {
        Query query = new Query(Criteria.where("appKey").is(appKey)).addCriteria(Criteria.where("version").gt(greaterThanVersion));
        return mongoTemplate.find(query, ApplicationModuleDAO.class, "modules");
    }
    
    /**
     * ne also matches documents that have no changeStatus field, so those are returned along with
     * every status other than 3.
     */
    public List<ApplicationModuleDAO> getAppModulesOmitDeleted(String appKey) {
        Query query = new Query(Criteria.where("appKey").is(appKey)).addCriteria(Criteria.where("changeStatus").ne(3));
        return mongoTemplate.find(query, ApplicationModuleDAO.class, "modules");
    }
    
    public List<ApplicationModuleDAO> getAppModulesForAppByType(String appKey, String type) {
        Query query = new Query(Criteria.where("appKey").is(appKey).andOperator(Criteria.where("moduleType").is(type)));
        return mongoTemplate.find(query, ApplicationModuleDAO.class, "modules");
    }
    
    /**
     * All three conditions must hold; findOne returns the first match or null.
     */
    public ApplicationModuleDAO getAppModule(String appKey, String moduleId, String type) {
        Criteria criteria = Criteria.where("appKey").is(appKey).and("moduleType").is(type).and("_id").is(moduleId);
        Query query = new Query(criteria);
        return mongoTemplate.findOne(query, ApplicationModuleDAO.class, "modules");
    }
    
    /**
     * Same filter as getAppModulesOmitDeleted, narrowed to moduleType ECOMMERCE_CATALOG.
     */
    public List<ApplicationModuleDAO> getAllAliveMagentoModules(String appKey) {
        Query query = new Query(Criteria.where("appKey").is(appKey)).addCriteria(Criteria.where("changeStatus").ne(3))
                .addCriteria(Criteria.where("moduleType").is("ECOMMERCE_CATALOG"));
        return mongoTemplate.find(query, ApplicationModuleDAO.class, "modules");
    }
    
    public void removeModules(String appKey, String moduleType) {
        Query query = new Query(Criteria.where("appKey").is(appKey).andOperator(Criteria.where("moduleType").is(moduleType)));
        mongoTemplate.remove(query, "modules");
    }
    
    public List<ApplicationModuleDAO> getAllModulesByType(String type) {
        Query query = new Query(Criteria.where("moduleType").is(type));
        return mongoTemplate.find(query, ApplicationModuleDAO.class, "modules");
    }

    public ApplicationModuleDAO getPushMessageModule(String appKey) {
        Query query = new Query(Criteria.where("appKey").is(appKey).andOperator(Criteria.where("moduleType").is("PUSH_NOTIFICATION")));
        return mongoTemplate.findOne(query, ApplicationModuleDAO.class, "modules");
    }
}
