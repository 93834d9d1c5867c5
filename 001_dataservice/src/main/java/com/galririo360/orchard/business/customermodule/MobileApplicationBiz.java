/*
 * Lists app rows through SQL built at call time. Each filter text field that is set adds an
 * equality test with a named parameter, and an optional status list adds an IN clause. Results are
 * sorted by display name. The query runs on the caller's connection when one is given, else on the
 * shared data source, and BizHelper maps the columns to MobileApplication properties by name.
 */
package com.galririo360.orchard.business.customermodule;

import com.galririo360.common.components.BaseUser;
import com.galririo360.common.components.GalriRioHelper;
import com.galririo360.common.components.IUseGalriRioDataConnection;
import com.galririo360.orchard.business.BizHelper;
import com.galririo360.orchard.components.customermodule.MobileApplication;

import java.util.List;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

/**
 * App rows of table mobile_application (the table ApplicationMapper reads).
 */
public class MobileApplicationBiz {

    /**
     * A single shared instance; the class has no fields, so concurrent callers share no state.
     */
    private static final MobileApplicationBiz current = new MobileApplicationBiz();

    public static MobileApplicationBiz getCurrent() {
        return current;
    }

    /**
     * The apps matching each text field the filter sets (null or "" matches all) and, when statusStr
     * lists statuses ("1;2;"), one of those statuses.
     */
    public List<MobileApplication> MobileApplication_GetList(BaseUser user, MobileApplication filter, String statusStr,
            IUseGalriRioDataConnection dataConnection) throws Exception {
        MapSqlParameterSource params = new MapSqlParameterSource();
        StringBuilder sql = new StringBuilder("SELECT reference_id, display_name, display_image_origin,"
                + " customer_user_name, partner_user_name, app_type FROM mobile_application WHERE 1 = 1");
        // Each entry holds a column, a parameter name and the filter value. display_image_origin
        // and app_type are selected but never filtered on.
        String[][] fields = {
                {"reference_id", "referenceId", filter.getReferenceId()},
                {"display_name", "displayName", filter.getDisplayName()},
                {"customer_user_name", "customerUserName", filter.getCustomerUserName()},
                {"partner_user_name", "partnerUserName", filter.getPartnerUserName()}};
        for (String[] field : fields) {
            if (!GalriRioHelper.IsNullOrEmpty(field[2])) {
                sql.append(" AND ").append(field[0]).append(" = :").append(field[1]);
                params.addValue(field[1], field[2]);
            }
        }
        // SplitIntList turns "1;3;" into [1, 3]. A null or blank string gives an empty list, which
        // skips the clause, and a non-numeric item throws NumberFormatException.
        List<Integer> statuses = BizHelper.SplitIntList(statusStr);
        if (!statuses.isEmpty()) {
            sql.append(" AND status IN (:statuses)");
            params.addValue("statuses", statuses);
        }
        sql.append(" ORDER BY display_name");
        return BizHelper.GetJdbcTemplate(dataConnection).query(sql.toString(), params,
                BizHelper.RowMapper(MobileApplication.class));
    }
}
