/*
 * Records a payment method known for a shop: shop id, service and method ids, titles, icon, prices
 * with and without tax, tax rate and last update time, as a bean on BaseDAO. getUniqueId joins the
 * service and method ids into a single key. Jackson ignores unknown JSON properties when reading
 * it.
 */
package com.galririo.threesixty.dataservice.dao.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.dataservice.dao.BaseDAO;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class KnownPaymentMethod extends BaseDAO {
  /**
   * Fields are package-private, so classes in this package can read and write them without the
   * accessors.
   */
  int shopId;
  String serviceId;
  String methodId;
  String title;
  String icon;
  String serviceTitle;
  String methodTitle;
  /**
   * Set at construction time, so a new instance carries a timestamp even if setLastUpdateTime is
   * never called.
   */
  Date lastUpdateTime = new Date();

  /**
   * Default to 0.0; no relation between the two prices and the rate is enforced here.
   */
  double price_incl;
  double price_excl;
  double tax_rate;

  /**
   * Joins with a pipe: serviceId "svc" and methodId "m1" give "svc|m1". A null id appears as the
   * text null.
   */
  public String getUniqueId() {
    return this.serviceId+"|"+this.methodId;
  }

  public int getShopId() {
    return shopId;
  }

  public void setShopId(int shopId) {
    this.shopId = shopId;
  }

  public String getMethodId() {
    return methodId;
  }

  public void setMethodId(String methodId) {
    this.methodId = methodId;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getIcon() {
    return icon;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  public String getServiceId() {
    return serviceId;
  }

  public void setServiceId(String serviceId) {
    this.serviceId = serviceId;
  }

  public String getServiceTitle() {
    return serviceTitle;
  }

  public void setServiceTitle(String serviceTitle) {
    this.serviceTitle = serviceTitle;
  }

  public String getMethodTitle() {
    return methodTitle;
  }

  public void setMethodTitle(String methodTitle) {
    this.methodTitle = methodTitle;
  }

  public Date getLastUpdateTime() {
    return lastUpdateTime;
  }

  public void setLastUpdateTime(Date lastUpdateTime) {
    this.lastUpdateTime = lastUpdateTime;
  }

  public double getPrice_incl() {
    return price_incl;
  }

  public void setPrice_incl(double price_incl) {
    this.price_incl = price_incl;
  }

  public double getPrice_excl() {
    return price_excl;
  }

  public void setPrice_excl(double price_excl) {
    this.price_excl = price_excl;
  }

  public double getTax_rate() {
    return tax_rate;
  }

  public void setTax_rate(double tax_rate) {
    this.tax_rate = tax_rate;
  }
}
