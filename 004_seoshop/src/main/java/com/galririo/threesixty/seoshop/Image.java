/*
 * Binds an image's URL and sort number from JSON, skipping unknown keys, so a list of images can
 * be sorted by ascending sortOrder.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Image implements Comparable<Image> {

    private int sortOrder;
    private String src;

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    /**
     * Orders by sortOrder, the order the shop shows the images in.
     */
    @Override
    public int compareTo(Image another) {
        // Integer.compare cannot overflow the way a subtraction could. A missing sortOrder binds
        // as 0, so that image sorts first unless another has a negative number.
        return Integer.compare(sortOrder, another.sortOrder);
    }
}
