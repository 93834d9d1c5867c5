package com.galririo.threesixty.prestashop.model;

import java.io.Serializable;
import lombok.Data;

/**
 * A specific price of a PrestaShop product, tagged with the import page it came from.
 */
@Data
public class SpecificPrice implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private int id_product;
    private int page;
}
