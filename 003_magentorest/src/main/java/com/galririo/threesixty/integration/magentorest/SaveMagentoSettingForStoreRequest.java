/*
 * Builds the body for saving one store's plugin settings. The constructor nests four setting
 * objects in a JApiWrapper, puts that under a SettingWrapper and stores it in settings, the only
 * property this class adds to BaseRequest.
 */
package com.galririo.threesixty.integration.magentorest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.integration.magentorest.model.appbanner.SmartAppBannerSetting;
import com.galririo.threesixty.integration.magentorest.model.magentosettings.MagentoBraintreePaymentSettings;
import com.galririo.threesixty.integration.magentorest.model.magentosettings.MagentoCatalogSetting;
import com.galririo.threesixty.integration.magentorest.model.magentosettings.MagentoSchemaSetting;

/**
 * Jackson writes this through its getters as
 * {"settings":{"japi":{"galririo_smart_app_banner":…,"galririo_rest_mobile_settings":…,"galririo_rest_braintree_settings":…,"galririo_rest_catalog_settings":…}}}.
 * Renaming a getter changes the key the server receives.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SaveMagentoSettingForStoreRequest extends BaseRequest {

    /**
     * Each argument is stored as given with no null check, so a null setting reaches the
     * serializer as a null field.
     */
    public SaveMagentoSettingForStoreRequest(SmartAppBannerSetting smartAppBannerSetting
            , MagentoSchemaSetting schemaSetting, MagentoBraintreePaymentSettings braintreeSettings
            , MagentoCatalogSetting catalogSetting){
        // The inner wrapper is filled first, so settings is assigned once and already fully
        // populated.
        JApiWrapper jApiWrapper = new JApiWrapper();
        jApiWrapper.setGalririo_smart_app_banner(smartAppBannerSetting);
        jApiWrapper.setGalririo_rest_mobile_settings(schemaSetting);
        jApiWrapper.setGalririo_rest_braintree_settings(braintreeSettings);
        jApiWrapper.setGalririo_rest_catalog_settings(catalogSetting);

        // A later setSettings call replaces this whole tree and discards everything passed to the
        // constructor.
        settings = new SettingWrapper();
        settings.setJapi(jApiWrapper);
    }

    /**
     * Assigned only by the constructor or setSettings, so it is non-null after construction unless
     * setSettings is given null.
     */
    private SettingWrapper settings;

    public SettingWrapper getSettings() {
        return settings;
    }

    public void setSettings(SettingWrapper settings) {
        this.settings = settings;
    }

    /**
     * Static nested, so Jackson can build and write it without an outer instance. ignoreUnknown
     * lets extra keys be skipped when the class is read.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SettingWrapper{
        private JApiWrapper japi;

        public JApiWrapper getJapi() {
            return japi;
        }

        public void setJapi(JApiWrapper japi) {
            this.japi = japi;
        }
    }

    /**
     * Jackson derives each key from the getter name after "get" with its first letter lowered. For
     * example, getGalririo_smart_app_banner yields galririo_smart_app_banner, so the underscores
     * in these accessors carry straight into the JSON keys.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class JApiWrapper {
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
