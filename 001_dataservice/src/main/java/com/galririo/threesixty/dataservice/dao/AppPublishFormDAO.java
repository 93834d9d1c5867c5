/*
 * Collects what one store-submission request carries for an app: which of four stores to target,
 * listing text, publisher contact details, artwork and per-device image strings, and a submission
 * status object per store. It is a mutable bean with no logic, and each setter stores its argument
 * as given. The four store flags and the four AppSubmissionStatus fields are separate, so a status
 * object exists for a store even when its flag is false. dateSent is stamped at construction and
 * statusCode starts at 0.
 */
package com.galririo.threesixty.dataservice.dao;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class AppPublishFormDAO extends BaseDAO implements Serializable {

    /**
     * Fixed serialization id; changing it makes forms serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 4114224770864464499L;
    /**
     * These constants spell the names of the dateSent and statusCode fields as strings, so
     * renaming either field or its accessors means updating the matching constant too.
     */
    public static final String FIELD_DATE_SENT = "dateSent";
    public static final String FIELD_STATUS_CODE = "statusCode";

    private String appKey;

    // Flag to publish the app on IOS or not
    private boolean isAppleStore;

    // Flag to publish the app on Android or not
    private boolean isGooglePlay;

    // Flag to publish the app on Windows Phone or not
    private boolean isWindowsStore;

    // Flag to publish the app on Blackberry or not
    private boolean isBBAppWorld;

    // The application's title
    private String appName;

    // The full description of App
    private String appDescription;

    // Promo text
    private String promoText;

    // App Category
    private String appCategory;

    // Company name
    private String company;

    // Content rating
    private String contentRating;

    // Support email
    private String supportEmail;

    // Pricing
    private String pricing;

    // Websiteurl
    private String websiteURL;

    // Keywords
    private String keywords;

    // Available in all countries
    private boolean isAllCountries;

    // Status code
    private int statusCode;

    // Countries
    private List<String> countries;

    // Publisher Information
    private String publisherFirstName;
    private String publisherLastName;
    private String publisherEmailAddress;
    private String publisherPhoneNumber;

    // High Resolution Icon
    private String highResIcon;
    // Feature Graphic
    private String featureGraphic1024x500;
    /**
     * Image fields are plain strings with no format check, and the size in each name is not
     * verified against what the string refers to.
     */
    private String featureGraphic1920x1186;
    // Promo Graphic
    private String promoGraphic;

    // Specific instructions
    private String specificInstructions;

    // Username.
    private String appUsername;

    /**
     * Each store's status object is created eagerly, so a new form's getter returns a non-null
     * object even for a store that was never selected; only passing null to a setter makes it
     * null.
     */
    private AppSubmissionStatus appleStoreStatus = new AppSubmissionStatus();
    private AppSubmissionStatus googlePlayStatus = new AppSubmissionStatus();
    private AppSubmissionStatus bbWorldStatus = new AppSubmissionStatus();
    private AppSubmissionStatus windowsStoreStatus = new AppSubmissionStatus();

    /**
     * Device-sized image strings: three for iOS, three for Windows, three for Android and two for
     * Blackberry. Their getters and setters are grouped separately below but behave like the
     * others.
     */
    private String iOS320x480;
    private String iOS640x960;
    private String iOS640x1136;
    private String windows480x800;
    private String windows720x1280;
    private String windows768x1280;
    private String android1080x1920;
    private String android480x800;
    private String android720x1280;
    private String blackberry720x1280;
    private String blackberry720x720;

    /**
     * Set to the construction time, so a freshly built form already has a send date until
     * setDateSent overwrites it.
     */
    private Date dateSent = new Date();

    /**
     * Leaves every field at its declared default: flags false, statusCode 0, strings and countries
     * null, the four status objects fresh and dateSent set to now.
     */
    public AppPublishFormDAO() {
    }

    public String getAppUsername() {
        return appUsername;
    }

    public void setAppUsername(String appUsername) {
        this.appUsername = appUsername;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * The field is isAppleStore, but its accessors are isAppleStore and setAppleStore, so bean
     * introspection sees the property as appleStore. The other three store flags and
     * isAllCountries follow the same pattern.
     */
    public boolean isAppleStore() {
        return isAppleStore;
    }

    /**
     * The parameter has the same name as the field, so the this qualifier is required; without it
     * the assignment would only change the parameter.
     */
    public void setAppleStore(boolean isAppleStore) {
        this.isAppleStore = isAppleStore;
    }

    public boolean isGooglePlay() {
        return isGooglePlay;
    }

    public void setGooglePlay(boolean isGooglePlay) {
        this.isGooglePlay = isGooglePlay;
    }

    public boolean isWindowsStore() {
        return isWindowsStore;
    }

    public void setWindowsStore(boolean isWindowsStore) {
        this.isWindowsStore = isWindowsStore;
    }

    public boolean isBBAppWorld() {
        return isBBAppWorld;
    }

    public void setBBAppWorld(boolean isBBAppWorld) {
        this.isBBAppWorld = isBBAppWorld;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppDescription() {
        return appDescription;
    }

    public void setAppDescription(String appDescription) {
        this.appDescription = appDescription;
    }

    public String getPromoText() {
        return promoText;
    }

    public void setPromoText(String promoText) {
        this.promoText = promoText;
    }

    public String getAppCategory() {
        return appCategory;
    }

    public void setAppCategory(String appCategory) {
        this.appCategory = appCategory;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getContentRating() {
        return contentRating;
    }

    public void setContentRating(String contentRating) {
        this.contentRating = contentRating;
    }

    public String getSupportEmail() {
        return supportEmail;
    }

    public void setSupportEmail(String supportEmail) {
        this.supportEmail = supportEmail;
    }

    public String getPricing() {
        return pricing;
    }

    public void setPricing(String pricing) {
        this.pricing = pricing;
    }

    public String getWebsiteURL() {
        return websiteURL;
    }

    public void setWebsiteURL(String websiteURL) {
        this.websiteURL = websiteURL;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    /**
     * Nothing here ties this flag to the countries list. Both can be set independently, so readers
     * must decide which one applies.
     */
    public boolean isAllCountries() {
        return isAllCountries;
    }

    public void setAllCountries(boolean isAllCountries) {
        this.isAllCountries = isAllCountries;
    }

    /**
     * Primitive int, so a new form reports 0 until setStatusCode is called; no range is checked
     * here.
     */
    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public List<String> getCountries() {
        return countries;
    }

    /**
     * Stored by reference. The setter neither copies nor null-checks the list, so later changes to
     * the caller's list show through getCountries.
     */
    public void setCountries(List<String> countries) {
        this.countries = countries;
    }

    public String getPublisherFirstName() {
        return publisherFirstName;
    }

    public void setPublisherFirstName(String publisherFirstName) {
        this.publisherFirstName = publisherFirstName;
    }

    public String getPublisherLastName() {
        return publisherLastName;
    }

    public void setPublisherLastName(String publisherLastName) {
        this.publisherLastName = publisherLastName;
    }

    public String getPublisherEmailAddress() {
        return publisherEmailAddress;
    }

    public void setPublisherEmailAddress(String publisherEmailAddress) {
        this.publisherEmailAddress = publisherEmailAddress;
    }

    public String getPublisherPhoneNumber() {
        return publisherPhoneNumber;
    }

    public void setPublisherPhoneNumber(String publisherPhoneNumber) {
        this.publisherPhoneNumber = publisherPhoneNumber;
    }

    public String getHighResIcon() {
        return highResIcon;
    }

    public void setHighResIcon(String highResIcon) {
        this.highResIcon = highResIcon;
    }

    public String getFeatureGraphic1024x500() {
        return featureGraphic1024x500;
    }

    public void setFeatureGraphic1024x500(String featureGraphic1024x500) {
        this.featureGraphic1024x500 = featureGraphic1024x500;
    }

    public String getFeatureGraphic1920x1186() {
        return featureGraphic1920x1186;
    }

    public void setFeatureGraphic1920x1186(String featureGraphic1920x1186) {
        this.featureGraphic1920x1186 = featureGraphic1920x1186;
    }

    public String getPromoGraphic() {
        return promoGraphic;
    }

    public void setPromoGraphic(String promoGraphic) {
        this.promoGraphic = promoGraphic;
    }

    public String getSpecificInstructions() {
        return specificInstructions;
    }

    public void setSpecificInstructions(String specificInstructions) {
        this.specificInstructions = specificInstructions;
    }

    /**
     * Returns the stored object itself, so changes made through it alter this form's state
     * directly.
     */
    public AppSubmissionStatus getAppleStoreStatus() {
        return appleStoreStatus;
    }

    public void setAppleStoreStatus(AppSubmissionStatus appleStoreStatus) {
        this.appleStoreStatus = appleStoreStatus;
    }

    public AppSubmissionStatus getGooglePlayStatus() {
        return googlePlayStatus;
    }

    public void setGooglePlayStatus(AppSubmissionStatus googlePlayStatus) {
        this.googlePlayStatus = googlePlayStatus;
    }

    public AppSubmissionStatus getBbWorldStatus() {
        return bbWorldStatus;
    }

    public void setBbWorldStatus(AppSubmissionStatus bbWorldStatus) {
        this.bbWorldStatus = bbWorldStatus;
    }

    public AppSubmissionStatus getWindowsStoreStatus() {
        return windowsStoreStatus;
    }

    public void setWindowsStoreStatus(AppSubmissionStatus windowsStoreStatus) {
        this.windowsStoreStatus = windowsStoreStatus;
    }

    public Date getDateSent() {
        return dateSent;
    }

    /**
     * Accepts null, which replaces the construction-time default.
     */
    public void setDateSent(Date dateSent) {
        this.dateSent = dateSent;
    }

    /**
     * Accessor names like getiOS320x480 keep the field's lower-case i, so bean introspection sees
     * the property iOS320x480; renaming the method to getIOS320x480 would change it to IOS320x480.
     */
    public String getiOS320x480() {
        return iOS320x480;
    }

    public String getiOS640x960() {
        return iOS640x960;
    }

    public String getiOS640x1136() {
        return iOS640x1136;
    }

    public String getWindows480x800() {
        return windows480x800;
    }

    public String getWindows720x1280() {
        return windows720x1280;
    }

    public String getWindows768x1280() {
        return windows768x1280;
    }

    public String getAndroid1080x1920() {
        return android1080x1920;
    }

    public String getAndroid480x800() {
        return android480x800;
    }

    public String getAndroid720x1280() {
        return android720x1280;
    }

    public String getBlackberry720x1280() {
        return blackberry720x1280;
    }

    public String getBlackberry720x720() {
        return blackberry720x720;
    }

    public void setiOS320x480(String iOS320x480) {
        this.iOS320x480 = iOS320x480;
    }

    public void setiOS640x960(String iOS640x960) {
        this.iOS640x960 = iOS640x960;
    }

    public void setiOS640x1136(String iOS640x1136) {
        this.iOS640x1136 = iOS640x1136;
    }

    public void setWindows480x800(String windows480x800) {
        this.windows480x800 = windows480x800;
    }

    public void setWindows720x1280(String windows720x1280) {
        this.windows720x1280 = windows720x1280;
    }

    public void setWindows768x1280(String windows768x1280) {
        this.windows768x1280 = windows768x1280;
    }

    public void setAndroid1080x1920(String android1080x1920) {
        this.android1080x1920 = android1080x1920;
    }

    public void setAndroid480x800(String android480x800) {
        this.android480x800 = android480x800;
    }

    public void setAndroid720x1280(String android720x1280) {
        this.android720x1280 = android720x1280;
    }

    public void setBlackberry720x1280(String blackberry720x1280) {
        this.blackberry720x1280 = blackberry720x1280;
    }

    public void setBlackberry720x720(String blackberry720x720) {
        this.blackberry720x720 = blackberry720x720;
    }

}
