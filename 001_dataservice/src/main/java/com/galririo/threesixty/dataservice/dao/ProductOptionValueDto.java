package com.galririo.threesixty.dataservice.dao;

import java.io.Serializable;
import lombok.Data;

/**
 * One value of a variant option. sortOrder is numeric text.
 */
@Data
public class ProductOptionValueDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String sortOrder;
}
