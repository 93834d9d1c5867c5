/*
 * Runs one test through an app's content on the shared context of DataServiceTestBase: first
 * modules, then products in a module, then themes, then search terms. Everything sits under one
 * fresh app key, so rows left by other tests don't change the counts. Later steps depend on
 * earlier ones, since products attach to the catalog module's id and removing all of the app's
 * modules is checked last. Each assertion pins down a service's filter, so a change to how a
 * service treats statuses, versions or text shows up here.
 */
package com.galririo.threesixty.dataservice.mongo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galririo.threesixty.dataservice.DataServiceTestBase;
import com.galririo.threesixty.dataservice.dao.AppProduct;
import com.galririo.threesixty.dataservice.dao.ApplicationModuleDAO;
import com.galririo.threesixty.dataservice.dao.ProductDAO;
import com.galririo.threesixty.dataservice.dao.SearchTerm;
import com.galririo.threesixty.dataservice.dao.theme.AppThemeDAO;
import com.galririo.threesixty.dataservice.services.ModuleService;
import com.galririo.threesixty.dataservice.services.ProductService;
import com.galririo.threesixty.dataservice.services.SearchTermsService;
import com.galririo.threesixty.dataservice.services.ThemeService;

import java.util.ArrayList;

import org.junit.Test;

/**
 * An app's modules, products, themes and search terms.
 */
public class AppContentTest extends DataServiceTestBase {

    @Test
    public void modulesProductsThemesAndSearchTerms() {
        String appKey = key();
        ModuleService modules = bean(ModuleService.class);
        ApplicationModuleDAO catalog = modules.createModule(new ApplicationModuleDAO("Catalog", appKey, null, 3,
                "ECOMMERCE_CATALOG", null, new ArrayList<>()));
        ApplicationModuleDAO removed = new ApplicationModuleDAO("Old", appKey, null, 1, "ECOMMERCE_CATALOG", null,
                new ArrayList<>());
        // removed is saved with change status 3. The counts below expect getAppModules(appKey, 2)
        // and getAllAliveMagentoModules to leave it out, while the query by type still counts it,
        // giving 1, 1 and 2.
        removed.setChangeStatus(3);
        modules.createModule(removed);
        assertEquals("Catalog", modules.getModuleByModuleId(catalog.getId()).getModuleName());
        assertEquals(1, modules.getAppModules(appKey, 2).size());
        assertEquals(1, modules.getAllAliveMagentoModules(appKey).size());
        assertEquals(2, modules.getAppModulesForAppByType(appKey, "ECOMMERCE_CATALOG").size());
        // After removeModule, getAppModulesOmitDeleted is expected to count only Catalog.
        modules.removeModule(removed.getId());
        assertEquals(1, modules.getAppModulesOmitDeleted(appKey).size());

        ProductService products = bean(ProductService.class);
        // The price goes in as the text "12.50" and is read back as the number 12.5. Version 4 is
        // above the threshold 3 used below, so the module query finds this product.
        ProductDAO shoe = new ProductDAO(1, "Shoe", "short", "long", "12.50");
        shoe.setAppKey(appKey);
        shoe.setModuleId(catalog.getId());
        shoe.setVersion(4);
        products.createProduct(shoe);
        assertEquals(12.5, products.getProductById(shoe.get_id().toString()).getPrice(), 0.001);
        assertEquals(1, products.getProductsByModuleIdAndHasVersionGreater(catalog.getId(), 3).size());
        // An AppProduct saved through the same createProduct call is expected to be found by its
        // shop product id 77 together with the app key.
        AppProduct lightspeed = new AppProduct();
        lightspeed.setAppKey(appKey);
        lightspeed.setSeoShopProductId(77);
        products.createProduct(lightspeed);
        assertEquals(1, products.getProductsByIdAndAppKeyOmitDeletedItems(77, appKey).size());
        // After removeProductFromModule on the catalog id, the module's list of products that are
        // not deleted is expected to be empty.
        products.removeProductFromModule(catalog.getId());
        assertTrue(products.getProductsByModuleIdOmitDeletedItems(catalog.getId()).isEmpty());

        ThemeService themes = bean(ThemeService.class);
        AppThemeDAO theme = new AppThemeDAO();
        theme.setAppKey(appKey);
        theme.setUsername("owner");
        theme.setName("Dark");
        // createTheme returns the id used for the lookups, and updateTheme receives the same
        // object after the rename.
        String themeId = themes.createTheme(theme);
        theme.setName("Darker");
        themes.updateTheme(theme);
        assertEquals("Darker", themes.getThemebyId(themeId).getName());
        assertEquals(1, themes.getThemeByUsername("owner", appKey).size());
        // Deleting the themes by app key is expected to make the lookup by id return null.
        themes.deleteThemes(appKey);
        assertNull(themes.getThemebyId(themeId));

        SearchTermsService terms = bean(SearchTermsService.class);
        // Four saves with "shoes" twice give three terms, so the repeated term counts once.
        for (String t : new String[]{"shoes", "red shoes", "jacket", "shoes"}) {
            SearchTerm term = new SearchTerm();
            term.setAppKey(appKey);
            term.setTerm(t);
            terms.saveSearchTerm(term);
        }
        assertEquals(3, terms.getAllTerms(appKey).size());
        // "SHOES" finding "red shoes" first and "shoe" matching two terms show that matching
        // ignores case and finds parts of terms.
        assertEquals("red shoes", terms.getAllTerms(appKey, "SHOES").get(0).getTerm());
        assertEquals(2, terms.getAllTerms(appKey, "shoe").size());
        // Removing by app key is expected to leave no module that is not deleted.
        modules.removeAppModules(appKey);
        assertTrue(modules.getAppModulesOmitDeleted(appKey).isEmpty());
    }
}
