package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A shop-defined order status from the custom statuses list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomOrderStatus extends BaseObject {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
