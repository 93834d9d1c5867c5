package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A region of a country from the storefront regions service.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SeoShopRegion extends BaseObject {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
