/*
 * JSON-bound holder for one stock display setting, kept as a raw String with no parsing. Unknown
 * JSON keys are ignored, and an absent key leaves it null.
 */
package com.galririo.threesixty.integration.magentorest.model.magentosettings;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MagentoStockSetting {
    private String display_product_stock_status;

    public String getDisplay_product_stock_status() {
        return display_product_stock_status;
    }

    public void setDisplay_product_stock_status(String display_product_stock_status) {
        this.display_product_stock_status = display_product_stock_status;
    }
}
