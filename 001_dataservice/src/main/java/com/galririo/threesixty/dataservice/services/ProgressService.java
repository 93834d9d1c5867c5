/*
 * Keeps one progress document per reference and type pair. Writes use an upsert that sets only the
 * non-null fields of the given Progress, so missing values keep what is already stored.
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo.threesixty.dataservice.dao.Progress;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.util.Set;

import javax.annotation.Resource;

import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("progressService")
@Transactional
public class ProgressService {

    @Resource(name = "mongoTemplate")
    private MongoTemplate mongoTemplate;

    /**
     * Builds a $set for each non-null top-level field; a nested document is set whole, not merged.
     */
    private static Update fromDBObjectExcludeNullFields(DBObject object) {
        Update update = new Update();
        Set<String> keys = object.keySet();

        for (String key : keys) {
            Object value = object.get(key);
            if (value != null)
                update.set(key, value);
        }
        return update;
    }

    public void save(Progress p) {
        if (p != null) {
            final DBObject dbDoc = new BasicDBObject();
            // Going through the template's converter applies the entity's field mapping, so the
            // $set keys use the stored field names.
            mongoTemplate.getConverter().write(p, dbDoc);
            Update update = fromDBObjectExcludeNullFields(dbDoc);

            Query query = Query.query(new Criteria().andOperator(Criteria.where("reference").is(p.getReference()),
                    Criteria.where("type").is(p.getType())));
            // When no document matches, upsert creates one from the reference and type equality
            // conditions plus the set fields.
            mongoTemplate.upsert(query, update, "progress");
        }
    }

    public Progress get(Progress p) {
        if (p != null) {
            Query query = Query.query(new Criteria().andOperator(Criteria.where("reference").is(p.getReference()),
                    Criteria.where("type").is(p.getType())));
            // Without a collection name, findOne uses the collection mapped for Progress, while
            // save writes to "progress" by name.
            return mongoTemplate.findOne(query, Progress.class);
        }
        return null;
    }
}
