/*
 * Plain carrier for one device's link to a back-in-stock registration. StockNotificationMapper
 * writes it as its device parameter and reads it back from fetchBackInStockDevice.
 */
package com.galririo.threesixty.dataservice.mybatis.dto;

import java.util.Date;
import java.util.UUID;

public class BackInStockDeviceDTO {
    /**
     * StockNotificationMapper uses this key, together with deviceKey, to fetch this record and to
     * list device keys.
     */
    private UUID registrationId;
    private String deviceKey;
    private Date createdDate;

    public UUID getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(UUID registrationId) {
        this.registrationId = registrationId;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }
}
