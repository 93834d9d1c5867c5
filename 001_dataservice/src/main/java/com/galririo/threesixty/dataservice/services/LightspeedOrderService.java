/*
 * Reports daily paid-order totals for one app from the orders collection in a single aggregation.
 * It filters the orders, cuts each payment date to its day, then groups by that day. Each
 * resulting row is mapped onto SeoShopOrderReportDAO.
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo.threesixty.dataservice.dao.seoshop.SeoShopOrderReportDAO;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.aggregation.Aggregation;
import org.springframework.data.mongodb.core.aggregation.AggregationOperation;
import org.springframework.data.mongodb.core.aggregation.AggregationResults;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("lightspeedOrderService")
@Transactional
public class LightspeedOrderService {
    /**
     * Matched against paymentStatus, so only orders whose stored status equals this exact string
     * are counted.
     */
    public final String ORDER_PAYMENT_STATUS_PAID = "paid";

    @Resource(name = "mongoTemplate")
    private MongoTemplate mongoTemplate;

    /**
     * startDate is compared with paymentDate as a string using gte, so both must share one text
     * format for the range to hold. A paymentDate that starts with year-month-day groups by
     * calendar day.
     */
    public List<SeoShopOrderReportDAO> getOrderReports(String appKey, String startDate) {
        // Paid orders since startDate, grouped per day (first 10 chars of paymentDate) with count and revenue
        Aggregation agg = Aggregation.newAggregation(new AggregationOperation[]{
                Aggregation.match(Criteria.where("appKey").is(appKey)
                        .and("paymentDate").gte(startDate)
                        .and("paymentStatus").is(ORDER_PAYMENT_STATUS_PAID)),
                Aggregation.project().andExpression("substr(paymentDate, 0, 10)").as("createdDate")
                        .andExpression("totalPrice").as("totalPrice"),
                Aggregation.group("createdDate")
                        .count().as("countInDay").sum("totalPrice").as("revenueInDay")});

        // The group key ends up in each row's _id. countInDay holds the number of orders and
        // revenueInDay the summed totalPrice.
        AggregationResults<SeoShopOrderReportDAO> groupResults
                = mongoTemplate.aggregate(agg, "orders", SeoShopOrderReportDAO.class);
        return groupResults.getMappedResults();
    }
}
