/*
 * Holds cart session state tied to a shop, an app key and a device key. It also keeps customer,
 * quote, checkout and order ids, billing and shipping phone numbers, an item count, and an applied
 * coupon code and id. It is a serializable bean on BaseDAO with a get/set pair for each field and
 * no logic of its own.
 */
package com.galririo.threesixty.dataservice.dao.seoshop;

import com.galririo.threesixty.dataservice.dao.BaseDAO;

import java.io.Serializable;

public class SeoShopCartSessionDAO extends BaseDAO implements Serializable {

  /**
   * Fixed so serialized sessions stay readable after recompiles; changing it breaks
   * deserialization of stored instances.
   */
  private static final long serialVersionUID = -8859983508428996819L;

  /**
   * Every int field, including cartCount, defaults to 0, so a fresh session reports 0 for shop,
   * customer, quote, checkout and order until the setters run.
   */
  private int shopId;
  private String appKey;
  private String deviceKey;
  private int customerId;
  private int quoteId;
  private int checkoutId;
  private String billingTel;
  private String shippingTel;
  private int cartCount;
  private int orderId;
  /**
   * Both coupon fields are separate Strings, null until set; nothing here keeps code and id in
   * step.
   */
  private String couponCode;
  private String couponId;

  public int getOrderId() {
    return orderId;
  }

  public void setOrderId(int orderId) {
    this.orderId = orderId;
  }

  public SeoShopCartSessionDAO() {
  }

  public int getShopId() {
    return shopId;
  }

  public String getAppKey() {
    return appKey;
  }

  public void setAppKey(String appKey) {
    this.appKey = appKey;
  }

  public String getDeviceKey() {
    return deviceKey;
  }

  public int getCustomerId() {
    return customerId;
  }

  public int getQuoteId() {
    return quoteId;
  }

  public int getCheckoutId() {
    return checkoutId;
  }

  public void setShopId(int shopId) {
    this.shopId = shopId;
  }

  public void setDeviceKey(String deviceKey) {
    this.deviceKey = deviceKey;
  }

  public void setCustomerId(int customerId) {
    this.customerId = customerId;
  }

  public void setQuoteId(int quoteId) {
    this.quoteId = quoteId;
  }

  public void setCheckoutId(int checkoutId) {
    this.checkoutId = checkoutId;
  }

  public String getBillingTel() {
    return billingTel;
  }

  public void setBillingTel(String billingTel) {
    this.billingTel = billingTel;
  }

  public String getShippingTel() {
    return shippingTel;
  }

  public void setShippingTel(String shippingTel) {
    this.shippingTel = shippingTel;
  }

  public int getCartCount() {
    return cartCount;
  }

  public void setCartCount(int cartCount) {
    this.cartCount = cartCount;
  }

  public String getCouponCode() {
    return couponCode;
  }

  public void setCouponCode(String couponCode) {
    this.couponCode = couponCode;
  }

  public String getCouponId() {
    return couponId;
  }

  public void setCouponId(String couponId) {
    this.couponId = couponId;
  }
}
