/*
 * Reads Firebase settings from firebase_setting through one shared SELECT of sender_id and
 * server_key, which BizHelper's row mapper maps onto FirebaseSetting.
 */
package com.galririo360.orchard.business.pushmessagingmodule;

import com.galririo360.orchard.business.BizHelper;
import com.galririo360.orchard.components.pushmessagingmodule.FirebaseSetting;

import java.util.List;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

/**
 * Table firebase_setting: Firebase server keys by sender id.
 */
public class FirebaseSettingBiz {

    private static final String SELECT = "SELECT sender_id, server_key FROM firebase_setting";

    /**
     * The setting of this sender id, or null.
     */
    public FirebaseSetting getFirebaseBySenderId(String senderId) throws Exception {
        // With LIMIT 1 and no ORDER BY, the database picks which row comes back when several rows
        // share a sender id.
        return BizHelper.First(BizHelper.GetJdbcTemplate(null).query(SELECT + " WHERE sender_id = :senderId LIMIT 1",
                new MapSqlParameterSource("senderId", senderId), BizHelper.RowMapper(FirebaseSetting.class)));
    }

    public List<FirebaseSetting> getListFireBaseSetting() throws Exception {
        // Returns every row, sorted by sender id.
        return BizHelper.GetJdbcTemplate(null).query(SELECT + " ORDER BY sender_id", new MapSqlParameterSource(),
                BizHelper.RowMapper(FirebaseSetting.class));
    }
}
