/*
 * Stores checkout cache documents in the checkoutlightspeedcache collection and looks them up by
 * quote and shop id together.
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo.threesixty.dataservice.dao.CheckoutCache;

import javax.annotation.Resource;

import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("checkoutcacheservice")
@Transactional
public class CheckoutCacheService {
    public static final String CHECKOUT_CACHE_COLLECTION_NAME = "checkoutlightspeedcache";
    private static final String QUOTEID = "quoteId";
    private static final String SHOPID = "shopId";

    @Resource(name = "mongoTemplate")
    private MongoTemplate mongoTemplate;

    public void save(CheckoutCache checkoutCache) {
        // save inserts the document, or replaces the stored one with the same id.
        mongoTemplate.save(checkoutCache, CHECKOUT_CACHE_COLLECTION_NAME);
    }

    public CheckoutCache getCheckoutCacheByQuoteIdAndShopId(int quoteId, int shopId) {
        // Both ids must match. When several documents do, findOne returns just one of them; when
        // none match it returns null.
        Query query = Query.query(new Criteria().andOperator(
                Criteria.where(QUOTEID).is(quoteId),
                Criteria.where(SHOPID).is(shopId)
        ));
        return mongoTemplate.findOne(query, CheckoutCache.class, CHECKOUT_CACHE_COLLECTION_NAME);
    }
}
