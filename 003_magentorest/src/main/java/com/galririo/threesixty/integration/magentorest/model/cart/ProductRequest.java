package com.galririo.threesixty.integration.magentorest.model.cart;

import java.util.List;
import java.util.Map;

/**
 * Add-to-cart or update request. Bundle choices use the same String-array values that
 * CartProductSelection's normalising getters produce.
 */
public class ProductRequest {

    /**
     * The id of the product to be added to the cart
     */
    private int productId;

    /**
     * The quantity of the product
     */
    private float quantity;

    /**
     * string attribute => value
     *
     */
    private Map<String, String> attributes;

    /**
     * Option ID => Qty as String
     */
    private Map<String, String[]> options;

    /**
     * Map of arrays as the bundle (optional)
     * Example - array(123 => array('100', '200'))
     * Where 123 is the index of the bundle, and 'usually' either a (multiple)select OR checkbox SO("multipart")
     */
    private Map<String, String[]> bundleOptions;

    /**
     * Same nested map shape as bundle_super_attribute in CartProductSelection.
     */
    private Map<String, Map<String , String> > bundleSuperAttribute;

    private Map<String, String> selectionConfigurableOption;

    /**
     * Map of arrays as the bundle (optional)
     * Example - array(123 => array('100', '200'))
     * Where 123 is the index of the bundle, and 'usually' the input text box SO("multipart")
     */
    private Map<String, String[]> bundleQty;

    /**
     * Unlike the other maps, this one is keyed by Integer with Float values.
     */
    private Map<Integer, Float> groupProducts;

    /**
     * Primitive ints, so an unset cart item or quote id reads as 0 and cannot be told apart from
     * an explicit 0.
     */
    private int cartItemId;
    private int quoteId;

    private String appVersion;

    /**
     * Stays null unless set; callers must check for null before iterating.
     */
    private List<Integer> relatedProducts;

    // request data as a JSON string
    private String compact;

    public Map<String, Map<String, String>> getBundleSuperAttribute() {
        return bundleSuperAttribute;
    }

    public void setBundleSuperAttribute(Map<String, Map<String, String>> bundleSuperAttribute) {
        this.bundleSuperAttribute = bundleSuperAttribute;
    }

    public Map<String, String> getSelectionConfigurableOption() {
        return selectionConfigurableOption;
    }

    public void setSelectionConfigurableOption(Map<String, String> selectionConfigurableOption) {
        this.selectionConfigurableOption = selectionConfigurableOption;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public float getQuantity() {
        return quantity;
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public Map<String, String[]> getOptions() {
        return options;
    }

    public void setOptions(Map<String, String[]> options) {
        this.options = options;
    }

    public Map<String, String[]> getBundleOptions() {
        return bundleOptions;
    }

    public void setBundleOptions(Map<String, String[]> bundleOptions) {
        this.bundleOptions = bundleOptions;
    }

    public Map<String, String[]> getBundleQty() {
        return bundleQty;
    }

    public void setBundleQty(Map<String, String[]> bundleQty) {
        this.bundleQty = bundleQty;
    }

    public Map<Integer, Float> getGroupProducts() {
        return groupProducts;
    }

    public void setGroupProducts(Map<Integer, Float> groupProducts) {
        this.groupProducts = groupProducts;
    }

    public int getCartItemId() {
        return cartItemId;
    }

    public void setCartItemId(int cartItemId) {
        this.cartItemId = cartItemId;
    }

    public int getQuoteId() {
        return quoteId;
    }

    public void setQuoteId(int quoteId) {
        this.quoteId = quoteId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public List<Integer> getRelatedProducts() {
        return relatedProducts;
    }

    public void setRelatedProducts(List<Integer> relatedProducts) {
        this.relatedProducts = relatedProducts;
    }

    public String getCompact() {
        return compact;
    }

    public void setCompact(String compact) {
        this.compact = compact;
    }
}
