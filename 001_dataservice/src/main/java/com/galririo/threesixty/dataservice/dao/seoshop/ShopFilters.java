package com.galririo.threesixty.dataservice.dao.seoshop;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

/**
 * The filters saved for a category or brand of a shop in one language, in "appproductshopfilters".
 */
@Data
public class ShopFilters implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private int shopId;
    private int categoryId;
    private int brandId;
    private String lang;
    private List<ProductFilter> filters;
}
