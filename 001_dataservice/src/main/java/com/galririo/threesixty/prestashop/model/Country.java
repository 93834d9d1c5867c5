/*
 * A country's id and ISO code, with Lombok-generated accessors, equals and hashCode.
 */
package com.galririo.threesixty.prestashop.model;

import java.io.Serializable;
import lombok.Data;

/**
 * A PrestaShop country.
 */
@Data
public class Country implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String iso_code;
}
