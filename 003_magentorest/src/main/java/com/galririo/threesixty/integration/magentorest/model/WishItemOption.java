/*
 * Pairs an option value with a list of RestItemDetails entries, both read by Jackson, which
 * ignores unknown keys and leaves either field null when it is absent.
 */
package com.galririo.threesixty.integration.magentorest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WishItemOption {

    private WishItemOptionValue value;

    private List<RestItemDetails> details;

    public WishItemOptionValue getValue() {

        return value;
    }

    public void setValue(WishItemOptionValue value) {

        this.value = value;
    }

    public List<RestItemDetails> getDetails() {

        return details;
    }

    public void setDetails(List<RestItemDetails> details) {

        this.details = details;
    }
}
