package com.galririo.threesixty.dataservice.dao.seoshop;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

/**
 * A product review of a shop in one language, in "reviews", keyed by shop, product, review id and
 * language.
 */
@Data
public class SeoShopReviewDAO implements Serializable {

    private static final long serialVersionUID = 1L;

    private int seoShopId;
    private int seoShopProductId;
    private int seoShopReviewId;
    private String lang;
    private String name;
    private String content;
    private String email;
    private int score;
    private Boolean isVisible;
    private Date createdDate;
    private Date updatedDate;
}
