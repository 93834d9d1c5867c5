/*
 * Caches IP lookup results in the ip_stack_caches collection, one document per ip. Saves upsert
 * only non-null fields, and cleanup deletes entries created before a cutoff. ensureIndex rebuilds
 * the ip and createdTime indexes that these paths query on.
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo.threesixty.dataservice.dao.IpStackCacheDAO;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.index.Index;
import org.springframework.data.mongodb.core.index.IndexInfo;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class IpStackCacheService {
	private static final String ip_stack_caches = "ip_stack_caches";
	/**
	 * Names of the indexes this class owns; ensureIndex drops and recreates exactly these.
	 */
	private static final String[] custom_index_list = new String[]{
			"ix_ip_stack_caches_createdTime",
			"ix_ip_stack_caches_ip"
	};

	@Resource(name = "mongoTemplate")
	private MongoTemplate mongoTemplate;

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

	public IpStackCacheDAO save(IpStackCacheDAO item) {
		Query query = new Query(Criteria.where("ip").is(item.getIp()));

		DBObject dbDoc = new BasicDBObject();
		mongoTemplate.getConverter().write(item, dbDoc);
		Update update = fromDBObjectExcludeNullFields(dbDoc);
		// Matching on ip makes repeated saves update the same document and keeps the fields that a
		// partial item leaves null.
		mongoTemplate.upsert(query ,update, ip_stack_caches);
		return item;
	}

	public IpStackCacheDAO get(String ip) {
		Query query = new Query(Criteria.where("ip").is(ip));
		return mongoTemplate.findOne(query, IpStackCacheDAO.class, ip_stack_caches);
	}

	public void cleanup(Date cleanUpDate) {
		// Only strictly older entries are removed; one created exactly at cleanUpDate stays.
		mongoTemplate.remove(Query.query(Criteria.where("createdTime").lt(cleanUpDate)), ip_stack_caches);
	}

	public void ensureIndex() {
		List<IndexInfo> indexInfos = mongoTemplate.indexOps(ip_stack_caches).getIndexInfo();
		if (indexInfos != null && !indexInfos.isEmpty()) {
			for (IndexInfo item : indexInfos) {
				String finalIndexName = item.getName();

				// Names compare case-insensitively. Indexes outside the list, including the
				// default _id index, are left in place.
				if(Arrays.stream(custom_index_list).anyMatch(i -> i.equalsIgnoreCase(finalIndexName))) {
					mongoTemplate.indexOps(ip_stack_caches).dropIndex(finalIndexName);
				}
			}
		}

		// Both indexes are recreated after the drop, so a changed definition takes effect; between
		// the two steps, queries run without them.
		mongoTemplate.indexOps(ip_stack_caches).ensureIndex(new Index().on("ip", Sort.Direction.ASC).named("ix_ip_stack_caches_ip"));
		mongoTemplate.indexOps(ip_stack_caches).ensureIndex(new Index().on("createdTime", Sort.Direction.ASC).named("ix_ip_stack_caches_createdTime"));
	}
}
