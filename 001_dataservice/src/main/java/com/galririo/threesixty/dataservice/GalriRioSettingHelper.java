/*
 * Resolves named configuration values for an application through a four-step database fallback and
 * caches each resolved value in a static map shared by all callers. getGalriRioSetting looks the
 * application up by key to learn its type, while getGalriRioSettingV2 takes the type from an
 * ApplicationDAO passed in by the caller. Both then try these lookups in order: the app key with
 * type -1, the app key with the app's type, an empty key with the app's type, and an empty key
 * with -1. The first hit is cached under "appKey.settingName". The CSS and product-specification
 * helpers build setting names from a prefix and a user-agent suffix and call one of the resolvers.
 * They retry with the "all" suffix when the first result is empty, and they turn any exception
 * into a debug log entry and a default return value.
 */
package com.galririo.threesixty.dataservice;

import com.galririo.threesixty.dataservice.dao.ApplicationDAO;
import com.galririo.threesixty.dataservice.dao.GalriRioSettingsDAO;
import com.galririo.threesixty.dataservice.services.ApplicationService;
import com.galririo.threesixty.dataservice.services.GalriRioSettingsService;
import com.galririo360.common.components.GalriRioHelper;

import java.util.HashMap;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service(value = "galriRioSettingHelper")
@Transactional
public class GalriRioSettingHelper {
    private final static Logger logger = LoggerFactory.getLogger(GalriRioSettingHelper.class);

    /**
     * Suffixes appended to the CSS setting prefixes. "all" is also the fallback suffix tried when
     * a device-specific CSS value is empty.
     */
    public static final String UserAgentKeyUnknown = "all";
    public static final String UserAgentKeyiOS = "ios";
    public static final String UserAgentKeyAndroid = "android";

    /*********** CSS Content ********************/
    public static final String CssForProductDetail = "css-product-detail";
    /**
     * This name starts with CssForProductDetail, so a missing full-description CSS setting also
     * reaches the resolvers' CSS branch, which returns null instead of throwing.
     */
    public static final String CssForProductFullDescOnly = "css-product-detail-fullDesc";

    /**
     * Sentinel app key. When no application is found for it, the resolvers treat it as a Magento
     * app so that type-based settings still resolve.
     */
    public static final String UnknownMagentoAppKey = "unknown-magento-app-key";
    public static final String SmartAppBannerScript = "smart-app-banner-script";

    /*********** Aws Settings ********************/
    public static final String AwsSmartAppBannerFolder = "aws-smart-app-banner-folder";
    public static final String AwsS3Region = "aws-s3-region";
    public static final String AwsS3AccessKey = "aws-s3-access-key";
    public static final String AwsS3SecretKey = "aws-s3-secret-key";
    public static final String AwsS3BucketName = "aws-s3-bucket-name";
    public static final String EnableOnlineShoppingCart = "EnableOnlineShoppingCart";

    public static final String SeoshopProductVideoPrefix = "ls-product-video-prefix";

    public static final String SeoshopProductVideoId = "ls-product-video-id-location";

    public static final String orderRemark = "order-remark";
    public static final String GuaranteeSpecificationsDetail = "guarantee-specifications-detail";

    /**
     * Injected by bean name. It serves every lookup in the fallback chain and is called with an
     * app key (possibly empty), an application type (-1 in the steps that ignore type) and the
     * setting name.
     */
    @Resource(name = "jmangosettingsservice")
    protected GalriRioSettingsService galriRioSettingsService;

    /**
     * Used only by getGalriRioSetting, to find the application type for an app key.
     */
    @Resource(name = "applicationservice")
    protected ApplicationService applicationDAOService;

    /**
     * Store all the Settings
     */
    public static HashMap<String, String> GalriRioSettings = new HashMap<>();

    /**
     * Every cache read and write goes through these two helpers and synchronizes on the map
     * itself, because the map is static and shared. Nothing in this class removes entries.
     */
    private static String getCachedSetting(String key) {
        synchronized (GalriRioSettings) {
            return GalriRioSettings.get(key);
        }
    }

