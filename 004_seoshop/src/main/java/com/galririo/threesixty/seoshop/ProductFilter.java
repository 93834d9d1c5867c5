package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

/**
 * A filter of a product with the values selected on it, keyed by value id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductFilter {

    private Map<Integer, ProductFilterValue> values;

    public Map<Integer, ProductFilterValue> getValues() {
        return values;
    }

    public void setValues(Map<Integer, ProductFilterValue> values) {
        this.values = values;
    }
}
