/*
 * Drives the Magento client's back-office calls, in one test, against the shop that
 * MagentoStubTestBase sets up; api, session and shop are inherited from that base. It covers
 * customer groups and profiles, order listing and status update, per-store banner and catalog
 * settings, catalog attributes, shipping and payment methods, webhooks, and the PWA endpoint, mode
 * and settings. The steps must run in this order, because later asserts read what earlier calls
 * saved, such as the updated order status or each store's banner title.
 */
package com.galririo.threesixty.integration.magentorest.imp;

import static org.junit.Assert.assertEquals;

import com.galririo.threesixty.integration.magentorest.GetMagentoPluginShippingAndPaymentMethodsResponse;
import com.galririo.threesixty.integration.magentorest.SaveMagentoSettingForStoreRequest;
import com.galririo.threesixty.integration.magentorest.SaveSmartAppBannerSettingRequest;
import com.galririo.threesixty.integration.magentorest.UpdateOrderRequest;
import com.galririo.threesixty.integration.magentorest.model.CustomerProfile;
import com.galririo.threesixty.integration.magentorest.model.Order;
import com.galririo.threesixty.integration.magentorest.model.appbanner.SmartAppBannerSetting;
import com.galririo.threesixty.integration.magentorest.model.magentosettings.MagentoCatalogSetting;
import com.galririo.threesixty.integration.magentorest.webhook.Webhook;
import com.galririo.threesixty.integration.magentorest.webhook.WebhookList;
import com.galririo.threesixty.mobileapi.domain.magentosettings.MagentoPwaSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class MagentoBackOfficeTest extends MagentoStubTestBase {
    /**
     * Builds an enabled banner (enable flag "1") with the given title. Each store gets its own
     * title, so a read-back shows which save it came from.
     */
    private static SmartAppBannerSetting banner(String title) {
        SmartAppBannerSetting banner = new SmartAppBannerSetting();
        banner.setEnable("1");
        banner.setTitle(title);
        return banner;
    }

    @Test
    public void customersOrdersSettingsWebhooksAndPwa() throws Exception {
        // The groups are fetched anew for each assert. The count and the third group's code check
        // the shop's seeded data.
        assertEquals(3, api.getListCustomerGroups(session).size());
        assertEquals("Wholesale", api.getListCustomerGroups(session).get(2).getCustomer_group_code());
        // Puts a second customer in group 1 directly into the shop. The profile listing below must
        // then return the seeded customer first and this one second.
        shop.add("customers", "{\"entity_id\": 201, \"group_id\": 1, \"email\": \"max@example.com\", \"firstname\": \"Max\","
                + " \"lastname\": \"Moe\", \"password\": \"secret456\"}");
        List<String> emails = new ArrayList<>();
        // Emails are collected in the order the client returns the profiles, so the assert also
        // checks ordering.
        for (CustomerProfile profile : api.getListCustomerProfiles(session, 1)) {
            emails.add(profile.getEmail());
        }
        assertEquals(Arrays.asList("jane@example.com", "max@example.com"), emails);

        // With both list arguments null, the first page of ten holds both seeded orders.
        assertEquals(2, api.getOrders(session, null, null, 0, 10).getOrders().size());
        // Moves order 100000001 to processing and records a payment code and transaction id with
        // the change.
        UpdateOrderRequest update = new UpdateOrderRequest();
        update.setOrder_id("100000001");
        update.setStatus("processing");
        update.setPayment("checkmo");
        update.setTransaction_id("T-1");
        api.updateOrderStatus(session, update);
        // Exactly one order must come back for the list holding 401. Its processing status shows
        // the update above took effect.
        Collection<Order> orders = api.getOrders(session, Collections.singletonList(401), null, 0, 10).getOrders();
        assertEquals(1, orders.size());
        assertEquals("processing", orders.iterator().next().getStatus());
        assertEquals("Pending", api.getOrderStatuses(session).getStatuses().get(0).getLabel());

        // The banner for store 1 is read back through the settings tree: settings, japi,
        // galririo_smart_app_banner.
        api.saveSmartAppBannerSettings(session, 1, new SaveSmartAppBannerSettingRequest(banner("Shop app")));
        assertEquals("Shop app", api.getSmartAppBannerSettings(session, 1).getSettings().getJapi()
                .getGalririo_smart_app_banner().getTitle());
        // Store 2 gets a banner and a catalog price format in one combined save. They are then
        // read back through two different getters, the store settings and the settings.
        MagentoCatalogSetting euro = new MagentoCatalogSetting();
        euro.setPrice_format("EUR 0,00");
        api.saveMagentoSettingsForStore(session, 2, new SaveMagentoSettingForStoreRequest(banner("Winkel app"), null, null, euro));
        assertEquals("Winkel app", api.getMagentoStoreSettings(session, 2).getSettings().getJapi()
                .getGalririo_smart_app_banner().getTitle());
        assertEquals("EUR 0,00", api.getMagentoSettings(session, 2).getSettings().getJapi()
                .getGalririo_rest_catalog_settings().getPrice_format());
        // The attribute list is fetched twice; the second entry's label must be Barcode.
        assertEquals(2, api.getMagentoCatalogAttributes(session, 1).getAttributes().size());
        assertEquals("Barcode", api.getMagentoCatalogAttributes(session, 1).getAttributes().get(1).getLabel());
        // Shipping and payment methods for store 1 come back together in one response, two of
        // each. The second of each is checked by its title.
        GetMagentoPluginShippingAndPaymentMethodsResponse methods = api.getMagentoShippingAndPaymentMethods(session, 1);
        assertEquals(2, methods.getShipping_methods().size());
        assertEquals("Free Shipping - Free", methods.getShipping_methods().get(1).getMethod_title());
        assertEquals(2, methods.getPayment_methods().size());
        assertEquals("PayPal", methods.getPayment_methods().get(1).getTitle());

        // Registers two hooks, then removes the first one listed by its hid. The product hook must
        // then be first, so the listing keeps registration order.
        api.registerWebhook(session, new Webhook().scope("order").destination("http://127.0.0.1/hook/orders").active(true));
        api.registerWebhook(session, new Webhook().scope("product").destination("http://127.0.0.1/hook/products").active(true));
        WebhookList hooks = api.getWebhooks(session);
        assertEquals(2, hooks.getHooks().size());
        api.unregisterWebhook(session, hooks.getHooks().get(0).getHid());
        assertEquals("product", api.getWebhooks(session).getHooks().get(0).getScope());

        // The save call returns the stored endpoint, and a separate read must return the same
        // value.
        assertEquals("https://pwa.example/", api.saveMagentoPWAUrl(session, 2, "https://pwa.example/").getPwaEndpoint());
        assertEquals("https://pwa.example/", api.getMagentoPWAUrl(session, 2).getPwaEndpoint());
        // The mode is saved as a bare string and read back through MagentoPwaMode.
        api.saveMagentoPWAMode(session, 2, "on");
        assertEquals("on", api.getMagentoPWAMode(session, 2).getPwaMode());
        // PWA settings travel as free-form named values, so theme_color is set and read back by
        // name only.
        MagentoPwaSettings pwaSettings = new MagentoPwaSettings();
        pwaSettings.setSetting("theme_color", "#112233");
        api.saveMagentoPWASettings(session, 2, pwaSettings);
        assertEquals("#112233", api.getMagentoPWASettings(session, 2).getSettings().get("theme_color"));
    }
}
