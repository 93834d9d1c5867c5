package com.galririo360.orchard.business.customermodule;

import com.galririo360.orchard.business.BizHelper;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

/**
 * Table user_blocking_list: an app's blocked devices and users (the table MobileDeviceMapper's
 * countBlock reads).
 */
public class UserBlockingListBiz {

    /**
     * True when the app blocks this device or this user name (matched without regard to case).
     */
    public boolean checkUserAndDeviceHadBlocked(String user, String deviceId, String appKey) throws Exception {
        MapSqlParameterSource params = new MapSqlParameterSource()
                .addValue("appKey", appKey)
                .addValue("deviceKey", deviceId)
                .addValue("userName", user);
        Long count = BizHelper.GetJdbcTemplate(null).queryForObject("SELECT count(*) FROM user_blocking_list"
                + " WHERE application_reference_id = :appKey"
                + " AND (device_reference_id = :deviceKey OR lower(user_name) = lower(:userName))", params, Long.class);
        return count != null && count > 0;
    }
}
