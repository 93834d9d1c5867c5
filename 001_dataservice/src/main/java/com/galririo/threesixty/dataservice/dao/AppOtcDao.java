/*
 * Maps one Spring Data MongoDB document in the appotc collection, adding an app key, a
 * preview-mode flag and a code string to what BaseDataDAO holds.
 */
package com.galririo.threesixty.dataservice.dao;

import org.springframework.data.mongodb.core.mapping.Document;

@Document(collection = "appotc")
public class AppOtcDao extends BaseDataDAO {

    private String appKey;
    /**
     * Primitive, so an unset flag reads false.
     */
    private boolean previewMode;
    private String otCode;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public boolean isPreviewMode() {
        return previewMode;
    }

    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    public String getOtCode() {
        return otCode;
    }

    public void setOtCode(String otCode) {
        this.otCode = otCode;
    }

}
