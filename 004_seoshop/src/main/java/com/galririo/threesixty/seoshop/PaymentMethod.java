/*
 * Binds a payment method from JSON into the fields below, skipping unknown keys. The snake_case
 * accessors, such as getTax_rate, make Jackson use the keys tax_rate, price_excl and price_incl
 * exactly as written.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A payment method as a checkout or a payment service lists it. The fields are package-visible so
 * that AvailablePaymentMethod can copy them. options is kept in whatever JSON shape arrives.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentMethod {

    String id;
    String title;
    String alias;
    /**
     * Jackson binds an untyped value as a Map, List, String, number or Boolean depending on the
     * JSON, so check its type before casting.
     */
    Object options;
    String icon;
    /**
     * These are primitive doubles, so a missing price reads as 0.0, which looks the same as a free
     * method.
     */
    double tax_rate;
    double price_excl;
    double price_incl;
    /**
     * These bind only if the JSON carries keys with these exact names. Otherwise they stay null
     * unless set in code.
     */
    String serviceTitle;
    String methodTitle;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public Object getOptions() {
        return options;
    }

    public void setOptions(Object options) {
        this.options = options;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public double getTax_rate() {
        return tax_rate;
    }

    public void setTax_rate(double tax_rate) {
        this.tax_rate = tax_rate;
    }

    public double getPrice_excl() {
        return price_excl;
    }

    public void setPrice_excl(double price_excl) {
        this.price_excl = price_excl;
    }

    public double getPrice_incl() {
        return price_incl;
    }

    public void setPrice_incl(double price_incl) {
        this.price_incl = price_incl;
    }

    public String getServiceTitle() {
        return serviceTitle;
    }

    public void setServiceTitle(String serviceTitle) {
        this.serviceTitle = serviceTitle;
    }

    public String getMethodTitle() {
        return methodTitle;
    }

    public void setMethodTitle(String methodTitle) {
        this.methodTitle = methodTitle;
    }
}
