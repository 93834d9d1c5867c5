/*
 * Stores import-review status records for a shop and app in the LightspeedImportReviewStatus
 * collection. saveStatus merges a record by _id and createStatus inserts a new one. Both set an
 * empty language to English before writing. Lookups match app key, shop id and status together,
 * and delete clears a shop's records for an app whatever their status.
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo.threesixty.dataservice.dao.LightspeedImportReviewStatusDAO;
import com.galririo360.common.components.GalriRioHelper;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.util.Locale;

import javax.annotation.Resource;

import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Service;

/**
 * Status records live in the store behind the "mongoGalriRioStatus" template bean, not the
 * "mongoTemplate" bean the other services use.
 */
@Service("lightspeedImportReviewStatusService")
public class LightspeedImportReviewStatusService {

    public static final String CollectionName = "LightspeedImportReviewStatus";

    @Resource(name = "mongoGalriRioStatus")
    private MongoTemplate mongoTemplate;

    /**
     * Turns a converted document into a $set of only its non-null fields. An upsert then leaves
     * stored values alone where the object holds null, rather than overwriting them with null. For
     * example, a document {lang: "en", status: null} yields just a set of lang.
     */
    private static Update fromDBObjectExcludeNullFields(DBObject object) {
        Update update = new Update();
        for(String key : object.keySet()) {
            Object value = object.get(key);
            if (value != null) {
                update.set(key, value);
            }
        }
        return update;
    }

    public LightspeedImportReviewStatusDAO saveStatus(LightspeedImportReviewStatusDAO statusItem){
        // The default is applied before conversion, so the written record always carries a
        // language. Locale.ENGLISH gives "en".
        if(GalriRioHelper.IsNullOrEmpty(statusItem.getLang())){
            statusItem.setLang(Locale.ENGLISH.getLanguage());
        }
        // Matches on _id. An existing record is updated field by field; otherwise the upsert
        // inserts a new one built from the query and the set fields.
        Query query = new Query(Criteria.where("_id").is(statusItem.get_id()));
        DBObject dbDoc = new BasicDBObject();
        this.mongoTemplate.getConverter().write(statusItem, dbDoc);
        Update update = fromDBObjectExcludeNullFields(dbDoc);
        this.mongoTemplate.upsert(query, update, CollectionName);
        return statusItem;
    }

    public LightspeedImportReviewStatusDAO createStatus(LightspeedImportReviewStatusDAO statusItem){
        if(GalriRioHelper.IsNullOrEmpty(statusItem.getLang())){
            statusItem.setLang(Locale.ENGLISH.getLanguage());
        }
        // A plain insert with no merge: a stored record with the same _id makes the insert fail.
        this.mongoTemplate.insert(statusItem,CollectionName);
        return statusItem;
    }

    public LightspeedImportReviewStatusDAO getImportReviewStatus(String appKey, int seoShopId, int status){
        Query query = new Query(Criteria.where("appKey").is(appKey))
                .addCriteria(Criteria.where("seoShopId").is(seoShopId))
                .addCriteria(Criteria.where("status").is(status));
        LightspeedImportReviewStatusDAO statusItem = this.mongoTemplate.findOne(query,
                LightspeedImportReviewStatusDAO.class, CollectionName);
        return statusItem;
    }

    public void delete(int seoShopId, String appKey) {
        Query query = new Query(Criteria.where("seoShopId").is(seoShopId))
                .addCriteria(Criteria.where("appKey").is(appKey));
        this.mongoTemplate.remove(query, CollectionName);
    }

}
