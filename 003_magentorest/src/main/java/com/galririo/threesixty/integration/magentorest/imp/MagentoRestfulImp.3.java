package com.galririo.threesixty.integration.magentorest.imp;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galririo.threesixty.integration.magentorest.GetCategoryTreeResponse;
import com.galririo.threesixty.integration.magentorest.GetCmsPagesResponse;
import com.galririo.threesixty.integration.magentorest.GetConfigResponse;
import com.galririo.threesixty.integration.magentorest.GetMagentoInfoResponse;
import com.galririo.threesixty.integration.magentorest.GetProductResponse;
import com.galririo.threesixty.integration.magentorest.GetSocialLoginConfigsResponse;
import com.galririo.threesixty.integration.magentorest.GetStoreResponse;
import com.galririo.threesixty.integration.magentorest.GetVersionResponse;
import com.galririo.threesixty.integration.magentorest.LoginRequiredException;
import com.galririo.threesixty.integration.magentorest.MagentoRestful;
import com.galririo.threesixty.integration.magentorest.NoActiveCategoriesException;
import com.galririo.threesixty.integration.magentorest.PositionIndexNotFoundException;
import com.galririo.threesixty.integration.magentorest.RestException;
import com.galririo.threesixty.integration.magentorest.SessionData;
import com.galririo.threesixty.integration.magentorest.SessionExpiredException;
import com.galririo.threesixty.integration.magentorest.model.Category;
import com.galririo.threesixty.integration.magentorest.model.CmsPage;
import com.galririo.threesixty.integration.magentorest.model.Store;
import com.galririo360.server.components.ConversationState;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.ResponseErrorHandler;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

public class MagentoRestfulImp implements MagentoRestConstants, MagentoRestErrorCodes, ResponseErrorHandler, MagentoRestful {

    private static final Logger logger = LoggerFactory.getLogger(MagentoRestfulImp.class);
    /**
     * A separate named logger, so raw request and response logging can be turned on apart from the
     * class logger.
     */
    private static final Logger restDebugLogger = LoggerFactory.getLogger("magento.rest.raw");
    /**
     * Used only to serialise parameters for debug logging; each API method parses responses with
     * its own ObjectMapper.
     */
    private static ObjectMapper jsonParser = new ObjectMapper();

