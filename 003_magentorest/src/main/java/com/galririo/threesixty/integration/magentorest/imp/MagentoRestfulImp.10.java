package com.galririo.threesixty.integration.magentorest.imp;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galririo.threesixty.integration.magentorest.BaseResponse;
import com.galririo.threesixty.integration.magentorest.GetMagentoStorePluginSettingsResponse;
import com.galririo.threesixty.integration.magentorest.GetVersionResponse;
import com.galririo.threesixty.integration.magentorest.MagentoRestful;
import com.galririo.threesixty.integration.magentorest.RestException;
import com.galririo.threesixty.integration.magentorest.SaveMagentoSettingForStoreRequest;
import com.galririo.threesixty.integration.magentorest.SaveMagentoSettingResponse;
import com.galririo.threesixty.integration.magentorest.SessionData;
import com.galririo.threesixty.integration.magentorest.UpdateOrderRequest;
import com.galririo.threesixty.integration.magentorest.UpdateOrderResponse;
import com.galririo.threesixty.integration.magentorest.UpdateShippingCountryResponse;
import com.galririo.threesixty.integration.magentorest.model.OrderStatusList;
import com.galririo.threesixty.integration.magentorest.model.account.AccountOrderDetails;
import com.galririo.threesixty.integration.magentorest.model.account.AccountOrderDetailsResponse;
import com.galririo.threesixty.integration.magentorest.model.catalog.GetProductListingResponse;
import com.galririo.threesixty.integration.magentorest.model.catalog.GetProductReviewsResponse;
import com.galririo.threesixty.integration.magentorest.model.catalog.ProductCompact;
import com.galririo.threesixty.integration.magentorest.model.catalog.ProductReviewConfigResponse;
import com.galririo.threesixty.integration.magentorest.model.catalog.ProductReviewItem;
import com.galririo.threesixty.integration.magentorest.model.catalog.ProductReviewMediaItem;
import com.galririo.threesixty.integration.magentorest.model.catalog.SubmitProductReviewRequest;
import com.galririo.threesixty.integration.magentorest.model.catalog.SubmitReviewResponse;
import com.galririo.threesixty.integration.magentorest.webhook.Webhook;
import com.galririo.threesixty.integration.magentorest.webhook.WebhookList;
import com.galririo.threesixty.mobileapi.domain.magentosettings.MagentoPwaEndPoint;
import com.galririo.threesixty.mobileapi.domain.magentosettings.MagentoPwaMode;
import com.galririo.threesixty.mobileapi.exception.JmExceptionHelper;
import com.galririo360.common.components.GalriRioHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.ResponseErrorHandler;

/**
 * Each call follows the same pattern. It builds the base parameters from the session, sends them
 * to a path on the store, and reads the JSON body into a typed response. Jackson parse, mapping
 * and I/O failures are all wrapped in RestException. The three catch blocks in each method behave
 * the same; the more specific ones must stay ahead of IOException or the code does not compile.
 */
