/*
 * Jackson binds only the company name here, on top of BaseObject, and drops other keys.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The company details of the shop.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopCompany extends BaseObject {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
