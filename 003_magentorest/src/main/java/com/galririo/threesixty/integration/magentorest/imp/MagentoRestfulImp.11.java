package com.galririo.threesixty.integration.magentorest.imp;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galririo.threesixty.common.utils.JmHttpHelper;
import com.galririo.threesixty.common.utils.NetLogConfig;
import com.galririo.threesixty.common.utils.NetResponse;
import com.galririo.threesixty.integration.magentorest.BaseRequest;
import com.galririo.threesixty.integration.magentorest.GetCategoryTreeV2Response;
import com.galririo.threesixty.integration.magentorest.GetCustomerResponse;
import com.galririo.threesixty.integration.magentorest.GetRedirectUrlResponse;
import com.galririo.threesixty.integration.magentorest.GetVendorsResponse;
import com.galririo.threesixty.integration.magentorest.MagentoRestful;
import com.galririo.threesixty.integration.magentorest.PositionIndexNotFoundException;
import com.galririo.threesixty.integration.magentorest.RestException;
import com.galririo.threesixty.integration.magentorest.SessionData;
import com.galririo.threesixty.integration.magentorest.model.MagentoCategory;
import com.galririo.threesixty.integration.magentorest.model.MagentoSocialLoginInfos;
import com.galririo.threesixty.integration.magentorest.model.WishItem;
import com.galririo.threesixty.integration.magentorest.model.catalog.GetProductListingV3Request;
import com.galririo.threesixty.integration.magentorest.model.catalog.GetProductListingV3Response;
import com.galririo.threesixty.integration.magentorest.model.catalog.MagentoUniversalLinkRequest;
import com.galririo.threesixty.integration.magentorest.model.catalog.MagentoUniversalLinkResponse;
import com.galririo.threesixty.integration.magentorest.model.catalog.ProductFull;
import com.galririo.threesixty.mobileapi.domain.magentosettings.MagentoPwaSettings;
import com.galririo.threesixty.mobileapi.domain.social.NativeSocialLoginRequest;
import com.galririo.threesixty.mobileapi.ecomm.domain.product.ProductPrice;
import com.galririo.threesixty.mobileapi.ecomm.domain.product.ProductsPriceResponse;
import com.galririo.threesixty.mobileapi.exception.JmExceptionHelper;
import com.galririo360.server.components.ConversationState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.ResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

/**
 * Magento REST client. Most calls build the session's base parameters, go through callServerApi,
 * parse the JSON body, and copy the returned token back into the session so the next call uses it.
 */
public class MagentoRestfulImp implements MagentoRestConstants, MagentoRestErrorCodes, ResponseErrorHandler, MagentoRestful {
    private static final Logger logger = LoggerFactory.getLogger(MagentoRestfulImp.class);

    /**
     * Shared mapper used by the social-login, vendor and wishlist calls. Other methods create
     * their own mapper per call.
     */
    private static ObjectMapper jsonParser = new ObjectMapper();

    @Autowired
    JmExceptionHelper jmExceptionHelper;

    /**
     * Get all Magento store settings to render UI
     *
     * @param session Magento session information
     * @param storeId Id of store view
     * @return Magento settings
     */
    @Override
    public MagentoPwaSettings getMagentoPWASettings(
            SessionData session,
            int storeId
    ) throws RestException {
        String apiPath = "/jpwa/rest/settings";
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        // set replaces any store_id already present, so exactly one store_id is sent.
        reqParams.set("store_id", String.valueOf(storeId));

        ObjectMapper objMaper = new ObjectMapper();
        ResponseEntity<String> response = callServerApi(session, apiPath, HttpMethod.GET, reqParams, true);
        try {
            MagentoPwaSettings responseObj = objMaper.readValue(response.getBody(), MagentoPwaSettings.class);
            return responseObj;
        } catch (IOException e) {
            RestException error = new RestException(e);
            throw error;
        }
    }

