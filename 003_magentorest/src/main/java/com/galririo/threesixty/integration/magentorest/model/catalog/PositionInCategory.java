/*
 * Holds a product's position inside one category, read from the category_id and position JSON
 * keys. Instances are compared and hashed by both values, so they can serve as keys in sets and
 * maps.
 */
package com.galririo.threesixty.integration.magentorest.model.catalog;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PositionInCategory {

    @JsonProperty("category_id")
    private int categoryId;

    @JsonProperty("position")
    private long position;

    public int getCategoryId() {
        return this.categoryId;
    }

    public long getPosition() {
        return this.position;
    }

    @JsonProperty("category_id")
    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    @JsonProperty("position")
    public void setPosition(long position) {
        this.position = position;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof PositionInCategory)) return false;
        final PositionInCategory other = (PositionInCategory) o;
        // Equal only when the category id and the position both match and neither side's canEqual
        // refuses.
        if (!other.canEqual((Object) this)) return false;
        if (this.getCategoryId() != other.getCategoryId()) return false;
        if (this.getPosition() != other.getPosition()) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof PositionInCategory;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getCategoryId();
        final long $position = this.getPosition();
        // Folds the 64-bit position into an int by XOR of its high and low halves. Example:
        // categoryId 3 and position 5 give (59+3)*59+5 = 3663.
        result = result * PRIME + (int) ($position >>> 32 ^ $position);
        return result;
    }

    @Override
    public String toString() {
        return "PositionInCategory(categoryId=" + this.getCategoryId() + ", position=" + this.getPosition() + ")";
    }

    /**
     * The no-argument constructor lets Jackson create the object before calling the annotated
     * setters.
     */
    public PositionInCategory() {
    }

    public PositionInCategory(int categoryId, long position) {
        this.categoryId = categoryId;
        this.position = position;
    }
}
