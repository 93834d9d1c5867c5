/*
 * Stores and reads per-product review rating documents in the reviewRatings MongoDB collection,
 * keyed by shop id, product id and language. Every method uses "en" when IsNullOrEmpty reports the
 * language as empty, so callers that omit it all share the English entry. Saving converts the
 * entity to a document and upserts only its non-null fields, so a partial entity updates a stored
 * rating without blanking the fields it leaves unset.
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo.threesixty.dataservice.dao.seoshop.SeoShopReviewRatingsDAO;
import com.galririo360.common.components.GalriRioHelper;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Service;

@Service("reviewratingservice")
public class ReviewRatingService {

    @Resource(name = "mongoTemplate")
    private MongoTemplate mongoTemplate;

    /**
     * Builds a $set update from each non-null key of the converted document. Null values are
     * skipped, so an upsert never overwrites a stored field with null; for {seoShopId: 4, score:
     * null} only seoShopId is set.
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

    public SeoShopReviewRatingsDAO saveReviewRating(
            SeoShopReviewRatingsDAO reviewRating) {

        // The default is written back onto the caller's object, so the query, the stored document
        // and the returned entity all carry "en".
        if (GalriRioHelper.IsNullOrEmpty(reviewRating.getLang())) {
            reviewRating.setLang("en");
        }

        // Matches on the three key fields; when nothing matches, upsert inserts one document built
        // from these equality values plus the set fields.
        Query query = Query
                .query(Criteria.where("seoShopId").is(
                        reviewRating.getSeoShopId()))
                .addCriteria(
                        Criteria.where("seoShopProductId").is(
                                reviewRating.getSeoShopProductId()))
                .addCriteria(
                        Criteria.where("lang").is(reviewRating.getLang()));
        DBObject dbDoc = new BasicDBObject();
        // The mapping converter fills dbDoc with the entity's fields under their stored names, so
        // the update keys line up with what the read methods query.
        mongoTemplate.getConverter().write(reviewRating, dbDoc);
        Update update = fromDBObjectExcludeNullFields(dbDoc);
        mongoTemplate.upsert(query, update, "reviewRatings");
        return reviewRating;
    }

    /**
     * Removes the rating of one product in one language.
     */
    public void delete(int seoShopId, int seoShopProductId, String lang) {

        if (GalriRioHelper.IsNullOrEmpty(lang)) {
            lang = "en";
        }

        Query query = Query.query(Criteria.where("seoShopId").is(seoShopId))
                .addCriteria(
                        Criteria.where("seoShopProductId").is(seoShopProductId))
                .addCriteria(Criteria.where("lang").is(lang));
        mongoTemplate.remove(query, "reviewRatings");
    }

    /**
     * Removes every product rating of the shop in the given language and leaves other languages
     * alone.
     */
    public void delete(int seoShopId, String lang) {

        if (GalriRioHelper.IsNullOrEmpty(lang)) {
            lang = "en";
        }

        Query query = Query.query(Criteria.where("seoShopId").is(seoShopId))
                .addCriteria(Criteria.where("lang").is(lang));
        mongoTemplate.remove(query, "reviewRatings");
    }

    public SeoShopReviewRatingsDAO getReviewRating(int seoShopId,
            int seoShopProductId, String lang) {

        if (GalriRioHelper.IsNullOrEmpty(lang)) {
            lang = "en";
        }

        Query query = Query.query(Criteria.where("seoShopId").is(seoShopId))
                .addCriteria(
                        Criteria.where("seoShopProductId").is(seoShopProductId))
                .addCriteria(Criteria.where("lang").is(lang));

        // findOne returns null when no rating matches.
        return mongoTemplate.findOne(query, SeoShopReviewRatingsDAO.class,
                "reviewRatings");
    }

    public List<SeoShopReviewRatingsDAO> getReviewRatingList(int seoShopId,
            List<Integer> seoShopProductIds, String lang) {

        if (GalriRioHelper.IsNullOrEmpty(lang)) {
            lang = "en";
        }

        // An empty product id list matches no documents, so the result is then an empty list.
        Query query = Query.query(Criteria.where("seoShopId").is(seoShopId))
                .addCriteria(
                        Criteria.where("seoShopProductId").in(
                                seoShopProductIds))
                .addCriteria(Criteria.where("lang").is(lang));

        return mongoTemplate
                .find(query, SeoShopReviewRatingsDAO.class, "reviewRatings");
    }
}
