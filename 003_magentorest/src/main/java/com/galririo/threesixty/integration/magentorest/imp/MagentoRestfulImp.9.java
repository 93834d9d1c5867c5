package com.galririo.threesixty.integration.magentorest.imp;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galririo.threesixty.integration.magentorest.CartResponse;
import com.galririo.threesixty.integration.magentorest.GetCustomerResponse;
import com.galririo.threesixty.integration.magentorest.MagentoRestful;
import com.galririo.threesixty.integration.magentorest.PositionIndexNotFoundException;
import com.galririo.threesixty.integration.magentorest.RestException;
import com.galririo.threesixty.integration.magentorest.SearchTermsResponse;
import com.galririo.threesixty.integration.magentorest.SessionData;
import com.galririo.threesixty.integration.magentorest.model.Cart;
import com.galririo.threesixty.integration.magentorest.model.CustomerGroup;
import com.galririo.threesixty.integration.magentorest.model.CustomerProfile;
import com.galririo.threesixty.integration.magentorest.model.account.AccountOrder;
import com.galririo.threesixty.integration.magentorest.model.account.AccountOrderResponse;
import com.galririo.threesixty.integration.magentorest.model.cart.ProductRequest;
import com.galririo.threesixty.integration.magentorest.model.catalog.GetProductDetailsRepsonse;
import com.galririo.threesixty.integration.magentorest.model.catalog.GetProductDetailsRequest;
import com.galririo.threesixty.integration.magentorest.model.catalog.GetProductListingResponse;
import com.galririo.threesixty.integration.magentorest.model.catalog.SearchProductBarcodeListingRequest;
import com.galririo360.common.components.GalriRioHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.ResponseErrorHandler;

/**
 * Magento REST client. Each public call starts from MagentoRestfulHelper.getBaseParams(session),
 * adds its own form parameters, calls callServerApi and reads the JSON body with Jackson. It then
 * stores the response token back on the session, so the next call sends the newest token. JSON
 * read failures are rethrown as RestException.
 */
