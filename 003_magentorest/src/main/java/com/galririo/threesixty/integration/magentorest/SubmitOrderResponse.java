/*
 * Holds the reply to an order submission as Jackson reads it: an online-payment flag, a payment
 * URL, and two order ids, one numeric and one a string. Unknown reply keys are skipped rather than
 * causing an error.
 */
package com.galririo.threesixty.integration.magentorest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SubmitOrderResponse extends BaseResponse {

    boolean online_payment;
    String payment_url;
    /**
     * An absent key leaves the int at 0, so a zero id cannot be told apart from a missing one.
     */
    int last_order_id;
    String last_real_order_id;

    public boolean isOnline_payment() {
        return online_payment;
    }

    public void setOnline_payment(boolean online_payment) {
        this.online_payment = online_payment;
    }

    public String getPayment_url() {
        return payment_url;
    }

    public void setPayment_url(String payment_url) {
        this.payment_url = payment_url;
    }

    public int getLast_order_id() {
        return last_order_id;
    }

    public void setLast_order_id(int last_order_id) {
        this.last_order_id = last_order_id;
    }

    public String getLast_real_order_id() {
        return last_real_order_id;
    }

    public void setLast_real_order_id(String last_real_order_id) {
        this.last_real_order_id = last_real_order_id;
    }
}
