package com.galririo360.server.components.smartappbannermodule;

/**
 * Body of the mobile API's smart app banner process call.
 */
public class SmartAppBannerSettingRequest {

    private String appKey;
    private Integer appType;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public Integer getAppType() {
        return appType;
    }

    public void setAppType(Integer appType) {
        this.appType = appType;
    }
}
