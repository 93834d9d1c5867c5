/*
 * Holds a cart item's buy request as read from JSON: quantity, attribute choices, custom options
 * and bundle choices. Bundle option and bundle quantity values come in untyped, so their setters
 * keep only map-shaped input. The getBundle_Option and getBundle_Option_Qty methods then turn each
 * entry into a String array for callers. Unknown JSON keys are ignored, and
 * GetProductDetailsRepsonse fills an instance by converting its buy_request map.
 */
package com.galririo.threesixty.integration.magentorest.model.cart;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CartProductSelection {

    /**
     * Kept as raw Object values because one entry may hold a single string or a list of strings;
     * read it through getBundle_Option to get one uniform shape.
     */
    private Map<String, Object> bundle_option;
    /**
     * Untyped for the same reason as bundle_option; getBundle_Option_Qty gives the String-array
     * view.
     */
    private Map<String, Object> bundle_option_qty;
    private Map<String, String> super_attribute;
    private Map<String, String[]> options;
    /**
     * Two-level map bound to the bundle_super_attribute key; the annotation is needed because the
     * Java name is camel case and would not match the JSON key.
     */
    @JsonProperty("bundle_super_attribute")
    private Map<String, Map<String, String>> bundleSuperAttribute;
    @JsonProperty("selection_configurable_option")
    private Map<String, String> selectionConfigurableOption;
    /**
     * Primitive, so it stays 0 when the JSON has no qty key.
     */
    private float qty;

    public Map<String, Map<String, String>> getBundleSuperAttribute() {
        return bundleSuperAttribute;
    }

    public void setBundleSuperAttribute(Map<String, Map<String, String>> bundleSuperAttribute) {
        this.bundleSuperAttribute = bundleSuperAttribute;
    }

    public Map<String, String> getSelectionConfigurableOption() {
        return selectionConfigurableOption;
    }

    public void setSelectionConfigurableOption(Map<String, String> selectionConfigurableOption) {
        this.selectionConfigurableOption = selectionConfigurableOption;
    }

    public Map<String, Object> getBundle_option() {
        return bundle_option;
    }

    /**
     * Takes any JSON shape. When Jackson hands over an array, string or number, the value is not a
     * Map and the field keeps its old value (null on a new object). The cast is unchecked, so the
     * types of keys and values are not tested here.
     */
    public void setBundle_option(Object bundle_option) {
        if (bundle_option instanceof Map) {
            this.bundle_option = (Map<String, Object>) bundle_option;
        }
    }

    public Map<String, Object> getBundle_option_qty() {
        return bundle_option_qty;
    }

    /**
     * Same rule as setBundle_option: only a Map is stored and any other shape leaves the field as
     * it was.
     */
    public void setBundle_option_qty(Object bundle_option_qty) {
        if (bundle_option_qty instanceof Map) {
            this.bundle_option_qty = (Map<String, Object>) bundle_option_qty;
        }
    }

    /**
     * Builds a new HashMap on each call, so changes to the result do not reach bundle_option.
     * Example: {"12":"100","13":["200","201"],"14":[]} gives 12=[100], 13=[200,201] and 14=[]. A
     * value that matches no branch, such as the number 5, is left out of the result.
     */
    public Map<String, String[]> getBundle_Option() {
        Map<String, String[]> bundleOption = new HashMap<>();

        // Returns an empty map, never null, when no map-shaped bundle_option was set.
        if (null == getBundle_option()) {
            return bundleOption;
        }

        Set<String> keys = bundle_option.keySet();
        for (String key : keys) {
            Object value = bundle_option.get(key);
            if (value instanceof String) {
                String data = String.valueOf(value);
                String[] values = {data};
                bundleOption.put(key, values);

            } else if (value instanceof Object[]) {

                // Jackson reads JSON arrays as ArrayList by default, so this branch serves maps
                // built in code that hold Java arrays.
                Object[] rawValues = (Object[]) value;

                String[] values;
                if (rawValues.length < 1) {
                    values = new String[]{};
                } else {
                    values = new String[rawValues.length];

                    for (int index = 0; index < rawValues.length; index++) {
                        Object obj = rawValues[index];
                        // String.valueOf turns a null element into "null" and the number 5 into
                        // "5".
                        String data = String.valueOf(obj);
                        values[index] = data;
                    }
                }

                bundleOption.put(key, values);

            } else if (value instanceof ArrayList) {
                // The branch tests for ArrayList, which Jackson produces for JSON arrays by
                // default; other List types match no branch.
                List<Object> rawValues = (List<Object>) value;
                String[] values = null;
                if (rawValues.size() < 1) {
                    values = new String[]{};
                } else {
                    values = new String[rawValues.size()];

                    for (int index = 0; index < rawValues.size(); index++) {
                        Object obj = rawValues.get(index);
                        String data = String.valueOf(obj);
                        values[index] = data;
                    }
                }

                bundleOption.put(key, values);
            }
        }

        return bundleOption;
    }

    /**
     * Applies the same conversion as getBundle_Option to bundle_option_qty, with no shared code.
     * For example {"12":"2","13":["1","3"]} becomes 12=[2] and 13=[1,3].
     */
    public Map<String, String[]> getBundle_Option_Qty() {
        Map<String, String[]> bundleOptionQty = new HashMap<>();

        // An absent quantity map yields an empty result, not null.
        if (null == getBundle_option_qty()) {
            return bundleOptionQty;
        }

        Set<String> keys = bundle_option_qty.keySet();
        for (String key : keys) {
            Object value = bundle_option_qty.get(key);
            if (value instanceof String) {
                String data = String.valueOf(value);
                String[] values = {data};

                bundleOptionQty.put(key, values);

            } else if (value instanceof Object[]) {
                Object[] rawValues = (Object[]) value;
                String[] values = null;
                if (rawValues.length < 1) {
                    values = new String[]{};
                } else {
                    values = new String[rawValues.length];

                    for (int index = 0; index < rawValues.length; index++) {
                        Object obj = rawValues[index];
                        String data = String.valueOf(obj);
                        values[index] = data;
                    }
                }

                bundleOptionQty.put(key, values);

            } else if (value instanceof ArrayList) {
                List<Object> rawValues = (List<Object>) value;
                String[] values = null;
                if (rawValues.size() < 1) {
                    values = new String[]{};
                } else {
                    values = new String[rawValues.size()];

                    for (int index = 0; index < rawValues.size(); index++) {
                        Object obj = rawValues.get(index);
                        String data = String.valueOf(obj);
                        values[index] = data;
                    }
                }

                bundleOptionQty.put(key, values);
            }
        }

        return bundleOptionQty;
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

    public float getQty() {
        return qty;
    }

    public void setQty(float qty) {
        this.qty = qty;
    }
}
