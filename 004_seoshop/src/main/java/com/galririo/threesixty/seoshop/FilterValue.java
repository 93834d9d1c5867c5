/*
 * Binds one filter value's title and position from the API JSON, skipping unknown keys, and lets
 * filter values be sorted by position.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FilterValue extends BaseObject implements Comparable<FilterValue> {

    private String title;
    private Integer position;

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

    /**
     * Orders by position; a missing position sorts as 0.
     */
    @Override
    public int compareTo(FilterValue another) {
        // A null position counts as 0, so a missing position and position 0 compare equal, and a
        // value at position 2 sorts after both.
        int a = position == null ? 0 : position;
        int b = another.position == null ? 0 : another.position;
        return Integer.compare(a, b);
    }
}
