/*
 * Reads and writes rows of mobile_application_user through named-parameter SQL built from shared
 * constants. COLUMNS fixes the column list that both SELECT and the INSERT use. BY_USER limits the
 * single-user lookup and the per-user updates to one app and a user name compared in lower case.
 * Reads map rows onto MobileApplicationUser with BizHelper's row mapper, and writes bind bean
 * properties by name, so each :name placeholder must match a MobileApplicationUser property.
 * Deletes change status rather than remove rows, so readers filter by status.
 */
package com.galririo360.orchard.business.customermodule;

import com.galririo360.common.components.BaseUser;
import com.galririo360.common.components.IUseGalriRioDataConnection;
import com.galririo360.orchard.business.BizHelper;
import com.galririo360.orchard.components.customermodule.MobileApplicationUser;

import java.util.Date;
import java.util.List;

import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

/**
 * User rows of table mobile_application_user, one per user name (matched without regard to case)
 * and app key. Deleting sets the status the caller put on the user.
 */
public class MobileApplicationUserBiz {

    /**
     * The class keeps no state beyond static constants, so the one instance that getCurrent
     * returns can serve every caller.
     */
    private static final MobileApplicationUserBiz current = new MobileApplicationUserBiz();

    /**
     * Create binds one placeholder per column in this same order, so adding a column means
     * changing this list, the INSERT placeholders and MobileApplicationUser.
     */
    private static final String COLUMNS = "unique_id, application_reference_id, user_name, password, display_name,"
            + " email, first_name, last_name, phone_number, type, status, birthday, last_notification_id,"
            + " last_device_reference_id, created_date, created_time, created_user, last_updated_time,"
            + " last_updated_user";

    private static final String SELECT = "SELECT " + COLUMNS + " FROM mobile_application_user";

    /**
     * lower() on both sides makes "Alice" and "alice" the same user, so an update through this
     * clause changes every row of the app whose name matches in any case.
     */
    private static final String BY_USER = " WHERE lower(user_name) = lower(:userName)"
            + " AND application_reference_id = :applicationReferenceId";

    public static MobileApplicationUserBiz getCurrent() {
        return current;
    }

    /**
     * The user of this name and app whose status is in the filter's list (e.g. "1;2;"), or null.
     */
    public MobileApplicationUser MobileApplicationUser_GetByUsernameAndAppRef(BaseUser user,
            MobileApplicationUser filter) throws Exception {
        MapSqlParameterSource params = new MapSqlParameterSource()
                .addValue("userName", filter.getUserName())
                .addValue("applicationReferenceId", filter.getApplicationReferenceId());
        String sql = SELECT + BY_USER;
        // If the filter's statusStr yields no numbers, no status condition is added, and a user of
        // any status, Deleted (4) included, can be returned.
        List<Integer> statuses = BizHelper.SplitIntList(filter.getStatusStr());
        if (!statuses.isEmpty()) {
            // NamedParameterJdbcTemplate expands the list into one placeholder per element, so [1,
            // 2] becomes IN (?, ?).
            sql += " AND status IN (:statuses)";
            params.addValue("statuses", statuses);
        }
        // When several rows match, ORDER BY created_time with LIMIT 1 keeps the oldest, and First
        // then takes that row from the result list.
        return BizHelper.First(BizHelper.GetJdbcTemplate(null).query(sql + " ORDER BY created_time LIMIT 1",
                params, BizHelper.RowMapper(MobileApplicationUser.class)));
    }

    /**
     * The app's users with this status.
     */
    public List<MobileApplicationUser> MobileApplicationUser_GetList(BaseUser user, MobileApplicationUser filter,
            int status, IUseGalriRioDataConnection dataConnection) throws Exception {
        MapSqlParameterSource params = new MapSqlParameterSource()
                .addValue("applicationReferenceId", filter.getApplicationReferenceId())
                .addValue("status", status);
        return BizHelper.GetJdbcTemplate(dataConnection).query(SELECT
                + " WHERE application_reference_id = :applicationReferenceId AND status = :status ORDER BY created_time",
                params, BizHelper.RowMapper(MobileApplicationUser.class));
    }

    /**
     * Counts the users of the listed apps ("a;b;") whose status is listed ("1;2;").
     */
    public long MobileApplicationUser_CountUsersForApps(BaseUser user, String appKeys, String statusStr)
            throws Exception {
        List<String> apps = BizHelper.SplitList(appKeys);
        List<Integer> statuses = BizHelper.SplitIntList(statusStr);
        // Returning early avoids building IN () from an empty list, which is not valid SQL; for
        // example, appKeys "a;b;" with statusStr "" gives 0 without running a query.
        if (apps.isEmpty() || statuses.isEmpty()) {
            return 0;
        }
        MapSqlParameterSource params = new MapSqlParameterSource()
                .addValue("apps", apps)
                .addValue("statuses", statuses);
        Long count = BizHelper.GetJdbcTemplate(null).queryForObject("SELECT count(*) FROM mobile_application_user"
                + " WHERE application_reference_id IN (:apps) AND status IN (:statuses)", params, Long.class);
        // count(*) yields one row, but the result comes back as a boxed Long, and the check keeps
        // a null from throwing on unboxing.
        return count == null ? 0 : count;
    }

