/*
 * Holds one shop's settings as a mutable bean: identity and access values (id, cluster, shop,
 * language, token, store URL), display and checkout toggles, message texts, and lists of disabled
 * methods, languages, brands, filters, newest product ids and extra API keys. Every setter
 * overwrites its field without validation and stores the reference it is given, so callers share
 * list instances with this object. Only the disabled shipping and payment method getters replace a
 * null list with a new empty one; the other list getters return null until set. Most booleans
 * start false, but showOutOfStockProduct and requestCalculateNavFilter start true.
 */
package com.galririo.threesixty.dataservice.dao.seoshop;

import java.util.ArrayList;
import java.util.List;

public class SeoShopSettingsDAO {

    /**
     * A plain flag that is false until set; any effect it has comes from code that reads it.
     */
    private boolean alwaysShowVariants;

    /**
     * A bare int with no range check; an object that never had it set reports 0, the same as an
     * explicit 0.
     */
    private int roundPriceMode;

    public List<LightspeedApiKey> getExtraApiKeys() {
        return extraApiKeys;
    }

    public void setExtraApiKeys(List<LightspeedApiKey> extraApiKeys) {
        this.extraApiKeys = extraApiKeys;
    }

    /**
     * Null until setExtraApiKeys is called; unlike the disabled-method lists, its getter creates
     * no empty list.
     */
    private List<LightspeedApiKey> extraApiKeys;

    public boolean isAlwaysShowVariants() {
        return alwaysShowVariants;
    }

    public void setAlwaysShowVariants(boolean alwaysShowVariants) {
        this.alwaysShowVariants = alwaysShowVariants;
    }

    public boolean isEnableFeatureTag() {
        return enableFeatureTag;
    }

    public void setEnableFeatureTag(boolean enableFeatureTag) {
        this.enableFeatureTag = enableFeatureTag;
    }

    public boolean isEnableCustomTag() {
        return enableCustomTag;
    }

    public void setEnableCustomTag(boolean enableCustomTag) {
        this.enableCustomTag = enableCustomTag;
    }

    private boolean enableFeatureTag;
    private boolean enableCustomTag;

    /**
     * Public string constants; this class never compares useProductTitleProperty or any other
     * field against them.
     */
    public static final String TITLE = "title";
    public static final String FULL_TITLE = "fulltitle";

    private String id;
    private String clusterId;
    private int shopId;
    private String lang;
    /**
     * Stored and returned exactly as given; this class never reads or changes it.
     */
    private String token;
    private String storeUrl;

    /**
     * Null until they are set or first read, when their getters replace null with an empty list;
     * read them through those getters to avoid null.
     */
    private List<String> disabledShippingMethods;
    private List<String> disabledPaymentMethods;

    private boolean showStockQuantity;
    private boolean showArticleNumber;
    private boolean showBarCodeNummber;
    private String prefixBarcode;
    private String termsModuleId;

    /**
     * The flag and the amount are independent: setting the amount does not enable the flag, and
     * disabling the flag keeps the amount, so a check must test both.
     */
    private boolean minimumOrderAmountEnabled;
    private double minimumOrderAmount;

    private String defaultProductSorting;
    /**
     * Null until set, and its getter does not create an empty list.
     */
    private List<String> languages;

    private boolean showPriceAfterLogin;
    /**
     * The explicit false is the same as the field's default value.
     */
    private boolean showPriceExcludeTax = false;

    public boolean isEnableNewsletter() {
        return enableNewsletter;
    }

    public void setEnableNewsletter(boolean enableNewsletter) {
        this.enableNewsletter = enableNewsletter;
    }

    private boolean enableNewsletter;
    private boolean disableRemarkField;

    // default value always TRUE
    private boolean showOutOfStockProduct = true;

    public void setRequestCalculateNavFilter(boolean requestCalculateNavFilter) {
        this.requestCalculateNavFilter = requestCalculateNavFilter;
    }

    /**
     * Starts true, so a new object reports true until setRequestCalculateNavFilter(false) is
     * called.
     */
    private boolean requestCalculateNavFilter = true;

    /**
     * The explicit false initializers here equal Java's defaults; only the two fields above start
     * true.
     */
    private boolean autoUpdateDiscountRule = false;

    // brand filters property
    private List<SeoShopBrandDAO> brands;

    private List<SeoShopFilterDAO> filters;

    /**
     * Null until set; order and duplicates are kept exactly as the caller's list has them.
     */
    private List<Integer> newestProductIds;
    private boolean hideProductCountDuringSearch = false;
    private boolean enableDiscountPriceInProductList = false;
    private boolean addCustomerRemark = false;

    /**
     * A free string with no check against TITLE or FULL_TITLE.
     */
    private String useProductTitleProperty;

