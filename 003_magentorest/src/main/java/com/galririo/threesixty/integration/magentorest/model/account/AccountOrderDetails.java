/*
 * Holds the detailed view of one account order as Jackson reads it from JSON, adding shipping,
 * payment, coupon, address, totals and item data to what AccountOrder already carries. Jackson
 * finds each property through the get/set pair whose name keeps the snake_case JSON key, so
 * renaming a method changes the key it expects, and unknown keys are skipped rather than failing
 * the read. Nothing is computed here: each field is stored and returned exactly as set, and a key
 * absent from the input leaves its field null.
 */
package com.galririo.threesixty.integration.magentorest.model.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.integration.magentorest.model.CartAddress;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountOrderDetails extends AccountOrder {
    private String shipping_description;
    /**
     * Kept as text, so no parsing or rounding happens here; a caller that needs arithmetic must
     * parse it and handle null itself.
     */
    private String shipping_amount;
    private List<AccountOrderTotal> totals;
    private String coupon_code;
    private CartAddress shipping_address;
    private CartAddress billing_address;
    private String shipping_title;
    private String payment_title;
    private List<AccountOrderItem> items;

    public String getShipping_description() {
        return shipping_description;
    }

    public void setShipping_description(String shipping_description) {
        this.shipping_description = shipping_description;
    }

    public String getShipping_amount() {
        return shipping_amount;
    }

    public void setShipping_amount(String shipping_amount) {
        this.shipping_amount = shipping_amount;
    }

    public List<AccountOrderTotal> getTotals() {
        return totals;
    }

    /**
     * The given list is stored itself, not copied, so later changes the caller makes to it show
     * through getTotals, and the same holds for setItems.
     */
    public void setTotals(List<AccountOrderTotal> totals) {
        this.totals = totals;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public CartAddress getShipping_address() {
        return shipping_address;
    }

    public void setShipping_address(CartAddress shipping_address) {
        this.shipping_address = shipping_address;
    }

    public CartAddress getBilling_address() {
        return billing_address;
    }

    public void setBilling_address(CartAddress billing_address) {
        this.billing_address = billing_address;
    }

    public String getShipping_title() {
        return shipping_title;
    }

    public void setShipping_title(String shipping_title) {
        this.shipping_title = shipping_title;
    }

    public String getPayment_title() {
        return payment_title;
    }

    public void setPayment_title(String payment_title) {
        this.payment_title = payment_title;
    }

    public List<AccountOrderItem> getItems() {
        return items;
    }

    public void setItems(List<AccountOrderItem> items) {
        this.items = items;
    }
}
