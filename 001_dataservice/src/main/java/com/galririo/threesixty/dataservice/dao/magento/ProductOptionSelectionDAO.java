package com.galririo.threesixty.dataservice.dao.magento;

import java.io.Serializable;
import lombok.Data;

/**
 * One selectable value of a product option, with its price (fixed, or a percentage when priceType
 * is "percentage").
 */
@Data
public class ProductOptionSelectionDAO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String valueId;
    private String name;
    private int position;
    private int maxCharacters;
    private String priceType;
    private double price;
}