    /**
     * Builds the URL, headers and entity, sends the request and checks the response. On session
     * expiry or a login requirement it retries once, but only when initExpiredSessionOrRelogin is
     * true.
     */
    private ResponseEntity<String> callServerApi2(SessionData session, String apiPath, HttpMethod httpMethod, MultiValueMap<String, String> reqParams, MultiValueMap<String, String> reqBody, boolean initExpiredSessionOrRelogin, int storeId) throws RestException {

        RestTemplate restTemplate = getRestTemplate();
        HttpHeaders headers = defaultHttpHeaders();

        // The mobile token comes from the current conversation, not from the session. When it is
        // valid, it replaces the SID and store_id query parameters.
        String mobileToken = ConversationState.getCurrent().getMagentoToken();
        if (isValidToken(mobileToken)) {
            headers.add("Authorization", mobileToken);
        }

        StringBuffer url = new StringBuffer();

        url.append(getServerUrl(session.getBaseUrl()));

        url.append(apiPath);

        // Only HTTPS base URLs get a trailing slash, and only when the path does not already end
        // in one. For example, an HTTPS base with "/japi/rest_mage/store" becomes ".../store/",
        // while an HTTP base keeps the path unchanged.
        if (session.getBaseUrl().toLowerCase().startsWith("https") && url.charAt(url.length() - 1) != '/') {
            url.append('/');
        }

        HttpEntity<MultiValueMap<String, String>> payload = null;
        URI requestUri = URI.create(url.toString());
        UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(url.toString());
        // only add session id and store if there is no valid mobile token and the session id is set
        if (!isValidToken(mobileToken) && session.getSession_id() != null && !session.getSession_id().isEmpty()) {
            builder.queryParam("SID", session.getSession_id());
            builder.queryParam("store_id", storeId);
            //Separate session cookie for one specific site
            if (url.indexOf("customer-shop.example") > 0) {
                // The PHPSESSID cookie is added only for URLs containing that host, and only when
                // the SID query parameter is used.
                headers.add(HttpHeaders.COOKIE, "PHPSESSID=" + session.getSession_id() + ";");
            }
        }

        // A given reqBody is sent as the entity body. In that case reqParams is not added to the
        // URL or the body.
        if (reqBody != null) {
            // send the given body as it is
            payload = new HttpEntity<MultiValueMap<String, String>>(reqBody, headers);
        } else {
            // Any method other than GET, DELETE or PUT sends reqParams as the form body. Those
            // three put every parameter in the query string, one pair per value: a key holding [a,
            // b] becomes key=a&key=b. In this branch reqParams must not be null, because entrySet
            // is called on it.
            if (!httpMethod.equals(HttpMethod.GET) && !httpMethod.equals(HttpMethod.DELETE) && !httpMethod.equals(HttpMethod.PUT)) {
                payload = new HttpEntity<MultiValueMap<String, String>>(reqParams, headers);
            } else {
                //for GET, DELETE and PUT requests : construct URI with multiple values foreach param
                for (Map.Entry<String, List<String>> entry : reqParams.entrySet()) {
                    for (Object paramVal : entry.getValue()) {
                        builder.queryParam(entry.getKey(), paramVal);
                    }
                }

                // The entity has no body but still carries the headers, including Authorization
                // and any session cookie.
                payload = new HttpEntity<MultiValueMap<String, String>>(null, headers);
            }
        }


        //encode
        requestUri = builder.build().encode().toUri();

        //call server
        String methodAndUrl = httpMethod.toString() + " ====> " + requestUri.toString();
        restDebugLogger.debug("Start ===>  " + methodAndUrl);
        try {
            // GET parameters already appear in the logged URL, so only other methods log them
            // separately. Logging failures are swallowed so they never stop the request.
            if (!httpMethod.equals(HttpMethod.GET)) {
                restDebugLogger.debug(methodAndUrl + " ====>>>>> Params: " + jsonParser.writeValueAsString(reqParams));
            }
        } catch (Exception ex) {
            //ignore
        }

        ResponseEntity<String> response = null;
        response = restTemplate.exchange(requestUri, httpMethod, payload, String.class);

        try {
            restDebugLogger.debug(methodAndUrl + " ======>>>>  Response: " + response.getBody());

            // A SessionExpiredException or LoginRequiredException from this check is handled
            // below. Any other RestException goes straight to the caller.
            checkForError(methodAndUrl, response);
        } catch (SessionExpiredException sex) {
            // When the flag is false this call is already a retry, so the error is passed on.
            if (!initExpiredSessionOrRelogin) {
                throw sex;
            }
            restDebugLogger.debug(methodAndUrl + " =====> Session expired, re-initialise session");
            //re-initialise the session
            SessionData newSession = initSessionID(getServerUrl(session.getBaseUrl()), session.getApiUser(), session.getApiKey(), session.getStoreId());

            //assign new session id to old session
            //attempt again with new session ID
            session.setSession_id(newSession.getSession_id());
            session.setToken(newSession.getToken());

            // Remove the token before adding the new one. MultiValueMap.add appends, so without
            // the remove the retry would send both the stale and the fresh token. This changes the
            // caller's reqParams map.
            reqParams.remove("token");
            reqParams.add("token", session.getToken());

            // The retry passes false for the re-init flag, so a second expiry is thrown by the
            // branch above instead of starting another re-init.
            response = callServerApi(session, apiPath, httpMethod, reqParams, false);

        } catch (LoginRequiredException ex) {
            if (!initExpiredSessionOrRelogin) {
                throw ex;
            }

            // A re-login needs both a username and a password. Without them the original
            // LoginRequiredException is thrown unchanged.
            if (session.getUsername() == null || session.getPassword() == null) {
                restDebugLogger.debug(methodAndUrl + " ====>  Relogin required but no login details to execute");
                //throw exception if no username and password provided
                throw ex;
            }

            restDebugLogger.debug(methodAndUrl + "  ==> login required, re-login for the session");
            //login and try again
            customerLogin(session, session.getUsername(), session.getPassword());

            //attempt again with the new token
            reqParams.remove("token");
            reqParams.add("token", session.getToken());

            response = callServerApi(session, apiPath, httpMethod, reqParams, false);
        }
        restDebugLogger.debug("End ===>  " + methodAndUrl);
        return response;
    }

