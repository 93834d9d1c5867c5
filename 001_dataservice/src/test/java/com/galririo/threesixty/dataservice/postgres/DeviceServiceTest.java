/*
 * Exercises device registration, per-app access, user linking, per-app row status, push settings,
 * blocking, Firebase keys and shop URIs against the PostgreSQL setup of PostgresTestBase. Each
 * test builds its data from keys returned by newApp() and key(). It reads state back through
 * DeviceService, through MyBatis mappers, or with raw SQL via jdbc(). The activeApps helper shows
 * which apps a device is still active for, so later steps can check rows marked Deleted and rows
 * activated again. The shop-URI test needs no stored rows and calls the static
 * DeviceService.getShopUri directly.
 */
package com.galririo.threesixty.dataservice.postgres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galririo.threesixty.dataservice.constants.DeviceFingerPrint;
import com.galririo.threesixty.dataservice.dao.AppMetadataDAO;
import com.galririo.threesixty.dataservice.dao.ApplicationDAO;
import com.galririo.threesixty.dataservice.dao.DeviceDAO;
import com.galririo.threesixty.dataservice.dao.MobileUserDAO;
import com.galririo.threesixty.dataservice.dao.PushNotificationDetails;
import com.galririo.threesixty.dataservice.dao.appdata.AppSettingsDAO;
import com.galririo.threesixty.dataservice.dao.magento.MagentoSettingsDAO;
import com.galririo.threesixty.dataservice.dao.seoshop.SeoShopSettingsDAO;
import com.galririo.threesixty.dataservice.mybatis.dao.MobileUserMapper;
import com.galririo.threesixty.dataservice.services.BlockingUserService;
import com.galririo.threesixty.dataservice.services.DeviceService;
import com.galririo.threesixty.dataservice.services.MobileUserService;
import com.galririo.threesixty.jamapi.prestashop.PrestaShopSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/**
 * Devices through DeviceService and BlockingUserService on PostgreSQL.
 */
public class DeviceServiceTest extends PostgresTestBase {

    /**
     * Resolved in a field initializer, so bean() must already work while the test instance is
     * built; JUnit 4 builds a new instance for each test method.
     */
    private final DeviceService devices = bean(DeviceService.class);

    /**
     * Merges the application keys of every listed device whose key equals deviceKey, and returns
     * an empty set when none match. A set makes row order and duplicates irrelevant: rows for A
     * and B of one device give {A, B}. The assertions expect getAllDevicesForApps to leave out
     * Deleted rows.
     */
    private Set<String> activeApps(String deviceKey, String... appKeys) {
        Set<String> apps = new HashSet<>();
        for (DeviceDAO device : devices.getAllDevicesForApps(Arrays.asList(appKeys))) {
            // The query returns every device of these apps, so rows of other device keys are
            // filtered out here.
            if (device.getDeviceKey().equals(deviceKey)) {
                apps.addAll(device.getApplicationsKeyStore());
            }
        }
        return apps;
    }

