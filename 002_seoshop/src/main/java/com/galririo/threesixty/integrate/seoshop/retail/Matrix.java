/*
 * Holds one product option as a visibility flag, a title and its list of MatrixValue entries, with
 * plain getters and setters and no checks.
 */
package com.galririo.threesixty.integrate.seoshop.retail;

import java.util.List;

/**
 * One option of a retail product (e.g. "Size") with the values its variants use.
 */
public class Matrix {

    private boolean isVisible;
    private String title;
    private List<MatrixValue> valuesList;

    public boolean isIsVisible() {
        return isVisible;
    }

    public void setIsVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<MatrixValue> getValuesList() {
        return valuesList;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show
     * through getValuesList.
     */
    public void setValuesList(List<MatrixValue> valuesList) {
        this.valuesList = valuesList;
    }
}
