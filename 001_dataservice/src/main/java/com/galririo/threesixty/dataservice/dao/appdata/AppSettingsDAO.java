/*
 * Holds one app's settings as a mutable bean made of scalar flags and strings with defaults, plus
 * references to per-platform and per-feature settings objects. Every setter stores the value it is
 * given as is, with no copy and no check. Most getters return the field unchanged, so an unset
 * object reads back as null. A handful of getters instead create and store an empty default the
 * first time they see null. Reading those getters therefore changes the object, and later edits
 * made on the returned instance stay in these settings.
 */
package com.galririo.threesixty.dataservice.dao.appdata;

import com.galririo.threesixty.dataservice.dao.barberbooking.BarberBookingSettingsDAO;
import com.galririo.threesixty.dataservice.dao.magento.MagentoSettingsDAO;
import com.galririo.threesixty.dataservice.dao.salesforce.SfSettings;
import com.galririo.threesixty.dataservice.dao.seoshop.DiscountRule;
import com.galririo.threesixty.dataservice.dao.seoshop.SeoShopSettingsDAO;
import com.galririo.threesixty.dataservice.dao.setting.AlignInfoDAO;
import com.galririo.threesixty.dataservice.dao.shopify.SpSettings;
import com.galririo.threesixty.dataservice.dao.theme.AppThemeDAO;
import com.galririo.threesixty.jamapi.prestashop.PrestaShopSettings;
import com.galririo.threesixty.mobileapi.domain.appdata.CatalogSettings;
import com.galririo.threesixty.mobileapi.domain.appdata.EcommSettings;
import com.galririo.threesixty.mobileapi.domain.appdata.FilterPrice;
import com.galririo.threesixty.mobileapi.domain.appdata.IntercomSettings;
import com.galririo.threesixty.mobileapi.domain.appdata.SaleSettings;
import com.galririo.threesixty.mobileapi.domain.bigcom.TaxSettings;
import com.galririo360.server.components.smartappbannermodule.GlobalSmartAppBannerSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Field initialisers give the starting values of a new instance; fields without one start at
 * Java's default of null, false or 0.
 */
public class AppSettingsDAO {

    /**
     * Both flags start off; currency starts as an empty string rather than null.
     */
    private boolean authrequired = false;
    private boolean enablepushnotification = false;
    private AppThemeDAO theme = null;
    private boolean enableproductordering = false;
    private String currency = "";
    private ProductOrderingSettingsDAO productOrderingSettings;
    private boolean enablePayments = false;
    private PaymentSettingsDAO paymentSetting;
    private MagentoSettingsDAO magentoSettings;
    private BarberBookingSettingsDAO barberBookingSettings;
    private SeoShopSettingsDAO seoShopSettings;
    private SfSettings salesforceSettings;
    private SpSettings shopifySettings;
    private GlobalSmartAppBannerSetting smartAppBannerSetting;
    private FireBaseSettingsDAO firebaseAnalyticsSetting;
    private GeneralSettings generalSettings;
    /**
     * Starts at 2, not 0; no accessor checks its range, so any int, negative included, is stored
     * as given.
     */
    private int successIntegrationCount = 2;
    /**
     * Starts true, unlike most flags here.
     */
    private boolean defaultHomescreenAdded = true;
    private EcommSettings ecommSettings;
    private PrestaShopSettings prestaShopSettings;
    private AlignInfoDAO alignInfo;
    private String customTagSetting;
    private List<Integer> hiddenProducts;
    /**
     * The field keeps the "is" prefix, but its accessors are isBraintreeReady and
     * setBraintreeReady, so accessor-based bean tools see a property named braintreeReady.
     */
    private boolean isBraintreeReady;
    /**
     * Starts true, as does showTimeOrder below.
     */
    private boolean enableProductReview = true;
    private boolean enableLoginWithFacebook = false;
    private CatalogSettings catalogSettings;
    private boolean showTimeOrder = true;
    private String adminUrl;
    private boolean disableGoogleAddressSearch;
    private String completedCheckoutMode;
    private List<ContentRuleDAO> contentRules;
    private SaleSettings saleSettings;
    private TaxSettings taxSettings;
    private CheckoutSettingDAO checkoutSettings;
    private AppOpeningPopupSettings appOpeningPopupSettings;
    private String placeAPIKey;
    private boolean enableScheduleMessage = false;
    private IntercomSettings intercomSettings;
    private String pwaUrl;
    private RandemRetailSetting randemRetailSetting;
    private boolean b2bAutoImport = false;
    /**
     * The time zone is kept as a raw string and never parsed here; hour and minute are plain ints
     * that start at 0, and their setters accept any value with no 0-23 or 0-59 check.
     */
    private String b2bAutoImportTimeZone;
    private int b2bAutoImportHour;
    private int b2bAutoImportMinute;
    private boolean enableNotificationIdLog;
    /**
     * Kept apart from enableElasticSearch; both start false and neither setter changes the other.
     */
    private boolean elasticSearchProductsImported;
    private boolean enableElasticSearch = false;

