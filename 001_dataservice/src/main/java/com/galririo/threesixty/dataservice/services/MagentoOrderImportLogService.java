/*
 * Reads and writes an app's Magento order import log in magento_order_import_logs. get finds the
 * log by app key, create adds a new one, and update writes one back.
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo.threesixty.dataservice.dao.magento.MagentoOrderImportLog;

import javax.annotation.Resource;

import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;

@Service
public class MagentoOrderImportLogService {

    @Resource(name = "mongoTemplate")
    private MongoTemplate mongoTemplate;

    public MagentoOrderImportLog get(String appKey) {
        Query query = new Query(Criteria.where("appKey").is(appKey));
        MagentoOrderImportLog dao = this.mongoTemplate.findOne(query, MagentoOrderImportLog.class, "magento_order_import_logs");
        return dao;
    }

    public void create(MagentoOrderImportLog magentoOrderImportLog) {
        // insert fails if a log with the same _id is already stored.
        this.mongoTemplate.insert(magentoOrderImportLog, "magento_order_import_logs");
    }

    public void update(MagentoOrderImportLog magentoOrderImportLog) {
        // save replaces the whole stored document with this _id, or inserts it when the id is
        // absent.
        this.mongoTemplate.save(magentoOrderImportLog, "magento_order_import_logs");
    }
}
