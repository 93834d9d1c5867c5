/*
 * Persists app publishing requests in "publishedApps", lists them per app key with the newest
 * dateSent first, and reads or updates one request by its ObjectId string. The ids passed to
 * setAppPublishingRequestStatus and getAppPublishingRequest must be valid ObjectId hex strings, or
 * the ObjectId constructor throws IllegalArgumentException to the caller.
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo.threesixty.dataservice.dao.AppPublishFormDAO;
import com.mongodb.WriteResult;

import java.util.List;

import javax.annotation.Resource;

import org.bson.types.ObjectId;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("apppublishingservice")
@Transactional
public class AppPublishingService {

    @Resource(name = "mongoTemplate")
    private MongoTemplate mongoTemplate;

    public String saveAppPublishingRequest(AppPublishFormDAO appPublishFormDAO) {

        // Insert fills in the generated _id, so the toString below works for new requests as well
        // as for existing ones.
        if (appPublishFormDAO.get_id() == null) {
            mongoTemplate.insert(appPublishFormDAO, "publishedApps");
        } else {
            mongoTemplate.save(appPublishFormDAO, "publishedApps");
        }

        return appPublishFormDAO.get_id().toString();
    }

    public List<AppPublishFormDAO> getAppPublishingRequestsByAppKey(String appKey) {
        Query query = new Query(Criteria.where("appKey").is(appKey)).with(new Sort(Sort.Direction.DESC, "dateSent"));
        return mongoTemplate.find(query, AppPublishFormDAO.class, "publishedApps");
    }

    public boolean setAppPublishingRequestStatus(String requestId, int status) {

        Query query = new Query(Criteria.where("_id").is(new ObjectId(requestId)));
        Update update = Update.update("statusCode", status);
        WriteResult result = mongoTemplate.updateFirst(query, update, "publishedApps");

        // True only when the write reported at least one affected document; updateFirst changes
        // just the first match even if more than one matches.
        return result != null && result.getN() > 0;
    }

    public AppPublishFormDAO getAppPublishingRequest(String requestId) {
        Query query = new Query(Criteria.where("_id").is(new ObjectId(requestId)));
        return mongoTemplate.findOne(query, AppPublishFormDAO.class, "publishedApps");
    }
}
