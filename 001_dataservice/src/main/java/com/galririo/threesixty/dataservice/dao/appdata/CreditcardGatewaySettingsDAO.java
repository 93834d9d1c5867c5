/*
 * Serializable settings for a credit-card gateway identified by gatewayName, with every value kept
 * as a plain string or string list: merchant and app ids, credentials and codes, a country, and
 * two groups of redirect and callback URLs. Nothing is validated or defaulted, so each field stays
 * null until its setter runs. The two lists are stored and returned as the same instances the
 * caller passed in.
 */
package com.galririo.threesixty.dataservice.dao.appdata;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("all")
public class CreditcardGatewaySettingsDAO implements Serializable {

    /**
     * Gateway name constant; new CreditcardGatewaySettingsDAO(ASIAPAY) makes getGatewayName()
     * return "AsiaPay".
     */
    public static final String ASIAPAY = "AsiaPay";
    /**
     * Protected, unlike the other fields, so subclasses can read or set the gateway name directly.
     */
    protected String gatewayName;
    private String merchantId;
    private String appId;
    /**
     * Both lists start as null, not empty, so callers must check before iterating or adding.
     */
    private List<String> supportedCardTypes;
    private List<String> issuer;
    private String skinCode;
    private String billingAddressType;
    private String secretCode;
    private String ideal;
    private String secureHash;
    private String country;
    private String username;
    private String password;
    /**
     * These four URLs are stored as given, with no format check.
     */
    private String urlCompleted;
    private String urlError;
    private String urlCancelled;
    private String urlPostback;

    /**
     * A second group of URLs, independent of the url* fields above; setting one group never fills
     * in the other.
     */
    private String notificationURL;
    private String resultSuccessPageURL;
    private String resultFailPageURL;

    /**
     * Returns the list as set, or null if setIssuer was never called.
     */
    public List<String> getIssuer() {
        return issuer;
    }

    public void setIssuer(List<String> issuer) {
        this.issuer = issuer;
    }

    /**
     * Leaves every field null, gatewayName included.
     */
    public CreditcardGatewaySettingsDAO() {

    }

    /**
     * Sets only the gateway name; all other fields stay null.
     */
    public CreditcardGatewaySettingsDAO(String gatewayName) {
        this.gatewayName = gatewayName;
    }

    public String getGatewayName() {
        return gatewayName;
    }

    public void setGatewayName(String gatewayName) {
        this.gatewayName = gatewayName;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public List<String> getSupportedCardTypes() {
        return supportedCardTypes;
    }

    /**
     * Keeps the caller's list itself rather than a copy.
     */
    public void setSupportedCardTypes(List<String> supportedCardTypes) {
        this.supportedCardTypes = supportedCardTypes;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSkinCode() {
        return skinCode;
    }

    public void setSkinCode(String skinCode) {
        this.skinCode = skinCode;
    }

    public String getBillingAddressType() {
        return billingAddressType;
    }

    public void setBillingAddressType(String billingAddressType) {
        this.billingAddressType = billingAddressType;
    }

    public String getSecretCode() {
        return secretCode;
    }

    public void setSecretCode(String secretCode) {
        this.secretCode = secretCode;
    }

    public String getIdeal() {
        return ideal;
    }

    public void setIdeal(String ideal) {
        this.ideal = ideal;
    }

    public String getSecureHash() {
        return secureHash;
    }

    public void setSecureHash(String secureHash) {
        this.secureHash = secureHash;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUrlCompleted() {
        return urlCompleted;
    }

    public void setUrlCompleted(String urlCompleted) {
        this.urlCompleted = urlCompleted;
    }

    public String getUrlError() {
        return urlError;
    }

    public void setUrlError(String urlError) {
        this.urlError = urlError;
    }

    public String getUrlCancelled() {
        return urlCancelled;
    }

    public void setUrlCancelled(String urlCancelled) {
        this.urlCancelled = urlCancelled;
    }

    public String getUrlPostback() {
        return urlPostback;
    }

    public void setUrlPostback(String urlPostback) {
        this.urlPostback = urlPostback;
    }

    public String getNotificationURL() {
        return notificationURL;
    }

    public void setNotificationURL(String notificationURL) {
        this.notificationURL = notificationURL;
    }

    public String getResultSuccessPageURL() {
        return resultSuccessPageURL;
    }

    public void setResultSuccessPageURL(String resultSuccessPageURL) {
        this.resultSuccessPageURL = resultSuccessPageURL;
    }

    public String getResultFailPageURL() {
        return resultFailPageURL;
    }

    public void setResultFailPageURL(String resultFailPageURL) {
        this.resultFailPageURL = resultFailPageURL;
    }
}
