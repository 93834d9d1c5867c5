/*
 * Keeps a store view's PWA mode as one string with hand-written accessors in place of Lombok.
 * Jackson skips every JSON field except the mode.
 */
package com.galririo.threesixty.mobileapi.domain.magentosettings;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The PWA mode of a store view.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MagentoPwaMode {
    private String pwaMode;

    public String getPwaMode() {
        return pwaMode;
    }

    public void setpwaMode(String pwaMode) {
        this.pwaMode = pwaMode;
    }
}
