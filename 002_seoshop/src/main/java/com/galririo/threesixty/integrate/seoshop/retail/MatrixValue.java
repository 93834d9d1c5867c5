package com.galririo.threesixty.integrate.seoshop.retail;

/**
 * One value of a retail product option (e.g. "M" of "Size").
 */
public class MatrixValue {

    private boolean active;
    private String title;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
