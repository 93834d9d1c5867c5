/*
 * JSON-bound holder for Braintree payment settings, filled and read through plain getters and
 * setters with no checks or conversion. Every value, including the on/off style fields, stays a
 * raw String, so any parsing of values such as enable or sandbox is left to the code that reads
 * them. The fields form a live group and a sandbox_ group. Which group applies is not decided
 * here.
 */
package com.galririo.threesixty.integration.magentorest.model.magentosettings;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON properties are skipped instead of failing deserialization, so extra keys in the
 * source payload are silently dropped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MagentoBraintreePaymentSettings {
    /**
     * Kept as String, not boolean, so whatever text the source sends is stored unchanged and null
     * means the key was absent.
     */
    private String enable;
    private String sandbox;
    private String label;
    private String merchant_id;
    private String public_key;
    private String private_key;
    private String merchant_account_id;
    /**
     * The five sandbox_ fields mirror label, merchant_id, public_key, private_key and
     * merchant_account_id above. Adding a live field does not add a sandbox twin.
     */
    private String sandbox_label;
    private String sandbox_merchant_id;
    private String sandbox_public_key;
    private String sandbox_private_key;
    private String sandbox_merchant_account_id;

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getSandbox() {
        return sandbox;
    }

    public void setSandbox(String sandbox) {
        this.sandbox = sandbox;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getPublic_key() {
        return public_key;
    }

    public void setPublic_key(String public_key) {
        this.public_key = public_key;
    }

    public String getPrivate_key() {
        return private_key;
    }

    public void setPrivate_key(String private_key) {
        this.private_key = private_key;
    }

    public String getMerchant_account_id() {
        return merchant_account_id;
    }

    public void setMerchant_account_id(String merchant_account_id) {
        this.merchant_account_id = merchant_account_id;
    }

    public String getSandbox_label() {
        return sandbox_label;
    }

    public void setSandbox_label(String sandbox_label) {
        this.sandbox_label = sandbox_label;
    }

    public String getSandbox_merchant_id() {
        return sandbox_merchant_id;
    }

    public void setSandbox_merchant_id(String sandbox_merchant_id) {
        this.sandbox_merchant_id = sandbox_merchant_id;
    }

    public String getSandbox_public_key() {
        return sandbox_public_key;
    }

    public void setSandbox_public_key(String sandbox_public_key) {
        this.sandbox_public_key = sandbox_public_key;
    }

    public String getSandbox_private_key() {
        return sandbox_private_key;
    }

    public void setSandbox_private_key(String sandbox_private_key) {
        this.sandbox_private_key = sandbox_private_key;
    }

    public String getSandbox_merchant_account_id() {
        return sandbox_merchant_account_id;
    }

    public void setSandbox_merchant_account_id(String sandbox_merchant_account_id) {
        this.sandbox_merchant_account_id = sandbox_merchant_account_id;
    }
}
