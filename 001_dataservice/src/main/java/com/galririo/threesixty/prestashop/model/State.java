package com.galririo.threesixty.prestashop.model;

import java.io.Serializable;
import lombok.Data;

/**
 * A state of a PrestaShop country.
 */
@Data
public class State implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private int id_country;
    private String iso_code;
}
