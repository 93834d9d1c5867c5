/*
 * Lombok bean with boxed fields, so id and position stay null when absent rather than becoming 0.
 */
package com.galririo.threesixty.dataservice.dao.seoshop;

import java.io.Serializable;
import lombok.Data;

/**
 * One value of a shop filter.
 */
@Data
public class SeoShopFilterValueDAO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String title;
    private Integer position;
}
