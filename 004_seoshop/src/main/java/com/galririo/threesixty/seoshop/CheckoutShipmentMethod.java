/*
 * Shipping option of a checkout, bound from JSON by Jackson, with id, title, tax rate, base and
 * final prices and a discount flag. Unknown properties are ignored, and the nested data value
 * becomes ShipmentData only when it arrives as a JSON object.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.LinkedHashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckoutShipmentMethod {

  /**
   * Kept as a String, so ids that are not numeric still bind.
   */
  private String id;
  private double tax_rate;
  private double price_excl;
  private double price_incl;
  private double base_price_incl;
  private double base_price_excl;
  private String title;
  private ShipmentData data;
  private boolean discount;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public double getTax_rate() {
    return tax_rate;
  }

  public void setTax_rate(double tax_rate) {
    this.tax_rate = tax_rate;
  }

  public double getPrice_excl() {
    return price_excl;
  }

  public void setPrice_excl(double price_excl) {
    this.price_excl = price_excl;
  }

  public double getPrice_incl() {
    return price_incl;
  }

  public void setPrice_incl(double price_incl) {
    this.price_incl = price_incl;
  }

  public double getBase_price_incl() {
    return base_price_incl;
  }

  public void setBase_price_incl(double base_price_incl) {
    this.base_price_incl = base_price_incl;
  }

  public double getBase_price_excl() {
    return base_price_excl;
  }

  public void setBase_price_excl(double base_price_excl) {
    this.base_price_excl = base_price_excl;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public ShipmentData getData() {
    return data;
  }

  /**
   * Takes Object so Jackson can pass any JSON value. A LinkedHashMap is converted with a new
   * ObjectMapper. A list, a string or null leaves data unchanged, and data is null by default.
   */
  public void setData(Object data) {
    if (data instanceof LinkedHashMap) {
      ObjectMapper objectMapper = new ObjectMapper();
      this.data = objectMapper.convertValue(data, ShipmentData.class);
    }
  }

  public boolean isDiscount() {
    return discount;
  }

  public void setDiscount(boolean discount) {
    this.discount = discount;
  }
}
