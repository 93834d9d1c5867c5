/*
 * Reads Magento, PrestaShop and LightSpeed connection settings out of a wrapped ApplicationDAO
 * without making callers handle missing levels of the nested metadata. Each platform getter first
 * runs a null-check helper that walks app, app metadata, app settings and the platform block in
 * order, and then reads one value. If a checked level is null, the getter returns a fallback: an
 * empty string for text, -1 for ids, or an English locale. The only state is the wrapped app, set
 * through the Lombok builder, so a wrapper built without an app answers every getter with its
 * fallback.
 */
package com.galririo.threesixty.dataservice;

import com.galririo.threesixty.dataservice.dao.ApplicationDAO;
import com.galririo360.common.components.GalriRioHelper;

import java.util.Locale;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class AppWrapper {
    /**
     * Fallback for the text getters, so they return a non-null string when a setting is missing.
     */
    private static final String EMPTY_STR = "";
    /**
     * Language of the fallback locale, used when no usable store locale string is found.
     */
    private static final String DEFAULT_LANG = "en";

    /**
     * The wrapped application. It may be null, and every getter treats a null app the same as
     * missing settings.
     */
    private ApplicationDAO app;

    /**
     * The && chain checks each level before the next one is dereferenced, so a missing level
     * anywhere stops the walk without an exception. The platform helpers build on this check.
     */
    private boolean appSettingIsNotNull(ApplicationDAO app) {
        return app != null
                && app.getAppMetadata() != null
                && app.getAppMetadata().getAppSettings() != null;
    }

    /**
     * Extends appSettingIsNotNull down to the Magento block. The base URL, user, API key, version
     * and store getters all depend on it.
     */
    private boolean magentoSettingsIsNotNull(ApplicationDAO app) {
        return appSettingIsNotNull(app)
                && app.getAppMetadata().getAppSettings().getMagentoSettings() != null;
    }

    /**
     * Dereferences the whole chain without checks, so it may only be evaluated after
     * magentoSettingsIsNotNull has returned true. getMagentoStoreLocale guarantees this through
     * the order of its && operands.
     */
    private boolean magentoSelectedStoreIsNotNull(ApplicationDAO app) {
        return app.getAppMetadata().getAppSettings().getMagentoSettings().getSelectedStore() != null;
    }

    /**
     * Accepts a locale string only if it is non-empty and contains an underscore. For example,
     * "de_DE" passes and "de" fails. It does not read app.
     */
    public boolean magentoSelectedStoreLocale(String localeString) {
        return !GalriRioHelper.IsNullOrEmpty(localeString)
                && localeString.contains("_");
    }

    /**
     * Get magento base url
     *
     * @return
     */
    public String getMagentoBaseUrl() {
        if (magentoSettingsIsNotNull(app)
                && app.getAppMetadata().getAppSettings().getMagentoSettings().getBaseUrl() != null) {
            return app.getAppMetadata().getAppSettings().getMagentoSettings().getBaseUrl();
        }

        return EMPTY_STR;
    }

    /**
     * Get magento username
     *
     * @return
     */
    public String getMagentoUser() {
        if (magentoSettingsIsNotNull(app)
                && app.getAppMetadata().getAppSettings().getMagentoSettings().getUsername() != null) {
            return app.getAppMetadata().getAppSettings().getMagentoSettings().getUsername();
        }

        return EMPTY_STR;
    }

    /**
     * get magento api key
     *
     * @return
     */
    public String getMagentoApiKey() {
        if (magentoSettingsIsNotNull(app)
                && app.getAppMetadata().getAppSettings().getMagentoSettings().getApiKey() != null) {
            return app.getAppMetadata().getAppSettings().getMagentoSettings().getApiKey();
        }

        return EMPTY_STR;
    }

    /**
     * get plugin version
     *
     * @return
     */
    public String getMagentoPluginVersion() {
        if (magentoSettingsIsNotNull(app)
                && app.getAppMetadata().getAppSettings().getMagentoSettings().getPluginVersion() != null) {
            return app.getAppMetadata().getAppSettings().getMagentoSettings().getPluginVersion();
        }

        return EMPTY_STR;
    }

    public String getMagentoVersion() {
        if (magentoSettingsIsNotNull(app)
                && app.getAppMetadata().getAppSettings().getMagentoSettings().getMagentoVersion() != null) {
            return app.getAppMetadata().getAppSettings().getMagentoSettings().getMagentoVersion();
        }

        return EMPTY_STR;
    }

    /**
     * Here -1 marks a missing settings block or a missing selected store, because the id is a
     * primitive int.
     */
    public int getMagentoStoreId() {
        if (magentoSettingsIsNotNull(app)
                && app.getAppMetadata().getAppSettings().getMagentoSettings().getSelectedStore() != null) {
            return app.getAppMetadata().getAppSettings().getMagentoSettings().getSelectedStore().getStoreId();
        }

        return -1;
    }

    /**
     * Trace: a locale of "nl_BE" is split into ["nl", "BE"] and gives Locale("nl", "BE"). A value
     * of "nl", a null value, or a missing general-settings block falls through to Locale("en")
     * with no country.
     */
    public Locale getMagentoStoreLocale() {
        if (magentoSettingsIsNotNull(app)
                && magentoSelectedStoreIsNotNull(app)
                && app.getAppMetadata().getAppSettings().getMagentoSettings().getSelectedStore().getGeneralSettings() != null) {
            String localeString = app.getAppMetadata().getAppSettings().getMagentoSettings()
                    .getSelectedStore().getGeneralSettings().getLocale();
            if (magentoSelectedStoreLocale(localeString)) {
                // Only the first two parts are used, so "en_US_POSIX" gives language "en" and
                // country "US".
                String[] temp = localeString.split("_");
                return new Locale(temp[0], temp[1]);
            }
        }

        return new Locale(DEFAULT_LANG);
    }

    /**
     * Both the selected store and its code must be non-null, otherwise the result is "".
     */
    public String getMagentoStoreCode() {
        if (magentoSettingsIsNotNull(app)
                && app.getAppMetadata().getAppSettings().getMagentoSettings().getSelectedStore() != null
                && app.getAppMetadata().getAppSettings().getMagentoSettings().getSelectedStore().getStoreCode() != null) {
            return app.getAppMetadata().getAppSettings().getMagentoSettings().getSelectedStore().getStoreCode();
        }

        return EMPTY_STR;
    }

    /**
     * Same null walk as the Magento helper, ending at the PrestaShop block. All four PrestaShop
     * getters depend on it.
     */
    private boolean prestashopSettingsIsNotNull(ApplicationDAO app) {
        return appSettingIsNotNull(app)
                && app.getAppMetadata().getAppSettings().getPrestaShopSettings() != null;
    }

    public String getPrestashopStoreUrl() {
        if (prestashopSettingsIsNotNull(app)
                && app.getAppMetadata().getAppSettings().getPrestaShopSettings().getStoreUrl() != null) {
            return app.getAppMetadata().getAppSettings().getPrestaShopSettings().getStoreUrl();
        }

        return EMPTY_STR;
    }

    public String getPrestashopAccessKey() {
        if (prestashopSettingsIsNotNull(app)
                && app.getAppMetadata().getAppSettings().getPrestaShopSettings().getAccessKey() != null) {
            return app.getAppMetadata().getAppSettings().getPrestaShopSettings().getAccessKey();
        }

        return EMPTY_STR;
    }

    public String getPrestashopVersion() {
        if (prestashopSettingsIsNotNull(app)
                && app.getAppMetadata().getAppSettings().getPrestaShopSettings().getVersion() != null) {
            return app.getAppMetadata().getAppSettings().getPrestaShopSettings().getVersion();
        }

        return EMPTY_STR;
    }

    public String getPrestashopPluginVersion() {
        if (prestashopSettingsIsNotNull(app)
                && app.getAppMetadata().getAppSettings().getPrestaShopSettings().getPluginVersion() != null) {
            return app.getAppMetadata().getAppSettings().getPrestaShopSettings().getPluginVersion();
        }

        return EMPTY_STR;
    }

    /**
     * Light Speed
     */
    private boolean lightSpeedSettingsIsNotNull(ApplicationDAO app) {
        // The LightSpeed values are read from the SeoShop settings block of the app settings.
        return appSettingIsNotNull(app)
                && app.getAppMetadata().getAppSettings().getSeoShopSettings() != null;
    }

    public String getLightSpeedClusterId() {
        if (lightSpeedSettingsIsNotNull(app)
                && app.getAppMetadata().getAppSettings().getSeoShopSettings().getClusterId() != null) {
            return app.getAppMetadata().getAppSettings().getSeoShopSettings().getClusterId();
        }
        return EMPTY_STR;
    }

    /**
     * Only the settings block is checked, and the shop id is returned as read. The -1 appears only
     * when that block, or a level above it, is missing.
     */
    public int getLightSpeedShopId() {
        if (lightSpeedSettingsIsNotNull(app)) {
            return app.getAppMetadata().getAppSettings().getSeoShopSettings().getShopId();
        }
        return -1;
    }

    public String getLightSpeedLang() {
        if (lightSpeedSettingsIsNotNull(app)
                && app.getAppMetadata().getAppSettings().getSeoShopSettings().getLang() != null) {
            return app.getAppMetadata().getAppSettings().getSeoShopSettings().getLang();
        }
        return EMPTY_STR;
    }

    public String getLightSpeedToken() {
        if (lightSpeedSettingsIsNotNull(app)
                && app.getAppMetadata().getAppSettings().getSeoShopSettings().getToken() != null) {
            return app.getAppMetadata().getAppSettings().getSeoShopSettings().getToken();
        }
        return EMPTY_STR;
    }

    public String getLightSpeedStoreUrl() {
        if (lightSpeedSettingsIsNotNull(app)
                && app.getAppMetadata().getAppSettings().getSeoShopSettings().getStoreUrl() != null) {
            return app.getAppMetadata().getAppSettings().getSeoShopSettings().getStoreUrl();
        }
        return EMPTY_STR;
    }

}
