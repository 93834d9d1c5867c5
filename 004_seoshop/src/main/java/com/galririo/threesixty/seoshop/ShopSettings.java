package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The "shop" part of the storefront's JSON view.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopSettings {

    private Settings settings;

    public Settings getSettings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }
}
