package com.galririo.threesixty.dataservice.dao.seoshop;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

/**
 * Related products of one product of a shop, in "lightspeedrelatedproducts".
 */
@Data
public class SeoShopRelatedProductDAO implements Serializable {

    private static final long serialVersionUID = 1L;

    private int shopId;
    private int productId;
    private List<String> relatedProducts;
}
