/*
 * Device registration record: the device key, a fingerprint, the app keys the device holds,
 * per-app push notification details, timestamps, a UUID, app version, Firebase sender and server
 * values, an OS type number and a time zone. getPushNotificationForApp is a find-or-create lookup
 * on the notifications list. It creates the list if needed and adds an entry for an unseen app
 * key, so reading through it can change the record.
 */
package com.galririo.threesixty.dataservice.dao;

import com.galririo.threesixty.dataservice.constants.DeviceFingerPrint;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class DeviceDAO {
    private String deviceKey;
    private DeviceFingerPrint fingerPrint;
    /**
     * Held by reference; setters store the caller's list without copying it.
     */
    private List<String> applicationsKeyStore;
    private List<PushNotificationDetails> pushNotifications;
    private String timeStamp;
    private UUID uniqueId;
    private String appVersion;
    private String firebaseSenderId;
    private String firebaseServerKey;
    /**
     * Starts at 0 when never set.
     */
    private int OsType;


    private Date registrationDate;
    private String timeZone;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(UUID uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public Date getRegistrationDate() {
        return registrationDate;
    }

    public void setRegistrationDate(Date registrationDate) {
        this.registrationDate = registrationDate;
    }


    public List<String> getApplicationsKeyStore() {
        return applicationsKeyStore;
    }

    public void setApplicationsKeyStore(List<String> applicationsKeyStore) {
        this.applicationsKeyStore = applicationsKeyStore;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public DeviceFingerPrint getFingerPrint() {
        return fingerPrint;
    }

    public void setFingerPrint(DeviceFingerPrint fingerPrint) {
        this.fingerPrint = fingerPrint;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public List<PushNotificationDetails> getPushNotifications() {
        return pushNotifications;
    }

    /**
     * Takes an ArrayList although the field and getter use List, so callers must pass an ArrayList
     * here.
     */
    public void setPushNotifications(ArrayList<PushNotificationDetails> pushNotifications) {
        this.pushNotifications = pushNotifications;
    }

    /**
     * A null appKey returns null at once and changes nothing.
     */
    public PushNotificationDetails getPushNotificationForApp(String appKey) {
        if (appKey == null) {
            return null;
        }
        // Creates the list lazily so that the scan and the append below never run on null.
        if (this.pushNotifications == null) {
            this.pushNotifications = new ArrayList<PushNotificationDetails>();
        }
        // Linear scan using equals on app keys; the first match wins, so a duplicate entry further
        // on is never returned.
        for (PushNotificationDetails item : pushNotifications) {
            if (appKey.equals(item.getAppKey())) {
                return item;
            }
        }

        // No match: a new entry with only the app key set is appended and returned. A second call
        // with the same key, say "shop1", then finds and returns that same object.
        PushNotificationDetails newPushNotificationDetails = new PushNotificationDetails();
        newPushNotificationDetails.setAppKey(appKey);
        pushNotifications.add(newPushNotificationDetails);
        return newPushNotificationDetails;
    }

    public String getFirebaseSenderId() {
        return firebaseSenderId;
    }

    public void setFirebaseSenderId(String firebaseSenderId) {
        this.firebaseSenderId = firebaseSenderId;
    }

    public String getFirebaseServerKey() {
        return firebaseServerKey;
    }

    public void setFirebaseServerKey(String firebaseServerKey) {
        this.firebaseServerKey = firebaseServerKey;
    }

    public int getOsType() {
        return OsType;
    }

    public void setOsType(int osType) {
        OsType = osType;
    }
}
