/*
 * Lombok bean whose natural ordering compares order alone and treats a null order as 0.
 */
package com.galririo.threesixty.dataservice.dao.seoshop;

import java.io.Serializable;
import lombok.Data;

/**
 * A specification (name and value) of a product; specifications sort by order.
 */
@Data
public class ProductSpecification implements Serializable, Comparable<ProductSpecification> {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private Integer order;
    private String name;
    private String value;

    @Override
    public int compareTo(ProductSpecification other) {
        // With null counted as 0, null versus 3 compares 0 with 3 and gives a negative result, and
        // Integer.compare avoids subtraction overflow.
        int a = order == null ? 0 : order;
        int b = other.order == null ? 0 : other.order;
        return Integer.compare(a, b);
    }
}