public class MagentoRestfulImp implements MagentoRestConstants, MagentoRestErrorCodes, ResponseErrorHandler,
        MagentoRestful {

    @Override
    public GetProductListingResponse searchProductBarcodeListV2(SearchProductBarcodeListingRequest searchProductBarcodeListingRequest)
            throws RestException {

        SessionData session = searchProductBarcodeListingRequest.getSession();

        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("visibility", "4");
        reqParams.add("type_id", "configurable,simple,bundle,grouped");

        // With a code, the value is sent as a code/value pair. Without one, the value becomes the
        // free-text query "q".
        if (!GalriRioHelper.isNullOrEmpty(searchProductBarcodeListingRequest.getCode())) {
            reqParams.add("code", searchProductBarcodeListingRequest.getCode());
            reqParams.add("value", searchProductBarcodeListingRequest.getValue());
        } else {
            reqParams.add("q", searchProductBarcodeListingRequest.getValue());
        }

        reqParams.add("limit", String.valueOf(searchProductBarcodeListingRequest.getPageSize()));
        reqParams.add("p", String.valueOf(searchProductBarcodeListingRequest.getPageNumber()));
        // The store id comes from the request here. getSearchTerms takes it from the session
        // instead.
        reqParams.add("store_id", String.valueOf(searchProductBarcodeListingRequest.getStoreId()));

        String sortBy = searchProductBarcodeListingRequest.getSortBy();
        boolean skipSortBy = false;

        // "none" suppresses ordering outright. "position" is dropped only for sites already
        // recorded after a PositionIndexNotFoundException. Any other value is passed through as
        // the order key.
        if ("none".equals(sortBy)) {
            skipSortBy = true;
        } else if ("position".equals(sortBy)
                && isSortByPositionErrorSite(session.getBaseUrl())) {
            skipSortBy = true;
        }

        // A null sortBy sends neither order nor dir, the same as "none".
        if (!skipSortBy && sortBy != null) {
            reqParams.add("order", sortBy);
            if (searchProductBarcodeListingRequest.isSortAsc()) {
                reqParams.add("dir", "asc");
            } else {
                reqParams.add("dir", "desc");
            }
        }
        // Filters are added after the fixed parameters. A filter key that repeats an earlier key,
        // such as "limit", adds a second value rather than replacing the first. Hashtable cannot
        // hold null keys or values, so each entry carries a value.
        Hashtable<String, String> filters = searchProductBarcodeListingRequest.getFilters();
        if (filters != null) {
            Enumeration<String> filterkeys = filters.keys();
            while (filterkeys.hasMoreElements()) {
                String key = (String) filterkeys.nextElement();
                reqParams.add(key, filters.get(key));
            }
        }
        ResponseEntity<String> response = null;
        try {
            response = callServerApi(session, "/japi/rest_product/search", HttpMethod.GET, reqParams, true);
        } catch (PositionIndexNotFoundException ex) {
            // The base URL is recorded before the exception is rethrown. This call still fails,
            // but later searches on the same site skip "position" ordering because
            // isSortByPositionErrorSite is consulted first.
            addSortByPositionErrorSite(session.getBaseUrl());
            throw ex;
        }
        ObjectMapper objMaper = new ObjectMapper();

        try {
            String body = (String) response.getBody();
            GetProductListingResponse productResponse = objMaper.readValue(body, GetProductListingResponse.class);
            // When the server reports a current page past the last page, the product list is
            // emptied. Paging beyond the end then yields no products rather than whatever the
            // server returned for that page.
            if (null != productResponse.getToolbar_info()
                    && productResponse.getToolbar_info().getCurrent_page_num() > productResponse.getToolbar_info()
                    .getLast_page_num()) {
                productResponse.setProducts(new ArrayList<>());
            }
            session.setToken(productResponse.getToken());
            return productResponse;
        } catch (JsonParseException ex) {
            RestException error = new RestException(ex);
            throw error;
        } catch (JsonMappingException ex) {
            RestException error = new RestException(ex);
            throw error;
        } catch (IOException ex) {
            RestException error = new RestException(ex);
            throw error;
        }
    }

    @Override
    public Cart updateCartSimpleProductV2(SessionData session, int quoteId, ProductRequest productRequest)
            throws RestException {

        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);

        reqParams.add("version", productRequest.getAppVersion());
        reqParams.add("id", String.valueOf(productRequest.getCartItemId()));
        reqParams.add("quote_id", String.valueOf(quoteId));
        reqParams.add("product_id", String.valueOf(productRequest.getProductId()));
        reqParams.add("qty", String.valueOf(productRequest.getQuantity()));

        Map<String, String[]> options = productRequest.getOptions();

        if (options != null) {
            Set<String> names = options.keySet();
            for (String name : names) {
                String[] values = options.get(name);
                // One value uses the scalar form options[name]. Several values repeat the array
                // form options[name][]. For example {"12": ["3","4"]} sends options[12][]=3 and
                // options[12][]=4. An empty array adds nothing.
                if (values.length == 1) {
                    reqParams.add("options" + "[" + name + "]", values[0]);
                } else if (values.length > 1) {
                    for (String value : values) {
                        reqParams.add(
                                "options" + "[" + name + "][]", value);
                    }
                }
            }
        }

        // The update uses PUT on updateCartItem and identifies the line by "id" plus the explicit
        // quote id. The add uses POST on updateCart.
        CartResponse cartResponse = processRestRequest(session, "/japi/rest_cart/updateCartItem/?", HttpMethod.PUT, reqParams,
                CartResponse.class);

        session.setToken(cartResponse.getToken());
        return cartResponse.getCart();
    }

    /**
     * Shared call-and-parse step for the cart calls. It does not touch the session token; each
     * caller sets it from the returned object.
     */
    private <T> T processRestRequest(SessionData session, String endPoint, HttpMethod method,
            MultiValueMap<String, String> reqParams, Class<T> classType) throws RestException {

        ResponseEntity<String> response = callServerApi(session, endPoint, method, reqParams, true);
        ObjectMapper objMaper = new ObjectMapper();
        try {
            T responseObj = objMaper.readValue(response.getBody(), classType);
            return responseObj;
        } catch (JsonParseException ex) {
            RestException error = new RestException(ex);
            throw error;
        } catch (JsonMappingException ex) {
            RestException error = new RestException(ex);
            throw error;
        } catch (IOException ex) {
            RestException error = new RestException(ex);
            throw error;
        }

    }

    @Override
    public Cart addCartSimpleProductV2(SessionData session, ProductRequest productRequest) throws RestException {

        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("version", productRequest.getAppVersion());
        int quoteId = productRequest.getQuoteId();
        // A quote id of zero or below is not sent at all, so no quote_id parameter reaches the
        // server.
        if (quoteId > 0)
            reqParams.add("quote_id", String.valueOf(quoteId));
        reqParams.add("product_id", String.valueOf(productRequest.getProductId()));
        reqParams.add("qty", String.valueOf(productRequest.getQuantity()));
        reqParams.add("compact", productRequest.getCompact());

        Map<String, String[]> options = productRequest.getOptions();
        if (options != null) {
            Set<String> names = options.keySet();
            for (String name : names) {
                String[] values = options.get(name);
                if (values.length == 1) {
                    reqParams.add("options" + "[" + name + "]", values[0]);
                } else if (values.length > 1) {
                    for (String value : values) {
                        reqParams.add(
                                "options" + "[" + name + "][]", value);
                    }
                }
            }
        }

        // Related products are appended only when adding, after all option parameters. The update
        // calls never send them.
        appendRelatedProducts(productRequest, reqParams);

        CartResponse responseObj = processRestRequest(session, "/japi/rest_cart/updateCart/?", HttpMethod.POST, reqParams,
                CartResponse.class);
        session.setToken(responseObj.getToken());
        return responseObj.getCart();
    }

    @Override
    public Cart updateCartBundleProductV2(SessionData session, int quoteId, ProductRequest productRequest)
            throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("version", productRequest.getAppVersion());
        reqParams.add("id", String.valueOf(productRequest.getCartItemId()));
        reqParams.add("quote_id", String.valueOf(quoteId));
        reqParams.add("product_id", String.valueOf(productRequest.getProductId()));
        reqParams.add("qty", String.valueOf(productRequest.getQuantity()));

        Map<String, String[]> optionTable = productRequest.getBundleOptions();
        if (optionTable != null) {
            Set<String> keys = optionTable.keySet();
            for (String key : keys) {
                String[] values = optionTable.get(key);
                // The branch order is reversed from the options loop, but the mapping is the same.
                // Several values become bundle_option[key][] entries, one value becomes
                // bundle_option[key], and an empty array is skipped.
                if (values.length > 1) { // multi select, checkbox
                    for (String value : values) {
                        reqParams.add("bundle_option" + "[" + key +
                                "][]", value);
                    }
                } else if (values.length == 1) {
                    String value = values[0];
                    reqParams.add("bundle_option" + "[" + key + "]",
                            value);
                }
            }
        }
        Map<String, Map<String, String>> bundleSuperAttribute = productRequest.getBundleSuperAttribute();
        if (bundleSuperAttribute != null) {
            for (Map.Entry<String, Map<String, String>> superAttr : bundleSuperAttribute.entrySet()) {
                for (Map.Entry<String, String> attribute : superAttr.getValue().entrySet()) {
                    // The nested map flattens to two bracket levels. For example {"5": {"92":
                    // "18"}} sends bundle_super_attribute[5][92]=18.
                    reqParams.add("bundle_super_attribute" + "[" + superAttr.getKey() + "][" + attribute
                            .getKey() + "]", attribute.getValue());
                }
            }
        }
        Map<String, String> selectionConfigurableOption = productRequest.getSelectionConfigurableOption();
        if (selectionConfigurableOption != null) {
            for (Map.Entry<String, String> configurableOption : selectionConfigurableOption.entrySet()) {
                // One entry per key, sent as selection_configurable_option[key]=value.
                reqParams.add("selection_configurable_option" + "[" + configurableOption.getKey() + "]",
                        configurableOption.getValue());
            }
        }
        Map<String, String[]> quantityTable = productRequest.getBundleQty();
        if (quantityTable != null) {
            for (String key : quantityTable.keySet()) {
                String[] values = quantityTable.get(key);
                if (values.length > 1) {
                    for (String value : values) {
                        // A quantity written as "option:qty" sends only the part after the first
                        // colon. For example "12:3" sends 3, and "12:3:9" also sends 3. A value
                        // without a colon is sent unchanged.
                        if (value.contains(":")) {
                            reqParams.add("bundle_option_qty" + "[" + key + "][]",
                                    value.split(":")[1]);
                        } else {
                            reqParams.add("bundle_option_qty" + "[" + key + "][]",
                                    value);
                        }
                    }
                } else if (values.length == 1) {
                    // A single quantity uses the scalar key bundle_option_qty[key]. Several
                    // quantities use the array key bundle_option_qty[key][], one entry each. An
                    // empty array sends nothing for that key.
                    String value = values[0];
                    if (value.contains(":")) {
                        reqParams.add("bundle_option_qty" + "[" + key + "]",
                                value.split(":")[1]);
                    } else {
                        reqParams.add("bundle_option_qty" + "[" + key + "]",
                                value);
                    }
                }
            }
        }
        Map<String, String[]> options = productRequest.getOptions();

        if (options != null) {
            Set<String> names = options.keySet();
            for (String name : names) {
                String[] values = options.get(name);
                if (values.length == 1) {
                    reqParams.add("options" + "[" + name + "]", values[0]);
                } else if (values.length > 1) {
                    for (String value : values) {
                        reqParams.add(
                                "options" + "[" + name + "][]", value);
                    }
                }
            }
        }
        CartResponse responseObj = processRestRequest(session, "/japi/rest_cart/updateCartItem/?", HttpMethod.PUT, reqParams,
                CartResponse.class);
        session.setToken(responseObj.getToken());

        return responseObj.getCart();
    }

    @Override
    public Cart addCartBundleProductV2(SessionData session, ProductRequest productRequest) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("version", productRequest.getAppVersion());
        int quoteId = productRequest.getQuoteId();
        // As in the simple-product add, quote_id is sent only when positive.
        if (quoteId > 0)
            reqParams.add("quote_id", String.valueOf(quoteId));
        reqParams.add("product_id", String.valueOf(productRequest.getProductId()));
        reqParams.add("qty", String.valueOf(productRequest.getQuantity()));

        Map<String, String[]> optionTable = productRequest.getBundleOptions();
        if (optionTable != null) {
            Set<String> keys = optionTable.keySet();
            for (String key : keys) {
                String[] values = optionTable.get(key);
                if (values.length > 1) { // multi select, checkbox
                    for (String value : values) {
                        reqParams.add("bundle_option" + "[" + key + "][]", value);
                    }
                } else if (values.length == 1) {
                    String value = values[0];
                    reqParams.add("bundle_option" + "[" + key + "]", value);
                }
            }
        }
        Map<String, Map<String, String>> bundleSuperAttribute = productRequest.getBundleSuperAttribute();
        if (bundleSuperAttribute != null) {
            for (Map.Entry<String, Map<String, String>> superAttr : bundleSuperAttribute.entrySet()) {
                for (Map.Entry<String, String> attribute : superAttr.getValue().entrySet()) {
                    reqParams.add("bundle_super_attribute" + "[" + superAttr.getKey() + "][" + attribute
                            .getKey() + "]", attribute.getValue());
                }
            }
        }
        Map<String, String> selectionConfigurableOption = productRequest.getSelectionConfigurableOption();
        if (selectionConfigurableOption != null) {
            for (Map.Entry<String, String> configurableOption : selectionConfigurableOption.entrySet()) {
                reqParams.add("selection_configurable_option" + "[" + configurableOption.getKey() + "]",
                        configurableOption.getValue());
            }
        }
        Map<String, String[]> quantityTable = productRequest.getBundleQty();
        if (quantityTable != null) {
            for (String key : quantityTable.keySet()) {
                String[] values = quantityTable.get(key);
                if (values.length > 1) {
                    for (String value : values) {
                        if (value.contains(":")) {
                            reqParams.add("bundle_option_qty" + "[" + key + "][]",
                                    value.split(":")[1]);
                        } else {
                            reqParams.add("bundle_option_qty" + "[" + key + "][]",
                                    value);
                        }
                    }
                } else if (values.length == 1) {
                    String value = values[0];
                    if (value.contains(":")) {
                        reqParams.add("bundle_option_qty" + "[" + key + "]",
                                value.split(":")[1]);
                    } else {
                        reqParams.add("bundle_option_qty" + "[" + key + "]",
                                value);
                    }
                }
            }
        }
        Map<String, String[]> options = productRequest.getOptions();
        if (options != null) {
            Set<String> names = options.keySet();
            for (String name : names) {
                String[] values = options.get(name);
                if (values.length == 1) {
                    reqParams.add("options" + "[" + name + "]", values[0]);
                } else if (values.length > 1) {
                    for (String value : values) {
                        reqParams.add(
                                "options" + "[" + name + "][]", value);
                    }
                }
            }
        }
        // Related products go after the bundle and custom options, matching the simple-product
        // add.
        appendRelatedProducts(productRequest, reqParams);

        CartResponse responseObj = processRestRequest(session, "/japi/rest_cart/updateCart/?", HttpMethod.POST, reqParams,
                CartResponse.class);
        session.setToken(responseObj.getToken());
        return responseObj.getCart();
    }

    @Override
    public List<CustomerGroup> getListCustomerGroups(SessionData session) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        // The session id is sent as "SID" alongside the base parameters.
        reqParams.add("SID", session.getSession_id());

        ResponseEntity<String> response = callServerApi(session, "/japi/rest_customer/groups", HttpMethod.GET,
                reqParams, true);
        ObjectMapper objMaper = new ObjectMapper();
        try {
            GetCustomerResponse responseObj = objMaper.readValue(response.getBody(), GetCustomerResponse.class);
            session.setToken(responseObj.getToken());
            return responseObj.getGroups();
        } catch (JsonParseException ex) {
            RestException error = new RestException(ex);
            throw error;
        } catch (JsonMappingException ex) {
            RestException error = new RestException(ex);
            throw error;
        } catch (IOException ex) {
            RestException error = new RestException(ex);
            throw error;
        }
    }

    @Override
    public List<CustomerProfile> getListCustomerProfiles(SessionData session, int groupId) throws RestException {
        // Pages are numbered from 1.
        int pageNum = 1;
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("SID", session.getSession_id());
        reqParams.add("group_id", String.valueOf(groupId));
        reqParams.add("p", String.valueOf(pageNum));

        List<CustomerProfile> listCus = new ArrayList<CustomerProfile>();
        int totalPage = 1;
        try {
            // totalPage starts at 1, so page 1 is always fetched. It is then replaced by
            // page_total from each response. A page_total of 0 or 1 ends the loop after the first
            // page. The session token is overwritten per page, so the last page's token wins.
            while (pageNum <= totalPage) {
                // MultiValueMap.add appends, so the old page number is removed first. Otherwise
                // the second request would carry two "p" values, e.g. p=1 and p=2.
                reqParams.remove("p");
                reqParams.add("p", String.valueOf(pageNum));

                ResponseEntity<String> response = callServerApi(session, "/japi/rest_customer/group",
                        HttpMethod.GET, reqParams, true);
                ObjectMapper objMaper = new ObjectMapper();
                GetCustomerResponse responseObj = objMaper.readValue(response.getBody(), GetCustomerResponse.class);
                session.setToken(responseObj.getToken());
                listCus.addAll(responseObj.getCustomers());
                totalPage = responseObj.getPage_total();
                pageNum++;
            }
            return listCus;
        } catch (JsonParseException ex) {
            RestException error = new RestException(ex);
            throw error;
        } catch (JsonMappingException ex) {
            RestException error = new RestException(ex);
            throw error;
        } catch (IOException ex) {
            RestException error = new RestException(ex);
            throw error;
        }
    }

    @Override
    public CartResponse updateItemQtyInCart(SessionData session, ProductRequest productRequest) throws RestException {

        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);

        reqParams.add("version", productRequest.getAppVersion());

        int itemId = productRequest.getCartItemId();
        String qty = String.valueOf(productRequest.getQuantity());

        // Builds the key "cart[itemId][qty]"; item 57 with quantity 2 sends cart[57][qty]=2.
        // Unlike the add and update calls, the whole CartResponse is returned, not just its cart.
        String parameters = String.format("%s[%d][%s]", "cart", itemId, "qty");
        reqParams.add(parameters, qty);
        reqParams.add("compact", productRequest.getCompact());
        CartResponse responseObj = processRestRequest(session, "/japi/rest_cart/updateCart/?", HttpMethod.PUT, reqParams,
                CartResponse.class);
        session.setToken(responseObj.getToken());
        return responseObj;
    }

    @Override
    public List<String> getSearchTerms(SessionData session, String query) throws RestException {

        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);

        reqParams.add("SID", session.getSession_id());
        reqParams.add("store_id", Integer.toString(session.getStoreId()));

        // A null or empty query omits "q" entirely rather than sending an empty one.
        if (query != null && !query.isEmpty()) {
            reqParams.add("q", query);
        }

        ResponseEntity<String> response = callServerApi(session, "/japi/rest_catalog/searchTerms", HttpMethod.GET, reqParams,
                true);
        ObjectMapper objMaper = new ObjectMapper();
        try {
            SearchTermsResponse responseObj = objMaper.readValue(response.getBody(), SearchTermsResponse.class);

            session.setToken(responseObj.getToken());
            return responseObj.getResult();
        } catch (JsonParseException ex) {
            RestException error = new RestException(ex);
            throw error;
        } catch (JsonMappingException ex) {
            RestException error = new RestException(ex);
            throw error;
        } catch (IOException ex) {
            RestException error = new RestException(ex);
            throw error;
        }
    }

    @Override
    public GetProductDetailsRepsonse getProductDetailViaUrl(
            GetProductDetailsRequest getProductDetailsRequest) throws RestException {

        SessionData session = getProductDetailsRequest.getSession();
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);

        reqParams.add("url", getProductDetailsRequest.getUrl());

        ResponseEntity<String> response = null;
        try {
            response = callServerApi(session, "/japi/rest_product/getProductId", HttpMethod.GET, reqParams, true);
        } catch (PositionIndexNotFoundException ex) {
            addSortByPositionErrorSite(session.getBaseUrl());
            throw ex;
        }
        ObjectMapper objMaper = new ObjectMapper();
        try {
            String body = (String) response.getBody();
            GetProductDetailsRepsonse productResponse = objMaper
                    .readValue(body, GetProductDetailsRepsonse.class);

            session.setToken(productResponse.getToken());
            return productResponse;
        } catch (Exception ex) {
            RestException error = new RestException(ex);
            throw error;
        }
    }

    @Override
    public List<AccountOrder> getOrderListV2(SessionData session, int pageNumber, int pageSize)
            throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);

        // Only the requested page is fetched; there is no loop over further pages as in
        // getListCustomerProfiles.
        reqParams.add("limit", String.valueOf(pageSize));
        reqParams.add("p", String.valueOf(pageNumber));

        ResponseEntity<String> response = callServerApi(session, "/japi/rest_customer/orders", HttpMethod.GET, reqParams, true);
        ObjectMapper objMaper = new ObjectMapper();
        try {
            String body = (String) response.getBody();
            AccountOrderResponse accountOrderResponse = objMaper
                    .readValue(body, AccountOrderResponse.class);

            session.setToken(accountOrderResponse.getToken());
            return accountOrderResponse.getOrders();
        } catch (JsonParseException ex) {
            RestException error = new RestException(ex);
            throw error;
        } catch (JsonMappingException ex) {
            RestException error = new RestException(ex);
            throw error;
        } catch (IOException ex) {
            RestException error = new RestException(ex);
            throw error;
        }
    }

}
