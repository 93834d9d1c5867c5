/*
 * Stores payment transactions in the transactions collection and looks them up by id, order, short
 * reference, provider reference or hash key. Two lookups restrict results to one fixed provider
 * name, and the hash key lookup returns the newest matching transaction that has a customer id.
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo.threesixty.dataservice.dao.Transaction;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("transactionservice")
@Transactional
public class TransactionService {

    @Resource(name = "mongoTemplate")
    private MongoTemplate mongoTemplate;

    public Transaction createTransaction(Transaction transaction) {
        mongoTemplate.insert(transaction, "transactions");
        // Returns the same instance, whose id insert fills in when it was empty.
        return transaction;
    }

    public void updateTransaction(Transaction transaction) {
        // save inserts when the id is absent and otherwise replaces the whole stored document.
        mongoTemplate.save(transaction, "transactions");
    }

    public Transaction getTransactionById(String id) {
        return mongoTemplate.findById(id, Transaction.class, "transactions");
    }

    public Transaction getBraintreeTransaction(String transactionId) {

        // Matches the provider's reference together with the fixed provider name, so the same
        // reference under another provider is not returned.
        Query query = Query.query(Criteria.where("pspReference").is(
                transactionId).andOperator(
                Criteria.where("providerName").is("Braintree")));
        return mongoTemplate.findOne(query, Transaction.class, "transactions");
    }

    public List<Transaction> getListTransactionByOrderId(String orderId) {
        // May return several transactions for one order, or an empty list.
        Query query = Query.query(Criteria.where("orderId").is(orderId));
        return mongoTemplate.find(query, Transaction.class, "transactions");
    }

    public Transaction getTransactionByShortRef(String shortReference) {
        Query query = Query.query(Criteria.where("shortReference").is(
                shortReference));
        return mongoTemplate.findOne(query, Transaction.class, "transactions");
    }

    public Transaction getBraintreeByHashKey(String hashKey) {

        // exists(true) plus ne(null) keeps only transactions whose customerId is present and not
        // null.
        Query query = new Query(new Criteria().andOperator(Criteria.where(
                "hashKey").is(hashKey),
                Criteria.where("providerName").is("Braintree"),
                Criteria.where("customerId").exists(true),
                Criteria.where("customerId").ne(null)));

        // Sorting newest first by createdTime and limiting to one makes findOne return the most
        // recent match; for times 100 and 200 it returns the one at 200.
        query = query.with(new Sort(Sort.Direction.DESC, "createdTime"))
                .limit(1);

        return mongoTemplate.findOne(query, Transaction.class, "transactions");
    }
}
