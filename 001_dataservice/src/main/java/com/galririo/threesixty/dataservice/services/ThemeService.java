/*
 * Stores app themes in the themes collection and finds them by id, app key or username. Create and
 * update go through insert and save, while removal by id parses the id as an ObjectId. The update
 * and remove methods report failure as false instead of throwing.
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo.threesixty.dataservice.dao.theme.AppThemeDAO;

import java.util.List;

import javax.annotation.Resource;

import org.bson.types.ObjectId;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("themeservice")
@Transactional
public class ThemeService {

    @Resource(name = "mongoTemplate")
    private MongoTemplate mongoTemplate;

    public String createTheme(AppThemeDAO theme) {
        mongoTemplate.insert(theme, "themes");
        // insert assigns a generated id to the entity when it has none, so the returned string is
        // the new document's id.
        return theme.get_id().toString();
    }

    public boolean updateTheme(AppThemeDAO theme) {
        try {
            // save replaces the document with the same id or inserts it when absent; any exception
            // becomes false.
            mongoTemplate.save(theme, "themes");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean removeTheme(String themeId) {
        try {
            // A themeId that is not a valid ObjectId hex string makes the constructor throw, which
            // the catch turns into false; removing an id that matches nothing still returns true.
            Query query = Query.query(Criteria.where("_id").is(
                    new ObjectId(themeId)));
            mongoTemplate.remove(query, "themes");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public AppThemeDAO getThemebyId(String themeId) {
        return mongoTemplate.findById(themeId, AppThemeDAO.class, "themes");
    }

    public List<AppThemeDAO> getThemeByAppKey(String appKey) {

        Query query = Query.query(Criteria.where("appKey").is(appKey));
        return mongoTemplate.find(query, AppThemeDAO.class, "themes");
    }

    public List<AppThemeDAO> getThemeByUsername(String username, String appKey) {

        // Both username and appKey must match.
        Query query = Query.query(Criteria.where("username").is(username)
                .andOperator(Criteria.where("appKey").is(appKey)));
        return mongoTemplate.find(query, AppThemeDAO.class, "themes");
    }

    public List<AppThemeDAO> getThemeByUsername(String username) {

        Query query = Query.query(Criteria.where("username").is(username));
        return mongoTemplate.find(query, AppThemeDAO.class, "themes");
    }

    /**
     * Removes every theme of the app key.
     */
    public void deleteThemes(String appKey) {
        Query query = Query.query(Criteria.where("appKey").is(appKey));
        mongoTemplate.remove(query, "themes");
    }
}
