/*
 * Maps a nested settings response of the form settings → japi → one object per settings group onto
 * typed setting classes. Jackson walks three levels: this response holds a SettingWrapper, which
 * holds a JApiWrapper, whose fields each bind to one group key. Every level ignores unknown keys,
 * so a server may add groups without breaking parsing. Any group left out of the payload stays
 * null, so callers must check each level and each group before use.
 */
package com.galririo.threesixty.integration.magentorest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.integration.magentorest.model.magentosettings.MagentoBraintreePaymentSettings;
import com.galririo.threesixty.integration.magentorest.model.magentosettings.MagentoCatalogSetting;
import com.galririo.threesixty.integration.magentorest.model.magentosettings.MagentoCheckOutSetting;
import com.galririo.threesixty.integration.magentorest.model.magentosettings.MagentoCustomerSetting;
import com.galririo.threesixty.integration.magentorest.model.magentosettings.MagentoDeveloperSetting;
import com.galririo.threesixty.integration.magentorest.model.magentosettings.MagentoGallerySetting;
import com.galririo.threesixty.integration.magentorest.model.magentosettings.MagentoLoginSetting;
import com.galririo.threesixty.integration.magentorest.model.magentosettings.MagentoSaleSetting;
import com.galririo.threesixty.integration.magentorest.model.magentosettings.MagentoSchemaSetting;
import com.galririo.threesixty.integration.magentorest.model.magentosettings.MagentoStockSetting;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetMagentoPluginSettingsResponse extends BaseResponse {
    /**
     * Null when the payload has no "settings" object, and then no group can be reached.
     */
    private SettingWrapper settings;

    public SettingWrapper getSettings() {
        return settings;
    }

    public void setSettings(SettingWrapper settings) {
        this.settings = settings;
    }

    /**
     * Exists only to match the "settings" JSON object, whose single useful member is "japi". Any
     * other member of that object is dropped.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SettingWrapper {
        /**
         * Bound to the "japi" key. The setting groups cannot be reached if this is null.
         */
        private JApiWrapper japi;

        public JApiWrapper getJapi() {
            return japi;
        }

        public void setJapi(JApiWrapper japi) {
            this.japi = japi;
        }
    }

    /**
     * Holds one field per settings group. Each JSON key must match the field and accessor names
     * exactly, including the underscores, so renaming a getter or setter changes the key that is
     * read.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class JApiWrapper {
        /**
         * Catalog group, also present in the store plugin settings response under the same key and
         * type.
         */
        private MagentoCatalogSetting galririo_rest_catalog_settings;

        /**
         * This one binds to galririo_app_login_settings, unlike the galririo_rest_ keys around it.
         */
        private MagentoLoginSetting galririo_app_login_settings;
        /**
         * The checkout, gallery, stock, sales, customer and developer groups follow the same
         * galririo_rest_ prefix pattern, each bound to its own setting class.
         */
        private MagentoCheckOutSetting galririo_rest_checkout_settings;
        private MagentoGallerySetting galririo_rest_gallery_settings;
        private MagentoStockSetting galririo_rest_stock_settings;
        private MagentoSaleSetting galririo_rest_sales_settings;
        private MagentoCustomerSetting galririo_rest_customer_settings;
        private MagentoDeveloperSetting galririo_rest_developer_settings;
        /**
         * The "mobile" settings key is bound to the MagentoSchemaSetting type, matching the store
         * plugin settings response.
         */
        private MagentoSchemaSetting galririo_rest_mobile_settings;
        /**
         * Braintree group key. Absent from the payload means null, not an empty settings object.
         */
        private MagentoBraintreePaymentSettings galririo_rest_braintree_settings;

        public MagentoCatalogSetting getGalririo_rest_catalog_settings() {
            return galririo_rest_catalog_settings;
        }

        public void setGalririo_rest_catalog_settings(MagentoCatalogSetting galririo_rest_catalog_settings) {
            this.galririo_rest_catalog_settings = galririo_rest_catalog_settings;
        }

        public MagentoLoginSetting getGalririo_app_login_settings() {
            return galririo_app_login_settings;
        }

        public void setGalririo_app_login_settings(MagentoLoginSetting galririo_app_login_settings) {
            this.galririo_app_login_settings = galririo_app_login_settings;
        }

        public MagentoCheckOutSetting getGalririo_rest_checkout_settings() {
            return galririo_rest_checkout_settings;
        }

        public void setGalririo_rest_checkout_settings(MagentoCheckOutSetting galririo_rest_checkout_settings) {
            this.galririo_rest_checkout_settings = galririo_rest_checkout_settings;
        }

        public MagentoGallerySetting getGalririo_rest_gallery_settings() {
            return galririo_rest_gallery_settings;
        }

        public void setGalririo_rest_gallery_settings(MagentoGallerySetting galririo_rest_gallery_settings) {
            this.galririo_rest_gallery_settings = galririo_rest_gallery_settings;
        }

        public MagentoStockSetting getGalririo_rest_stock_settings() {
            return galririo_rest_stock_settings;
        }

        public void setGalririo_rest_stock_settings(MagentoStockSetting galririo_rest_stock_settings) {
            this.galririo_rest_stock_settings = galririo_rest_stock_settings;
        }

        public MagentoSaleSetting getGalririo_rest_sales_settings() {
            return galririo_rest_sales_settings;
        }

        public void setGalririo_rest_sales_settings(MagentoSaleSetting galririo_rest_sales_settings) {
            this.galririo_rest_sales_settings = galririo_rest_sales_settings;
        }

        public MagentoCustomerSetting getGalririo_rest_customer_settings() {
            return galririo_rest_customer_settings;
        }

        public void setGalririo_rest_customer_settings(MagentoCustomerSetting galririo_rest_customer_settings) {
            this.galririo_rest_customer_settings = galririo_rest_customer_settings;
        }

        public MagentoDeveloperSetting getGalririo_rest_developer_settings() {
            return galririo_rest_developer_settings;
        }

        public void setGalririo_rest_developer_settings(MagentoDeveloperSetting galririo_rest_developer_settings) {
            this.galririo_rest_developer_settings = galririo_rest_developer_settings;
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
    }
}
