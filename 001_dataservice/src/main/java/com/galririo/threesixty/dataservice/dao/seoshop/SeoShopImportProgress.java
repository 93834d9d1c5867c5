/*
 * Tracks the state of one import run for a shop as a serializable bean with only get/set pairs. It
 * holds an id, store URL, keys, language, and page size and number. It also counts products,
 * variants, customer groups and category-products, and keeps a flag per imported stage, running
 * and done flags, a message and an update time. No order among the stages, or between running and
 * done, is enforced here.
 */
package com.galririo.threesixty.dataservice.dao.seoshop;

import java.io.Serializable;

public class SeoShopImportProgress implements Serializable {

  /**
   * Fixed so serialized progress stays readable after recompiles; changing it breaks
   * deserialization of stored instances.
   */
  private static final long serialVersionUID = -9219705249472768309L;

  private String id;
  private String storeUrl;
  /**
   * Counts default to 0 and are plain ints with no bound checks, so any value given is stored as
   * is.
   */
  private int productCount;
  private boolean done;
  /**
   * pageSize and pageNumber start at 0 and change only through their setters; no paging arithmetic
   * is done here.
   */
  private int pageSize;
  private int pageNumber;
  private int shopId;
  /**
   * appKey and apiKey are plain non-transient Strings, so they are written along with the rest
   * whenever the object is serialized.
   */
  private String appKey;
  private String apiKey;
  private String lang;
  private int variantCount;
  private int groupsCustomerCount;
  private int categoriesProductCount;
  /**
   * The five stage flags are set false explicitly, the same as the Java default. Each changes only
   * through its own setter and leaves done and the other flags as they were.
   */
  private boolean variantsImported = false;
  private boolean categoriesImported = false;
  private boolean discountRulesImported = false;
  private boolean groupsCustomerImported = false;
  private boolean categoriesProductImported = false;
  /**
   * A long changed only through setUpdatedAt; a new instance reports 0.
   */
  private long updatedAt;
  /**
   * running and done are separate fields; setting one leaves the other as it was.
   */
  private boolean running;
  /**
   * Free text, null until setMessage runs.
   */
  private String message;


  public SeoShopImportProgress() {

  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }


  public long getUpdatedAt() {
    return updatedAt;
  }

  public void setUpdatedAt(long updatedAt) {
    this.updatedAt = updatedAt;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getStoreUrl() {
    return storeUrl;
  }

  public void setStoreUrl(String storeUrl) {
    this.storeUrl = storeUrl;
  }

  /**
   * the import is finished
   */
  public boolean isDone() {
    return done;
  }

  public void setDone(boolean done) {
    this.done = done;
  }

  public int getPageSize() {
    return pageSize;
  }

  public void setPageSize(int pageSize) {
    this.pageSize = pageSize;
  }

  public int getPageNumber() {
    return pageNumber;
  }

  public void setPageNumber(int pageNumber) {
    this.pageNumber = pageNumber;
  }

  public int getShopId() {
    return shopId;
  }

  public void setShopId(int shopId) {
    this.shopId = shopId;
  }

  public int getProductCount() {
    return productCount;
  }

  public void setProductCount(int productCount) {
    this.productCount = productCount;
  }

  public void setAppKey(String appKey) {
    this.appKey = appKey;
  }

  public String getAppKey() {
    return appKey;
  }

  public void setApiKey(String apiKey) {
    this.apiKey = apiKey;
  }

  public String getApiKey() {
    return apiKey;
  }

  public void setLang(String lang) {
    this.lang = lang;
  }

  public String getLang() {
    return lang;
  }

  public boolean isVariantsImported() {
    return variantsImported;
  }

  public void setVariantsImported(boolean variantsImported) {
    this.variantsImported = variantsImported;
  }

  public int getVariantCount() {
    return variantCount;
  }

  public void setVariantCount(int variantCount) {
    this.variantCount = variantCount;
  }

  public boolean isCategoriesImported() {
    return categoriesImported;
  }

  public void setCategoriesImported(boolean categoriesImported) {
    this.categoriesImported = categoriesImported;
  }

  public boolean isDiscountRulesImported() {
    return discountRulesImported;
  }

  public void setDiscountRulesImported(boolean discountRulesImported) {
    this.discountRulesImported = discountRulesImported;
  }

  public boolean isGroupsCustomerImported() {
    return groupsCustomerImported;
  }

  public void setGroupsCustomerImported(boolean groupsCustomerImported) {
    this.groupsCustomerImported = groupsCustomerImported;
  }

  public int getGroupsCustomerCount() {
    return groupsCustomerCount;
  }

  public void setGroupsCustomerCount(int groupsCustomerCount) {
    this.groupsCustomerCount = groupsCustomerCount;
  }

  public int getCategoriesProductCount() {
    return categoriesProductCount;
  }

  public void setCategoriesProductCount(int categoriesProductCount) {
    this.categoriesProductCount = categoriesProductCount;
  }

  public boolean isCategoriesProductImported() {
    return categoriesProductImported;
  }

  public void setCategoriesProductImported(boolean categoriesProductImported) {
    this.categoriesProductImported = categoriesProductImported;
  }

  public void setRunning(boolean running) {
    this.running = running;
  }

  public boolean isRunning() {
    return running;
  }
}
