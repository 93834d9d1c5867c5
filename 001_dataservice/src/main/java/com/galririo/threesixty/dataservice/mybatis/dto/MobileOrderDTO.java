/*
 * One app order row keyed by a UUID. grandTotal is a BigDecimal, so amounts stay exact, and status
 * is an int kept beside its statusName text. MobileOrder extends this class and shares these
 * Lombok accessors.
 */
package com.galririo.threesixty.dataservice.mybatis.dto;

import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

import lombok.Data;

@Data
public class MobileOrderDTO {
    private UUID uniqueId;
    private String appKey;
    private String deviceKey;
    private String username;
    private String quoteId;
    private String orderId;
    private String incrementId;
    private String orderRef;
    private String state;
    private int status;
    private String statusName;
    private BigDecimal grandTotal;
    private Date createdDate;
    private Date updatedDate;
}
