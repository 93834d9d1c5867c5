package com.galririo360.orchard.components.customermodule;

import java.util.Date;
import java.util.UUID;

import lombok.Data;

/**
 * One device row per app (table mobile_application_device, the row MobileDeviceMapper writes).
 * statusStr is a filter only: status values each followed by ';', e.g. "1;2;".
 */
@Data
public class MobileApplicationDevice {
    private UUID uniqueId;
    private String applicationReferenceId;
    private String referenceId;
    private String fingerPrintCode;
    private String notificationId;
    private String manufacturer;
    private String model;
    private String operatingSystem;
    private String operatingSystemVersion;
    private String currentApplicationUserName;
    private int status;
    private int notificationStatus;
    private Date createdDate;
    private Date createdTime;
    private String createdUser;
    private Date lastUpdatedTime;
    private String lastUpdatedUser;
    private String softwareId;
    private String mobileAppVersion;
    private String firebaseSenderId;
    private String firebaseServerKey;
    private int osType;
    private String statusStr;
}
