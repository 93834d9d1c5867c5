/*
 * Holds an order id, a payment URL and a display number. The explicit accessors replace the ones
 * @Data would generate. Their underscore names make bean-based binding use order_id and
 * payment_url as property names.
 */
package com.galririo.threesixty.seoshop;

import lombok.Data;

@Data
public class OrderResponse {
    /**
     * Reads as 0 until set, because an int cannot be null.
     */
    private int order_id;
    private String payment_url;
    private String orderDisplayNumber;

    public int getOrder_id() {
        return order_id;
    }

    public String getPayment_url() {
        return payment_url;
    }

    public String getOrderDisplayNumber() {
        return orderDisplayNumber;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public void setPayment_url(String payment_url) {
        this.payment_url = payment_url;
    }

    public void setOrderDisplayNumber(String orderDisplayNumber) {
        this.orderDisplayNumber = orderDisplayNumber;
    }
}
