/*
 * Writes Adyen payment records and terminal order details into two separate MongoDB collections.
 * Both methods only insert, never update or read, so saving an object whose _id already exists
 * fails with a duplicate-key error.
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo.threesixty.dataservice.dao.AdyenPaymentDao;
import com.galririo.threesixty.dataservice.dao.appdata.AdyenTerminalPaymentDetailsDAO;

import javax.annotation.Resource;

import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("adyenterminalpayment")
@Transactional
public class AdyenTerminalPaymentService {

    @Resource(name = "mongoTemplate")
    private MongoTemplate mongoTemplate;

    public void saveAdyenPayment(AdyenPaymentDao adyenPaymentDao) {
        mongoTemplate.insert(adyenPaymentDao, "adyenpayments");
    }

    public void saveOrderWithAdyenTerminal(AdyenTerminalPaymentDetailsDAO paymentDetailsDAO) {
        mongoTemplate.insert(paymentDetailsDAO, "adyenterminalorders");
    }
}
