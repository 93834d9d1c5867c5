package com.galririo360.orchard.components.customermodule;

import com.galririo360.orchard.components.enumerations.MobileApplicationUserStatus;

import java.util.Date;
import java.util.UUID;

import lombok.Data;

/**
 * One user row per app (table mobile_application_user). statusStr is a filter only: status values
 * each followed by ';', e.g. "1;2;". A new user is Activated until a status is set.
 */
@Data
public class MobileApplicationUser {
    private UUID uniqueId;
    private String applicationReferenceId;
    private String userName;
    private String password;
    private String displayName;
    private String email;
    private String firstName;
    private String lastName;
    private String phoneNumber;
    private int type;
    private int status = MobileApplicationUserStatus.Activated.getValue();
    private Date birthday;
    private String lastNotificationId;
    private String lastDeviceReferenceId;
    private Date createdDate;
    private Date createdTime;
    private String createdUser;
    private Date lastUpdatedTime;
    private String lastUpdatedUser;
    private String statusStr;
}
