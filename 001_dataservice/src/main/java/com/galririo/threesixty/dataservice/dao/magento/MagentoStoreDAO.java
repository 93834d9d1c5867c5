/*
 * Holds one store's configuration as a serializable bean. It carries the store's ids, display
 * name, code and currency, its feature flags, sign-up field configs, a shipping-country selection,
 * general settings and a list of root categories. Most state is a plain field with a get/set pair.
 * The root category list can be built up one entry at a time through addRootCategory or replaced
 * whole through setRootCatagories. Java serialization writes every non-null field value, so each
 * one must itself be serializable.
 */
package com.galririo.threesixty.dataservice.dao.magento;

import com.galririo.threesixty.dataservice.dao.appdata.GeneralSettings;
import com.galririo360.server.components.usermodule.ExtraField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MagentoStoreDAO implements Serializable {

  /**
   * Fixed so that serialized forms stay readable after recompiles; changing it makes previously
   * serialized instances fail to deserialize with InvalidClassException.
   */
  private static final long serialVersionUID = -8862578700403944556L;

  /**
   * Both ids default to -1 until a setter runs; the three-argument constructor sets storeId but
   * leaves websiteId at -1.
   */
  private int websiteId = -1;
  private int storeId = -1;
  private String name;
  /**
   * Stays null until addRootCategory or setRootCatagories runs, so callers of getRootCatagories
   * must handle null.
   */
  private List<MagentoCategoryDAO> rootCatagories = null;
  private GeneralSettings generalSettings = null;
  private boolean allowGuestCheckout = false;
  private String currency;
  /**
   * The only flag that starts true; allowGuestCheckout and enableWishlist start false.
   */
  private boolean showStockInfo = true;
  private boolean enableWishlist = false;
  private String storeCode;
  // show sign up fields
  private List<ExtraField> signupFieldConfigs;
  private ShippingCountrySelectionDAO shipping_countries;
  private String configurableProductImage;


  public MagentoStoreDAO() {

  }

  /**
   * Sets only id, name and code; websiteId stays -1 and every list and nested object stays null.
   */
  public MagentoStoreDAO(int store_id, String name, String storeCode) {
    this.storeId = store_id;
    this.name = name;
    this.storeCode = storeCode;
  }

  /**
   * Returns the String stored by setConfigurableProductImage, or null if it was never set.
   */
  public String isConfigurableProductImage() {
    return configurableProductImage;
  }

  public void setConfigurableProductImage(String parentOrItself) {
    this.configurableProductImage = parentOrItself;
  }

  public ShippingCountrySelectionDAO getShipping_countries() {
    return shipping_countries;
  }

  public void setShipping_countries(ShippingCountrySelectionDAO shipping_countries) {
    this.shipping_countries = shipping_countries;
  }

  public int getStoreId() {
    return storeId;
  }

  public void setStoreId(int store_id) {
    this.storeId = store_id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Returns the field itself, so changes made through the returned list affect this store.
   */
  public List<MagentoCategoryDAO> getRootCatagories() {
    return rootCatagories;
  }

  public void setRootCatagories(List<MagentoCategoryDAO> rootCatagories) {
    this.rootCatagories = rootCatagories;
  }

  /**
   * Creates an ArrayList on first use, so the first add to a store with no categories gives a
   * one-element list. Duplicates are kept. If the list came from setRootCatagories, the category
   * is appended to that caller's list.
   */
  public void addRootCategory(MagentoCategoryDAO category) {
    if (rootCatagories == null) {
      rootCatagories = new ArrayList<MagentoCategoryDAO>();
    }
    rootCatagories.add(category);
  }

  public int getWebsiteId() {
    return websiteId;
  }

  public void setWebsiteId(int websiteId) {
    this.websiteId = websiteId;
  }

  public GeneralSettings getGeneralSettings() {
    return generalSettings;
  }

  public void setGeneralSettings(GeneralSettings generalSettings) {
    this.generalSettings = generalSettings;
  }

  public boolean isAllowGuestCheckout() {
    return allowGuestCheckout;
  }

  public void setAllowGuestCheckout(boolean allowGuestCheckout) {
    this.allowGuestCheckout = allowGuestCheckout;
  }

  public String getCurrency() {
    return this.currency;
  }

  public void setCurrency(String currency) {
    this.currency = currency;
  }

  public boolean getShowStockInfo() {
    return showStockInfo;
  }

  public void setShowStockInfo(boolean showStockInfo) {
    this.showStockInfo = showStockInfo;
  }

  public boolean isEnableWishlist() {
    return enableWishlist;
  }

  public void setEnableWishlist(boolean enableWishlist) {
    this.enableWishlist = enableWishlist;
  }

  public String getStoreCode() {
    return storeCode;
  }

  public void setStoreCode(String storeCode) {
    this.storeCode = storeCode;
  }

  /**
   * Returns the stored list directly; null until setSignupFieldConfigs runs.
   */
  public List<ExtraField> getSignupFieldConfigs() {
    return signupFieldConfigs;
  }

  public void setSignupFieldConfigs(List<ExtraField> signupFieldConfigs) {
    this.signupFieldConfigs = signupFieldConfigs;
  }

}
