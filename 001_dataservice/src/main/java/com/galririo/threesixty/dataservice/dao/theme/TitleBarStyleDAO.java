/*
 * Extends ThemeStyleDAO with title bar transparency: one flag for the normal state and one for the
 * scrolled-down state, each paired with a float level.
 */
package com.galririo.threesixty.dataservice.dao.theme;

public class TitleBarStyleDAO extends ThemeStyleDAO {
    /**
     * When a new object is built, both flags default to true and both levels to 1, unlike the null
     * color fields inherited from ThemeStyleDAO.
     */
    private boolean transparent = true;
    private boolean scrollDownTransparent = true;

    private float transparentLevel = 1;
    private float scrollDownTransparentLevel = 1;

    public boolean isTransparent() {
        return transparent;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public boolean isScrollDownTransparent() {
        return scrollDownTransparent;
    }

    public void setScrollDownTransparent(boolean scrollDownTransparent) {
        this.scrollDownTransparent = scrollDownTransparent;
    }

    public float getTransparentLevel() {
        return transparentLevel;
    }

    /**
     * No range check is done, so any float, including negatives or values above 1, is stored as
     * given.
     */
    public void setTransparentLevel(float transparentLevel) {
        this.transparentLevel = transparentLevel;
    }

    public float getScrollDownTransparentLevel() {
        return scrollDownTransparentLevel;
    }

    public void setScrollDownTransparentLevel(float scrollDownTransparentLevel) {
        this.scrollDownTransparentLevel = scrollDownTransparentLevel;
    }
}
