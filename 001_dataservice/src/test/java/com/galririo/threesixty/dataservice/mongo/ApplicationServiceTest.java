/*
 * Checks the application store. Apps are created per owner and type, read back in full or reduced
 * form, looked up through their shop settings, flagged, hidden and deleted. Apps that hold only
 * the older metadata item are rebuilt on read. It also covers the single discount rule hash kept
 * per shop, and the defaults AppWrapper's readers return when settings are absent.
 */
package com.galririo.threesixty.dataservice.mongo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galririo.threesixty.dataservice.AppWrapper;
import com.galririo.threesixty.dataservice.DataServiceTestBase;
import com.galririo.threesixty.dataservice.dao.ApplicationDAO;
import com.galririo.threesixty.dataservice.dao.DataItemDAO;
import com.galririo.threesixty.dataservice.dao.appdata.GeneralSettings;
import com.galririo.threesixty.dataservice.dao.magento.MagentoSettingsDAO;
import com.galririo.threesixty.dataservice.dao.magento.MagentoStoreDAO;
import com.galririo.threesixty.dataservice.dao.seoshop.SeoShopSettingsDAO;
import com.galririo.threesixty.dataservice.services.ApplicationService;
import com.galririo.threesixty.dataservice.services.ModuleService;
import com.galririo.threesixty.jamapi.prestashop.PrestaShopSettings;

import java.util.Locale;

import org.junit.Test;

/**
 * Applications in Mongo through ApplicationService, and AppWrapper's guarded readers.
 */
public class ApplicationServiceTest extends DataServiceTestBase {

    private final ApplicationService service = bean(ApplicationService.class);

    /**
     * Returns the object createNewApplication gives back, which carries the app key and metadata
     * the tests read.
     */
    private ApplicationDAO newApp(String owner, int type) {
        ApplicationDAO app = new ApplicationDAO();
        app.setApplicationOwnerUsername(owner);
        app.setApplicationName("Shop of " + owner);
        app.setApplicationType(type);
        return service.createNewApplication(app);
    }

    @Test
    public void createLookUpUpdateHideAndDelete() {
        String owner = key();
        ApplicationDAO magento = newApp(owner, ApplicationDAO.APP_TYPE_MAGENTO);
        ApplicationDAO lightspeed = newApp(owner, ApplicationDAO.APP_TYPE_SEOSHOP);
        String appKey = lightspeed.getAppKey();

        ApplicationDAO read = service.getApplicationData(magento.getAppKey());
        // New apps get a metadata id made of "META_" plus the app key.
        assertEquals("META_" + magento.getAppKey(), read.getAppMetadata().getId());
        // Product ordering starts enabled for the APP_TYPE_MAGENTO app and disabled for the
        // APP_TYPE_SEOSHOP one.
        assertTrue(read.getAppMetadata().getAppSettings().getEnableproductordering());
        assertFalse(service.getFullAppData(appKey).getAppMetadata().getAppSettings().getEnableproductordering());
        // Creating an app also adds one MAIN_MENU module for it.
        assertEquals(1, bean(ModuleService.class).getAppModulesForAppByType(appKey, "MAIN_MENU").size());
        assertEquals(2, service.getAppsByUsername(owner).size());
        assertTrue(service.isApplicationValid(appKey));
        assertTrue(service.isActive(appKey));

        int shopId = id();
        SeoShopSettingsDAO seoShop = new SeoShopSettingsDAO();
        seoShop.setShopId(shopId);
        seoShop.setLang("nl");
        seoShop.setClusterId("eu1");
        // Settings are changed on the full data and written back with updateApp. After that the
        // app is found by shop id alone, and by shop id together with language and cluster.
        ApplicationDAO full = service.getFullAppData(appKey);
        full.getAppMetadata().getAppSettings().setSeoShopSettings(seoShop);
        service.updateApp(full);
        assertEquals(appKey, service.getApplicationByShopId(shopId).getAppKey());
        assertEquals(appKey, service.getLightSpeedApp(shopId, "nl", "eu1").getAppKey());
        // The abstract read leaves the shop settings out and returns null for them.
        assertNull(service.getAbstractApp(appKey).getAppMetadata().getAppSettings().getSeoShopSettings());

        service.setAppB2bFlag(appKey, true);
        // isDeleted is written explicitly as false before the B2B list is queried.
        service.updateAppField(appKey, "isDeleted", false);
        assertTrue(service.getB2bApps().stream().anyMatch(a -> appKey.equals(a.getAppKey())));
        // Status 2 makes isActive return false.
        service.setStatus(appKey, 2);
        assertFalse(service.isActive(appKey));

        // The checkout template number is stored under the prestaShop settings, even though this
        // app has the SeoShop type.
        service.addCheckoutTemplateUiForPrestashopSettings(lightspeed, 3);
        assertEquals(3, service.getFullAppData(appKey).getAppMetadata().getAppSettings()
                .getPrestaShopSettings().getCheckoutTemplateUi());

        // Hiding drops the app from its owner's list (2 to 1) but keeps it readable by key; only
        // deleteApp makes it invalid.
        service.hideApp(appKey);
        assertEquals(1, service.getAppsByUsername(owner).size());
        assertNotNull(service.getApplicationData(appKey));
        service.deleteApp(appKey);
        assertFalse(service.isApplicationValid(appKey));
    }