    /**
     * Free-form string map that stays null until getConfigs first runs or setConfigs is called.
     */
    private HashMap<String, String> configs;

    /**
     * Null until set; no getter supplies an empty default for it.
     */
    private List<DiscountRule> discountRules;

    /**
     * Creates and stores an empty map on first read, so callers may put entries into the returned
     * map and they persist.
     */
    public HashMap<String, String> getConfigs() {
        if(configs == null){
            configs = new HashMap<>();
        }
        return configs;
    }

    public void setConfigs(HashMap<String, String> configs) {
        this.configs = configs;
    }

    /**
     * Reads through getConfigs, so it cannot hit a null map; it returns null both for a missing
     * key and for a key mapped to null. For example, on a fresh object getConfig("x") returns null
     * and leaves configs holding an empty map.
     */
    public String getConfig(String key){
        return getConfigs().get(key);
    }

    /**
     * Lazily creates an empty SfSettings; after setSalesforceSettings(null), the next call returns
     * a fresh instance and the old values are gone.
     */
    public SfSettings getSalesforceSettings() {
        if(salesforceSettings == null){
            salesforceSettings = new SfSettings();
        }
        return salesforceSettings;
    }

    public void setSalesforceSettings(SfSettings salesforceSettings) {
        this.salesforceSettings = salesforceSettings;
    }

    /**
     * Same lazy default as the Salesforce getter, here with an empty SpSettings.
     */
    public SpSettings getShopifySettings() {
        if(shopifySettings == null){
            shopifySettings = new SpSettings();
        }
        return shopifySettings;
    }

    public void setShopifySettings(SpSettings shopifySettings) {
        this.shopifySettings = shopifySettings;
    }

    /**
     * Unlike the lazily filled getters, this one has no default and returns null when never set.
     */
    public GlobalSmartAppBannerSetting getSmartAppBannerSetting() {
        return smartAppBannerSetting;
    }

    public void setSmartAppBannerSetting(GlobalSmartAppBannerSetting smartAppBannerSetting) {
        this.smartAppBannerSetting = smartAppBannerSetting;
    }

    /**
     * Creates and keeps an empty AppOpeningPopupSettings on first read.
     */
    public AppOpeningPopupSettings getAppOpeningPopupSettings() {
        if(appOpeningPopupSettings == null){
            appOpeningPopupSettings = new AppOpeningPopupSettings();
        }
        return appOpeningPopupSettings;
    }

    public void setAppOpeningPopupSettings(AppOpeningPopupSettings appOpeningPopupSettings) {
        this.appOpeningPopupSettings = appOpeningPopupSettings;
    }

    /**
     * Only stores the flag; the time zone, hour and minute fields are set separately and none of
     * these setters checks the others.
     */
    public void setB2bAutoImport(boolean b2bAutoImport) {
        this.b2bAutoImport = b2bAutoImport;
    }

    public boolean isB2bAutoImport() {
        return b2bAutoImport;
    }

    public String getB2bAutoImportTimeZone() {
        return b2bAutoImportTimeZone;
    }

    public void setB2bAutoImportTimeZone(String b2bAutoImportTimeZone) {
        this.b2bAutoImportTimeZone = b2bAutoImportTimeZone;
    }

    public int getB2bAutoImportHour() {
        return b2bAutoImportHour;
    }

    public void setB2bAutoImportHour(int b2bAutoImportHour) {
        this.b2bAutoImportHour = b2bAutoImportHour;
    }

    public int getB2bAutoImportMinute() {
        return b2bAutoImportMinute;
    }

    public void setB2bAutoImportMinute(int b2bAutoImportMinute) {
        this.b2bAutoImportMinute = b2bAutoImportMinute;
    }

    public boolean isElasticSearchProductsImported() {
        return elasticSearchProductsImported;
    }

    public void setElasticSearchProductsImported(boolean elasticSearchProductsImported) {
        this.elasticSearchProductsImported = elasticSearchProductsImported;
    }

    /**
     * Creates and keeps an empty TaxSettings on first read, so callers never receive null here.
     */
    public TaxSettings getTaxSettings() {
        if(taxSettings == null){
            taxSettings = new TaxSettings();
        }
        return taxSettings;
    }

    public void setTaxSettings(TaxSettings taxSettings) {
        this.taxSettings = taxSettings;
    }

    /**
     * No lazy default; null until setSaleSettings is called.
     */
    public SaleSettings getSaleSettings() {
        return saleSettings;
    }

    public void setSaleSettings(SaleSettings saleSettings) {
        this.saleSettings = saleSettings;
    }

