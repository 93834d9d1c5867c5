/*
 * Stores cart sessions in the lightspeedcartsession collection. A cart is found by device key, by
 * shop with quote or order id, or, for carts not bound to a device, by shop and customer. Every
 * write converts the session to a Mongo document and upserts only its non-null fields, so fields
 * left null keep their stored values.
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo.threesixty.dataservice.dao.seoshop.SeoShopCartSessionDAO;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;
import com.mongodb.WriteResult;

import javax.annotation.Resource;

import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("lightspeedCartSessionService")
@Transactional
public class LightspeedCartSessionService {
	@Resource(name = "mongoTemplate")
	private MongoTemplate mongoTemplate;
	
	public SeoShopCartSessionDAO getCart(String deviceKey){
		Query query = new Query(Criteria.where("deviceKey").is(deviceKey));
		return mongoTemplate.findOne(query, SeoShopCartSessionDAO.class, "lightspeedcartsession");
	}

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
	
	public SeoShopCartSessionDAO saveCartSession(SeoShopCartSessionDAO cartSession){
		Query query = new Query(Criteria.where("deviceKey").is(cartSession.getDeviceKey()));
		DBObject dbDoc = new BasicDBObject();
		mongoTemplate.getConverter().write(cartSession, dbDoc);
		// A missing device cart is created by the upsert, seeded with deviceKey from the query.
		Update update = fromDBObjectExcludeNullFields(dbDoc);
		mongoTemplate.upsert(query ,update, "lightspeedcartsession");
		return cartSession;
	}
	
	public SeoShopCartSessionDAO saveCustomerCartSession(SeoShopCartSessionDAO cartSession) {
		Query query = new Query(Criteria.where("shopId").is(cartSession.getShopId()))
				.addCriteria(Criteria.where("customerId").is(cartSession.getCustomerId()))
				.addCriteria(Criteria.where("deviceKey").is(null));
		DBObject dbDoc = new BasicDBObject();
		mongoTemplate.getConverter().write(cartSession, dbDoc);
		Update update = fromDBObjectExcludeNullFields(dbDoc);
		mongoTemplate.upsert(query, update, "lightspeedcartsession");
		return cartSession;
	}
	
	public SeoShopCartSessionDAO getCart(int shopId, int quoteId){
		// Both ids must match. The result is null when no cart exists, and one of them when
		// several do.
		Query query = new Query(Criteria.where("shopId").is(shopId)).addCriteria(Criteria.where("quoteId").is(quoteId));
		return mongoTemplate.findOne(query, SeoShopCartSessionDAO.class, "lightspeedcartsession");
	}
	
	public SeoShopCartSessionDAO getCartByOrderId(int shopId, int orderId){
		Query query = new Query(Criteria.where("shopId").is(shopId)).addCriteria(Criteria.where("orderId").is(orderId));
		return mongoTemplate.findOne(query, SeoShopCartSessionDAO.class, "lightspeedcartsession");
	}
	
	public boolean updateCartCoupon(SeoShopCartSessionDAO cartSession, String deviceKey){
		// The document is chosen by the deviceKey argument, not the session's own key; a non-null
		// deviceKey inside cartSession is still written.
		Query query = new Query(Criteria.where("deviceKey").is(deviceKey));
		DBObject dbDoc = new BasicDBObject();
		mongoTemplate.getConverter().write(cartSession, dbDoc);
		Update update = fromDBObjectExcludeNullFields(dbDoc);
		WriteResult result = mongoTemplate.upsert(query ,update, "lightspeedcartsession");
		// The count covers matched or inserted documents, so an upsert that inserts also reports
		// true.
		return result != null && result.getN() > 0;
	}
}
