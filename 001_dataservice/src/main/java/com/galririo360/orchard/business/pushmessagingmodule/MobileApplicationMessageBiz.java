package com.galririo360.orchard.business.pushmessagingmodule;

import com.galririo360.common.components.BaseUser;
import com.galririo360.orchard.business.BizHelper;
import com.galririo360.orchard.components.pushmessagingmodule.MobileApplicationMessage;

import java.util.UUID;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

/**
 * Push messages of table mobile_application_message (the table MobileMessageMapper reads), with
 * their translations in mobile_application_message_translation.
 */
public class MobileApplicationMessageBiz {

    /**
     * The message of this id, or null; its title and message are the translation into language when
     * the message has one.
     */
    public MobileApplicationMessage MobileApplicationMessage_Get(BaseUser user, UUID uniqueId, String language)
            throws Exception {
        MapSqlParameterSource params = new MapSqlParameterSource()
                .addValue("uniqueId", uniqueId)
                .addValue("language", language == null ? "" : language);
        return BizHelper.First(BizHelper.GetJdbcTemplate(null).query("SELECT m.unique_id,"
                + " m.application_reference_id, coalesce(t.title, m.title) AS title,"
                + " coalesce(t.message, m.message) AS message, m.created_date FROM mobile_application_message m"
                + " LEFT JOIN mobile_application_message_translation t ON t.message_id = m.unique_id"
                + " AND lower(t.language) = lower(:language) WHERE m.unique_id = :uniqueId",
                params, BizHelper.RowMapper(MobileApplicationMessage.class)));
    }
}
