/*
 * Reads and writes device rows with named-parameter SQL through BizHelper. Every query starts from
 * SELECT, whose WHERE 1 = 1 lets the where helper and fixed conditions append AND clauses. Queries
 * are ordered by created_time, so single-row lookups return the oldest match. Inserts and updates
 * bind a MobileApplicationDevice bean by property name, so its getters must match every :name in
 * the statements. Single-row lookups run on a data-source connection of their own. List, create,
 * update and delete calls instead run on the connection the caller passes, when there is one.
 */
package com.galririo360.orchard.business.customermodule;

import com.galririo360.common.components.BaseUser;
import com.galririo360.common.components.GalriRioHelper;
import com.galririo360.common.components.IUseGalriRioDataConnection;
import com.galririo360.orchard.business.BizHelper;
import com.galririo360.orchard.components.customermodule.MobileApplicationDevice;

import java.util.List;

import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

/**
 * Device rows of table mobile_application_device, one per device key and app key; the same rows
 * MobileDeviceMapper writes. Deleting sets the status the caller put on the device.
 */
public class MobileApplicationDeviceBiz {

    /**
     * The INSERT lists its values in this same order, so adding a column needs a matching
     * :parameter at the same position there. SELECT reads the same list.
     */
    private static final String COLUMNS = "unique_id, application_reference_id, reference_id, finger_print_code,"
            + " notification_id, manufacturer, model, operating_system, operating_system_version,"
            + " current_application_user_name, status, notification_status, created_date, created_time, created_user,"
            + " last_updated_time, last_updated_user, software_id, mobile_app_version, firebase_sender_id,"
            + " firebase_server_key, os_type";

    /**
     * WHERE 1 = 1 lets every added condition begin with AND, even when the where helper adds none.
     */
    private static final String SELECT = "SELECT " + COLUMNS + " FROM mobile_application_device WHERE 1 = 1";

    /**
     * Both updates use this list. It leaves unique_id, application_reference_id, reference_id and
     * the created_* columns unchanged; only MobileApplicationDevice_Update adds reference_id.
     */
    private static final String SET_FIELDS = " finger_print_code = :fingerPrintCode, notification_id = :notificationId,"
            + " manufacturer = :manufacturer, model = :model, operating_system = :operatingSystem,"
            + " operating_system_version = :operatingSystemVersion,"
            + " current_application_user_name = :currentApplicationUserName, status = :status,"
            + " notification_status = :notificationStatus, last_updated_time = :lastUpdatedTime,"
            + " last_updated_user = :lastUpdatedUser, software_id = :softwareId, mobile_app_version = :mobileAppVersion,"
            + " firebase_sender_id = :firebaseSenderId, firebase_server_key = :firebaseServerKey, os_type = :osType";

    /**
     * Adds the filter's device key (else its app key) and status list (e.g. "1;2;") to the query,
     * each only when set, so a device key lists every app of the device.
     */
    private static String where(MobileApplicationDevice filter, MapSqlParameterSource params) {
        StringBuilder sql = new StringBuilder();
        // The device key takes precedence: when both keys are set, only reference_id is tested.
        // When neither is set, no key condition is added and every device matches.
        if (!GalriRioHelper.IsNullOrEmpty(filter.getReferenceId())) {
            sql.append(" AND reference_id = :referenceId");
            params.addValue("referenceId", filter.getReferenceId());
        } else if (!GalriRioHelper.IsNullOrEmpty(filter.getApplicationReferenceId())) {
            sql.append(" AND application_reference_id = :applicationReferenceId");
            params.addValue("applicationReferenceId", filter.getApplicationReferenceId());
        }
        // "1;2;" becomes status IN (1, 2), since NamedParameterJdbcTemplate expands the list
        // parameter. A null or empty string adds nothing.
        List<Integer> statuses = BizHelper.SplitIntList(filter.getStatusStr());
        if (!statuses.isEmpty()) {
            sql.append(" AND status IN (:statuses)");
            params.addValue("statuses", statuses);
        }
        return sql.toString();
    }

    /**
     * The oldest row matching fingerprint, app key and software id, or null. A null argument
     * matches no row, because SQL = never matches NULL.
     */
    public MobileApplicationDevice getByFingerCodeAndAppRefAndSoftwareId(BaseUser user, String fingerPrintCode,
            String applicationReferenceId, String softwareId) throws Exception {
        MapSqlParameterSource params = new MapSqlParameterSource()
                .addValue("fingerPrintCode", fingerPrintCode)
                .addValue("applicationReferenceId", applicationReferenceId)
                .addValue("softwareId", softwareId);
        return BizHelper.First(BizHelper.GetJdbcTemplate(null).query(SELECT + " AND finger_print_code = :fingerPrintCode"
                + " AND application_reference_id = :applicationReferenceId AND software_id = :softwareId"
                + " ORDER BY created_time LIMIT 1", params, BizHelper.RowMapper(MobileApplicationDevice.class)));
    }

