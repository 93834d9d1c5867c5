/*
 * Holds four bottom bar color strings. Each getter answers with a fixed hex default when
 * StringUtils.isNullOrEmpty holds for the stored value.
 */
package com.galririo.threesixty.dataservice.dao.theme;

import com.galririo.threesixty.common.utils.StringUtils;

import java.io.Serializable;

public class BottomBarThemeDAO implements Serializable {
    private String iconColor;
    private String labelColor;
    private String highlightColor;
    private String bgColor;

    public String getIconColor() {
        // The default is returned but not stored, so the field stays empty and a later read or
        // serialization of the field still sees the unset value. Setting an empty string has the
        // same effect as clearing it.
        if (StringUtils.isNullOrEmpty(iconColor)) {
            return "#B4B4B4";
        }
        return iconColor;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public String getLabelColor() {
        if (StringUtils.isNullOrEmpty(labelColor)) {
            return "#B4B4B4";
        }
        return labelColor;
    }

    public void setLabelColor(String labelColor) {
        this.labelColor = labelColor;
    }

    public String getHighlightColor() {
        if (StringUtils.isNullOrEmpty(highlightColor)) {
            return "#0779FF";
        }
        return highlightColor;
    }

    public void setHighlightColor(String highlightColor) {
        this.highlightColor = highlightColor;
    }

    public String getBgColor() {
        if (StringUtils.isNullOrEmpty(bgColor)) {
            return "#FAFAFA";
        }
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }
}
