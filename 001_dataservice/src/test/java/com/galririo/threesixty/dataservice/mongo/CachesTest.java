/*
 * Round-trips the IP lookup cache, the checkout cache and the device cache through their services.
 * Each is saved and read by its key. IP entries are removed by age and device entries by key.
 */
package com.galririo.threesixty.dataservice.mongo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.galririo.threesixty.dataservice.DataServiceTestBase;
import com.galririo.threesixty.dataservice.dao.CheckoutCache;
import com.galririo.threesixty.dataservice.dao.DeviceCache;
import com.galririo.threesixty.dataservice.dao.IpStackCacheDAO;
import com.galririo.threesixty.dataservice.services.CheckoutCacheService;
import com.galririo.threesixty.dataservice.services.DeviceCacheService;
import com.galririo.threesixty.dataservice.services.IpStackCacheService;

import java.util.Date;

import org.junit.Test;

/**
 * The IP lookup, checkout and device caches.
 */
public class CachesTest extends DataServiceTestBase {

    @Test
    public void ipCheckoutAndDeviceCaches() {
        IpStackCacheService ips = bean(IpStackCacheService.class);
        // Called twice to check that repeating the index setup does not fail.
        ips.ensureIndex();
        ips.ensureIndex();
        // Each octet is taken modulo 250, so the address stays within octet range.
        String ip = "10.0." + (id() % 250) + "." + (id() % 250);
        IpStackCacheDAO lookup = new IpStackCacheDAO();
        lookup.setIp(ip);
        // Created a minute in the past, so cleanup with the current time below removes it.
        lookup.setCreatedTime(new Date(System.currentTimeMillis() - 60_000));
        ips.save(lookup);
        IpStackCacheDAO again = new IpStackCacheDAO();
        again.setIp(ip);
        // A second save of the same address without a creation time still leaves a creation time
        // on the stored entry.
        ips.save(again);
        assertNotNull(ips.get(ip).getCreatedTime());
        ips.cleanup(new Date());
        assertNull(ips.get(ip));

        CheckoutCacheService checkouts = bean(CheckoutCacheService.class);
        CheckoutCache checkout = new CheckoutCache();
        int shop = id();
        checkout.setShopId(shop);
        checkout.setQuoteId(5);
        checkout.setCheckoutId(77);
        checkouts.save(checkout);
        assertEquals(77, checkouts.getCheckoutCacheByQuoteIdAndShopId(5, shop).getCheckoutId());
        // Entries are keyed by quote and shop, so the same quote under another shop finds nothing.
        assertNull(checkouts.getCheckoutCacheByQuoteIdAndShopId(5, shop + 1));

        DeviceCacheService devices = bean(DeviceCacheService.class);
        String deviceKey = key();
        DeviceCache device = new DeviceCache(deviceKey);
        device.put(DeviceCache.LS_CHECKOUT_ID, "co-" + deviceKey);
        device.setQuoteId(shop);
        devices.saveDeviceCache(device);
        assertEquals("co-" + deviceKey, devices.getDeviceCache(deviceKey).get(DeviceCache.LS_CHECKOUT_ID));
        // A device is found by the checkout id stored in its map and by its quote id, as well as
        // by its key.
        assertEquals(deviceKey, devices.findByCheckoutId("co-" + deviceKey).getId());
        assertEquals(deviceKey, devices.getDeviceCacheByQuoteId(shop).getId());
        devices.remove(deviceKey);
        assertNull(devices.getDeviceCache(deviceKey));
    }
}