public class MagentoRestfulImp implements
        MagentoRestConstants,
        MagentoRestErrorCodes,
        ResponseErrorHandler, MagentoRestful {

    /**
     * This is field-injected, so it is only set when the container creates the instance.
     * registerWebhook and the PWA save methods pass it to MagentoApiRestHelper.
     */
    @Autowired
    JmExceptionHelper jmExceptionHelper;

    private static final Logger logger = LoggerFactory.getLogger(MagentoRestfulImp.class);
    /**
     * This logger has a fixed name separate from the class logger, so raw REST failures can be
     * routed on their own.
     */
    private static final Logger restDebugLogger = LoggerFactory.getLogger("magento.rest.raw");
    /**
     * This one shared mapper serves getOrderStatuses, getWebhooks and unregisterWebhook. Jackson's
     * ObjectMapper can be shared across threads once configured. The other methods build a fresh
     * mapper per call instead.
     */
    private static ObjectMapper jsonParser = new ObjectMapper();

    @Override
    public AccountOrderDetails getOrderDetailsV2(SessionData session, String incrementId) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("increment_id", incrementId);
        ResponseEntity<String> response = callServerApi(session, "/japi/rest_customer/orderDetails", HttpMethod.GET, reqParams, true);
        ObjectMapper objMaper = new ObjectMapper();
        try {
            String body = response.getBody();
            AccountOrderDetailsResponse accountOrderResponse = objMaper.readValue(body, AccountOrderDetailsResponse.class);
            // The session's token is replaced with the one returned in this response. Methods that
            // do not read a token leave the session's token as it was.
            session.setToken(accountOrderResponse.getToken());
            return accountOrderResponse.getOrder();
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
    public ProductReviewConfigResponse getProductReviewConfig(SessionData session,String productId) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        // product_id is sent only when it is non-null and non-empty. Otherwise the request carries
        // just the base parameters.
        if(null != productId && !productId.isEmpty()){
            reqParams.add("product_id", productId);
        }
        ResponseEntity<String> response = callServerApi(session, "/japi/rest_product/getReviewForm", HttpMethod.GET, reqParams, true);
        ObjectMapper objMaper = new ObjectMapper();
        try {
            String body = response.getBody();
            ProductReviewConfigResponse productReviewConfig = objMaper.readValue(body, ProductReviewConfigResponse.class);
            session.setToken(productReviewConfig.getToken());
            return productReviewConfig;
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
    public String submitProductReview(SessionData sessionData, SubmitProductReviewRequest productReview) throws RestException {      
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(sessionData);
        reqParams.add("product_id", String.valueOf(productReview.getProductId()));
        if(productReview.getRatings() != null)
        {
            List<ProductReviewItem> ratingItems = productReview.getRatings();
            for (ProductReviewItem item : ratingItems) {
                String id  = item.getId();
                String value = item.getSelected();
                // Each rating is keyed by its id inside brackets. For example, id "3" with
                // selected value "5" is sent as ratings[3]=5.
                reqParams.add("ratings["+id+"]", value);
            }
        }
        if(null != productReview.getReviews()) {
            List<ProductReviewItem> reviewItems = productReview.getReviews();
            for (ProductReviewItem item : reviewItems) {
                String code  = item.getCode();
                String value = item.getSelected();
                // Review fields use the item's code itself as the parameter name. add appends
                // rather than replaces, so two items with the same code send that name twice.
                reqParams.add(code, value);
            }
        }
        if(null != productReview.getPhotos() && !productReview.getPhotos().isEmpty()) {
            String photoUrlParam = "PhotoUrl_";
            String photoCaptionParam = "PhotoCaption_";
            for(int i=0; i<productReview.getPhotos().size();i++) {
                ProductReviewMediaItem photo = productReview.getPhotos().get(i);
                String url = photo.getUrl();
                String caption = photo.getCaption();
                // Media parameters are numbered from 1, not from the list index. The first photo
                // goes out as PhotoUrl_1 and PhotoCaption_1, the second as PhotoUrl_2 and
                // PhotoCaption_2. The URL and the caption of one item always share the same
                // number.
                reqParams.add(photoUrlParam+String.valueOf(i+1), url);
                reqParams.add(photoCaptionParam+String.valueOf(i+1), caption);
            }
        }
        if(null != productReview.getVideos() && !productReview.getVideos().isEmpty()) {
            String videoUrlParam = "VideoUrl_";
            String videoCaptionParam = "VideoCaption_";
            for(int i=0; i< productReview.getVideos().size(); i++) {
                ProductReviewMediaItem video = productReview.getVideos().get(i);
                String url = video.getUrl();
                String caption = video.getCaption();
                reqParams.add(videoUrlParam+String.valueOf(i+1), url);
                reqParams.add(videoCaptionParam+String.valueOf(i+1), caption);
            }
        }
        
        ResponseEntity<String> response = callServerApi(sessionData, "/japi/rest_product/saveReview", HttpMethod.POST, reqParams, true);
        ObjectMapper objMaper = new ObjectMapper();
        try {
            String body = response.getBody();
            SubmitReviewResponse productReviewResp = objMaper.readValue(body, SubmitReviewResponse.class);
            sessionData.setToken(productReviewResp.getToken());
            return productReviewResp.getSuccess();
           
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
    public GetProductReviewsResponse getProductReviews(SessionData session,int productId) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        // set replaces any product_id value already in the map. add, used in the other methods,
        // would append a second value.
        reqParams.set("product_id", String.valueOf(productId));
        ResponseEntity<String> response = callServerApi(session, "/japi/rest_product/getReviews", HttpMethod.GET, reqParams, true);
        ObjectMapper objMaper = new ObjectMapper();
        try {
            String body = response.getBody();
            GetProductReviewsResponse productReviews = objMaper.readValue(body, GetProductReviewsResponse.class);
            session.setToken(productReviews.getToken());
            return productReviews;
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
    
    public GetProductListingResponse getProductsByApiPath(SessionData session, int storeId, int productId, String apiPath) throws Exception {
        // Up-sell listings keep out-of-stock products, while related and cross-sell listings
        // filter them. The match ignores case, and a null path counts as not up-sell, so that
        // listing is filtered.
        boolean isUpSell = apiPath != null && apiPath.equalsIgnoreCase("/japi/rest_product/getUpSell");
        GetProductListingResponse apiResponse = new GetProductListingResponse();
        List<ProductCompact> list = new ArrayList<>();
        
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        // Ids of zero or below leave product_id out of the request.
        if(productId > 0)
            reqParams.add("product_id", String.valueOf(productId));

        ResponseEntity<String> response = null;
        // The failure is logged to the raw REST logger and then rethrown as is, so callers see the
        // original exception type.
        try {
            response = callServerApi(session, apiPath, HttpMethod.GET, reqParams, true);
        } catch (Exception ex) {
            restDebugLogger.error("getProductsByApiPath()", ex);
            throw ex;
        }

        ObjectMapper objMaper = new ObjectMapper();
        try {
            String body = response.getBody();

            GetProductListingResponse productResponse = objMaper.readValue(body, GetProductListingResponse.class);
            list = productResponse.getProducts();

            // Drop typed products that are out of stock, except for up-sells
            if (!isUpSell) {
                // Removal goes through the iterator because removing from the list inside a
                // for-each loop would throw ConcurrentModificationException. Only products with a
                // non-empty type that report out of stock are dropped. Products with a null or
                // empty type are always kept, whatever their stock flag.
                Iterator<ProductCompact> it = list.iterator();
                ProductCompact p = null;

                while (it.hasNext()) {
                    p = it.next();
                    if (! GalriRioHelper.IsNullOrEmpty(p.getType())) {
                        if (!p.isInStock()) {
                            it.remove();
                        }
                    }
                }
            }
            session.setToken(productResponse.getToken());

            // The returned object is new and carries only the filtered products and the token. Any
            // other fields of the parsed response are not copied.
            apiResponse.setProducts(list);
            apiResponse.setToken(productResponse.getToken());
            return apiResponse;
        } catch (Exception ex) {
            restDebugLogger.error("getProductsByApiPath()", ex);
            throw ex;
        }
    }
    
    @Override
    public GetProductListingResponse getRelatedProducts(SessionData session,int storeId, int productId) throws Exception {
        return getProductsByApiPath(session, storeId, productId, "/japi/rest_product/getRelated");
    }

    @Override
    public GetProductListingResponse getCrossSellProducts(SessionData session,int storeId, int productId) throws Exception {
        return getProductsByApiPath(session, storeId, productId, "/japi/rest_product/getCrossSell");
    }

    @Override
    public GetProductListingResponse getUpSellProducts(SessionData session,int storeId, int productId) throws Exception {
        return getProductsByApiPath(session, storeId, productId, "/japi/rest_product/getUpSell");
    }

    @Override
    public GetMagentoStorePluginSettingsResponse getMagentoStoreSettings(SessionData session, int storeId) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.set("store_id", String.valueOf(storeId));
        ResponseEntity<String> response=null;
        response = callServerApi(session, "/japi/rest_mage/getSettings", HttpMethod.GET, reqParams, true);
            
        ObjectMapper objMaper = new ObjectMapper();
        try {
            GetMagentoStorePluginSettingsResponse responseObj = objMaper.readValue(response.getBody(), GetMagentoStorePluginSettingsResponse.class);
            session.setToken(responseObj.getToken());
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
    public SaveMagentoSettingResponse saveMagentoSettingsForStore(SessionData session, int storeId,SaveMagentoSettingForStoreRequest request) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.set("store_id", String.valueOf(storeId));
        ResponseEntity<String> response=null;
        ObjectMapper objMaper = new ObjectMapper();
        try {
            // The whole settings request is serialized to JSON and sent as one form parameter
            // named "data". A serialization failure here is an IOException and ends in the same
            // RestException as a parse failure.
            String body = objMaper.writeValueAsString(request);
            reqParams.set("data", body);
            response = callServerApi(session, "/japi/rest_mage/saveSettings", HttpMethod.POST, reqParams, true);
            
            SaveMagentoSettingResponse responseObj = objMaper.readValue(response.getBody(), SaveMagentoSettingResponse.class);
            session.setToken(responseObj.getToken());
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
    public UpdateOrderResponse updateOrderStatus(SessionData sessionData, UpdateOrderRequest request) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(sessionData);
        ObjectMapper objMaper = new ObjectMapper();
        try {
            reqParams.add("payment", request.getPayment());
            reqParams.add("order_id", request.getOrder_id());
            reqParams.add("transaction_id",request.getTransaction_id());
            reqParams.add("status",request.getStatus());
            ResponseEntity<String> response = callServerApi(sessionData, "/japi/rest_checkout/updateOrder", HttpMethod.PUT, reqParams, true);
             
            UpdateOrderResponse responseObj = objMaper.readValue(response.getBody(), UpdateOrderResponse.class);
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
    public boolean setShippingCountry(SessionData sessionData, String countryCode) throws RestException{
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(sessionData);
        ObjectMapper objMaper = new ObjectMapper();
        try {
            reqParams.add("shipping_country", countryCode);
            // The country code is logged at info level before the request is sent.
            logger.info("shipping_country is set to {}", countryCode);
            ResponseEntity<String> response = callServerApi(sessionData, "/japi/rest_checkout/updateShippingCountry",
                    HttpMethod.POST, reqParams, true);

            UpdateShippingCountryResponse responseObj = objMaper.readValue(
                    response.getBody(), UpdateShippingCountryResponse.class);
            // Only the success flag of the response is returned to the caller.
            return responseObj.isSuccess();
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

    /**
     * This runs on a new instance that is not container-managed, so jmExceptionHelper is null
     * here. Only the base URL is set, and the API key and user are null. A RestException yields
     * null instead of a version. Other runtime exceptions still propagate.
     */
    public static String getPluginVersion(String baseUrl) {
        MagentoRestfulImp restApi = new MagentoRestfulImp();
        SessionData session = new SessionData();
        session.setBaseUrl(baseUrl);
        session.setApiKey(null);
        session.setApiUser(null);

        try {
            GetVersionResponse response = restApi.getVersion(session);
            String version = response.getResult();
            return version;
        } catch (RestException e) {
            return null;
        }
    }

    @Override
    public OrderStatusList getOrderStatuses(SessionData session) throws Exception {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        ResponseEntity<String> response = callServerApi(session, "/japi/rest_checkout/orderStatus", HttpMethod.GET, reqParams, true);
        // Parse errors here are not wrapped, so the IOException reaches the caller directly.
        OrderStatusList res = jsonParser.readValue(response.getBody(), OrderStatusList.class);

        session.setToken(res.getToken());
        return res;
    }

    @Override
    public WebhookList getWebhooks(SessionData session) throws Exception {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        ResponseEntity<String> response = callServerApi(session, "/japi/rest_hook/getHooks", HttpMethod.GET, reqParams, true);

        WebhookList webhookList = jsonParser.readValue(response.getBody(), WebhookList.class);
        session.setToken(webhookList.getToken());
        return webhookList;
    }

    @Override
    public BaseResponse registerWebhook(SessionData session, Webhook webhook) throws Exception {

        // Webhook registration goes through MagentoApiRestHelper rather than callServerApi. It
        // uses the server URL derived from the session's base URL and the session id.
        BaseResponse res = MagentoApiRestHelper.init(jmExceptionHelper)
                .withBaseEndpoint(getServerUrl(session.getBaseUrl()))
                .registerWebhook(webhook, session.getSession_id());

        session.setToken(res.getToken());
        return res;      
    }

    @Override
    public BaseResponse unregisterWebhook(SessionData session, String webhookId) throws Exception {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("hook_id", webhookId);
        ResponseEntity<String> response = callServerApi(session, "/japi/rest_hook/delete", HttpMethod.DELETE, reqParams, true);

        // A DELETE carries the hook id as a parameter. Parse errors propagate unwrapped, as in the
        // other shared-mapper methods.
        BaseResponse res = jsonParser.readValue(response.getBody(), BaseResponse.class);
        session.setToken(res.getToken());
        return res;
    }

    @Override
    public BaseResponse testConnectionTimeout(SessionData session) throws RestException {
        String apiPath = "/japi/rest_customer/test";
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        // The parameter "t" is always sent with the fixed value "60".
        reqParams.add("t", "60");

        // Only reaching the server matters here, and the response body is never read. A
        // RestException passes through unchanged. Any other failure is turned into a RestException
        // with code 500 and the original message.
        try {
            callServerApi(session, apiPath, HttpMethod.GET, reqParams, true);
        } catch (RestException ex) {
            logger.debug("There was an exception" + ex.getMessage());
            throw ex;
        } catch (Exception ex) {
            logger.debug("There was an exception" + ex.getMessage());
            throw new RestException(500, ex.getMessage());
        }

        // On success this returns an empty BaseResponse, not anything parsed from the server.
        return new BaseResponse();
    }

    @Override
    public MagentoPwaEndPoint getMagentoPWAUrl(SessionData session, int storeId) throws RestException {
        String apiPath = "/jpwa/rest/endpoint";
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.set("store_id", String.valueOf(storeId));
        ObjectMapper objMaper = new ObjectMapper();
        ResponseEntity<String> response = callServerApi(session, apiPath, HttpMethod.GET, reqParams, true);

        // Catching IOException alone is enough, because Jackson's parse and mapping exceptions are
        // subclasses of it.
        try {
            MagentoPwaEndPoint responseObj = objMaper.readValue(response.getBody(), MagentoPwaEndPoint.class);
            return responseObj;

        } catch (IOException e) {
            RestException error = new RestException(e);
            throw error;
        }
    }

    @Override
    public MagentoPwaEndPoint saveMagentoPWAUrl(SessionData session, int storeId, String pwaUrl) throws RestException {
        MagentoPwaEndPoint request = new MagentoPwaEndPoint();
        request.setPwaEndpoint(pwaUrl);
        // The save goes through MagentoApiRestHelper with the session id and the session's store
        // id as a string.
        MagentoPwaEndPoint response = MagentoApiRestHelper.init(jmExceptionHelper)
                .withBaseEndpoint(getServerUrl(session.getBaseUrl()))
                .saveMagentoPwaEndpoint(request, session.getSession_id(), String.valueOf(session.getStoreId()));

        return response;
    }

    @Override
    public MagentoPwaMode getMagentoPWAMode(SessionData session, int storeId) throws RestException {
        String apiPath = "/jpwa/rest/mode";
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.set("store_id", String.valueOf(storeId));
        ObjectMapper objMaper = new ObjectMapper();
        ResponseEntity<String> response = callServerApi(session, apiPath, HttpMethod.GET, reqParams, true);

        try {
            MagentoPwaMode responseObj = objMaper.readValue(response.getBody(), MagentoPwaMode.class);
            return responseObj;

        } catch (IOException e) {
            RestException error = new RestException(e);
            throw error;
        }
    }

    @Override
    public MagentoPwaMode saveMagentoPWAMode(SessionData session, int storeId, String pwaMode) throws RestException {
        MagentoPwaMode request = new MagentoPwaMode();
        request.setpwaMode(pwaMode);
        MagentoPwaMode response = MagentoApiRestHelper.init(jmExceptionHelper)
                .withBaseEndpoint(getServerUrl(session.getBaseUrl()))
                .saveMagentoPwaMode(request, session.getSession_id(), String.valueOf(session.getStoreId()));

        return response;
    }
}
