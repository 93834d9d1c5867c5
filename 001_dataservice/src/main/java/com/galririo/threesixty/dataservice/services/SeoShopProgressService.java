/*
 * Persists import progress records through the entity's mapped collection, looking one up by shop
 * id and language and removing them by app key.
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo.threesixty.dataservice.dao.seoshop.SeoShopImportProgress;

import javax.annotation.Resource;

import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("seoShopProgressService")
@Transactional
public class SeoShopProgressService {
    @Resource(name = "mongoTemplate")
    private MongoTemplate mongoTemplate;

    public SeoShopImportProgress getProgress(int shopId, String lang) {
        Query q =
            new Query(Criteria
                .where("shopId").is(shopId)
                .and("lang").is(lang)
            );
        // Returns the first record matching both shop id and language, or null.
        return mongoTemplate.findOne(q, SeoShopImportProgress.class);
    }

    public void saveProgress(SeoShopImportProgress progress) {
        // Stamps the save time in epoch milliseconds before writing; save inserts when the record
        // has no id and replaces the stored one otherwise.
        progress.setUpdatedAt(System.currentTimeMillis());
        mongoTemplate.save(progress);
    }

    public void deleteProgress(String galririo360AppKey) {
        Query q = new Query(Criteria.where("appKey").is(galririo360AppKey));
        // Removes all progress records of the app key in one call.
        mongoTemplate.remove(q, SeoShopImportProgress.class);
    }
}
