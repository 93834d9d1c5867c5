/*
 * Binds a variant option value's name and sort order from JSON.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One value of a variant option.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductOptionValue extends BaseObject {

    private String name;
    /**
     * Because it is a String, comparing two values as text puts "10" before "2", so parse to a
     * number before sorting.
     */
    private String sortOrder;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }
}
