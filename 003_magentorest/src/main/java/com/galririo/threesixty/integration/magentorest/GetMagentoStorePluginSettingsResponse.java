/*
 * Maps a store-level settings response with the same settings → japi nesting as the full plugin
 * settings response, but with only four groups. Those groups are the smart app banner, mobile,
 * Braintree and catalog settings. Every level ignores unknown keys, so a payload carrying extra
 * groups still parses and those groups are discarded. Groups that are missing stay null.
 */
package com.galririo.threesixty.integration.magentorest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.integration.magentorest.model.appbanner.SmartAppBannerSetting;
import com.galririo.threesixty.integration.magentorest.model.magentosettings.MagentoBraintreePaymentSettings;
import com.galririo.threesixty.integration.magentorest.model.magentosettings.MagentoCatalogSetting;
import com.galririo.threesixty.integration.magentorest.model.magentosettings.MagentoSchemaSetting;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetMagentoStorePluginSettingsResponse extends BaseResponse {
    /**
     * Null when the response carries no "settings" object. Callers must check it before reaching
     * japi.
     */
    private SettingWrapper settings;

    public SettingWrapper getSettings() {
        return settings;
    }

    public void setSettings(SettingWrapper settings) {
        this.settings = settings;
    }

    /**
     * A separate nested type from the one in the plugin settings response, so the two cannot be
     * used in place of each other even though their shapes match.
     */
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

    /**
     * Declares only the four groups this response uses. Any other group in the payload is silently
     * dropped.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class JApiWrapper {
        /**
         * The only group without the galririo_rest_ prefix. It binds to
         * "galririo_smart_app_banner".
         */
        private SmartAppBannerSetting galririo_smart_app_banner;
        private MagentoSchemaSetting galririo_rest_mobile_settings;
        private MagentoBraintreePaymentSettings galririo_rest_braintree_settings;
        private MagentoCatalogSetting galririo_rest_catalog_settings;

        public SmartAppBannerSetting getGalririo_smart_app_banner() {
            return galririo_smart_app_banner;
        }

        public void setGalririo_smart_app_banner(SmartAppBannerSetting galririo_smart_app_banner) {
            this.galririo_smart_app_banner = galririo_smart_app_banner;
        }

        public MagentoSchemaSetting getGalririo_rest_mobile_settings() {
            return galririo_rest_mobile_settings;
        }

        public void setGalririo_rest_mobile_settings(MagentoSchemaSetting galririo_rest_mobile_settings) {
            this.galririo_rest_mobile_settings = galririo_rest_mobile_settings;
        }

        public MagentoBraintreePaymentSettings getGalririo_rest_braintree_settings() {
            return galririo_rest_braintree_settings;
        }

        public void setGalririo_rest_braintree_settings(MagentoBraintreePaymentSettings galririo_rest_braintree_settings) {
            this.galririo_rest_braintree_settings = galririo_rest_braintree_settings;
        }

        public MagentoCatalogSetting getGalririo_rest_catalog_settings() {
            return galririo_rest_catalog_settings;
        }

        public void setGalririo_rest_catalog_settings(MagentoCatalogSetting galririo_rest_catalog_settings) {
            this.galririo_rest_catalog_settings = galririo_rest_catalog_settings;
        }
    }
}