    /**
     * An app stored with only the older applicationMetadata item gets appMetadata rebuilt from it.
     */
    @Test
    public void legacyMetadataIsRebuilt() {
        ApplicationDAO app = new ApplicationDAO();
        app.setAppKey(key());
        DataItemDAO legacy = new DataItemDAO();
        legacy.set_id("legacy-1");
        legacy.setVersion(5);
        // The legacy data is a JSON string. Its id and version 5 carry over to the rebuilt
        // metadata, and its enableproductordering flag is parsed into the settings.
        legacy.setData("{\"enableproductordering\":true}");
        app.setApplicationMetadata(legacy);
        service.updateApp(app);

        ApplicationDAO read = service.getApplicationData(app.getAppKey());
        assertEquals(5, read.getAppMetadata().getVersion());
        assertEquals("legacy-1", read.getAppMetadata().getId());
        assertTrue(read.getAppMetadata().getAppSettings().getEnableproductordering());
        // The abstract read also receives the rebuilt metadata.
        assertNotNull(service.getAbstractApp(app.getAppKey()).getAppMetadata());
    }

    @Test
    public void discountRuleHashIsOnePerShop() {
        int shop = id();
        // There is no hash before the first update.
        assertNull(service.getDiscountRuleHash(shop));
        service.updateDiscountRuleHash(shop, "abc");
        // A second update replaces the first rather than adding another.
        service.updateDiscountRuleHash(shop, "def");
        assertEquals("def", service.getDiscountRuleHash(shop).getHash());
        service.clearDiscountRuleHash(shop);
        assertNull(service.getDiscountRuleHash(shop));
    }

    @Test
    public void appWrapperDefaultsAndReaders() {
        // For an app with no settings, string readers give "", ids give -1, and the store locale
        // falls back to "en".
        AppWrapper empty = AppWrapper.builder().app(new ApplicationDAO()).build();
        assertEquals("", empty.getMagentoBaseUrl());
        assertEquals(-1, empty.getMagentoStoreId());
        assertEquals(new Locale("en"), empty.getMagentoStoreLocale());
        assertEquals("", empty.getPrestashopStoreUrl());
        assertEquals(-1, empty.getLightSpeedShopId());
        // Even a wrapper built without any app returns "" for the language.
        assertEquals("", AppWrapper.builder().build().getLightSpeedLang());

        ApplicationDAO app = newApp(key(), ApplicationDAO.APP_TYPE_MAGENTO);
        MagentoSettingsDAO magento = new MagentoSettingsDAO();
        magento.setBaseUrl("http://127.0.0.1/shop");
        MagentoStoreDAO store = new MagentoStoreDAO();
        store.setStoreId(4);
        store.setGeneralSettings(new GeneralSettings());
        // The locale string "nl_NL" comes back below as Locale("nl", "NL").
        store.getGeneralSettings().setLocale("nl_NL");
        magento.setSelectedStore(store);
        app.getAppMetadata().getAppSettings().setMagentoSettings(magento);
        PrestaShopSettings presta = new PrestaShopSettings();
        presta.setStoreUrl("http://127.0.0.1/presta");
        app.getAppMetadata().getAppSettings().setPrestaShopSettings(presta);
        service.updateApp(app);

        AppWrapper wrapper = AppWrapper.builder().app(service.getFullAppData(app.getAppKey())).build();
        assertEquals("http://127.0.0.1/shop", wrapper.getMagentoBaseUrl());
        // The user and the access key were never set, so they read as "".
        assertEquals("", wrapper.getMagentoUser());
        assertEquals(4, wrapper.getMagentoStoreId());
        assertEquals(new Locale("nl", "NL"), wrapper.getMagentoStoreLocale());
        assertEquals("http://127.0.0.1/presta", wrapper.getPrestashopStoreUrl());
        assertEquals("", wrapper.getPrestashopAccessKey());
        // No shop settings were added to this app, so the shop id stays -1.
        assertEquals(-1, wrapper.getLightSpeedShopId());
    }
}
