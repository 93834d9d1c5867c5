/*
 * Receives shop settings, theme settings and a newest entry from JSON, and skips unknown
 * properties. The newest value is kept as a plain Object so that JSON of any shape can be stored,
 * and it is converted only when it is read.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.seoshop.ShopSettings;
import com.galririo.threesixty.seoshop.ThemeSettings;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Class for Json Mapping.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetShopSettingsResponse {

    private Object newest;

    private ShopSettings shop;

    private ThemeSettings theme;

    public ThemeSettings getTheme() {
        return theme;
    }

    public void setTheme(ThemeSettings theme) {
        this.theme = theme;
    }

    public ShopSettings getShop() {
        return shop;
    }

    public void setShop(ShopSettings shop) {
        this.shop = shop;
    }

    /**
     * Returns null for any non-map value; keys are read as integers, value types are not
     * verified.
     */
    public Map<Integer, Object> getNewest() {
        if (newest instanceof Map) {
            // A new LinkedHashMap is built on every call and keeps the source map's iteration
            // order, so changing the result does not change the stored value.
            Map<Integer, Object> result = new LinkedHashMap<Integer, Object>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) newest).entrySet()) {
                // Each key is turned into text and then parsed, so "12" becomes 12. A non-numeric
                // key throws NumberFormatException, and keys "7" and "07" both become 7, with the
                // later value kept.
                result.put(Integer.valueOf(String.valueOf(entry.getKey())), entry.getValue());
            }
            return result;
        } else {
            return null;
        }

    }

    public void setNewest(Object newestProductIds) {
        this.newest = newestProductIds;
    }

}
