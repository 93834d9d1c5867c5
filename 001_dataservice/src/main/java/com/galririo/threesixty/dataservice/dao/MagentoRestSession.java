/*
 * Session state for a store's REST connection, extending BaseDAO. It keeps the device key, base
 * URL, API user and key, session and token strings, two frontend cookie values and the secure
 * cookie's expiry time, shipping country and method choices, customer login state, store id,
 * plugin version, login and last API call timestamps, a social session flag and the store version.
 * Fields are package-private, so classes in the same package can also read and write them
 * directly, not only through the accessors.
 */
package com.galririo.threesixty.dataservice.dao;

public class MagentoRestSession extends BaseDAO {
    String deviceKey;
    String baseUrl;
    String apiUser;
    String apiKey;
    String session;
    String token;

    String frontendCookie;
    /**
     * Kept apart from frontendCookie; each one has its own getter and setter.
     */
    String secureFrontendCookie;
    /** Time checking Expired Secure Frontend Cookie **/
    String secureFrontendCookieExpiredTime;
    String selectShippingCountry;
    String selectedShippingMethod;
    /**
     * Starts false until a caller sets it.
     */
    boolean customerLogin;
    /**
     * Starts at 0 when never set.
     */
    int storeId;
    String pluginVersion;
    /**
     * Both timestamps are longs starting at 0; this class does not fix their unit or compare them.
     */
    long loginTimestamp;
    long lastApiCallTimestamp;
    /**
     * A new session is not a social session until setSocialSession(true) is called.
     */
    boolean isSocialSession = false;
    String magentoVersion;

    public String getSelectShippingCountry() {
        return selectShippingCountry;
    }

    public void setSelectShippingCountry(String selectShippingCountry) {
        this.selectShippingCountry = selectShippingCountry;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getApiUser() {
        return apiUser;
    }

    public void setApiUser(String apiUser) {
        this.apiUser = apiUser;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSelectedShippingMethod() {
        return selectedShippingMethod;
    }

    public void setSelectedShippingMethod(String selectedShippingMethod) {
        this.selectedShippingMethod = selectedShippingMethod;
    }

    public boolean isCustomerLogin() {
        return customerLogin;
    }

    public void setCustomerLogin(boolean customerLogin) {
        this.customerLogin = customerLogin;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getPluginVersion() {
        return pluginVersion;
    }

    public void setPluginVersion(String pluginVersion) {
        this.pluginVersion = pluginVersion;
    }

    public long getLoginTimestamp() {
        return loginTimestamp;
    }

    public void setLoginTimestamp(long loginTimestamp) {
        this.loginTimestamp = loginTimestamp;
    }

    public long getLastApiCallTimestamp() {
        return lastApiCallTimestamp;
    }

    public void setLastApiCallTimestamp(long lastApiCallTimestamp) {
        this.lastApiCallTimestamp = lastApiCallTimestamp;
    }

    public boolean isSocialSession() {
        return isSocialSession;
    }

    public void setSocialSession(boolean socialSession) {
        isSocialSession = socialSession;
    }

    public String getMagentoVersion() {
        return magentoVersion;
    }

    public void setMagentoVersion(String magentoVersion) {
        this.magentoVersion = magentoVersion;
    }

    public String getFrontendCookie() {
        return frontendCookie;
    }

    public void setFrontendCookie(String frontendCookie) {
        this.frontendCookie = frontendCookie;
    }

    public String getSecureFrontendCookie() {
        return secureFrontendCookie;
    }

    public void setSecureFrontendCookie(String secureFrontendCookie) {
        this.secureFrontendCookie = secureFrontendCookie;
    }

    public void setSecureFrontendCookieExpiredTime(String secureFrontendCookieExpiredTime) {
        this.secureFrontendCookieExpiredTime = secureFrontendCookieExpiredTime;
    }

    public String getSecureFrontendCookieExpiredTime() {
        return secureFrontendCookieExpiredTime;
    }
}
