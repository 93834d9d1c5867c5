/*
 * Stores incoming webhook events in lightspeedwebhookdata and reads them back either by the
 * event's identity or by processing status. Events are written whole with save. The status query
 * fetches a limited batch. The identity lookups find one event by shop, event type and action,
 * object, language and cluster.
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo.threesixty.dataservice.dao.seoshop.WebhookDataDao;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class LightspeedWebhookDataService {

    @Resource(name = "mongoTemplate")
    private MongoTemplate mongoTemplate;

    /**
     * save inserts when the object has no _id and replaces the whole stored document when it has
     * one.
     */
    public void save(WebhookDataDao webhookData) {
        this.mongoTemplate.save(webhookData, "lightspeedwebhookdata");
    }

    public WebhookDataDao getWebhookData(String cluster, String lang, int shopId, String eventType, String eventAction,
                                         int objectId) {
        Query query = new Query(Criteria.where("shopId").is(shopId))
                .addCriteria(Criteria.where("eventType").is(eventType))
                .addCriteria(Criteria.where("eventAction").is(eventAction))
                .addCriteria(Criteria.where("objectId").is(objectId))
                .addCriteria(Criteria.where("lang").is(lang))
                .addCriteria(Criteria.where("cluster").is(cluster));
        return this.mongoTemplate.findOne(query, WebhookDataDao.class, "lightspeedwebhookdata");
    }

    /**
     * The product-variant form of the lookup: productId is matched against the objectId field, and
     * variantId must match as well.
     */
    public WebhookDataDao getWebhookData(String cluster, String lang, int shopId, String eventType, String eventAction,
                                         int productId, int variantId) {
        Query query = new Query(Criteria.where("shopId").is(shopId))
                .addCriteria(Criteria.where("eventType").is(eventType))
                .addCriteria(Criteria.where("eventAction").is(eventAction))
                .addCriteria(Criteria.where("objectId").is(productId))
                .addCriteria(Criteria.where("lang").is(lang))
                .addCriteria(Criteria.where("variantId").is(variantId))
                .addCriteria(Criteria.where("cluster").is(cluster));
        return this.mongoTemplate.findOne(query, WebhookDataDao.class, "lightspeedwebhookdata");
    }

    public List<WebhookDataDao> getWebhookData(int status, int limit) {
        // No sort is applied, so the database decides which matching events come back. In MongoDB
        // a limit of zero means no limit.
        Query query = new Query(Criteria.where("status").is(status)).limit(limit);
        return this.mongoTemplate.find(query, WebhookDataDao.class, "lightspeedwebhookdata");
    }
}
