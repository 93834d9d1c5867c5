/*
 * Maps a settings reply onto nested wrapper classes, so the banner setting is read through
 * getSettings().getJapi().getGalririo_smart_app_banner(). Each step of that chain needs a null
 * check. Every level ignores unknown JSON keys, so other settings in the reply are dropped without
 * failing deserialization.
 */
package com.galririo.threesixty.integration.magentorest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.integration.magentorest.model.appbanner.SmartAppBannerSetting;

/**
 * The banner setting sits two levels deep, under settings.japi.galririo_smart_app_banner; either
 * wrapper is null when its key is absent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetSmartAppBannerSettingsResponse extends BaseResponse {

    private SettingWrapper settings;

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
         * The snake_case field and accessor names are what match the JSON key, so renaming them
         * breaks binding.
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
