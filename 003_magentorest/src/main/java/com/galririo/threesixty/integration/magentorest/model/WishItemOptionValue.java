/*
 * Holds option selections read by Jackson as a product string plus maps: some map to single
 * strings and some to string arrays. Most setters store what Jackson built. setBundle_option_qty
 * instead accepts any JSON value, keeps only a map, and rebuilds that map's entries as strings.
 */
package com.galririo.threesixty.integration.magentorest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.LinkedHashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WishItemOptionValue {

    private String product;

    private Map<String, String> super_group;

    /**
     * Values are String arrays, so each key can carry several selections at once.
     */
    private Map<String, String[]> bundle_option;

    private Map<String, String> bundle_option_qty;

    private Map<String, String> super_attribute;

    private Map<String, String[]> options;

    public String getProduct() {

        return product;
    }

    public void setProduct(String product) {

        this.product = product;
    }

    public Map<String, String> getSuper_group() {

        return super_group;
    }

    public void setSuper_group(Map<String, String> super_group) {

        this.super_group = super_group;
    }

    public Map<String, String[]> getBundle_option() {

        return bundle_option;
    }

    public void setBundle_option(Map<String, String[]> bundle_option) {

        this.bundle_option = bundle_option;
    }

    public Map<String, String> getBundle_option_qty() {

        return bundle_option_qty;
    }

    // values that are not a map are ignored
    public void setBundle_option_qty(Object bundle_option_qty) {

        // A value that is not a map leaves the earlier value in place. The map's entries are
        // converted to strings, whatever types the JSON gave.
        if (bundle_option_qty instanceof Map) {
            // Example: JSON {"3": 2, "4": null} becomes {"3": "2", "4": null}. A LinkedHashMap
            // keeps the input order, and numbers or nested values become their toString text.
            Map<String, String> converted = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) bundle_option_qty).entrySet()) {
                Object value = entry.getValue();
                converted.put(String.valueOf(entry.getKey()), value == null ? null : value.toString());
            }
            // Replaces the whole field, so no entry from an earlier map survives.
            this.bundle_option_qty = converted;
        }
    }

    public Map<String, String> getSuper_attribute() {

        return super_attribute;
    }

    public void setSuper_attribute(Map<String, String> super_attribute) {

        this.super_attribute = super_attribute;
    }

    public Map<String, String[]> getOptions() {

        return options;
    }

    public void setOptions(Map<String, String[]> options) {

        this.options = options;
    }

}
