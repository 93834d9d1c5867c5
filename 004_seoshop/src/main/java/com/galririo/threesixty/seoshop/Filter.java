/*
 * Holds a product filter's title, position, active flag and values, and sorts by position through
 * compareTo.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Filter extends BaseObject implements Comparable<Filter> {

    private String title;
    /**
     * Position and isActive are wrappers, so absent values stay null; compareTo maps a null
     * position to 0.
     */
    private Integer position;
    private Boolean isActive;
    private List<FilterValue> values;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    public List<FilterValue> getValues() {
        return values;
    }

    public void setValues(List<FilterValue> values) {
        this.values = values;
    }

    /**
     * Orders by position; a missing position sorts as 0.
     */
    @Override
    public int compareTo(Filter another) {
        int a = position == null ? 0 : position;
        int b = another.position == null ? 0 : another.position;
        // Integer.compare avoids the overflow that subtraction could hit. Example: null and 3
        // compare as 0 against 3, so the filter without a position sorts first. Equal positions
        // return 0, so their relative order depends on the sort used.
        return Integer.compare(a, b);
    }
}
