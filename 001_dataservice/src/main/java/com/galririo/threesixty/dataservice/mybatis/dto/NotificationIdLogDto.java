/*
 * A notification id logged for a device, with its creation date.
 */
package com.galririo.threesixty.dataservice.mybatis.dto;

import java.util.Date;

import lombok.Data;

@Data
public class NotificationIdLogDto {
    private String deviceKey;
    private String notificationId;
    private Date createdDate;
}