    @Test
    public void registerGrantLinkAndReadBack() throws Exception {
        String appA = newApp(), appB = newApp(), appC = newApp(), deviceKey = key();
        DeviceFingerPrint phone = new DeviceFingerPrint();
        phone.setManufacturer("Apple");
        phone.setModel("iPhone 15");
        // The five-argument overload also stores the app version "1.0", which is read back below.
        devices.registerDevice(deviceKey, phone, appA, "com.example.app", "1.0");
        // exists checks the device and app pair, while isExists checks the key for any app; the
        // pair with appB is still absent.
        assertTrue(devices.exists(deviceKey, appA));
        assertTrue(devices.isExists(deviceKey));
        assertFalse(devices.exists(deviceKey, appB));

        // Adds appB to the same device key, so one device now carries two apps.
        devices.requestApplicationAccess(deviceKey, appB);
        DeviceDAO device = devices.getDeviceByKey(deviceKey);
        // Compared as sets because the order of getApplicationsKeyStore is not fixed by these
        // calls.
        assertEquals(new HashSet<>(Arrays.asList(appA, appB)), new HashSet<>(device.getApplicationsKeyStore()));
        assertEquals("iPhone 15", device.getFingerPrint().getModel());
        assertEquals("1.0", device.getAppVersion());
        // A lookup by device key plus one of its apps still returns all apps of the device.
        assertEquals(new HashSet<>(Arrays.asList(appA, appB)),
                new HashSet<>(devices.getDeviceByKeyAndAppRef(deviceKey, appB).getApplicationsKeyStore()));

        // link the logged-in user: device row, the user's last device and the mapper's device link
        MobileUserService users = bean(MobileUserService.class);
        MobileUserDAO bob = new MobileUserDAO("bob", "secret", null, appA);
        bob.setUserType("local");
        users.addNewUser(bob);
        // The name is passed as "Bob" while the user was stored as "bob"; the next assertion
        // requires the link to reach that user anyway. The call returns the device key it linked.
        assertEquals(deviceKey, devices.updateCurrentUsername(appA, deviceKey, "Bob"));
        assertEquals(deviceKey, users.getUser("bob", appA).getDeviceKey());
        // The mapper keeps the name as given and is queried here with an empty shop URI.
        assertEquals(deviceKey, bean(MobileUserMapper.class).getLatestLoggedInMobileUser("Bob", "").getDeviceKey());
        assertEquals("Bob", jdbc().queryForObject("SELECT current_application_user_name FROM mobile_application_device"
                + " WHERE reference_id = ? AND application_reference_id = ?", String.class, deviceKey, appA));
        // Resetting clears the user's device key to the empty string, not null.
        devices.resetCurrentUserName(appA, deviceKey, "Bob");
        assertEquals("", users.getUser("bob", appA).getDeviceKey());

        // stored [A, B], requested [B, C]: delete A, keep B, add C
        devices.updateDevice(deviceKey, new ArrayList<>(Arrays.asList(appB, appC)));
        assertEquals(new HashSet<>(Arrays.asList(appB, appC)), activeApps(deviceKey, appA, appB, appC));
        // Removes appC for the device, as the next assertion shows, leaving only appB active.
        devices.deleteDevices(appC);
        assertEquals(Collections.singleton(appB), activeApps(deviceKey, appA, appB, appC));
        // a requested app whose row is Deleted is activated again
        devices.updateDevice(deviceKey, new ArrayList<>(Arrays.asList(appB, appA)));
        assertEquals(new HashSet<>(Arrays.asList(appA, appB)), activeApps(deviceKey, appA, appB, appC));

        // save: push notification settings of the stored app
        DeviceDAO save = new DeviceDAO();
        save.setDeviceKey(deviceKey);
        save.setApplicationsKeyStore(new ArrayList<>(Collections.singletonList(appB)));
        PushNotificationDetails push = new PushNotificationDetails();
        push.setAppKey(appB);
        push.setPushNotificationEnabled(true);
        push.setPushNotificationId("fcm-token");
        save.setPushNotifications(new ArrayList<>(Collections.singletonList(push)));
        // The sender id carries the device key so it differs between runs.
        save.setFirebaseSenderId("sender-" + deviceKey);
        devices.saveDevice(save);
        // The push settings written by saveDevice are read back through the appB row, as its first
        // entry.
        PushNotificationDetails stored = devices.getDeviceByKeyAndAppRef(deviceKey, appB).getPushNotifications().get(0);
        assertTrue(stored.getPushNotificationEnabled());
        assertEquals("fcm-token", stored.getPushNotificationId());
        // the device read by key carries the push settings of each of its apps
        assertTrue(devices.getDeviceByKey(deviceKey).getPushNotificationForApp(appB).getPushNotificationEnabled());

        // save with a new app adds its row, and one with a Deleted app activates it again
        String appD = newApp();
        save.setApplicationsKeyStore(new ArrayList<>(Arrays.asList(appB, appD)));
        devices.saveDevice(save);
        // appA was active before and is no longer listed once the saved list omits it, while appD
        // gains a new row.
        assertEquals(new HashSet<>(Arrays.asList(appB, appD)), activeApps(deviceKey, appA, appB, appD));
        save.setApplicationsKeyStore(new ArrayList<>(Arrays.asList(appB, appD, appA)));
        devices.saveDevice(save);
        assertEquals(new HashSet<>(Arrays.asList(appA, appB, appD)), activeApps(deviceKey, appA, appB, appD));
    }