    private static void putCachedSetting(String key, String value) {
        synchronized (GalriRioSettings) {
            GalriRioSettings.put(key, value);
        }
    }

    /**
     * Looks a setting up by app key, then by app type, then globally, caching the result.
     */
    @Deprecated
    public String getGalriRioSetting(String appKey, String settingName) throws Exception {
        // A null or empty name fails before any cache key is built or the database is queried.
        if (GalriRioHelper.isNullOrEmpty(settingName)) {
            throw new Exception("Invalid setting name (settingName=null)");
        }

        // For example, appKey "shop1" and "order-remark" give "shop1.order-remark". The value is
        // cached under this key whichever fallback step found it.
        String combinedKey = String.format("%s.%s", appKey, settingName);

        String value = getCachedSetting(combinedKey);
        if (value != null) {
            return value;
        } else {
            // Step 1: a row for this app key with type -1, not tied to an application type.
            GalriRioSettingsDAO currentItem = galriRioSettingsService.getGalriRioSettings(appKey, -1, settingName);

            if (currentItem != null) {
                putCachedSetting(combinedKey, currentItem.getValue());
                return currentItem.getValue();
            } else {
                // The application is needed only for steps 2 and 3, which depend on its type.
                ApplicationDAO app = applicationDAOService.getApplicationData(appKey);

                if (app == null) {
                    // The unknown-Magento sentinel gets a temporary ApplicationDAO typed as
                    // Magento. Any other unknown key ends the lookup with an exception.
                    if (appKey.equalsIgnoreCase(GalriRioSettingHelper.UnknownMagentoAppKey)) {
                        app = new ApplicationDAO();
                        app.setApplicationType(ApplicationDAO.APP_TYPE_MAGENTO);
                    } else {
                        throw new Exception(String.format("Unable to get application. (AppKey='%s'", appKey));
                    }
                }

                // Step 2: the app key together with the app's type.
                currentItem = galriRioSettingsService.getGalriRioSettings(appKey, app.getApplicationType(), settingName);

                if (currentItem != null) {
                    putCachedSetting(combinedKey, currentItem.getValue());
                    return currentItem.getValue();
                } else {
                    // Step 3: an empty key with the app's type, shared by every app of that type.
                    currentItem = galriRioSettingsService.getGalriRioSettings(GalriRioHelper.EmptyString, app.getApplicationType(), settingName);

                    if (currentItem != null) {
                        putCachedSetting(combinedKey, currentItem.getValue());
                        return currentItem.getValue();
                    } else {
                        // Step 4: the global row, with an empty key and type -1.
                        currentItem = galriRioSettingsService.getGalriRioSettings(GalriRioHelper.EmptyString, -1, settingName);

                        if (currentItem != null) {
                            putCachedSetting(combinedKey, currentItem.getValue());
                            return currentItem.getValue();
                        } else {
                            // A name with the CSS detail prefix that resolves nowhere caches ""
                            // and returns null, so later calls for the same name get "" from the
                            // cache instead of null. This includes names with the fullDesc prefix,
                            // which shares the start.
                            if (settingName.startsWith(GalriRioSettingHelper.CssForProductDetail)) {
                                putCachedSetting(combinedKey, "");
                                return null;
                            }
                        }
                    }
                }
            }
        }

        // Reached only when all four steps miss and the name lacks the CSS detail prefix.
        throw new Exception(String.format("Unable to detect setting name = '%s'", settingName));
    }

    @Deprecated
    public String getCssForProductDetail(String appKey, String userAgentKey) {
        // For example, with userAgentKey "ios", "css-product-detail-ios" is resolved first, and
        // "css-product-detail-all" is tried if that gives null or "". With a null or empty key,
        // "all" is used directly and no retry is made.
        boolean shouldWeRetry = true;

        if (GalriRioHelper.isNullOrEmpty(userAgentKey)) {
            userAgentKey = UserAgentKeyUnknown;
            shouldWeRetry = false;
        }

        String cssContent = GalriRioHelper.EmptyString;
        // If the first lookup throws, the catch skips the retry and the initial empty string is
        // returned. If only the retry throws, the first result is kept.
        try {
            cssContent = getGalriRioSetting(appKey, String.format("%s-%s", GalriRioSettingHelper.CssForProductDetail, userAgentKey));

            if (GalriRioHelper.isNullOrEmpty(cssContent) && shouldWeRetry) {
                cssContent = getGalriRioSetting(appKey, String.format("%s-%s", GalriRioSettingHelper.CssForProductDetail, UserAgentKeyUnknown));
            }

        } catch (Exception ex) {
            logger.debug(ex.getMessage());
        }

        return cssContent;
    }

