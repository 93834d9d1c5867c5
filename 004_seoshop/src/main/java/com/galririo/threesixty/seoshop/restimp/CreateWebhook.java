/*
 * Request body for creating a webhook, written out by Jackson from its getters. Unlike Webhook, it
 * holds the language as a plain code and adds the active flag, item action and format.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The webhook body sent on creation; the language is sent as its code.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CreateWebhook {

    /**
     * The getter is named isIsActive, so Jackson's bean naming drops the leading is and writes the
     * property as isActive, matching the setter setIsActive.
     */
    private boolean isActive;
    private String itemGroup;
    private String itemAction;
    /**
     * Holds only the language code as text, so the body carries no nested language object.
     */
    private String language;
    private String format;
    private String address;

    public boolean isIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public String getItemGroup() {
        return itemGroup;
    }

    public void setItemGroup(String itemGroup) {
        this.itemGroup = itemGroup;
    }

    public String getItemAction() {
        return itemAction;
    }

    public void setItemAction(String itemAction) {
        this.itemAction = itemAction;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
