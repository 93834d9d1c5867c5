/*
 * Runs a full catalog import for one SeoShop app against the SeoShopStub server, then a second
 * run. The first run is checked across what it stores: progress, products and variants,
 * categories, filters, discount rules, customer groups, newest products, app settings and the
 * review-import request sent to the mobile API stub. The second run must find the finished
 * progress for the shop and language and skip the import, so a product added in between stays
 * absent.
 */
package com.galririo.threesixty.integrate.seoshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.galririo.threesixty.dataservice.dao.AppProduct;
import com.galririo.threesixty.dataservice.dao.AppProductCategory;
import com.galririo.threesixty.dataservice.dao.ApplicationDAO;
import com.galririo.threesixty.dataservice.dao.VariantDto;
import com.galririo.threesixty.dataservice.dao.seoshop.ProductFilter;
import com.galririo.threesixty.dataservice.dao.seoshop.SeoShopImportProgress;
import com.galririo.threesixty.dataservice.dao.seoshop.SeoShopSettingsDAO;
import com.galririo.threesixty.dataservice.services.AppProductService;
import com.galririo.threesixty.dataservice.services.ApplicationService;
import com.galririo.threesixty.dataservice.services.SeoShopProgressService;
import com.galririo.threesixty.seoshop.AuthSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import stubs.mobileapi.MobileApiStub;
import stubs.seoshop.SeoShopStub;

/**
 * A shop's catalog imported from the SeoShop stand-in into Mongo.
 */
public class ImportSeoShopCatalogTaskTest extends SeoShopTaskTestBase {

