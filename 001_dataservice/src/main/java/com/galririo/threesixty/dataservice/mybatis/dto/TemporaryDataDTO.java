/*
 * Lombok data holder for one temporary record; @Data generates the accessors, equals, hashCode and
 * toString for every field listed.
 */
package com.galririo.threesixty.dataservice.mybatis.dto;

import java.util.Date;
import java.util.UUID;

import lombok.Data;

@Data
public class TemporaryDataDTO
{
    private UUID uniqueId;
    private String appKey;
    private int appType;
    private int dataType;
    private String data;
    private Date deletedOn;
    private Date createdDate;
    private Date expiredDate;

}
