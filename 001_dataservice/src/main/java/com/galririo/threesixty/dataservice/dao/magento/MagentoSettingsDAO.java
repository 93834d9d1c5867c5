/*
 * Gathers connection and storefront options in one serializable object: base URL, username and API
 * key, the store list with a way to pick one, a checkout type chosen from four constants, flags
 * for payment, price, stock, wishlist and login, social login entries, and catalog update and
 * version fields. Almost every accessor simply stores or returns a field. getSelectedStore is the
 * exception. It resolves the active store first from an explicitly set store object, then from an
 * index into the store list, and otherwise returns a new empty store.
 */
package com.galririo.threesixty.dataservice.dao.magento;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Setings for Magento app.
 *
 */

public class MagentoSettingsDAO implements Serializable {

    /**
     * Values for checkoutType; since that field starts at 0, a new instance reports
     * MAGEJAM_PAYMENT until setCheckoutType is called.
     */
    public static final int MAGEJAM_PAYMENT = 0;
    public static final int MAGENTO_ONEPAGE = 1;
    public static final int MAGENTO_CART = 2;
    public static final int MAGEJAM_WEBSITE_REST = 3;

    /**
     * Fixed version id for Java serialization; changing it makes previously serialized copies fail
     * to deserialize.
     */
    private static final long serialVersionUID = 3394749124796992680L;

    private String baseUrl;
    private String username;
    private String apiKey;
    private List<MagentoStoreDAO> stores;
    /**
     * -1 means no index was chosen; getSelectedStore then falls back to an empty store.
     */
    private int selectedStoreIndex = -1;
    private int checkoutType;
    /**
     * When non-null, this object takes precedence over selectedStoreIndex in getSelectedStore.
     */
    private MagentoStoreDAO selectedStore;
    /**
     * Field initializers such as these defaults run on construction only; standard Java
     * deserialization of this class takes the values from the stream instead.
     */
    private boolean usingMagentoPaymentMethods = true;
    private boolean usingBuitInPaymentMethods;
    private boolean supportAutoLogin = false;
    private boolean hideProductPrice;
    private boolean enableOnlineWishlist = false;
    private boolean enableProductApiV2 = false;
    private boolean showPriceAfterLogin;
    private boolean showStockLevel = false;

    private boolean autoUpdateCatalogSchedule;
    private String pluginVersion;
    private String magentoVersion;

    //Social login
    private boolean supportSocialLogin;
    private List<SocialLoginSettingDAO> socialLoginSettings;

    private Date lastAutoUpdateTime;
    private String barcodeAttribute;
    private String pwaUrl;
    private boolean displayOutOfStockProducts = false;
    private int checkoutTemplateUi = 0;

    //TAG
    private String attributeForTag;

    private boolean enableOrderStatusPushMessage;

    private boolean enableToken;

    private boolean enableB2bScanner;

    public MagentoSettingsDAO() {
    }

    public boolean isDisplayOutOfStockProducts() {
        return displayOutOfStockProducts;
    }

