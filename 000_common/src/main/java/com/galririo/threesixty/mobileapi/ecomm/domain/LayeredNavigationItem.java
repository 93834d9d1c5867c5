package com.galririo.threesixty.mobileapi.ecomm.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

import java.io.Serializable;

/**
 * One value of a filter: the label shown, the value filtered on and how many products have it.
 * Items sort by label, ignoring case, items without a label last.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class LayeredNavigationItem implements Serializable, Comparable<LayeredNavigationItem> {
    private String label;
    private String value;
    private int count;

    @Override
    public int compareTo(LayeredNavigationItem other) {
        if (label == null || other.label == null) {
            return label == null ? (other.label == null ? 0 : 1) : -1;
        }
        return label.compareToIgnoreCase(other.label);
    }
}
