/*
 * Builds the request body that saves the full app settings, adding a smart app banner section and
 * a schema section. The constructor places eleven setting objects into a JApiWrapper under fixed
 * keys and wraps it in a SettingWrapper, giving settings.japi.<key> in the JSON. Ten objects are
 * stored as given. The checkout setting alone goes through convert, which keeps its string fields
 * and splits the comma-separated shipping and payment exclusions into lists. The nested types
 * belong to this class only: they mirror those in SaveMagentoSettingRequest but are not shared
 * with it.
 */
package com.galririo.threesixty.integration.magentorest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.integration.magentorest.model.appbanner.SmartAppBannerSetting;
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

import java.util.Arrays;
import java.util.List;

/**
 * The annotation covers only the class it sits on, so each nested class carries its own; with it,
 * reading a body with extra keys does not fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SaveMagentoSettingRequestV2 extends BaseRequest {
    /**
     * Root object serialized under the settings key; setSettings can replace it with a wrapper
     * that convert never saw.
     */
    private SettingWrapper settings;
    /**
     * False unless setAddStoreId is called; the constructor leaves it alone.
     */
    private boolean addStoreId;

    /**
     * No argument is validated, so any of the eleven may be null and is then stored as a null
     * field; convert turns a null checkout setting into null. Each call fills its own field, so
     * the setter order carries no meaning.
     */
    public SaveMagentoSettingRequestV2(MagentoCatalogSetting catalogSetting,
                                       MagentoLoginSetting loginSetting,
                                       MagentoCheckOutSetting checkOutSetting,
                                       MagentoGallerySetting gallerySetting,
                                       MagentoStockSetting stockSetting,
                                       MagentoSaleSetting saleSetting,
                                       MagentoCustomerSetting customerSetting,
                                       MagentoDeveloperSetting developerSetting,
                                       MagentoBraintreePaymentSettings braintreePaymentSettings,
                                       SmartAppBannerSetting smartAppBannerSetting,
                                       MagentoSchemaSetting schemaSetting) {
        JApiWrapper jApiWrapper = new JApiWrapper();
        jApiWrapper.setGalririo_rest_catalog_settings(catalogSetting);
        jApiWrapper.setGalririo_app_login_settings(loginSetting);
        // Only the checkout setting is transformed before storage, because its exclusions must
        // reach the JSON as arrays.
        jApiWrapper.setGalririo_rest_checkout_settings(convert(checkOutSetting));
        jApiWrapper.setGalririo_rest_gallery_settings(gallerySetting);
        jApiWrapper.setGalririo_rest_stock_settings(stockSetting);
        jApiWrapper.setGalririo_rest_sales_settings(saleSetting);
        jApiWrapper.setGalririo_rest_customer_settings(customerSetting);
        jApiWrapper.setGalririo_rest_developer_settings(developerSetting);
        jApiWrapper.setGalririo_rest_braintree_settings(braintreePaymentSettings);
        // The banner setting goes under galririo_smart_app_banner, the same key that
        // SaveSmartAppBannerSettingRequest writes on its own.
        jApiWrapper.setGalririo_smart_app_banner(smartAppBannerSetting);
        // The schema setting is sent under the key "galririo_rest_mobile_settings", not under a name
        // matching its type.
        jApiWrapper.setGalririo_rest_mobile_settings(schemaSetting);
        // Refers to this class's own SettingWrapper; the same-named nested types in
        // SaveMagentoSettingRequest are separate classes and cannot be mixed in.
        settings = new SaveMagentoSettingRequestV2.SettingWrapper();
        settings.setJapi(jApiWrapper);
    }

    public SaveMagentoSettingRequestV2.SettingWrapper getSettings() {
        return settings;
    }

    public void setSettings(SaveMagentoSettingRequestV2.SettingWrapper settings) {
        this.settings = settings;
    }

    // Special handle for Magento's shipping excluded & payment excluded (String, separated by comma)
    private MagentoCheckOutSettingConverted convert(MagentoCheckOutSetting setting) {
        // Null in, null out: the checkout key then holds null, not an empty object.
        if (null != setting) {
            MagentoCheckOutSettingConverted result = new MagentoCheckOutSettingConverted();

            // Seven string fields are copied as they are; the shipping and payment exclusions are
            // the only reshaped ones.
            result.setOnepage(setting.getOnepage());
            result.setCheckout_url(setting.getCheckout_url());
            result.setCustom_css(setting.getCustom_css());
            result.setCustom_xml(setting.getCustom_xml());
            result.setEnable_coupon(setting.getEnable_coupon());
            result.setAdyen_pin(setting.getAdyen_pin());
            result.setAdyen_pin_only(setting.getAdyen_pin_only());

            // Shipping Excluded
            String strExcludedShipping = setting.getShipping_excluded();
            // A null shipping string skips the setter and leaves the list null.
            if (null != strExcludedShipping) {
                // Pieces are not trimmed and inner empty pieces stay: "a, b" gives ["a", " b"] and
                // "a,,b" gives ["a", "", "b"]. Trailing empty pieces are dropped, so "a,b," gives
                // ["a", "b"].
                String[] data = strExcludedShipping.split(",");
                // An empty string splits to [""], length 1, so it yields a one-item list. Only a
                // string of nothing but commas, such as ",,", gives length 0 and leaves the field
                // null.
                if (data.length > 0) {
                    // The list from Arrays.asList is fixed-size and backed by the array, so adding
                    // to it or removing from it later throws UnsupportedOperationException.
                    result.setShipping_excluded(Arrays.asList(data));
                }
            }

            String strExcludedPayment = setting.getPayment_excluded();
            if (null != strExcludedPayment) {
                // Payment exclusions follow the same split rules as shipping: spaces are kept, ""
                // becomes [""], and a comma-only string leaves the field null.
                String[] data = strExcludedPayment.split(",");
                if (data.length > 0) {
                    result.setPayment_excluded(Arrays.asList(data));
                }
            }

            return result;
        }

        return null;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SettingWrapper {
        private SaveMagentoSettingRequestV2.JApiWrapper japi;

        public SaveMagentoSettingRequestV2.JApiWrapper getJapi() {
            return japi;
        }

        public void setJapi(SaveMagentoSettingRequestV2.JApiWrapper japi) {
            this.japi = japi;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class JApiWrapper {
        private MagentoCatalogSetting galririo_rest_catalog_settings;
        /**
         * The one key here under galririo_app rather than galririo_rest; the prefix is part of the
         * key name, so it must stay as it is.
         */
        private MagentoLoginSetting galririo_app_login_settings;
        /**
         * Holds the converted form rather than MagentoCheckOutSetting, so the exclusions serialize
         * as arrays.
         */
        private SaveMagentoSettingRequestV2.MagentoCheckOutSettingConverted galririo_rest_checkout_settings;
        private MagentoGallerySetting galririo_rest_gallery_settings;
        private MagentoStockSetting galririo_rest_stock_settings;
        private MagentoSaleSetting galririo_rest_sales_settings;
        private MagentoCustomerSetting galririo_rest_customer_settings;
        private MagentoDeveloperSetting galririo_rest_developer_settings;
        private SmartAppBannerSetting galririo_smart_app_banner;
        /**
         * The getter and setter must keep this spelling, because their names, not the field type,
         * decide the JSON key.
         */
        private MagentoSchemaSetting galririo_rest_mobile_settings;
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

        public SaveMagentoSettingRequestV2.MagentoCheckOutSettingConverted getGalririo_rest_checkout_settings() {
            return galririo_rest_checkout_settings;
        }

        public void setGalririo_rest_checkout_settings(SaveMagentoSettingRequestV2.MagentoCheckOutSettingConverted galririo_rest_checkout_settings) {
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

        public MagentoBraintreePaymentSettings getGalririo_rest_braintree_settings() {
            return galririo_rest_braintree_settings;
        }

        public void setGalririo_rest_braintree_settings(MagentoBraintreePaymentSettings galririo_rest_braintree_settings) {
            this.galririo_rest_braintree_settings = galririo_rest_braintree_settings;
        }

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
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MagentoCheckOutSettingConverted {
        /**
         * Null if the source string was null or only commas; otherwise one untrimmed entry per
         * piece, inner empty pieces included.
         */
        private List<String> shipping_excluded;
        private List<String> payment_excluded;
        private String onepage;
        private String custom_xml;
        private String custom_css;
        private String checkout_url;
        private String enable_coupon;
        private String adyen_pin;
        private String adyen_pin_only;

        /**
         * No-argument constructor, needed for Jackson to build the object when reading JSON.
         */
        public MagentoCheckOutSettingConverted() {
        }

        public List<String> getShipping_excluded() {
            return shipping_excluded;
        }

        public void setShipping_excluded(List<String> shipping_excluded) {
            this.shipping_excluded = shipping_excluded;
        }

        public List<String> getPayment_excluded() {
            return payment_excluded;
        }

        public void setPayment_excluded(List<String> payment_excluded) {
            this.payment_excluded = payment_excluded;
        }

        public String getOnepage() {
            return onepage;
        }

        public void setOnepage(String onepage) {
            this.onepage = onepage;
        }

        public String getCustom_xml() {
            return custom_xml;
        }

        public void setCustom_xml(String custom_xml) {
            this.custom_xml = custom_xml;
        }

        public String getCustom_css() {
            return custom_css;
        }

        public void setCustom_css(String custom_css) {
            this.custom_css = custom_css;
        }

        public String getCheckout_url() {
            return checkout_url;
        }

        public void setCheckout_url(String checkout_url) {
            this.checkout_url = checkout_url;
        }

        public String getEnable_coupon() {
            return enable_coupon;
        }

        public void setEnable_coupon(String enable_coupon) {
            this.enable_coupon = enable_coupon;
        }

        public String getAdyen_pin() {
            return adyen_pin;
        }

        public void setAdyen_pin(String adyen_pin) {
            this.adyen_pin = adyen_pin;
        }

        public String getAdyen_pin_only() {
            return adyen_pin_only;
        }

        public void setAdyen_pin_only(String adyen_pin_only) {
            this.adyen_pin_only = adyen_pin_only;
        }

    }

    /**
     * Being a bean getter, it also exposes addStoreId as a property to a Jackson mapper with
     * default settings.
     */
    public boolean isAddStoreId() {
        return addStoreId;
    }

    public void setAddStoreId(boolean addStoreId) {
        this.addStoreId = addStoreId;
    }
}
