/*
 * Describes one app: its key, version and backup key, an int integration type, owner, creation and
 * update times, publish and delete flags, metadata, integration history and order-success
 * settings. It is a mutable bean with no logic beyond field defaults. The static constants name
 * the numeric type codes, short string codes and client-type strings for these fields. Jackson is
 * told to skip unknown JSON properties, so payloads with extra fields still map onto it.
 */
package com.galririo.threesixty.dataservice.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo360.server.components.applicationmodule.IntegrationHistory;

import java.util.Date;
import java.util.List;

/**
 * With ignoreUnknown set, Jackson drops JSON properties that have no matching setter or field
 * instead of throwing, so removing a field here does not break reading older JSON that still holds
 * it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApplicationDAO extends BaseDAO {

    private static final long serialVersionUID = -2019642455951163765L;

    /**
     * Type codes are not contiguous: 4, 6 and 10 have no constant here, and APP_TYPE_BARBERBOOKING
     * and APP_TYPE_MAGENTO_PWA have no string code below.
     */
    public static final int APP_TYPE_MAGENTO = 1;

    /**
     * Zero is also the value an unset int field holds, so a new ApplicationDAO reports
     * APP_TYPE_GALRIRIO360 until setApplicationType is called.
     */
    public static final int APP_TYPE_GALRIRIO360 = 0;

    public static final int APP_TYPE_BARBERBOOKING = 2;

    public static final int APP_TYPE_SEOSHOP = 3;

    public static final int APP_TYPE_PRESTASHOP = 5;

    public static final int APP_TYPE_BIGCOM = 7;

    public static final int APP_TYPE_PTS_PWA = 8;

    public static final int APP_TYPE_MAGENTO_PWA = 9;

    public static final int APP_TYPE_SALESFORCE = 11;

    public static final String MAGENTO_CODE = "mgt";

    public static final String GALRIRIO360_CODE = "std";

    public static final String SEOSHOP_CODE = "lsd";

    public static final String PRESTASHOP_CODE = "pts";

    public static final String BIGCOM_CODE = "bcm";

    public static final String PTS_PWA_CODE = "pts-pwa";

    public static final String SALESFORCE_CODE = "saf";

    /**
     * Client types are strings, not ints, so they must be compared with equals rather than ==.
     */
    public static final String CLIENT_TYPE_ANDROID = "1";

    public static final String CLIENT_TYPE_IOS = "2";

    public static final String CLIENT_TYPE_PWA = "3";

    private String appKey;

    /**
     * Primitive long starting at 0; nothing here increments it.
     */
    private long version;

    /**
     * Deprecated. do not use this field
     */
    @Deprecated
    private DataItemDAO ApplicationMetadata;

    // Application type, one of the APP_TYPE_* values
    private int applicationType;

    private String applicationName;

    private String description;

    /**
     * Username who owns this application.
     */
    private String applicationOwnerUsername;

    /**
     * Retrieve user application created time.
     */
    private Date applicationCreated = new Date();

    /**
     * Kept as a long while applicationCreated is a Date; nothing here keeps the two in step or
     * fixes the unit of the long.
     */
    private long updatedAt;

    /**
     * Whether the application is published.
     */
    private boolean applicationPublished;

    private String appIcon;

    /**
     * With isDeleted and setDeleted the bean property is deleted, not isDeleted; isReactNative and
     * isB2bApp likewise become reactNative and b2bApp.
     */
    private boolean isDeleted;

    private boolean isReactNative;

    private boolean isB2bApp;

    private AppMetadataDAO appMetadata;

    private boolean appTemplateEnabled;

    private String backupAppKey;

    private List<IntegrationHistory> integrationHistoryRecords;

    /**
     * Starts at 0 rather than null; the setter checks no range, so null or negative values are
     * stored as given.
     */
    private Integer integrationPageSize = 0;

    /**
     * A Date and a long are kept as separate fields with separate setters; setting one leaves the
     * other unchanged, so callers that use both must set both.
     */
    private Date momentOfTruthDate;
    private long momentOfTruthTime;

    // Moment of truth logo image url
    private String orderSuccessLogo;

    /**
     * Set to 1 for each new instance; the setter accepts null, and unboxing a null status then
     * throws NullPointerException.
     */
    private Integer status = 1;

    private boolean enableProductReviewOnTheFly;

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Deprecated
    public DataItemDAO getApplicationMetadata() {
        return ApplicationMetadata;
    }

    @Deprecated
    public void setApplicationMetadata(DataItemDAO applicationMetadata) {
        ApplicationMetadata = applicationMetadata;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    /**
     * The field is set to the construction time, so an instance holds the time it was built until
     * setApplicationCreated replaces it.
     */
    public Date getApplicationCreated() {
        return applicationCreated;
    }

    public void setApplicationCreated(Date applicationCreated) {
        this.applicationCreated = applicationCreated;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getApplicationOwnerUsername() {
        return applicationOwnerUsername;
    }

    public void setApplicationOwnerUsername(String username) {
        this.applicationOwnerUsername = username;
    }

    public boolean isApplicationPublished() {
        return applicationPublished;
    }

    public void setApplicationPublished(boolean applicationPublished) {
        this.applicationPublished = applicationPublished;
    }

    public int getApplicationType() {
        return applicationType;
    }

    public void setApplicationType(int applicationType) {
        this.applicationType = applicationType;
    }

    public AppMetadataDAO getAppMetadata() {
        return appMetadata;
    }

    public void setAppMetadata(AppMetadataDAO appMetadata) {
        this.appMetadata = appMetadata;
    }

    public void setAppTemplateEnabled(boolean enabled) {
        this.appTemplateEnabled = enabled;
    }

    public boolean isAppTemplateEnabled() {
        return this.appTemplateEnabled;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBackupAppKey() {
        return backupAppKey;
    }

    public void setBackupAppKey(String backupAppKey) {
        this.backupAppKey = backupAppKey;
    }

    /**
     * Returns the stored list itself, and the setter keeps the caller's list, so changes on either
     * side show through.
     */
    public List<IntegrationHistory> getIntegrationHistoryRecords() {
        return integrationHistoryRecords;
    }

    public void setIntegrationHistoryRecords(List<IntegrationHistory> integrationHistoryRecords) {
        this.integrationHistoryRecords = integrationHistoryRecords;
    }

    public String getOrderSuccessLogo() {
        return orderSuccessLogo;
    }

    public void setOrderSuccessLogo(String orderSuccessLogo) {
        this.orderSuccessLogo = orderSuccessLogo;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getIntegrationPageSize() {
        return integrationPageSize;
    }

    public void setIntegrationPageSize(Integer integrationPageSize) {
        this.integrationPageSize = integrationPageSize;
    }

    public Date getMomentOfTruthDate() {
        return momentOfTruthDate;
    }

    public void setMomentOfTruthDate(Date momentOfTruthDate) {
        this.momentOfTruthDate = momentOfTruthDate;
    }

    public long getMomentOfTruthTime() {
        return momentOfTruthTime;
    }

    public void setMomentOfTruthTime(long momentOfTruthTime) {
        this.momentOfTruthTime = momentOfTruthTime;
    }

    public boolean isEnableProductReviewOnTheFly() {
        return enableProductReviewOnTheFly;
    }

    public void setEnableProductReviewOnTheFly(boolean enableProductReviewOnTheFly) {
        this.enableProductReviewOnTheFly = enableProductReviewOnTheFly;
    }

    public boolean isReactNative() {
        return isReactNative;
    }

    public void setReactNative(boolean reactNative) {
        // The field is written without the this qualifier because the parameter name reactNative
        // differs from the field name isReactNative.
        isReactNative = reactNative;
    }

    public boolean isB2bApp() {
        return isB2bApp;
    }

    public void setB2bApp(boolean b2bApp) {
        isB2bApp = b2bApp;
    }

}