    public boolean isDisableGoogleAddressSearch() {
        return disableGoogleAddressSearch;
    }

    public void setDisableGoogleAddressSearch(boolean disableGoogleAddressSearch) {
        this.disableGoogleAddressSearch = disableGoogleAddressSearch;
    }

    /**
     * Reads the field named isBraintreeReady.
     */
    public boolean isBraintreeReady() {
        return isBraintreeReady;
    }

    public void setBraintreeReady(boolean braintreeReady) {
        isBraintreeReady = braintreeReady;
    }

    public String getCustomTagSetting() {
        return customTagSetting;
    }

    public void setCustomTagSetting(String customTagSetting) {
        this.customTagSetting = customTagSetting;
    }

    /**
     * A boolean read with a "get" prefix; JavaBeans introspection accepts this for primitive
     * booleans, giving a property named enablePayments.
     */
    public boolean getEnablePayments() {
        return enablePayments;
    }

    public void setEnablePayments(boolean enablePayments) {
        this.enablePayments = enablePayments;
    }

    public boolean getEnablepushnotification() {
        return enablepushnotification;
    }

    public void setEnablepushnotification(boolean enablepushnotification) {
        this.enablepushnotification = enablepushnotification;
    }

    public boolean getAuthrequired() {
        return authrequired;
    }

    public void setAuthrequired(boolean authrequired) {
        this.authrequired = authrequired;
    }

    /**
     * The field is initialised to null explicitly, so this returns null until setTheme is called.
     */
    public AppThemeDAO getTheme() {
        return theme;
    }

    public void setTheme(AppThemeDAO theme) {
        this.theme = theme;
    }

    public boolean getEnableproductordering() {
        return enableproductordering;
    }

    public void setEnableproductordering(boolean enableproductordering) {
        this.enableproductordering = enableproductordering;
    }

    /**
     * Null until set, independent of the enableproductordering flag.
     */
    public ProductOrderingSettingsDAO getProductOrderingSettings() {
        return productOrderingSettings;
    }

    public void setProductOrderingSettings(ProductOrderingSettingsDAO productOrderingSettings) {
        this.productOrderingSettings = productOrderingSettings;
    }

    /**
     * Null until set, independent of the enablePayments flag.
     */
    public PaymentSettingsDAO getPaymentSetting() {
        return paymentSetting;
    }

