/*
 * Builds a settings request that updates the smart app banner alone. The constructor wraps one
 * SmartAppBannerSetting in this file's own JApiWrapper and SettingWrapper, so Jackson writes it
 * under settings.japi. These nested types hold no other section key, so no other settings can
 * travel in this request.
 */
package com.galririo.threesixty.integration.magentorest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.integration.magentorest.model.appbanner.SmartAppBannerSetting;

/**
 * Produces {"settings":{"japi":{"galririo_smart_app_banner":...}}}. This is the same nesting as the
 * full settings requests, but it carries only the banner key.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SaveSmartAppBannerSettingRequest extends BaseRequest {

    private SettingWrapper settings;

    /**
     * The argument is stored unchecked; a null banner gives a japi object whose only key holds
     * null.
     */
    public SaveSmartAppBannerSettingRequest(SmartAppBannerSetting smartAppBannerSetting) {
        JApiWrapper jApiWrapper = new JApiWrapper();
        jApiWrapper.setGalririo_smart_app_banner(smartAppBannerSetting);
        settings = new SaveSmartAppBannerSettingRequest.SettingWrapper();
        settings.setJapi(jApiWrapper);
    }

    public SettingWrapper getSettings() {
        return settings;
    }

    public void setSettings(SettingWrapper settings) {
        this.settings = settings;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SettingWrapper {
        private JApiWrapper japi;

        public JApiWrapper getJapi() {
            return japi;
        }

        public void setJapi(JApiWrapper japi) {
            this.japi = japi;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class JApiWrapper {
        /**
         * The field and getter name must match the banner key used by SaveMagentoSettingRequestV2,
         * since both write the same key.
         */
        private SmartAppBannerSetting galririo_smart_app_banner;

        public SmartAppBannerSetting getGalririo_smart_app_banner() {
            return galririo_smart_app_banner;
        }

        public void setGalririo_smart_app_banner(SmartAppBannerSetting galririo_smart_app_banner) {
            this.galririo_smart_app_banner = galririo_smart_app_banner;
        }
    }

}
