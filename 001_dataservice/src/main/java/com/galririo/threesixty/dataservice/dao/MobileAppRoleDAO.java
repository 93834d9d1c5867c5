package com.galririo.threesixty.dataservice.dao;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A role of an app's mobile users in "mobileAppRoles", unique per appKey, displayName and keyName.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class MobileAppRoleDAO extends BaseDAO {

    private String appKey;
    private String displayName;
    private String keyName;
}
