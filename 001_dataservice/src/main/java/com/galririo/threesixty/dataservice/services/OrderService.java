/*
 * Persists orders in the MongoDB collection "orders" and keeps related records in
 * "RESTPayPalPayments" and "transactions". Those records point back to an order through an orderId
 * field holding the order's _id as a string. Orders are read by id, username or appKey, and
 * SeoShop orders by their SeoShop order id together with a shop id or appKey. Removing one order,
 * or all orders for an app, also deletes those related records.
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo.threesixty.dataservice.dao.OrderDAO;
import com.galririo.threesixty.dataservice.dao.seoshop.SeoShopOrderDAO;

import java.util.List;

import javax.annotation.Resource;

import org.bson.types.ObjectId;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("orderservice")
@Transactional
public class OrderService {

    @Resource(name = "mongoTemplate")
    private MongoTemplate mongoTemplate;

    /**
     * Relies on insert filling in the _id on the passed object; toString gives the hex form that
     * related records store as orderId.
     */
    public String createOrder(OrderDAO order) {
        mongoTemplate.insert(order, "orders");
        return order.get_id().toString();
    }

    public void updateOrder(OrderDAO order) {
        mongoTemplate.save(order, "orders");
    }

    /**
     * An orderId that is not a valid ObjectId hex string makes the constructor throw before
     * anything is removed, which also returns false.
     */
    public boolean removeOrder(String orderId) {
        try {
            Query query = new Query(Criteria.where("_id").is(new ObjectId(orderId)));
            // The order is removed before its payments and transactions, so if a later remove
            // throws, false comes back although the order is already gone.
            mongoTemplate.remove(query, "orders");
            mongoTemplate.remove(Query.query(Criteria.where("orderId").is(orderId)), "RESTPayPalPayments");
            mongoTemplate.remove(Query.query(Criteria.where("orderId").is(orderId)), "transactions");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public OrderDAO getOrderbyId(String orderId) {
        return mongoTemplate.findById(orderId, OrderDAO.class, "orders");
    }

    /**
     * findOne returns the first match, or null if no order has both this SeoShop order id and this
     * shop id.
     */
    public SeoShopOrderDAO getSeoShopOrder(int orderId, int shopId) {
        Query query = new Query(Criteria.where("seoShopOrderId").is(orderId).andOperator(Criteria.where("shopId").is(shopId)));
        return mongoTemplate.findOne(query, SeoShopOrderDAO.class, "orders");
    }

    public SeoShopOrderDAO getSeoShopOrder(String appKey, int orderId) {
        Query query = new Query(Criteria.where("seoShopOrderId").is(orderId).andOperator(Criteria.where("appKey").is(appKey)));
        return mongoTemplate.findOne(query, SeoShopOrderDAO.class, "orders");
    }

    /**
     * Sorting by _id descending lists newer orders first, since an ObjectId begins with its
     * creation timestamp.
     */
    public List<OrderDAO> getOrderByUsername(String username, String appKey) {
        Query query = new Query(Criteria.where("username").is(username).andOperator(Criteria.where("appKey").is(appKey)))
                .with(new Sort(Sort.Direction.DESC, "_id"));
        return mongoTemplate.find(query, OrderDAO.class, "orders");
    }

    public List<OrderDAO> getOrderByUsername(String username) {
        Query query = new Query(Criteria.where("username").is(username)).with(new Sort(Sort.Direction.DESC, "_id"));

        return mongoTemplate.find(query, OrderDAO.class, "orders");
    }

    /**
     * Orders are fetched first only to collect their ids for the related payment and transaction
     * removals. When the app has no orders, nothing is removed at all.
     */
    public void deleteOrders(String appKey) {
        Query query = new Query(Criteria.where("appKey").is(appKey));

        List<OrderDAO> orders = mongoTemplate.find(query, OrderDAO.class, "orders");
        if (orders != null && !orders.isEmpty()) {
            for (OrderDAO o : orders) {
                mongoTemplate.remove(Query.query(Criteria.where("orderId").is(o.get_id().toString())), "RESTPayPalPayments");
                mongoTemplate.remove(Query.query(Criteria.where("orderId").is(o.get_id().toString())), "transactions");
            }
            mongoTemplate.remove(query, "orders");
        }
    }

    /**
     * Reads the same appKey-filtered orders as deleteOrders but maps them as SeoShopOrderDAO.
     */
    public List<SeoShopOrderDAO> getOrdersByAppKey(String appKey) {
        Query query = new Query(Criteria.where("appKey").is(appKey));
        return mongoTemplate.find(query, SeoShopOrderDAO.class, "orders");
    }

    public void removeSeoShopOrder(int orderId, int shopId) {
        Query query = new Query(Criteria.where("seoShopOrderId").is(orderId).andOperator(Criteria.where("shopId").is(shopId)));
        mongoTemplate.remove(query, SeoShopOrderDAO.class, "orders");
    }
}