    @Test
    public void existingDeviceIsUpdatedNotDuplicated() throws Exception {
        String app = newApp(), deviceKey = key();
        // The four-argument overload with a null fingerprint registers without an app version.
        devices.registerDevice(deviceKey, null, app, "com.example.app");
        DeviceDAO gone = new DeviceDAO();
        gone.setDeviceKey(deviceKey);
        gone.setApplicationsKeyStore(Collections.singletonList(app));
        // deleteDevice marks the rows of the listed apps, so the device drops out of activeApps.
        devices.deleteDevice(gone);
        assertTrue(activeApps(deviceKey, app).isEmpty());
        // Registering the same key and app again activates the existing row instead of inserting
        // one; the row count below must stay 1.
        devices.registerDevice(deviceKey, null, app, "com.example.app", "2.0");
        assertEquals(Collections.singleton(app), activeApps(deviceKey, app));
        assertEquals(1, count("SELECT count(*) FROM mobile_application_device WHERE reference_id = ?", deviceKey));
        // the same device registered for another app gets a row of its own
        String other = newApp();
        // A second app for the same key adds a row, so the count for this key becomes 2.
        devices.registerDevice(deviceKey, null, other, "com.example.other", "2.0");
        assertEquals(new HashSet<>(Arrays.asList(app, other)), activeApps(deviceKey, app, other));

        // with a fingerprint code the row is found by fingerprint, app and app id, and takes the new key
        DeviceFingerPrint print = new DeviceFingerPrint();
        print.setFingerprint("fp-" + deviceKey);
        String first = key(), second = key();
        devices.registerDevice(first, print, app, "com.example.app");
        // Same fingerprint code, app and app id, but a new key: the row moves to the second key,
        // so the first key no longer resolves and only one row carries the fingerprint.
        devices.registerDevice(second, print, app, "com.example.app");
        assertNull(devices.getDeviceByKey(first));
        assertEquals(Collections.singletonList(app), devices.getDeviceByKey(second).getApplicationsKeyStore());
        assertEquals(1, count("SELECT count(*) FROM mobile_application_device WHERE finger_print_code = ?",
                "fp-" + deviceKey));
    }

    @Test
    public void blockedDevicesAndUsersAreRefused() throws Exception {
        String app = newApp(), blocked = key();
        // One blocking row ties the app, the device and a user name together.
        jdbc().update("INSERT INTO user_blocking_list (application_reference_id, device_reference_id, user_name)"
                + " VALUES (?, ?, 'Mallory')", app, blocked);
        BlockingUserService blocking = bean(BlockingUserService.class);
        // The device check needs both the device and the app to match; a fresh key or a fresh app
        // gives false.
        assertTrue(blocking.checkDeviceHadBlocked(blocked, app));
        assertFalse(blocking.checkDeviceHadBlocked(key(), app));
        assertFalse(blocking.checkDeviceHadBlocked(blocked, newApp()));
        // Lower-case "mallory" with an unknown device still matches the stored "Mallory", so the
        // name compare ignores case.
        assertTrue(blocking.checkUserHadBlocked("mallory", key(), app));
        // An unknown name on a blocked device also counts as blocked; only when neither matches is
        // the result false.
        assertTrue(blocking.checkUserHadBlocked("alice", blocked, app));
        assertFalse(blocking.checkUserHadBlocked("alice", key(), app));
    }

    @Test
    public void firebaseServerKeyBySenderId() {
        String sender = key();
        jdbc().update("INSERT INTO firebase_setting (sender_id, server_key) VALUES (?, 'server-key')", sender);
        assertEquals("server-key", devices.getServerKeyBySenderId(sender));
        // An unknown sender id yields null rather than an exception.
        assertNull(devices.getServerKeyBySenderId(key()));
        // The table may hold other senders, so this only checks that the inserted one is listed.
        assertTrue(devices.getListFireBaseSetting().stream().anyMatch(s -> sender.equals(s.getSenderId())));
    }

    @Test
    public void shopUriByAppType() {
        // The settings chain from application to metadata to app settings must be linked for
        // getShopUri to reach the shop settings.
        ApplicationDAO app = new ApplicationDAO();
        AppMetadataDAO metadata = new AppMetadataDAO();
        AppSettingsDAO settings = new AppSettingsDAO();
        metadata.setAppSettings(settings);
        app.setAppMetadata(metadata);
        SeoShopSettingsDAO seoShop = new SeoShopSettingsDAO();
        seoShop.setShopId(4711);
        settings.setSeoShopSettings(seoShop);
        MagentoSettingsDAO magento = new MagentoSettingsDAO();
        magento.setBaseUrl("https://shop.example.com:8443/store/");
        settings.setMagentoSettings(magento);
        PrestaShopSettings prestaShop = new PrestaShopSettings();
        prestaShop.setStoreUrl("http://presta.example.org/nl");
        settings.setPrestaShopSettings(prestaShop);
        // Paired by index with uris. For example, type 1 takes the Magento base URL and keeps only
        // the host "shop.example.com", dropping scheme, port 8443 and path; type 3 gives the
        // SeoShop id 4711 as text; type 0 gives "".
        int[] types = {3, 1, 9, 5, 8, 0};
        String[] uris = {"4711", "shop.example.com", "shop.example.com", "presta.example.org", "presta.example.org", ""};
        for (int i = 0; i < types.length; i++) {
            app.setApplicationType(types[i]);
            assertEquals(uris[i], DeviceService.getShopUri(app));
        }
        // A base URL that cannot be parsed makes getShopUri return "" rather than throw.
        magento.setBaseUrl("not a url");
        app.setApplicationType(1);
        assertEquals("", DeviceService.getShopUri(app));
    }
}
