package com.galririo.threesixty.prestashop.model;

import java.io.Serializable;
import lombok.Data;

/**
 * Stock of a PrestaShop product (id_product_attribute 0) or of one of its combinations.
 */
@Data
public class StockAvailable implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private int id_product;
    private int id_product_attribute;
    private int quantity;
    private int page;
}
