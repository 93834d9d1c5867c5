/*
 * Checks the client's catalog reads against the shop from MagentoStubTestBase. It covers category
 * lists and trees; paged and sorted listings; listing by ids; text and barcode search; search
 * terms; details by id and by URL; bundle price reload; related, cross-sell and up-sell lists;
 * price lookup; and universal links. A second test checks that AssociatedProduct's stock flag
 * binds from both a boolean and a number.
 */
package com.galririo.threesixty.integration.magentorest.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.galririo.threesixty.integration.magentorest.model.AssociatedProduct;
import com.galririo.threesixty.integration.magentorest.model.Category;
import com.galririo.threesixty.integration.magentorest.model.cart.ProductRequest;
import com.galririo.threesixty.integration.magentorest.model.catalog.GetProductDetailsRequest;
import com.galririo.threesixty.integration.magentorest.model.catalog.GetProductListingRequest;
import com.galririo.threesixty.integration.magentorest.model.catalog.GetProductListingResponse;
import com.galririo.threesixty.integration.magentorest.model.catalog.GetProductListingV3Request;
import com.galririo.threesixty.integration.magentorest.model.catalog.MagentoUniversalLinkRequest;
import com.galririo.threesixty.integration.magentorest.model.catalog.MagentoUniversalLinkResponse;
import com.galririo.threesixty.integration.magentorest.model.catalog.ProductCompact;
import com.galririo.threesixty.integration.magentorest.model.catalog.SearchProductBarcodeListingRequest;
import com.galririo.threesixty.integration.magentorest.model.catalog.SearchProductListingRequest;
import com.galririo.threesixty.mobileapi.ecomm.domain.product.ProductPrice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class MagentoCatalogTest extends MagentoStubTestBase {
    /**
     * Keeps the list's order, so asserts on the ids also check the order the client returned.
     */
    private static List<Integer> ids(List<? extends ProductCompact> products) {
        List<Integer> ids = new ArrayList<>();
        for (ProductCompact product : products) {
            ids.add(product.getProduct_id());
        }
        return ids;
    }

    @Test
    public void categoriesListingsSearchDetailsAndPrices() throws Exception {
        assertEquals(2, api.getMainCategories(session, 1).size());
        // The tree for category 3 is Clothing, and its first child has id 5.
        Category clothing = api.getCategoryTree(session, 1, 3);
        assertEquals(5, clothing.getChildren().get(0).getCategory_id());
        assertEquals("Clothing", clothing.getName());
        assertEquals(2, api.getCategoryTreesV2(session, 1, 2).size());
        assertEquals("Hoodies", api.getCategoryTreesV2WithNoThumbNail(session, 1, 2).get(0).getChildren().get(0).getName());
        // The first product of category 4, with page size 10 and page 1, is the mug.
        assertEquals("Mug", api.getProductList(session, 1, 4, 10, 1).getProducts().get(0).getName());

        // Category 4 is sorted by name ascending, three per page. The first page holds ids 2, 6
        // and 4, and the last page is 2, so the category has four to six products.
        GetProductListingRequest kitchen = new GetProductListingRequest();
        kitchen.setSession(session);
        kitchen.setCategoryId(4);
        kitchen.setStoreId(1);
        kitchen.setPageSize(3);
        kitchen.setPageNumber(1);
        kitchen.setSortBy("name");
        kitchen.setSortAsc(true);
        GetProductListingResponse page = api.getProductListV2(kitchen);
        assertEquals(Arrays.asList(2, 6, 4), ids(page.getProducts()));
        assertEquals(2, page.getToolbar_info().getLast_page_num());
        // The V4 listing takes the same request and also fills a page of three.
        assertEquals(3, api.getProductListV4(kitchen).getProducts().size());

        // The V3 request carries explicit product ids and gets the session alongside. The result
        // keeps ids 1 and 3 in the order asked.
        GetProductListingV3Request v3 = new GetProductListingV3Request();
        v3.setStoreId(1);
        v3.setPageSize(10);
        v3.setPageNumber(1);
        v3.setProductIds(Arrays.asList(1, 3));
        assertEquals(Arrays.asList(1, 3), ids(api.getProductListV3(session, v3).getProducts()));

        SearchProductListingRequest search = new SearchProductListingRequest();
        search.setSession(session);
        search.setStoreId(1);
        search.setPageSize(10);
        search.setPageNumber(1);
        search.setQuery("mug");
        // Searching for "mug" returns ids 2, 4 and 5, in that order.
        assertEquals(Arrays.asList(2, 4, 5), ids(api.searchProductListV2(search).getProducts()));
        // Matches the attribute coded barcode against one value, which yields product 2 only.
        SearchProductBarcodeListingRequest barcode = new SearchProductBarcodeListingRequest();
        barcode.setSession(session);
        barcode.setStoreId(1);
        barcode.setPageSize(10);
        barcode.setPageNumber(1);
        barcode.setCode("barcode");
        barcode.setValue("8710000000028");
        assertEquals(Collections.singletonList(2), ids(api.searchProductBarcodeListV2(barcode).getProducts()));
        // Search terms for the prefix "t" return two entries.
        assertEquals(2, api.getSearchTerms(session, "t").size());

        GetProductDetailsRequest detail = new GetProductDetailsRequest();
        detail.setSession(session);
        detail.setProductId(3);
        assertEquals("Hoodie", api.getProductDetail(detail).getProduct().getName());
        // productId still holds 3 here, so an answer of 4 shows this call goes by the starter-kit
        // URL.
        detail.setUrl(shop.url() + "/starter-kit.html");
        assertEquals(4, api.getProductDetailViaUrl(detail).getProduct().getProduct_id());
        // Selections 12 and 21 for bundle options 1 and 2 reprice the kit to a final price of
        // 15.50.
        ProductRequest kit = new ProductRequest();
        kit.setProductId(4);
        kit.setQuantity(1);
        Map<String, String[]> bundleOptions = new HashMap<>();
        bundleOptions.put("1", new String[]{"12"});
        bundleOptions.put("2", new String[]{"21"});
        kit.setBundleOptions(bundleOptions);
        assertEquals(15.5, api.reloadProductDetails(session, kit).getProduct().getFinal_price(), 0.001);

        // Each of the related, cross-sell and up-sell calls returns exactly one product id.
        assertEquals(Collections.singletonList(2), ids(api.getRelatedProducts(session, 1, 1).getProducts()));
        assertEquals(Collections.singletonList(5), ids(api.getCrossSellProducts(session, 1, 2).getProducts()));
        assertEquals(Collections.singletonList(3), ids(api.getUpSellProducts(session, 1, 1).getProducts()));

        // Ids go as one comma-separated string. The prices are summed, 20.00 for the tee plus 8.50
        // for the mug = 28.50, so the assert does not depend on entry order.
        List<ProductPrice> prices = api.getProductPrices(session, "1,2").getProducts();
        assertEquals(2, prices.size());
        assertEquals(28.5, prices.get(0).getPrice() + prices.get(1).getPrice(), 0.001);

        // tee.html resolves to type product with id 1.
        MagentoUniversalLinkRequest link = new MagentoUniversalLinkRequest();
        link.setSession(session);
        link.setUrl(shop.url() + "/tee.html");
        MagentoUniversalLinkResponse tee = api.getUniversalLink(link);
        assertEquals("product", tee.getType());
        assertEquals(1, tee.getId());
    }

    @Test
    public void associatedProductStockFlag() throws Exception {
        // is_in_stock false binds to false and 1 binds to true, so both boolean and numeric flags
        // are read.
        ObjectMapper json = new ObjectMapper();
        assertFalse(json.readValue("{\"is_in_stock\":false}", AssociatedProduct.class).isInStock());
        assertTrue(json.readValue("{\"is_in_stock\":1}", AssociatedProduct.class).isInStock());
    }
}
