/*
 * Holds an order's payment method and its ordered and shipping amounts as read by Jackson, with
 * unknown keys ignored.
 */
package com.galririo.threesixty.integration.magentorest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderPayment {

    String method;

    double amount_ordered;

    double shipping_amount;

    public String getMethod() {

        return method;
    }

    /**
     * Jackson binds the JSON key method through this setter's name; the parameter name code plays
     * no part in that.
     */
    public void setMethod(String code) {

        method = code;
    }

    public double getAmount_ordered() {

        return amount_ordered;
    }

    public void setAmount_ordered(double amount_ordered) {

        this.amount_ordered = amount_ordered;
    }

    public double getShipping_amount() {

        return shipping_amount;
    }

    public void setShipping_amount(double shipping_amount) {

        this.shipping_amount = shipping_amount;
    }

}
