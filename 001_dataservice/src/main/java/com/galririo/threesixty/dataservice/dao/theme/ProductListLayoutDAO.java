/*
 * Holds a list layout type, a color swatch switch and a swatch type as a serializable bean.
 */
package com.galririo.threesixty.dataservice.dao.theme;

import java.io.Serializable;

public class ProductListLayoutDAO implements Serializable {
    /**
     * Both ints start at 0 and the flag at false, and the setters accept any value without range
     * checks.
     */
    int layoutType;

    boolean enableColorSwatch;

    int colorSwatchType;

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public boolean isEnableColorSwatch() {
        return enableColorSwatch;
    }

    public void setEnableColorSwatch(boolean enableColorSwatch) {
        this.enableColorSwatch = enableColorSwatch;
    }

    public int getColorSwatchType() {
        return colorSwatchType;
    }

    public void setColorSwatchType(int colorSwatchType) {
        this.colorSwatchType = colorSwatchType;
    }
}
