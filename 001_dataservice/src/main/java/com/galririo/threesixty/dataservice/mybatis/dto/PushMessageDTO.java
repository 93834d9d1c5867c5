/*
 * A push message of an app: a title and body text keyed by a UUID, with its creation date.
 */
package com.galririo.threesixty.dataservice.mybatis.dto;

import java.util.Date;
import java.util.UUID;

import lombok.Data;

@Data
public class PushMessageDTO {
    private UUID uniqueId;
    private String appKey;
    private String title;
    private String message;
    private Date createdDate;
}
