/*
 * Holds one element's style as five strings: background and foreground colors, an icon, a
 * background image and a pressed color.
 */
package com.galririo.threesixty.dataservice.dao.theme;

import java.io.Serializable;

public class ThemeStyleDAO implements Serializable {
    /**
     * All fields start null and the getters add no defaults. Owning classes such as
     * ActionButtonDAO and AppThemeDAO fill colors in their own getters, and TitleBarStyleDAO
     * extends this class.
     */
    private String bgColor;
    private String fgColor;
    private String icon;
    private String bgImage;
    private String pressedColor;

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getFgColor() {
        return fgColor;
    }

    public void setFgColor(String fgColor) {
        this.fgColor = fgColor;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public String getPressedColor() {
        return pressedColor;
    }

    public void setPressedColor(String pressedColor) {
        this.pressedColor = pressedColor;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