    /**
     * Save Magento store settings
     *
     * @param session Magento session information
     * @param request Magento settings to save
     * @return Saved Magento settings
     */
    @Override
    public MagentoPwaSettings saveMagentoPWASettings(
            SessionData session,
            int storeId,
            MagentoPwaSettings request
    ) throws RestException {
        // The store id passed to the helper comes from the session, and the session id is passed
        // along with it.
        MagentoPwaSettings response = MagentoApiRestHelper.init(jmExceptionHelper).withBaseEndpoint(
                getServerUrl(session.getBaseUrl()))
                .saveMagentoPwaSettings(
                        request,
                        session.getSession_id(),
                        String.valueOf(session.getStoreId()));
        return response;
    }


    @Override
    public GetProductListingV3Response getProductListV3(
            SessionData session,
            GetProductListingV3Request request
    ) throws RestException {

        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);

        // Page size and page number go out as "limit" and "p".
        reqParams.add("limit", String.valueOf(request.getPageSize()));
        reqParams.add("p", String.valueOf(request.getPageNumber()));
        reqParams.add("store_id", String.valueOf(request.getStoreId()));

        // Product ids are joined with commas, so [12, 7, 30] becomes "12,7,30". The parameter is
        // omitted when the list is null or empty.
        if (request.getProductIds() != null && !request.getProductIds().isEmpty()) {
            StringJoiner joiner = new StringJoiner(",");
            for (Integer item : request.getProductIds()) {
                joiner.add(item.toString());
            }
            reqParams.add("product_ids", joiner.toString());
        }

        ResponseEntity<String> response = null;
        ObjectMapper objMaper = new ObjectMapper();

