/*
 * Carries one mobile device record as a plain data object, with Lombok generating accessors,
 * equality, both constructors and a builder, and Jackson controlling how it maps to and from JSON.
 */
package com.galririo.threesixty.dataservice.mybatis.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Date;
import java.util.UUID;

/**
 * Because the class has no field initializers, every null reference and every int equal to 0 is
 * left out of serialized JSON; unknown JSON properties are skipped when reading.
 */
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class MobileDeviceDTO {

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
    /**
     * A status of 0 is omitted from output, so readers see it as absent.
     */
    private int status;
    private int notificationStatus;
    private Date createdDate;
    private Date createdTime;
    private String createdUser;
    private Date lastUpdatedTime;
    private String lastUpdatedUser;
    private String filterStatusString;

    private String statusStr;
    
    private String softwareId;
    private String mobileAppVersion;
    private String firebaseSenderId;
    private String firebaseServerKey;
    private int osType;
    private int mobileAppPlatform;
    private String firebaseSdkVersion;
    private String apnsToken;
}
