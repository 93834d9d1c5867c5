package com.galririo.threesixty.dataservice.dao.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import lombok.Data;

/**
 * Held as a quantity discount of a product, copied property by property from the shop API's product
 * discount: the unit price from a quantity on.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppProductDiscount implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private Integer quantity;
    private Double price;
}
