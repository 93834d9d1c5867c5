/*
 * Lombok's @Data generates accessors and toString. Equals and hashCode also include the BaseDAO
 * fields, so two calls that differ only in inherited fields are unequal.
 */
package com.galririo.threesixty.dataservice.dao.seoshop;

import com.galririo.threesixty.dataservice.dao.BaseDAO;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * One received webhook call of a shop, in "lightspeedwebhookdata".
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class WebhookDataDao extends BaseDAO {

    private String cluster;
    private String lang;
    private int shopId;
    private String eventType;
    private String eventAction;
    private int objectId;
    private int variantId;
    private int status;
}