    @Override
    public GetProductResponse getProductList(SessionData session, int storeId, int categoryId, int pageSize, int pageNumber) throws RestException {
        // sortBy is null here, so no order or dir is sent and the sortAsc value has no effect.
        return getSortedProductList(session, storeId, categoryId, pageSize, pageNumber, null, true);
    }
    
     @Override
    public GetProductResponse getSortedProductList(SessionData session, int storeId, int categoryId, int pageSize, int pageNumber, String sortBy, boolean sortAsc) throws RestException {
        return getFilteredProductList(session,storeId,categoryId, pageSize,pageNumber,sortBy,sortAsc,null);
    }

    @Override
    public GetProductResponse getFilteredProductList(SessionData session, int storeId, int categoryId, int pageSize, int pageNumber, String sortBy, boolean sortAsc, Hashtable<String, String> filters) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("visibility", "2"); //2 = catalog display only
        // The listing is limited to these four product types, sent as one comma-separated value.
        reqParams.add("type_id", "configurable,simple,bundle,grouped");
        reqParams.add("category_id", String.valueOf(categoryId));

        reqParams.add("limit", String.valueOf(pageSize));
        reqParams.add("p", String.valueOf(pageNumber));
        reqParams.add("store_id", String.valueOf(storeId));

        boolean skipSortBy = false;
        // "none" turns off ordering. "position" is also dropped for sites already recorded as
        // lacking a position index. A null sortBy sends no order, so dir is sent only together
        // with order.
        if ("none".equals(sortBy)) {
            skipSortBy = true;
        } else if ("position".equals(sortBy) && isSortByPositionErrorSite(session.getBaseUrl())) {
            skipSortBy = true;
        }

        if (!skipSortBy && sortBy != null) {
            reqParams.add("order", sortBy);
            if (sortAsc) {
                reqParams.add("dir", "asc");
            } else {
                reqParams.add("dir", "desc");
            }
        }

        if (filters != null) {
            Enumeration filterkeys = filters.keys();
            while (filterkeys.hasMoreElements()) {
                String key = (String) filterkeys.nextElement();
                // Filters are sent as extra request parameters, one value per key. Hashtable does
                // not allow null keys or values.
                reqParams.add(key, (String) filters.get(key));
            }
        }

        ResponseEntity<String> response = null;

        try {

            // If the server reports it has no position index, the base URL is recorded. Later
            // "position" sorts for that site then leave out the order parameter, but this request
            // still fails with the original exception.
            response = callServerApi(session, "/japi/rest_catalog/getAssignedProducts", HttpMethod.GET, reqParams, true);
        } catch (PositionIndexNotFoundException ex) {
            // sort by position is not supported, record the error   
            addSortByPositionErrorSite(session.getBaseUrl());
            throw ex;
        }

        ObjectMapper objMaper = new ObjectMapper();

