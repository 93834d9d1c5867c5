package com.galririo.threesixty.dataservice.dao.seoshop;

import java.io.Serializable;
import lombok.Data;

/**
 * A brand of a shop, kept in the app's SeoShop settings.
 */
@Data
public class SeoShopBrandDAO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer brandId;
    private String title;
    private String url;
}