    @Deprecated
    public String getCssForProductFullDescOnly(String appKey, String userAgentKey) {
        // Same flow as getCssForProductDetail with the fullDesc prefix. For example,
        // "css-product-detail-fullDesc-android" is tried, then "css-product-detail-fullDesc-all".
        boolean shouldWeRetry = true;

        if (GalriRioHelper.isNullOrEmpty(userAgentKey)) {
            userAgentKey = UserAgentKeyUnknown;
            shouldWeRetry = false;
        }

        String cssContent = GalriRioHelper.EmptyString;
        try {
            cssContent = getGalriRioSetting(appKey, String.format("%s-%s", GalriRioSettingHelper.CssForProductFullDescOnly, userAgentKey));

            if (GalriRioHelper.isNullOrEmpty(cssContent) && shouldWeRetry) {
                cssContent = getGalriRioSetting(appKey, String.format("%s-%s", GalriRioSettingHelper.CssForProductFullDescOnly, UserAgentKeyUnknown));
            }

        } catch (Exception ex) {
            logger.debug(ex.getMessage());
        }

        return cssContent;
    }

    @Deprecated
    public boolean enableProductSpecification(String appKey) {
        // Only the exact, case-sensitive value "enable" turns the flag on. Any other value, a
        // null, or an exception from the lookup leaves it false.
        boolean isEnabled = false;

        try {
            String value = getGalriRioSetting(appKey, GalriRioSettingHelper.GuaranteeSpecificationsDetail);

            if ("enable".equals(value)) {
                isEnabled = true;
            }

        } catch (Exception ex) {
            logger.debug(ex.getMessage());
        }

        return isEnabled;
    }

    /**
     * Same rule as enableProductSpecification, resolved through getGalriRioSettingV2 using the app
     * passed in.
     */
    public boolean enableProductSpecificationV2(ApplicationDAO app) {
        boolean isEnabled = false;

        try {
            String value = getGalriRioSettingV2(app, GalriRioSettingHelper.GuaranteeSpecificationsDetail);

            if ("enable".equals(value)) {
                isEnabled = true;
            }

        } catch (Exception ex) {
            logger.debug(ex.getMessage());
        }

        return isEnabled;
    }

