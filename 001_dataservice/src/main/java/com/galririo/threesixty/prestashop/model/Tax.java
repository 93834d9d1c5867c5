package com.galririo.threesixty.prestashop.model;

import java.io.Serializable;
import lombok.Data;

/**
 * A PrestaShop tax with its rate in percent.
 */
@Data
public class Tax implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private double rate;
}
