package com.galririo.threesixty.prestashop.model.product;

import java.io.Serializable;
import lombok.Data;

/**
 * A combination (variant) of a PrestaShop product.
 */
@Data
public class Combination implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private int id_product;
    private Associations associations;
}
