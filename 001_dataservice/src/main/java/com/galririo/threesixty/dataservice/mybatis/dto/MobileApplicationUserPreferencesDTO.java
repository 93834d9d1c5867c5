/*
 * Preferences text of one customer on one shop URI, with created and updated dates.
 */
package com.galririo.threesixty.dataservice.mybatis.dto;

import java.util.Date;

import lombok.Data;

@Data
public class MobileApplicationUserPreferencesDTO {
    private String customerId;
    private String shopUri;
    private String preferences;
    private Date createdDate;
    private Date updatedDate;
}
