/*
 * Holds one webhook as the shop API returns it, read through Jackson with unknown keys skipped;
 * CreateWebhookResponse nests one and GetWebhookResponse lists them.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Webhook extends BaseObject {

    private String itemGroup;
    /**
     * The language is a whole Language object here, while CreateWebhook carries only its code as
     * text.
     */
    private Language language;
    private String address;

    public String getItemGroup() {
        return itemGroup;
    }

    public void setItemGroup(String itemGroup) {
        this.itemGroup = itemGroup;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
