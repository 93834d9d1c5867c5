package com.galririo.threesixty.mobileapi.ecomm.domain;

import java.io.Serializable;
import lombok.Data;

/**
 * A state or region of a country for a shop, in "lsd_states".
 */
@Data
public class Region implements Serializable {

    private static final long serialVersionUID = 1L;

    private int shopId;
    private String country;
    private String code;
    private String name;
}
