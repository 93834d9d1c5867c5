/*
 * Line item of a checkout, bound from JSON by Jackson, with ids, quantity, prices, weights, sizes
 * and stock flags kept as plain fields behind getters and setters. Unknown JSON properties are
 * ignored. Fields whose JSON type can vary are declared as Object, so binding accepts any value
 * and callers must check the runtime type before using it. Only setCustom_data does more than
 * assign: it turns a map of custom options into CustomData objects keyed by integer and copies
 * each key into the matching object's id.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.LinkedHashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckoutProduct extends BaseDatedObject {

  /**
   * Primitive id, so it reads 0 when the JSON omits it; the other int fields behave the same way.
   */
  private int cart_id;
  private int product_id;
  private int variant_id;
  /**
   * Declared as Object, like the other loosely typed fields below, so Jackson stores a JSON
   * number, string, boolean, null or nested map as it arrives instead of failing on an unexpected
   * type.
   */
  private Object is_custom;
  private Object custom_checksum;
  /**
   * Set only by setCustom_data and null until a map has been converted, so readers must handle
   * null.
   */
  private Map<Integer, CustomData> custom_data;
  private int quantity;
  private boolean has_discount;
  private int discount_percentage;
  /**
   * Stored exactly as received; no rate is applied to any price in this type.
   */
  private double tax_rate;
  private float base_weight;
  private float base_volume;
  private int base_colli;
  /**
   * Prices are double, so sums can carry binary rounding, such as 0.1 + 0.2 giving
   * 0.30000000000000004.
   */
  private double base_price_excl;
  private double base_price_incl;
  private double base_price_cost;
  /**
   * Special and custom prices stay Object; Jackson binds a written 10 as Integer and 10.5 as
   * Double, so the runtime type depends on how the number was written.
   */
  private Object special_price_excl;
  private Object special_price_incl;
  private Object custom_excl;
  private Object custom_incl;
  private Object unit_price;
  private Object unit_unit;
  /**
   * Weight and volume are float and keep only about seven significant digits, so 1234567.8 reads
   * back as 1234567.75.
   */
  private float weight;
  private float volume;
  private int colli;
  /**
   * Tax, excl and incl amounts are stored as received; nothing here checks that incl equals excl
   * plus tax.
   */
  private double price_tax;
  private double price_excl;
  private double price_incl;
  private double price_cost;
  private double discount_excl;
  private double discount_incl;
  /**
   * Additional cost amounts are Object, so both a JSON null and a number bind; check the type
   * before doing arithmetic.
   */
  private Object additional_cost_base_incl;
  private Object additional_cost_base_excl;
  private Object additional_cost_price_incl;
  private Object additional_cost_price_excl;
  private String title;
  private String fulltitle;
  /**
   * No conversion is done here, so a JSON object binds as a LinkedHashMap and a string binds as
   * String.
   */
  private Object variant;
  private String description;
  /**
   * Article code and EAN are Object, so numeric codes arrive as a Number subtype and text codes as
   * String; comparing an Integer with a String never matches with equals.
   */
  private Object article_code;
  private Object ean;
  private String sku;
  private int size_x;
  private int size_y;
  private int size_z;
  /**
   * Image id reads 0 when absent; thumbnail and source strings read null when absent.
   */
  private int image_id;
  private String image_thumb;
  private String image_src;
  /**
   * Stock flags default to false when absent, which looks the same as an explicit false.
   */
  private boolean stock_available;
  private boolean stock_on_stock;
  private boolean stock_track;
  /**
   * Stock counts default to 0 when absent, which looks the same as a real zero.
   */
  private int stock_level;
  private int stock_minimum;
  private int stock_maximum;

  public int getCart_id() {
    return cart_id;
  }

  public void setCart_id(int cart_id) {
    this.cart_id = cart_id;
  }

  public int getProduct_id() {
    return product_id;
  }

  public void setProduct_id(int product_id) {
    this.product_id = product_id;
  }

  public int getVariant_id() {
    return variant_id;
  }

  public void setVariant_id(int variant_id) {
    this.variant_id = variant_id;
  }

  public Object getIs_custom() {
    return is_custom;
  }

  public void setIs_custom(Object is_custom) {
    this.is_custom = is_custom;
  }

  public Object getCustom_checksum() {
    return custom_checksum;
  }

  public void setCustom_checksum(Object custom_checksum) {
    this.custom_checksum = custom_checksum;
  }

  /**
   * Returns the stored map itself, or null if setCustom_data never converted a map.
   */
  public Map<Integer, CustomData> getCustom_data() {
    return custom_data;
  }

  /**
   * Takes Object because the JSON value may not be an object; only a LinkedHashMap is converted,
   * and any other input leaves custom_data unchanged.
   */
  public void setCustom_data(Object custom_data) {
    if (custom_data instanceof LinkedHashMap) {
      ObjectMapper objectMapper = new ObjectMapper();
      // JSON object keys are strings, and the TypeReference parses them to Integer; a key that is
      // not numeric makes convertValue throw IllegalArgumentException.
      this.custom_data = objectMapper.convertValue(custom_data,
          new TypeReference<Map<Integer, CustomData>>() {
          });
      // Copies each key into its CustomData id, so {"12": {...}} gives an entry whose id is 12 and
      // which keeps that id after it leaves the map.
      for (Map.Entry<Integer, CustomData> customDataItem : this.custom_data.entrySet()) {
        customDataItem.getValue().setId(customDataItem.getKey());
      }
    }
  }

  public int getQuantity() {
    return quantity;
  }

  public void setQuantity(int quantity) {
    this.quantity = quantity;
  }

  public boolean isHas_discount() {
    return has_discount;
  }

  public void setHas_discount(boolean has_discount) {
    this.has_discount = has_discount;
  }

  public int getDiscount_percentage() {
    return discount_percentage;
  }

  public void setDiscount_percentage(int discount_percentage) {
    this.discount_percentage = discount_percentage;
  }

  public double getTax_rate() {
    return tax_rate;
  }

  public void setTax_rate(double tax_rate) {
    this.tax_rate = tax_rate;
  }

  public float getBase_weight() {
    return base_weight;
  }

  public void setBase_weight(float base_weight) {
    this.base_weight = base_weight;
  }

  public float getBase_volume() {
    return base_volume;
  }

  public void setBase_volume(float base_volume) {
    this.base_volume = base_volume;
  }

  public int getBase_colli() {
    return base_colli;
  }

  public void setBase_colli(int base_colli) {
    this.base_colli = base_colli;
  }

  public double getBase_price_excl() {
    return base_price_excl;
  }

  public void setBase_price_excl(double base_price_excl) {
    this.base_price_excl = base_price_excl;
  }

  public double getBase_price_incl() {
    return base_price_incl;
  }

  public void setBase_price_incl(double base_price_incl) {
    this.base_price_incl = base_price_incl;
  }

  public double getBase_price_cost() {
    return base_price_cost;
  }

  public void setBase_price_cost(double base_price_cost) {
    this.base_price_cost = base_price_cost;
  }

  public Object getSpecial_price_excl() {
    return special_price_excl;
  }

  public void setSpecial_price_excl(Object special_price_excl) {
    this.special_price_excl = special_price_excl;
  }

  public Object getSpecial_price_incl() {
    return special_price_incl;
  }

  public void setSpecial_price_incl(Object special_price_incl) {
    this.special_price_incl = special_price_incl;
  }

  public Object getCustom_excl() {
    return custom_excl;
  }

  public void setCustom_excl(Object custom_excl) {
    this.custom_excl = custom_excl;
  }

  public Object getCustom_incl() {
    return custom_incl;
  }

  public void setCustom_incl(Object custom_incl) {
    this.custom_incl = custom_incl;
  }

  public Object getUnit_price() {
    return unit_price;
  }

  public void setUnit_price(Object unit_price) {
    this.unit_price = unit_price;
  }

  public Object getUnit_unit() {
    return unit_unit;
  }

  public void setUnit_unit(Object unit_unit) {
    this.unit_unit = unit_unit;
  }

  public float getWeight() {
    return weight;
  }

  public void setWeight(float weight) {
    this.weight = weight;
  }

  public float getVolume() {
    return volume;
  }

  public void setVolume(float volume) {
    this.volume = volume;
  }

  public int getColli() {
    return colli;
  }

  public void setColli(int colli) {
    this.colli = colli;
  }

  public double getPrice_tax() {
    return price_tax;
  }

  public void setPrice_tax(double price_tax) {
    this.price_tax = price_tax;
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

  public double getPrice_cost() {
    return price_cost;
  }

  public void setPrice_cost(double price_cost) {
    this.price_cost = price_cost;
  }

  public double getDiscount_excl() {
    return discount_excl;
  }

  public void setDiscount_excl(double discount_excl) {
    this.discount_excl = discount_excl;
  }

  public double getDiscount_incl() {
    return discount_incl;
  }

  public void setDiscount_incl(double discount_incl) {
    this.discount_incl = discount_incl;
  }

  public Object getAdditional_cost_base_incl() {
    return additional_cost_base_incl;
  }

  public void setAdditional_cost_base_incl(Object additional_cost_base_incl) {
    this.additional_cost_base_incl = additional_cost_base_incl;
  }

  public Object getAdditional_cost_base_excl() {
    return additional_cost_base_excl;
  }

  public void setAdditional_cost_base_excl(Object additional_cost_base_excl) {
    this.additional_cost_base_excl = additional_cost_base_excl;
  }

  public Object getAdditional_cost_price_incl() {
    return additional_cost_price_incl;
  }

  public void setAdditional_cost_price_incl(Object additional_cost_price_incl) {
    this.additional_cost_price_incl = additional_cost_price_incl;
  }

  public Object getAdditional_cost_price_excl() {
    return additional_cost_price_excl;
  }

  public void setAdditional_cost_price_excl(Object additional_cost_price_excl) {
    this.additional_cost_price_excl = additional_cost_price_excl;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getFulltitle() {
    return fulltitle;
  }

  public void setFulltitle(String fulltitle) {
    this.fulltitle = fulltitle;
  }

  public Object getVariant() {
    return variant;
  }

  public void setVariant(Object variant) {
    this.variant = variant;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public Object getArticle_code() {
    return article_code;
  }

  public void setArticle_code(Object article_code) {
    this.article_code = article_code;
  }

  public Object getEan() {
    return ean;
  }

  public void setEan(Object ean) {
    this.ean = ean;
  }

  public String getSku() {
    return sku;
  }

  public void setSku(String sku) {
    this.sku = sku;
  }

  public int getSize_x() {
    return size_x;
  }

  public void setSize_x(int size_x) {
    this.size_x = size_x;
  }

  public int getSize_y() {
    return size_y;
  }

  public void setSize_y(int size_y) {
    this.size_y = size_y;
  }

  public int getSize_z() {
    return size_z;
  }

  public void setSize_z(int size_z) {
    this.size_z = size_z;
  }

  public int getImage_id() {
    return image_id;
  }

  public void setImage_id(int image_id) {
    this.image_id = image_id;
  }

  public String getImage_thumb() {
    return image_thumb;
  }

  public void setImage_thumb(String image_thumb) {
    this.image_thumb = image_thumb;
  }

  public String getImage_src() {
    return image_src;
  }

  public void setImage_src(String image_src) {
    this.image_src = image_src;
  }

  public boolean isStock_available() {
    return stock_available;
  }

  public void setStock_available(boolean stock_available) {
    this.stock_available = stock_available;
  }

  public boolean isStock_on_stock() {
    return stock_on_stock;
  }

  public void setStock_on_stock(boolean stock_on_stock) {
    this.stock_on_stock = stock_on_stock;
  }

  public boolean isStock_track() {
    return stock_track;
  }

  public void setStock_track(boolean stock_track) {
    this.stock_track = stock_track;
  }

  public int getStock_level() {
    return stock_level;
  }

  public void setStock_level(int stock_level) {
    this.stock_level = stock_level;
  }

  public int getStock_minimum() {
    return stock_minimum;
  }

  public void setStock_minimum(int stock_minimum) {
    this.stock_minimum = stock_minimum;
  }

  public int getStock_maximum() {
    return stock_maximum;
  }

  public void setStock_maximum(int stock_maximum) {
    this.stock_maximum = stock_maximum;
  }
}
