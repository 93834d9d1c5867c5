/*
 * Queues Magento index webhook events in magentowebhookdata. save writes an event whole, and
 * getWebhookData fetches up to limit events that have the given status.
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo.threesixty.dataservice.dao.magento.MagentoIndexWebhookDAO;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class MagentoWebhookDataService {

    @Resource(name = "mongoTemplate")
    private MongoTemplate mongoTemplate;

    public void save(MagentoIndexWebhookDAO webhookData) {
        this.mongoTemplate.save(webhookData, "magentowebhookdata");
    }

    public List<MagentoIndexWebhookDAO> getWebhookData(int status, int limit) {
        // No sort is given, so the order of the returned batch is unspecified. A limit of zero
        // returns every match.
        Query query = new Query(Criteria.where("status").is(status)).limit(limit);
        return this.mongoTemplate.find(query, MagentoIndexWebhookDAO.class, "magentowebhookdata");
    }
}