    public void MobileApplicationUser_Create(BaseUser user, MobileApplicationUser applicationUser,
            IUseGalriRioDataConnection dataConnection) throws Exception {
        // Every column comes from the bean, so no table defaults apply: uniqueId and the created
        // fields are stored as the caller set them, null properties are written as null, and an
        // unset status writes Activated (1).
        BizHelper.GetJdbcTemplate(dataConnection).update("INSERT INTO mobile_application_user (" + COLUMNS
                + ") VALUES (:uniqueId, :applicationReferenceId, :userName, :password, :displayName, :email,"
                + " :firstName, :lastName, :phoneNumber, :type, :status, :birthday, :lastNotificationId,"
                + " :lastDeviceReferenceId, :createdDate, :createdTime, :createdUser, :lastUpdatedTime,"
                + " :lastUpdatedUser)", new BeanPropertySqlParameterSource(applicationUser));
    }

    /**
     * Writes profile, type, status and last device onto the row of this user name and app; the
     * password only changes through MobileApplicationUser_ChangePassByUsernameAndAppRef.
     */
    public void MobileApplicationUser_UpdateByUsernameAndAppRef(BaseUser user, MobileApplicationUser applicationUser,
            IUseGalriRioDataConnection dataConnection) throws Exception {
        BeanPropertySqlParameterSource params = new BeanPropertySqlParameterSource(applicationUser);
        // Password, birthday and the created fields stay as they are, and last_updated_time takes
        // the database's now(). Status is written from the bean too, so a bean whose status was
        // never set writes Activated (1) over the stored status.
        BizHelper.GetJdbcTemplate(dataConnection).update("UPDATE mobile_application_user SET"
                + " display_name = :displayName, email = :email, first_name = :firstName, last_name = :lastName,"
                + " phone_number = :phoneNumber, type = :type, status = :status,"
                + " last_notification_id = :lastNotificationId, last_device_reference_id = :lastDeviceReferenceId,"
                + " last_updated_time = now(), last_updated_user = :lastUpdatedUser" + BY_USER, params);
    }

    public void MobileApplicationUser_ChangePassByUsernameAndAppRef(BaseUser user,
            MobileApplicationUser applicationUser, IUseGalriRioDataConnection dataConnection) throws Exception {
        // Only the password and the update time change, and the bean's password text is stored as
        // given.
        BizHelper.GetJdbcTemplate(dataConnection).update("UPDATE mobile_application_user SET password = :password,"
                + " last_updated_time = now()" + BY_USER, new BeanPropertySqlParameterSource(applicationUser));
    }

    /**
     * Sets the user's status (the callers pass Deleted) on the row of this user name and app.
     */
    public void MobileApplicationUser_Delete(BaseUser user, MobileApplicationUser applicationUser,
            IUseGalriRioDataConnection dataConnection) throws Exception {
        // Status comes from the bean, so a caller that does not set Deleted writes the bean's
        // default, Activated (1).
        BizHelper.GetJdbcTemplate(dataConnection).update("UPDATE mobile_application_user SET status = :status,"
                + " last_updated_time = now()" + BY_USER, new BeanPropertySqlParameterSource(applicationUser));
    }

    /**
     * Sets the given status (the callers pass Deleted) on every user of the app.
     */
    public void MobileApplicationUser_DeleteByAppKey(BaseUser user, MobileApplicationUser applicationUser,
            IUseGalriRioDataConnection dataConnection) throws Exception {
        // Rows are matched on application_reference_id alone, so every user of the app gets the
        // status, whatever its name or current status.
        BizHelper.GetJdbcTemplate(dataConnection).update("UPDATE mobile_application_user SET status = :status,"
                + " last_updated_time = now() WHERE application_reference_id = :applicationReferenceId",
                new BeanPropertySqlParameterSource(applicationUser));
    }

    public void updateLastDeviceUseByUser(String userName, String applicationReferenceId, String deviceKey)
            throws Exception {
        MapSqlParameterSource params = new MapSqlParameterSource()
                .addValue("userName", userName)
                .addValue("applicationReferenceId", applicationReferenceId)
                .addValue("deviceKey", deviceKey)
                .addValue("now", new Date());
        // Here last_updated_time comes from the application's clock through new Date(), while the
        // other updates use the database's now().
        BizHelper.GetJdbcTemplate(null).update("UPDATE mobile_application_user SET last_device_reference_id = :deviceKey,"
                + " last_updated_time = :now" + BY_USER, params);
    }
}
