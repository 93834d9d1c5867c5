/*
 * Payment method tagged with a service id, built by copying each field of a plain PaymentMethod.
 * Methods that share an id but carry different service ids get different keys from getUniqueId.
 */
package com.galririo.threesixty.seoshop;

public class AvailablePaymentMethod extends PaymentMethod {

  String serviceId;

  public AvailablePaymentMethod() {

  }

  public AvailablePaymentMethod(PaymentMethod paymentMethod) {
    this.id = paymentMethod.id;
    this.title = paymentMethod.title;
    this.alias = paymentMethod.alias;
    this.options = paymentMethod.options;
    this.icon = paymentMethod.icon;
    this.tax_rate = paymentMethod.tax_rate;
    this.price_excl = paymentMethod.price_excl;
    this.price_incl = paymentMethod.price_incl;
  }

  public String getServiceId() {
    return serviceId;
  }

  public void setServiceId(String serviceId) {
    this.serviceId = serviceId;
  }

  /**
   * Joins service id and method id with a pipe, so service "s1" and id 5 give "s1|5"; a null
   * service id gives "null|5".
   */
  public String getUniqueId() {
    return this.serviceId + "|" + this.getId();
  }
}
