/*
 * A manufacturer's id and name. The id is an Integer, so it stays null when absent.
 */
package com.galririo.threesixty.prestashop.model;

import java.io.Serializable;
import lombok.Data;

/**
 * A PrestaShop manufacturer.
 */
@Data
public class Manufacturer implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String name;
}
