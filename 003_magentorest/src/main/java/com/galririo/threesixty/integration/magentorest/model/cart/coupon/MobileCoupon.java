/*
 * Holds one coupon as read from JSON: its code, the discount action, the discount amount and an
 * active flag. All four values are kept as strings exactly as received.
 */
package com.galririo.threesixty.integration.magentorest.model.cart.coupon;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON keys are skipped, so extra coupon fields do not break reading.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MobileCoupon {

    private String coupon_code;

    private String simple_action;

    private String discount_amount;

    private String is_active;

    /**
     * The no-argument constructor lets Jackson build the object and then fill it through the
     * setters.
     */
    public MobileCoupon() {
    }

    public MobileCoupon(String coupon_code, String simple_action, String discount_amount, String is_active) {
        this.coupon_code = coupon_code;
        this.simple_action = simple_action;
        this.discount_amount = discount_amount;
        this.is_active = is_active;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public String getSimple_action() {
        return simple_action;
    }

    public void setSimple_action(String simple_action) {
        this.simple_action = simple_action;
    }

    public String getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(String discount_amount) {
        this.discount_amount = discount_amount;
    }

    /**
     * Returns the flag as the raw string, not a boolean, so callers compare its text.
     */
    public String isIs_active() {
        return is_active;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }
}
