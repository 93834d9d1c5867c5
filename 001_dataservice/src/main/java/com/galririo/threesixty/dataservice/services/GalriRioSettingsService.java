/*
 * Reads and upserts named application settings in the GalriRioSettings collection, each identified
 * by appKey, appType and name. A save turns the setting into a Mongo document and sets only its
 * non-null fields, so a partial object leaves the stored values alone. After Spring injects the
 * template, the bean publishes itself through a static accessor for code outside the container.
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo.threesixty.dataservice.dao.GalriRioSettingsDAO;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("jmangosettingsservice")
@Transactional
public class GalriRioSettingsService implements InitializingBean {

    @Resource(name = "mongoTemplate")
    private MongoTemplate mongoTemplate;

    private static GalriRioSettingsService settingsService = null;

    /**
     * Builds one $set per non-null top-level key. Nested objects are set whole, and null keys are
     * skipped rather than unset.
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

    public GalriRioSettingsDAO saveGalririoSettings(GalriRioSettingsDAO setting) {
        // The three identity fields select the document. When none matches, upsert inserts one
        // seeded from these equality fields plus the set values.
        Query query = new Query(Criteria.where("appKey").is(setting.getAppKey())).
                addCriteria(Criteria.where("appType").is(setting.getAppType())).
                addCriteria(Criteria.where("name").is(setting.getName()));

        DBObject dbDoc = new BasicDBObject();
        mongoTemplate.getConverter().write(setting, dbDoc);
        Update update = fromDBObjectExcludeNullFields(dbDoc);
        mongoTemplate.upsert(query ,update, "GalriRioSettings");
        // Returns the argument as given, not the stored document.
        return setting;
    }

    public List<GalriRioSettingsDAO> getAllGalriRioSettings(int status) {
        Query query = new Query(Criteria.where("status").is(status));
        List<GalriRioSettingsDAO> settings = mongoTemplate.find(query, GalriRioSettingsDAO.class, "GalriRioSettings");
        return settings;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Runs once properties are injected; until then getCurrent returns null.
        this.settingsService = this;
    }

    public static GalriRioSettingsService getCurrent() {
        return settingsService;
    }

    public GalriRioSettingsDAO getGalriRioSettings(String appKey, int appType, String settingName) {
        Query query = new Query(Criteria.where("appKey").is(appKey)).
                addCriteria(Criteria.where("appType").is(appType)).
                addCriteria(Criteria.where("name").is(settingName)).
                addCriteria(Criteria.where("status").is(1));

        GalriRioSettingsDAO currentItem = mongoTemplate.findOne(query, GalriRioSettingsDAO.class, "GalriRioSettings");
        return currentItem;
    }

    /**
     * Unlike the lookup above, appType is not filtered. If the same active name exists for several
     * app types, one of them is returned.
     */
    public GalriRioSettingsDAO getGalriRioSettingsByName(String appKey, String settingName) {
        Query query = new Query(Criteria.where("appKey").is(appKey)).
                addCriteria(Criteria.where("name").is(settingName)).
                addCriteria(Criteria.where("status").is(1));

        GalriRioSettingsDAO currentItem = mongoTemplate.findOne(query, GalriRioSettingsDAO.class, "GalriRioSettings");
        return currentItem;
    }
}
