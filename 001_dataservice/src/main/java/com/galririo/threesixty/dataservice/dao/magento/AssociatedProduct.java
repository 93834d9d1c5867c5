package com.galririo.threesixty.dataservice.dao.magento;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A sub product (e.g. a variant) of a configurable product with the attribute values that select
 * it.
 */
@Data
@NoArgsConstructor
public class AssociatedProduct implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private int quantity;
    private boolean instock;
    private boolean saleable;
    private Float finalPrice;
    private Map<String, String> attributes = new LinkedHashMap<>();

    public AssociatedProduct(int id) {
        this.id = id;
    }

    public void addAttribute(String name, String value) {
        attributes.put(name, value);
    }
}
