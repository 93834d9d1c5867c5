/*
 * Lombok bean whose two lists start empty in both constructors, so callers can add to them at
 * once; the three-argument constructor sets only id, name and required.
 */
package com.galririo.threesixty.dataservice.dao.magento;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * An attribute of a configurable product with its value names (values) and values (valueList).
 */
@Data
@NoArgsConstructor
public class AttributeReference implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private boolean required;
    /**
     * values and valueList are filled separately, and nothing here keeps them the same length or
     * in the same order.
     */
    private List<String> values = new ArrayList<>();
    private List<AttributeValue> valueList = new ArrayList<>();

    public AttributeReference(int id, String name, boolean required) {
        this.id = id;
        this.name = name;
        this.required = required;
    }
}
