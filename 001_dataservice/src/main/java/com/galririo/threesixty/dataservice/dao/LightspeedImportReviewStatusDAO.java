/*
 * Holds one import's counters, message and audit fields as a Lombok bean. Equality also covers the
 * fields inherited from BaseDAO, because callSuper is true.
 */
package com.galririo.threesixty.dataservice.dao;

import java.math.BigDecimal;
import java.util.Date;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Progress of one review import of a shop, kept through the "mongoGalriRioStatus" template.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class LightspeedImportReviewStatusDAO extends BaseDAO {

    private String appKey;
    private int seoShopId;
    private String lang;
    private int status;
    /**
     * totalProducts, currentProcessProduct and currentPercentage are set independently, and
     * nothing here keeps the percentage in step with the two counts.
     */
    private int totalProducts;
    private int currentProcessProduct;
    private BigDecimal currentPercentage;
    private String message;
    private Date createdTime;
    private String createdUser;
    private Date lastUpdatedTime;
    private String lastUpdatedUser;
    private Date finishTime;
}
