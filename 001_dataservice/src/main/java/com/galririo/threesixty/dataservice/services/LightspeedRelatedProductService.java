/*
 * Stores and reads related-product records in the lightspeedrelatedproducts collection, one record
 * per pair of shop id and product id. Saving merges the object's non-null fields into the matching
 * record and creates the record when none exists. The lookup reads that same pair back.
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo.threesixty.dataservice.dao.seoshop.SeoShopRelatedProductDAO;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import javax.annotation.Resource;

import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("lightspeedRelatedProductService")
@Transactional
public class LightspeedRelatedProductService {
    @Resource(name = "mongoTemplate")
    private MongoTemplate mongoTemplate;

    /**
     * Builds a $set from only the non-null fields of the converted document, so a partly filled
     * object cannot blank out stored values.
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

    public SeoShopRelatedProductDAO saveRelatedProduct(SeoShopRelatedProductDAO productDao) {
        // The shop and product ids form the upsert key. When no record matches, the new document
        // takes these two fields from the query plus every set field.
        Query query = new Query(Criteria.where("shopId").is(productDao.getShopId()))
                .addCriteria(Criteria.where("productId").is(productDao.getProductId()));
        final DBObject dbDoc = new BasicDBObject();
        this.mongoTemplate.getConverter().write(productDao, dbDoc);
        Update update = fromDBObjectExcludeNullFields(dbDoc);
        this.mongoTemplate.upsert(query, update, "lightspeedrelatedproducts");
        return productDao;
    }

    public SeoShopRelatedProductDAO getRelatedProduct(int shopId, int productId) {
        Query query = new Query(Criteria.where("shopId").is(shopId))
                .addCriteria(Criteria.where("productId").is(productId));
        return this.mongoTemplate.findOne(query, SeoShopRelatedProductDAO.class, "lightspeedrelatedproducts");
    }
}
