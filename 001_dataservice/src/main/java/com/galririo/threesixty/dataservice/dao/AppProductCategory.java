package com.galririo.threesixty.dataservice.dao;

import java.io.Serializable;
import lombok.Data;

/**
 * A category of a shop in one language, in "appproductcategories"; its title carries the text
 * index.
 */
@Data
public class AppProductCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    private int shopId;
    private int categoryId;
    private int parentId;
    private String type;
    private String title;
    private int sortOrder;
    private int depth;
    private String appKey;
    private String lang;
}
