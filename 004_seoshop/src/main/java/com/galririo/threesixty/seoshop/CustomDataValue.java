/*
 * Priced value of a custom option; its price and percentage setters accept a number bound as
 * either Integer or Double.
 */
package com.galririo.threesixty.seoshop;

public class CustomDataValue extends BaseObject {

  double price;
  double percentage;
  String value;

  public double getPrice() {
    return price;
  }

  /**
   * An Integer is unboxed and widened, so 5 becomes 5.0, and a Double is stored as is; any other
   * type, such as Long or String, keeps the previous value, 0.0 by default.
   */
  public void setPrice(Object price) {
    if (price instanceof Integer) {
      this.price = (double) (int) price;
    } else if (price instanceof Double) {
      this.price = (double) price;
    }
  }

  public double getPercentage() {
    return percentage;
  }

  public void setPercentage(Object percentage) {
    if (percentage instanceof Integer) {
      this.percentage = (double) (int) percentage;
    } else if (percentage instanceof Double) {
      this.percentage = (double) percentage;
    }
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }
}
