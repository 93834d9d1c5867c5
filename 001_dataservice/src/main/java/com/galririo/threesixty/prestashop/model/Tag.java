/*
 * A tag's id and name; Associations holds lists of these for a product.
 */
package com.galririo.threesixty.prestashop.model;

import java.io.Serializable;
import lombok.Data;

/**
 * A PrestaShop product tag.
 */
@Data
public class Tag implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
}
