/*
 * One back-in-stock registration, keyed by a UUID, for a product variant in one shop and language.
 * Lombok generates the accessors.
 */
package com.galririo.threesixty.dataservice.mybatis.dto;

import java.util.Date;
import java.util.UUID;

import lombok.Data;

@Data
public class BackInStockRequestDTO {
    private UUID registrationId;
    private String appKey;
    private String shopId;
    private String lang;
    private String groupProductId;
    private int productId;
    private int variantId;
    private int status;
    private Date createdDate;
    private Date updatedDate;
}
