/*
 * Keeps webhook configuration records in the lightspeedwebhookconfigs collection, keyed by shop id
 * and webhook id. Saving upserts the object's non-null fields into the record for that pair. One
 * delete overload removes every webhook of a shop, the other just one.
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo.threesixty.dataservice.dao.seoshop.SeoShopWebhookConfigDAO;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import javax.annotation.Resource;

import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class LightspeedWebhookConfigService {

    @Resource(name = "mongoTemplate")
    private MongoTemplate mongoTemplate;

    /**
     * Only non-null fields go into the $set, so fields the caller leaves null keep their stored
     * values on update.
     */
    private static Update fromDBObjectExcludeNullFields(DBObject object) {
        Update update = new Update();
        for (String key : object.keySet()) {
            Object value = object.get(key);
            if (value != null) {
                update.set(key, value);
            }
        }
        return update;
    }

    public SeoShopWebhookConfigDAO saveWebhookConfig(SeoShopWebhookConfigDAO webhookDao) {
        // This pair is the upsert key. If no record has this shopId and webhookId, a new one is
        // inserted carrying both ids.
        Query query = new Query(Criteria.where("shopId").is(webhookDao.getShopId()))
                .addCriteria(Criteria.where("webhookId").is(webhookDao.getWebhookId()));
        final DBObject dbDoc = new BasicDBObject();
        this.mongoTemplate.getConverter().write(webhookDao, dbDoc);
        Update update = fromDBObjectExcludeNullFields(dbDoc);
        this.mongoTemplate.upsert(query, update, "lightspeedwebhookconfigs");
        return webhookDao;
    }

    /**
     * Removes every config of the shop, whatever its webhook id. A shop with none is a no-op.
     */
    public void delete(int shopId) {
        Query query = new Query(Criteria.where("shopId").is(shopId));
        this.mongoTemplate.remove(query, "lightspeedwebhookconfigs");
    }

    public void delete(int shopId, int webhookId) {
        Query query = new Query(Criteria.where("shopId").is(shopId))
                .addCriteria(Criteria.where("webhookId").is(webhookId));
        this.mongoTemplate.remove(query, "lightspeedwebhookconfigs");
    }

}
