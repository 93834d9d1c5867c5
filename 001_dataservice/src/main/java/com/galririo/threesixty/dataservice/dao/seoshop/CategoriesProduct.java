package com.galririo.threesixty.dataservice.dao.seoshop;

import java.io.Serializable;
import lombok.Data;

/**
 * A link between a category and a product of a shop, in "lightspeedcategoriesproduct"; id is the
 * link's id.
 */
@Data
public class CategoriesProduct implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private int shopId;
    private int categoryId;
    private int productId;
    private int sortOrder;
}