    public void setPaymentSetting(PaymentSettingsDAO paymentSettings) {
        this.paymentSetting = paymentSettings;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public MagentoSettingsDAO getMagentoSettings() {
        return magentoSettings;
    }

    public void setMagentoSettings(MagentoSettingsDAO magentoSettings) {
        this.magentoSettings = magentoSettings;
    }

    public BarberBookingSettingsDAO getBarberBookingSettings() {
        return barberBookingSettings;
    }

    public void setBarberBookingSettings(BarberBookingSettingsDAO barberBookingSettings) {
        this.barberBookingSettings = barberBookingSettings;
    }

    public void setSeoShopSettings(SeoShopSettingsDAO seoSettings) {
        this.seoShopSettings = seoSettings;
    }

    public SeoShopSettingsDAO getSeoShopSettings() {
        return seoShopSettings;
    }

    /**
     * Creates and keeps an empty GeneralSettings on first read; that new object starts with an
     * empty allowedCountries list and showNotRequiredRegion set to true.
     */
    public GeneralSettings getGeneralSettings() {
        if(generalSettings == null){
            generalSettings = new GeneralSettings();
        }
        return generalSettings;
    }

    public void setGeneralSettings(GeneralSettings generalSettings) {
        this.generalSettings = generalSettings;
    }

    public int getSuccessIntegrationCount() {
        return successIntegrationCount;
    }

    public void setSuccessIntegrationCount(int successIntegrationCount) {
        this.successIntegrationCount = successIntegrationCount;
    }

    public void setDefaultHomescreenAdded(boolean defaultHomescreenAdded) {
        this.defaultHomescreenAdded = defaultHomescreenAdded;
    }

    public boolean isDefaultHomescreenAdded() {
        return defaultHomescreenAdded;
    }

    public EcommSettings getEcommSettings() {
        return ecommSettings;
    }

    public void setEcommSettings(EcommSettings ecommSettings) {
        this.ecommSettings = ecommSettings;
    }

    /**
     * Creates and keeps an empty AlignInfoDAO on first read.
     */
    public AlignInfoDAO getAlignInfo() {
        if (alignInfo == null) {
            alignInfo = new AlignInfoDAO();
        }
        return alignInfo;
    }

    public void setAlignInfo(AlignInfoDAO alignInfo) {
        this.alignInfo = alignInfo;
    }

    public PrestaShopSettings getPrestaShopSettings() {
        return prestaShopSettings;
    }

    public void setPrestaShopSettings(PrestaShopSettings prestaShopSettings) {
        this.prestaShopSettings = prestaShopSettings;
    }

    /**
     * Creates and keeps an empty ArrayList on first read and returns the stored list itself, so
     * add or remove on the result changes these settings; duplicates are allowed.
     */
    public List<Integer> getHiddenProducts() {
        if(hiddenProducts == null){
            hiddenProducts = new ArrayList<>();
        }
        return hiddenProducts;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to it show up here.
     */
    public void setHiddenProducts(List<Integer> hiddenProducts) {
        this.hiddenProducts = hiddenProducts;
    }

    public boolean isEnableProductReview() {
        return enableProductReview;
    }

    public void setEnableProductReview(boolean enableProductReview) {
        this.enableProductReview = enableProductReview;
    }

    public boolean isEnableLoginWithFacebook() {
        return enableLoginWithFacebook;
    }

    public void setEnableLoginWithFacebook(boolean enableLoginWithFacebook) {
        this.enableLoginWithFacebook = enableLoginWithFacebook;
    }

    /**
     * The lazy default is a CatalogSettings built around a new, empty FilterPrice.
     */
    public CatalogSettings getCatalogSettings() {
        if(catalogSettings == null){
            catalogSettings = new CatalogSettings(new FilterPrice());
        }
        return catalogSettings;
    }

    public void setCatalogSettings(CatalogSettings catalogSettings) {
        this.catalogSettings = catalogSettings;
    }

    public boolean isShowTimeOrder() {
        return showTimeOrder;
    }

    public void setShowTimeOrder(boolean showTimeOrder) {
        this.showTimeOrder = showTimeOrder;
    }

    public String getCompletedCheckoutMode() {
        return completedCheckoutMode;
    }

    public void setCompletedCheckoutMode(String completedCheckoutMode) {
        this.completedCheckoutMode = completedCheckoutMode;
    }

    public FireBaseSettingsDAO getFirebaseAnalyticsSetting() {
        return firebaseAnalyticsSetting;
    }

    public void setFirebaseAnalyticsSetting(FireBaseSettingsDAO firebaseAnalyticsSetting) {
        this.firebaseAnalyticsSetting = firebaseAnalyticsSetting;
    }

    /**
     * Unlike hiddenProducts, no empty default is made; callers must handle null before iterating.
     */
    public List<ContentRuleDAO> getContentRules() {
        return contentRules;
    }

    public void setContentRules(List<ContentRuleDAO> contentRules) {
        this.contentRules = contentRules;
    }

    public String getAdminUrl() {
        return adminUrl;
    }

    public void setAdminUrl(String adminUrl) {
        this.adminUrl = adminUrl;
    }

    /**
     * Null until set, like contentRules; no lazy default.
     */
    public List<DiscountRule> getDiscountRules() {
        return discountRules;
    }

    public void setDiscountRules(List<DiscountRule> discountRules) {
        this.discountRules = discountRules;
    }

    public CheckoutSettingDAO getCheckoutSettings() {
        return checkoutSettings;
    }

    public void setCheckoutSettings(CheckoutSettingDAO checkoutSettings) {
        this.checkoutSettings = checkoutSettings;
    }

    /**
     * Stored as a plain string with no check or transformation.
     */
    public String getPlaceAPIKey() {
        return placeAPIKey;
    }

    public void setPlaceAPIKey(String placeAPIKey) {
        this.placeAPIKey = placeAPIKey;
    }

    public boolean isEnableScheduleMessage() {
        return enableScheduleMessage;
    }

    public void setEnableScheduleMessage(boolean enableScheduleMessage) {
        this.enableScheduleMessage = enableScheduleMessage;
    }

    public IntercomSettings getIntercomSettings() {
        return intercomSettings;
    }

    public void setIntercomSettings(IntercomSettings intercomSettings) {
        this.intercomSettings = intercomSettings;
    }

    public RandemRetailSetting getRandemRetailSetting() {
        return randemRetailSetting;
    }

    public void setRandemRetailSetting(RandemRetailSetting randemRetailSetting) {
        this.randemRetailSetting = randemRetailSetting;
    }

    public String getPwaUrl() {
        return pwaUrl;
    }

    public void setPwaUrl(String pwaUrl) {
        this.pwaUrl = pwaUrl;
    }

    public boolean isEnableNotificationIdLog() {
        return enableNotificationIdLog;
    }

    public void setEnableNotificationIdLog(boolean enableNotificationIdLog) {
        this.enableNotificationIdLog = enableNotificationIdLog;
    }

    /**
     * Starts false; the flag is independent of elasticSearchProductsImported.
     */
    public boolean isEnableElasticSearch() {
        return enableElasticSearch;
    }

    public void setEnableElasticSearch(boolean enableElasticSearch) {
        this.enableElasticSearch = enableElasticSearch;
    }
}
