/*
 * Ties a username and a device key to an app and a shop URI, with the last update date.
 */
package com.galririo.threesixty.dataservice.mybatis.dto;

import java.util.Date;

import lombok.Data;

@Data
public class MobileUserDTO {
    private String appKey;
    private String username;
    private String deviceKey;
    private String shopUri;
    private Date updatedDate;
}
