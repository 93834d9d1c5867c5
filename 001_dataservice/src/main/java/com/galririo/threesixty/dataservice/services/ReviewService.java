/*
 * Keeps individual product reviews in the reviews collection, each identified by shop, product,
 * review id and language, with "en" used whenever the language is reported empty. Saving upserts
 * only non-null fields, so an existing review keeps stored values that its entity leaves null.
 * Reads either fetch one review or list reviews, and the list methods return only documents whose
 * isVisible is true.
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo.threesixty.dataservice.dao.seoshop.SeoShopReviewDAO;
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

@Service("reviewservice")
public class ReviewService {

	@Resource(name = "mongoTemplate")
	private MongoTemplate mongoTemplate;

	/**
	 * Turns each non-null key of the converted document into a $set entry; null keys are left out
	 * so they cannot clear stored values.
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

	public SeoShopReviewDAO saveReview(SeoShopReviewDAO review) {

		// Writing the default back onto the review keeps the query, the stored document and the
		// return value consistent.
		if (GalriRioHelper.IsNullOrEmpty(review.getLang())) {
			review.setLang("en");
		}

		// All four key fields must match; otherwise upsert inserts a new review that combines
		// these values with the set fields.
		Query query = Query.query(
				Criteria.where("seoShopId").is(review.getSeoShopId()))
				.addCriteria(
						Criteria.where("seoShopProductId").is(
								review.getSeoShopProductId()))
				.addCriteria(
						Criteria.where("seoShopReviewId").is(
								review.getSeoShopReviewId()))
				.addCriteria(Criteria.where("lang").is(review.getLang()));
		DBObject dbDoc = new BasicDBObject();
		mongoTemplate.getConverter().write(review, dbDoc);
		Update update = fromDBObjectExcludeNullFields(dbDoc);
		mongoTemplate.upsert(query, update, "reviews");
		return review;
	}

	/**
	 * Deletes a single review identified by all four key fields.
	 */
	public void delete(int seoShopId, int seoShopProductId, int reviewId,
			String lang) {

		if (GalriRioHelper.IsNullOrEmpty(lang)) {
			lang = "en";
		}

		Query query = Query.query(Criteria.where("seoShopId").is(seoShopId))
				.addCriteria(
						Criteria.where("seoShopProductId").is(seoShopProductId))
				.addCriteria(Criteria.where("seoShopReviewId").is(reviewId))
				.addCriteria(Criteria.where("lang").is(lang));
		mongoTemplate.remove(query, "reviews");
	}

	/**
	 * Deletes every review of the shop in that language, visible or not, across all products.
	 */
	public void delete(int seoShopId, String lang) {

		if (GalriRioHelper.IsNullOrEmpty(lang)) {
			lang = "en";
		}

		Query query = Query.query(Criteria.where("seoShopId").is(seoShopId))
				.addCriteria(Criteria.where("lang").is(lang));
		mongoTemplate.remove(query, "reviews");
	}

	public List<SeoShopReviewDAO> getVisibleReviews(int seoShopId,
			int seoShopProductId, String lang) {

		if (GalriRioHelper.IsNullOrEmpty(lang)) {
			lang = "en";
		}

		// Hidden reviews are excluded here, and also in getReviews.
		Query query = Query.query(Criteria.where("seoShopId").is(seoShopId))
				.addCriteria(
						Criteria.where("seoShopProductId").is(seoShopProductId))
				.addCriteria(Criteria.where("lang").is(lang))
				.addCriteria(Criteria.where("isVisible").is(true));
		List<SeoShopReviewDAO> reviews = mongoTemplate.find(query,
				SeoShopReviewDAO.class, "reviews");

		return reviews;
	}

	/**
	 * The product id is not part of this lookup; findOne yields the first match for shop, review
	 * id and language, or null.
	 */
	public SeoShopReviewDAO getReview(int seoShopId, int reviewId, String lang) {

		if (GalriRioHelper.IsNullOrEmpty(lang)) {
			lang = "en";
		}

		Query query = Query.query(Criteria.where("seoShopId").is(seoShopId))
				.addCriteria(Criteria.where("seoShopReviewId").is(reviewId))
				.addCriteria(Criteria.where("lang").is(lang));

		return mongoTemplate.findOne(query, SeoShopReviewDAO.class, "reviews");
	}

	public List<SeoShopReviewDAO> getReviews(int seoShopId, String lang) {

		if (GalriRioHelper.IsNullOrEmpty(lang)) {
			lang = "en";
		}

		// Lists the visible reviews of every product of the shop in that language.
		Query query = Query.query(Criteria.where("seoShopId").is(seoShopId))
				.addCriteria(Criteria.where("lang").is(lang))
				.addCriteria(Criteria.where("isVisible").is(true));

		return mongoTemplate.find(query, SeoShopReviewDAO.class, "reviews");
	}
}
