/*
 * Stores PayPal REST tokens per appKey in "RESTPayPalTokens" and payments per orderId in
 * "RESTPayPalPayments". That is the same payment collection and orderId field that OrderService
 * clears when orders are removed.
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo.threesixty.dataservice.dao.RESTPayPalPayment;
import com.galririo.threesixty.dataservice.dao.RESTPayPalToken;

import javax.annotation.Resource;

import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("restpaypalservice")
@Transactional
public class RESTPayPalService {

    @Resource(name = "mongoTemplate")
    private MongoTemplate mongoTemplate;

    public void saveToken(RESTPayPalToken token) {
        mongoTemplate.save(token, "RESTPayPalTokens");
    }

    /**
     * findOne returns the first token for the appKey, or null. saveToken replaces a token only
     * when it carries an existing _id, so repeated saves without one can leave several tokens per
     * app.
     */
    public RESTPayPalToken getToken(String appKey) {
        return mongoTemplate.findOne(Query.query(Criteria.where("appKey").is(appKey)), RESTPayPalToken.class, "RESTPayPalTokens");
    }

    public RESTPayPalPayment getPayment(String orderId) {
        return mongoTemplate.findOne(Query.query(Criteria.where("orderId").is(orderId)), RESTPayPalPayment.class, "RESTPayPalPayments");
    }

    public void savePayment(RESTPayPalPayment restPayPalPayment) {
        mongoTemplate.save(restPayPalPayment, "RESTPayPalPayments");
    }

    public void removePayment(RESTPayPalPayment restPayPalPayment) {
        // Removes by the payment's id, so the object must carry the _id it was stored with.
        mongoTemplate.remove(restPayPalPayment, "RESTPayPalPayments");
    }
    
    public void deleteTokens(String appKey) {
        mongoTemplate.remove(Query.query(Criteria.where("appKey").is(appKey)), "RESTPayPalTokens");
    }
}
