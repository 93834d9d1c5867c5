package com.galririo.threesixty.dataservice.dao.seoshop;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

/**
 * The overall rating of a product of a shop in one language, in "reviewRatings".
 */
@Data
public class SeoShopReviewRatingsDAO implements Serializable {

    private static final long serialVersionUID = 1L;

    private int seoShopId;
    private int seoShopProductId;
    private String lang;
    private String title;
    private String code;
    private String type;
    private boolean required;
    private List<String> values;
    private String selected;
    private String percent;
    private String reviewCounter;
}
