/*
 * Holds the switches, connection values, store id and low-stock threshold for the Randem retail
 * integration. There is no logic: each field has a plain getter and setter, and lowStockLevel
 * starts at 2.
 */
package com.galririo.threesixty.dataservice.dao.appdata;

public class RandemRetailSetting {
    private boolean randemRetailEnabled;
    private String baseUrl;
    private String apiKey;
    /**
     * Stored separately from randemRetailEnabled; neither setter changes the other flag.
     */
    private boolean randemStoreEnabled;
    private String storeId;
    /**
     * Defaults to 2 until set; the setter accepts any int, including zero and negatives.
     */
    private int lowStockLevel = 2;

    public boolean isRandemRetailEnabled() {
        return randemRetailEnabled;
    }

    public void setRandemRetailEnabled(boolean randemRetailEnabled) {
        this.randemRetailEnabled = randemRetailEnabled;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public boolean isRandemStoreEnabled() {
        return randemStoreEnabled;
    }

    public void setRandemStoreEnabled(boolean randemStoreEnabled) {
        this.randemStoreEnabled = randemStoreEnabled;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public int getLowStockLevel() {
        return lowStockLevel;
    }

    public void setLowStockLevel(int lowStockLevel) {
        this.lowStockLevel = lowStockLevel;
    }
}
