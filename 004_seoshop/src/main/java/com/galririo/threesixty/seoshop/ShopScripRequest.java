/*
 * Carries a script's location and body. Jackson writes both through the getters and reads them
 * back through the setters.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The shop script body sent on create and update.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopScripRequest {

    /**
     * Passed on as given. No set of allowed locations is checked here.
     */
    private String location;
    private String body;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
