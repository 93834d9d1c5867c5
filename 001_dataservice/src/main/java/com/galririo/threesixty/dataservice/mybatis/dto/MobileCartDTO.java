/*
 * Links a cart id to an app, a device and a quote id. The deleted flag defaults to false.
 */
package com.galririo.threesixty.dataservice.mybatis.dto;

import java.util.Date;

import lombok.Data;

@Data
public class MobileCartDTO {
    private String cartId;
    private String appId;
    private String deviceKey;
    private String quoteId;
    private boolean deleted;
    private Date createdDate;
    private Date updatedDate;
}
