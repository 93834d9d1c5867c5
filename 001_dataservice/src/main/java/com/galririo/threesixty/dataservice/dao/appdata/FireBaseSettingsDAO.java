/*
 * Serializable holder pairing iOS and Android settings objects with an int version and an update
 * date.
 */
package com.galririo.threesixty.dataservice.dao.appdata;

import java.io.Serializable;
import java.util.Date;

public class FireBaseSettingsDAO implements Serializable {

    /**
     * Starts at 0 and changes only through setVersion; nothing here increments it.
     */
    private int version;
    private FireBaseIOSSettingDAO iosSettings;
    private FireBaseAndroidSettingDAO androidSettings;
    private Date updateDate;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public FireBaseIOSSettingDAO getIosSettings() {
        return iosSettings;
    }

    public void setIosSettings(FireBaseIOSSettingDAO iosSettings) {
        this.iosSettings = iosSettings;
    }

    public FireBaseAndroidSettingDAO getAndroidSettings() {
        return androidSettings;
    }

    public void setAndroidSettings(FireBaseAndroidSettingDAO androidSettings) {
        this.androidSettings = androidSettings;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    /**
     * Stores the given Date itself, so later changes to that Date object also change this value.
     */
    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }
}
