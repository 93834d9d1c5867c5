/*
 * Holds a country's code and title, dropping other JSON keys; it does not extend BaseObject, so it
 * has no id.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A country as the API sends it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Country {

    private String code;
    private String title;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
