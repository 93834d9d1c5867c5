/*
 * Manages stored mobile device records, where each row ties one device key to one application key
 * and has its own status, notification settings and current user name. Reads go through
 * MobileApplicationDeviceBiz and fold those per-app rows into a DeviceDAO whose
 * applicationsKeyStore lists the device's apps. saveDevice and updateDevice compare that list with
 * a requested one to delete, create or reactivate rows. registerDevice either refreshes a row
 * matched by fingerprint or device key, or inserts a new one through the MyBatis
 * MobileDeviceMapper. The username methods also update the matching mobile user record. Every Biz
 * call is made as the shared static orchardBaseUser, and registerDevice rethrows a wrapped failure
 * while most other methods catch, log and return a default or nothing.
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo.threesixty.dataservice.constants.DeviceFingerPrint;
import com.galririo.threesixty.dataservice.dao.ApplicationDAO;
import com.galririo.threesixty.dataservice.dao.DeviceDAO;
import com.galririo.threesixty.dataservice.dao.PushNotificationDetails;
import com.galririo.threesixty.dataservice.mybatis.dao.MobileDeviceMapper;
import com.galririo.threesixty.dataservice.mybatis.dao.MobileUserMapper;
import com.galririo.threesixty.dataservice.mybatis.dto.MobileDeviceDTO;
import com.galririo360.common.components.BaseUser;
import com.galririo360.common.components.GalriRioHelper;
import com.galririo360.common.components.SecurityHelper;
import com.galririo360.orchard.business.customermodule.MobileApplicationDeviceBiz;
import com.galririo360.orchard.business.customermodule.MobileApplicationUserBiz;
import com.galririo360.orchard.business.pushmessagingmodule.FirebaseSettingBiz;
import com.galririo360.orchard.components.customermodule.MobileApplicationDevice;
import com.galririo360.orchard.components.customermodule.MobileApplicationUser;
import com.galririo360.orchard.components.enumerations.FirebaseSettingType;
import com.galririo360.orchard.components.enumerations.MobileApplicationDeviceNotificationStatus;
import com.galririo360.orchard.components.enumerations.MobileApplicationDeviceStatus;
import com.galririo360.orchard.components.enumerations.MobileApplicationUserStatus;
import com.galririo360.orchard.components.pushmessagingmodule.FirebaseSetting;

import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service(value = "deviceservice")
@Transactional
public class DeviceService {

    /**
     * Used only by updateCurrentUsername, which needs the application's type to choose how the
     * user name is stored and to build the shop URI.
     */
    @Resource(name = "applicationservice")
    protected ApplicationService applicationDAOService;

    private static final Logger logger = LoggerFactory.getLogger(DeviceService.class);

    /**
     * MyBatis mapper used for the insert in registerDevice and for the two existence checks at the
     * end of the class; every other device read and write goes through MobileApplicationDeviceBiz.
     */
    @Autowired
    private MobileDeviceMapper mobileDeviceMapper;

    @Autowired
    @Lazy
    protected MobileUserMapper mobileUserMapper;

    /**
     * A single static identity that is passed to every Biz call and supplies the last-updated and
     * created user names. It is assigned only in the static initializer, so once the class is
     * loaded the null checks below always take the getUserName() branch.
     */
    private static BaseUser orchardBaseUser;

    static {
        orchardBaseUser = new BaseUser();
    }

    /**
     * Convenience overload that registers without an app version, so mobileAppVersion is written
     * as null on both the update and the insert path.
     */
    public void registerDevice(String deviceKey, DeviceFingerPrint devicefingerprint,
            String appKey, String appId)
            throws Exception {

        registerDevice(deviceKey, devicefingerprint, appKey, appId, null);

    }

    /**
     * Refreshes an existing registration or creates a new one for the device and app. Any failure
     * is logged with the app and device keys and replaced by a generic Exception, so callers only
     * learn that registration failed.
     */
    public void registerDevice(String deviceKey, DeviceFingerPrint devicefingerprint,
            String appKey, String appId, String appVersion)
            throws Exception {
        try {

            // The device Biz is created with new on each call here and in the other methods,
            // rather than being injected, so no Biz state carries over between calls.
            MobileApplicationDeviceBiz deviceBiz = new MobileApplicationDeviceBiz();

            logger.debug("registerDevice deviceKey=" + deviceKey + ", appKey=" + appKey
                    + ", appId=" + appId + ", appVersion=" + appVersion);

            MobileApplicationDevice device = null;

            // With a fingerprint code, the device is matched on fingerprint, app key and app id.
            // Otherwise it is matched on the device key and app key, Deleted rows included, so a Deleted
            // row is reactivated below instead of a new row being inserted.
            if (devicefingerprint != null && devicefingerprint.getFingerprint() != null) {
                device = deviceBiz.getByFingerCodeAndAppRefAndSoftwareId(
                        orchardBaseUser,
                        devicefingerprint.getFingerprint(),
                        appKey,
                        appId);

            } else {
                // Status filters are passed as a semicolon-terminated list of status values, one
                // entry for each allowed status, including a trailing semicolon.
                String statusStr = "";
                statusStr += MobileApplicationDeviceStatus.Activated.getValue() + ";";
                statusStr += MobileApplicationDeviceStatus.Suspended.getValue() + ";";
                statusStr += MobileApplicationDeviceStatus.Deleted.getValue() + ";";

                MobileApplicationDevice filter = new MobileApplicationDevice();
                filter.setStatusStr(statusStr);
                filter.setReferenceId(deviceKey);
                filter.setApplicationReferenceId(appKey);

                device = deviceBiz.MobileApplicationDevice_GetByDeviceKeyAndAppKey(orchardBaseUser, filter);
            }

            // A matched row is updated in place, whichever lookup found it; only when neither
            // lookup finds a row is a new one inserted.
            if (device != null) {
                // On the fingerprint path the matched row may carry an older device key, so the
                // row is moved to the key supplied now, and later lookups by device key will find
                // it.
                device.setReferenceId(deviceKey);
                // Every re-registration turns notifications off for this row. They stay off until
                // a later call, such as saveDevice with an enabled PushNotificationDetails for
                // this app, turns them back on.
                device.setNotificationStatus(MobileApplicationDeviceNotificationStatus.Disabled
                        .getValue());
                device.setStatus(MobileApplicationDeviceStatus.Activated.getValue());
                device.setLastUpdatedTime(new Date());
                device.setLastUpdatedUser(orchardBaseUser == null ? GalriRioHelper.EmptyString : orchardBaseUser
                        .getUserName());
                device.setSoftwareId(appId);
                device.setMobileAppVersion(appVersion);
                // Re-registering also clears the signed-in user name on the row;
                // updateCurrentUsername sets it again.
                device.setCurrentApplicationUserName(GalriRioHelper.EmptyString);
                // Hardware details are overwritten only when a fingerprint object was passed. If
                // that object has a null fingerprint code, the row was found by device key, and
                // its fingerprint code is now written as null.
                if (devicefingerprint != null) {
                    device.setFingerPrintCode(devicefingerprint.getFingerprint());
                    device.setManufacturer(devicefingerprint.getManufacturer());
                    device.setModel(devicefingerprint.getModel());
                    device.setOperatingSystemVersion(devicefingerprint.getVersion());
                    device.setOperatingSystem(devicefingerprint.getOs());
                }
                deviceBiz
                        .MobileApplicationDevice_Update(orchardBaseUser, device, null);

                logger.info(String.format("Updated existing device with appKey :%s, deviceId :%s, appId :%s"
                        , appKey, deviceKey, appId));
            } else {

                // Each detail falls back to null without a fingerprint, and the platform checks
                // below then leave osType at Android.
                String manufacturer = devicefingerprint != null ? devicefingerprint.getManufacturer()
                        : null;
                String operatingSystem = devicefingerprint != null ? devicefingerprint.getOs()
                        : null;
                String model = devicefingerprint != null ? devicefingerprint.getModel() : null;

                // Android is the default. iOS is chosen when the manufacturer equals "apple", when
                // the OS equals "iphone os" (both checks ignore case), or when the lowercased
                // model contains "iphone" or "ipad". For example, the model "iPad8,1" alone gives
                // iOS, and a null manufacturer with OS "Android" keeps the default.
                int osType = FirebaseSettingType.Android.getValue();

                if (!StringUtils.isEmpty(manufacturer) && "apple"
                        .equalsIgnoreCase(manufacturer)) {
                    osType = FirebaseSettingType.iOS.getValue();

                } else if (!StringUtils.isEmpty(operatingSystem) &&
                        "iphone os".equalsIgnoreCase(operatingSystem)) {
                    osType = FirebaseSettingType.iOS.getValue();
                } else if (!StringUtils.isEmpty(model) &&
                        (model.toLowerCase().contains("iphone") ||
                                model.toLowerCase().contains("ipad"))) {
                    osType = FirebaseSettingType.iOS.getValue();
                }

                Date now = new Date();
                // New rows record "api" as creator and last updater. The update branch above
                // records orchardBaseUser's name instead.
                String createdUser = "api";
                // Firebase sender and server keys start as empty strings, and notification id and
                // SDK version start as null. saveDevice fills the Firebase fields later from the
                // DeviceDAO it is given.
                MobileDeviceDTO mad = MobileDeviceDTO.builder()
                        .applicationReferenceId(appKey)
                        .referenceId(deviceKey)
                        .fingerPrintCode(devicefingerprint != null ?
                                devicefingerprint.getFingerprint() : null)
                        .notificationId(null)
                        .manufacturer(manufacturer)
                        .model(model)
                        .operatingSystem(operatingSystem)
                        .operatingSystemVersion(devicefingerprint != null ?
                                devicefingerprint.getVersion() : null)
                        .currentApplicationUserName(null)
                        .status(MobileApplicationDeviceStatus.Activated.getValue())
                        .notificationStatus(MobileApplicationDeviceNotificationStatus.Disabled
                                .getValue())
                        .createdDate(now)
                        .createdTime(now)
                        .createdUser(createdUser)
                        .lastUpdatedTime(now)
                        .lastUpdatedUser(createdUser)
                        .softwareId(appId)
                        .mobileAppVersion(appVersion)
                        .firebaseSenderId("")
                        .firebaseServerKey("")
                        .osType(osType)
                        .mobileAppPlatform(1)
                        .firebaseSdkVersion(null)
                        .build();
                // The insert goes through the MyBatis mapper, not through
                // MobileApplicationDeviceBiz, so a uniqueId is not set on the DTO here.
                mobileDeviceMapper.createMobileDevice(mad);
            }
        } catch (Exception e) {
            logger.error("registerDevice appKey= " + appKey + ", deviceKey= " + deviceKey, e);
            // The original exception is only logged, not attached as a cause, so its message and
            // stack appear only in the log.
            throw new Exception("The device can not register. Please try again later.");
        }
    }

    /**
     * Records, on the mobile user found by lowercased username and app key in any of the four
     * statuses, which notification id and device key it last used. A missing user is skipped, and
     * any error is only logged, so updateCurrentUsername continues either way.
     */
    private void updateMobileUserLastNotificationId(String appKey, String username, String notificationId,
            String deviceKey) {
        MobileApplicationUser applicationUser = new MobileApplicationUser();
        try {
            MobileApplicationUserBiz userBiz = MobileApplicationUserBiz.getCurrent();

            MobileApplicationUser obj = new MobileApplicationUser();
            // Usernames are matched in lower case, and a null username becomes an empty string, so
            // a null never reaches the filter.
            obj.setUserName(username != null ? username.toLowerCase() : "");
            obj.setApplicationReferenceId(appKey);
            String statusStr = "";
            statusStr += MobileApplicationUserStatus.Activated.getValue() + ";";
            statusStr += MobileApplicationUserStatus.PendingActivated.getValue() + ";";
            statusStr += MobileApplicationUserStatus.Suspended.getValue() + ";";
            statusStr += MobileApplicationUserStatus.Deleted.getValue() + ";";
            obj.setStatusStr(statusStr);
            // The MobileApplicationUser created before the try is replaced by this lookup result.
            // If the lookup throws, that empty object is simply discarded.
            applicationUser = userBiz.MobileApplicationUser_GetByUsernameAndAppRef(
                    orchardBaseUser, obj);
            if (applicationUser != null) {
                applicationUser.setLastNotificationId(notificationId);
                applicationUser.setLastDeviceReferenceId(deviceKey);
                userBiz.MobileApplicationUser_UpdateByUsernameAndAppRef(orchardBaseUser, applicationUser, null);
            }
        } catch (Exception e) {
            logger.error("updateMobileUserLastNotificationId appKey= " + appKey + ", deviceKey= " + deviceKey, e);
        }
    }

    /**
     * Undoes updateMobileUserLastNotificationId: the same lookup by lowercased username and app
     * key, then both last-device fields are blanked. Errors are logged, not thrown.
     */
    private void resetLastDeviceForMobileUser(String appKey, String username) {
        MobileApplicationUser applicationUser = new MobileApplicationUser();
        try {

            MobileApplicationUserBiz userBiz = MobileApplicationUserBiz.getCurrent();

            MobileApplicationUser obj = new MobileApplicationUser();
            obj.setUserName(username != null ? username.toLowerCase() : "");
            obj.setApplicationReferenceId(appKey);
            String statusStr = "";
            statusStr += MobileApplicationUserStatus.Activated.getValue() + ";";
            statusStr += MobileApplicationUserStatus.PendingActivated.getValue() + ";";
            statusStr += MobileApplicationUserStatus.Suspended.getValue() + ";";
            statusStr += MobileApplicationUserStatus.Deleted.getValue() + ";";
            obj.setStatusStr(statusStr);
            applicationUser = userBiz.MobileApplicationUser_GetByUsernameAndAppRef(
                    orchardBaseUser, obj);
            if (applicationUser != null) {
                applicationUser.setLastNotificationId("");
                applicationUser.setLastDeviceReferenceId("");
                userBiz.MobileApplicationUser_UpdateByUsernameAndAppRef(orchardBaseUser, applicationUser, null);
            }
        } catch (Exception e) {
            logger.error("resetCurrentUsernameForMobileUser  appKey= " + appKey, e);
        }
    }

    /**
     * When getDeviceByKey finds the device and its key store lacks appKey, a copy is created
     * for that app with a new uniqueId. Otherwise an existing row for the device and app, Deleted
     * included, is set Activated again. With no row at all, nothing is written. Errors are only
     * logged.
     */
    public void requestApplicationAccess(String deviceKey, String appKey) {
        try {

            MobileApplicationDeviceBiz deviceBiz = new MobileApplicationDeviceBiz();

            // Reads the device with its full key store, including Deleted rows, so the key-store
            // check below also counts apps whose rows are Deleted.
            DeviceDAO existingDevice = getDeviceByKey(deviceKey);

            // is there any device with this device id?
            // if exists put the appKey into application key store
            if (existingDevice != null
                    && !existingDevice.getApplicationsKeyStore().contains(appKey)) {

                // The new row copies fingerprint, registration dates and app version from the
                // first stored row. It then gets its own app key, uniqueId and creation stamps, so
                // it does not share identity with that row.
                MobileApplicationDevice applicationDevice = convertDeviceToApplicationDevice(existingDevice);
                applicationDevice.setApplicationReferenceId(appKey);
                applicationDevice.setUniqueId(UUID.randomUUID());
                applicationDevice.setCreatedDate(new Date());
                applicationDevice.setCreatedTime(new Date());
                applicationDevice.setCreatedUser(orchardBaseUser == null ? GalriRioHelper.EmptyString
                        : orchardBaseUser.getUserName());
                applicationDevice.setLastUpdatedTime(new Date());
                applicationDevice
                        .setLastUpdatedUser(orchardBaseUser == null ? GalriRioHelper.EmptyString
                                : orchardBaseUser.getUserName());
                applicationDevice.setStatus(MobileApplicationDeviceStatus.Activated.getValue());

                deviceBiz.MobileApplicationDevice_Create(orchardBaseUser, applicationDevice, null);

            } else {
                // Also reached when appKey is already in the key store, so asking again for a
                // known app reactivates its existing row instead of creating a duplicate.
                MobileApplicationDevice objParam = new MobileApplicationDevice();
                objParam.setApplicationReferenceId(appKey);
                objParam.setReferenceId(deviceKey);
                String statusStr = "";
                statusStr += MobileApplicationDeviceStatus.Activated.getValue() + ";";
                statusStr += MobileApplicationDeviceStatus.Suspended.getValue() + ";";
                statusStr += MobileApplicationDeviceStatus.Deleted.getValue() + ";";
                objParam.setStatusStr(statusStr);
                MobileApplicationDevice obj = deviceBiz.MobileApplicationDevice_GetByDeviceKeyAndAppKey(orchardBaseUser, objParam);
                if (obj != null) {

                    obj.setLastUpdatedTime(new Date());
                    obj.setLastUpdatedUser(orchardBaseUser == null ? GalriRioHelper.EmptyString
                            : orchardBaseUser.getUserName());
                    obj.setStatus(MobileApplicationDeviceStatus.Activated.getValue());

                    deviceBiz.MobileApplicationDevice_UpdateByDeviceKey(orchardBaseUser, obj, null);
                }
            }
        } catch (Exception e) {
            logger.error("requestApplicationAccess " + deviceKey + " for " + appKey, e);
        }
    }

    /**
     * Marks every app row of the device as Deleted, one call for each key in the DeviceDAO's key
     * store. A null or empty key store writes nothing. One try wraps the loop, so a failure stops
     * the remaining keys and is only logged.
     */
    public void deleteDevice(DeviceDAO device) {
        try {

            MobileApplicationDeviceBiz deviceBiz = new MobileApplicationDeviceBiz();
            List<String> applicationsKeyStore = device.getApplicationsKeyStore();
            if (applicationsKeyStore != null && applicationsKeyStore.size() > 0) {
                MobileApplicationDevice device1;
                for (String appKey : applicationsKeyStore) {
                    // set status as deleted
                    device1 = convertDeviceToApplicationDevice(device);
                    device1.setApplicationReferenceId(appKey);
                    device1.setStatus(MobileApplicationDeviceStatus.Deleted.getValue());
                    deviceBiz.MobileApplicationDevice_DeleteByDeviceAndAppRef(orchardBaseUser, device1, null);
                }
            }
        } catch (Exception e) {
            logger.error("deleteDevice device = " + device, e);
        }
    }

    /**
     * Builds a MobileApplicationDevice from the fields a DeviceDAO carries: device key,
     * fingerprint details, registration date as both created date and time, uniqueId and app
     * version. App key, status and audit users are left for the caller to set. A null device gives
     * null.
     */
    private MobileApplicationDevice convertDeviceToApplicationDevice(DeviceDAO device) {
        MobileApplicationDevice applicationDevice = null;
        if (device != null) {
            applicationDevice = new MobileApplicationDevice();
            applicationDevice.setReferenceId(device.getDeviceKey());
            DeviceFingerPrint deviceFingerPrint = device.getFingerPrint();
            if (deviceFingerPrint != null) {
                applicationDevice.setFingerPrintCode(device.getFingerPrint()
                        .getFingerprint());
                applicationDevice.setManufacturer(device.getFingerPrint().getManufacturer());
                applicationDevice.setModel(device.getFingerPrint().getModel());
                applicationDevice.setOperatingSystemVersion(device.getFingerPrint().getVersion());
                applicationDevice.setOperatingSystem(device.getFingerPrint().getOs());
            }

            applicationDevice.setCreatedDate(device.getRegistrationDate());
            applicationDevice.setCreatedTime(device.getRegistrationDate());

            applicationDevice.setUniqueId(device.getUniqueId());

            applicationDevice.setMobileAppVersion(device.getAppVersion());

        }
        return applicationDevice;
    }

    /**
     * Builds a DeviceDAO from one app row. It always creates a fingerprint object, even when every
     * fingerprint field is null, and gives it a push-notification list with one entry for that
     * row's app. Callers that need every app of the device replace the key store and, in some
     * cases, the notification list.
     */
    private DeviceDAO convertApplicationDeviceToDevice(MobileApplicationDevice applicationDevice) {
        DeviceDAO device = null;
        if (applicationDevice != null) {
            device = new DeviceDAO();
            device.setDeviceKey(applicationDevice.getReferenceId());

            DeviceFingerPrint deviceFingerPrint = new DeviceFingerPrint();
            device.setFingerPrint(deviceFingerPrint);
            device.getFingerPrint().setFingerprint(applicationDevice.getFingerPrintCode());
            device.getFingerPrint().setManufacturer(applicationDevice.getManufacturer());
            device.getFingerPrint().setModel(applicationDevice.getModel());
            device.getFingerPrint().setVersion(applicationDevice.getOperatingSystemVersion());
            device.getFingerPrint().setOs(applicationDevice.getOperatingSystem());
            Date createdTime = applicationDevice.getCreatedTime();
            device.setRegistrationDate(createdTime);
            // A new SimpleDateFormat is made on each call because that class is not safe to share
            // between threads. The pattern keeps minutes and drops seconds, using the JVM's
            // default time zone.
            DateFormat timeDisplayFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            device.setTimeStamp(timeDisplayFormat.format(createdTime));
            device.setUniqueId(applicationDevice.getUniqueId());

            // Notifications count as enabled only when the stored status equals the Enabled value
            // exactly; any other value reads as false.
            ArrayList<PushNotificationDetails> dndList = new ArrayList<>();
            PushNotificationDetails pnd = new PushNotificationDetails();
            pnd.setAppKey(applicationDevice.getApplicationReferenceId());
            pnd.setPushNotificationEnabled(applicationDevice.getNotificationStatus() ==
                    MobileApplicationDeviceNotificationStatus.Enabled.getValue());
            pnd.setPushNotificationId(applicationDevice.getNotificationId());

            dndList.add(pnd);
            device.setPushNotifications(dndList);
            device.setAppVersion(applicationDevice.getMobileAppVersion());
        }
        return device;
    }

    /**
     * Lists the devices that have Activated or Suspended rows for any of the given apps, one
     * DeviceDAO for each device key. A null or empty appKeys gives an empty list, and so does any
     * failure, because the exception is only logged.
     */
    public List<DeviceDAO> getAllDevicesForApps(Collection<String> appKeys) {
        List<DeviceDAO> deviceDAOList = new ArrayList<>();
        try {

            MobileApplicationDeviceBiz deviceBiz = new MobileApplicationDeviceBiz();
            // One filter object is reused for every app; its app key is overwritten on each pass
            // while the status list stays the same.
            MobileApplicationDevice obj = new MobileApplicationDevice();
            String statusStr = "";
            statusStr += MobileApplicationDeviceStatus.Activated.getValue() + ";";
            statusStr += MobileApplicationDeviceStatus.Suspended.getValue() + ";";
            obj.setStatusStr(statusStr);

            List<MobileApplicationDevice> applicationDeviceAll = new ArrayList<>();
            Map<String, DeviceDAO> mapDeviceDAO = new HashMap<>();
            if (appKeys != null && appKeys.size() > 0) {
                for (String appKey : appKeys) {
                    obj.setApplicationReferenceId(appKey);
                    List<MobileApplicationDevice> applicationDevices = deviceBiz.MobileApplicationDevice_GetListByDeviceKey(orchardBaseUser, obj, null);
                    applicationDeviceAll.addAll(applicationDevices);
                }

            }

            // Rows are merged by device key. For example, rows (d1, A), (d2, A) and (d1, B) give
            // d1 with key store [A, B] and d2 with [A]. Fingerprint, dates and the single
            // notification entry come from whichever row for a device is seen first.
            if (applicationDeviceAll != null && applicationDeviceAll.size() > 0) {
                for (MobileApplicationDevice applicationDevice : applicationDeviceAll) {
                    DeviceDAO device;
                    if (mapDeviceDAO.containsKey(applicationDevice.getReferenceId())) {
                        device = mapDeviceDAO.get(applicationDevice.getReferenceId());
                        device.getApplicationsKeyStore().add(applicationDevice.getApplicationReferenceId());
                        mapDeviceDAO.put(applicationDevice.getReferenceId(), device);
                    } else {
                        device = convertApplicationDeviceToDevice(applicationDevice);
                        List<String> appKeyStore = new ArrayList<>();
                        appKeyStore.add(applicationDevice.getApplicationReferenceId());
                        device.setApplicationsKeyStore(appKeyStore);
                        mapDeviceDAO.put(applicationDevice.getReferenceId(), device);
                    }
                }
            }

            // The result follows HashMap iteration order, so callers cannot rely on any ordering
            // of devices.
            if (mapDeviceDAO != null && mapDeviceDAO.size() > 0) {
                for (Map.Entry<String, DeviceDAO> e : mapDeviceDAO.entrySet()) {
                    deviceDAOList.add(e.getValue());
                }
            }


        } catch (Exception e) {
            logger.error("getAllDevicesForApps " + appKeys, e);
        }
        return deviceDAOList;
    }

    /**
     * Returns the device with every app it is stored under, across Activated, Suspended and
     * Deleted rows, or null when no row matches or a read fails. The first query supplies the
     * device's fields, and the second, run with the same filter and no app key, supplies the key
     * store and notification list.
     */
    public DeviceDAO getDeviceByKey(String deviceKey) {
        DeviceDAO deviceDAO = null;
        try {

            MobileApplicationDeviceBiz deviceBiz = new MobileApplicationDeviceBiz();
            MobileApplicationDevice obj = new MobileApplicationDevice();
            obj.setReferenceId(deviceKey);
            String statusStr = "";
            statusStr += MobileApplicationDeviceStatus.Activated.getValue() + ";";
            statusStr += MobileApplicationDeviceStatus.Suspended.getValue() + ";";
            statusStr += MobileApplicationDeviceStatus.Deleted.getValue() + ";";
            obj.setStatusStr(statusStr);
            // With only the device key set, this returns one row from whichever app the Biz query
            // picks first; its fingerprint, dates and uniqueId become those of the DeviceDAO.
            MobileApplicationDevice applicationDevice = deviceBiz.MobileApplicationDevice_GetByDeviceKey(orchardBaseUser, obj);
            if (applicationDevice != null) {
                deviceDAO = convertApplicationDeviceToDevice(applicationDevice);
                List<MobileApplicationDevice> applicationDevices = deviceBiz.MobileApplicationDevice_GetListByDeviceKey(orchardBaseUser, obj, null);
                List<String> applicationsKeyStore = new ArrayList<>();
                ArrayList<PushNotificationDetails> pushNotifications = new ArrayList<>();
                PushNotificationDetails notificationDetail = null;
                if (applicationDevices != null) {
                    if (applicationDevices.size() > 0) {
                        // Key store and notification list are built in the same order from the
                        // same rows, so entry n of each refers to the same app.
                        for (MobileApplicationDevice deviceTemp : applicationDevices) {
                            applicationsKeyStore.add(deviceTemp.getApplicationReferenceId());

                            notificationDetail = new PushNotificationDetails();
                            notificationDetail.setAppKey(deviceTemp.getApplicationReferenceId());
                            notificationDetail.setPushNotificationId(deviceTemp.getNotificationId());
                            if (deviceTemp.getNotificationStatus() == MobileApplicationDeviceNotificationStatus.Enabled.getValue()) {
                                notificationDetail.setPushNotificationEnabled(true);
                            } else {
                                notificationDetail.setPushNotificationEnabled(false);
                            }
                            pushNotifications.add(notificationDetail);
                        }
                        // Replaces the single notification entry set by the conversion only when
                        // the list query returned rows; otherwise that entry stays.
                        deviceDAO.setPushNotifications(pushNotifications);
                    }

                }

                // Always set while a device was found, so callers get an empty list rather than
                // null when the list query returns nothing.
                deviceDAO.setApplicationsKeyStore(applicationsKeyStore);
            }
        } catch (Exception e) {
            logger.error("getDeviceByKey deviceKey= " + deviceKey, e);

        }
        return deviceDAO;
    }

    /**
     * Works like getDeviceByKey, except the first row must also match appKey. The key-store query
     * reuses that filter and, the device key being set, lists every app of the device.
     */
    public DeviceDAO getDeviceByKeyAndAppRef(String deviceKey, String appKey) {
        DeviceDAO deviceDAO = null;
        try {
            MobileApplicationDeviceBiz deviceBiz = new MobileApplicationDeviceBiz();
            MobileApplicationDevice obj = new MobileApplicationDevice();
            obj.setReferenceId(deviceKey);
            obj.setApplicationReferenceId(appKey);
            String statusStr = "";
            statusStr += MobileApplicationDeviceStatus.Activated.getValue() + ";";
            statusStr += MobileApplicationDeviceStatus.Suspended.getValue() + ";";
            statusStr += MobileApplicationDeviceStatus.Deleted.getValue() + ";";
            obj.setStatusStr(statusStr);
            // Unlike getDeviceByKey, the base fields come from the row for this exact app, Deleted
            // rows included, so a caller gets that app's uniqueId and creation time.
            MobileApplicationDevice applicationDevice = deviceBiz.MobileApplicationDevice_GetByDeviceKeyAndAppKey(orchardBaseUser, obj);
            if (applicationDevice != null) {
                deviceDAO = convertApplicationDeviceToDevice(applicationDevice);
                List<MobileApplicationDevice> applicationDevices = deviceBiz.MobileApplicationDevice_GetListByDeviceKey(orchardBaseUser, obj, null);
                List<String> applicationsKeyStore = new ArrayList<>();
                PushNotificationDetails notificationDetail = null;
                if (applicationDevices != null) {
                    if (applicationDevices.size() > 0) {
                        for (MobileApplicationDevice deviceTemp : applicationDevices) {
                            applicationsKeyStore.add(deviceTemp.getApplicationReferenceId());

                            notificationDetail = new PushNotificationDetails();
                            notificationDetail.setAppKey(deviceTemp.getApplicationReferenceId());
                            notificationDetail.setPushNotificationId(deviceTemp.getNotificationId());
                            if (deviceTemp.getNotificationStatus() == MobileApplicationDeviceNotificationStatus.Enabled.getValue()) {
                                notificationDetail.setPushNotificationEnabled(true);
                            } else {
                                notificationDetail.setPushNotificationEnabled(false);
                            }
                        }
                    }

                }

                deviceDAO.setApplicationsKeyStore(applicationsKeyStore);
            }
        } catch (Exception e) {
            logger.error("getDeviceByKey deviceKey=" + deviceKey, e);
        }
        return deviceDAO;
    }

    /**
     * Looks up the Firebase setting for a sender id and returns its server key. Returns null when
     * no setting exists or the lookup throws.
     */
    public String getServerKeyBySenderId(String senderId) {
        String serverKey = null;
        try {

            FirebaseSettingBiz firebaseSettingBiz = new FirebaseSettingBiz();
            FirebaseSetting firebaseSetting = firebaseSettingBiz.getFirebaseBySenderId(senderId);
            if (firebaseSetting != null) {
                serverKey = firebaseSetting.getServerKey();
            }
        } catch (Exception e) {
            logger.error("getServerKey senderId=" + senderId, e);
        }
        return serverKey;
    }

    /**
     * Returns the list from FirebaseSettingBiz as it is; the empty list made here is returned only
     * when that call throws.
     */
    public List<FirebaseSetting> getListFireBaseSetting() {
        List<FirebaseSetting> list = new ArrayList<>();
        try {
            FirebaseSettingBiz firebaseSettingBiz = new FirebaseSettingBiz();
            list = firebaseSettingBiz.getListFireBaseSetting();
        } catch (Exception e) {
            logger.error("getListFireBaseSetting ", e);
        }
        return list;
    }

    /**
     * Makes the device's stored apps match appKeyStore: rows for apps missing from it are deleted,
     * new apps get created rows, and apps in both are refreshed. appKeyStore is changed in place
     * by the removeAll below, so the caller's list holds only the created keys afterwards.
     */
    public void updateDevice(String deviceid, List<String> appKeyStore) {
        String appKey = "";
        if (appKeyStore != null && appKeyStore.size() != 0) {
            appKey = appKeyStore.get(0);
        } else {
            return;
        }

        // The device is found under the first requested app key, else under any app, and its
        // applicationsKeyStore supplies every app the device is stored under. A null or empty
        // appKeyStore returns before anything is read or written.
        DeviceDAO storedDevice = getDeviceByKeyAndAppRef(deviceid, appKey);
        if (storedDevice == null) {
            storedDevice = getDeviceByKey(deviceid);
        }
        if (storedDevice == null) {
            return;
        }
        // This list belongs to the freshly built storedDevice, so shrinking it below affects
        // nothing else.
        List<String> applicationsKeyStore = storedDevice.getApplicationsKeyStore();

        // For stored [A, B] and requested [B, C]: stored minus requested leaves [A] to delete,
        // requested minus the copy of stored leaves [C] to create, and the full requested list
        // minus [C] leaves [B] to update. The copy must be taken before the stored list shrinks;
        // otherwise requested would only lose A, and B would be both created and updated.
        List<String> tempAppKey = new ArrayList<>();
        List<String> updateList = new ArrayList<>();
        updateList.addAll(appKeyStore);
        tempAppKey.addAll(applicationsKeyStore);
        applicationsKeyStore.removeAll(appKeyStore);
        appKeyStore.removeAll(tempAppKey);
        updateList.removeAll(appKeyStore);
        try {
            MobileApplicationDeviceBiz deviceBiz = new MobileApplicationDeviceBiz();

            // Each delete has its own try, so one failing app key is logged and the loop goes on
            // with the rest.
            if (applicationsKeyStore != null && applicationsKeyStore.size() > 0) {
                for (String temp : applicationsKeyStore) {
                    MobileApplicationDevice obj = new MobileApplicationDevice();
                    obj.setApplicationReferenceId(temp);//removed appkey
                    obj.setReferenceId(deviceid);
                    obj.setStatus(MobileApplicationDeviceStatus.Deleted.getValue());
                    try {
                        deviceBiz.MobileApplicationDevice_DeleteByDeviceAndAppRef(orchardBaseUser, obj, null);
                    } catch (Exception e) {
                        logger.error("updateDevice " + deviceid + " MobileApplicationDevice_DeleteByDeviceAndAppRef failed", e);
                    }
                }
            }

            if (appKeyStore != null && appKeyStore.size() > 0) {
                for (String temp : appKeyStore) {
                    // New rows copy fingerprint and app version from the stored device. Unlike
                    // saveDevice, no notification, Firebase or software id values are set.
                    MobileApplicationDevice obj = convertDeviceToApplicationDevice(storedDevice);
                    obj.setApplicationReferenceId(temp);
                    obj.setReferenceId(deviceid);
                    obj.setStatus(MobileApplicationDeviceStatus.Activated.getValue());
                    try {
                        obj.setUniqueId(UUID.randomUUID());
                        obj.setCreatedDate(new Date());
                        obj.setCreatedTime(new Date());
                        obj.setCreatedUser(orchardBaseUser == null ? GalriRioHelper.EmptyString
                                : orchardBaseUser.getUserName());
                        obj.setLastUpdatedTime(new Date());
                        obj.setLastUpdatedUser(orchardBaseUser == null ? GalriRioHelper.EmptyString
                                : orchardBaseUser.getUserName());
                        obj.setStatus(MobileApplicationDeviceStatus.Activated.getValue());
                        deviceBiz.MobileApplicationDevice_Create(orchardBaseUser, obj, null);
                    } catch (Exception e) {
                        logger.error("updateDevice " + deviceid + " MobileApplicationDevice_Create failed", e);
                    }

                }
            }
            if (updateList != null && updateList.size() > 0) {
                for (String temp : updateList) {
                    try {
                        // Kept keys get their last-updated stamp refreshed, and a Deleted row is
                        // set Activated again.
                        MobileApplicationDevice objParam = new MobileApplicationDevice();
                        objParam.setApplicationReferenceId(temp);
                        objParam.setReferenceId(deviceid);
                        String statusStr = "";
                        statusStr += MobileApplicationDeviceStatus.Activated.getValue() + ";";
                        statusStr += MobileApplicationDeviceStatus.Suspended.getValue() + ";";
                        statusStr += MobileApplicationDeviceStatus.Deleted.getValue() + ";";
                        objParam.setStatusStr(statusStr);
                        MobileApplicationDevice obj = deviceBiz.MobileApplicationDevice_GetByDeviceKeyAndAppKey(orchardBaseUser, objParam);
                        if (obj.getStatus() == MobileApplicationDeviceStatus.Deleted.getValue()) {
                            obj.setStatus(MobileApplicationDeviceStatus.Activated.getValue());
                        }

                        // Refreshing the stamp happens for every kept key, including ones that
                        // were already Activated or Suspended.
                        obj.setLastUpdatedTime(new Date());
                        obj.setLastUpdatedUser(orchardBaseUser == null ? GalriRioHelper.EmptyString
                                : orchardBaseUser.getUserName());

                        deviceBiz.MobileApplicationDevice_UpdateByDeviceKey(orchardBaseUser, obj, null);
                    } catch (Exception e) {
                        logger.error("updateDevice " + deviceid + " MobileApplicationDevice_UpdateByDeviceKey failed", e);
                    }
                }
            }
        } catch (Exception e) {
            logger.error("updateDevice " + deviceid + " MobileApplicationDevice_UpdateByDeviceKey failed", e);
        }
    }

    /**
     * Makes the stored rows for device.getDeviceKey() match the DeviceDAO's key store, and also
     * writes its app version, Firebase keys, OS type and per-app notification settings on created
     * and updated rows. Each row's failure is logged and skipped.
     */
    public void saveDevice(DeviceDAO device) {
        try {
            MobileApplicationDeviceBiz deviceBiz = new MobileApplicationDeviceBiz();
            // The same removeAll sequence as in updateDevice splits the keys into delete, create
            // and update sets. Here the requested keys are a copy of device.getApplicationsKeyStore()
            // and the stored keys come from getDeviceByKey.
            List<String> appKeyStore = new ArrayList<>(device.getApplicationsKeyStore());

            DeviceDAO storedDevice = getDeviceByKey(device.getDeviceKey());
            // With no stored device, the stored key list is empty, so every requested key falls
            // into the create set and nothing is deleted or updated.
            List<String> applicationsKeyStore = storedDevice != null ? storedDevice.getApplicationsKeyStore() : new ArrayList<String>();
            List<String> tempAppKey = new ArrayList<>();
            List<String> updateList = new ArrayList<>();
            updateList.addAll(appKeyStore);
            tempAppKey.addAll(applicationsKeyStore);
            applicationsKeyStore.removeAll(appKeyStore);
            appKeyStore.removeAll(tempAppKey);
            // Must run after appKeyStore has been reduced to the new keys, so the update set is
            // exactly the requested keys that already have rows.
            updateList.removeAll(appKeyStore);

            if (applicationsKeyStore != null && applicationsKeyStore.size() > 0) {
                for (String temp : applicationsKeyStore) {
                    MobileApplicationDevice obj = new MobileApplicationDevice();
                    obj.setApplicationReferenceId(temp);
                    obj.setReferenceId(device.getDeviceKey());
                    obj.setStatus(MobileApplicationDeviceStatus.Deleted.getValue());
                    try {
                        deviceBiz.MobileApplicationDevice_DeleteByDeviceAndAppRef(orchardBaseUser, obj, null);
                    } catch (Exception e) {
                        logger.error("saveDevice MobileApplicationDevice_DeleteByDeviceAndAppRef failed", e);
                    }
                }
            }

            if (appKeyStore != null && appKeyStore.size() > 0) {
                for (String temp : appKeyStore) {
                    // Fingerprint, registration dates and uniqueId come from the incoming
                    // DeviceDAO; the uniqueId is then replaced with a fresh one for each created
                    // row.
                    MobileApplicationDevice obj = convertDeviceToApplicationDevice(device);
                    obj.setApplicationReferenceId(temp);
                    obj.setReferenceId(device.getDeviceKey());
                    obj.setStatus(MobileApplicationDeviceStatus.Activated.getValue());
                    obj.setFirebaseSenderId(device.getFirebaseSenderId());
                    obj.setFirebaseServerKey(device.getFirebaseServerKey());
                    obj.setOsType(device.getOsType());
                    try {
                        obj.setUniqueId(UUID.randomUUID());
                        obj.setCreatedDate(new Date());
                        obj.setCreatedTime(new Date());
                        obj.setCreatedUser(orchardBaseUser == null ? GalriRioHelper.EmptyString
                                : orchardBaseUser.getUserName());
                        obj.setLastUpdatedTime(new Date());
                        obj.setLastUpdatedUser(orchardBaseUser == null ? GalriRioHelper.EmptyString
                                : orchardBaseUser.getUserName());
                        obj.setStatus(MobileApplicationDeviceStatus.Activated.getValue());
                        obj.setMobileAppVersion(device.getAppVersion());
                        List<PushNotificationDetails> notificationList = device.getPushNotifications();
                        // Notifications default to Disabled, and then the PushNotificationDetails
                        // whose appKey equals this row's app decides the status and supplies
                        // notification id and software id. If several entries match, the last one
                        // wins; if none does, the row stays Disabled with no notification id.
                        obj.setNotificationStatus(MobileApplicationDeviceNotificationStatus.Disabled.getValue());
                        if (notificationList != null && notificationList.size() > 0) {
                            for (PushNotificationDetails notificationDetails : notificationList) {
                                if (notificationDetails.getAppKey() != null) {
                                    if (notificationDetails.getAppKey().equals(obj.getApplicationReferenceId())) {
                                        if (notificationDetails.getPushNotificationEnabled()) {
                                            obj.setNotificationStatus(MobileApplicationDeviceNotificationStatus.Enabled.getValue());

                                        } else {
                                            obj.setNotificationStatus(MobileApplicationDeviceNotificationStatus.Disabled.getValue());
                                        }
                                        obj.setNotificationId(notificationDetails.getPushNotificationId());
                                        obj.setSoftwareId(notificationDetails.getAppId());
                                    }
                                }
                            }
                        }
                        // Each create has its own try, so one failing app key is logged and the
                        // remaining keys are still created.
                        deviceBiz.MobileApplicationDevice_Create(orchardBaseUser, obj, null);
                    } catch (Exception e) {
                        logger.error("saveDevice MobileApplicationDevice_Create failed device = " + device, e);
                    }

                }
            }
            if (updateList != null && updateList.size() > 0) {
                for (String temp : updateList) {
                    try {
                        MobileApplicationDevice objParam = new MobileApplicationDevice();
                        objParam.setApplicationReferenceId(temp);
                        objParam.setReferenceId(device.getDeviceKey());
                        String statusStr = "";
                        statusStr += MobileApplicationDeviceStatus.Activated.getValue() + ";";
                        statusStr += MobileApplicationDeviceStatus.Suspended.getValue() + ";";
                        statusStr += MobileApplicationDeviceStatus.Deleted.getValue() + ";";
                        objParam.setStatusStr(statusStr);
                        // A Deleted row is set Activated again. A key with no row is skipped.
                        MobileApplicationDevice obj = deviceBiz.MobileApplicationDevice_GetByDeviceKeyAndAppKey(orchardBaseUser, objParam);
                        if (obj == null) {
                            continue;
                        }
                        if (obj.getStatus() == MobileApplicationDeviceStatus.Deleted.getValue()) {
                            obj.setStatus(MobileApplicationDeviceStatus.Activated.getValue());
                        }
                        obj.setLastUpdatedTime(new Date());
                        obj.setLastUpdatedUser(orchardBaseUser == null ? GalriRioHelper.EmptyString
                                : orchardBaseUser.getUserName());
                        // Updated rows keep their uniqueId and creation stamps, but their
                        // notification status is reset to Disabled first, so an app missing from
                        // getPushNotifications() loses an earlier Enabled status.
                        obj.setMobileAppVersion(device.getAppVersion());
                        List<PushNotificationDetails> notificationList = device.getPushNotifications();
                        obj.setNotificationStatus(MobileApplicationDeviceNotificationStatus.Disabled.getValue());
                        if (notificationList != null && notificationList.size() > 0) {
                            for (PushNotificationDetails notificationDetails : notificationList) {
                                if (notificationDetails.getAppKey() != null) {
                                    if (notificationDetails.getAppKey().equals(obj.getApplicationReferenceId())) {
                                        if (notificationDetails.getPushNotificationEnabled()) {
                                            obj.setNotificationStatus(MobileApplicationDeviceNotificationStatus.Enabled.getValue());

                                        } else {
                                            obj.setNotificationStatus(MobileApplicationDeviceNotificationStatus.Disabled.getValue());
                                        }
                                        obj.setNotificationId(notificationDetails.getPushNotificationId());
                                        obj.setSoftwareId(notificationDetails.getAppId());
                                    }
                                }
                            }
                        }
                        // Firebase keys and OS type are overwritten from the DeviceDAO on every
                        // kept row, even when the DeviceDAO holds null for them.
                        obj.setFirebaseSenderId(device.getFirebaseSenderId());
                        obj.setFirebaseServerKey(device.getFirebaseServerKey());
                        obj.setOsType(device.getOsType());
                        deviceBiz.MobileApplicationDevice_UpdateByDeviceKey(orchardBaseUser, obj, null);
                    } catch (Exception e) {
                        logger.error("saveDevice MobileApplicationDevice_UpdateByDeviceKey failed", e);
                    }
                }
            }

        } catch (Exception e) {
            logger.error("saveDevice MobileApplicationDevice_UpdateByDeviceKey failed device=" + device, e);
        }
    }

    /**
     * Marks every row listed for the app as Deleted. The filter sets only the app key and no
     * status list, and each listed row is passed back as it came. A failure stops the loop and is
     * only logged.
     */
    public void deleteDevices(String appKey) {
        try {

            MobileApplicationDeviceBiz deviceBiz = new MobileApplicationDeviceBiz();
            MobileApplicationDevice obj = new MobileApplicationDevice();
            obj.setApplicationReferenceId(appKey);
            List<MobileApplicationDevice> applicationDevices = deviceBiz.MobileApplicationDevice_GetListByDeviceKey(orchardBaseUser, obj, null);
            if (applicationDevices != null && applicationDevices.size() > 0) {
                for (MobileApplicationDevice deleteMobileApp : applicationDevices) {
                    deleteMobileApp.setStatus(MobileApplicationDeviceStatus.Deleted.getValue());
                    deviceBiz.MobileApplicationDevice_DeleteByDeviceAndAppRef(orchardBaseUser, deleteMobileApp, null);
                }
            }
        } catch (Exception e) {
            logger.error("deleteDevices appKey= " + appKey, e);
        }
    }

    /**
     * Records which user is signed in on this device for the app, only when its row is Activated
     * or Suspended. It then updates the user's last device and notification id and the
     * user-to-device link. Returns deviceKey in every case, including when no row exists or a step
     * fails.
     */
    public String updateCurrentUsername(String appKey, String deviceKey, String currentUsername) {
        MobileApplicationDevice objParam = new MobileApplicationDevice();
        objParam.setApplicationReferenceId(appKey);
        objParam.setReferenceId(deviceKey);
        String statusStr = "";
        statusStr += MobileApplicationDeviceStatus.Activated.getValue() + ";";
        statusStr += MobileApplicationDeviceStatus.Suspended.getValue() + ";";
        objParam.setStatusStr(statusStr);
        try {
            MobileApplicationDeviceBiz deviceBiz = new MobileApplicationDeviceBiz();
            MobileApplicationDevice obj = deviceBiz.MobileApplicationDevice_GetByDeviceKeyAndAppKey(orchardBaseUser, objParam);
            if (obj != null) {
                ApplicationDAO app = applicationDAOService.getApplicationData(appKey);
                // GALRIRIO360 apps store the name as given; every other app type stores the result
                // of SecurityHelper.encryptSHA256, and that value is also what updateDeviceLink
                // receives.
                String hashedName = app.getApplicationType() == ApplicationDAO.APP_TYPE_GALRIRIO360 ? currentUsername : SecurityHelper.encryptSHA256(currentUsername);
                obj.setCurrentApplicationUserName(hashedName);
                obj.setLastUpdatedTime(new Date());
                obj.setLastUpdatedUser(orchardBaseUser == null ? GalriRioHelper.EmptyString
                        : orchardBaseUser.getUserName());
                deviceBiz.MobileApplicationDevice_UpdateByDeviceKey(orchardBaseUser, obj, null);
                // The user record is looked up by the plain username, not the stored value, and
                // the notification id is the one already on the device row.
                updateMobileUserLastNotificationId(appKey, currentUsername, obj.getNotificationId(), deviceKey);

                // Runs even if the user update above failed, because that helper logs its own
                // errors instead of throwing. The shop URI from getShopUri may be an empty string.
                mobileUserMapper.updateDeviceLink(appKey, hashedName, deviceKey, getShopUri(app));

            }
        } catch (Exception e) {
            logger.error("updateCurrentUsername appKey= " + appKey + ", deviceKey= " + deviceKey + ", currentUsername= " + currentUsername, e);
        }
        return deviceKey;
    }

    /**
     * Clears the signed-in user on the Activated or Suspended row for this device and app, then
     * blanks that user's last device and notification id. currentUsername is used only for the
     * user lookup, and deviceKey is always returned.
     */
    public String resetCurrentUserName(String appKey, String deviceKey, String currentUsername) {
        MobileApplicationDevice objParam = new MobileApplicationDevice();
        objParam.setApplicationReferenceId(appKey);
        objParam.setReferenceId(deviceKey);
        String statusStr = "";
        statusStr += MobileApplicationDeviceStatus.Activated.getValue() + ";";
        statusStr += MobileApplicationDeviceStatus.Suspended.getValue() + ";";
        objParam.setStatusStr(statusStr);
        try {
            MobileApplicationDeviceBiz deviceBiz = new MobileApplicationDeviceBiz();
            MobileApplicationDevice obj = deviceBiz.MobileApplicationDevice_GetByDeviceKeyAndAppKey(orchardBaseUser, objParam);
            if (obj != null) {
                obj.setCurrentApplicationUserName("");
                obj.setLastUpdatedTime(new Date());
                obj.setLastUpdatedUser(orchardBaseUser == null ? GalriRioHelper.EmptyString
                        : orchardBaseUser.getUserName());
                deviceBiz.MobileApplicationDevice_UpdateByDeviceKey(orchardBaseUser, obj, null);
                resetLastDeviceForMobileUser(appKey, currentUsername);
            }
        } catch (Exception e) {
            logger.error("resetCurrentUserName appKey= " + appKey + ", deviceKey= " + deviceKey + ", currentUsername= " + currentUsername, e);

        }
        return deviceKey;
    }

    /**
     * Derives a shop identifier from the app's settings. SEOSHOP apps give their shop id as text;
     * PrestaShop and PTS PWA apps give the host of the store URL; Magento and Magento PWA apps
     * give the host of the base URL. Other types give an empty string.
     */
    public static String getShopUri(ApplicationDAO app) {
        String shopURI = "";
        try {
            if (app.getApplicationType() == ApplicationDAO.APP_TYPE_SEOSHOP) {
                shopURI = String.valueOf(app.getAppMetadata().getAppSettings().getSeoShopSettings().getShopId());
            } else if (app.getApplicationType() == ApplicationDAO.APP_TYPE_PRESTASHOP ||
                    app.getApplicationType() == ApplicationDAO.APP_TYPE_PTS_PWA) {
                URL url = new URL(app.getAppMetadata().getAppSettings().getPrestaShopSettings().getStoreUrl());
                // Only the host is kept, so scheme, port and path of the configured URL are
                // dropped.
                shopURI = url.getHost();
            } else if (app.getApplicationType() == ApplicationDAO.APP_TYPE_MAGENTO ||
                    app.getApplicationType() == ApplicationDAO.APP_TYPE_MAGENTO_PWA) {

                URL url = new URL(app.getAppMetadata().getAppSettings().getMagentoSettings().getBaseUrl());
                shopURI = url.getHost();
            }
        } catch (Exception ex) {
            // A malformed URL or missing settings is logged here, and the method then returns the
            // empty string.
            logger.error(String.format("Failed to get shop URI for appKey: %s", app.getAppKey()), ex);
        }
        return shopURI;
    }

    /**
     * Delegates to the mapper's check for a row with this device key and app key. Exceptions from
     * the mapper are not caught.
     */
    public boolean exists(String deviceKey, String appKey) {
        return mobileDeviceMapper.deviceKeyAndAppKeyExists(deviceKey, appKey);
    }

    /**
     * Delegates to the mapper's check on the device key alone, whatever app the row belongs to.
     */
    public boolean isExists(String deviceKey){
        return mobileDeviceMapper.exists(deviceKey);
    }
}