        try {
            String body = response.getBody();
            //Can not deserialise if catalog_display is [], replace it to empty object
            if (body.contains("\"catalog_display\":[]")) {
                body = body.replace("\"catalog_display\":[]", "\"catalog_display\":{}");
            }
            // The token from the response always replaces the session token, even when the
            // response carries none.
            GetProductResponse productResponse = objMaper.readValue(body, GetProductResponse.class);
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
    public GetProductResponse searchProductList(SessionData session, int storeId, int pageSize, int pageNumber, String search, String sortBy, boolean sortAsc, Hashtable<String, String> filters) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        
        reqParams.add("limit", String.valueOf(pageSize));
        reqParams.add("p", String.valueOf(pageNumber));
        reqParams.add("q", search);
        
         boolean skipSortBy = false;
        if ("none".equals(sortBy)) {
            skipSortBy = true;
        } else if ("position".equals(sortBy) && isSortByPositionErrorSite(session.getBaseUrl())) {
            skipSortBy = true;
        }

        if (!skipSortBy && sortBy != null) {
            reqParams.add("order", sortBy);
            if (sortAsc) {
                reqParams.add("dir", "asc");
            } else {
                reqParams.add("dir", "desc");
            }
        }

        if (filters != null) {
            Enumeration filterkeys = filters.keys();
            while (filterkeys.hasMoreElements()) {
                String key = (String) filterkeys.nextElement();
                reqParams.add(key, (String) filters.get(key));
            }
        }

        ResponseEntity<String> response = null;

        try {

            response = callServerApi(session, "/japi/rest_catalog/searchProducts", HttpMethod.GET, reqParams, true);
        } catch (PositionIndexNotFoundException ex) {
            // sort by position is not supported, record the error   
            addSortByPositionErrorSite(session.getBaseUrl());
            throw ex;
        }

        ObjectMapper objMaper = new ObjectMapper();

        try {
            String body = response.getBody();
            //Can not deserialise if catalog_display is [], replace it to empty object
            if (body.contains("\"catalog_display\":[]")) {
                body = body.replace("\"catalog_display\":[]", "\"catalog_display\":{}");
            }
            GetProductResponse productResponse = objMaper.readValue(body, GetProductResponse.class);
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
    public GetMagentoInfoResponse getMagentoInfo(SessionData session) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);

        ResponseEntity<String> response = callServerApi(session, "/japi/rest_mage/getMagentoInfo", HttpMethod.GET, reqParams, true);

        ObjectMapper objMaper = new ObjectMapper();
        try {
            GetMagentoInfoResponse responseObj = objMaper.readValue(response.getBody(), GetMagentoInfoResponse.class);
            String token = responseObj.getToken();
            // The session token is replaced only when the response carries one; otherwise the
            // previous token is kept.
            if (token != null) {
                session.setToken(token);
            }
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
    public GetVersionResponse getVersion(SessionData session) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        ResponseEntity<String> response = callServerApi(session, "/japi/rest_mage/getPluginVersion", HttpMethod.GET, reqParams, true);

        ObjectMapper objMaper = new ObjectMapper();
        try {
            GetVersionResponse responseObj = objMaper.readValue(response.getBody(), GetVersionResponse.class);
            String token = responseObj.getToken();
            // As in getMagentoInfo, a missing token in the response leaves the session token as it
            // was.
            if (token != null) {
                session.setToken(responseObj.getToken());
            }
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
    public Collection<Store> getStores(SessionData session) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        ResponseEntity<String> response = callServerApi(session, "/japi/rest_mage/store", HttpMethod.GET, reqParams, true);
        ObjectMapper objMaper = new ObjectMapper();

        try {
            GetStoreResponse responseObj = objMaper.readValue(response.getBody(), GetStoreResponse.class);
            session.setToken(responseObj.getToken());
            return responseObj.getStoreList();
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
    public GetConfigResponse getConfig(SessionData session, int storeId) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("store_id", String.valueOf(storeId));
        ResponseEntity<String> response = callServerApi(session, "/japi/rest_mage/getConfigInfo", HttpMethod.GET, reqParams, true);
        ObjectMapper objMaper = new ObjectMapper();
        try {
            GetConfigResponse responseObj = objMaper.readValue(response.getBody(), GetConfigResponse.class);
            session.setToken(responseObj.getToken());
            return responseObj;
        } catch (Exception ex) {
            throw new RestException(ex);
        }
    }

    @Override
    public GetSocialLoginConfigsResponse getSocialLoginConfig(SessionData session, int storeId) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("store_id", String.valueOf(storeId));
        ResponseEntity<String> response = callServerApi(session, "/japi/rest_mage/socialLogin", HttpMethod.GET, reqParams, true);
        ObjectMapper objMapper = new ObjectMapper();

        try {
            GetSocialLoginConfigsResponse responseObj = objMapper.readValue(response.getBody(), GetSocialLoginConfigsResponse.class);
            session.setToken(responseObj.getToken());
            return responseObj;
        } catch (Exception e) {
            throw new RestException(e);
        }
    }

    @Override
    public void setSessionStore(SessionData session, int storeId) throws RestException {

        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("store_id", String.valueOf(storeId));
        reqParams.add("option", "set_current_store");

        // Sent as PUT, so store_id and option go into the query string rather than a body.
        ResponseEntity<String> response = callServerApi(session, "/japi/rest_mage/store", HttpMethod.PUT, reqParams, true);
        ObjectMapper objMaper = new ObjectMapper();
        try {
            GetStoreResponse responseObj = objMaper.readValue(response.getBody(), GetStoreResponse.class);
            session.setToken(responseObj.getToken());
            int currentStore = responseObj.getCurrent().getStore_id();

            // The server's reported current store must equal the requested one. On a mismatch the
            // session token has already been updated before the exception is thrown.
            if (storeId != currentStore) {
                throw new RestException("Current store ["
                        + currentStore + "] is not set to the expected store "
                        + storeId);
            }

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
    public List<CmsPage> getCmsPages(SessionData session) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);

        ResponseEntity<String> response = callServerApi(session, "/japi/rest_cms/getCmsPageList", HttpMethod.GET, reqParams, true);

        ObjectMapper objMaper = new ObjectMapper();
        try {
            GetCmsPagesResponse responseObj = objMaper.readValue(response.getBody(), GetCmsPagesResponse.class);
            session.setToken(responseObj.getToken());
            return responseObj.getPages();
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

    /*
    * No category id selected: load the main category trees
     */
    public List<Category> getMainCategoryTrees(SessionData session, int storeId) throws RestException {
        try {
            // -1 means no selected category. Depth 10 returns the nested trees; an empty list is
            // returned when there are no active categories.
            return getTree(session, storeId, -1, 10);
        } catch (NoActiveCategoriesException ex) {
            return new ArrayList<>();
        }
    }

    public List<Category> getMainCategoryTreesV2(SessionData session, int storeId) throws RestException {
        try {
            // Same as getMainCategoryTrees, but reads from the V2 category tree endpoint.
            return getTreeV2(session, storeId, -1, 10);
        } catch (NoActiveCategoriesException ex) {
            return new ArrayList<>();
        }
    }

    @Override
    public List<Category> getMainCategories(SessionData session, int storeId) throws RestException {
        try {
            // Depth 1 returns only the top-level categories.
            return getTree(session, storeId, -1, 1);
        } catch (NoActiveCategoriesException ex) {
            return new ArrayList<>();
        }
    }

    @Override
    public Category getCategoryTree(SessionData session, int storeId, int categoryId) throws RestException {
        try {
            // Loads the whole tree to depth 10 and searches it locally. A category nested deeper
            // than that is not found and ends in the RestException below.
            List<Category> categories = getTree(session, storeId, categoryId, 10);
            //scan for the matching one
            if (categories != null) {
                // A null category list falls through to the warning and the exception below.
                for (Category mainCategory : categories) {
                    Category child = findCategoryInTree(mainCategory, categoryId);
                    if (child != null) {
                        return child;
                    }
                }
            }
        } catch (NoActiveCategoriesException ex) {
            // Here a lack of active categories reaches the caller, whereas the main-tree methods
            // turn it into an empty list.
            throw ex;
        }
        logger.warn("No category tree found for catetory " + categoryId + " store: " + storeId + " " + session.getBaseUrl());
        throw new RestException("No category tree found for catetory " + categoryId + ".");
    }

    /*
    Recursively search the tree for the category with the given id
     */
    private Category findCategoryInTree(Category parent, int searchId) {
        if (parent == null) {
            return null;
        }

        if (searchId == parent.getCategory_id()) {
            return parent;
        }

        List<Category> children = parent.getChildren();
        if (children == null) {
            return null;
        }

        for (Category category : children) {
            Category foundChild = findCategoryInTree(category, searchId);
            if (foundChild != null) {
                return foundChild;
            }
        }

        return null;
    }

    private List<Category> getTree(SessionData session, int storeId, int selectedCategory, int level) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("max_tree_depth", String.valueOf(level));
        reqParams.add("store_id", String.valueOf(storeId));

        ResponseEntity<String> response = callServerApi(session, "/japi/rest_catalog/getCategoryTree", HttpMethod.GET, reqParams, true);

        ObjectMapper objMaper = new ObjectMapper();
        try {
            GetCategoryTreeResponse responseObj = objMaper.readValue(response.getBody(), GetCategoryTreeResponse.class);
            session.setToken(responseObj.getToken());
            return responseObj.getCategories();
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

    private List<Category> getTreeV2(SessionData session, int storeId, int selectedCategory, int level) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("max_tree_depth", String.valueOf(level));
        reqParams.add("store_id", String.valueOf(storeId));

        ResponseEntity<String> response = callServerApi(session, "/japi/rest_catalog/getCategoryTreeV2", HttpMethod.GET, reqParams, true);

        ObjectMapper objMaper = new ObjectMapper();
        try {
            GetCategoryTreeResponse responseObj = objMaper.readValue(response.getBody(), GetCategoryTreeResponse.class);
            session.setToken(responseObj.getToken());
            return responseObj.getCategories();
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