    public void setDisplayOutOfStockProducts(boolean displayOutOfStockProducts) {
        this.displayOutOfStockProducts = displayOutOfStockProducts;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public boolean isHideProductPrice() {
        return hideProductPrice;
    }

    public void setHideProductPrice(boolean hideProductPrice) {
        this.hideProductPrice = hideProductPrice;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public List<MagentoStoreDAO> getStores() {
        return stores;
    }

    public void setStores(List<MagentoStoreDAO> stores) {
        this.stores = stores;
    }

    public int getSelectedStoreIndex() {
        return selectedStoreIndex;
    }

    /**
     * Only moves the index; while a selectedStore object is set, getSelectedStore ignores it.
     */
    public void setSelectedStoreIndex(int selectedStore) {
        this.selectedStoreIndex = selectedStore;
    }

    public int getCheckoutType() {
        return checkoutType;
    }

    public void setCheckoutType(int checkoutType) {
        this.checkoutType = checkoutType;
    }

    /**
     * Resolution order: the stored selectedStore if non-null. Otherwise, with a non-empty store
     * list and an index other than -1, the store at that index when the index is below the list
     * size. Otherwise, a new empty MagentoStoreDAO. Example with two stores: index 1 returns the
     * second store, index 2 fails the size check (2 <= 2) and returns an empty store, and index -1
     * returns an empty store. A negative index other than -1 reaches stores.get and throws
     * IndexOutOfBoundsException. Each fallback is a fresh object, so changes made to it are not
     * kept here.
     */
    public MagentoStoreDAO getSelectedStore() {
        if (selectedStore != null) {
            return selectedStore;
        } else if (stores != null && !stores.isEmpty()) {
            if (selectedStoreIndex != -1) {
                if (stores.size() <= selectedStoreIndex) {
                    return new MagentoStoreDAO();
                } else {
                    return stores.get(selectedStoreIndex);
                }
            } else {
                return new MagentoStoreDAO();
            }
        } else {
            return new MagentoStoreDAO();
        }
    }

    /**
     * Passing null returns getSelectedStore to index-based lookup.
     */
    public void setSelectedStore(MagentoStoreDAO selectedStore) {
        this.selectedStore = selectedStore;
    }

    public boolean isUsingMagentoPaymentMethods() {
        return usingMagentoPaymentMethods;
    }

    public void setUsingMagentoPaymentMethods(boolean usingMagentoPaymentMethods) {
        this.usingMagentoPaymentMethods = usingMagentoPaymentMethods;
    }

    public boolean isUsingBuitInPaymentMethods() {
        return usingBuitInPaymentMethods;
    }

    public void setUsingBuitInPaymentMethods(boolean usingBuitInPaymentMethods) {
        this.usingBuitInPaymentMethods = usingBuitInPaymentMethods;
    }

    public boolean isSupportAutoLogin() {
        return supportAutoLogin;
    }

    public void setSupportAutoLogin(boolean supportAutoLogin) {
        this.supportAutoLogin = supportAutoLogin;
    }

    public boolean isEnableOnlineWishlist() {
        return enableOnlineWishlist;
    }

    public void setEnableOnlineWishlist(boolean enableOnlineWishlist) {
        this.enableOnlineWishlist = enableOnlineWishlist;
    }

    public boolean isEnableProductApiV2() {
        return enableProductApiV2;
    }

    public void setEnableProductApiV2(boolean enableProductApiV2) {
        this.enableProductApiV2 = enableProductApiV2;
    }

    public boolean isShowPriceAfterLogin() {
        return showPriceAfterLogin;
    }

    public void setShowPriceAfterLogin(boolean showPriceAfterLogin) {
        this.showPriceAfterLogin = showPriceAfterLogin;
    }

    public boolean isShowStockLevel() {
        return showStockLevel;
    }

    public void setShowStockLevel(boolean showStockLevel) {
        this.showStockLevel = showStockLevel;
    }

    public String getPluginVersion() {
        return pluginVersion;
    }

    public void setPluginVersion(String pluginVersion) {
        this.pluginVersion = pluginVersion;
    }

    public String getMagentoVersion() {
        return magentoVersion;
    }

    public void setMagentoVersion(String magentoVersion) {
        this.magentoVersion = magentoVersion;
    }

    public boolean isSupportSocialLogin() {
        return supportSocialLogin;
    }

    public void setSupportSocialLogin(boolean supportSocialLogin) {
        this.supportSocialLogin = supportSocialLogin;
    }

    public List<SocialLoginSettingDAO> getSocialLoginSettings() {
        return socialLoginSettings;
    }

    public void setSocialLoginSettings(List<SocialLoginSettingDAO> socialLoginSettings) {
        this.socialLoginSettings = socialLoginSettings;
    }

    public boolean isAutoUpdateCatalogSchedule() {
        return autoUpdateCatalogSchedule;
    }

    /**
     * Returns the stored Date instance itself, so a caller who mutates it changes the time held
     * here.
     */
    public Date getLastAutoUpdateTime() {
        return lastAutoUpdateTime;
    }

    public void setLastAutoUpdateTime(Date lastAutoUpdateTime) {
        this.lastAutoUpdateTime = lastAutoUpdateTime;
    }

    public String getBarcodeAttribute() {
        return barcodeAttribute;
    }

    public void setBarcodeAttribute(String barcodeAttribute) {
        this.barcodeAttribute = barcodeAttribute;
    }

    public String getPwaUrl() {
        return pwaUrl;
    }

    public void setPwaUrl(String pwaUrl) {
        this.pwaUrl = pwaUrl;
    }

    public int getCheckoutTemplateUi() {
        return checkoutTemplateUi;
    }

    public void setCheckoutTemplateUi(int checkoutTemplateUi) {
        this.checkoutTemplateUi = checkoutTemplateUi;
    }

    public String getAttributeForTag() {
        return attributeForTag;
    }

    public void setAttributeForTag(String attributeForTag) {
        this.attributeForTag = attributeForTag;
    }

    public boolean isEnableOrderStatusPushMessage() {
        return enableOrderStatusPushMessage;
    }

    public void setEnableOrderStatusPushMessage(boolean enableOrderStatusPushMessage) {
        this.enableOrderStatusPushMessage = enableOrderStatusPushMessage;
    }

    public boolean isEnableToken() {
        return enableToken;
    }

    public void setEnableToken(boolean enableToken) {
        this.enableToken = enableToken;
    }

    public boolean isEnableB2bScanner() {
        return enableB2bScanner;
    }

    public void setEnableB2bScanner(boolean enableB2bScanner) {
        this.enableB2bScanner = enableB2bScanner;
    }
}
