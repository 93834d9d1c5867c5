/*
 * Binds one specification's name and value from JSON as plain strings, on top of BaseObject.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One specification line of a product.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductSpec extends BaseObject {

    private String name;
    /**
     * Kept as text even when the specification holds a number.
     */
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
