package com.galririo.threesixty.dataservice.dao.magento;

import java.io.Serializable;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One value of an attribute with its price variation.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class AttributeValue implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private float priceVariation;
}
