/*
 * Calls the MyBatis mapper statements directly on PostgreSQL, grouped by area: devices with
 * orders, users with preferences and notification logs, shop data, and applications with
 * subscriptions, plus the owner lookup of ApplicationService. Rows are keyed by values from key(),
 * so most assertions look only at their own app or device. Where a query spans all rows, contains
 * or anyMatch is used instead of exact sizes. Tables that the tested statements only read are
 * seeded with raw SQL via jdbc(). The order-report steps depend on their order: preProcess builds
 * daily rows that later fetch, delete and ensure calls read and change.
 */
package com.galririo.threesixty.dataservice.postgres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galririo.threesixty.dataservice.dao.ApplicationDAO;
import com.galririo.threesixty.dataservice.mybatis.dao.MagentoOrderStatusMapper;
import com.galririo.threesixty.dataservice.mybatis.dao.MobileCartMapper;
import com.galririo.threesixty.dataservice.mybatis.dao.MobileDeviceMapper;
import com.galririo.threesixty.dataservice.mybatis.dao.MobileMessageMapper;
import com.galririo.threesixty.dataservice.mybatis.dao.MobileOrder;
import com.galririo.threesixty.dataservice.mybatis.dao.MobileOrderMapper;
import com.galririo.threesixty.dataservice.mybatis.dao.MobileUserMapper;
import com.galririo.threesixty.dataservice.mybatis.dao.MobileUserPreferenceMapper;
import com.galririo.threesixty.dataservice.mybatis.dao.NotificationIdLogMapper;
import com.galririo.threesixty.dataservice.mybatis.dao.OrderStatusPushMessageMapper;
import com.galririo.threesixty.dataservice.mybatis.dao.StockNotificationMapper;
import com.galririo.threesixty.dataservice.mybatis.dao.TemporaryDataMapper;
import com.galririo.threesixty.dataservice.mybatis.dto.BackInStockDeviceDTO;
import com.galririo.threesixty.dataservice.mybatis.dto.BackInStockRequestDTO;
import com.galririo.threesixty.dataservice.mybatis.dto.MagentoOrderStatusDTO;
import com.galririo.threesixty.dataservice.mybatis.dto.MobileApplicationUserPreferencesDTO;
import com.galririo.threesixty.dataservice.mybatis.dto.MobileCartDTO;
import com.galririo.threesixty.dataservice.mybatis.dto.MobileDeviceDTO;
import com.galririo.threesixty.dataservice.mybatis.dto.MobileOrderDTO;
import com.galririo.threesixty.dataservice.mybatis.dto.MobileOrderReportDataDTO;
import com.galririo.threesixty.dataservice.mybatis.dto.NotificationIdLogDto;
import com.galririo.threesixty.dataservice.mybatis.dto.OrderStatusPushMessageDTO;
import com.galririo.threesixty.dataservice.mybatis.dto.TemporaryDataDTO;
import com.galririo.threesixty.dataservice.mybatis.primary.ApplicationMapper;
import com.galririo.threesixty.dataservice.mybatis.primary.SubscriptionBillingMapper;
import com.galririo.threesixty.dataservice.services.ApplicationService;
import com.galririo.threesixty.dataservice.utils.Paging;
import com.galririo.threesixty.mobileapi.domain.appgroup.AssociatedApp;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.junit.Test;

/**
 * Every statement of the 13 mappers, as the configuration creates them, on PostgreSQL; and the
 * apps by owner, read from the same application table.
 */
public class MapperStatementsTest extends PostgresTestBase {

