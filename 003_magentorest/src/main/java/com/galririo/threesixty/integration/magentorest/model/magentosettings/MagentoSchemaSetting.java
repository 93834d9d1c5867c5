/*
 * JSON-bound holder for two app scheme strings, one per mobile platform, set and read as given.
 * Unknown JSON keys are ignored, and an absent key leaves its field null.
 */
package com.galririo.threesixty.integration.magentorest.model.magentosettings;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MagentoSchemaSetting {
    private String ios_scheme;
    private String android_scheme;

    public String getIos_scheme() {
        return ios_scheme;
    }

    public void setIos_scheme(String ios_scheme) {
        this.ios_scheme = ios_scheme;
    }

    public String getAndroid_scheme() {
        return android_scheme;
    }

    public void setAndroid_scheme(String android_scheme) {
        this.android_scheme = android_scheme;
    }
}
