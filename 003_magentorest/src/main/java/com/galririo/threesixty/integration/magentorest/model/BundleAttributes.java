/*
 * Carries two string settings of a bundle, its price type and price view, bound from JSON with
 * unknown keys ignored; it has no logic beyond its accessors.
 */
package com.galririo.threesixty.integration.magentorest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BundleAttributes {
    String price_type;
    String price_view;

    public String getPrice_type() {
        return price_type;
    }

    public void setPrice_type(String price_type) {
        this.price_type = price_type;
    }

    public String getPrice_view() {
        return price_view;
    }

    public void setPrice_view(String price_view) {
        this.price_view = price_view;
    }
}