    @Test
    public void importsTheCatalogThenASecondRunImportsNothing() throws Exception {
        MobileApiStub mobileApi = mobileApi();
        // The catalog is loaded from the /import-shop.json resource; shop.stop() in the finally
        // block shuts the stub down even when an assertion fails.
        SeoShopStub shop = SeoShopStub.start(0, "/import-shop.json");
        try {
            // Set before either task is built; the import is expected to reach the stub through
            // this property.
            System.setProperty("seoshop.api.server", shop.url());
            ApplicationService apps = bean(ApplicationService.class);
            AppProductService products = bean(AppProductService.class);
            SeoShopProgressService progressService = bean(SeoShopProgressService.class);
            int shopId = id();

            ApplicationDAO app = new ApplicationDAO();
            app.setApplicationName("Import shop");
            app.setApplicationType(ApplicationDAO.APP_TYPE_SEOSHOP);
            // The owner name is checked later as the executeUser of the review-import request.
            app.setApplicationOwnerUsername("Jan & Piet");
            app.setIntegrationPageSize(2); // 3 products, 4 variants: two pages each
            app = apps.createNewApplication(app);
            SeoShopSettingsDAO settings = new SeoShopSettingsDAO();
            settings.setShopId(shopId);
            settings.setLang("nl");
            settings.setStoreUrl(shop.storeUrl());
            // The settings are attached to the app object and only persisted by updateApp below,
            // so the stored app carries shop id, language and store url before the run.
            app.getAppMetadata().getAppSettings().setSeoShopSettings(settings);
            apps.updateApp(app);
            String appKey = app.getAppKey();
            AuthSession session = new AuthSession(shop.key(), shop.secret(), "nl", "eu1");

            // First run, with the extra true flag; the second run below is built without it.
            new ImportSeoShopCatalogTask(session, shopId, shop.storeUrl(), products, progressService, appKey, true, apps).run();

            SeoShopImportProgress progress = progressService.getProgress(shopId, "nl");
            assertEquals("Data imported successfully!", progress.getMessage());
            assertTrue(progress.isDone());
            assertFalse(progress.isRunning());
            // Three products come from the resource; ids 100, 101 and 102 are read back below.
            assertEquals(3, progress.getProductCount());

            assertEquals(3, products.getProducts(shopId, "nl", 0, 10).size());
            AppProduct sneaker = products.getProduct(shopId, "nl", 100);
            assertEquals("Stride City Sneaker", sneaker.getFullTitle());
            assertEquals("configurable_lp", sneaker.getType());
            assertEquals(2, sneaker.getAssociatedProducts().size());
            assertEquals("Stride", sneaker.getBrand());
            assertEquals(70.0, sneaker.getDiscounts().get(0).getPrice(), 0.001); // a quantity discount from 3 on
            AppProduct bag = products.getProduct(shopId, "nl", 102);
            assertEquals(54.0, bag.getFinalPrice(), 0.001); // 10% rule on the bags category
            assertEquals("-10%", bag.getData01());
            assertEquals("1010", products.getProduct(shopId, "nl", 101).getExternalId());

            // Variants of product 100 for this shop and language; each should carry a matched
            // value for both options.
            List<VariantDto> variants = products.getProductVariantsForShop(100, shopId, "nl");
            assertEquals(2, variants.size());
            for (VariantDto variant : variants) {
                assertEquals(2, variant.getMatchedOptions().size()); // Size and Colour
            }

            List<AppProductCategory> categories = products.getCategories(shopId);
            assertEquals(3, categories.size());
            // Category 11 is stored with 10 as its parent, so the category tree survives the
            // import.
            assertEquals(10, products.getCategory(shopId, 11).getParentId());

            // Filters for category 10, indexed by key; keys mix names such as brand and finalPrice
            // with numeric keys such as 40.
            Map<String, ProductFilter> shoeFilters = new HashMap<>();
            for (ProductFilter filter : products.getShopFilters(shopId, 10, false, "nl")) {
                shoeFilters.put(filter.getKey(), filter);
            }
            assertEquals(2, shoeFilters.get("brand").getItems().get(0).getCount()); // both shoes are Stride
            assertEquals(2, shoeFilters.get("40").getItems().size()); // Black and White
            assertNotNull(shoeFilters.get("finalPrice"));
            assertNotNull(products.getShopFiltersForBrand(shopId, 31, false, "nl"));

            assertEquals(1, products.getDiscountRules(shopId).size());
            assertNotNull(apps.getDiscountRuleHash(shopId));
            assertEquals(20, products.getGroupsCustomers(shopId, 7).get(0).getGroupId());
            assertEquals(3, products.getNewestProducts(appKey).size());
            assertTrue(apps.getFullAppData(appKey).getAppMetadata().getAppSettings().getSeoShopSettings().isAlwaysShowVariants());
            // The mobile API stub records each review-import request; at least one must name this
            // app and its owner as executeUser.
            boolean reviewImportAsked = false;
            for (Map<String, String> call : mobileApi.getReviewImports()) {
                reviewImportAsked |= appKey.equals(call.get("appKey")) && "Jan & Piet".equals(call.get("executeUser"));
            }
            assertTrue(reviewImportAsked);

            // a product added later is not imported by a run that does not start from the beginning
            shop.add("products", (ObjectNode) new ObjectMapper().readTree("{\"id\":103,\"isVisible\":true,\"title\":\"Tote\",\"fulltitle\":\"Tote\","
                    + "\"variants\":[{\"id\":1030,\"isDefault\":true,\"title\":\"Default\",\"priceIncl\":20}]}"));
            // This constructor leaves out the flag and the stored progress is already done, so the
            // task is expected to stop without fetching products.
            new ImportSeoShopCatalogTask(session, shopId, shop.storeUrl(), products, progressService, appKey, apps).run();

            progress = progressService.getProgress(shopId, "nl");
            assertEquals("Progress already completed! No data import needed.", progress.getMessage());
            assertFalse(progress.isRunning());
            // Product 103 exists only in the stub, and the product count stays at three.
            assertNull(products.getProduct(shopId, "nl", 103));
            assertEquals(3, products.getProducts(shopId, "nl", 0, 10).size());
        } finally {
            shop.stop();
        }
    }
}
