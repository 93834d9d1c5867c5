/*
 * Status code and label of an app's order, found by incrementId.
 */
package com.galririo.threesixty.dataservice.mybatis.dto;

import lombok.Data;

@Data
public class MagentoOrderStatusDTO {
    private String appKey;
    private int incrementId;
    private String statusCode;
    private String status;
}