    private boolean enableDeliveryInfomationForProduct;
    /**
     * Both message texts are null until set, even when the delivery-information flag is true.
     */
    private String productInStockMessage;
    private String productOutOfStockMessage;

    private boolean enableCustomizedTextProduct;
    private String textContent;
    /**
     * Stored as given, with no check on its colour format.
     */
    private String textContentColor;
    private boolean enableProductScannerB2B;
    private boolean enableOrderStatusPushMessage;
    private boolean enableSendcloud;

    public int getRoundPriceMode() {
        return roundPriceMode;
    }

    public void setRoundPriceMode(int roundPriceMode) {
        this.roundPriceMode = roundPriceMode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClusterId() {
        return clusterId;
    }

    public void setClusterId(String clusterId) {
        this.clusterId = clusterId;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }

    /**
     * The first time it is read while null, it creates and stores an empty ArrayList, so it never
     * returns null and items added to the result change this object's list.
     */
    public List<String> getDisabledShippingMethods() {
        if (disabledShippingMethods == null) {
            disabledShippingMethods = new ArrayList<String>();
        }
        return disabledShippingMethods;
    }

    public void setDisabledShippingMethods(List<String> disabledShippingMethods) {
        this.disabledShippingMethods = disabledShippingMethods;
    }

    public List<String> getDisabledPaymentMethods() {
        // Same lazy fill as the shipping list: a null field becomes an empty ArrayList that is
        // kept and returned.
        if (disabledPaymentMethods == null) {
            disabledPaymentMethods = new ArrayList<String>();
        }
        return disabledPaymentMethods;
    }

    /**
     * Accepts null; the next call to the getter then replaces it with a fresh empty list.
     */
    public void setDisabledPaymentMethods(List<String> disabledPaymentMethods) {
        this.disabledPaymentMethods = disabledPaymentMethods;
    }

    public boolean isShowStockQuantity() {
        return showStockQuantity;
    }

    public void setShowStockQuantity(boolean showStockQuantity) {
        this.showStockQuantity = showStockQuantity;
    }

    public boolean isShowArticleNumber() {
        return showArticleNumber;
    }

    public void setShowArticleNumber(boolean showArticleNumber) {
        this.showArticleNumber = showArticleNumber;
    }


    public String getTermsModuleId() {
        return termsModuleId;
    }

    public void setTermsModuleId(String termsModuleId) {
        this.termsModuleId = termsModuleId;
    }

    public boolean isMinimumOrderAmountEnabled() {
        return minimumOrderAmountEnabled;
    }

    public void setMinimumOrderAmountEnabled(boolean minimumOrderAmountEnabled) {
        this.minimumOrderAmountEnabled = minimumOrderAmountEnabled;
    }

    /**
     * Any double, including a negative value or zero, is stored unchanged.
     */
    public void setMinimumOrderAmount(double value) {
        minimumOrderAmount = value;
    }

    public double getMinimumOrderAmount() {
        return minimumOrderAmount;
    }

    public String getDefaultProductSorting() {
        return defaultProductSorting;
    }

    public void setDefaultProductSorting(String defaultProductSorting) {
        this.defaultProductSorting = defaultProductSorting;
    }

    public List<String> getLanguages() {
        // May return null, because no lazy fill happens here.
        return languages;
    }

    public void setLanguages(List<String> languages) {
        this.languages = languages;
    }

    public boolean isShowPriceAfterLogin() {
        return showPriceAfterLogin;
    }

    public void setShowPriceAfterLogin(boolean showPriceAfterLogin) {
        this.showPriceAfterLogin = showPriceAfterLogin;
    }

    public boolean isShowPriceExcludeTax() {
        return showPriceExcludeTax;
    }

    public void setShowPriceExcludeTax(boolean showPriceExcludeTax) {
        this.showPriceExcludeTax = showPriceExcludeTax;
    }

    public boolean isDisableRemarkField() {
        return disableRemarkField;
    }

    public void setDisableRemarkField(boolean disableRemarkField) {
        this.disableRemarkField = disableRemarkField;
    }

    public boolean isShowOutOfStockProduct() {
        return showOutOfStockProduct;
    }

    public void setShowOutOfStockProduct(boolean showOutOfStockProduct) {
        this.showOutOfStockProduct = showOutOfStockProduct;
    }

    public boolean isRequestCalculateNavFilter() {
        // True on a new object because the field initializer sets it to true.
        return requestCalculateNavFilter;
    }

    // get set for filter brand property
    public List<SeoShopBrandDAO> getBrands() {
        // Returns null until setBrands is called.
        return brands;
    }

    public void setBrands(List<SeoShopBrandDAO> brands) {
        this.brands = brands;
    }

    public List<SeoShopFilterDAO> getFilters() {
        // Returns null until setFilters is called, so loops over it need a null check.
        return filters;
    }

    public void setFilters(List<SeoShopFilterDAO> filters) {
        this.filters = filters;
    }


    public boolean isAutoUpdateDiscountRule() {
        return autoUpdateDiscountRule;
    }

    public void setAutoUpdateDiscountRule(boolean autoUpdateDiscountRule) {
        this.autoUpdateDiscountRule = autoUpdateDiscountRule;
    }

    public List<Integer> getNewestProductIds() {
        // Returns the stored reference or null; callers' changes to the list show up here.
        return newestProductIds;
    }

    public void setNewestProductIds(List<Integer> newestProductIds) {
        this.newestProductIds = newestProductIds;
    }

    public boolean isHideProductCountDuringSearch() {
        return hideProductCountDuringSearch;
    }

    public void setHideProductCountDuringSearch(boolean hideProductCountDuringSearch) {
        this.hideProductCountDuringSearch = hideProductCountDuringSearch;
    }

    public boolean isAddCustomerRemark() {
        return addCustomerRemark;
    }

    public void setAddCustomerRemark(boolean addCustomerRemark) {
        this.addCustomerRemark = addCustomerRemark;
    }

    public String getUseProductTitleProperty() {
        // May be null; callers choose a fallback title property.
        return useProductTitleProperty;
    }

    public void setUseProductTitleProperty(String useProductTitleProperty) {
        this.useProductTitleProperty = useProductTitleProperty;
    }

    public boolean isEnableDiscountPriceInProductList() {
        return enableDiscountPriceInProductList;
    }

    public void setEnableDiscountPriceInProductList(boolean enableDiscountPriceInProductList) {
        this.enableDiscountPriceInProductList = enableDiscountPriceInProductList;
    }

    public boolean isShowBarCodeNummber() {
        return showBarCodeNummber;
    }

    public void setShowBarCodeNummber(boolean showBarCodeNummber) {
        this.showBarCodeNummber = showBarCodeNummber;
    }

    public String getPrefixBarcode() {
        // May be null; this class does not add it to any barcode.
        return prefixBarcode;
    }

    public void setPrefixBarcode(String prefixBarcode) {
        this.prefixBarcode = prefixBarcode;
    }

    public boolean isEnableDeliveryInfomationForProduct() {
        return enableDeliveryInfomationForProduct;
    }

    public void setEnableDeliveryInfomationForProduct(boolean enableDeliveryInfomationForProduct) {
        this.enableDeliveryInfomationForProduct = enableDeliveryInfomationForProduct;
    }

    public String getProductInStockMessage() {
        return productInStockMessage;
    }

    public void setProductInStockMessage(String productInStockMessage) {
        this.productInStockMessage = productInStockMessage;
    }

    public String getProductOutOfStockMessage() {
        return productOutOfStockMessage;
    }

    public void setProductOutOfStockMessage(String productOutOfStockMessage) {
        this.productOutOfStockMessage = productOutOfStockMessage;
    }

    public boolean isEnableCustomizedTextProduct() {
        return enableCustomizedTextProduct;
    }

    public void setEnableCustomizedTextProduct(boolean enableCustomizedTextProduct) {
        this.enableCustomizedTextProduct = enableCustomizedTextProduct;
    }

    public String getTextContent() {
        // Null until set, whatever the value of enableCustomizedTextProduct.
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getTextContentColor() {
        return textContentColor;
    }

    public void setTextContentColor(String textContentColor) {
        this.textContentColor = textContentColor;
    }

    public boolean isEnableProductScannerB2B() {
        return enableProductScannerB2B;
    }

    public void setEnableProductScannerB2B(boolean enableProductScannerB2B) {
        this.enableProductScannerB2B = enableProductScannerB2B;
    }

    public boolean isEnableOrderStatusPushMessage() {
        return enableOrderStatusPushMessage;
    }

    public void setEnableOrderStatusPushMessage(boolean enableOrderStatusPushMessage) {
        this.enableOrderStatusPushMessage = enableOrderStatusPushMessage;
    }

    public boolean isEnableSendcloud() {
        return enableSendcloud;
    }

    public void setEnableSendcloud(boolean enableSendcloud) {
        this.enableSendcloud = enableSendcloud;
    }

    public String getSendcloudApiKey() {
        // Stored apart from enableSendcloud: setting a key does not turn the flag on, and clearing
        // the flag keeps the key.
        return sendcloudApiKey;
    }

    public void setSendcloudApiKey(String sendcloudApiKey) {
        this.sendcloudApiKey = sendcloudApiKey;
    }

    private String sendcloudApiKey;
}
