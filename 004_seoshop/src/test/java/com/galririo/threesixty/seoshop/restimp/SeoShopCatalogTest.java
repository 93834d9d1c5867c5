/*
 * Reads the stub shop's catalog through the SeoShop client, with session, api and stub inherited
 * from SeoShopStubTestBase. The one test walks products, variants, categories, filters and brands,
 * checking paged list calls against count calls on the same data.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.galririo.threesixty.seoshop.Category;
import com.galririo.threesixty.seoshop.Filter;
import com.galririo.threesixty.seoshop.Product;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Catalog reads through SeoShopApiRestImp against the SeoShop stand-in.
 */
public class SeoShopCatalogTest extends SeoShopStubTestBase {

    @Test
    public void readsProductsVariantsAndCatalogStructure() throws Exception {
        // Page size 50, page 1 returns products 100 and 101 in that order.
        List<Product> catalog = api.getCatalog(session, 50, 1);
        assertEquals(Arrays.asList(100, 101), catalog.stream().map(Product::getId).collect(Collectors.toList()));
        Product sneaker = catalog.get(0);
        // The default variant is reported by its id, 1000, not as an object.
        assertEquals(Integer.valueOf(1000), sneaker.getDefaultVariant());
        assertEquals(2, sneaker.getVariants().size());
        assertEquals("Stride", sneaker.getBrand().getTitle());
        // The overload taking one product id returns that single product rather than a list.
        assertEquals("Stride City Sneaker", api.getCatalog(session, 100).getFulltitle());
        assertEquals("City Sneaker", api.getProductDetails(session, 100).getTitle());
        assertEquals(2, api.getProductSpecifications(session, 100).size());
        assertEquals(Collections.singletonList("101"), api.getProductRelated(session, 100));
        // Both counts report 3 products though the first catalog page above held only ids 100 and
        // 101.
        assertEquals(3, api.getProductCount(session));
        assertEquals(3, api.getCatalogCount(session));

        // Four variants across the store, two of them under product 100, and variant 1001 read
        // singly.
        assertEquals(4, api.getVariants(session, 50, 1).size());
        assertEquals(4, api.getVariantCount(session));
        assertEquals(2, api.getProductVariants(session, 100, 50, 1).size());
        assertEquals("Size 42", api.getSingleVariant(session, 1001).getTitle());

        // Four categories in the flat list, against two top-level entries in the tree with their
        // children nested beneath.
        assertEquals(4, api.getAllFlatCategories(session).size());
        List<Category> tree = api.getCategories(session);
        assertEquals(Arrays.asList("Shoes", "Bags"), tree.stream().map(Category::getTitle).collect(Collectors.toList()));
        assertEquals("Sneakers", tree.get(0).getChildrenList().get(0).getTitle());
        assertEquals(4, api.getCategoriesProduct(session, 50, 1).size());
        assertEquals(4, api.getCategoriesProductCount(session));
        assertEquals(2, api.getCategoriesProduct(session, 100).size());

        List<Filter> filters = api.getAllFilters(session);
        assertEquals(2, filters.size());
        assertEquals(2, filters.get(0).getValues().size());
        assertNull(filters.get(1).getValues()); // inactive: values not fetched
        assertEquals(2, api.getAllBrands(session, 50, 1).size());
        assertEquals(2, api.getBrandsCount(session));
        // Takes the store URL instead of the session and returns a map keyed by product id, so 100
        // is checked as a key.
        assertEquals(3, api.getNewestProductIds(stub.storeUrl()).size());
        assertTrue(api.getNewestProductIds(stub.storeUrl()).containsKey(100));
    }
}
