/*
 * JSON-bound holder for nine checkout settings, each a raw String passed through a getter and
 * setter with no parsing. Jackson matches keys to the snake_case accessor names and ignores keys
 * it does not know.
 */
package com.galririo.threesixty.integration.magentorest.model.magentosettings;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown properties are ignored, so a missing or renamed key leaves the matching field null
 * instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MagentoCheckOutSetting {
    /**
     * Stored as received. Any splitting of a list-like value happens in the caller.
     */
    private String shipping_excluded;
    private String payment_excluded;
    private String onepage;
    private String custom_xml;
    private String custom_css;
    private String checkout_url;
    private String enable_coupon;
    private String adyen_pin;

    /**
     * Separate from adyen_pin, and no rule here links the two values.
     */
    private String adyen_pin_only;

    public String getShipping_excluded() {
        return shipping_excluded;
    }

    public void setShipping_excluded(String shipping_excluded) {
        this.shipping_excluded = shipping_excluded;
    }

    public String getPayment_excluded() {
        return payment_excluded;
    }

    public void setPayment_excluded(String payment_excluded) {
        this.payment_excluded = payment_excluded;
    }

    public String getOnepage() {
        return onepage;
    }

    public void setOnepage(String onepage) {
        this.onepage = onepage;
    }

    public String getCustom_xml() {
        return custom_xml;
    }

    public void setCustom_xml(String custom_xml) {
        this.custom_xml = custom_xml;
    }

    public String getCustom_css() {
        return custom_css;
    }

    public void setCustom_css(String custom_css) {
        this.custom_css = custom_css;
    }

    public String getCheckout_url() {
        return checkout_url;
    }

    public void setCheckout_url(String checkout_url) {
        this.checkout_url = checkout_url;
    }

    public String getEnable_coupon() {
        return enable_coupon;
    }

    public void setEnable_coupon(String enable_coupon) {
        this.enable_coupon = enable_coupon;
    }

    public String getAdyen_pin() {
        return adyen_pin;
    }

    public void setAdyen_pin(String adyen_pin) {
        this.adyen_pin = adyen_pin;
    }

    public String getAdyen_pin_only() {
        return adyen_pin_only;
    }

    public void setAdyen_pin_only(String adyen_pin_only) {
        this.adyen_pin_only = adyen_pin_only;
    }
}
