package com.galririo.threesixty.prestashop.model;

import java.io.Serializable;
import lombok.Data;

/**
 * The hash of an imported PrestaShop resource; id starts with the shop's collection prefix.
 */
@Data
public class HashCodeRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String hash;
}
