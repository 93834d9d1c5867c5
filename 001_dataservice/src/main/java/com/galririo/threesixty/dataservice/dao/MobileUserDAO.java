package com.galririo.threesixty.dataservice.dao;

import java.io.Serializable;
import java.util.UUID;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A mobile user of an app as the services hand it around; the rows themselves live in PostgreSQL.
 */
@Data
@NoArgsConstructor
public class MobileUserDAO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String username;
    private String password;
    private String deviceKey;
    private String appKey;
    private String userType;
    private String extUserId;
    private UserProfileDAO userProfile;
    private AccessToken extAccessToken;
    private UUID uniqueId;

    public MobileUserDAO(String username, String password, String deviceKey, String appKey) {
        this.username = username;
        this.password = password;
        this.deviceKey = deviceKey;
        this.appKey = appKey;
    }
}