        try {
            response = callServerApi(session, "/japi/rest_product/listV3", HttpMethod.GET, reqParams, true);

            String body = response.getBody();

            GetProductListingV3Response productResponse = objMaper.readValue(body, GetProductListingV3Response.class);

            // The returned token replaces the session token for the next call.
            session.setToken(productResponse.getToken());
            return productResponse;
        } catch (Exception ex) {
            RestException error = new RestException(ex);
            throw error;
        }
    }

    @Override
    public List<MagentoCategory> getCategoryTreesV2(
            SessionData session, int storeId,
            int level
    ) throws Exception {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);

        // level is sent as the maximum tree depth.
        reqParams.add("max_tree_depth", String.valueOf(level));
        reqParams.add("store_id", String.valueOf(storeId));

        //GET CATEGORY TREE
        ResponseEntity<String> response = callServerApi(session,
                "/japi/rest_catalog/getCategoryTree",
                HttpMethod.GET, reqParams, true);

        ObjectMapper objMaper = new ObjectMapper();
        try {
            GetCategoryTreeV2Response responseObj = objMaper.readValue(
                    response.getBody(),
                    GetCategoryTreeV2Response.class);
            session.setToken(responseObj.getToken());

            return responseObj.getCategories();
        } catch (Exception ex) {
            // Exceptions are rethrown unchanged, so callers see the raw parse or call exception.
            throw ex;
        }
    }

    /**
     * Get Magento redirect url for the target url
     *
     * @param baseUrl Magento base url
     * @param targetUrl Target url
     * @return GetRedirectUrlResponse
     * @throws RestException
     */
    @Override
    public GetRedirectUrlResponse getRedirectUrl(String baseUrl, String targetUrl)
            throws RestException {
        RestTemplate restTemplate = getRestTemplate();
        HttpHeaders headers = defaultHttpHeaders();
        // The Authorization header is the Magento token of the current conversation, so this needs
        // a current ConversationState on the calling thread. It does not use the session token.
        String refreshToken = ConversationState.getCurrent().getMagentoToken();
        headers.add("Authorization", refreshToken);
        MultiValueMap<String, Object> reqParams = new LinkedMultiValueMap();
        reqParams.add("url", targetUrl);

        StringBuilder url = new StringBuilder();
        url.append(getServerUrl(baseUrl));
        url.append("/japi/rest_mage/getRedirectUrl");

        // The trailing slash is appended only when the base URL starts with https. http URLs are
        // posted without it.
        if (baseUrl.toLowerCase().startsWith("https")) {
            if (url.charAt(url.length() - 1) != '/') {
                url.append('/');
            }
        }

        HttpEntity<MultiValueMap<String, Object>> payload = new HttpEntity(reqParams, headers);
        String payloadString = null;
        ObjectMapper objMapper = new ObjectMapper();
        // The request is serialized only for the debug log. Any failure is ignored, leaving the
        // logged payload null.
        try {
            payloadString = objMapper.writeValueAsString(payload);
        } catch (Exception e){}

        NetResponse netResponse = new NetResponse();
        netResponse.setRequestUrl(url.toString());
        netResponse.setRequestMethod(String.valueOf(HttpMethod.POST));
        netResponse.setRequestPayload(payloadString);
        netResponse.setRequestHeaders(JmHttpHelper.convertToHashMap(headers));

        // The execute time covers only the exchange call, not serialization or parsing.
        long startPoint = System.currentTimeMillis();
        ResponseEntity<String> response = restTemplate.exchange(url.toString(),
                HttpMethod.POST, payload, String.class);
        // Response code -1 and null body/headers are logged when no response object is returned.
        netResponse.setResponseCode(response != null ? response.getStatusCode().value() : -1);
        netResponse.setResponseBody(response != null ? response.getBody() : null);
        netResponse.setResponseReaders(JmHttpHelper.convertToHashMap(response != null ? response.getHeaders() : null));
        netResponse.setExecuteTime(System.currentTimeMillis() - startPoint);
        logger.debug(netResponse.generateLogFrom(NetLogConfig.fullProfile()));

        String methodAndUrl = String.format("POST %s", url);
        // Error checking runs only on a non-null response. The request and response have already
        // been logged by this point.
        if (null != response) {
            checkForError(methodAndUrl, response);
        }

        ObjectMapper objMaper = new ObjectMapper();
        try {
            GetRedirectUrlResponse redirectUrlResponse = objMaper.readValue(
                    response.getBody(),
                    GetRedirectUrlResponse.class
            );

            return redirectUrlResponse;
        } catch (Exception ex) {
            logger.error(methodAndUrl, ex);
            throw new RestException(ex);
        }
    }

    /**
     * Parse a universal link through Magento
     *
     * @return MagentoUniversalLinkResponse
     */
    @Override
    public MagentoUniversalLinkResponse getUniversalLink(MagentoUniversalLinkRequest req) throws RestException {
        SessionData session = req.getSession();
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);

        reqParams.add("url", req.getUrl());

        ResponseEntity<String> response;
        try {
            response = callServerApi(session, "/japi/rest_mage/parseUrl", HttpMethod.GET, reqParams, true);
        } catch (PositionIndexNotFoundException ex) {
            // The site is recorded through addSortByPositionErrorSite before the exception is
            // rethrown unchanged, so callers still see PositionIndexNotFoundException.
            addSortByPositionErrorSite(session.getBaseUrl());
            throw ex;
        }

        ObjectMapper objMaper = new ObjectMapper();
        try {
            String body = response.getBody();

            MagentoUniversalLinkResponse res = objMaper.readValue(body, MagentoUniversalLinkResponse.class);

            session.setToken(res.getToken());
            return res;
        } catch (Exception ex) {
            throw new RestException(ex);
        }
    }

    @Override
    public List<MagentoCategory> getCategoryTreesV2WithNoThumbNail(
            SessionData session, int storeId,
            int level
    ) throws RestException, IOException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);

        reqParams.add("max_tree_depth", String.valueOf(level));
        // Same endpoint as getCategoryTreesV2, with "no_thumbnail" set to 1 to ask for the tree
        // without thumbnails.
        reqParams.add("no_thumbnail", "1");
        reqParams.add("store_id", String.valueOf(storeId));

        //GET CATEGORY TREE
        ResponseEntity<String> response = callServerApi(session,
                "/japi/rest_catalog/getCategoryTree",
                HttpMethod.GET, reqParams, true);

        ObjectMapper objMaper = new ObjectMapper();

        // Parse errors propagate as IOException, not RestException.
        GetCategoryTreeV2Response responseObj = objMaper.readValue(
                response.getBody(),
                GetCategoryTreeV2Response.class);

        session.setToken(responseObj.getToken());

        return responseObj.getCategories();
    }


    @Override
    public MagentoSocialLoginInfos getMagentoSocialLoginInfo(String baseUrl, BaseRequest request) throws RestException, IOException {

        SessionData session = request.getSession();

        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);

        ResponseEntity<String> response = callServerApi(session, "/japi/rest_mage/socialLogin", HttpMethod.GET, reqParams, true);
        String body = response.getBody();

        // The baseUrl argument is not used. The server address comes from the request's session.
        MagentoSocialLoginInfos res = jsonParser.readValue(body, MagentoSocialLoginInfos.class);

        session.setToken(res.getToken());
        return res;

    }

    @Override
    @Autowired
    public GetCustomerResponse loginSocialNative(
            SessionData session,
            NativeSocialLoginRequest request
    ) throws RestException {
        // This map starts empty, so none of the session's base parameters are sent. Only the
        // social-login fields go to the server.
        MultiValueMap<String, String> reqParams = new LinkedMultiValueMap<>();

        reqParams.add("service", request.getService());
        reqParams.add("access_token", request.getAccessToken());
        reqParams.add("familyName", request.getFamilyName());
        reqParams.add("givenName", request.getGivenName());
        reqParams.add("middleName", request.getMiddleName());
        reqParams.add("namePrefix", request.getNamePrefix());
        reqParams.add("nameSuffix", request.getNameSuffix());
        reqParams.add("nickname", request.getNickname());

        ResponseEntity<String> response = callServerApi(session,
                "/japi/rest_customer/socialLogin",
                HttpMethod.POST,
                reqParams,
                true);

        ObjectMapper objMapper = new ObjectMapper();
        try {
            return objMapper.readValue(response.getBody(), GetCustomerResponse.class);
        } catch (JsonParseException | JsonMappingException e) {
            throw new RestException(e);
        } catch (IOException ex) {
            throw new RestException(ex);
        }
    }

    @Override
    public GetVendorsResponse getVendorInformation(SessionData session) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        ResponseEntity<String> response = callServerApi(session, "/japi/rest_vendor/get", HttpMethod.GET, reqParams, true);

        try {
            return jsonParser.readValue(response.getBody(), GetVendorsResponse.class);
        } catch (IOException e) {
            throw new RestException(e);
        }
    }

    @Override
    public WishItem addWishGroupedProductForSubdued(SessionData session,
                                                    int productId,
                                                    double qty,
                                                    Hashtable<Integer, Float> subProducts,
                                                    String compact)
            throws RestException, IOException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);

        reqParams.add("product", String.valueOf(productId));
        // qty is formatted as a double, so 2 is sent as "2.0".
        reqParams.add("qty", String.valueOf(qty));
        reqParams.add("compact", compact);
        if (subProducts != null) {
            for (Iterator<Map.Entry<Integer, Float>> it = subProducts.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<Integer, Float> pair = it.next();
                // Each child product is sent as super_group[id]=quantity. For example, entry 15
                // with 2.0 becomes super_group[15]=2.0.
                reqParams.add("super_group[" + pair.getKey() + "]", pair.getValue().toString());
                // Each entry is removed as it is sent, so the caller's subProducts table is always
                // empty after this call. Callers must not reuse it.
                it.remove();
            }
        }

        ResponseEntity<String> response = callServerApi(session, "/japi/rest_wishlist/add", HttpMethod.POST, reqParams, true);

        String body = response.getBody();
        // An empty "catalog_display" array is rewritten as an empty object before parsing, so it
        // can bind to an object-typed field. Only the exact spelling with no whitespace around the
        // colon is matched.
        body = body.replace("\"catalog_display\":[]", "\"catalog_display\":{}");
        JsonNode node = jsonParser.readTree(body);
        // The session token is replaced only when the response carries a textual token. Otherwise
        // the old token is kept.
        JsonNode token = node.get("token");
        if (token != null && token.isTextual()) {
            session.setToken(token.textValue());
        }
        // Returns null when the response has no "item" field.
        if (node.has("item")) {
            return jsonParser.convertValue(node.get("item"), WishItem.class);
        }

        return null;
    }

    @Override
    public WishItem addWishBundleProductForSubdued(SessionData session,
                                                   int productId,
                                                   double qty,
                                                   MultiValueMap<String, String> optionTable,
                                                   MultiValueMap<String, String> quantityTable,
                                                   MultiValueMap<String, String> customOptions,
                                                   String compact)
            throws RestException, IOException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);

        reqParams.add("product", String.valueOf(productId));
        reqParams.add("qty", String.valueOf(qty));
        reqParams.add("compact", compact);

        if (optionTable != null) {
            for (Map.Entry<String, List<String>> option : optionTable.entrySet()) {
                if (option.getValue().size() > 1) {
                    // A key with several values is sent under a "[]" suffix so the server reads a
                    // list. For example, key 5 with values 3 and 4 becomes
                    // bundle_option[5][]=3&bundle_option[5][]=4. put replaces any earlier values
                    // for the same key rather than appending.
                    reqParams.put("bundle_option[" + option.getKey() + "][]", option.getValue());
                } else {
                    reqParams.put("bundle_option[" + option.getKey() + "]", option.getValue());
                }
            }
        }

        if (quantityTable != null) {
            for (Map.Entry<String, List<String>> optionQty : quantityTable.entrySet()) {
                if (optionQty.getValue().size() > 1) {
                    reqParams.put("bundle_option_qty[" + optionQty.getKey() + "][]", optionQty.getValue());
                } else {
                    reqParams.put("bundle_option_qty[" + optionQty.getKey() + "]", optionQty.getValue());
                }
            }
        }

        if (customOptions != null) {
            for (Map.Entry<String, List<String>> options : customOptions.entrySet()) {
                if (options.getValue().size() > 1) {
                    // Same convention as bundle options: a multi-valued key becomes
                    // options[key][], a single value becomes options[key].
                    reqParams.put("options[" + options.getKey() + "][]", options.getValue());
                } else {
                    reqParams.put("options[" + options.getKey() + "]", options.getValue());
                }
            }
        }

        ResponseEntity<String> response = callServerApi(session, "/japi/rest_wishlist/add", HttpMethod.POST, reqParams, true);

        String body = response.getBody();
        body = body.replace("\"catalog_display\":[]", "\"catalog_display\":{}");
        JsonNode node = jsonParser.readTree(body);
        JsonNode token = node.get("token");
        if (token != null && token.isTextual()) {
            session.setToken(token.textValue());
        }
        if (node.has("item")) {
            return jsonParser.convertValue(node.get("item"), WishItem.class);
        }

        return null;
    }

    @Override
    public WishItem addWishConfigurableProductForSubdued(SessionData session,
                                                         int productId,
                                                         double qty,
                                                         Hashtable<Integer, Integer> attributes,
                                                         MultiValueMap<String, String> options,
                                                         String compact)
            throws RestException, IOException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);

        reqParams.add("product", String.valueOf(productId));
        reqParams.add("qty", String.valueOf(qty));
        reqParams.add("compact", compact);
        if (attributes != null) {
            for (Iterator<Map.Entry<Integer, Integer>> it = attributes.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<Integer, Integer> pair = it.next();
                // Each attribute is sent as super_attribute[attributeId]=optionId.
                reqParams.add("super_attribute[" + pair.getKey() + "]", pair.getValue().toString());
                // Each entry is removed as it is sent, so the caller's attributes table is always
                // empty after this call.
                it.remove();
            }
        }
        if (options != null) {
            for (Map.Entry<String, List<String>> option : options.entrySet()) {
                if (option.getValue().size() > 1) {
                    reqParams.put("options[" + option.getKey() + "][]", option.getValue());
                } else {
                    reqParams.put("options[" + option.getKey() + "]", option.getValue());
                }
            }
        }

        ResponseEntity<String> response = callServerApi(session, "/japi/rest_wishlist/add", HttpMethod.POST, reqParams, true);

        String body = response.getBody();
        body = body.replace("\"catalog_display\":[]", "\"catalog_display\":{}");
        JsonNode node = jsonParser.readTree(body);
        JsonNode token = node.get("token");
        if (token != null && token.isTextual()) {
            session.setToken(token.textValue());
        }
        if (node.has("item")) {
            return jsonParser.convertValue(node.get("item"), WishItem.class);
        }

        return null;
    }

    @Override
    public WishItem addWishSimpleProductForSubdued(SessionData session,
                                                   int productId,
                                                   double qty,
                                                   MultiValueMap<String, String> options,
                                                   String compact)
            throws RestException, IOException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);

        reqParams.add("product", String.valueOf(productId));
        reqParams.add("qty", String.valueOf(qty));
        reqParams.add("compact", compact);
        if (options != null) {
            for (Map.Entry<String, List<String>> option : options.entrySet()) {
                if (option.getValue().size() > 1) {
                    reqParams.put("options[" + option.getKey() + "][]", option.getValue());
                } else {
                    reqParams.put("options[" + option.getKey() + "]", option.getValue());
                }
            }
        }

        ResponseEntity<String> response = callServerApi(session, "/japi/rest_wishlist/add", HttpMethod.POST, reqParams, true);

        String body = response.getBody();
        body = body.replace("\"catalog_display\":[]", "\"catalog_display\":{}");
        JsonNode node = jsonParser.readTree(body);
        JsonNode token = node.get("token");
        if (token != null && token.isTextual()) {
            session.setToken(token.textValue());
        }
        if (node.has("item")) {
            return jsonParser.convertValue(node.get("item"), WishItem.class);
        }

        return null;
    }

    @Override
    public ProductsPriceResponse getProductPrices(
            SessionData session,
            String productIds
    ) throws RestException {
        ProductsPriceResponse pricesResponse = new ProductsPriceResponse();

        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);

        // A null or empty id string makes no server call and returns an empty product list. The
        // session token is left unchanged.
        if (!StringUtils.isEmpty(productIds)) {
            // productIds is sent as given in one "ids" parameter, with no splitting or validation
            // here.
            reqParams.add("ids", productIds);
            ResponseEntity<String> response = callServerApi(session, "/japi/rest_product/price", HttpMethod.GET,
                    reqParams, true);

            ObjectMapper mapper = new ObjectMapper();
            try {
                // The price endpoint answers in the listing V3 shape, so it is parsed with the
                // listing response type and then reduced to prices.
                GetProductListingV3Response v3Response = mapper.readValue(response.getBody(), GetProductListingV3Response.class);

                session.setToken(v3Response.getToken());

                pricesResponse.setProducts(convertV3Response(v3Response));
                return pricesResponse;
            } catch (IOException e) {
                throw new RestException(e);
            }
        } else {
            pricesResponse.setProducts(new ArrayList<>());
            return pricesResponse;
        }
    }

    /**
     * Maps each listed product to a ProductPrice. A null response yields an empty list.
     */
    private List<ProductPrice> convertV3Response(GetProductListingV3Response v3Response) {
        List<ProductPrice> prices = new ArrayList<>();

        if (v3Response != null) {
            for (ProductFull productFull : v3Response.getProducts()) {
                ProductPrice price = new ProductPrice();

                // The product id is sent back as a string. For example, 42 becomes "42".
                price.setProductId(String.valueOf(productFull.getProduct_id()));
                price.setSku(productFull.getSku());
                price.setFinalPrice(productFull.getFinal_price());
                price.setMinPrice(productFull.getMin_price());
                price.setMaxPrice(productFull.getMax_price());
                price.setMinimalPrice(productFull.getMinimal_price());
                price.setPrice(productFull.getPrice());

                prices.add(price);
            }
        }

        return prices;
    }
}
