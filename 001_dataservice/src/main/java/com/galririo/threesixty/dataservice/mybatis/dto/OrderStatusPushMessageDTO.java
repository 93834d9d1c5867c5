/*
 * Lombok-generated value class for the order status record used by OrderStatusPushMessageMapper.
 * Lombok supplies getters, setters, equals, hashCode, a builder, and both no-argument and
 * all-argument constructors.
 */
package com.galririo.threesixty.dataservice.mybatis.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class OrderStatusPushMessageDTO implements Serializable {
    private UUID uniqueId;
    private String shopURI;
    private String orderId;
    private String currentOrderStatus;
    private String oldOrderStatus;
    private Date createdDate;
    private Date updatedDate;
}