    /**
     * One day in milliseconds, 86,400,000; the L keeps the arithmetic in long.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Test
    public void deviceAndOrderStatements() {
        MobileDeviceMapper devices = bean(MobileDeviceMapper.class);
        String app = key(), device = key();
        // The builder sets no unique id; the assertion below shows that the insert fills one.
        devices.createMobileDevice(MobileDeviceDTO.builder().applicationReferenceId(app).referenceId(device)
                .status(1).notificationId("n-" + device).apnsToken("a-" + device).createdTime(new Date()).build());
        MobileDeviceDTO stored = devices.getByDeviceKey(device);
        assertEquals(app, stored.getApplicationReferenceId());
        assertTrue(stored.getUniqueId() != null);
        // exists checks the device key alone, while deviceKeyAndAppKeyExists needs the pair; a
        // foreign app key gives false.
        assertTrue(devices.exists(device) && devices.deviceKeyAndAppKeyExists(device, app));
        assertFalse(devices.deviceKeyAndAppKeyExists(device, key()));
        stored.setNotificationId("n2-" + device);
        stored.setNotificationStatus(1);
        // Writes the new notification id and status from the DTO, matched to the stored row.
        devices.updateNotification(stored);
        assertEquals(1, devices.getByDeviceKey(device).getNotificationStatus());
        // Both clears match on the token value, not the device key, so the updated id "n2-" must
        // be passed.
        devices.clearNotificationId("n2-" + device);
        devices.clearApnsToken("a-" + device);
        assertNull(devices.getByDeviceKey(device).getNotificationId());
        assertNull(devices.getByDeviceKey(device).getApnsToken());
        // This blocking row has an email and a device but no user name.
        jdbc().update("INSERT INTO user_blocking_list (application_reference_id, device_reference_id, email)"
                + " VALUES (?, ?, 'blocked@example.com')", app, device);
        assertEquals(1, devices.countBlock(app, device));
        // An unknown device still counts when the email matches, so the email alone can block; a
        // different email and device give 0.
        assertEquals(1, devices.countBlockWithEmail(app, key(), "blocked@example.com"));
        assertEquals(0, devices.countBlockWithEmail(app, key(), "other@example.com"));

        MobileOrder order = new MobileOrder();
        order.setAppKey(app);
        order.setQuoteId("q1");
        order.setOrderId("o1");
        order.setIncrementId("100");
        order.setOrderRef("REF1");
        order.setGrandTotal(new BigDecimal("10.00"));
        devices.createMobileOrder(order);
        // One order row answers all four lookups: by Magento cart it gives the increment id, and
        // by PrestaShop cart or order number it gives the order id or reference.
        assertEquals("100", devices.getOrderCodeFromMagentoCart(app, "q1"));
        assertEquals("o1", devices.getOrderIdFromPrestashopCart(app, "q1"));
        assertEquals("o1", devices.getOrderIdFromPrestashopOrder(app, "100"));
        assertEquals("REF1", devices.getOrderRefFromPrestashopCart(app, "q1"));
        // The status update locates the order by increment id "100", not by order id.
        devices.updateMobileOrderStatus(app, "100", "complete", 5, new Date());

        MobileOrderMapper orders = bean(MobileOrderMapper.class);
        MobileOrderDTO read = orders.getByOrderId("o1", app);
        assertEquals("complete", read.getState());
        assertEquals(5, read.getStatus());
        // This variant also stores a status name, read back as "Closed".
        orders.updateMobileOrderStatus(app, "100", "closed", 6, "Closed", new Date());
        read = orders.getByOrderId("o1", app);
        assertEquals("Closed", read.getStatusName());
        read.setGrandTotal(new BigDecimal("12.50"));
        orders.update(read);
        // compareTo ignores scale, so 12.50 and 12.5 count as equal.
        assertEquals(0, new BigDecimal("12.50").compareTo(orders.getByOrderId("o1", app).getGrandTotal()));

        // a second order yesterday, then the daily report from two days ago
        order.setOrderId("o2");
        order.setIncrementId("101");
        // The same object is reused with new ids and a date one day back, which
        // createMobileOrderWithDate keeps.
        order.setCreatedDate(new Date(System.currentTimeMillis() - DAY));
        devices.createMobileOrderWithDate(order);
        // No created date is set, so the assertions treat this order as today's.
        MobileOrderDTO third = new MobileOrderDTO();
        third.setAppKey(app);
        third.setOrderId("o3");
        third.setGrandTotal(new BigDecimal("7.50"));
        orders.insert(third);
        assertTrue(orders.getAppsToMigrate().contains(app));
        // Builds daily report rows from two days ago, after which the app is no longer waiting to
        // be migrated.
        orders.preProcess(app, new Date(System.currentTimeMillis() - 2 * DAY));
        assertFalse(orders.getAppsToMigrate().contains(app));
        List<MobileOrderReportDataDTO> report = orders.fetchMobileReport(app,
                new Date(System.currentTimeMillis() - 5 * DAY), new Date());
        // One row each for two days ago, yesterday and today, with today last. Today counts o1 and
        // o3, 12.50 + 7.50 = 20.00. The "last" values are yesterday's: one order, o2, of 10.00.
        assertEquals(3, report.size());
        MobileOrderReportDataDTO today = report.get(2);
        assertEquals(2, today.getCountInDay());
        assertEquals(1, today.getCountLast());
        assertEquals(0, new BigDecimal("20.00").compareTo(today.getRevenueInDay()));
        assertEquals(0, new BigDecimal("10.00").compareTo(today.getRevenueLast()));
        assertEquals(app, today.getAppKey());

        // Deleting from yesterday onward leaves only the oldest daily row, so a fetch from the
        // epoch returns 1.
        orders.deleteMobileOrderReportData(app, new Date(System.currentTimeMillis() - DAY));
        assertEquals(1, orders.fetchMobileReport(app, new Date(0), new Date()).size());
        MobileOrderReportDataDTO kept = new MobileOrderReportDataDTO();
        kept.setAppKey(app);
        kept.setCreatedDate(new Date());
        kept.setCountInDay(9);
        // Called twice for the same app and day, it must add just one row: 1 + 1 = 2 rows, the
        // newest holding the count 9.
        orders.ensurePreProcessedReport(kept);
        orders.ensurePreProcessedReport(kept);
        report = orders.fetchMobileReport(app, new Date(0), new Date());
        assertEquals(2, report.size());
        assertEquals(9, report.get(1).getCountInDay());
    }

    @Test
    public void userStatements() {
        MobileUserMapper users = bean(MobileUserMapper.class);
        String app = key(), otherApp = key(), name = key();
        // Two links for the same name and shop URI; the lookup returns the later device, d2.
        users.updateDeviceLink(app, name, "d1", "shop-" + app);
        users.updateDeviceLink(app, name, "d2", "shop-" + app);
        assertEquals("d2", users.getLatestLoggedInMobileUser(name, "shop-" + app).getDeviceKey());
        // Another shop URI finds no link and gives null.
        assertNull(users.getLatestLoggedInMobileUser(name, "elsewhere"));
        // d3 is the latest link overall but belongs to an app outside the group, so the group
        // lookup must still give d2.
        users.updateDeviceLink(otherApp, name, "d3", "shop-" + otherApp);
        AssociatedApp member = new AssociatedApp();
        member.setAppKey(app);
        assertEquals("d2", users.getLatestLoggedInMobileUserByAppGroup(name, Collections.singletonList(member))
                .getDeviceKey());

        MobileUserPreferenceMapper preferences = bean(MobileUserPreferenceMapper.class);
        MobileApplicationUserPreferencesDTO pref = new MobileApplicationUserPreferencesDTO();
        pref.setCustomerId(name);
        pref.setShopUri("shop");
        pref.setPreferences("{\"news\":true}");
        // Preferences are keyed by customer id and shop URI; the update replaces the JSON text,
        // and another shop URI gives null.
        preferences.insertUserPreferences(pref);
        pref.setPreferences("{\"news\":false}");
        preferences.updateUserPreferences(pref);
        assertEquals("{\"news\":false}", preferences.fetchUserPreferences(name, "shop").getPreferences());
        assertNull(preferences.fetchUserPreferences(name, "other"));

        NotificationIdLogMapper log = bean(NotificationIdLogMapper.class);
        NotificationIdLogDto entry = new NotificationIdLogDto();
        entry.setDeviceKey(name);
        entry.setNotificationId("token-1");
        // The log is looked up by the pair of device key and token; another token gives null.
        log.createNotificationIdLog(entry);
        assertEquals("token-1", log.getExistingRecord(name, "token-1").getNotificationId());
        assertNull(log.getExistingRecord(name, "token-2"));
    }

    @Test
    public void shopStatements() {
        String app = key();
        MobileCartMapper carts = bean(MobileCartMapper.class);
        for (String id : Arrays.asList("c1", "c2", "c3")) {
            MobileCartDTO cart = new MobileCartDTO();
            cart.setCartId(app + id);
            cart.setAppId(app);
            // charAt(1) adds 49, 50 and 51 ms for "c1", "c2" and "c3", giving the carts distinct
            // creation times.
            cart.setCreatedDate(new Date(System.currentTimeMillis() + id.charAt(1)));
            carts.create(cart);
        }
        MobileCartDTO cart = new MobileCartDTO();
        cart.setCartId(app + "c2");
        cart.setAppId(app);
        cart.setQuoteId("Q2");
        // Updates by cart id, setting the quote id that the paged read checks.
        carts.update(cart);
        carts.delete(app + "c1");
        Paging page = new Paging();
        page.setOffset(0);
        page.setLimit(1);
        // With c1 removed and a page of one row, the expected row is c2, holding quote Q2.
        List<MobileCartDTO> found = carts.findByAppId(app, page);
        assertEquals(1, found.size());
        assertEquals("Q2", found.get(0).getQuoteId());
        // A null Paging returns all remaining carts, here 2.
        assertEquals(2, carts.findByAppId(app, null).size());
        // Marks every cart of the app at once, after which findByAppId returns none.
        carts.markDelete(app);
        assertEquals(0, carts.findByAppId(app, null).size());

        MagentoOrderStatusMapper statuses = bean(MagentoOrderStatusMapper.class);
        // With no status rows for the app, the maximum is 0, not null.
        assertEquals(0, statuses.getMaxIncrementId(app));
        MagentoOrderStatusDTO status = new MagentoOrderStatusDTO();
        status.setAppKey(app);
        status.setIncrementId(4);
        status.setStatusCode("pending");
        status.setStatus("Pending");
        statuses.insert(status);
        assertEquals(4, statuses.getMaxIncrementId(app));
        // The row is found by the pair of status code and status label.
        assertEquals(4, statuses.getOrderStatus(app, "pending", "Pending").getIncrementId());

        OrderStatusPushMessageMapper pushes = bean(OrderStatusPushMessageMapper.class);
        pushes.insertOrderStatus(OrderStatusPushMessageDTO.builder().uniqueId(UUID.randomUUID()).shopURI(app)
                .orderId("9").currentOrderStatus("new").build());
        // The arguments set the current status "paid" and the old status "new", which the read
        // below returns.
        pushes.updateOrderStatus(app, "9", "paid", "new");
        OrderStatusPushMessageDTO push = pushes.getOrderStatus(app, "9");
        assertEquals("paid", push.getCurrentOrderStatus());
        assertEquals("new", push.getOldOrderStatus());

        StockNotificationMapper stock = bean(StockNotificationMapper.class);
        UUID registration = UUID.randomUUID();
        BackInStockRequestDTO request = new BackInStockRequestDTO();
        request.setRegistrationId(registration);
        request.setAppKey(app);
        request.setShopId(app);
        request.setLang("nl");
        request.setGroupProductId("g1");
        request.setProductId(5);
        request.setVariantId(6);
        // The request keys product 5 and variant 6 of the app; the device row links to it by
        // registration id.
        stock.insertBackInStockRequest(request);
        BackInStockDeviceDTO device = new BackInStockDeviceDTO();
        device.setRegistrationId(registration);
        device.setDeviceKey("dev-" + app);
        stock.insertBackInStockDevice(device);
        // Sets status 1 on the registration, which the group lookup below reads back.
        stock.updateNotificationStatus(1, new Date(), registration);
        assertEquals(registration, stock.fetchBackInStockRequest(app, 5, 6).getRegistrationId());
        assertEquals(1, stock.fetchBackInStockRequestList(app, 5).size());
        assertEquals(1, stock.fetchRequestList(app, "nl", 5).size());
        // Lists the device keys registered for the request, here only the one inserted.
        assertEquals(Collections.singletonList("dev-" + app), stock.fetchDeviceListByRegId(registration));
        assertEquals(registration, stock.fetchBackInStockDevice(registration, "dev-" + app).getRegistrationId());
        assertEquals(1, stock.fetchBackInStockRequestHasGroup(app, "g1", 5, 6).getStatus());

        TemporaryDataMapper temporary = bean(TemporaryDataMapper.class);
        TemporaryDataDTO data = new TemporaryDataDTO();
        data.setAppKey(app);
        data.setAppType(70);
        data.setDataType(2);
        data.setData("coupon");
        // Expired one second ago, so it counts as expired data right away.
        data.setExpiredDate(new Date(System.currentTimeMillis() - 1000));
        temporary.insertTemporaryData(data);
        List<TemporaryDataDTO> expired = temporary.fetchUnDeletedExpiredData(app, 2, 70);
        assertEquals(1, expired.size());
        // The list for app type 70 includes this app while its expired row is not yet marked.
        assertTrue(temporary.fetchUnCleanedCouponAppList(70).contains(app));
        // Marked by unique id as text, after which the expired fetch returns nothing.
        temporary.markDataAsDeleted(expired.get(0).getUniqueId().toString());
        assertEquals(0, temporary.fetchUnDeletedExpiredData(app, 2, 70).size());

        UUID messageId = UUID.randomUUID();
        jdbc().update("INSERT INTO mobile_application_message (unique_id, application_reference_id, title, message)"
                + " VALUES (?, ?, 'Sale', 'Today only')", messageId, app);
        assertEquals("Today only", bean(MobileMessageMapper.class).getPushMessageById(app, messageId.toString())
                .getMessage());
        // The message is found only with its own app key; a fresh key gives null.
        assertNull(bean(MobileMessageMapper.class).getPushMessageById(key(), messageId.toString()));
    }

    @Test
    public void applicationAndSubscriptionStatements() {
        String magento = key(), lightspeed = key(), prestashop = key();
        // Three apps of one owner with app_type 2, 4 and 9.
        jdbc().update("INSERT INTO mobile_application (reference_id, display_name, customer_user_name, app_type)"
                + " VALUES (?, 'M', 'owner', 2), (?, 'L', 'owner', 4), (?, 'P', 'owner', 9)", magento, lightspeed,
                prestashop);
        // The billing row of the first app has status 3 and the second has status 5; the third has
        // no billing row.
        jdbc().update("INSERT INTO subscription_billing (app_key, status) VALUES (?, 3), (?, 5)", magento, lightspeed);
        ApplicationMapper apps = bean(ApplicationMapper.class);
        apps.updateOtCode(magento, "OT-1");
        assertEquals("OT-1", apps.getPreviewInfoPWAApps(magento).getOtCode());
        assertEquals("M", apps.getPreviewInfoPWAApps(magento).getAppName());
        // The first app has app_type 2 and status 3; changing the second argument from "3" to "5"
        // leaves it out.
        assertTrue(apps.getMobileApps("2", "3").stream().anyMatch(a -> a.getAppKey().equals(magento)));
        assertFalse(apps.getMobileApps("2", "5").stream().anyMatch(a -> a.getAppKey().equals(magento)));
        // Each pre-process list returns the app of its own platform and none of another, as the
        // zero for the second app shows.
        assertEquals(1, apps.getMagentoAppsForPreProcessReport(magento).size());
        assertEquals(0, apps.getMagentoAppsForPreProcessReport(lightspeed).size());
        assertEquals(1, apps.getLightspeedAppsForPreProcessReport(lightspeed).size());
        assertEquals(1, apps.getPrestashopAppsForPreProcessReport(prestashop).size());

        SubscriptionBillingMapper subscriptions = bean(SubscriptionBillingMapper.class);
        assertTrue(subscriptions.getSubscriptions(Arrays.asList(3, 4), 2).stream()
                .anyMatch(s -> s.getAppKey().equals(magento)));
        // The second app has status 5, outside the list [3, 4], so it is left out.
        assertFalse(subscriptions.getSubscriptions(Arrays.asList(3, 4), 4).stream()
                .anyMatch(s -> s.getAppKey().equals(lightspeed)));
    }

    @Test
    public void appsByOwnerFromPostgres() {
        String owner = key(), magento = key(), lightspeed = key();
        // The second app has no icon, so display_image_origin is null.
        jdbc().update("INSERT INTO mobile_application (reference_id, display_name, display_image_origin,"
                + " customer_user_name, app_type) VALUES (?, 'Shop A', 'icon.png', ?, 2), (?, 'Shop B', null, ?, 4)",
                magento, owner, lightspeed, owner);
        List<ApplicationDAO> apps = bean(ApplicationService.class).getAppsByUsernamePostgre(owner);
        assertEquals(2, apps.size());
        assertEquals(magento, apps.get(0).getAppKey());
        assertEquals("Shop A", apps.get(0).getApplicationName());
        assertEquals("icon.png", apps.get(0).getAppIcon());
        // The stored app_type 2 is read as application type 1 and app_type 4 as 3, so the service
        // translates the stored types.
        assertEquals(1, apps.get(0).getApplicationType());
        assertEquals(3, apps.get(1).getApplicationType());
        // An owner without apps gives null, not an empty list.
        assertNull(bean(ApplicationService.class).getAppsByUsernamePostgre(key()));
    }
}