    /**
     * Get galririo setting v2
     *
     * @param app
     * @param settingName
     * @return
     * @throws Exception
     */
    public String getGalriRioSettingV2(ApplicationDAO app, String settingName) throws Exception {
        // The key and type come from the passed app. Unlike getGalriRioSetting, no application is
        // fetched by key.
        String appKey = app.getAppKey();

        if (GalriRioHelper.isNullOrEmpty(settingName)) {
            throw new Exception("Invalid setting name (settingName=null)");
        }

        // Built from the passed app's key, so two ApplicationDAO objects with the same key share
        // one cache entry.
        String combinedKey = String.format("%s.%s", appKey, settingName);

        String value = getCachedSetting(combinedKey);
        if (value != null) {
            return value;
        } else {
            GalriRioSettingsDAO currentItem = galriRioSettingsService.getGalriRioSettings(appKey, -1, settingName);
            if (currentItem != null) {
                putCachedSetting(combinedKey, currentItem.getValue());
                return currentItem.getValue();
            } else {
                // If the caller's app carries the sentinel key, the app is replaced by a new
                // ApplicationDAO typed as Magento. appKey and combinedKey still use the original
                // key.
                if (appKey.equalsIgnoreCase(GalriRioSettingHelper.UnknownMagentoAppKey)) {
                    app = new ApplicationDAO();
                    app.setApplicationType(ApplicationDAO.APP_TYPE_MAGENTO);
                }

                // Steps 2 to 4 match getGalriRioSetting, with the type taken from app instead of a
                // lookup by key.
                currentItem = galriRioSettingsService.getGalriRioSettings(appKey, app.getApplicationType(), settingName);

                if (currentItem != null) {
                    putCachedSetting(combinedKey, currentItem.getValue());
                    return currentItem.getValue();
                } else {
                    currentItem = galriRioSettingsService.getGalriRioSettings(GalriRioHelper.EmptyString, app.getApplicationType(), settingName);

                    if (currentItem != null) {
                        putCachedSetting(combinedKey, currentItem.getValue());
                        return currentItem.getValue();
                    } else {
                        currentItem = galriRioSettingsService.getGalriRioSettings(GalriRioHelper.EmptyString, -1, settingName);

                        if (currentItem != null) {
                            putCachedSetting(combinedKey, currentItem.getValue());
                            return currentItem.getValue();
                        } else {
                            // Same CSS rule as in getGalriRioSetting: cache "" and return null for
                            // names with the CSS detail prefix.
                            if (settingName.startsWith(GalriRioSettingHelper.CssForProductDetail)) {
                                putCachedSetting(combinedKey, "");
                                return null;
                            }
                        }
                    }
                }
            }
        }

        // Reached only when every step misses and the name lacks the CSS detail prefix. The V2 CSS
        // and specification helpers catch this exception.
        throw new Exception(String.format("Unable to detect setting name = '%s'", settingName));
    }

    /**
     * Get css for product detail v2
     *
     * @param app
     * @param userAgentKey
     * @return
     */
    public String getCssForProductDetailV2(ApplicationDAO app, String userAgentKey) {
        // Same suffix and retry rule as getCssForProductDetail. Both lookups go through
        // getGalriRioSettingV2, so the type comes from app.
        boolean shouldWeRetry = true;

        if (GalriRioHelper.isNullOrEmpty(userAgentKey)) {
            userAgentKey = UserAgentKeyUnknown;
            shouldWeRetry = false;
        }

        String cssContent = GalriRioHelper.EmptyString;
        try {
            // This resolves through getGalriRioSettingV2, so the type used comes from app.
            cssContent = getGalriRioSettingV2(app, String.format("%s-%s", GalriRioSettingHelper.CssForProductDetail, userAgentKey));

            if (GalriRioHelper.isNullOrEmpty(cssContent) && shouldWeRetry) {
                cssContent = getGalriRioSettingV2(app, String.format("%s-%s", GalriRioSettingHelper.CssForProductDetail, UserAgentKeyUnknown));
            }

        } catch (Exception ex) {
            logger.debug(ex.getMessage());
        }

        return cssContent;
    }

    /**
     * Get css for full description v2
     *
     * @param app
     * @param userAgentKey
     * @return
     */
    public String getCssForProductFullDescOnlyV2(ApplicationDAO app, String userAgentKey) {
        // Same as getCssForProductFullDescOnly, resolved through getGalriRioSettingV2. An
        // exception from the first lookup skips the "all" retry and returns the initial empty
        // string.
        boolean shouldWeRetry = true;

        if (GalriRioHelper.isNullOrEmpty(userAgentKey)) {
            userAgentKey = UserAgentKeyUnknown;
            shouldWeRetry = false;
        }

        String cssContent = GalriRioHelper.EmptyString;
        try {
            cssContent = getGalriRioSettingV2(app, String.format("%s-%s", GalriRioSettingHelper.CssForProductFullDescOnly, userAgentKey));

            if (GalriRioHelper.isNullOrEmpty(cssContent) && shouldWeRetry) {
                cssContent = getGalriRioSettingV2(app, String.format("%s-%s", GalriRioSettingHelper.CssForProductFullDescOnly, UserAgentKeyUnknown));
            }

        } catch (Exception ex) {
            logger.debug(ex.getMessage());
        }

        return cssContent;
    }
}
