/*
 * JSON-bound holder for one sales setting, stored as a raw String. Unknown JSON keys are ignored,
 * so a missing key leaves it null.
 */
package com.galririo.threesixty.integration.magentorest.model.magentosettings;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MagentoSaleSetting {
    private String display_order_from;

    public String getDisplay_order_from() {
        return display_order_from;
    }

    public void setDisplay_order_from(String display_order_from) {
        this.display_order_from = display_order_from;
    }
}
