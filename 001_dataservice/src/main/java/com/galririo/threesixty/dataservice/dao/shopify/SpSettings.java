/*
 * Holds a store code, an access token, a plugin flag and a map of string configuration values
 * looked up by code; the map is created lazily, so lookups never meet a null map.
 */
package com.galririo.threesixty.dataservice.dao.shopify;

import java.util.HashMap;

public class SpSettings {
    public static final String CONFIG_LOGIN_TO_SEE_PRICES = "loginToSeePrices";

    private String storeCode;
    private String accessToken;
    private boolean integratedViaPlugin;
    private HashMap<String, String> configs;

    /**
     * Goes through getConfigs, so it works before any map is set and returns null for a code with
     * no entry.
     */
    public String getConfig(String configCode) {
        return getConfigs().get(configCode);
    }

    public HashMap<String, String> getConfigs() {
        // Passing null to setConfigs makes the next call build a new empty map.
        if (configs == null) {
            configs = new HashMap<>();
        }
        return configs;
    }

    public void setConfigs(HashMap<String, String> configs) {
        this.configs = configs;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public boolean isIntegratedViaPlugin() {
        return integratedViaPlugin;
    }

    public void setIntegratedViaPlugin(boolean integratedViaPlugin) {
        this.integratedViaPlugin = integratedViaPlugin;
    }

}
