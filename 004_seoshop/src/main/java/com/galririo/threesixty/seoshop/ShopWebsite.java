/*
 * Binds the shop website's title and URL from JSON on top of BaseObject.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The website details of the shop.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopWebsite extends BaseObject {

    private String title;
    /**
     * Kept as the raw string; nothing here parses or checks it.
     */
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
