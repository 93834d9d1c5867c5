package com.galririo.threesixty.dataservice.dao;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

/**
 * An option of a variant (e.g. a size) with its selected value and all its values; options sort
 * by sortOrder.
 */
@Data
public class ProductOptionDto implements Serializable, Comparable<ProductOptionDto> {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private boolean required;
    private int sortOrder;
    private ProductOptionValueDto value;
    private List<ProductOptionValueDto> values;

    @Override
    public int compareTo(ProductOptionDto other) {
        return Integer.compare(sortOrder, other.sortOrder);
    }
}
