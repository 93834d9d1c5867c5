/*
 * Jackson-mapped theme settings with one int, show_product_bundles, which reads 0 when absent;
 * unknown properties are ignored.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ThemeSettings {

    public int getShow_product_bundles() {
        return show_product_bundles;
    }

    public void setShow_product_bundles(int show_product_bundles) {
        this.show_product_bundles = show_product_bundles;
    }

    private int show_product_bundles;

    public ThemeSettings() {
    }
}
