package com.galririo.threesixty.dataservice.dao.seoshop;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

/**
 * A filter of a shop with its values, kept in the app's SeoShop settings.
 */
@Data
public class SeoShopFilterDAO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String title;
    private Integer position;
    private Boolean isActive;
    private List<SeoShopFilterValueDAO> values;
}
