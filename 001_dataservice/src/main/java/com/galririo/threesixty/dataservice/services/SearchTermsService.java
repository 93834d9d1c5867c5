/*
 * Records search terms per app key in the searchterms collection and lists them alphabetically,
 * optionally narrowed by a text filter. A term is identified by its app key and text, so saving
 * the same term twice upserts one document instead of adding a duplicate, and null fields of the
 * entity are not written.
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo.threesixty.dataservice.dao.SearchTerm;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.util.List;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("searchtermsservice")
@Transactional
public class SearchTermsService {

	@Resource(name = "mongoTemplate")
	private MongoTemplate mongoTemplate;

	/**
	 * Only non-null keys become $set entries, so an upsert leaves stored values in place where the
	 * entity holds null.
	 */
	public static Update fromDBObjectExcludeNullFields(DBObject object) {
		Update update = new Update();
		for (String key : object.keySet()) {
			Object value = object.get(key);
			if (value != null) {
				update.set(key, value);
			}
		}
		return update;
	}

	public void saveSearchTerm(SearchTerm searchTerm) {
		Query query = Query.query(
				Criteria.where("appKey").is(searchTerm.getAppKey())).addCriteria(
				Criteria.where("term").is(searchTerm.getTerm()));
		DBObject dbDoc = new BasicDBObject();
		mongoTemplate.getConverter().write(searchTerm, dbDoc);
		Update update = fromDBObjectExcludeNullFields(dbDoc);
		mongoTemplate.upsert(query, update, "searchterms");
	}

	public List<SearchTerm> getAllTerms(String appKey) {
		Criteria criteria = Criteria.where("appKey").is(appKey);
		Query q = Query.query(criteria);
		Sort sort = new Sort(Sort.Direction.ASC, "term");
		q.with(sort);
		return mongoTemplate.find(q, SearchTerm.class, "searchterms");
	}

	public List<SearchTerm> getAllTerms(String appKey, String query) {
		Criteria criteria = Criteria.where("appKey").is(appKey);

		// A null or empty filter returns every term of the app key.
		if (query != null && !query.isEmpty()) {
			// Pattern.quote makes the input a literal substring and "i" ignores case: "a.b"
			// matches "XA.BY" but not "axb".
			criteria.and("term").regex(Pattern.quote(query), "i");
		}

		Query q = Query.query(criteria);
		Sort sort = new Sort(Sort.Direction.ASC, "term");

		q.with(sort);

		return mongoTemplate.find(q, SearchTerm.class, "searchterms");
	}

}
