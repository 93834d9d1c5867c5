/*
 * A billing record of an app's subscription, keyed by a UUID, with an integer status and a
 * creation date.
 */
package com.galririo.threesixty.dataservice.mybatis.dto.primary;

import java.util.Date;
import java.util.UUID;

import lombok.Data;

@Data
public class SubscriptionBillingDTO {
    private UUID uniqueId;
    private String appKey;
    private int status;
    private Date createdDate;
}