    /**
     * The oldest row with the filter's device key and status.
     */
    public MobileApplicationDevice MobileApplicationDevice_GetByDeviceKey(BaseUser user, MobileApplicationDevice filter)
            throws Exception {
        // where fills params while it builds the clause. With an empty filter, this returns the
        // oldest device row of the whole table.
        MapSqlParameterSource params = new MapSqlParameterSource();
        return BizHelper.First(BizHelper.GetJdbcTemplate(null).query(SELECT + where(filter, params)
                + " ORDER BY created_time LIMIT 1", params, BizHelper.RowMapper(MobileApplicationDevice.class)));
    }

    public MobileApplicationDevice MobileApplicationDevice_GetByDeviceKeyAndAppKey(BaseUser user,
            MobileApplicationDevice filter) throws Exception {
        // Unlike the where helper, both keys are bound unconditionally here, so a null key makes
        // the query match nothing.
        MapSqlParameterSource params = new MapSqlParameterSource()
                .addValue("referenceId", filter.getReferenceId())
                .addValue("applicationReferenceId", filter.getApplicationReferenceId());
        // A fresh filter given only the status list, so where adds just the status clause; the key
        // conditions are already written above.
        MobileApplicationDevice statusFilter = new MobileApplicationDevice();
        statusFilter.setStatusStr(filter.getStatusStr());
        return BizHelper.First(BizHelper.GetJdbcTemplate(null).query(SELECT + " AND reference_id = :referenceId"
                + " AND application_reference_id = :applicationReferenceId" + where(statusFilter, params)
                + " ORDER BY created_time LIMIT 1", params, BizHelper.RowMapper(MobileApplicationDevice.class)));
    }

    public List<MobileApplicationDevice> MobileApplicationDevice_GetListByDeviceKey(BaseUser user,
            MobileApplicationDevice filter, IUseGalriRioDataConnection dataConnection) throws Exception {
        MapSqlParameterSource params = new MapSqlParameterSource();
        return BizHelper.GetJdbcTemplate(dataConnection).query(SELECT + where(filter, params)
                + " ORDER BY created_time", params, BizHelper.RowMapper(MobileApplicationDevice.class));
    }

    public void MobileApplicationDevice_Create(BaseUser user, MobileApplicationDevice device,
            IUseGalriRioDataConnection dataConnection) throws Exception {
        // Every column is bound from the bean property of the same camel-case name, including
        // uniqueId, createdDate and createdTime. No value is generated here.
        BizHelper.GetJdbcTemplate(dataConnection).update("INSERT INTO mobile_application_device (" + COLUMNS
                + ") VALUES (:uniqueId, :applicationReferenceId, :referenceId, :fingerPrintCode, :notificationId,"
                + " :manufacturer, :model, :operatingSystem, :operatingSystemVersion, :currentApplicationUserName,"
                + " :status, :notificationStatus, :createdDate, :createdTime, :createdUser, :lastUpdatedTime,"
                + " :lastUpdatedUser, :softwareId, :mobileAppVersion, :firebaseSenderId, :firebaseServerKey, :osType)",
                new BeanPropertySqlParameterSource(device));
    }

    /**
     * Writes the device back onto its own row (by uniqueId).
     */
    public void MobileApplicationDevice_Update(BaseUser user, MobileApplicationDevice device,
            IUseGalriRioDataConnection dataConnection) throws Exception {
        // Matches by unique_id, so it can also move the row to another device key through
        // reference_id. application_reference_id and the created fields stay as they are.
        BizHelper.GetJdbcTemplate(dataConnection).update("UPDATE mobile_application_device SET" + SET_FIELDS
                + ", reference_id = :referenceId WHERE unique_id = :uniqueId", new BeanPropertySqlParameterSource(device));
    }

    /**
     * Writes the device onto the row of its device key and app key.
     */
    public void MobileApplicationDevice_UpdateByDeviceKey(BaseUser user, MobileApplicationDevice device,
            IUseGalriRioDataConnection dataConnection) throws Exception {
        // Matches by device key and app key and updates every row with that pair; neither key
        // column changes.
        BizHelper.GetJdbcTemplate(dataConnection).update("UPDATE mobile_application_device SET" + SET_FIELDS
                + " WHERE reference_id = :referenceId AND application_reference_id = :applicationReferenceId",
                new BeanPropertySqlParameterSource(device));
    }

    /**
     * Sets the device's status (the callers pass Deleted) on the row of its device key and app key.
     */
    public void MobileApplicationDevice_DeleteByDeviceAndAppRef(BaseUser user, MobileApplicationDevice device,
            IUseGalriRioDataConnection dataConnection) throws Exception {
        // Only status and the audit fields change, and the row stays in the table. lastUpdatedTime
        // is the current time, and a null user leaves last_updated_user NULL.
        MapSqlParameterSource params = new MapSqlParameterSource()
                .addValue("status", device.getStatus())
                .addValue("lastUpdatedTime", new java.util.Date())
                .addValue("lastUpdatedUser", user == null ? null : user.getUserName())
                .addValue("referenceId", device.getReferenceId())
                .addValue("applicationReferenceId", device.getApplicationReferenceId());
        BizHelper.GetJdbcTemplate(dataConnection).update("UPDATE mobile_application_device SET status = :status,"
                + " last_updated_time = :lastUpdatedTime, last_updated_user = :lastUpdatedUser"
                + " WHERE reference_id = :referenceId AND application_reference_id = :applicationReferenceId", params);
    }
}
