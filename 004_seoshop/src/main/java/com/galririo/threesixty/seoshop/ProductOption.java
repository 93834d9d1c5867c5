/*
 * Jackson binds the option's name and required flag, the single value chosen on this variant and
 * the full list of values, on top of BaseObject.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * An option of a variant: the value this variant has and all values the option offers.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductOption extends BaseObject {

    private String name;
    private boolean required;
    /**
     * The chosen value is held as a separate object, so nothing here checks that it also appears
     * in values.
     */
    private ProductOptionValue value;
    /**
     * Null when the JSON omits the list. The order of the JSON array is kept.
     */
    private List<ProductOptionValue> values;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public ProductOptionValue getValue() {
        return value;
    }

    public void setValue(ProductOptionValue value) {
        this.value = value;
    }

    public List<ProductOptionValue> getValues() {
        return values;
    }

    public void setValues(List<ProductOptionValue> values) {
        this.values = values;
    }
}
