/*
 * Record built on BaseDAO that holds an app key with the time of its last call, a status code and
 * a payload string; every field is a plain get/set property.
 */
package com.galririo.threesixty.dataservice.dao.magento;

import com.galririo.threesixty.dataservice.dao.BaseDAO;

public class MagentoIndexWebhookDAO extends BaseDAO {

    /**
     * Status codes defined for the status field; a new instance has status 0, which matches
     * neither until setStatus runs.
     */
    public static final int PENDING_STATUS = 1;
    public static final int DONE_STATUS = 2;
    private String appKey;
    /**
     * Boxed Long, so it is null until set, unlike the int status.
     */
    private Long lastCallTimeStamp;
    private int status;
    private String payload;

    public MagentoIndexWebhookDAO() {
    }

    public String getAppKey() {
        return appKey;
    }

    public Long getLastCallTimeStamp() {
        return lastCallTimeStamp;
    }

    public int getStatus() {
        return status;
    }

    public String getPayload() {
        return payload;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setLastCallTimeStamp(Long lastCallTimeStamp) {
        this.lastCallTimeStamp = lastCallTimeStamp;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
