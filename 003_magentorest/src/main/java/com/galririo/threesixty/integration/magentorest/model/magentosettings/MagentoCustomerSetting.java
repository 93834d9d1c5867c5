/*
 * JSON-bound holder for customer and address form settings, each a raw String read and written
 * through getters and setters with no checks. Jackson binds keys spelled like the snake_case
 * accessor names and drops keys it does not recognise.
 */
package com.galririo.threesixty.integration.magentorest.model.magentosettings;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * With ignoreUnknown, unknown keys are skipped, so absent settings simply stay null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MagentoCustomerSetting {
    private String display_customer_from;
    private String enable_address;
    private String street2_label;
    private String street2_require;
    private String street2_type;
    private String street3_label;
    private String street3_require;
    private String street4_label;
    private String street4_require;

    public String getDisplay_customer_from() {
        return display_customer_from;
    }

    public void setDisplay_customer_from(String display_customer_from) {
        this.display_customer_from = display_customer_from;
    }

    public String getEnable_address() {
        return enable_address;
    }

    public void setEnable_address(String enable_address) {
        this.enable_address = enable_address;
    }

    public String getStreet2_label() {
        return street2_label;
    }

    public void setStreet2_label(String street2_label) {
        this.street2_label = street2_label;
    }

    public String getStreet2_require() {
        return street2_require;
    }

    public void setStreet2_require(String street2_require) {
        this.street2_require = street2_require;
    }

    public String getStreet2_type() {
        return street2_type;
    }

    public void setStreet2_type(String street2_type) {
        this.street2_type = street2_type;
    }

    public String getStreet3_label() {
        return street3_label;
    }

    public void setStreet3_label(String street3_label) {
        this.street3_label = street3_label;
    }

    public String getStreet3_require() {
        return street3_require;
    }

    public void setStreet3_require(String street3_require) {
        this.street3_require = street3_require;
    }

    public String getStreet4_label() {
        return street4_label;
    }

    public void setStreet4_label(String street4_label) {
        this.street4_label = street4_label;
    }

    public String getStreet4_require() {
        return street4_require;
    }

    public void setStreet4_require(String street4_require) {
        this.street4_require = street4_require;
    }
}
