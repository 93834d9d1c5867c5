/*
 * Turns the mobile app's shop operations into HTTP calls against a Magento store's japi endpoints
 * and maps the JSON replies with Jackson into typed responses. Most public methods start from the
 * session's base parameters, add their own fields and send them through callServerApi.
 * callServerApi identifies the caller by the conversation's bearer token or the session's SID,
 * adds cookies and host-specific rules, and hands the reply to checkForError, which turns Magento
 * error payloads into RestException subclasses. On an expired session or a missing login it renews
 * the session through initSessionID or customerLogin and retries once with recovery switched off.
 * Most methods then copy the reply's token onto the caller's SessionData, so that object changes
 * on nearly every call. The instance flag isRetriedOnce couples checkForError to that retry, and a
 * static list of stores that reject position sorting is shared by every instance.
 */
package com.galririo.threesixty.integration.magentorest.imp;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galririo.threesixty.common.utils.AppVersion;
import com.galririo.threesixty.common.utils.JmHttpHelper;
import com.galririo.threesixty.common.utils.JmMessageType;
import com.galririo.threesixty.common.utils.NetLogConfig;
import com.galririo.threesixty.common.utils.NetResponse;
import com.galririo.threesixty.integration.magentorest.BaseRequest;
import com.galririo.threesixty.integration.magentorest.BaseResponse;
import com.galririo.threesixty.integration.magentorest.CartResponse;
import com.galririo.threesixty.integration.magentorest.CustomerAlreadyLoginException;
import com.galririo.threesixty.integration.magentorest.CustomerLoginResponse;
import com.galririo.threesixty.integration.magentorest.CustomerLogoutResponse;
import com.galririo.threesixty.integration.magentorest.GetCategoryTreeResponse;
import com.galririo.threesixty.integration.magentorest.GetCategoryTreeV2Response;
import com.galririo.threesixty.integration.magentorest.GetCmsPagesResponse;
import com.galririo.threesixty.integration.magentorest.GetConfigResponse;
import com.galririo.threesixty.integration.magentorest.GetCountryListResponse;
import com.galririo.threesixty.integration.magentorest.GetCustomerResponse;
import com.galririo.threesixty.integration.magentorest.GetMagentoInfoResponse;
import com.galririo.threesixty.integration.magentorest.GetMagentoPluginCatalogAttributeResponse;
import com.galririo.threesixty.integration.magentorest.GetMagentoPluginSettingsResponse;
import com.galririo.threesixty.integration.magentorest.GetMagentoPluginShippingAndPaymentMethodsResponse;
import com.galririo.threesixty.integration.magentorest.GetMagentoStorePluginSettingsResponse;
import com.galririo.threesixty.integration.magentorest.GetOrderDetailsResponse;
import com.galririo.threesixty.integration.magentorest.GetProductResponse;
import com.galririo.threesixty.integration.magentorest.GetRedirectUrlResponse;
import com.galririo.threesixty.integration.magentorest.GetRegionsResponse;
import com.galririo.threesixty.integration.magentorest.GetSmartAppBannerSettingsResponse;
import com.galririo.threesixty.integration.magentorest.GetSocialLoginConfigsResponse;
import com.galririo.threesixty.integration.magentorest.GetStoreResponse;
import com.galririo.threesixty.integration.magentorest.GetTokenResponse;
import com.galririo.threesixty.integration.magentorest.GetVendorsResponse;
import com.galririo.threesixty.integration.magentorest.GetVersionResponse;
import com.galririo.threesixty.integration.magentorest.LoginFailedRestException;
import com.galririo.threesixty.integration.magentorest.LoginRequiredException;
import com.galririo.threesixty.integration.magentorest.MagentoRestful;
import com.galririo.threesixty.integration.magentorest.NoActiveCategoriesException;
import com.galririo.threesixty.integration.magentorest.PositionIndexNotFoundException;
import com.galririo.threesixty.integration.magentorest.RestException;
import com.galririo.threesixty.integration.magentorest.RestMessages;
import com.galririo.threesixty.integration.magentorest.SaveMagentoSettingForStoreRequest;
import com.galririo.threesixty.integration.magentorest.SaveMagentoSettingRequest;
import com.galririo.threesixty.integration.magentorest.SaveMagentoSettingRequestV2;
import com.galririo.threesixty.integration.magentorest.SaveMagentoSettingResponse;
import com.galririo.threesixty.integration.magentorest.SaveSmartAppBannerSettingRequest;
import com.galririo.threesixty.integration.magentorest.SaveSmartAppBannerSettingResponse;
import com.galririo.threesixty.integration.magentorest.SearchTermsResponse;
import com.galririo.threesixty.integration.magentorest.SessionData;
import com.galririo.threesixty.integration.magentorest.SessionExpiredException;
import com.galririo.threesixty.integration.magentorest.SubmitOrderResponse;
import com.galririo.threesixty.integration.magentorest.UpdateOrderRequest;
import com.galririo.threesixty.integration.magentorest.UpdateOrderResponse;
import com.galririo.threesixty.integration.magentorest.UpdateShippingCountryResponse;
import com.galririo.threesixty.integration.magentorest.model.Address;
import com.galririo.threesixty.integration.magentorest.model.Cart;
import com.galririo.threesixty.integration.magentorest.model.Category;
import com.galririo.threesixty.integration.magentorest.model.CmsPage;
import com.galririo.threesixty.integration.magentorest.model.Country;
import com.galririo.threesixty.integration.magentorest.model.CustomerAddress;
import com.galririo.threesixty.integration.magentorest.model.CustomerGroup;
import com.galririo.threesixty.integration.magentorest.model.CustomerProfile;
import com.galririo.threesixty.integration.magentorest.model.MagentoCategory;
import com.galririo.threesixty.integration.magentorest.model.MagentoSocialLoginInfos;
import com.galririo.threesixty.integration.magentorest.model.Order;
import com.galririo.threesixty.integration.magentorest.model.OrderStatusList;
import com.galririo.threesixty.integration.magentorest.model.ParameterHelper;
import com.galririo.threesixty.integration.magentorest.model.PaymentMethod;
import com.galririo.threesixty.integration.magentorest.model.Region;
import com.galririo.threesixty.integration.magentorest.model.Store;
import com.galririo.threesixty.integration.magentorest.model.UpdatePaymentInfo;
import com.galririo.threesixty.integration.magentorest.model.WishItem;
import com.galririo.threesixty.integration.magentorest.model.account.AccountOrder;
import com.galririo.threesixty.integration.magentorest.model.account.AccountOrderDetails;
import com.galririo.threesixty.integration.magentorest.model.account.AccountOrderDetailsResponse;
import com.galririo.threesixty.integration.magentorest.model.account.AccountOrderResponse;
import com.galririo.threesixty.integration.magentorest.model.cart.CouponRequest;
import com.galririo.threesixty.integration.magentorest.model.cart.ProductRequest;
import com.galririo.threesixty.integration.magentorest.model.cart.coupon.MobileCoupon;
import com.galririo.threesixty.integration.magentorest.model.catalog.GetProductDetailsRepsonse;
import com.galririo.threesixty.integration.magentorest.model.catalog.GetProductDetailsRequest;
import com.galririo.threesixty.integration.magentorest.model.catalog.GetProductListingRequest;
import com.galririo.threesixty.integration.magentorest.model.catalog.GetProductListingResponse;
import com.galririo.threesixty.integration.magentorest.model.catalog.GetProductListingV3Request;
import com.galririo.threesixty.integration.magentorest.model.catalog.GetProductListingV3Response;
import com.galririo.threesixty.integration.magentorest.model.catalog.GetProductReviewsResponse;
import com.galririo.threesixty.integration.magentorest.model.catalog.MagentoUniversalLinkRequest;
import com.galririo.threesixty.integration.magentorest.model.catalog.MagentoUniversalLinkResponse;
import com.galririo.threesixty.integration.magentorest.model.catalog.ProductCompact;
import com.galririo.threesixty.integration.magentorest.model.catalog.ProductFull;
import com.galririo.threesixty.integration.magentorest.model.catalog.ProductReviewConfigResponse;
import com.galririo.threesixty.integration.magentorest.model.catalog.ProductReviewItem;
import com.galririo.threesixty.integration.magentorest.model.catalog.ProductReviewMediaItem;
import com.galririo.threesixty.integration.magentorest.model.catalog.SearchProductBarcodeListingRequest;
import com.galririo.threesixty.integration.magentorest.model.catalog.SearchProductListingRequest;
import com.galririo.threesixty.integration.magentorest.model.catalog.SubmitProductReviewRequest;
import com.galririo.threesixty.integration.magentorest.model.catalog.SubmitReviewResponse;
import com.galririo.threesixty.integration.magentorest.webhook.Webhook;
import com.galririo.threesixty.integration.magentorest.webhook.WebhookList;
import com.galririo.threesixty.mobileapi.domain.magentosettings.MagentoPwaEndPoint;
import com.galririo.threesixty.mobileapi.domain.magentosettings.MagentoPwaMode;
import com.galririo.threesixty.mobileapi.domain.magentosettings.MagentoPwaSettings;
import com.galririo.threesixty.mobileapi.domain.social.NativeSocialLoginRequest;
import com.galririo.threesixty.mobileapi.ecomm.domain.SocialLoginType;
import com.galririo.threesixty.mobileapi.ecomm.domain.product.ProductPrice;
import com.galririo.threesixty.mobileapi.ecomm.domain.product.ProductsPriceResponse;
import com.galririo.threesixty.mobileapi.exception.JmExceptionHelper;
import com.galririo360.common.components.GalriRioHelper;
import com.galririo360.server.components.ConversationState;
import com.galririo360.server.components.securitymodulev2.SecurityUtils;
import com.galririo360.server.components.usermodule.ExtraField;
import com.newrelic.api.agent.Trace;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.HeaderElement;
import org.apache.http.HeaderElementIterator;
import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.client.LaxRedirectStrategy;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicHeaderElementIterator;
import org.apache.http.protocol.HttpContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.util.CollectionUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.ResponseErrorHandler;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.HtmlUtils;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Magento REST client for the japi endpoints that also acts as its own ResponseErrorHandler. Each
 * instance keeps one RestTemplate and one isRetriedOnce flag.
 *
 * Magento REST client. Each request carries either the conversation's token or a SID query
 * parameter, and expired sessions are retried once.
 *
 * Client for the Magento japi REST endpoints. Each call builds form parameters, calls
 * callServerApi, reads the body with Jackson into a response wrapper and stores the returned token
 * on the session. Jackson failures are rethrown as RestException.
 *
 * Client for the "/japi" REST endpoints. Each call starts from the session's base parameters,
 * parses the JSON reply with a new ObjectMapper, and writes the token from the reply back onto the
 * session.
 *
 * Client for the cart, coupon and customer endpoints. Each call builds form parameters from the
 * session, sends them, maps the JSON body, and wraps any parse or read failure in RestException.
 *
 * Magento wishlist and payment-URL client. Every wishlist call sends the session's base parameters
 * and then stores any new "token" the response returns in the session, so later calls use the
 * newest token.
 *
 * Client for the JAPI REST endpoints. Every call starts from the session's base parameters, sends
 * one request through callServerApi and copies the token from the reply back into the session, so
 * the next call uses the newest token.
 *
 * Magento REST client. Each public call starts from MagentoRestfulHelper.getBaseParams(session),
 * adds its own form parameters, calls callServerApi and reads the JSON body with Jackson. It then
 * stores the response token back on the session, so the next call sends the newest token. JSON
 * read failures are rethrown as RestException.
 *
 * Each call follows the same pattern. It builds the base parameters from the session, sends them
 * to a path on the store, and reads the JSON body into a typed response. Jackson parse, mapping
 * and I/O failures are all wrapped in RestException. The three catch blocks in each method behave
 * the same; the more specific ones must stay ahead of IOException or the code does not compile.
 *
 * Magento REST client. Most calls build the session's base parameters, go through callServerApi,
 * parse the JSON body, and copy the returned token back into the session so the next call uses it.
 */
public class MagentoRestfulImp implements MagentoRestConstants, MagentoRestErrorCodes, ResponseErrorHandler, MagentoRestful {

    /**
     * Injected by Spring and handed only to MagentoApiRestHelper.init by registerWebhook and the
     * three PWA save calls; an instance built with new, as getPluginVersion does, does not receive
     * an injected value.
     */
    @Autowired
    JmExceptionHelper jmExceptionHelper;

    private static final Logger logger = LoggerFactory.getLogger(MagentoRestfulImp.class);

    /**
     * A separate named logger, so raw request and response logging can be turned on apart from the
     * class logger.
     *
     * Raw request and cookie diagnostics go to their own logger name, so they can be enabled
     * separately from the class logger.
     *
     * A fixed logger name lets the raw debug output be switched on apart from this class's own
     * logging.
     *
     * This logger has a fixed name separate from the class logger, so raw REST failures can be
     * routed on their own.
     */
    private static final Logger restDebugLogger = LoggerFactory.getLogger("magento.rest.raw");

    /**
     * Sent as User-Agent by defaultHttpHeaders on every request this class makes: a browser-style
     * agent string followed by a client marker, so the store sees one fixed agent for all calls.
     */
    private static final String USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/45.0.2454.85 Safari/537.36 JM360/1.0.0";

    /**
     * Base URLs of stores whose catalog rejects sorting by position. It is static, so one list
     * serves every instance. It is created lazily and read or extended only through the
     * synchronized helpers below. Nothing here removes entries, so a store once recorded keeps
     * skipping position sorts for the life of the JVM.
     */
    static List<String> positionSortErrorSiteUrls = null;

    /**
     * Used only to serialise parameters for debug logging; each API method parses responses with
     * its own ObjectMapper.
     *
     * Shared by all instances and threads; Jackson's ObjectMapper may be shared once it is
     * configured, and it is never reconfigured here.
     *
     * Shared by several methods; a configured ObjectMapper can be reused across threads.
     *
     * This one shared mapper serves getOrderStatuses, getWebhooks and unregisterWebhook. Jackson's
     * ObjectMapper can be shared across threads once configured. The other methods build a fresh
     * mapper per call instead.
     *
     * Shared mapper used by the social-login, vendor and wishlist calls. Other methods create
     * their own mapper per call.
     */
    private static ObjectMapper jsonParser = new ObjectMapper();

    /**
     * The one RestTemplate of this instance, built on first use by getRestTemplate and reused
     * afterwards; closeRestTemplate shuts down its HTTP client. Because this object is its error
     * handler, replies of any status come back as ResponseEntity values.
     */
    private RestTemplate restApi;

    private static final String SHIPPING_COUNTRY_HEADER = "Japi-Shipping-Country";

    /**
     * State shared between checkForError and the retry code. While false, the next checkForError
     * that reaches its final step marks it true and treats a body that is not JSON as an expired
     * session; once true, non-JSON bodies pass that step. Only a successful session-expired retry
     * in callServerApi or callServerApiWithHeaders sets it back to false. The flag belongs to the
     * instance, not to one request.
     */
    private boolean isRetriedOnce = false;

    /**
     * The list is seeded with two hosts on first use. add() skips hosts already in the list.
     */
    private static synchronized List<String> getSortByPositionErrorSiteUrls(){
        // Lazy seeding: the first caller creates the list with two fixed hosts. The static
        // synchronized modifier holds the class lock, so seeding happens once even when the first
        // calls are concurrent, and the other two helpers take the same lock.
        if(positionSortErrorSiteUrls == null){
            positionSortErrorSiteUrls = new ArrayList<>();
            positionSortErrorSiteUrls.add("myhair.nl");
            positionSortErrorSiteUrls.add("ditverzinjeniet.nl");
        }
        return positionSortErrorSiteUrls;
    }

    /**
     * Called from the PositionIndexNotFoundException handlers with the session's base URL exactly
     * as stored. The contains test keeps out only an identical string, so the same store written
     * with another scheme or a trailing slash is added as a new entry.
     */
    private static synchronized void addSortByPositionErrorSite(String siteUrl){
        List<String> errorUrls = getSortByPositionErrorSiteUrls();
        if (!errorUrls.contains(siteUrl)) {
            errorUrls.add(siteUrl);
        }
    }

    private static synchronized boolean isSortByPositionErrorSite(String siteUrl){
        String siteUrlLowerCase = siteUrl.toLowerCase();
        List<String> errorUrls = getSortByPositionErrorSiteUrls();

        for(String errorUrl : errorUrls){
            if(siteUrlLowerCase.equals(errorUrl)||(siteUrlLowerCase.contains(errorUrl))){
                return true;
            }
        }
        return false;
    }

    /**
     * Jackson's convertValue rebinds the map through the full generic type. Values that arrived as
     * plain JSON maps under the erased Map type therefore come out as PaymentMethod objects. It
     * uses the shared static jsonParser, so it needs no instance.
     */
    public static Map<String, PaymentMethod> parseGenericJsonObjectToPaymentMethods(
            Map<String, PaymentMethod> jsonObj) {
        return jsonParser.convertValue(
                jsonObj,
                new TypeReference<Map<String, PaymentMethod>>() {
                });
    }

    /**
     * Default for all calls: 31000 ms for both the connect and the read timeout, written into the
     * request factory by the overload below.
     */
    private RestTemplate getRestTemplate(){
        return getRestTemplate(31000);
    }

    /**
     * Lazily builds the instance's template over a pooled Apache HttpClient. The pool allows at
     * most 40 open connections in total and 4 per store host, uses the keep-alive rule from
     * keepAliveStrategy, and uses LaxRedirectStrategy, which also follows redirects for POST and
     * DELETE. The template is created once; only the timeouts change on later calls.
     */
    private RestTemplate getRestTemplate(int timeOut){
        if(restApi == null){
            PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager();
            cm.setMaxTotal(40);
            cm.setDefaultMaxPerRoute(4);

            CloseableHttpClient httpClient = HttpClients.custom().setKeepAliveStrategy(keepAliveStrategy()).setConnectionManager(cm).setRedirectStrategy(new LaxRedirectStrategy()).build();
            ClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory(httpClient);

            restApi = new RestTemplate(requestFactory);
            // Only the form and String converters are installed. Every request body here is a
            // form-encoded MultiValueMap and every reply is read as a String, which the callers
            // then parse with Jackson; a body of any other type would find no converter.
            FormHttpMessageConverter converter = new FormHttpMessageConverter();
            StringHttpMessageConverter converter1 = new StringHttpMessageConverter();
            List<HttpMessageConverter<?>> conv = new ArrayList<>();
            conv.add(converter);
            conv.add(converter1);
            restApi.setMessageConverters(conv);
            // Registers this object as ResponseErrorHandler. Because hasError returns false, 4xx
            // and 5xx replies are returned rather than thrown, and checkForError decides how to
            // treat them.
            restApi.setErrorHandler(this);
        }
        // Timeouts are written to the shared factory on every call, not per request. A call with
        // 300000 ms leaves that value in place until the next getRestTemplate() call writes 31000
        // ms again, and concurrent requests on the same instance see whichever value was written
        // last.
        ClientHttpRequestFactory currentFactory = restApi.getRequestFactory();
        if (currentFactory instanceof HttpComponentsClientHttpRequestFactory) {
            ((HttpComponentsClientHttpRequestFactory) currentFactory).setConnectTimeout(timeOut);
            ((HttpComponentsClientHttpRequestFactory) currentFactory).setReadTimeout(timeOut);
        }
        return restApi;
    }

    /**
     * Keep-alive time per pooled connection: the 'timeout' parameter of the Keep-Alive response
     * header, in seconds, converted to milliseconds, or 5000 ms when the header or parameter is
     * absent. Example: 'Keep-Alive: timeout=15, max=100' gives 15000. A non-numeric timeout makes
     * Long.parseLong throw NumberFormatException.
     */
    private ConnectionKeepAliveStrategy keepAliveStrategy(){
        ConnectionKeepAliveStrategy myStrategy = new ConnectionKeepAliveStrategy() {
            @Override
            public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
                HeaderElementIterator it = new BasicHeaderElementIterator(response.headerIterator("Keep-Alive"));
                while (it.hasNext()) {
                    HeaderElement he = it.nextElement();
                    String param = he.getName();
                    String value = he.getValue();
                    if (value != null && param.equalsIgnoreCase("timeout")) {
                        return Long.parseLong(value) * 1000;
                    }
                }
                return 5 * 1000;
            }
        };
        return myStrategy;
    }

    /**
     * New header set per request: accept any media type, a form-encoded content type, the fixed
     * user agent and an X-Powered-By marker. Callers add Authorization, Cookie, shipping-country
     * or extra headers afterwards, so nothing is shared between requests.
     */
    private HttpHeaders defaultHttpHeaders() {
        HttpHeaders headers = new HttpHeaders();
        List<MediaType> accepts = new ArrayList<>();
        accepts.add(MediaType.ALL);
        headers.setAccept(accepts);

        headers.set("User-Agent", USER_AGENT);
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        headers.add("X-Powered-By","JM360-Server");

        return headers;
    }

    /**
     * Returning false for every reply keeps RestTemplate from raising HttpClientErrorException or
     * HttpServerErrorException. The status and body reach checkForError, which reads Magento's own
     * error payloads.
     */
    @Override
    public boolean hasError(ClientHttpResponse response) throws IOException {
        return false;
    }

    /**
     * Not reached while hasError returns false; it is here only to satisfy the
     * ResponseErrorHandler contract.
     */
    @Override
    public void handleError(ClientHttpResponse response) throws IOException {
        //do nothing , we want magento handler response
    }

    private String getServerUrl(String baseUrl){
        String soapSuffix = "/api/v2_soap";
        if(baseUrl.endsWith(soapSuffix)){
            //For old SOAP base url, strip the SOAP suffix
            baseUrl = baseUrl.substring(0,baseUrl.indexOf(soapSuffix));

        }else if(baseUrl.endsWith("/")){
            baseUrl = baseUrl.substring(0, baseUrl.length()-1);
        }
        return baseUrl;
    }

    /**
     * Decides whether a reply is usable or must become an exception. Bodies of 2xx and 406 replies
     * are read as BaseResponse, and a nonzero errorCode is mapped to a RestException subclass. Any
     * 3xx always throws. Replies of 400 and above are expected to hold
     * messages.error[0].{code,message}. When nothing throws, callers parse the body themselves.
     * The subclasses let callServerApi choose between renewing the session and logging in again.
     */
    private void checkForError(String methodAndUrl, ResponseEntity<String> response) throws RestException {
        String resp = response.getBody();
        HttpStatus status = response.getStatusCode();

        // A fresh mapper per call; it serves both the BaseResponse read and the tree reads below.
        ObjectMapper objMaper = new ObjectMapper();

        // 406 is grouped with success, so its body is inspected for a Magento error code instead
        // of being rejected by status; a 406 without an error code passes like a 200.
        if((status.value()>= 200 && status.value() < 300) || status.value() == 406){
            BaseResponse magentoBaseResponse = null;
            try{
                // A body that is not a BaseResponse, such as HTML or a JSON array, leaves
                // magentoBaseResponse null. The only test left for it is the one-time JSON check
                // at the end.
                magentoBaseResponse = objMaper.readValue(resp, BaseResponse.class);
            }catch (Exception ignored){
                //Do nothing
            }

            if(magentoBaseResponse != null){
                int errorCode = magentoBaseResponse.getErrorCode();

                // errorCode 0 means success. The branches below are tested in order, code first
                // and then message text, and the first match wins: a message saying both 'Please
                // login' and 'Session expired' raises LoginRequiredException.
                if(errorCode != 0){
                    String errorMessage = magentoBaseResponse.getErrorMessage();

                    if(errorCode == ERR_LOGIN_REQUIRED || errorMessage.contains("Please login")
                            ||errorMessage.contains("Customer not logged in")){
                        // Errors inside 2xx replies carry Magento's errorCode into the exception;
                        // the 4xx branch below uses the HTTP status instead.
                        throw new LoginRequiredException(errorCode, errorMessage);
                    }else if (errorCode == ERR_SESSION_INVALID || errorMessage.contains("Session expired")) { // Handle
                        // error
                        // session
                        // expired
                        throw new SessionExpiredException(errorCode, errorMessage);
                    }else if (errorMessage.contains("Invalid login")) { // Handle
                        // Credential invalid
                        // error
                        throw new LoginFailedRestException(errorCode, errorMessage);
                    }else if (errorCode == ERR_ALREADY_LOGIN || errorMessage.contains("Customer was already login")) { // Handle
                        // customer already logged in
                        // error
                        throw new CustomerAlreadyLoginException(errorCode, errorMessage);
                    }else if (errorMessage.contains("No active categories found")) {
                        // Caught by the category-tree loaders, which turn it into an empty list.
                        throw new NoActiveCategoriesException(errorCode, errorMessage);
                    }else if(errorMessage.contains("'cat_index_position' in 'order clause'")){
                        // This database error about the catalog position column is singled out so
                        // the product listers can record the store and stop sending order=position
                        // to it.
                        throw new PositionIndexNotFoundException(errorCode, errorMessage);
                    }else {
                        // Any other 2xx error keeps Magento's code and has HTML entities decoded,
                        // e.g. 'Size &amp; colour' → 'Size & colour'.
                        throw new RestException(errorCode, StringEscapeUtils.unescapeHtml4(errorMessage));
                    }
                }

            }
        }
        else if(status.value()>= 300 && status.value() < 400 ){
            // A 302 is reported as an expired session, which lets callServerApi renew it. Every
            // other 3xx is logged and becomes a generic RestException with the status as its code.
            if(status.value()== HttpStatus.FOUND.value()){
                throw new SessionExpiredException(status.value());
            }
            logger.error("Unrecognised response from server: " + status.value());
            throw new RestException(status.value(), "Server response unknown " + status.value());
        }else if (status.value()>= 400){
            // For 400 and above the exception code is the HTTP status, while Magento's code,
            // together with the message text, still selects the exception type. Example: status
            // 401 with code ERR_SESSION_INVALID → SessionExpiredException(401, message).
            try {
                JsonNode rootNode = objMaper.readTree(resp);
                JsonNode messages = rootNode.get("messages");
                if (messages != null && messages.isObject()) {
                    JsonNode error = messages.get("error");
                    if (error != null && error.isArray()) {
                        Iterator<JsonNode> errorList = error.elements();
                        // get first error
                        JsonNode errorDetails = errorList.next();
                        if (errorDetails != null && errorDetails.isObject()) {
                            // intValue gives 0 for a zero or non-numeric code, and that becomes
                            // ERR_GENERAL, so no code comparison below sees 0. A missing 'code'
                            // field returns null here, and the resulting NullPointerException ends
                            // in the generic catch.
                            int errorCode = errorDetails.get("code").intValue();
                            if(errorCode == 0){
                                errorCode = ERR_GENERAL;
                            }
                            // Entities are decoded before matching, so an encoded message still
                            // matches the text tests below.
                            String errorMessage = MagentoRestfulHelper.unescapeHTMLText(errorDetails.get("message").textValue());

                            // Same order as the 2xx branch with two additions. 'unauthorized
                            // request' and 'invalid refresh token', compared case-insensitively,
                            // also mean a failed login, and the three ERR_ACCOUNT codes are
                            // handled after all the text tests.
                            if(errorCode == ERR_LOGIN_REQUIRED || errorMessage.contains("Please login")
                                    ||errorMessage.contains("Customer not logged in")){
                                throw new LoginRequiredException(status.value(), errorMessage);
                            }else if (errorCode == ERR_SESSION_INVALID || errorMessage.contains("Session expired")) { // Handle
                                // error
                                // session
                                // expired
                                throw new SessionExpiredException(status.value(), errorMessage);
                            }else if (errorMessage.contains("Invalid login")
                                    || errorMessage.toLowerCase().contains("unauthorized request")
                                    || errorMessage.toLowerCase().contains("invalid refresh token")) { // Handle
                                // Credential invalid
                                // error
                                throw new LoginFailedRestException(status.value(), errorMessage);
                            }else if (errorCode == ERR_ALREADY_LOGIN || errorMessage.contains("Customer was already login")) { // Handle
                                // customer already logged in
                                // error
                                throw new CustomerAlreadyLoginException(status.value(), errorMessage);
                            }else if (errorMessage.contains("No active categories found")) {
                                throw new NoActiveCategoriesException(status.value(), errorMessage);
                            }else if(errorMessage.contains("'cat_index_position' in 'order clause'")){
                                throw new PositionIndexNotFoundException(status.value(), errorMessage);
                            }else if(errorCode == ERR_ACCOUNT_4001 || errorCode == ERR_ACCOUNT_4002 || errorCode == ERR_ACCOUNT_4003){
                                // For the account codes, the store's message reaches the caller
                                // only when the current conversation came through the mobile login
                                // API; otherwise the exception carries the fixed text 'Autologin
                                // Failed'.
                                boolean isFromMobileLoginApi = ConversationState.getCurrent().isMagentoLoginApi();
                                if(isFromMobileLoginApi){
                                    throw new LoginFailedRestException(status.value(), errorMessage);
                                }else{
                                    throw new LoginFailedRestException(status.value(), "Autologin Failed");
                                }
                            }else {
                                throw new RestException(status.value(), errorMessage);
                            }
                        } else {
                            // Plain Exceptions mark a body without the expected shape. They exist
                            // only to reach the generic catch, which logs the raw body and throws
                            // a RestException with a fixed message.
                            throw new Exception("error details not found or not expected object");
                        }
                    } else {
                        throw new Exception("error not found or not array type");
                    }
                } else {
                    throw new Exception("messages not found");
                }
            } catch (RestException ex) {
                logger.error(methodAndUrl + "Failed to read error message: " + resp, ex);
                throw ex;
            } catch (Exception ex) {
                logger.error(methodAndUrl + " Failed to read error message: " + resp, ex);
                throw new RestException(status.value(), "Error occurs: details not available.");
            }
        }

        // Reached only when no branch threw: a 2xx or 406 reply without a Magento error, or a
        // status below 200. The flag is set before parsing, so only the first such check on this
        // instance, or the first after a session retry cleared the flag, can turn a non-JSON body
        // into SessionExpiredException. Later non-JSON bodies return normally and fail in the
        // caller's own Jackson read.
        if(!isRetriedOnce){
            //only once: a body that is not JSON is treated as an expired session
            try {
                isRetriedOnce = true;
                objMaper.readTree(resp);
            } catch (JsonProcessingException e) {
                // JsonProcessingException extends IOException, so it must be caught first; an
                // IOException of any other kind is only logged.
                throw new SessionExpiredException();
            } catch (IOException e){
                logger.error("Failed to read error message\r\n" + resp, e);
            }
        }
    }

    /**
     * Loads the storefront page at baseUrl with a GET purely to collect its session cookies into
     * sessionData. The status and body are not checked and no SID or token is involved, so a
     * failed page still updates the cookie fields, possibly with null values.
     */
    @Override
    public void getFrontEndSession(String baseUrl, SessionData sessionData)
            throws RestException {
        RestTemplate restTemplate = getRestTemplate();

        // set attribute to httpHeader
        HttpHeaders headers = defaultHttpHeaders();

        // false keeps PHPSESSID out; existing frontend cookies are sent only when sessionData has
        // sendCookies set.
        appendCookieIntoHeaders(headers, sessionData, false);

        restDebugLogger.debug(baseUrl + " REQUEST...");
        restDebugLogger.debug(baseUrl + "  HEADERS -->" + headers.toString());

        // set parameter
        MultiValueMap<String, Object> reqParams = new LinkedMultiValueMap<>();

        HttpEntity<MultiValueMap<String, Object>> payload = new HttpEntity<>(reqParams, headers);

        ResponseEntity<String> response = restTemplate.exchange(baseUrl, HttpMethod.GET, payload, String.class);

        // All Set-Cookie headers of the reply, or null when there are none; getCookieValueForKey
        // accepts null.
        List<String> cookies = response.getHeaders().get("Set-Cookie");

        restDebugLogger.debug(baseUrl + "  -- Cookies --> " + (cookies == null ? "null" : cookies.toString()));

		// 'expires=' is a cookie attribute, not a cookie name, so expiredTime comes from the last
		// Set-Cookie header carrying any expiry, whichever cookie that is. 'frontend=' does not
		// occur inside 'frontend_cid=', so the first two lookups find different cookies.
		String secureSession = getCookieValueForKey("frontend_cid=",cookies);
        String httpSession = getCookieValueForKey("frontend=",cookies);
        String expiredTime = getCookieValueForKey("expires=", cookies);

        restDebugLogger.debug(baseUrl +"  -- Frontend cookie --> " + httpSession);
        restDebugLogger.debug(baseUrl + "  -- Frontend secure cookie --> " + secureSession);
        restDebugLogger.debug(baseUrl + "  -- Frontend expired time --> " + expiredTime);

        // The plain frontend value is overwritten even with null. The secure one is replaced only
        // by a value with more than one non-blank character, so a reply without that cookie keeps
        // the old one.
        sessionData.setFrontendSession(httpSession);

        if (secureSession != null && secureSession.trim().length() > 1) {
            sessionData.setSecureFrontendSession(secureSession);
        }

        sessionData.setSecureFrontendSessionExpired(expiredTime);

    }

    /**
     * Returns the value of the first Set-Cookie header, counting from the end, that contains key:
     * the text after key up to the next ';'. Example: key 'frontend=' on 'frontend=ab12; path=/;
     * HttpOnly' → 'ab12'. The match is a plain substring test anywhere in the header. Returns null
     * for a null or empty list, or when no header contains key.
     */
    private String getCookieValueForKey(String key, List<String> cookies) {
        String headerValue = null;

        if (cookies!=null && cookies.size()>0){
            restDebugLogger.debug("  -- Cookies --> " + cookies.toString());

            // Scanning from the last header means that when a reply sets the same cookie twice,
            // the later value wins.
            for (int index = cookies.size()-1 ; index >= 0; index--) {
                String cookie  = cookies.get(index);
                restDebugLogger.debug("Cookie -->" + cookie);

                if (cookie.contains(key)) {
                    int firstIndex = cookie.indexOf(key);
                    String value = cookie.substring(firstIndex + key.length());
                    restDebugLogger.debug("Cookie value-->" + value);
                    int lastIndex = value.indexOf(";");
                    if (lastIndex >= 0) {
                        value = value.substring(0, lastIndex);
                    }
                    restDebugLogger.debug("Cookie real value-->" + value);
                    headerValue = value;
                    break;
                }
            }
        }

        return headerValue;
    }

    /**
     * Opens a new API session with the store's API user and key for storeId. It returns a
     * SessionData read from the reply, with the base URL, credentials, store id and frontend
     * cookies filled in. It posts directly rather than through callServerApi, so no conversation
     * token, SID or retry applies. callServerApi calls it to replace an expired session.
     */
    @Override
    public SessionData initSessionID(String baseUrl, String username, String apikey,
                                     int storeId) throws RestException {

        RestTemplate restTemplate = getRestTemplate();

        HttpHeaders headers = defaultHttpHeaders();

        MultiValueMap<String, Object> reqParams = new LinkedMultiValueMap<>();
        reqParams.add("api_user", username);
        reqParams.add("api_key", apikey);
        reqParams.add("store_id", String.valueOf(storeId));

        StringBuilder url = new StringBuilder();
        url.append(getServerUrl(baseUrl));
        url.append("/japi/rest_mage/getSession");
        if(baseUrl.toLowerCase().startsWith("https")){
            if(url.charAt(url.length()-1) != '/'){
                url.append('/');
            }

        }

        HttpEntity<MultiValueMap<String, Object>> payload = new HttpEntity<>(reqParams, headers);

        String payloadString = null;
        ObjectMapper objMapper = new ObjectMapper();
        try {
            // mask the api key in the logged payload
            MultiValueMap<String, Object> logParams = new LinkedMultiValueMap<>(reqParams);
            logParams.set("api_key", "***");
            payloadString = objMapper.writeValueAsString(new HttpEntity<>(logParams, headers));
        } catch (Exception ex) {
            //Do nothing
        }
        // NetResponse only gathers request details here; they are written to the debug log only
        // when building the session fails.
        NetResponse netResponse = new NetResponse();
        netResponse.setRequestUrl(url.toString());
        netResponse.setRequestMethod(String.valueOf(HttpMethod.POST));
        netResponse.setRequestPayload(payloadString);
        netResponse.setRequestHeaders(JmHttpHelper.convertToHashMap(headers));

        ResponseEntity<String> response = restTemplate.exchange(url.toString(), HttpMethod.POST, payload, String.class);

        String methodAndUrl = String.format("POST %s", url.toString());

        // Errors are checked before any cookie is read, so an error reply throws a RestException
        // subclass and no session is built. A session-expired answer is not retried here.
        checkForError(methodAndUrl, response);

        ObjectMapper objMaper = new ObjectMapper();
        SessionData session;
        try {
            List<String> cookies = response.getHeaders().get("Set-Cookie");

			String secureSession = getCookieValueForKey("frontend_cid=",cookies);
            String httpSession = getCookieValueForKey("frontend=",cookies);
            String expiredTime = getCookieValueForKey("expires=", cookies);

            // Where they overlap with the reply, the values of this call win: the base URL, API
            // user and key, store id and plain frontend cookie are set from the arguments and
            // cookies, not from the JSON.
            session = objMaper.readValue(response.getBody(),SessionData.class);

            // Add the base url, api user, api key and store id to session
            session.setBaseUrl(baseUrl);
            session.setApiUser(username);
            session.setApiKey(apikey);
            session.setStoreId(storeId);
            session.setFrontendSession(httpSession);

            // Same rule as getFrontEndSession: the secure cookie is set only when it has more than
            // one non-blank character, otherwise the new SessionData keeps whatever the reply
            // contained.
            if (secureSession != null && secureSession.trim().length()>1) {
                session.setSecureFrontendSession(secureSession);
            }

            session.setSecureFrontendSessionExpired(expiredTime);

        } catch (Exception ex) {
            // Any failure while reading cookies or mapping JSON is logged with the masked request
            // and rethrown as a RestException wrapping the cause.
            logger.debug(netResponse.generateLogFrom(NetLogConfig.fullProfile()));
            logger.error(methodAndUrl, ex);
            throw new RestException(ex);
        }

        return session;
    }

    /**
     * Requests an API token with the same credentials as initSessionID. It posts directly, touches
     * no SessionData and does not retry. Error replies surface from checkForError, and the parsed
     * GetTokenResponse is returned for the caller to store.
     */
    @Override
    public GetTokenResponse getToken(String baseUrl, String username, String apiKey, int storeId) throws RestException {
        RestTemplate restTemplate = getRestTemplate();

        HttpHeaders headers = defaultHttpHeaders();

        MultiValueMap<String, Object> reqParams = new LinkedMultiValueMap<>();
        reqParams.add("api_user", username);
        reqParams.add("api_key", apiKey);
        reqParams.add("store_id", String.valueOf(storeId));

        StringBuilder url = new StringBuilder();
        url.append(getServerUrl(baseUrl));
        url.append("/japi/rest_mage/token");
        if(baseUrl.toLowerCase().startsWith("https")){
            if(url.charAt(url.length()-1) != '/'){
                url.append('/');
            }

        }

        HttpEntity<MultiValueMap<String, Object>> payload = new HttpEntity<>(reqParams, headers);

        String payloadString = null;
        ObjectMapper objMapper = new ObjectMapper();
        try {
            // mask the api key in the logged payload
            MultiValueMap<String, Object> logParams = new LinkedMultiValueMap<>(reqParams);
            logParams.set("api_key", "***");
            payloadString = objMapper.writeValueAsString(new HttpEntity<>(logParams, headers));
        } catch (Exception ex) {
            //Do nothing
        }
        NetResponse netResponse = new NetResponse();
        netResponse.setRequestUrl(url.toString());
        netResponse.setRequestMethod(String.valueOf(HttpMethod.POST));
        netResponse.setRequestPayload(payloadString);
        netResponse.setRequestHeaders(JmHttpHelper.convertToHashMap(headers));

        ResponseEntity<String> response = restTemplate.exchange(url.toString(), HttpMethod.POST, payload, String.class);

        // The request, with the API key masked, is logged at debug level before the reply is
        // checked.
        logger.debug(netResponse.generateLogFrom(NetLogConfig.fullProfile()));

        String methodAndUrl = String.format("POST %s", url.toString());

        checkForError(methodAndUrl, response);

        ObjectMapper objMaper = new ObjectMapper();
        GetTokenResponse tokenResponse;
        try {
            tokenResponse = objMaper.readValue(response.getBody(),
                    GetTokenResponse.class);
        } catch (Exception ex) {
            logger.error(methodAndUrl, ex);
            throw new RestException(ex);
        }

        return tokenResponse;
    }

    /**
     * Posts oldToken to the refresh endpoint, authorised by the Magento token currently held in
     * the ConversationState. The new token comes back in the returned GetTokenResponse and is not
     * stored here, so the caller must save it.
     */
    @Override
    public GetTokenResponse refreshToken(String baseUrl, String oldToken) throws RestException {
        RestTemplate restTemplate = getRestTemplate();
        // build http headers for rest api
        HttpHeaders headers = defaultHttpHeaders();
        String refreshToken = ConversationState.getCurrent().getMagentoToken();

        headers.add("Authorization", refreshToken);

        MultiValueMap<String, Object> reqParams = new LinkedMultiValueMap<>();

        reqParams.add("old_token", oldToken);

        // ready for execution
        final StringBuilder url = new StringBuilder();
        url.append(getServerUrl(baseUrl)).append("/japi/rest_mage/refreshToken");
        if (baseUrl.toLowerCase().startsWith("https") && url.charAt(url.length() - 1) != '/') {
            url.append('/');
        }

        HttpEntity<MultiValueMap<String, Object>> payload = new HttpEntity<>(reqParams, headers);

        // log...
        String payloadString = null;
        ObjectMapper objMapper = new ObjectMapper();
        try {
            payloadString = objMapper.writeValueAsString(payload);
        } catch (Exception ignored) {
        }

        NetResponse netResponse = new NetResponse();
        netResponse.setRequestUrl(url.toString());
        netResponse.setRequestMethod(String.valueOf(HttpMethod.POST));
        netResponse.setRequestPayload(payloadString);
        netResponse.setRequestHeaders(JmHttpHelper.convertToHashMap(headers));

        ResponseEntity<String> response = restTemplate.exchange(url.toString(), HttpMethod.POST, payload, String.class);

        logger.debug(netResponse.generateLogFrom(NetLogConfig.fullProfile()));

        final String methodAndUrl = String.format("POST %s", url.toString());
        // A 4xx reply whose message mentions an invalid refresh token or an unauthorized request
        // becomes LoginFailedRestException here.
        checkForError(methodAndUrl, response);

        ObjectMapper objMaper = new ObjectMapper();

        try {
            return objMaper.readValue(response.getBody(), GetTokenResponse.class);
        } catch (Exception ex) {
            logger.error(methodAndUrl, ex);
            throw new RestException(ex);
        }
    }

    /**
     * Builds one Cookie header from the session. frontend_cid and frontend are included only when
     * sendCookies is true and the value is non-blank; PHPSESSID, taken from the session id, is
     * included only when usePhpSessionId is true. Example: sendCookies true, values 'a' and 'b',
     * and usePhpSessionId true with id 'c' → 'frontend_cid=a;frontend=b;PHPSESSID=c;'. Nothing is
     * added when no part qualifies.
     */
    private void appendCookieIntoHeaders(final HttpHeaders headers, final SessionData session, final boolean usePhpSessionId) {
        StringBuilder cookieBuilder = new StringBuilder();

        // setup cookies into header
        if (session.isSendCookies()) {
            if (session.getSecureFrontendSession() != null && session.getSecureFrontendSession().trim().length() > 0) {
                cookieBuilder.append("frontend_cid").append("=").append(session.getSecureFrontendSession()).append(";");
            }

            if (session.getFrontendSession() != null && session.getFrontendSession().trim().length() > 0) {
                cookieBuilder.append("frontend").append("=").append(session.getFrontendSession()).append(";");
            }
        }

        if (usePhpSessionId && session.getSession_id() != null && session.getSession_id().trim().length() > 0) {
            cookieBuilder.append("PHPSESSID").append("=").append(session.getSession_id()).append(";");
        }

        if (cookieBuilder.length() > 0) {
            headers.add("Cookie", cookieBuilder.toString());
        }
    }

    /**
     * Adds the Japi-Shipping-Country header with the conversation's selected country when a
     * conversation state exists and the country is non-empty; otherwise the request carries no
     * country header.
     */
    private void setShippingCountryHeader(HttpHeaders headers) {
        ConversationState state = ConversationState.getState();
        if (state != null) {
            String selectedCountry = ConversationState.getState().getSelectedCountry();
            if (selectedCountry != null && !selectedCountry.isEmpty()) {
                logger.debug("setShippingCountryHeader " + selectedCountry);
                headers.add("Japi-Shipping-Country",selectedCountry);
            }

        }
    }

    /**
     * Same request pipeline and recovery as the six-argument callServerApi, with two differences.
     * Caller-supplied headers are added after the defaults, and the compact query flag is chosen
     * by host and by supportCompactRequest instead of being taken from reqParams. Recovery retries
     * re-enter this method with the same extra headers and with recovery turned off.
     */
    private ResponseEntity<String> callServerApiWithHeaders(final SessionData session,
                                                            final String apiPath,
                                                            final HttpMethod httpMethod,
                                                            final MultiValueMap<String, String> reqParams,
                                                            final MultiValueMap<String, String> reqBody,
                                                            final boolean initExpiredSessionOrRelogin,
                                                            final Map<String, String> otherHeaders) throws RestException {
        long startPoint = System.currentTimeMillis();
        RestTemplate restTemplate = getRestTemplate();

        // build http headers for rest api
        HttpHeaders headers = defaultHttpHeaders();
        setShippingCountryHeader(headers);

        // The bearer token comes from the thread's ConversationState, not from the SessionData.
        // When isValidToken rejects it, no Authorization header is sent and the SID query
        // parameter below identifies the session instead.
        final String mobileToken = ConversationState.getCurrent().getMagentoToken();
        if (isValidToken(mobileToken)) {
            headers.add("Authorization", mobileToken);
        }

        // Extra headers are added, not set, so a name already present, such as Authorization, ends
        // up with two values.
        if (!CollectionUtils.isEmpty(otherHeaders)) {
            for (Map.Entry<String, String> entry : otherHeaders.entrySet()) {
                headers.add(entry.getKey(), entry.getValue());
            }
        }

        final StringBuffer url = new StringBuffer();

        url.append(getServerUrl(session.getBaseUrl())).append(apiPath);

        boolean shouldUsePhpSessionId = false;

        // Host-specific rules, matched by substring of the full request URL: one host gets
        // PHPSESSID in the Cookie header, and two others switch the session to send frontend
        // cookies. setSendCookies changes the caller's SessionData, so that switch lasts for all
        // later calls with the same session.
        if (url.indexOf("shop-one.example") > 0) {
            shouldUsePhpSessionId = true;
        } else if (url.indexOf("shop-two.example") > 0) {
            session.setSendCookies(true);
        } else if (url.indexOf("shop-three.example") > 0) {
            session.setSendCookies(true);
        }

        // One development host gets a 300-second timeout. getRestTemplate writes it into the
        // shared factory, where it stays until the next call through getRestTemplate() restores
        // 31000 ms.
        if (url.indexOf("dev.shop-five") > 0) {
            restTemplate = getRestTemplate(300 * 1000);
        }

        appendCookieIntoHeaders(headers, session, shouldUsePhpSessionId);

        if (session.getBaseUrl().toLowerCase().startsWith("https") && url.charAt(url.length() - 1) != '/') {
            url.append('/');
        }

        // Creating http entity object with request parameters
        HttpEntity<MultiValueMap<String, String>> payload = null;
        URI requestUri = URI.create(url.toString());
        UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(url.toString());

        // SID goes into the query only when there is no usable bearer token and the session has an
        // id, so a normal request carries either the token or the SID, not both. The host rules
        // below may still force the SID.
        if (!isValidToken(mobileToken) && session.getSession_id() != null && !session.getSession_id().isEmpty()) {
            builder.queryParam("SID", session.getSession_id());
        }

        // For one store other than its staging host, the SID is always put in the query and the
        // Authorization header removed, even when a valid token exists. If the no-token rule above
        // already fired, SID then appears twice.
        if (url.indexOf("shop-four") > 0 && url.indexOf("staging.shop-four") == -1) {
            builder.queryParam("SID", session.getSession_id());
            headers.remove("Authorization");
        }

        String mobileVerStr = ConversationState.getCurrent().getMobileVersion();
        AppVersion mobileVer = AppVersion.parse(mobileVerStr);
        // isNotSupportToken is true when the parsed '3.11.2' compares at or above the app's
        // version, so for app versions up to 3.11.2 under the usual ordering. Example: app
        // '3.10.0' → true; '3.12.0' → false. For one store such apps are sent the SID instead of
        // the token.
        boolean isNotSupportToken = AppVersion.parse("3.11.2").compareTo(mobileVer) >= 0;

        if (url.indexOf("shop-five") > 0 && isNotSupportToken) {
            builder.queryParam("SID", session.getSession_id());
            headers.remove("Authorization");
        }

        //Adding customerGroup parameter to the end of request url
        if (SecurityUtils.getCustomerGroup() != null && !SecurityUtils.getCustomerGroup().isEmpty()) {
            // The customer group from the security context is added to the query for every method,
            // including a POST that has a form body.
            builder.queryParam("customer_group", SecurityUtils.getCustomerGroup());
        }

        // For one store, the wishlist and cart paths listed in supportCompactRequest always get
        // compact=1 in the query.
        if (url.indexOf("shop-six") > 0 && supportCompactRequest(apiPath)){
            builder.queryParam("compact", "1");
        }

        String payloadString = null;
        // An explicit reqBody is sent as the form body for any method. reqParams are then not sent
        // at all, though the recovery code below still rewrites their token.
        if (reqBody != null) {
            payload = new HttpEntity<>(reqBody, headers);
        } else {
            // GET, DELETE and PUT carry every parameter in the query string, one query entry per
            // value, and send no body; only POST and other methods send reqParams as a form body.
            // Example: PUT with qty=2 and token=t → '...?qty=2&token=t'.
            if (httpMethod.equals(HttpMethod.GET) || httpMethod.equals(HttpMethod.DELETE) || httpMethod.equals(HttpMethod.PUT)) {

                for (Map.Entry<String, List<String>> entry : reqParams.entrySet()) {
                    for (Object paramVal : entry.getValue()) {
                        builder.queryParam(entry.getKey(), paramVal);
                    }
                }
                payload = new HttpEntity<>(null, headers);
            } else {
                payload = new HttpEntity<>(reqParams, headers);

                // log...
                ObjectMapper objMapper = new ObjectMapper();
                try {
                    payloadString = objMapper.writeValueAsString(payload);
                } catch (Exception ignored) {
                }
            }
        }

        // encode() percent-encodes the assembled URI once, so values added above must be raw; a
        // value that is already percent-encoded would be encoded a second time.
        requestUri = builder.build().encode().toUri();

        NetResponse netResponse = new NetResponse();
        netResponse.setRequestUrl(requestUri.toString());
        netResponse.setRequestMethod(httpMethod.toString());
        netResponse.setRequestPayload(payloadString);
        netResponse.setRequestHeaders(JmHttpHelper.convertToHashMap(headers));

        ResponseEntity<String> response = null;

        try {
            // With hasError returning false, only transport failures such as timeouts or refused
            // connections throw here; HTTP error statuses come back as responses.
            response = restTemplate.exchange(requestUri, httpMethod, payload, String.class);
        } catch (RestClientException ex) {
            netResponse.setResponseCode(-1);
            netResponse.setResponseErrorMessage(ex.getMessage());
            // The MDC keys are set just around the debug log, so that one line carries the URI and
            // duration, and are then removed so they do not leak into later log lines on this
            // thread.
            MDC.put("mgt_API", requestUri.toString());
            MDC.put("mgt_duration", String.valueOf(System.currentTimeMillis() - startPoint));
            logger.debug(netResponse.generateLogFrom(NetLogConfig.fullProfile()));
            MDC.remove("mgt_API");
            MDC.remove("mgt_duration");
            // Only socket and connect timeouts become RestException 2100. Any other
            // RestClientException is logged and thrown as a RestException.
            if (ex.getRootCause() instanceof SocketTimeoutException) {
                logger.debug("Socket Timeout Exception", ex);
                throw new RestException(2100, this.getServerUrl(session.getBaseUrl()));
            } else if (ex.getRootCause() instanceof ConnectTimeoutException) {
                logger.error("Connect Timeout Exception", ex);
                throw new RestException(2100, this.getServerUrl(session.getBaseUrl()));
            }
            throw new RestException(ex);
        }

        netResponse.setResponseCode(response != null ? response.getStatusCode().value() : -1);
        netResponse.setResponseBody(response != null ? response.getBody() : null);
        netResponse.setResponseReaders(JmHttpHelper.convertToHashMap(response != null ? response.getHeaders() : null));
        // Elapsed time counts from the start of this method, so it covers header building as well
        // as the request and reply.
        netResponse.setExecuteTime(System.currentTimeMillis() - startPoint);

        MDC.put("mgt_API", requestUri.toString());
        MDC.put("mgt_duration", String.valueOf(System.currentTimeMillis() - startPoint));
        logger.debug(netResponse.generateLogFrom(NetLogConfig.fullProfile()));
        MDC.remove("mgt_API");
        MDC.remove("mgt_duration");

        // Recovery runs only when initExpiredSessionOrRelogin is true, and each retry passes
        // false. There is therefore at most one retry per call, and a second failure of the same
        // kind reaches the caller. Other RestExceptions are never retried.
        try {
            checkForError(requestUri.toString(), response);
        } catch (SessionExpiredException sex) {
            if (!initExpiredSessionOrRelogin) throw sex;
            restDebugLogger.debug(" =====> Session expired, re-initialise session");
            // A fresh API session replaces the SID and token on the caller's SessionData in place;
            // the stored base URL is normalised by getServerUrl first. Frontend cookies are copied
            // only when sendCookies is set.
            SessionData newSession = initSessionID(getServerUrl(session.getBaseUrl()), session.getApiUser(), session.getApiKey(), session.getStoreId());
            session.setSession_id(newSession.getSession_id());
            session.setToken(newSession.getToken());

            if (session.isSendCookies()) {
                session.setFrontendSession(newSession.getFrontendSession());
                session.setSecureFrontendSessionExpired(newSession.getSecureFrontendSessionExpired());
                session.setSecureFrontendSession(newSession.getSecureFrontendSession());
            }

            // The caller's reqParams map is changed in place. Its 'token' entry is replaced with
            // the new token before the request is repeated, so the caller sees the new value
            // afterwards too.
            reqParams.remove("token");
            reqParams.add("token", session.getToken());
            // re-login if required
            if (session.getUsername() != null && session.getPassword() != null) {
                // Stored customer credentials, if any, are replayed so that the new session is
                // logged in as the same customer before the request is repeated.
                restDebugLogger.debug("  ==> login required, re-login for the session");
                customerLogin(session, session.getUsername(), session.getPassword());
            }
            response = callServerApiWithHeaders(session, apiPath, httpMethod, reqParams, reqBody, false, otherHeaders);
            // Clearing the flag re-arms the one-time non-JSON check in checkForError after a
            // successful recovery.
            isRetriedOnce = false;
        } catch (LoginRequiredException ex) {
            // Login-required recovery needs stored credentials. Without a username and password
            // the original exception goes straight to the caller, and no new API session is
            // opened.
            if (!initExpiredSessionOrRelogin) throw ex;
            if (session.getUsername() == null || session.getPassword() == null) {
                restDebugLogger.debug(" ====>  Relogin required but no login details to execute");
                throw ex;
            }
            restDebugLogger.debug("  ==> login required, re-login for the session");
            // Only a customer login is done here, on the existing API session; customerLogin
            // itself stores the new token and session id on the session.
            customerLogin(session, session.getUsername(), session.getPassword());
            reqParams.remove("token");
            reqParams.add("token", session.getToken());
            response = callServerApiWithHeaders(session, apiPath, httpMethod, reqParams, reqBody, false, otherHeaders);
        }

        return response;
    }

    /**
     * Shorthand with no explicit body: parameters go to the query or to the form body according to
     * httpMethod.
     */
    private ResponseEntity<String> callServerApi(final SessionData session, final String apiPath, final HttpMethod httpMethod, final MultiValueMap<String, String> reqParams, final boolean initExpiredSessionOrRelogin) throws RestException {
        return callServerApi(session, apiPath, httpMethod, reqParams, null, initExpiredSessionOrRelogin);
    }

    /**
     * A token counts as usable unless it is blank or equals 'null' or 'undefined', ignoring case.
     * Example: 'NULL' → false; 'abc123' → true.
     */
    private boolean isValidToken(final String token) {
        return StringUtils.isNotBlank(token) && !token.equalsIgnoreCase("null") && !token.equalsIgnoreCase("undefined");
    }

    /**
     * Copy of the parameters for logging, with password and token values masked.
     */
    private MultiValueMap<String, String> maskSensitiveParams(MultiValueMap<String, String> params) {
        MultiValueMap<String, String> logParams = new LinkedMultiValueMap<>(params);
        // The masked keys cover the customer login, registration and password-change fields and
        // the token and access_token values. set() puts a new list in the copy, so the caller's
        // map keeps its real values.
        for (String key : new String[]{"login[password]", "password", "confirmation", "current_password", "token", "access_token"}) {
            if (logParams.containsKey(key)) {
                logParams.set(key, "***");
            }
        }
        return logParams;
    }

    /**
     * Copy of the headers for logging, with the Authorization value masked.
     */
    private HttpHeaders maskSensitiveHeaders(HttpHeaders headers) {
        HttpHeaders logHeaders = new HttpHeaders();
        // putAll copies the header entries into a new HttpHeaders, so setting Authorization on the
        // copy leaves the request's own header intact.
        logHeaders.putAll(headers);
        if (logHeaders.containsKey(HttpHeaders.AUTHORIZATION)) {
            logHeaders.set(HttpHeaders.AUTHORIZATION, "***");
        }
        return logHeaders;
    }

    /**
     * Sends one request to the store and returns the reply once checkForError has accepted it.
     * Identity comes from the conversation's bearer token or the session's SID, plus cookies and
     * host-specific rules. An expired session or missing login is recovered once, as the catch
     * blocks show. Callers parse the body and usually copy the reply's token back onto the
     * session.
     */
    private ResponseEntity<String> callServerApi(final SessionData session,
                                                 final String apiPath,
                                                 final HttpMethod httpMethod,
                                                 final MultiValueMap<String, String> reqParams,
                                                 final MultiValueMap<String, String> reqBody,
                                                 final boolean initExpiredSessionOrRelogin) throws RestException {
        long startPoint = System.currentTimeMillis();
        RestTemplate restTemplate = getRestTemplate();

        // build http headers for rest api
        HttpHeaders headers = defaultHttpHeaders();
        setShippingCountryHeader(headers);

        // Same token source as callServerApiWithHeaders: the ConversationState of the current
        // thread.
        final String mobileToken = ConversationState.getCurrent().getMagentoToken();
        if (isValidToken(mobileToken)) {
            headers.add("Authorization", mobileToken);
        }

        final StringBuffer url = new StringBuffer();

        url.append(getServerUrl(session.getBaseUrl())).append(apiPath);

        boolean shouldUsePhpSessionId = false;

        if (url.indexOf("shop-one.example") > 0) {
            shouldUsePhpSessionId = true;
        } else if (url.indexOf("shop-two.example") > 0) {
            session.setSendCookies(true);
        } else if (url.indexOf("shop-three.example") > 0) {
            session.setSendCookies(true);
        }

        if (url.indexOf("dev.shop-five") > 0) {
            restTemplate = getRestTemplate(300 * 1000);
        }

        appendCookieIntoHeaders(headers, session, shouldUsePhpSessionId);

        if (session.getBaseUrl().toLowerCase().startsWith("https") && url.charAt(url.length() - 1) != '/') {
            url.append('/');
        }

        // Creating http entity object with request parameters
        HttpEntity<MultiValueMap<String, String>> payload = null;
        URI requestUri = URI.create(url.toString());
        UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(url.toString());

        if (!isValidToken(mobileToken) && session.getSession_id() != null && !session.getSession_id().isEmpty()) {
            builder.queryParam("SID", session.getSession_id());
        }

        if (url.indexOf("shop-four") > 0 && url.indexOf("staging.shop-four") == -1) {
            builder.queryParam("SID", session.getSession_id());
            headers.remove("Authorization");
        }


        String mobileVerStr = ConversationState.getCurrent().getMobileVersion();
        AppVersion mobileVer = AppVersion.parse(mobileVerStr);
        boolean isNotSupportToken = AppVersion.parse("3.11.2").compareTo(mobileVer) >= 0;

        if (url.indexOf("shop-five") > 0 && isNotSupportToken) {
            builder.queryParam("SID", session.getSession_id());
            headers.remove("Authorization");
        }

        //Adding customerGroup parameter to the end of request url
        if (SecurityUtils.getCustomerGroup() != null && !SecurityUtils.getCustomerGroup().isEmpty()) {
            builder.queryParam("customer_group", SecurityUtils.getCustomerGroup());
        }

        // GET, DELETE and PUT copy every parameter, compact included, into the query below.
        if (!org.springframework.util.StringUtils.isEmpty(reqParams.getFirst("compact"))
                && (reqBody != null || httpMethod.equals(HttpMethod.POST))) {
            // Example: a POST with compact=1 in reqParams → '?compact=1' in the URL and compact=1
            // also in the form body; an empty or missing compact adds nothing.
            builder.queryParam("compact", reqParams.getFirst("compact"));
        }

        String payloadString = null;

        if (reqBody != null) {
            payload = new HttpEntity<>(reqBody, headers);
        } else {
            if (httpMethod.equals(HttpMethod.GET) || httpMethod.equals(HttpMethod.DELETE) || httpMethod.equals(HttpMethod.PUT)) {

                for (Map.Entry<String, List<String>> entry : reqParams.entrySet()) {
                    for (Object paramVal : entry.getValue()) {
                        builder.queryParam(entry.getKey(), paramVal);
                    }
                }
                payload = new HttpEntity<>(null, headers);
            } else {
                // The real request entity is unmasked; the masked copies below exist only for the
                // debug log.
                payload = new HttpEntity<>(reqParams, headers);

                // log...
                ObjectMapper objMapper = new ObjectMapper();
                try {
                    payloadString = objMapper.writeValueAsString(new HttpEntity<>(maskSensitiveParams(reqParams), maskSensitiveHeaders(headers)));
                } catch (Exception ignored) {
                }
            }
        }

        requestUri = builder.build().encode().toUri();

        NetResponse netResponse = new NetResponse();
        netResponse.setRequestUrl(requestUri.toString());
        netResponse.setRequestMethod(httpMethod.toString());
        netResponse.setRequestPayload(payloadString);
        // Logged headers come from maskSensitiveHeaders, so the Authorization value is replaced by
        // '***' in this method's log output.
        netResponse.setRequestHeaders(JmHttpHelper.convertToHashMap(maskSensitiveHeaders(headers)));

        ResponseEntity<String> response = null;

        try {
            response = restTemplate.exchange(requestUri, httpMethod, payload, String.class);
        } catch (RestClientException ex) {
            netResponse.setResponseCode(-1);
            netResponse.setResponseErrorMessage(ex.getMessage());
            MDC.put("mgt_API", requestUri.toString());
            MDC.put("mgt_duration", String.valueOf(System.currentTimeMillis() - startPoint));
            logger.debug(netResponse.generateLogFrom(NetLogConfig.fullProfile()));
            MDC.remove("mgt_API");
            MDC.remove("mgt_duration");
            // Socket and connect timeouts become RestException 2100 with the normalised store URL
            // as the message; any other transport failure is wrapped as it is.
            if (ex.getRootCause() instanceof SocketTimeoutException) {
                logger.debug("Socket Timeout Exception", ex);
                throw new RestException(2100, this.getServerUrl(session.getBaseUrl()));
            } else if (ex.getRootCause() instanceof ConnectTimeoutException) {
                logger.error("Connect Timeout Exception", ex);
                throw new RestException(2100, this.getServerUrl(session.getBaseUrl()));
            }
            throw new RestException(ex);
        }

        netResponse.setResponseCode(response != null ? response.getStatusCode().value() : -1);
        netResponse.setResponseBody(response != null ? response.getBody() : null);
        netResponse.setResponseReaders(JmHttpHelper.convertToHashMap(response != null ? response.getHeaders() : null));
        netResponse.setExecuteTime(System.currentTimeMillis() - startPoint);

        MDC.put("mgt_API", requestUri.toString());
        MDC.put("mgt_duration", String.valueOf(System.currentTimeMillis() - startPoint));
        logger.debug(netResponse.generateLogFrom(NetLogConfig.fullProfile()));
        MDC.remove("mgt_API");
        MDC.remove("mgt_duration");

        try {
            checkForError(requestUri.toString(), response);
        } catch (SessionExpiredException sex) {
            // Without recovery the expiry goes to the caller; that is also how the retried call
            // below reports a second expiry.
            if (!initExpiredSessionOrRelogin) throw sex;
            restDebugLogger.debug(" =====> Session expired, re-initialise session");
            // initSessionID posts with the stored API user, key and store id; if it fails, its
            // RestException replaces the original expiry.
            SessionData newSession = initSessionID(getServerUrl(session.getBaseUrl()), session.getApiUser(), session.getApiKey(), session.getStoreId());
            session.setSession_id(newSession.getSession_id());
            session.setToken(newSession.getToken());

            if (session.isSendCookies()) {
                session.setFrontendSession(newSession.getFrontendSession());
                session.setSecureFrontendSessionExpired(newSession.getSecureFrontendSessionExpired());
                session.setSecureFrontendSession(newSession.getSecureFrontendSession());
            }

            // The caller's reqParams get the new token before the retry, so a parameter-based
            // token matches the renewed session.
            reqParams.remove("token");
            reqParams.add("token", session.getToken());
            // re-login if required
            if (session.getUsername() != null && session.getPassword() != null) {
                restDebugLogger.debug("  ==> login required, re-login for the session");
                // customerLogin sends its own request with recovery on. Because the credentials
                // are stored, a nested expiry there renews the session again before the login is
                // retried.
                customerLogin(session, session.getUsername(), session.getPassword());
            }
            // The retry passes false, so it performs no recovery of its own.
            response = callServerApi(session, apiPath, httpMethod, reqParams, reqBody, false);
            isRetriedOnce = false;
        } catch (LoginRequiredException ex) {
            if (!initExpiredSessionOrRelogin) throw ex;
            // Without stored credentials a login-required reply cannot be recovered and is
            // rethrown as it is.
            if (session.getUsername() == null || session.getPassword() == null) {
                restDebugLogger.debug(" ====>  Relogin required but no login details to execute");
                throw ex;
            }
            restDebugLogger.debug("  ==> login required, re-login for the session");
            customerLogin(session, session.getUsername(), session.getPassword());
            reqParams.remove("token");
            reqParams.add("token", session.getToken());
            response = callServerApi(session, apiPath, httpMethod, reqParams, reqBody, false);
        }

        return response;
    }

    /**
     * Exact match against the wishlist paths and the cart paths as callers pass them, including
     * the trailing '/?' of the cart paths; a path spelled differently gets no compact flag.
     */
    private boolean supportCompactRequest(String apiPath) {
        return "/japi/rest_wishlist/getItems".equals(apiPath) || "/japi/rest_wishlist/add".equals(apiPath) ||
                "/japi/rest_wishlist/remove".equals(apiPath) || "/japi/rest_wishlist/update".equals(apiPath) ||
                "/japi/rest_wishlist/updateItemOptions".equals(apiPath) || "/japi/rest_cart/getCart/?".equals(apiPath) ||
                "/japi/rest_cart/updateCart/?".equals(apiPath) || "/japi/rest_cart/updateCartItem/?".equals(apiPath);
    }

    /**
     * Variant for requests that must name a store while no token is present: store_id is added to
     * the query together with SID only when there is no usable bearer token. It sends no
     * shipping-country header, frontend cookies, customer group or host rules, and the retry after
     * recovery goes through the regular callServerApi.
     */
    private ResponseEntity<String> callServerApiForStore(SessionData session, String apiPath, HttpMethod httpMethod, MultiValueMap<String, String> reqParams, MultiValueMap<String, String> reqBody, boolean initExpiredSessionOrRelogin, int storeId) throws RestException {

        RestTemplate restTemplate = getRestTemplate();
        HttpHeaders headers = defaultHttpHeaders();

        String mobileToken = ConversationState.getCurrent().getMagentoToken();
        if (isValidToken(mobileToken)) {
            headers.add("Authorization", mobileToken);
        }

        StringBuffer url = new StringBuffer();

        url.append(getServerUrl(session.getBaseUrl()));

        url.append(apiPath);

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
                // For one host the session id is also sent as PHPSESSID in a Cookie header, and
                // only on this SID path.
                headers.add(HttpHeaders.COOKIE, "PHPSESSID=" + session.getSession_id() + ";");
            }
        }

        if (reqBody != null) {
            // send the given body as it is
            payload = new HttpEntity<MultiValueMap<String, String>>(reqBody, headers);
        } else {
            if (!httpMethod.equals(HttpMethod.GET) && !httpMethod.equals(HttpMethod.DELETE) && !httpMethod.equals(HttpMethod.PUT)) {
                payload = new HttpEntity<MultiValueMap<String, String>>(reqParams, headers);
            } else {
                //for GET, DELETE and PUT requests : construct URI with multiple values foreach param
                for (Map.Entry<String, List<String>> entry : reqParams.entrySet()) {
                    for (Object paramVal : entry.getValue()) {
                        builder.queryParam(entry.getKey(), paramVal);
                    }
                }

                payload = new HttpEntity<MultiValueMap<String, String>>(null, headers);
            }
        }


        //encode
        requestUri = builder.build().encode().toUri();

        //call server
        String methodAndUrl = httpMethod.toString() + " ====> " + requestUri.toString();
        restDebugLogger.debug("Start ===>  " + methodAndUrl);
        try {
            if (!httpMethod.equals(HttpMethod.GET)) {
                restDebugLogger.debug(methodAndUrl + " ====>>>>> Params: " + jsonParser.writeValueAsString(reqParams));
            }
        } catch (Exception ex) {
            //ignore
        }

        ResponseEntity<String> response = null;
        // The exchange is outside any try, so a transport failure propagates as Spring's
        // RestClientException instead of becoming RestException 2100 as in callServerApi.
        response = restTemplate.exchange(requestUri, httpMethod, payload, String.class);

        try {
            restDebugLogger.debug(methodAndUrl + " ======>>>>  Response: " + response.getBody());

            checkForError(methodAndUrl, response);
        } catch (SessionExpiredException sex) {
            // Unlike callServerApi, the expired-session path here copies no frontend cookies and
            // replays no stored credentials before the retry.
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

            reqParams.remove("token");
            reqParams.add("token", session.getToken());

            // The retry uses callServerApi, so it gains the headers and host rules this method
            // skips; its own recovery is off.
            response = callServerApi(session, apiPath, httpMethod, reqParams, false);

        } catch (LoginRequiredException ex) {
            if (!initExpiredSessionOrRelogin) {
                throw ex;
            }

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

    /**
     * No sort field and ascending order; with sortBy null, no order or dir parameter is sent.
     */
    @Override
    public GetProductResponse getProductList(SessionData session, int storeId, int categoryId, int pageSize, int pageNumber) throws RestException {
        return getSortedProductList(session, storeId, categoryId, pageSize, pageNumber, null, true);
    }
    
     /**
      * Sorted listing without filters.
      */
     @Override
    public GetProductResponse getSortedProductList(SessionData session, int storeId, int categoryId, int pageSize, int pageNumber, String sortBy, boolean sortAsc) throws RestException {
        return getFilteredProductList(session,storeId,categoryId, pageSize,pageNumber,sortBy,sortAsc,null);
    }

    /**
     * Lists the products assigned to a category, one page at a time, through the catalog
     * getAssignedProducts endpoint with GET, so every parameter goes in the query. Sort rules:
     * sortBy 'none' or null sends no order; 'position' is dropped for stores recorded as failing
     * position sorts; anything else sends order and dir. Example: sortBy 'price' with sortAsc
     * false → order=price&dir=desc.
     */
    @Override
    public GetProductResponse getFilteredProductList(SessionData session, int storeId, int categoryId, int pageSize, int pageNumber, String sortBy, boolean sortAsc, Hashtable<String, String> filters) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("visibility", "2"); //2 = catalog display only
        reqParams.add("type_id", "configurable,simple,bundle,grouped");
        reqParams.add("category_id", String.valueOf(categoryId));

        reqParams.add("limit", String.valueOf(pageSize));
        reqParams.add("p", String.valueOf(pageNumber));
        reqParams.add("store_id", String.valueOf(storeId));

        boolean skipSortBy = false;
        // 'none' turns sorting off explicitly; a null sortBy has the same effect through the check
        // below.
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

        // Each filter entry becomes one extra parameter named by its key. add() appends, so a
        // filter named like a base parameter, such as 'limit', gives that parameter a second value
        // rather than replacing it.
        if (filters != null) {
            Enumeration filterkeys = filters.keys();
            while (filterkeys.hasMoreElements()) {
                String key = (String) filterkeys.nextElement();
                reqParams.add(key, filters.get(key));
            }
        }

        ResponseEntity<String> response = null;

        try {

            // A PositionIndexNotFoundException records this store so later calls skip position
            // sorting. It is still thrown, so this caller gets no listing for this request.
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
            GetProductResponse productResponse = objMaper.readValue(body, GetProductResponse.class);
            // The reply's token replaces the session's even when it is null; getMagentoInfo and
            // getVersion are the calls that keep the old token in that case.
            session.setToken(productResponse.getToken());
            return productResponse;
        } catch (JsonParseException ex) {
            throw new RestException(ex);
        } catch (JsonMappingException ex) {
            throw new RestException(ex);
        } catch (IOException ex) {
            throw new RestException(ex);
        }
    }

    /**
     * Keyword search on the catalog searchProducts endpoint, with the same sort and filter
     * handling as getFilteredProductList. No category, visibility, type or store parameter is
     * sent.
     */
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
                reqParams.add(key, filters.get(key));
            }
        }

        ResponseEntity<String> response = null;

        try {

            // As in the category listing, a position-sort database error records the store before
            // the exception propagates.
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
            throw new RestException(ex);
        } catch (JsonMappingException ex) {
            throw new RestException(ex);
        } catch (IOException ex) {
            throw new RestException(ex);
        }
    }

    /**
     * Fetches general store information. The session token is replaced only when the reply carries
     * one, so a reply without a token keeps the current token.
     */
    @Override
    public GetMagentoInfoResponse getMagentoInfo(SessionData session) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);

        ResponseEntity<String> response = callServerApi(session, "/japi/rest_mage/getMagentoInfo", HttpMethod.GET, reqParams, true);

        ObjectMapper objMaper = new ObjectMapper();
        try {
            GetMagentoInfoResponse responseObj = objMaper.readValue(response.getBody(), GetMagentoInfoResponse.class);
            String token = responseObj.getToken();
            if (token != null) {
                session.setToken(token);
            }
            return responseObj;
        } catch (JsonParseException ex) {
            throw new RestException(ex);
        } catch (JsonMappingException ex) {
            throw new RestException(ex);
        } catch (IOException ex) {
            throw new RestException(ex);
        }
    }

    /**
     * Fetches the plugin version. Like getMagentoInfo, it keeps the current token when the reply
     * has none; getPluginVersion calls it on a bare session.
     */
    @Override
    public GetVersionResponse getVersion(SessionData session) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        ResponseEntity<String> response = callServerApi(session, "/japi/rest_mage/getPluginVersion", HttpMethod.GET, reqParams, true);

        ObjectMapper objMaper = new ObjectMapper();
        try {
            GetVersionResponse responseObj = objMaper.readValue(response.getBody(), GetVersionResponse.class);
            String token = responseObj.getToken();
            if (token != null) {
                session.setToken(responseObj.getToken());
            }
            return responseObj;
        } catch (JsonParseException ex) {
            throw new RestException(ex);
        } catch (JsonMappingException ex) {
            throw new RestException(ex);
        } catch (IOException ex) {
            throw new RestException(ex);
        }

    }

    /**
     * Lists the stores visible to the API session and returns only the store list; the reply's
     * current store is read by setSessionStore instead.
     */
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
            throw new RestException(ex);
        } catch (JsonMappingException ex) {
            throw new RestException(ex);
        } catch (IOException ex) {
            throw new RestException(ex);
        }
    }

    /**
     * Store-scoped configuration. The single catch wraps any exception raised while parsing, not
     * only Jackson I/O errors.
     */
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

    /**
     * Social-login configuration for storeId; the same endpoint as getMagentoSocialLoginInfo,
     * mapped to a different response type.
     */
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

    /**
     * Switches the API session's current store with a PUT, so store_id and option travel in the
     * query. The reply must report storeId as the current store; otherwise a RestException naming
     * both ids is thrown.
     */
    @Override
    public void setSessionStore(SessionData session, int storeId) throws RestException {

        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("store_id", String.valueOf(storeId));
        reqParams.add("option", "set_current_store");

        ResponseEntity<String> response = callServerApi(session, "/japi/rest_mage/store", HttpMethod.PUT, reqParams, true);
        ObjectMapper objMaper = new ObjectMapper();
        try {
            GetStoreResponse responseObj = objMaper.readValue(response.getBody(), GetStoreResponse.class);
            session.setToken(responseObj.getToken());
            // The check runs after setToken, so even a rejected switch leaves the session holding
            // the newest token. Example: storeId 2 with current store 1 → 'Current store [1] is
            // not set to the expected store 2'.
            int currentStore = responseObj.getCurrent().getStore_id();

            if (storeId != currentStore) {
                throw new RestException("Current store ["
                        + currentStore + "] is not set to the expected store "
                        + storeId);
            }

        } catch (JsonParseException ex) {
            throw new RestException(ex);
        } catch (JsonMappingException ex) {
            throw new RestException(ex);
        } catch (IOException ex) {
            throw new RestException(ex);
        }
    }

    /**
     * Lists the CMS pages of the API session's store and returns only the pages.
     */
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
            throw new RestException(ex);
        } catch (JsonMappingException ex) {
            throw new RestException(ex);
        } catch (IOException ex) {
            throw new RestException(ex);
        }
    }

    /*
    * No category id selected: load the main category trees
     */
    public List<Category> getMainCategoryTrees(SessionData session, int storeId) throws RestException {
        // Loads the full tree down to MAX_CATEGORY_LEVEL. A store without active categories gives
        // an empty list instead of an error; other RestExceptions propagate.
        try {
            return getTree(session, storeId, -1, MAX_CATEGORY_LEVEL);
        } catch (NoActiveCategoriesException ex) {
            return new ArrayList<>();
        }
    }

    /**
     * Same as getMainCategoryTrees, on the getCategoryTreeV2 endpoint.
     */
    public List<Category> getMainCategoryTreesV2(SessionData session, int storeId) throws RestException {
        try {
            return getTreeV2(session, storeId, -1, MAX_CATEGORY_LEVEL);
        } catch (NoActiveCategoriesException ex) {
            return new ArrayList<>();
        }
    }

    /**
     * Top level only, depth 1, with the same empty-list rule for a store without active
     * categories.
     */
    @Override
    public List<Category> getMainCategories(SessionData session, int storeId) throws RestException {
        try {
            return getTree(session, storeId, -1, 1);
        } catch (NoActiveCategoriesException ex) {
            return new ArrayList<>();
        }
    }

    /**
     * Fetches the tree down to MAX_CATEGORY_LEVEL and searches it here for categoryId, root by
     * root. Example: roots [2 with children 3 and 4, and 4 with child 7], id 7 → node 7 with its
     * subtree. When no root contains the id, or the list is null, a warning is logged and a
     * RestException thrown; NoActiveCategoriesException passes through.
     */
    @Override
    public Category getCategoryTree(SessionData session, int storeId, int categoryId) throws RestException {
        try {
            List<Category> categories = getTree(session, storeId, categoryId, MAX_CATEGORY_LEVEL);
            //scan for the matching one
            if (categories != null) {
                for (Category mainCategory : categories) {
                    Category child = findCategoryInTree(mainCategory, categoryId);
                    if (child != null) {
                        return child;
                    }
                }
            }
        } catch (NoActiveCategoriesException ex) {
            throw ex;
        }
        logger.warn("No category tree found for catetory " + categoryId + " store: " + storeId + " " + session.getBaseUrl());
        throw new RestException("No category tree found for catetory " + categoryId + ".");
    }

    /*
    Recursively search the tree for the category with the given id
     */
    private Category findCategoryInTree(Category parent, int searchId) {
        // Depth-first pre-order search: the node itself first, then each child subtree in list
        // order, so the first match in that order wins. Recursion depth equals tree depth, which
        // the request caps at max_tree_depth.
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

    /**
     * Requests the category tree for storeId with max_tree_depth as the depth limit and returns
     * the parsed roots.
     */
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
            throw new RestException(ex);
        } catch (JsonMappingException ex) {
            throw new RestException(ex);
        } catch (IOException ex) {
            throw new RestException(ex);
        }
    }

    /**
     * Same request on the getCategoryTreeV2 endpoint, mapped to the same response type as getTree.
     */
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
            throw new RestException(ex);
        } catch (JsonMappingException ex) {
            throw new RestException(ex);
        } catch (IOException ex) {
            throw new RestException(ex);
        }
    }

    /**
     * Countries from the store's directory, as a list.
     */
    @Override
    public List<Country> getCountryList(SessionData session) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        ResponseEntity<String> response = callServerApi(session, "/japi/rest_mage/getDirectoryCountryList",
                HttpMethod.GET, reqParams, true);

        ObjectMapper objMaper = new ObjectMapper();
        try {
            GetCountryListResponse responseObj = objMaper.readValue(response.getBody(), GetCountryListResponse.class);
            session.setToken(responseObj.getToken());

            return responseObj.getCountries();
        } catch (JsonParseException ex) {
            throw new RestException(ex);
        } catch (JsonMappingException ex) {
            throw new RestException(ex);
        } catch (IOException ex) {
            throw new RestException(ex);
        }
    }

    /**
     * Regions for one country code, such as 'US'; the code is passed through unchecked.
     */
    @Override
    public List<Region> getCountryRegions(SessionData session, String countryCode)
            throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("country_code", countryCode);
        ResponseEntity<String> response = callServerApi(session, "/japi/rest_mage/getDirectoryRegionList",
                HttpMethod.GET, reqParams, true);

        ObjectMapper objMaper = new ObjectMapper();
        try {
            GetRegionsResponse responseObj = objMaper.readValue(response.getBody(), GetRegionsResponse.class);
            session.setToken(responseObj.getToken());

            return responseObj.getRegions();
        } catch (JsonParseException ex) {
            throw new RestException(ex);
        } catch (JsonMappingException ex) {
            throw new RestException(ex);
        } catch (IOException ex) {
            throw new RestException(ex);
        }
    }

    /**
     * Logs the customer into the API session and returns the profile with the customer and refresh
     * tokens attached. Credentials are stored on the session before the request, which is what
     * lets callServerApi log in again after an expiry. sendCookies is switched on so the frontend
     * cookies from the reply go with later requests.
     */
    @Override
    public CustomerProfile customerLogin(SessionData session, String username, String password)
            throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("login[username]", username);
        reqParams.add("login[password]", password);

        ObjectMapper objMaper = new ObjectMapper();
        ResponseEntity<String> response = null;
        session.setSendCookies(true);
        try {
            session.setUsername(username);
            session.setPassword(password);
            // Because the credentials are already stored, an expired session during this call
            // makes callServerApi open a new API session, run customerLogin once more, and then
            // repeat this login with recovery off.
            response = callServerApi(session, "/japi/rest_customer/login", HttpMethod.POST, reqParams, true);
        } catch (CustomerAlreadyLoginException ex) {
            // User has already login
            // Check if current user is the same as last logged in user
            // If not same, force login again
            ResponseEntity<String> customerResp = callServerApi(session, "/japi/rest_customer/getCustomer",
                    HttpMethod.GET, MagentoRestfulHelper.getBaseParams(session), false);
            // When the server says a customer is already logged in, the current profile is
            // fetched. If its email equals the username, ignoring case, that profile is returned
            // at once, without any token, cookie or session id taken from a login reply. Any
            // failure while reading it falls through to logout and login.
            try {
                GetCustomerResponse customerRespObj = objMaper.readValue(customerResp.getBody(), GetCustomerResponse
                        .class);
                // Get & compare current customer profile
                // The same customer
                if (username.equalsIgnoreCase(customerRespObj.getCustomer().getEmail())) {
                    return customerRespObj.getCustomer();
                }
            } catch (Exception e) {
                // Not a problem, just send login request instead
            }
            // Already login by anonymous/another user --> logout & re-login
            try {
                // Otherwise the other customer is logged out, ignoring any RestException, and the
                // login is repeated once without recovery. Exceptions raised in this handler are
                // not caught by the sibling RestException catch, so they reach the caller
                // unchanged. Any other RestException from the first login becomes
                // LoginFailedRestException with the same status and message.
                MultiValueMap<String, String> logoutReq = MagentoRestfulHelper.getBaseParams(session);
                callServerApi(session, "/japi/rest_customer/logout", HttpMethod.POST, logoutReq, false);
            } catch (RestException e) {
                // Logout failed
                // Still not a problem, just continue with login
            }

            // Login again
            response = callServerApi(session, "/japi/rest_customer/login", HttpMethod.POST, reqParams, false);
        } catch (RestException ex) {
            // Login error
            throw new LoginFailedRestException(ex.getHttpStatus(), ex.getMessage());
        }
        // Cookies from the login reply replace the stored frontend session; the secure cookie is
        // replaced only by a value longer than one non-blank character. Cookie values are hidden
        // in the debug log.
        try {
            // Take the HTTP session cookies from the login response and keep them on the session
            List<String> cookies = response.getHeaders().get("Set-Cookie");
            restDebugLogger.debug(session.getBaseUrl() + "  -- Cookies --> " + (cookies == null ? "null" : cookies
                    .size() + " cookie(s)"));
            String secureSession = getCookieValueForKey("frontend_cid=", cookies);
            String httpSession = getCookieValueForKey("frontend=", cookies);
            String expiredTime = getCookieValueForKey("expires=", cookies);

            restDebugLogger.debug(session.getBaseUrl() + "  -- Frontend cookie --> "
                    + (httpSession == null ? "null" : "<hidden>"));
            restDebugLogger.debug(session.getBaseUrl() + "  -- Frontend secure cookie --> "
                    + (secureSession == null ? "null" : "<hidden>"));
            restDebugLogger.debug(session.getBaseUrl() + "  -- Frontend expired time --> " + expiredTime);
            session.setFrontendSession(httpSession);
            if (secureSession != null && secureSession.trim().length() > 1) {
                session.setSecureFrontendSession(secureSession);
            }
            session.setSecureFrontendSessionExpired(expiredTime);

            CustomerLoginResponse responseObj = objMaper.readValue(response.getBody(), CustomerLoginResponse.class);
            session.setToken(responseObj.getToken());
            // The session id from the login reply replaces the SID, so later SID-based requests
            // run in the logged-in session.
            session.setSession_id(responseObj.getSession_id());

            // An unconfirmed account throws ERR_ACCOUNT_NOT_CONFIRMED here, after the new token,
            // session id and cookies are already on the session.
            checkRequiredConfirmed(responseObj);

            // The customer and refresh tokens come at the top level of the reply and are copied
            // onto the profile returned to the caller.
            responseObj.getCustomer().setCustomer_token(responseObj.getCustomer_token());
            responseObj.getCustomer().setRefresh_token(responseObj.getRefresh_token());

            return responseObj.getCustomer();
        } catch (JsonParseException ex) {
            throw new RestException(ex);
        } catch (JsonMappingException ex) {
            throw new RestException(ex);
        } catch (IOException ex) {
            throw new RestException(ex);
        }
    }

    /**
     * Registration without an address.
     */
    @Override
    public CustomerProfile registerNewCustomer(SessionData session, String firstname, String middlename,
            String lastname, String email, String password) throws RestException {
        return registerNewCustomerWithAddress(session, firstname, middlename, lastname, email, password, null);
    }

    /**
     * Registers a customer, sending the password twice, as password and confirmation.
     * create_address is 0 without an address; with one it is 1, the address becomes the default
     * billing and shipping address, and setAddressParams adds its fields. The new customer is not
     * logged in here and no credentials are stored; only the reply's token is saved.
     */
    @Override
    public CustomerProfile registerNewCustomerWithAddress(SessionData session, String firstname, String middlename,
            String lastname, String email, String password, Address address) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("firstname", firstname);
        if (middlename != null) {
            reqParams.add("middlename", middlename);
        }
        reqParams.add("lastname", lastname);
        reqParams.add("email", email);
        reqParams.add("password", password);
        reqParams.add("confirmation", password);
        if (address == null) {
            reqParams.add("create_address", String.valueOf(0));
        } else {
            reqParams.add("create_address", String.valueOf(1));
            reqParams.add("default_billing", String.valueOf(1));
            reqParams.add("default_shipping", String.valueOf(1));
            MagentoRestfulHelper.setAddressParams(address, reqParams);
        }

        ResponseEntity<String> response = callServerApi(session, "/japi/rest_customer/register", HttpMethod.POST,
                reqParams, true);

        ObjectMapper objMaper = new ObjectMapper();
        try {
            CustomerLoginResponse responseObj = objMaper.readValue(response.getBody(), CustomerLoginResponse.class);
            session.setToken(responseObj.getToken());

            checkRequiredConfirmed(responseObj);

            return responseObj.getCustomer();
        } catch (JsonParseException ex) {
            throw new RestException(ex);
        } catch (JsonMappingException ex) {
            throw new RestException(ex);
        } catch (IOException ex) {
            throw new RestException(ex);
        }
    }

    /**
     * Free-form registration: every ExtraField whose key is non-blank and whose value is non-empty
     * becomes one form field named by its key. Address fields are written here in bracket form,
     * e.g. street2 → 'address[street][1]'. region_id is sent only when positive, and street2,
     * postcode, telephone, city and region only when non-null.
     */
    @Override
    public CustomerProfile registerNewCustomer(SessionData session, List<ExtraField> data, Address address)
            throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        for (ExtraField field : data) {
            if (!GalriRioHelper.IsNullOrEmpty(field.getKey())
                    && !GalriRioHelper.IsNullOrEmpty(field.getValue())
                    && !GalriRioHelper.IsNullOrEmpty(field.getKey().trim())) {
                reqParams.add(field.getKey(), field.getValue());
            }
        }
        reqParams.add("create_address", (address == null ? String.valueOf(0) : String.valueOf(1)));
        if (address != null) {
            reqParams.add("default_billing", String.valueOf(1));
            reqParams.add("default_shipping", String.valueOf(1));
            reqParams.add("address[street][0]", address.getStreet());
            if (address.getStreet2() != null) {
                reqParams.add("address[street][1]", address.getStreet2());
            }
            if (address.getPostcode() != null) {
                reqParams.add("address[postcode]", address.getPostcode());
            }
            if (address.getTelephone() != null) {
                reqParams.add("address[telephone]", address.getTelephone());
            }
            if (address.getCity() != null) {
                reqParams.add("address[city]", address.getCity());
            }
            if (address.getRegion_id() > 0) {
                reqParams.add("address[region_id]", String.valueOf(address.getRegion_id()));
            }
            if (address.getRegion() != null) {
                reqParams.add("address[region]", address.getRegion());
            }
            reqParams.add("address[country_id]", address.getCountry_id());
        }

        ResponseEntity<String> response = callServerApi(session, "/japi/rest_customer/register", HttpMethod.POST,
                reqParams, true);

        ObjectMapper objMaper = new ObjectMapper();
        try {
            CustomerLoginResponse responseObj = objMaper.readValue(response.getBody(), CustomerLoginResponse.class);
            session.setToken(responseObj.getToken());

            checkRequiredConfirmed(responseObj);

            return responseObj.getCustomer();
        } catch (JsonParseException ex) {
            throw new RestException(ex);
        } catch (JsonMappingException ex) {
            throw new RestException(ex);
        } catch (IOException ex) {
            throw new RestException(ex);
        }
    }

    /**
     * Check if the response carries a warning that the customer still has to confirm
     *
     * @param responseObj
     */
    private void checkRequiredConfirmed(CustomerLoginResponse responseObj) throws RestException {
        // Only a single message of WARNING type counts; a reply without messages, or with another
        // message type, passes. The warning text becomes the exception message.
        if (null != responseObj.getMessages() && null != responseObj.getMessages().getSingleMessage()) {
            RestMessages.RestMessage message = responseObj.getMessages().getSingleMessage();
            if (message.getType() == JmMessageType.WARNING.getTypeVal()) {
                throw new RestException(ERR_ACCOUNT_NOT_CONFIRMED, message.getMessage());
            }
        }
    }

    /**
     * Edits the account with a PUT, so every parameter goes in the query. change_password is 1
     * only when newPassword is non-null, and then current_password, password and confirmation are
     * sent. Email and middlename are left out when null. create_address 0 keeps addresses out of
     * this request.
     */
    @Override
    public CustomerProfile updateCustomer(SessionData session, String firstname, String middlename, String lastname,
            String email, String newPassword, String currentPassword) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("firstname", firstname);
        if (middlename != null) {
            reqParams.add("middlename", middlename);
        }
        reqParams.add("lastname", lastname);
        if (email != null) {
            reqParams.add("email", email);
        }
        if (newPassword != null) {
            reqParams.add("change_password", String.valueOf(1));
            reqParams.add("current_password", currentPassword);
            reqParams.add("password", newPassword);
            reqParams.add("confirmation", newPassword);
        } else {
            reqParams.add("change_password", String.valueOf(0));
        }
        reqParams.add("create_address", String.valueOf(0));

        ResponseEntity<String> response = null;
        response = callServerApi(session, "/japi/rest_customer/edit", HttpMethod.PUT, reqParams, true);

        ObjectMapper objMaper = new ObjectMapper();
        try {
            CustomerLoginResponse responseObj = objMaper.readValue(response.getBody(), CustomerLoginResponse.class);
            session.setToken(responseObj.getToken());
            return responseObj.getCustomer();
        } catch (JsonParseException ex) {
            throw new RestException(ex);
        } catch (JsonMappingException ex) {
            throw new RestException(ex);
        } catch (IOException ex) {
            throw new RestException(ex);
        }
    }

    /**
     * Edit with free-form fields. Unlike registration, a field with a non-blank key is sent even
     * when its value is empty or null. Afterwards, an unconfirmed-account warning raises the same
     * exception as in registration.
     */
    @Override
    public CustomerProfile updateCustomer(SessionData session, List<ExtraField> data) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        for (ExtraField field : data) {
            if (!GalriRioHelper.IsNullOrEmpty(field.getKey()) && !GalriRioHelper.IsNullOrEmpty(field.getKey().trim())) {
                reqParams.add(field.getKey(), field.getValue());
            }
        }
        ResponseEntity<String> response = callServerApi(session, "/japi/rest_customer/edit", HttpMethod.PUT,
                reqParams, true);
        ObjectMapper objMaper = new ObjectMapper();
        try {
            CustomerLoginResponse responseObj = objMaper.readValue(response.getBody(), CustomerLoginResponse.class);
            session.setToken(responseObj.getToken());

            checkRequiredConfirmed(responseObj);

            return responseObj.getCustomer();
        } catch (JsonParseException ex) {
            throw new RestException(ex);
        } catch (JsonMappingException ex) {
            throw new RestException(ex);
        } catch (IOException ex) {
            throw new RestException(ex);
        }
    }

    /**
     * Current customer of the API session; a login-required reply is recovered through stored
     * credentials when they are present.
     */
    @Override
    public CustomerProfile getCustomerProfile(SessionData session) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        ResponseEntity<String> response = callServerApi(session, "/japi/rest_customer/getCustomer", HttpMethod.GET,
                reqParams, true);

        ObjectMapper objMaper = new ObjectMapper();
        try {
            GetCustomerResponse responseObj = objMaper.readValue(response.getBody(), GetCustomerResponse.class);
            session.setToken(responseObj.getToken());

            return responseObj.getCustomer();
        } catch (JsonParseException ex) {
            throw new RestException(ex);
        } catch (JsonMappingException ex) {
            throw new RestException(ex);
        } catch (IOException ex) {
            throw new RestException(ex);
        }
    }

    /**
     * Social login. For the Google type the token is sent as 'code' with service=google. The form
     * starts empty instead of from the session's base parameters, so session identity comes only
     * from callServerApi's SID or Authorization handling.
     */
    @Override
    public CustomerProfile loginAndGetCustomerProfile(SessionData session, int type, String token, String email)
            throws RestException {
        MultiValueMap<String, String> reqParams = new LinkedMultiValueMap<String, String>();
        if (type == SocialLoginType.TYPE_GOOGLE.getValue()) {
            // Social login via Google
            reqParams.add("service", "google");
            reqParams.add("code", token);
        } else if (type == SocialLoginType.TYPE_FACEBOOK.getValue() || type == SocialLoginType.TYPE_TWITTER.getValue()) {
            // TODO implements rest api
        }

        ResponseEntity<String> response = callServerApi(session, "/japi/rest_customer/socialLogin", HttpMethod.POST,
                reqParams, true);
        ObjectMapper objMapper = new ObjectMapper();
        try {
            GetCustomerResponse responseWrapper = objMapper.readValue(response.getBody(), GetCustomerResponse.class);
            session.setToken(responseWrapper.getToken());
            return responseWrapper.getCustomer();
        } catch (JsonParseException ex) {
            throw new RestException(ex);
        } catch (JsonMappingException ex) {
            throw new RestException(ex);
        } catch (IOException ex) {
            throw new RestException(ex);
        }
    }

    /**
     * Creates an address for the logged-in customer. First and last name fall back to 'Unknown'
     * when missing or empty. The reply holds the whole customer, and the last address in its list
     * is returned as the new one, which relies on the server listing new addresses last. An empty
     * list gives RestException.
     */
    @Override
    public CustomerAddress createCustomerAddress(SessionData session, CustomerAddress address)
            throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("create_address", String.valueOf(1));
        reqParams.add("default_billing", String.valueOf(address.getDefault_billing()));
        reqParams.add("default_shipping", String.valueOf(address.getDefault_shipping()));
        String firstname = "Unknown";
        String lastname = "Unknown";
        if (address.getFirstname() != null && address.getFirstname().length() > 0) {
            firstname = address.getFirstname();
        }
        if (address.getLastname() != null && address.getLastname().length() > 0) {
            lastname = address.getLastname();
        }
        reqParams.add("firstname", firstname);
        reqParams.add("lastname", lastname);
        MagentoRestfulHelper.setAddressParams(address, reqParams);
        ResponseEntity<String> response = callServerApi(session, "/japi/rest_customer/address", HttpMethod.POST,
                reqParams, true);

        ObjectMapper objMaper = new ObjectMapper();
        try {
            CustomerLoginResponse responseObj = objMaper.readValue(response.getBody(), CustomerLoginResponse.class);
            session.setToken(responseObj.getToken());

            List<CustomerAddress> addressList = responseObj.getCustomer().getAddresses();
            if (addressList != null && addressList.size() > 0) {
                return addressList.get(addressList.size() - 1);
            } else {
                throw new RestException("Unexpected error has occured, address has not been created.");
            }
        } catch (JsonParseException ex) {
            throw new RestException(ex);
        } catch (JsonMappingException ex) {
            throw new RestException(ex);
        } catch (IOException ex) {
            throw new RestException(ex);
        }
    }

    /**
     * Deletes by id with a DELETE, so address_id goes in the query. Success is judged from the
     * returned customer: false, with a warning, when an address with that id is still listed; true
     * otherwise, including when the list is null.
     */
    @Override
    public boolean deleteCustomerAddress(SessionData session, int addressId) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("address_id", String.valueOf(addressId));
        ResponseEntity<String> response = callServerApi(session, "/japi/rest_customer/address", HttpMethod.DELETE,
                reqParams, true);

        ObjectMapper objMaper = new ObjectMapper();
        try {
            CustomerLoginResponse responseObj = objMaper.readValue(response.getBody(), CustomerLoginResponse.class);
            session.setToken(responseObj.getToken());

            List<CustomerAddress> addressList = responseObj.getCustomer().getAddresses();
            // Verify that the address with addressId was deleted
            if (addressList != null) {
                for (CustomerAddress a : addressList) {
                    if (addressId == a.getEntity_id()) {
                        logger.warn("Address with ID = " + addressId + " still exist after delete.");
                        return false;
                    }
                }
            }
            return true;
        } catch (JsonParseException ex) {
            throw new RestException(ex);
        } catch (JsonMappingException ex) {
            throw new RestException(ex);
        } catch (IOException ex) {
            throw new RestException(ex);
        }
    }

    /**
     * Updates an address in place, with create_address 0 plus address_id and the same name
     * defaults as createCustomerAddress. The last address of the returned list is handed back, by
     * the same rule as create.
     */
    @Override
    public CustomerAddress updateCustomerAddress(SessionData session, CustomerAddress address) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);

        reqParams.add("create_address", String.valueOf(0));
        reqParams.add("default_billing", String.valueOf(address.getDefault_billing()));
        reqParams.add("default_shipping", String.valueOf(address.getDefault_shipping()));
        String firstname = "Unknown";
        String lastname = "Unknown";
        if (address.getFirstname() != null && address.getFirstname().length() > 0) {
            firstname = address.getFirstname();
        }
        if (address.getLastname() != null && address.getLastname().length() > 0) {
            lastname = address.getLastname();
        }
        reqParams.add("firstname", firstname);
        reqParams.add("lastname", lastname);
        reqParams.add("address_id", String.valueOf(address.getEntity_id()));
        MagentoRestfulHelper.setAddressParams(address, reqParams);

        ResponseEntity<String> response = callServerApi(session, "/japi/rest_customer/address", HttpMethod.PUT,
                reqParams, true);

        ObjectMapper objMaper = new ObjectMapper();
        try {
            CustomerLoginResponse responseObj = objMaper.readValue(response.getBody(), CustomerLoginResponse.class);
            session.setToken(responseObj.getToken());

            List<CustomerAddress> addressList = responseObj.getCustomer().getAddresses();
            if (addressList != null && addressList.size() > 0) {
                return addressList.get(addressList.size() - 1);
            } else {
                throw new RestException("Unexpected error has occured, address has not been created.");
            }
        } catch (JsonParseException ex) {
            throw new RestException(ex);
        } catch (JsonMappingException ex) {
            throw new RestException(ex);
        } catch (IOException ex) {
            throw new RestException(ex);
        }
    }

    /**
     * Reads the reply as a tree. The token is saved when it is text; 'orders' must exist, and the
     * array sits one level deeper, at orders.orders. A missing inner orders gives an empty list; a
     * non-array gives RestException. Example: {token:'t', orders:{orders:[{...}]}} → one Order.
     */
    @Override
    public List<Order> getOrderList(SessionData session) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        ResponseEntity<String> response = callServerApi(session, "/japi/rest_customer/getCustomerOrderList", HttpMethod.GET,
                reqParams, true);
        ObjectMapper objMaper = new ObjectMapper();
        try {
            JsonNode node = objMaper.readTree(response.getBody());
            JsonNode token = node.get("token");
            if (token != null && token.isTextual()) {
                session.setToken(token.textValue());
            }
            List<Order> orderList = new ArrayList<>();
            // The outer 'orders' is required; its absence is treated as a malformed reply rather
            // than an empty history.
            if (!node.has("orders")) {
                throw new RestException("Unexpected response data while retrieving order history: missing orders");
            }
            node = node.get("orders");
            if (!node.has("orders")) {
                return orderList;
            }
            node = node.get("orders");
            if (!node.isArray()) {
                throw new RestException("Unexpected data format for orders (not an array list).");
            }
            orderList = objMaper.readValue(node.traverse(), new TypeReference<List<Order>>() {
            });
            return orderList;
        } catch (JsonParseException ex) {
            throw new RestException(ex);
        } catch (JsonMappingException ex) {
            throw new RestException(ex);
        } catch (IOException ex) {
            throw new RestException(ex);
        }
    }

    /**
     * Order by increment id: null, with a warning, when none comes back; RestException when
     * several do; otherwise the single order.
     */
    @Override
    public Order getOrderDetails(SessionData session, String incrementId) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("increment_id", incrementId);
        ResponseEntity<String> response = callServerApi(session, "/japi/rest_customer/getCustomerOrderDetails", HttpMethod.GET,
                reqParams, true);
        ObjectMapper objMaper = new ObjectMapper();
        try {
            GetOrderDetailsResponse responseObj = objMaper.readValue(response.getBody(),
                    GetOrderDetailsResponse.class);
            session.setToken(responseObj.getToken());
            if ((responseObj == null) || (responseObj.getOrders() == null)
                    || ((responseObj.getOrders().size() == 0))) {
                logger.warn("Order missing or not found for " + incrementId);
                return null;
            } else {
                Collection<Order> orders = responseObj.getOrders();
                if (orders.size() > 1) {
                    throw new RestException("Unexpected error: Multiple orders found for " + incrementId);
                }
                return orders.iterator().next();
            }
        } catch (JsonParseException ex) {
            throw new RestException(ex);
        } catch (JsonMappingException ex) {
            throw new RestException(ex);
        } catch (IOException ex) {
            throw new RestException(ex);
        }
    }

    /**
     * Converts offset and limit into Magento's page number and page size, filters by quote ids and
     * an upper date, and restricts the reply to the listed order fields. The page uses integer
     * division: offset 40, limit 20 → p=3; offset 45, limit 20 → p=3 as well, so an offset inside
     * a page starts at that page's beginning.
     */
    @Override
    public GetOrderDetailsResponse getOrders(SessionData session, List<Integer> quoteIds, Date toDate, int offset, int limit)
            throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        if (quoteIds != null && !quoteIds.isEmpty()) {
            reqParams.add("quote_ids", StringUtils.join(quoteIds, ","));
        }
        if (toDate != null) {
            // The date is formatted as yyyy-MM-dd in the JVM's default time zone, so the local
            // calendar day of toDate is sent.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            reqParams.add("date", df.format(toDate));
        }
        // convert offset/limit to page number/page size
        int page = offset / limit + 1;
        // A negative limit means no limit: one page of Integer.MAX_VALUE entries. The page
        // computed above from the negative limit is discarded.
        if (limit < 0) {
            limit = Integer.MAX_VALUE;
            page = 1;
        }
        reqParams.add("p", String.valueOf(page));
        reqParams.add("limit", String.valueOf(limit));

        reqParams
                .add("fields",
                        "customer_email,customer_firstname,customer_lastname,status,state,customer_id,store_id,quote_id,billing_address,customer_note,order_currency_code,shipping_address,grand_total,created_at,updated_at");

        ResponseEntity<String> response = callServerApi(session, "/japi/rest_mage/orders", HttpMethod.GET,
                reqParams, true);
        ObjectMapper objMaper = new ObjectMapper();
        try {
            GetOrderDetailsResponse responseObj = objMaper.readValue(response.getBody(),
                    GetOrderDetailsResponse.class);
            session.setToken(responseObj.getToken());
            return responseObj;
        } catch (Exception ex) {
            throw new RestException(ex);
        }
    }

	/**
	 * Plugin settings for a store. set() replaces any store_id already in the base parameters
	 * instead of adding a second value.
	 */
	@Override
	public GetMagentoPluginSettingsResponse getMagentoSettings(
			SessionData session, int storeId) throws RestException {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
		reqParams.set("store_id", String.valueOf(storeId));
		ResponseEntity<String> response = callServerApi(session, "/japi/rest_mage/getSettings",
				HttpMethod.GET, reqParams,true);
		ObjectMapper objMaper = new ObjectMapper();
		try {
			GetMagentoPluginSettingsResponse responseObj = objMaper.readValue(response.getBody(),
					GetMagentoPluginSettingsResponse.class);
			session.setToken(responseObj.getToken());
			return responseObj;
		} catch (JsonParseException ex) {
			throw new RestException(ex);
		} catch (JsonMappingException ex) {
			throw new RestException(ex);
		} catch (IOException ex) {
			throw new RestException(ex);
		}
	}

	/**
	 * Catalog attributes available to the plugin settings; only the base parameters are sent.
	 */
	@Override
	public GetMagentoPluginCatalogAttributeResponse getMagentoCatalogAttributes(
			SessionData session, int storeId) throws RestException {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
		ResponseEntity<String> response = callServerApi(session, "/japi/rest_mage/getSettingAttributes",
				HttpMethod.GET, reqParams,true);
		ObjectMapper objMaper = new ObjectMapper();
		try {
			GetMagentoPluginCatalogAttributeResponse responseObj = objMaper.readValue(response.getBody(),
					GetMagentoPluginCatalogAttributeResponse.class);
			session.setToken(responseObj.getToken());
			return responseObj;
		} catch (JsonParseException ex) {
			throw new RestException(ex);
		} catch (JsonMappingException ex) {
			throw new RestException(ex);
		} catch (IOException ex) {
			throw new RestException(ex);
		}
	}

	/**
	 * Shipping and payment methods configured on the store, parsed after the whole body has been
	 * HTML-unescaped.
	 */
	@Override
	public GetMagentoPluginShippingAndPaymentMethodsResponse getMagentoShippingAndPaymentMethods(
            SessionData session, int storeId) throws RestException {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
		ResponseEntity<String> response = callServerApi(session, "/japi/rest_mage/getShippingAndPaymentMethods",
				HttpMethod.GET, reqParams,true);
		ObjectMapper objMaper = new ObjectMapper();
		try {
            String strResponse = response.getBody();
            // The body is HTML-unescaped before JSON parsing, so entity-encoded text such as &amp;
            // reaches Jackson as plain characters.
            strResponse = HtmlUtils.htmlUnescape(strResponse);
			GetMagentoPluginShippingAndPaymentMethodsResponse responseObj = objMaper.readValue(strResponse,
                    GetMagentoPluginShippingAndPaymentMethodsResponse.class);
			session.setToken(responseObj.getToken());
			return responseObj;
		} catch (JsonParseException ex) {
			throw new RestException(ex);
		} catch (JsonMappingException ex) {
			throw new RestException(ex);
		} catch (IOException ex) {
			throw new RestException(ex);
		}
	}

	/**
	 * Serialises the request object to JSON and sends it as one 'data' form field; the reply's
	 * token is saved.
	 */
	@Override
	public SaveMagentoSettingResponse saveMagentoSettings(
			SessionData session, int storeId, SaveMagentoSettingRequest request)
			throws RestException {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
		ObjectMapper objMaper = new ObjectMapper();
		try {
			String body = objMaper.writeValueAsString(request);
			ResponseEntity<String> response = null;
			reqParams.set("data", body);
			
			// Only when the request asks for it is storeId forwarded, through callServerApiForStore.
			// Otherwise the request is sent without a store id.
			if (request.isAddStoreId()) {
				response = callServerApiForStore(session, "/japi/rest_mage/saveSettings",
						HttpMethod.POST, reqParams, null, true, storeId);
			} else {
				response = callServerApi(session, "/japi/rest_mage/saveSettings",
					HttpMethod.POST, reqParams, true);
			}
			
			SaveMagentoSettingResponse responseObj = objMaper.readValue(response.getBody(),
					SaveMagentoSettingResponse.class);
			session.setToken(responseObj.getToken());
			return responseObj;
		} catch (JsonParseException ex) {
			throw new RestException(ex);
		} catch (JsonMappingException ex) {
			throw new RestException(ex);
		} catch (IOException ex) {
			throw new RestException(ex);
		}
	}
	
	/**
	 * Second version of the settings save: store_id is always set in the form, and the request
	 * goes through callServerApi.
	 */
	@Override
	public SaveMagentoSettingResponse saveMagentoSettings(
			SessionData session, int storeId, SaveMagentoSettingRequestV2 request)
			throws RestException {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
		reqParams.set("store_id", String.valueOf(storeId));
		
		ObjectMapper objMaper = new ObjectMapper();
		try {
			String body = objMaper.writeValueAsString(request);
			ResponseEntity<String> response = null;
			reqParams.set("data", body);
			
			response = callServerApi(session, "/japi/rest_mage/saveSettings",
					HttpMethod.POST, reqParams, true);
			
			SaveMagentoSettingResponse responseObj = objMaper.readValue(response.getBody(),
					SaveMagentoSettingResponse.class);
			session.setToken(responseObj.getToken());
			return responseObj;
		} catch (JsonParseException ex) {
			throw new RestException(ex);
		} catch (JsonMappingException ex) {
			throw new RestException(ex);
		} catch (IOException ex) {
			throw new RestException(ex);
		}
	}

	@Override
	public GetSmartAppBannerSettingsResponse getSmartAppBannerSettings(
			SessionData session, int storeId) throws RestException {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
		// This uses the same getSettings endpoint as getMagentoSettings. The difference is that
		// the reply is bound to the smart-banner response type.
		reqParams.set("store_id", String.valueOf(storeId));
		ResponseEntity<String> response = callServerApi(session, "/japi/rest_mage/getSettings",
				HttpMethod.GET, reqParams, true);
		ObjectMapper objMaper = new ObjectMapper();
		try {
			GetSmartAppBannerSettingsResponse responseObj = objMaper.readValue(
					response.getBody(), GetSmartAppBannerSettingsResponse.class);
			session.setToken(responseObj.getToken());
			return responseObj;
		} catch (JsonParseException ex) {
			throw new RestException(ex);
		} catch (JsonMappingException ex) {
			throw new RestException(ex);
		} catch (IOException ex) {
			throw new RestException(ex);
		}
	}

	/**
	 * Saves banner settings through the same saveSettings endpoint, with store_id and the
	 * serialised request as 'data'.
	 */
	@Override
	public SaveSmartAppBannerSettingResponse saveSmartAppBannerSettings(
			SessionData session, int storeId,
			SaveSmartAppBannerSettingRequest request) throws RestException {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
		reqParams.set("store_id", String.valueOf(storeId));
		ObjectMapper objMaper = new ObjectMapper();
		try {
			String body = objMaper.writeValueAsString(request);
			reqParams.set("data", body);
			ResponseEntity<String> response = callServerApi(session, "/japi/rest_mage/saveSettings",
					HttpMethod.POST, reqParams, true);
			
			SaveSmartAppBannerSettingResponse responseObj = objMaper.readValue(response.getBody(),
					SaveSmartAppBannerSettingResponse.class);
			session.setToken(responseObj.getToken());
			return responseObj;
		} catch (JsonParseException ex) {
			throw new RestException(ex);
		} catch (JsonMappingException ex) {
			throw new RestException(ex);
		} catch (IOException ex) {
			throw new RestException(ex);
		}
	}

	/**
	 * Adds a simple product to the cart. qty is the float as text, e.g. 2 → '2.0'; each option
	 * becomes options[name], e.g. {color: 'red'} → options[color]=red.
	 */
	@Override
	public Cart addCartSimpleProduct(SessionData session, int productId, float quantity, Hashtable<String,String> options)
			throws RestException {
		
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
		reqParams.add("product_id", String.valueOf(productId));
		reqParams.add("qty", String.valueOf(quantity));
		if (options != null) {
			Enumeration<String> names = options.keys();
			while (names.hasMoreElements()) {
				String name = names.nextElement();
				String value = options.get(name);
				reqParams.add("options["+name+"]", value);
			}
		}
		ResponseEntity<String> response = callServerApi(session, "/japi/rest_cart/updateCart/?", HttpMethod.POST,
				reqParams, true);
		ObjectMapper objMaper = new ObjectMapper();
		try {
			CartResponse responseObj = objMaper.readValue(response.getBody(),
					CartResponse.class);
			session.setToken(responseObj.getToken());
			return responseObj.getCart();
		} catch (JsonParseException ex) {
			throw new RestException(ex);
		} catch (JsonMappingException ex) {
			throw new RestException(ex);
		} catch (IOException ex) {
			throw new RestException(ex);
		}
	}

	/**
	 * Computes totals for a chosen shipping and payment method, with checkout_method set to
	 * 'guest' or 'customer'. The whole CartResponse is returned.
	 */
	@Override
	public CartResponse getCollectTotals(SessionData session, String shippingMethod,
					String paymentMethod, Hashtable<String,String> paymentFormData, boolean isGuest) throws RestException {
		
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
		if (!isGuest) {
			reqParams.add("checkout_method", "customer");
		} else {
			reqParams.add("checkout_method", "guest");
		}
		reqParams.add("shipping_method", shippingMethod);
		reqParams.add("payment_method", paymentMethod);
		ObjectMapper objMaper = new ObjectMapper();
		if (paymentFormData != null) {
			// payment form fields are sent as a PHP-style "form[...]" array
			MagentoRestfulHelper.setPhpArrayData(reqParams, "form", paymentFormData);
		}
		ResponseEntity<String> response = callServerApi(session, "/japi/rest_checkout/collectTotals", HttpMethod.POST,
				reqParams, true);

		try {
			CartResponse responseObj = objMaper.readValue(response.getBody(),
					CartResponse.class);
			session.setToken(responseObj.getToken());
			return responseObj;
		} catch (JsonParseException ex) {
			throw new RestException(ex);
		} catch (JsonMappingException ex) {
			throw new RestException(ex);
		} catch (IOException ex) {
			throw new RestException(ex);
		}
	}
	
	// convenience method when calling with no address ids
	@Override
	public CartResponse updateCartAddresses(SessionData session,String email, Address shipping,
			Address billing, boolean sameAsBilling) throws RestException {
		
		return updateCartAddresses(session, email, shipping, billing, sameAsBilling, -1, -1);
	}

	/**
	 * For each address given, a positive saved-address id is sent as *_address_id. Otherwise the
	 * same-as-billing or use-for-shipping flag and save_in_address_book=1 are sent. The address
	 * fields follow in both cases under the shipping_address or billing_address prefix, and a null
	 * address is omitted. Example: billing only, sameAsBilling true, id -1 →
	 * billing_address[use_for_shipping]=1 plus the billing fields. This is a PUT, so all of it
	 * goes in the query.
	 */
	@Override
	public CartResponse updateCartAddresses(SessionData session, String email, Address shipping,
			Address billing, boolean sameAsBilling, int shippingAddressId, int billingAddressId) throws RestException {
		
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
		reqParams.add("email", email);
		if (null != shipping) {
			if (shippingAddressId > 0) {
				reqParams.add("shipping_address_id", String.valueOf(shippingAddressId));
			} else {
				reqParams.add("shipping_address[same_as_billing]", String.valueOf(sameAsBilling ? 1 : 0));
				reqParams.add("shipping_address[save_in_address_book]", String.valueOf(1));
			}
			ParameterHelper.addAddressProperties(shipping, reqParams, "shipping_address");
		}
		if (null != billing) {
			if (billingAddressId > 0) {
				reqParams.add("billing_address_id", String.valueOf(billingAddressId));
			} else {
				reqParams.add("billing_address[use_for_shipping]", String.valueOf(sameAsBilling ? 1 : 0));
				reqParams.add("billing_address[save_in_address_book]", String.valueOf(1));
			}
			ParameterHelper.addAddressProperties(billing, reqParams, "billing_address");
		}
		
		ResponseEntity<String> response = callServerApi(session, "/japi/rest_checkout/updateCartAddresses", HttpMethod.PUT,
				reqParams, true);
		ObjectMapper objMaper = new ObjectMapper();
		try {
			CartResponse responseObj = objMaper.readValue(response.getBody(),
					CartResponse.class);
			session.setToken(responseObj.getToken());
			return responseObj;
		} catch (JsonParseException ex) {
			throw new RestException(ex);
		} catch (JsonMappingException ex) {
			throw new RestException(ex);
		} catch (IOException ex) {
			throw new RestException(ex);
		}
	}

	/**
	 * Empties the cart with a DELETE and returns the cart from the reply.
	 */
	@Override
	public Cart resetCart(SessionData session) throws RestException {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
		ResponseEntity<String> response = callServerApi(session, "/japi/rest_cart/emptyCart/?", HttpMethod.DELETE,
				reqParams, true);
		ObjectMapper objMaper = new ObjectMapper();
		try {
			CartResponse responseObj = objMaper.readValue(response.getBody(),
					CartResponse.class);
			session.setToken(responseObj.getToken());
			return responseObj.getCart();
		} catch (JsonParseException ex) {
			throw new RestException(ex);
		} catch (JsonMappingException ex) {
			throw new RestException(ex);
		} catch (IOException ex) {
			throw new RestException(ex);
		}
	}

	/**
	 * Submits the cart with its id and the expected total, sent as 'subtotal';
	 * make_cart_inactive_after_submit is sent as 'false'. The parsed reply is returned after its
	 * token is saved.
	 */
	@Override
	public SubmitOrderResponse submitOrder(SessionData session, int cartId,
			double grandTotal) throws RestException {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
		reqParams.add("id", String.valueOf(cartId));
		reqParams.add("subtotal", String.valueOf(grandTotal));
		reqParams.add("make_cart_inactive_after_submit", String.valueOf(false));
		ResponseEntity<String> response = callServerApi(session, "/japi/rest_checkout/submitOrder", HttpMethod.POST,
				reqParams, true);
		ObjectMapper objMaper = new ObjectMapper();
		try {
			SubmitOrderResponse responseObj = objMaper.readValue(response.getBody(),
					SubmitOrderResponse.class);
			session.setToken(responseObj.getToken());
			return responseObj;
		} catch (JsonParseException ex) {
			throw new RestException(ex);
		} catch (JsonMappingException ex) {
			throw new RestException(ex);
		} catch (IOException ex) {
			throw new RestException(ex);
		}
	}

	/**
	 * Returns only the cart; getCartResponse also asks for compact output and returns the whole
	 * reply.
	 */
	@Override
	public Cart getCartInfo(SessionData session) throws RestException {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
    	ResponseEntity<String> response = callServerApi(session, "/japi/rest_cart/getCart/?",
				HttpMethod.GET, reqParams, true);
    	ObjectMapper objMaper = new ObjectMapper();
    	try {
    		String body = response.getBody();
    		// the server sends an empty list where the model expects an object
    		if(body.contains("\"shipping_methods\":[]")){
    			body = body.replace("\"shipping_methods\":[]", "\"shipping_methods\":{}");
    		}
			CartResponse responseObj = objMaper.readValue(body, CartResponse.class);
			session.setToken(responseObj.getToken());
			return responseObj.getCart();
		}
    	catch (JsonParseException ex){
    		throw new RestException(ex);
    	} catch (JsonMappingException ex) {
    		throw new RestException(ex);
		} catch (IOException ex) {
			throw new RestException(ex);
		}
	}

	/**
	 * Cart with compact=1, plus the app version when it is non-blank; GET puts both in the query.
	 * An empty shipping_methods list is rewritten to an object before parsing.
	 */
	@Trace
	@Override
	public CartResponse getCartResponse(SessionData session, String appVersion) throws RestException {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
		if (null != appVersion && !appVersion.trim().isEmpty()) {
			reqParams.add("version", appVersion);
		}
		reqParams.add("compact", "1");
		ResponseEntity<String> response = callServerApi(session, "/japi/rest_cart/getCart/?",
				HttpMethod.GET, reqParams, true);
		ObjectMapper objMaper = new ObjectMapper();
		try {
			String body = response.getBody();
			if (body.contains("\"shipping_methods\":[]")) {
				body = body.replace("\"shipping_methods\":[]", "\"shipping_methods\":{}");
			}
			CartResponse responseObj = objMaper.readValue(body, CartResponse.class);
			session.setToken(responseObj.getToken());
			return responseObj;
		}
		catch (JsonParseException ex){
			throw new RestException(ex);
		} catch (JsonMappingException ex) {
			throw new RestException(ex);
		} catch (IOException ex) {
			throw new RestException(ex);
		}
	}
	
	/**
	 * Removes one cart line by item id with a DELETE on updateCart, so id, version and compact go
	 * in the query.
	 */
	@Override
	public CartResponse deleteCartItem(SessionData session, ProductRequest removedProduct)
			throws RestException {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
		reqParams.add("version", removedProduct.getAppVersion());
		String cartItemId = String.valueOf(removedProduct.getCartItemId());
		reqParams.add("id", cartItemId);
		reqParams.add("compact", removedProduct.getCompact());
		ResponseEntity<String> response = callServerApi(session, "/japi/rest_cart/updateCart/?",
				HttpMethod.DELETE, reqParams, true);
		ObjectMapper objMaper = new ObjectMapper();
		try {
			CartResponse responseObj = objMaper.readValue(response.getBody(), 
					CartResponse.class);
			session.setToken(responseObj.getToken());
			return responseObj;
		}
		catch (JsonParseException ex){
			throw new RestException(ex);
		} catch (JsonMappingException ex) {
			throw new RestException(ex);
		} catch (IOException ex) {
			throw new RestException(ex);
		}
	}

	/**
	 * Applies a coupon and returns only the cart.
	 */
	@Override
	public Cart addCartCoupon(SessionData session, String coupon)
			throws RestException {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
		reqParams.add("coupon_code", coupon);
		ResponseEntity<String> response = callServerApi(session, "/japi/rest_cart/updateCoupon/?",
				HttpMethod.POST, reqParams, true);
		ObjectMapper objMaper = new ObjectMapper();
		try {
			CartResponse responseObj = objMaper.readValue(response.getBody(), 
					CartResponse.class);
			session.setToken(responseObj.getToken());
			return responseObj.getCart();
		}
		catch (JsonParseException ex){
			throw new RestException(ex);
		} catch (JsonMappingException ex) {
			throw new RestException(ex);
		} catch (IOException ex) {
			throw new RestException(ex);
		}
	}

	/**
	 * Creates an active coupon through callServerApiWithHeaders, passing apiToken as an 'Apikey'
	 * header; code, simple_action and discount_amount are sent as given. The reply is read as
	 * MobileCoupon, and the session token is not changed.
	 */
	@Override
	public MobileCoupon createMobileCoupon(SessionData sessionData, String code, String type, String amount
			, String apiToken) throws RestException {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(sessionData);
		reqParams.add("coupon_code", code);
		reqParams.add("simple_action", type);
		reqParams.add("discount_amount", amount);
		reqParams.add("is_active", "1");

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Apikey", apiToken);

		ResponseEntity<String> response = callServerApiWithHeaders(
				sessionData, "/japi/rest_coupon/create?", HttpMethod.POST, reqParams, null, true, headers);
		ObjectMapper objMaper = new ObjectMapper();
		try {
			MobileCoupon responseObj = objMaper.readValue(response.getBody(),
					MobileCoupon.class);
			return responseObj;
		} catch (JsonParseException ex) {
			throw new RestException(ex);
		} catch (JsonMappingException ex) {
			throw new RestException(ex);
		} catch (IOException ex) {
			throw new RestException(ex);
		}
	}

	/**
	 * Applies a coupon along with the app version and returns the whole CartResponse.
	 */
	@Override
	public CartResponse addCartCouponV2(SessionData session, CouponRequest couponRequest)
			throws RestException {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
		reqParams.add("version", couponRequest.getAppVersion());
		reqParams.add("coupon_code", couponRequest.getCoupon());
		ResponseEntity<String> response = callServerApi(session, "/japi/rest_cart/updateCoupon/?",
				HttpMethod.POST, reqParams, true);
		ObjectMapper objMaper = new ObjectMapper();
		try {
			CartResponse responseObj = objMaper.readValue(response.getBody(), 
					CartResponse.class);
			session.setToken(responseObj.getToken());
			return responseObj;
		}
		catch (JsonParseException ex){
			throw new RestException(ex);
		} catch (JsonMappingException ex) {
			throw new RestException(ex);
		} catch (IOException ex) {
			throw new RestException(ex);
		}
	}

	/**
	 * Removes a coupon with a DELETE, so the code goes in the query; only the cart is returned.
	 */
	@Override
	public Cart removeCartCoupon(SessionData session, String coupon)
			throws RestException {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
		reqParams.add("coupon_code", coupon);
		ResponseEntity<String> response = callServerApi(session, "/japi/rest_cart/updateCoupon/?",
				HttpMethod.DELETE, reqParams, true);
		ObjectMapper objMaper = new ObjectMapper();
		try {
			CartResponse responseObj = objMaper.readValue(response.getBody(), 
					CartResponse.class);
			session.setToken(responseObj.getToken());
			return responseObj.getCart();
		}
		catch (JsonParseException ex){
			throw new RestException(ex);
		} catch (JsonMappingException ex) {
			throw new RestException(ex);
		} catch (IOException ex) {
			throw new RestException(ex);
		}
	}

	/**
	 * Same removal along with the app version, returning the whole reply.
	 */
	@Override
	public CartResponse removeCartCouponV2(SessionData session, CouponRequest couponRequest)
			throws RestException {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
		reqParams.add("version", couponRequest.getAppVersion());
		reqParams.add("coupon_code", couponRequest.getCoupon());
		ResponseEntity<String> response = callServerApi(session, "/japi/rest_cart/updateCoupon/?",
				HttpMethod.DELETE, reqParams, true);
		ObjectMapper objMaper = new ObjectMapper();
		try {
			CartResponse responseObj = objMaper.readValue(response.getBody(),
					CartResponse.class);
			session.setToken(responseObj.getToken());
			return responseObj;
		}
		catch (JsonParseException ex){
			throw new RestException(ex);
		} catch (JsonMappingException ex) {
			throw new RestException(ex);
		} catch (IOException ex) {
			throw new RestException(ex);
		}
	}
	
	/**
	 * Adds a configurable product. Each attribute id maps to its chosen option id as
	 * super_attribute[attributeId], e.g. {92: 15} → super_attribute[92]=15, and options are sent
	 * as options[name].
	 */
	@Override
	public Cart addCartConfigurableProduct(SessionData session,
			int productId, float quantity, 
			Hashtable<Integer,Integer> attributes, 
			Hashtable<String,String> options) throws RestException {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
		reqParams.add("product_id", String.valueOf(productId));
		reqParams.add("qty", String.valueOf(quantity));
		if (attributes != null) {
			Enumeration<Integer> names = attributes.keys();
			while(names.hasMoreElements()) {
				Integer name = names.nextElement();
				Integer value = attributes.get(name);
				reqParams.add("super_attribute[" + name + "]", String.valueOf(value));
			}
		}
		if (options != null) {
			Set<String> names = options.keySet();
			for (String name : names) {
				String[] values = new String[] { options.get(name) };
				if (values.length == 1) {
					reqParams.add("options[" + name + "]", values[0]);
				}
				else if (values.length > 1) {
					for (String value : values)
						reqParams.add("options[" + name + "][]", value);
				}
			}
		}
		ResponseEntity<String> response = callServerApi(session, "/japi/rest_cart/updateCart/?",
				HttpMethod.POST, reqParams, true);
		ObjectMapper objMaper = new ObjectMapper();
		try {
			CartResponse responseObj = objMaper.readValue(response.getBody(), 
					CartResponse.class);
			session.setToken(responseObj.getToken());
			return responseObj.getCart();
		}
		catch (JsonParseException ex){
			throw new RestException(ex);
		} catch (JsonMappingException ex) {
			throw new RestException(ex);
		} catch (IOException ex) {
			throw new RestException(ex);
		}
	}

	/**
	 * Updates an existing cart line with a PUT: id is the cart item and quote_id the cart. Option
	 * arrays follow one rule: one value → options[name]=v; several → repeated options[name][]=v;
	 * none → omitted. Example: {5: ['a','b']} → options[5][]=a&options[5][]=b.
	 */
	@Override
	public Cart updateCartConfigurableProductV2(SessionData session, int quoteId, ProductRequest productRequest)
			throws RestException {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
		reqParams.add("version", productRequest.getAppVersion());
		reqParams.add("id", String.valueOf(productRequest.getCartItemId()));
		reqParams.add("quote_id", String.valueOf(quoteId));
		reqParams.add("product_id", String.valueOf(productRequest.getProductId()));
		reqParams.add("qty", String.valueOf(productRequest.getQuantity()));
		reqParams.add("compact", productRequest.getCompact());
		Map<String, String> attributes = productRequest.getAttributes();
		if (attributes != null) {
			Set<String> names = attributes.keySet();
			for (String name : names) {
				String value = attributes.get(name);
				reqParams.add("super_attribute[" + name + "]", value);
			}
		}
		Map<String, String[]> options = productRequest.getOptions();
		if (options != null) {
			Set<String> names = options.keySet();
			for (String name : names) {
				String[] values = options.get(name);
				if (values.length == 1) {
					reqParams.add("options[" + name + "]", values[0]);
				}
				else if (values.length > 1) {
					for (String value : values)
						reqParams.add("options[" + name + "][]", value);
				}
			}
		}
		CartResponse responseObj = processRestRequest(
				session, "/japi/rest_cart/updateCartItem/?", HttpMethod.PUT, reqParams, CartResponse.class);
		session.setToken(responseObj.getToken());
		return responseObj.getCart();
	}

	/**
	 * Adds a configurable product; quote_id is sent only when positive, and related product ids
	 * are appended last.
	 */
	@Override
	public Cart addCartConfigurableProductV2(SessionData session, ProductRequest productRequest)
			throws RestException {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
		reqParams.add("version", productRequest.getAppVersion());
		int quoteId = productRequest.getQuoteId();
		if (quoteId > 0) {
			reqParams.add("quote_id", String.valueOf(quoteId));
		}
		reqParams.add("product_id", String.valueOf(productRequest.getProductId()));
		reqParams.add("qty", String.valueOf(productRequest.getQuantity()));
		Map<String, String> attributes = productRequest.getAttributes();
		if (attributes != null) {
			Set<String> names = attributes.keySet();
			for (String name : names) {
				String value = attributes.get(name);
				reqParams.add("super_attribute[" + name + "]", value);
			}
		}
		Map<String, String[]> options = productRequest.getOptions();
		if (options != null) {
			Set<String> names = options.keySet();
			for (String name : names) {
				String[] values = options.get(name);
				if (values.length == 1) {
					reqParams.add("options[" + name + "]", values[0]);
				}
				else if (values.length > 1) {
					for (String value : values)
						reqParams.add("options[" + name + "][]", value);
				}
			}
		}
		appendRelatedProducts(productRequest, reqParams);
		CartResponse responseObj = processRestRequest(
				session, "/japi/rest_cart/updateCart/?", HttpMethod.POST, reqParams, CartResponse.class);
		session.setToken(responseObj.getToken());
		return responseObj.getCart();
	}

	/**
	 * Joins related product ids with commas, e.g. [11, 12, 13] → '11,12,13'. Nothing is added for
	 * a null list; an empty list adds an empty value.
	 */
	public void appendRelatedProducts(ProductRequest productRequest, MultiValueMap<String, String> reqParams) {
		if(productRequest.getRelatedProducts() != null){
			// comma-separated list of related product ids
			StringBuilder relatedProductString = new StringBuilder();
			int count = 0;
			for (Integer pId : productRequest.getRelatedProducts()) {
				count++;
				if (count == productRequest.getRelatedProducts().size()) {
					relatedProductString.append(String.valueOf(pId));
				} else {
					relatedProductString.append(String.valueOf(pId) + ",");
				}
			}
			reqParams.add("related_products", relatedProductString.toString());
		}
	}
	
	/**
	 * Bundle add. A selection key with several values uses bundle_option[key][], one value uses
	 * the plain form, and quantities follow the same rule with bundle_option_qty. Example: {'3':
	 * ['7','8']} → bundle_option[3][] with 7 and 8. put() stores the caller's own list under the
	 * new key.
	 */
	@Override
	public Cart addCartBundleProduct(SessionData session,
			int productId, float quantity, 
			MultiValueMap<String, String> optionTable,
			MultiValueMap<String, String> quantityTable) throws RestException {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
		reqParams.add("product_id", String.valueOf(productId));
		reqParams.add("qty", String.valueOf(quantity));
		if (optionTable != null) {
			Set<Map.Entry<String, List<String>>> option = optionTable.entrySet();
			List<String> value;
			for (Map.Entry<String, List<String>> name : option) {
				value = name.getValue();
				if (value.size() > 1) {
					reqParams.put("bundle_option[" + name.getKey() + "][]", value);
				} else {
					reqParams.put("bundle_option[" + name.getKey() + "]", value);
				}
			}
		}

		if (quantityTable != null) {
			Set<Map.Entry<String, List<String>>> optionQty = quantityTable.entrySet();
			List<String> value;
			for (Map.Entry<String, List<String>> name : optionQty) {
				value = name.getValue();
				if (value.size() > 1) {
					reqParams.put("bundle_option_qty[" + name.getKey() + "][]", value);
				} else {
					reqParams.put("bundle_option_qty[" + name.getKey() + "]", value);
				}
			}
		}
		ResponseEntity<String> response = callServerApi(session, "/japi/rest_cart/updateCart/?",
				HttpMethod.POST, reqParams, true);
		ObjectMapper objMaper = new ObjectMapper();
		try {
			CartResponse responseObj = objMaper.readValue(response.getBody(), 
					CartResponse.class);
			session.setToken(responseObj.getToken());
			return responseObj.getCart();
		}
		catch (JsonParseException ex){
			throw new RestException(ex);
		} catch (JsonMappingException ex) {
			throw new RestException(ex);
		} catch (IOException ex) {
			throw new RestException(ex);
		}
	}

	/**
	 * Adds several simple products in one request as cart[productId][qty]=qty, e.g. {5: 2.0} →
	 * cart[5][qty]=2.0. A null or empty map returns without a request, after the base parameters
	 * are built. The cart in the reply is not returned.
	 */
	@Override
	public void addCartMultipleSimpleProducts(SessionData session,
			Hashtable<Integer, Float> products)
			throws RestException {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
		if (products == null || products.size() == 0)
			return;
        Enumeration<Integer> names = products.keys();
    	while(names.hasMoreElements()) {
    		Integer prodid =  names.nextElement();
    		Float qty = products.get(prodid);
    		reqParams.add("cart[" + prodid + "][qty]", qty.toString());
    	}
		ResponseEntity<String> response = callServerApi(session, "/japi/rest_cart/updateCart/?",
				HttpMethod.POST, reqParams, true);
		ObjectMapper objMaper = new ObjectMapper();
		try {
			CartResponse responseObj = objMaper.readValue(response.getBody(), 
					CartResponse.class);
			session.setToken(responseObj.getToken());
		}
		catch (JsonParseException ex){
			throw new RestException(ex);
		} catch (JsonMappingException ex) {
			throw new RestException(ex);
		} catch (IOException ex) {
			throw new RestException(ex);
		}
	}

	/**
	 * Grouped product add: each child id gets its quantity as super_group[childId], e.g. {12: 1.0}
	 * → super_group[12]=1.0; quote_id is sent only when positive.
	 */
	@Override
	public Cart addCartGroupedProductsV2(SessionData session, ProductRequest productRequest)
			throws RestException {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
		reqParams.add("version", productRequest.getAppVersion());
		int quoteId = productRequest.getQuoteId();
		if (quoteId > 0) {
			reqParams.add("quote_id", String.valueOf(quoteId));
		}
		reqParams.add("product_id", String.valueOf(productRequest.getProductId()));
		Map<Integer,Float> subProducts = productRequest.getGroupProducts();
		if (subProducts != null) {
			for (Integer id : subProducts.keySet()) {
				Float quantity = subProducts.get(id);
				reqParams.add("super_group[" + id + "]", quantity.toString());
			}
		}
		appendRelatedProducts(productRequest, reqParams);
		CartResponse responseObj = processRestRequest(
				session, "/japi/rest_cart/updateCart/?", HttpMethod.POST, reqParams, CartResponse.class);
		session.setToken(responseObj.getToken());
		return responseObj.getCart();
	}

	/**
	 * Same grouped add, without app version, quote id or related products.
	 */
	@Override
	public Cart addCartGroupedProducts(SessionData session,
			int productId, Hashtable<Integer,Float> subProducts)
			throws RestException {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
		reqParams.add("product_id", String.valueOf(productId));
		if (subProducts != null) {
			Enumeration<Integer> names = subProducts.keys();
			while(names.hasMoreElements()) {
				Integer id =  names.nextElement();
				Float quantity = subProducts.get(id);
				reqParams.add("super_group[" + id + "]", quantity.toString());
			}
		}
		ResponseEntity<String> response = callServerApi(session, "/japi/rest_cart/updateCart/?",
				HttpMethod.POST, reqParams, true);
		ObjectMapper objMaper = new ObjectMapper();
		try {
			CartResponse responseObj = objMaper.readValue(response.getBody(), 
					CartResponse.class);
			session.setToken(responseObj.getToken());
			return responseObj.getCart();
		}
		catch (JsonParseException ex){
			throw new RestException(ex);
		} catch (JsonMappingException ex) {
			throw new RestException(ex);
		} catch (IOException ex) {
			throw new RestException(ex);
		}
	}
	
	/**
	 * Logs out with recovery off, so an expired session is not renewed and stored credentials are
	 * not replayed. The reply's token and session id replace the session's, and the stored
	 * username and password are cleared, which ends automatic re-login for this session.
	 */
	@Override
	public void customerLogout(SessionData session) throws RestException {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
		ResponseEntity<String> response = callServerApi(session, "/japi/rest_customer/logout",
				HttpMethod.POST, reqParams, false);
		ObjectMapper objMaper = new ObjectMapper();
		try {
			CustomerLogoutResponse responseObj = objMaper.readValue(response.getBody(), 
					CustomerLogoutResponse.class);
			String status = responseObj.getStatus();
			logger.debug("customerLogout status: " + status + " session_id: "
					+ responseObj.getSession_id());
			session.setToken(responseObj.getToken());
			session.setSession_id(responseObj.getSession_id());
			session.setUsername(null);
			session.setPassword(null);
		}
		catch (JsonParseException ex){
			throw new RestException(ex);
		} catch (JsonMappingException ex) {
			throw new RestException(ex);
		} catch (IOException ex) {
			throw new RestException(ex);
		}
	}

    /**
     * Builds the URL a browser opens to pay, carrying the API session. SID and token are always
     * added, jm_secure_id and jm_id when the frontend cookies are non-blank, and
     * jm_final_step=true. Values are appended as they are, without URL encoding, and no request is
     * made.
     */
    @Override
    public String getPaymentUrl(SessionData session, String paymentUrl) throws RestException {
        if (paymentUrl.contains("?")) {
            paymentUrl = paymentUrl + "&";
        } else {
            paymentUrl = paymentUrl + "?";
        }

        StringBuffer urlBuilder = new StringBuffer(paymentUrl);
        urlBuilder.append("&");
        urlBuilder.append("SID");
        urlBuilder.append("=");
        urlBuilder.append(session.getSession_id());

        urlBuilder.append("&");
        urlBuilder.append("token");
        urlBuilder.append("=");
        urlBuilder.append(session.getToken());

        if (session.getSecureFrontendSession() != null && session.getSecureFrontendSession().trim().length() > 0) {
            urlBuilder.append("&");
            urlBuilder.append("jm_secure_id");
            urlBuilder.append("=");
            urlBuilder.append(session.getSecureFrontendSession());
        }

        if (session.getFrontendSession() != null && session.getFrontendSession().trim().length() > 0) {
            urlBuilder.append("&");
            urlBuilder.append("jm_id");
            urlBuilder.append("=");
            urlBuilder.append(session.getFrontendSession());
        }

        urlBuilder.append("&");
        urlBuilder.append("jm_final_step");
        urlBuilder.append("=");
        urlBuilder.append("true");

        return urlBuilder.toString();
    }

    /**
     * Same URL, plus new_onepage=true when checkoutTemplateUI is 1 and jmtoken with the
     * conversation's Magento token when it is non-empty. Example: template 1 and a token →
     * '...&jm_final_step=true&new_onepage=true&jmtoken=<token>'.
     */
    @Override
    public String getPaymentUrl(SessionData session, String paymentUrl, int checkoutTemplateUI) throws RestException {
        if (paymentUrl.contains("?")) {
            paymentUrl = paymentUrl + "&";
        } else {
            paymentUrl = paymentUrl + "?";
        }

        StringBuffer urlBuilder = new StringBuffer(paymentUrl);
        urlBuilder.append("&");
        urlBuilder.append("SID");
        urlBuilder.append("=");
        urlBuilder.append(session.getSession_id());

        urlBuilder.append("&");
        urlBuilder.append("token");
        urlBuilder.append("=");
        urlBuilder.append(session.getToken());

        if (session.getSecureFrontendSession() != null && session.getSecureFrontendSession().trim().length() > 0) {
            urlBuilder.append("&");
            urlBuilder.append("jm_secure_id");
            urlBuilder.append("=");
            urlBuilder.append(session.getSecureFrontendSession());
        }

        if (session.getFrontendSession() != null && session.getFrontendSession().trim().length() > 0) {
            urlBuilder.append("&");
            urlBuilder.append("jm_id");
            urlBuilder.append("=");
            urlBuilder.append(session.getFrontendSession());
        }

        urlBuilder.append("&");
        urlBuilder.append("jm_final_step");
        urlBuilder.append("=");
        urlBuilder.append("true");

        // Set checkout template UI
        if (checkoutTemplateUI == 1) {
            urlBuilder.append("&");
            urlBuilder.append("new_onepage");
            urlBuilder.append("=");
            urlBuilder.append("true");
        }

        String jwtToken = ConversationState.getCurrent().getMagentoToken();
        if (!com.galririo.threesixty.common.utils.StringUtils.isNullOrEmpty(jwtToken)) {
            urlBuilder.append("&jmtoken=");
            urlBuilder.append(jwtToken);
        }

        return urlBuilder.toString();
    }

    /**
     * One page of the wishlist with compact output, or null when the reply has no 'items' array.
     * It uses the shared jsonParser; Jackson errors are not wrapped and reach the caller through
     * the declared Exception.
     */
    @Override
    public List<WishItem> getWishList(SessionData session, int pageNumber, int pageSize) throws Exception {

        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("limit", String.valueOf(pageSize));
        reqParams.add("p", String.valueOf(pageNumber));

        // Compact return data
        reqParams.add("compact", "1");

        ResponseEntity<String> response = callServerApi(session, "/japi/rest_wishlist/getItems", HttpMethod.GET, reqParams, true);

        // An empty catalog_display comes back as an array; turn it into an object before parsing
        String body = response.getBody().replace("\"catalog_display\":[]", "\"catalog_display\":{}");
        JsonNode node = jsonParser.readTree(body);

        JsonNode token = node.get("token");
        if (token != null && token.isTextual()) {
            session.setToken(token.textValue());
        }

        JsonNode itemNodes = node.get("items");
        if (itemNodes != null && itemNodes.isArray()) {
            // traverse() feeds the items subtree back into the shared mapper so the list is bound
            // with its full generic element type.
            return jsonParser.readValue(itemNodes.traverse(), new TypeReference<List<WishItem>>() {
            });
        }

        return null;
    }

    /**
     * Removes a wishlist entry identified by product and its chosen options, sent in the same
     * shapes as the add calls, with a DELETE so everything goes in the query. The compact flag is
     * read from optionTableDownLoad. Iterating with remove() empties subProducts and
     * mConfigurableProductSelectedAttribute, so the caller's maps are empty afterwards. Returns
     * null.
     */
    @Override
    public Object removeFromWishListV2(SessionData session, String productId,
                                       Hashtable<Integer, Float> subProducts, MultiValueMap<String, String> optionTable,
                                       MultiValueMap<String, String> quantityTable, MultiValueMap<String, String> optionTableDownLoad, Hashtable<Integer, Integer> mConfigurableProductSelectedAttribute) throws Exception {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("product", productId);
        if (optionTableDownLoad != null && optionTableDownLoad.getFirst("compact") != null) {
            reqParams.add("compact", optionTableDownLoad.getFirst("compact"));
        }

        if (subProducts != null) {
            Iterator<Map.Entry<Integer, Float>> iter = subProducts.entrySet()
                    .iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, Float> pair = iter.next();
                reqParams.add("super_group[" + pair.getKey() + "]", pair.getValue().toString());
                // Removal goes through the iterator, the one way to remove from the Hashtable
                // while walking its entry set without ConcurrentModificationException.
                iter.remove();
            }
        }

        if (optionTable != null) {
            for (Map.Entry<String, List<String>> option : optionTable.entrySet()) {
                if (option.getValue().size() > 1) {
                    reqParams.put("bundle_option[" + option.getKey() + "][]", option.getValue());
                } else {
                    reqParams.put("bundle_option[" + option.getKey() + "]", option.getValue());
                }
            }

        }

        if (quantityTable != null) {
            for (Map.Entry<String, List<String>> option : quantityTable.entrySet()) {
                if (option.getValue().size() > 1) {
                    reqParams.put("bundle_option_qty[" + option.getKey() + "][]", option.getValue());
                } else {
                    reqParams.put("bundle_option_qty[" + option.getKey() + "]", option.getValue());
                }
            }
        }

        if (optionTableDownLoad != null) {
            for (Map.Entry<String, List<String>> option : optionTableDownLoad.entrySet()) {
                if (option.getValue().size() > 1) {
                    reqParams.put("options[" + option.getKey() + "][]", option.getValue());
                } else {
                    reqParams.put("options[" + option.getKey() + "]", option.getValue());
                }
            }
        }

        if (mConfigurableProductSelectedAttribute != null) {
            Iterator<Map.Entry<Integer, Integer>> iter = mConfigurableProductSelectedAttribute.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, Integer> pair = iter.next();
                reqParams.add("super_attribute[" + pair.getKey() + "]", pair.getValue().toString());
                iter.remove();
            }
        }

        ResponseEntity<String> response = callServerApi(session, "/japi/rest_wishlist/remove", HttpMethod.DELETE, reqParams, true);

        JsonNode node = jsonParser.readTree(response.getBody());

        JsonNode token = node.get("token");
        if (token != null && token.isTextual()) {
            session.setToken(token.textValue());
        }
        return null;
    }

    /**
     * Adds a grouped product to the wishlist. subProducts is emptied while its entries become
     * super_group[childId]=qty. Returns the reply's 'item' as a WishItem, or null when there is
     * none.
     */
    @Override
    public WishItem addWishGroupedProduct(SessionData session, int productId, double qty, Hashtable<Integer, Float> subProducts)
            throws Exception {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("product", String.valueOf(productId));
        reqParams.add("qty", String.valueOf(qty));

        // add associated products
        if (subProducts != null) {
            Iterator<Map.Entry<Integer, Float>> iter = subProducts.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, Float> pair = iter.next();
                reqParams.add("super_group[" + pair.getKey() + "]", pair.getValue().toString());

                iter.remove();
            }
        }

        ResponseEntity<String> response = callServerApi(session, "/japi/rest_wishlist/add", HttpMethod.POST, reqParams, true);

        String body = response.getBody().replace("\"catalog_display\":[]", "\"catalog_display\":{}");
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

    /**
     * Updates a grouped wishlist item by its id with a PUT on updateItemOptions; subProducts is
     * emptied as in the add call.
     */
    @Override
    public WishItem updateWishGroupedProduct(SessionData session, String wishItemId, int productId, double qty,
                                             Hashtable<Integer, Float> subProducts) throws Exception {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("id", String.valueOf(wishItemId));
        reqParams.add("product", String.valueOf(productId));
        reqParams.add("qty", String.valueOf(qty));

        // add associated products
        if (subProducts != null) {
            Iterator<Map.Entry<Integer, Float>> iter = subProducts.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, Float> pair = iter.next();
                reqParams.add("super_group[" + pair.getKey() + "]", pair.getValue().toString());

                iter.remove();
            }
        }

        ResponseEntity<String> response = callServerApi(session, "/japi/rest_wishlist/updateItemOptions", HttpMethod.PUT, reqParams, true);

        String body = response.getBody().replace("\"catalog_display\":[]", "\"catalog_display\":{}");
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

    /**
     * Adds a bundle to the wishlist: selections as bundle_option, per-option quantities as
     * bundle_option_qty and custom options as options, each in array form when a key has several
     * values. The maps passed in are read but not emptied.
     */
    @Override
    public WishItem addWishBundleProduct(SessionData session, int productId, double qty, MultiValueMap<String, String> selectionTable,
                                         MultiValueMap<String, String> bundleOptionQty, MultiValueMap<String, String> customOptions) throws Exception {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("product", String.valueOf(productId));
        reqParams.add("qty", String.valueOf(qty));

        if (selectionTable != null) {
            // add selected options
            for (Map.Entry<String, List<String>> entry : selectionTable.entrySet()) {
                if (entry.getValue().size() > 1) {
                    reqParams.put("bundle_option[" + entry.getKey() + "][]", entry.getValue());
                } else {
                    reqParams.put("bundle_option[" + entry.getKey() + "]", entry.getValue());
                }
            }
        }

        if (bundleOptionQty != null) {
            // add product qty for each option
            for (Map.Entry<String, List<String>> entry : bundleOptionQty.entrySet()) {
                if (entry.getValue().size() > 1) {
                    reqParams.put("bundle_option_qty[" + entry.getKey() + "][]", entry.getValue());
                } else {
                    reqParams.put("bundle_option_qty[" + entry.getKey() + "]", entry.getValue());
                }
            }
        }

        if (customOptions != null) {
            for (Map.Entry<String, List<String>> entry : customOptions.entrySet()) {
                if (entry.getValue().size() > 1) {
                    reqParams.put("options[" + entry.getKey() + "][]", entry.getValue());
                } else {
                    reqParams.put("options[" + entry.getKey() + "]", entry.getValue());
                }
            }
        }

        ResponseEntity<String> response = callServerApi(session, "/japi/rest_wishlist/add", HttpMethod.POST, reqParams, true);

        String body = response.getBody().replace("\"catalog_display\":[]", "\"catalog_display\":{}");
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

    /**
     * Bundle update of an existing wishlist item by id with a PUT; parameter shapes are as in
     * addWishBundleProduct.
     */
    @Override
    public WishItem updateWishBundleProduct(SessionData session, String wishItemId, int productId, double qty,
                                            MultiValueMap<String, String> selectionTable, MultiValueMap<String, String> bundleOptionQty,
                                            MultiValueMap<String, String> customOptions) throws Exception {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("id", String.valueOf(wishItemId));
        reqParams.add("product", String.valueOf(productId));
        reqParams.add("qty", String.valueOf(qty));

        if (selectionTable != null) {
            // add selected options
            for (Map.Entry<String, List<String>> entry : selectionTable.entrySet()) {
                if (entry.getValue().size() > 1) {
                    reqParams.put("bundle_option[" + entry.getKey() + "][]", entry.getValue());
                } else {
                    reqParams.put("bundle_option[" + entry.getKey() + "]", entry.getValue());
                }
            }
        }

        if (bundleOptionQty != null) {
            // add product qty for each option
            for (Map.Entry<String, List<String>> entry : bundleOptionQty.entrySet()) {
                if (entry.getValue().size() > 1) {
                    reqParams.put("bundle_option_qty[" + entry.getKey() + "][]", entry.getValue());
                } else {
                    reqParams.put("bundle_option_qty[" + entry.getKey() + "]", entry.getValue());
                }
            }
        }

        if (customOptions != null) {
            for (Map.Entry<String, List<String>> entry : customOptions.entrySet()) {
                if (entry.getValue().size() > 1) {
                    reqParams.put("options[" + entry.getKey() + "][]", entry.getValue());
                } else {
                    reqParams.put("options[" + entry.getKey() + "]", entry.getValue());
                }
            }
        }

        ResponseEntity<String> response = callServerApi(session, "/japi/rest_wishlist/updateItemOptions", HttpMethod.PUT, reqParams, true);

        String body = response.getBody().replace("\"catalog_display\":[]", "\"catalog_display\":{}");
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

    /**
     * Adds a configurable product to the wishlist; attributes is emptied while it becomes
     * super_attribute[attributeId]=optionId.
     */
    @Override
    public WishItem addWishConfigurableProduct(SessionData session, int productId, double qty, Hashtable<Integer, Integer> attributes,
                                               MultiValueMap<String, String> customOptions) throws Exception {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("product", String.valueOf(productId));
        reqParams.add("qty", String.valueOf(qty));

        if (attributes != null) {
            // add attributes for configurable product
            Iterator<Map.Entry<Integer, Integer>> iter = attributes.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, Integer> entry = iter.next();
                reqParams.add("super_attribute[" + entry.getKey() + "]", entry.getValue().toString());

                iter.remove();
            }
        }

        if (customOptions != null) {
            for (Map.Entry<String, List<String>> entry : customOptions.entrySet()) {
                if (entry.getValue().size() > 1) {
                    reqParams.put("options[" + entry.getKey() + "][]", entry.getValue());
                } else {
                    reqParams.put("options[" + entry.getKey() + "]", entry.getValue());
                }
            }
        }

        ResponseEntity<String> response = callServerApi(session, "/japi/rest_wishlist/add", HttpMethod.POST, reqParams, true);

        String body = response.getBody().replace("\"catalog_display\":[]", "\"catalog_display\":{}");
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

    /**
     * Configurable update by wishlist item id with a PUT; attributes is emptied, and this method
     * takes no custom options.
     */
    @Override
    public WishItem updateWishConfigurableProduct(SessionData session, String wishItemId, int productId, double qty,
                                                  Hashtable<Integer, Integer> attributes) throws Exception {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("id", String.valueOf(wishItemId));
        reqParams.add("product", String.valueOf(productId));
        reqParams.add("qty", String.valueOf(qty));

        if (attributes != null) {
            // add attributes for configurable product
            Iterator<Map.Entry<Integer, Integer>> iter = attributes.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, Integer> entry = iter.next();
                reqParams.add("super_attribute[" + entry.getKey() + "]", entry.getValue().toString());

                iter.remove();
            }
        }

        ResponseEntity<String> response = callServerApi(session, "/japi/rest_wishlist/updateItemOptions", HttpMethod.PUT, reqParams, true);

        String body = response.getBody().replace("\"catalog_display\":[]", "\"catalog_display\":{}");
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

    /**
     * Adds a simple product with its custom options to the wishlist.
     */
    @Override
    public WishItem addWishSimpleProduct(SessionData session, int productId, double qty, MultiValueMap<String, String> customOptions)
            throws Exception {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("product", String.valueOf(productId));
        reqParams.add("qty", String.valueOf(qty));

        if (customOptions != null) {
            for (Map.Entry<String, List<String>> entry : customOptions.entrySet()) {
                if (entry.getValue().size() > 1) {
                    reqParams.put("options[" + entry.getKey() + "][]", entry.getValue());
                } else {
                    reqParams.put("options[" + entry.getKey() + "]", entry.getValue());
                }
            }
        }

        ResponseEntity<String> response = callServerApi(session, "/japi/rest_wishlist/add", HttpMethod.POST, reqParams, true);

        String body = response.getBody().replace("\"catalog_display\":[]", "\"catalog_display\":{}");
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

    /**
     * Simple-product update by wishlist item id with a PUT.
     */
    @Override
    public WishItem updateWishSimpleProduct(SessionData session, String wishItemId, int productId, double qty,
                                            MultiValueMap<String, String> customOptions) throws Exception {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("id", String.valueOf(wishItemId));
        reqParams.add("product", String.valueOf(productId));
        reqParams.add("qty", String.valueOf(qty));

        if (customOptions != null) {
            for (Map.Entry<String, List<String>> entry : customOptions.entrySet()) {
                if (entry.getValue().size() > 1) {
                    reqParams.put("options[" + entry.getKey() + "][]", entry.getValue());
                } else {
                    reqParams.put("options[" + entry.getKey() + "]", entry.getValue());
                }
            }
        }

        ResponseEntity<String> response = callServerApi(session, "/japi/rest_wishlist/updateItemOptions", HttpMethod.PUT, reqParams, true);

        String body = response.getBody().replace("\"catalog_display\":[]", "\"catalog_display\":{}");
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

    /**
     * Removes one wishlist item by its id and returns null after saving the token.
     */
    @Override
    public Object removeFromWishList(SessionData session, int itemId) throws Exception {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("item", String.valueOf(itemId));

        ResponseEntity<String> response = callServerApi(session, "/japi/rest_wishlist/remove", HttpMethod.DELETE, reqParams, true);

        JsonNode node = jsonParser.readTree(response.getBody());

        JsonNode token = node.get("token");
        if (token != null && token.isTextual()) {
            session.setToken(token.textValue());
        }

        return null;
    }

    /**
     * Bulk wishlist edit: description[itemId] for each comment and qty[itemId] for each quantity,
     * e.g. {'31': 2.0} → qty[31]=2.0. Both maps are emptied while they are read.
     */
    @Override
    public Object updateWishList(SessionData session, Map<String, String> wishItems, Map<String, Double> wishQuantity) throws Exception {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);

        if (wishItems != null) {
            Iterator<Map.Entry<String, String>> iter = wishItems.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> pair = iter.next();
                reqParams.add("description[" + pair.getKey() + "]", pair.getValue());

                iter.remove();
            }
        }

        if (wishQuantity != null) {
            Iterator<Map.Entry<String, Double>> iter = wishQuantity.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Double> pair = iter.next();
                reqParams.add("qty[" + pair.getKey() + "]", pair.getValue().toString());

                iter.remove();
            }
        }

        ResponseEntity<String> response = callServerApi(session, "/japi/rest_wishlist/update", HttpMethod.PUT, reqParams, true);

        JsonNode node = jsonParser.readTree(response.getBody());

        JsonNode token = node.get("token");
        if (token != null && token.isTextual()) {
            session.setToken(token.textValue());
        }

        return null;
    }

	/**
	 * Moves the given wishlist items to the cart as qty[itemId]; items is emptied while read, and
	 * null is returned.
	 */
	@Override
	public Object addWishItemsToCart(SessionData session,
			Map<String, Double> items) throws Exception {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper
				.getBaseParams(session);
		if (items != null) {
			Iterator<Map.Entry<String, Double>> it = items.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Double> pair = it.next();
				reqParams.add(
						"qty[" + pair.getKey() + "]",
						pair.getValue().toString());
				it.remove();
			}
		}
		ResponseEntity<String> response = callServerApi(session,
				"/japi/rest_wishlist/cart", HttpMethod.PUT, reqParams, true);
		JsonNode node = jsonParser.readTree(response.getBody());
		JsonNode token = node.get("token");
		if (token != null && token.isTextual()) {
			session.setToken(token.textValue());
		}
		return null;
	}

	/**
	 * Moves the whole wishlist to the cart; only the token is read from the reply.
	 */
	@Override
	public Object allWishItemsToCart(SessionData session) throws Exception {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper
				.getBaseParams(session);

		ResponseEntity<String> response = callServerApi(session,
				"/japi/rest_wishlist/allcart", HttpMethod.PUT,
				reqParams, true);
		JsonNode node = jsonParser.readTree(response.getBody());
		JsonNode token = node.get("token");
		if (token != null && token.isTextual()) {
			session.setToken(token.textValue());
		}
		return null;
	}

	/**
	 * Sets the shipping method with a PUT and returns the whole cart reply.
	 */
	@Override
	@Trace
	public CartResponse updateShippingMethod(SessionData session,
			String shippingMethod) throws RestException {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper
				.getBaseParams(session);
		reqParams.add("shipping_method", shippingMethod);

		ObjectMapper objMaper = new ObjectMapper();
		ResponseEntity<String> response = callServerApi(
				session,
				"/japi/rest_checkout/updateShippingMethod",
				HttpMethod.PUT,
				reqParams, true);
		try {
			CartResponse responseObj = objMaper.readValue(response.getBody(),
					CartResponse.class);
			session.setToken(responseObj.getToken());
			return responseObj;
		} catch (JsonParseException ex) {
			throw new RestException(ex);
		} catch (JsonMappingException ex) {
			throw new RestException(ex);
		} catch (IOException ex) {
			throw new RestException(ex);
		}
	}

	/**
	 * Sets the payment method with a PUT. Additional information entries are sent as repeated
	 * payment_info[additional_information][id] and [title] fields, skipping null parts, and form
	 * data is nested under 'form'.
	 */
	@Override
	public CartResponse updatePaymentMethod(SessionData session,
			String paymentMethod,
			UpdatePaymentInfo paymentInfo,
			Hashtable<String, String> paymentFormData)
			throws RestException {
		ObjectMapper objMaper = new ObjectMapper();
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper
				.getBaseParams(session);
		reqParams.add("payment_method", paymentMethod);
		try {
			if (paymentInfo != null) {
				for (UpdatePaymentInfo.AdditionalInformation additionalInformation : paymentInfo.getAdditional_information()) {
					if (additionalInformation.getId() != null) {
						reqParams.add(
								"payment_info[additional_information][id]",
								additionalInformation.getId());
					}
					if (additionalInformation.getTitle() != null) {
						reqParams.add(
								"payment_info[additional_information][title]",
								additionalInformation.getTitle());
					}
				}
			}
			if (paymentFormData != null) {
				MagentoRestfulHelper.setPhpArrayData(reqParams, "form",
						paymentFormData);
			}
			ResponseEntity<String> response = callServerApi(
					session,
					"/japi/rest_checkout/updatePaymentMethod",
					HttpMethod.PUT,
					reqParams, true);

			CartResponse responseObj = objMaper.readValue(response.getBody(),
					CartResponse.class);
			session.setToken(responseObj.getToken());
			return responseObj;
		} catch (JsonParseException ex) {
			throw new RestException(ex);
		} catch (JsonMappingException ex) {
			throw new RestException(ex);
		} catch (IOException ex) {
			throw new RestException(ex);
		}
	}

	/**
	 * Asks the store to start a password reset. Any single message in the reply, whatever its
	 * type, becomes a RestException with code 1024 and the message text; a reply without messages
	 * returns null.
	 */
	@Override
	public Object resetPassword(SessionData session, String email)
			throws Exception {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper
				.getBaseParams(session);
		reqParams.add("email", email);
		ResponseEntity<String> response = callServerApi(session,
				"/japi/rest_customer/passwordreset", HttpMethod.PUT, reqParams,
				true);
		JsonNode node = jsonParser.readTree(response.getBody());
		JsonNode token = node.get("token");
		if (token != null && token.isTextual()) {
			session.setToken(token.textValue());
		}
		//Check error from response
		ObjectMapper objMaper = new ObjectMapper();
		try {
			JsonNode messagesNode = node.get("messages");
			if (null == messagesNode) {
				return null;
			}
			RestMessages restMessage = objMaper.treeToValue(messagesNode, RestMessages.class);
			if (null != restMessage && null != restMessage.getSingleMessage()) {
				RestException exception = new RestException(1024,
						restMessage.getSingleMessage().getMessage());
				throw exception;
			} else {
				return null;
			}

		} catch (JsonParseException ex) {
			throw new RestException(ex);
		} catch (JsonMappingException ex) {
			throw new RestException(ex);
		} catch (IOException ex) {
			throw new RestException(ex);
		}
	}

	/**
	 * Loads several products in one GET, with the ids joined by commas, e.g. [3, 8, 21] →
	 * ids=3,8,21. A null or empty list returns null without a request, and parse errors of any
	 * kind become RestException.
	 */
	public GetProductListingResponse getProducts(List<Integer> productIds, int storeId, SessionData session)
			throws RestException {
		if (productIds == null || productIds.isEmpty()) {
			return null;
		}

		MultiValueMap<String, String> reqParams = MagentoRestfulHelper
				.getBaseParams(session);
		reqParams.add("store_id", String.valueOf(storeId));

		String ids = String.valueOf(productIds.get(0));
		for (int i = 1; i < productIds.size(); i++) {
			ids += "," + String.valueOf(productIds.get(i));
		}
		reqParams.add("ids", ids);

		ResponseEntity<String> response = null;
		response = callServerApi(
				session,
				"/japi/rest_product/multi",
				HttpMethod.GET, reqParams, true);
		try {
			String body = response.getBody();
			GetProductListingResponse productResponse = jsonParser.readValue(
					body, GetProductListingResponse.class);
			session.setToken(productResponse.getToken());
			return productResponse;
		} catch (Exception ex) {
			throw new RestException(ex);
		}
	}

	/**
	 * Category listing on the rest_product/list endpoint with the same visibility, type, sort and
	 * filter rules as getFilteredProductList. After parsing, a page past the last one gives an
	 * empty product list, and a reply longer than pageSize is cut to its first pageSize products.
	 */
	@Override
	@Trace
	public GetProductListingResponse getProductListV2(
			GetProductListingRequest getProductListingRequest)
			throws RestException {
		SessionData session = getProductListingRequest.getSession();
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper
				.getBaseParams(session);
		reqParams.add("visibility", "2");
		reqParams.add("type_id", "configurable,simple,bundle,grouped");
		reqParams.add("category_id",
				String.valueOf(getProductListingRequest.getCategoryId()));
		reqParams.add("limit",
				String.valueOf(getProductListingRequest.getPageSize()));
		reqParams.add("p",
				String.valueOf(getProductListingRequest.getPageNumber()));
		reqParams.add("store_id",
				String.valueOf(getProductListingRequest.getStoreId()));
		String sortBy = getProductListingRequest.getSortBy();
		boolean skipSortBy = false;
		if ("none".equals(sortBy)
				|| ("position".equals(sortBy)
				&& isSortByPositionErrorSite(session.getBaseUrl()))) {
			skipSortBy = true;
		}
		if (!skipSortBy && sortBy != null) {
			reqParams.add("order",
					sortBy);
			if (getProductListingRequest.isSortAsc()) {
				reqParams.add("dir",
						"asc");
			} else {
				reqParams.add("dir",
						"desc");
			}
		}

		Hashtable<String, String> filters = getProductListingRequest.getFilters();
		if (filters != null) {
			Enumeration<String> filterkeys = filters.keys();
			while (filterkeys.hasMoreElements()) {
				String key = filterkeys.nextElement();
				reqParams.add(key, filters.get(key));
			}
		}

		ResponseEntity<String> response = null;
		try {
			response = callServerApi(
					session,
					"/japi/rest_product/list",
					HttpMethod.GET, reqParams, true);
		} catch (PositionIndexNotFoundException ex) {
			addSortByPositionErrorSite(session.getBaseUrl());
			throw ex;
		}
		ObjectMapper objMaper = new ObjectMapper();
		try {
			String body = response.getBody();
			GetProductListingResponse productResponse = objMaper.readValue(
					body, GetProductListingResponse.class);
			// Example: current_page_num 6 with last_page_num 5 → products cleared, while the
			// toolbar info stays as the server sent it.
			if (productResponse.getToolbar_info().getCurrent_page_num() > productResponse
					.getToolbar_info().getLast_page_num()) {
				productResponse.setProducts(new ArrayList<ProductCompact>());
			}
			
			// Trim the list when the plugin returns more products than the page size
			int pageSize = getProductListingRequest.getPageSize();
			if (pageSize > 0) {
				List<ProductCompact> products = productResponse.getProducts();
				if (null != products && products.size() > pageSize) {
					restDebugLogger.debug("Mage plugin return "
							+ products.size()
							+ " products, but we only use " + pageSize);
					// subList returns a view of the parsed list, e.g. 24 products with pageSize 20
					// → the first 20.
					productResponse.setProducts(products.subList(0, pageSize));
				}
			}
			session.setToken(productResponse.getToken());
			return productResponse;
		} catch (JsonParseException ex) {
			throw new RestException(ex);
		} catch (JsonMappingException ex) {
			throw new RestException(ex);
		} catch (IOException ex) {
			throw new RestException(ex);
		}
	}

	/**
	 * Same listing as getProductListV2 plus the customer group as group_id. It does not clear
	 * products when the page is past the last one, but it does cut the list to pageSize.
	 */
	@Override
	@Trace
	public GetProductListingResponse getProductListV4(
			GetProductListingRequest getProductListingRequest)
			throws RestException {
		SessionData session = getProductListingRequest.getSession();
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper
				.getBaseParams(session);
		reqParams.add("visibility", "2");
		reqParams.add("type_id", "configurable,simple,bundle,grouped");
		reqParams.add("category_id",
				String.valueOf(getProductListingRequest.getCategoryId()));
		reqParams.add("limit",
				String.valueOf(getProductListingRequest.getPageSize()));
		reqParams.add("p",
				String.valueOf(getProductListingRequest.getPageNumber()));
		reqParams.add("store_id",
				String.valueOf(getProductListingRequest.getStoreId()));
		reqParams.add("group_id",
				String.valueOf(getProductListingRequest.getCusGroup()));
		String sortBy = getProductListingRequest.getSortBy();
		boolean skipSortBy = false;
		if ("none".equals(sortBy)
				|| ("position".equals(sortBy)
				&& isSortByPositionErrorSite(session.getBaseUrl()))) {
			skipSortBy = true;
		}
		if (!skipSortBy && sortBy != null) {
			reqParams.add("order",
					sortBy);
			if (getProductListingRequest.isSortAsc()) {
				reqParams.add("dir",
						"asc");
			} else {
				reqParams.add("dir",
						"desc");
			}
		}

		Hashtable<String, String> filters = getProductListingRequest.getFilters();
		if (filters != null) {
			Enumeration<String> filterkeys = filters.keys();
			while (filterkeys.hasMoreElements()) {
				String key = filterkeys.nextElement();
				reqParams.add(key, filters.get(key));
			}
		}

		ResponseEntity<String> response = null;
		try {
			response = callServerApi(
					session,
					"/japi/rest_product/list",
					HttpMethod.GET, reqParams, true);
		} catch (PositionIndexNotFoundException ex) {
			addSortByPositionErrorSite(session.getBaseUrl());
			throw ex;
		}
		ObjectMapper objMaper = new ObjectMapper();
		try {
			String body = response.getBody();
			GetProductListingResponse productResponse = objMaper.readValue(
					body, GetProductListingResponse.class);

			// Trim the list when the plugin returns more products than the page size
			int pageSize = getProductListingRequest.getPageSize();
			if (pageSize > 0) {
				List<ProductCompact> products = productResponse.getProducts();
				if (null != products && products.size() > pageSize) {
					restDebugLogger.debug("Mage plugin return "
							+ products.size()
							+ " products, but we only use " + pageSize);
					productResponse.setProducts(products.subList(0, pageSize));
				}
			}
			session.setToken(productResponse.getToken());
			return productResponse;
		} catch (JsonParseException ex) {
			throw new RestException(ex);
		} catch (JsonMappingException ex) {
			throw new RestException(ex);
		} catch (IOException ex) {
			throw new RestException(ex);
		}
	}

	/**
	 * Re-fetches a product detail with the customer's current choices: options, super attributes,
	 * bundle options and quantities, and grouped child quantities, each in the same bracket form
	 * the cart calls use. It is a GET, so every choice goes in the query.
	 */
	@Override
	public GetProductDetailsRepsonse reloadProductDetails(
			SessionData sessionData,
			ProductRequest reloadProductDetailsRequest) throws RestException {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper
				.getBaseParams(sessionData);
		reqParams.add("product_id",
				String.valueOf(reloadProductDetailsRequest.getProductId()));
		reqParams.add("qty",
				String.valueOf(reloadProductDetailsRequest.getQuantity()));
		
		Map<String, String[]> options = reloadProductDetailsRequest.getOptions();
		if (options != null) {
			Set<String> names = options.keySet();
			for (String name : names) {
				String[] values = options.get(name);
				if (values.length == 1) {
					reqParams.add(
							"options[" + name + "]",
							values[0]);
				} else if (values.length > 1) {
					for (String value : values) {
						reqParams.add(
								"options[" + name + "][]",
								value);
					}
				}
			}
		}
		
		Map<String, String> attributes = reloadProductDetailsRequest.getAttributes();
		if (attributes != null) {
			Set<String> names = attributes.keySet();
			for (String name : names) {
				String value = attributes.get(name);
				reqParams.add(
						"super_attribute[" + name + "]",
						value);
			}
		}

		Map<String, String[]> bundleOptions = reloadProductDetailsRequest.getBundleOptions();
		if (bundleOptions != null) {
			Set<String> keys = bundleOptions.keySet();
			for (String key : keys) {
				String[] values = bundleOptions.get(key);
				if (values.length > 1) {
					for (String value : values) {
						reqParams.add(
								"bundle_option[" + key + "][]",
								value);
					}
				} else if (values.length == 1) {
					String value = values[0];
					reqParams.add(
							"bundle_option[" + key + "]",
							value);
				}
			}
		}

		Map<String, String[]> quantityTable = reloadProductDetailsRequest
				.getBundleQty();
		if (quantityTable != null) {
			Set<String> keys = quantityTable.keySet();
			for (String key : keys) {
				String[] values = quantityTable.get(key);
				if (values.length > 1) {
					for (String value : values) {
						reqParams.add(
								"bundle_option_qty[" + key + "][]",
								value);
					}
				} else if (values.length == 1) {
					String value = values[0];
					reqParams.add(
							"bundle_option_qty[" + key + "]",
							value);
				}
			}
		}

		Map<Integer, Float> subProducts = reloadProductDetailsRequest
				.getGroupProducts();
		if (subProducts != null) {
			Set<Integer> ids = subProducts.keySet();
			for (Integer id : ids) {
				Float quantity = subProducts.get(id);
				reqParams.add(
						"super_group[" + id + "]",
								quantity.toString());
			}
		}
		
		ResponseEntity<String> response = null;
		try {
			response = callServerApi(
					sessionData,
					"/japi/rest_product/update",
					HttpMethod.GET, reqParams, true);
		} catch (PositionIndexNotFoundException ex) {
			addSortByPositionErrorSite(sessionData.getBaseUrl());
			throw ex;
		}
		ObjectMapper objMaper = new ObjectMapper();
		try {
			String body = response.getBody();
			GetProductDetailsRepsonse productResponse = objMaper
					.readValue(body, GetProductDetailsRepsonse.class);
			sessionData.setToken(productResponse.getToken());
			return productResponse;
		} catch (JsonParseException ex) {
			throw new RestException(ex);
		} catch (JsonMappingException ex) {
			throw new RestException(ex);
		} catch (IOException ex) {
			throw new RestException(ex);
		}
	}

	/**
	 * Product detail by id; parent_id and group_id are added only when positive. The reply's token
	 * is saved.
	 */
	@Override
	@Trace
	public GetProductDetailsRepsonse getProductDetail(
			GetProductDetailsRequest getProductDetailsRequest)
			throws RestException {
		SessionData session = getProductDetailsRequest.getSession();
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper
				.getBaseParams(session);
		reqParams.add("product_id",
				String.valueOf(getProductDetailsRequest.getProductId()));
		if (getProductDetailsRequest.getProductParentId() != null
				&& getProductDetailsRequest.getProductParentId() > 0) {
			reqParams.add("parent_id",
					String.valueOf(getProductDetailsRequest.getProductParentId()));
		}
		if (getProductDetailsRequest.getCusGroup() > 0) {
			reqParams.add("group_id",
					String.valueOf(getProductDetailsRequest.getCusGroup()));
		}
		ResponseEntity<String> response = null;
		try {
			response = callServerApi(
					session,
					"/japi/rest_product/detail",
					HttpMethod.GET, reqParams, true);
		} catch (PositionIndexNotFoundException ex) {
			addSortByPositionErrorSite(session.getBaseUrl());
			throw ex;
		}
		ObjectMapper objMaper = new ObjectMapper();
		try {
			String body = response.getBody();
			GetProductDetailsRepsonse productResponse = objMaper
					.readValue(body, GetProductDetailsRepsonse.class);
			session.setToken(productResponse.getToken());
			return productResponse;
		} catch (JsonParseException ex) {
			throw new RestException(ex);
		} catch (JsonMappingException ex) {
			throw new RestException(ex);
		} catch (IOException ex) {
			throw new RestException(ex);
		}
	}

	/**
	 * Search on rest_product/search with the query, an optional category as 'cat' and an optional
	 * vendor_id, each sent only when positive, plus the usual sort and filter rules. A page past
	 * the last one gives an empty product list.
	 */
	@Override
	public GetProductListingResponse searchProductListV2(
			SearchProductListingRequest searchProductListingRequest)
			throws RestException {
		SessionData session = searchProductListingRequest.getSession();
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper
				.getBaseParams(session);
		reqParams.add("visibility", "4");
		reqParams.add("type_id", "configurable,simple,bundle,grouped");
		if (searchProductListingRequest.getCategoryId() > 0) {
			reqParams.add("cat",
					String.valueOf(searchProductListingRequest.getCategoryId()));
		}
		reqParams.add("limit",
				String.valueOf(searchProductListingRequest.getPageSize()));
		reqParams.add("p",
				String.valueOf(searchProductListingRequest.getPageNumber()));
		reqParams.add("store_id",
				String.valueOf(searchProductListingRequest.getStoreId()));
		reqParams.add("q", String.valueOf(searchProductListingRequest.getQuery()));

		if (searchProductListingRequest.getVendorId() > 0) {
			reqParams.add("vendor_id", String.valueOf(searchProductListingRequest.getVendorId()));
		}
		String sortBy = searchProductListingRequest.getSortBy();
		boolean skipSortBy = false;
		if ("none".equals(sortBy)
				|| ("position".equals(sortBy)
				&& isSortByPositionErrorSite(session.getBaseUrl()))) {
			skipSortBy = true;
		}
		if (!skipSortBy && sortBy != null) {
			reqParams.add("order",
					sortBy);
			if (searchProductListingRequest.isSortAsc()) {
				reqParams.add("dir",
						"asc");
			} else {
				reqParams.add("dir",
						"desc");
			}
		}

		Hashtable<String, String> filters = searchProductListingRequest.getFilters();
		if (filters != null) {
			Enumeration<String> filterkeys = filters.keys();
			while (filterkeys.hasMoreElements()) {
				String key = filterkeys.nextElement();
				reqParams.add(key, filters.get(key));
			}
		}

		ResponseEntity<String> response = null;
		try {
			response = callServerApi(
					session,
					"/japi/rest_product/search",
					HttpMethod.GET, reqParams, true);
		} catch (PositionIndexNotFoundException ex) {
			addSortByPositionErrorSite(session.getBaseUrl());
			throw ex;
		}
		ObjectMapper objMaper = new ObjectMapper();
		try {
			String body = response.getBody();
			GetProductListingResponse productResponse = objMaper.readValue(
					body, GetProductListingResponse.class);
			if (productResponse.getToolbar_info().getCurrent_page_num() > productResponse
					.getToolbar_info().getLast_page_num()) {
				productResponse.setProducts(new ArrayList<ProductCompact>());
			}
			session.setToken(productResponse.getToken());
			return productResponse;
		} catch (JsonParseException ex) {
			throw new RestException(ex);
		} catch (JsonMappingException ex) {
			throw new RestException(ex);
		} catch (IOException ex) {
			throw new RestException(ex);
		}
	}

    /**
     * Barcode search. With a code, the server gets code=<attribute> and value=<text>; without one,
     * the value is sent as the keyword q. Sort, filter and paging follow searchProductListV2, and
     * a missing toolbar info is tolerated here.
     */
    @Override
    public GetProductListingResponse searchProductBarcodeListV2(SearchProductBarcodeListingRequest searchProductBarcodeListingRequest)
            throws RestException {

        SessionData session = searchProductBarcodeListingRequest.getSession();

        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("visibility", "4");
        reqParams.add("type_id", "configurable,simple,bundle,grouped");

        if (!GalriRioHelper.isNullOrEmpty(searchProductBarcodeListingRequest.getCode())) {
            reqParams.add("code", searchProductBarcodeListingRequest.getCode());
            reqParams.add("value", searchProductBarcodeListingRequest.getValue());
        } else {
            reqParams.add("q", searchProductBarcodeListingRequest.getValue());
        }

        reqParams.add("limit", String.valueOf(searchProductBarcodeListingRequest.getPageSize()));
        reqParams.add("p", String.valueOf(searchProductBarcodeListingRequest.getPageNumber()));
        reqParams.add("store_id", String.valueOf(searchProductBarcodeListingRequest.getStoreId()));

        String sortBy = searchProductBarcodeListingRequest.getSortBy();
        boolean skipSortBy = false;

        if ("none".equals(sortBy)) {
            skipSortBy = true;
        } else if ("position".equals(sortBy)
                && isSortByPositionErrorSite(session.getBaseUrl())) {
            skipSortBy = true;
        }

        if (!skipSortBy && sortBy != null) {
            reqParams.add("order", sortBy);
            if (searchProductBarcodeListingRequest.isSortAsc()) {
                reqParams.add("dir", "asc");
            } else {
                reqParams.add("dir", "desc");
            }
        }
        Hashtable<String, String> filters = searchProductBarcodeListingRequest.getFilters();
        if (filters != null) {
            Enumeration<String> filterkeys = filters.keys();
            while (filterkeys.hasMoreElements()) {
                String key = filterkeys.nextElement();
                reqParams.add(key, filters.get(key));
            }
        }
        ResponseEntity<String> response = null;
        try {
            response = callServerApi(session, "/japi/rest_product/search", HttpMethod.GET, reqParams, true);
        } catch (PositionIndexNotFoundException ex) {
            addSortByPositionErrorSite(session.getBaseUrl());
            throw ex;
        }
        ObjectMapper objMaper = new ObjectMapper();

        try {
            String body = response.getBody();
            GetProductListingResponse productResponse = objMaper.readValue(body, GetProductListingResponse.class);
            if (null != productResponse.getToolbar_info()
                    && productResponse.getToolbar_info().getCurrent_page_num() > productResponse.getToolbar_info()
                    .getLast_page_num()) {
                productResponse.setProducts(new ArrayList<>());
            }
            session.setToken(productResponse.getToken());
            return productResponse;
        } catch (JsonParseException ex) {
            throw new RestException(ex);
        } catch (JsonMappingException ex) {
            throw new RestException(ex);
        } catch (IOException ex) {
            throw new RestException(ex);
        }
    }

    /**
     * Updates a simple product line with a PUT on updateCartItem; options use the same one-or-many
     * bracket form as the configurable update.
     */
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

        CartResponse cartResponse = processRestRequest(session, "/japi/rest_cart/updateCartItem/?", HttpMethod.PUT, reqParams,
                CartResponse.class);

        session.setToken(cartResponse.getToken());
        return cartResponse.getCart();
    }

    /**
     * Generic send-and-parse helper with recovery on. It does not save the token, so each caller
     * sets it from the returned object.
     */
    private <T> T processRestRequest(SessionData session, String endPoint, HttpMethod method,
            MultiValueMap<String, String> reqParams, Class<T> classType) throws RestException {

        ResponseEntity<String> response = callServerApi(session, endPoint, method, reqParams, true);
        ObjectMapper objMaper = new ObjectMapper();
        try {
            return objMaper.readValue(response.getBody(), classType);
        } catch (JsonParseException ex) {
            throw new RestException(ex);
        } catch (JsonMappingException ex) {
            throw new RestException(ex);
        } catch (IOException ex) {
            throw new RestException(ex);
        }

    }

    /**
     * Adds a simple product with compact, options and related products; quote_id is sent only when
     * positive.
     */
    @Override
    public Cart addCartSimpleProductV2(SessionData session, ProductRequest productRequest) throws RestException {

        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("version", productRequest.getAppVersion());
        int quoteId = productRequest.getQuoteId();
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

        appendRelatedProducts(productRequest, reqParams);

        CartResponse responseObj = processRestRequest(session, "/japi/rest_cart/updateCart/?", HttpMethod.POST, reqParams,
                CartResponse.class);
        session.setToken(responseObj.getToken());
        return responseObj.getCart();
    }

    /**
     * Updates a bundle line. Besides selections and options it sends
     * bundle_super_attribute[selection][attribute] for configurable children and
     * selection_configurable_option[key]. Example: {'10': {'92': '15'}} →
     * bundle_super_attribute[10][92]=15.
     */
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
                        // A quantity of the form 'selection:qty' is reduced to the part after the
                        // first colon, e.g. '45:2' → '2'; a value without a colon is sent
                        // unchanged.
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
        CartResponse responseObj = processRestRequest(session, "/japi/rest_cart/updateCartItem/?", HttpMethod.PUT, reqParams,
                CartResponse.class);
        session.setToken(responseObj.getToken());

        return responseObj.getCart();
    }

    /**
     * Adds a bundle with the same parameter shapes as updateCartBundleProductV2, plus related
     * products; quote_id is sent only when positive.
     */
    @Override
    public Cart addCartBundleProductV2(SessionData session, ProductRequest productRequest) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("version", productRequest.getAppVersion());
        int quoteId = productRequest.getQuoteId();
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
        appendRelatedProducts(productRequest, reqParams);

        CartResponse responseObj = processRestRequest(session, "/japi/rest_cart/updateCart/?", HttpMethod.POST, reqParams,
                CartResponse.class);
        session.setToken(responseObj.getToken());
        return responseObj.getCart();
    }

    /**
     * Customer groups of the store; the session id is also passed explicitly as a SID parameter.
     */
    @Override
    public List<CustomerGroup> getListCustomerGroups(SessionData session) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("SID", session.getSession_id());

        ResponseEntity<String> response = callServerApi(session, "/japi/rest_customer/groups", HttpMethod.GET,
                reqParams, true);
        ObjectMapper objMaper = new ObjectMapper();
        try {
            GetCustomerResponse responseObj = objMaper.readValue(response.getBody(), GetCustomerResponse.class);
            session.setToken(responseObj.getToken());
            return responseObj.getGroups();
        } catch (JsonParseException ex) {
            throw new RestException(ex);
        } catch (JsonMappingException ex) {
            throw new RestException(ex);
        } catch (IOException ex) {
            throw new RestException(ex);
        }
    }

    /**
     * Reads every page of a group's customers. page_total from each reply sets the number of
     * pages, starting at 1, and the pages are concatenated. Example: page_total 3 → p=1, 2 and 3.
     * A page_total of 0 still reads page 1 and then stops.
     */
    @Override
    public List<CustomerProfile> getListCustomerProfiles(SessionData session, int groupId) throws RestException {
        int pageNum = 1;
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("SID", session.getSession_id());
        reqParams.add("group_id", String.valueOf(groupId));
        reqParams.add("p", String.valueOf(pageNum));

        List<CustomerProfile> listCus = new ArrayList<CustomerProfile>();
        int totalPage = 1;
        try {
            while (pageNum <= totalPage) {
                // p is replaced before each request, so only one page number is sent.
                reqParams.remove("p");
                reqParams.add("p", String.valueOf(pageNum));

                ResponseEntity<String> response = callServerApi(session, "/japi/rest_customer/group",
                        HttpMethod.GET, reqParams, true);
                ObjectMapper objMaper = new ObjectMapper();
                GetCustomerResponse responseObj = objMaper.readValue(response.getBody(), GetCustomerResponse.class);
                session.setToken(responseObj.getToken());
                listCus.addAll(responseObj.getCustomers());
                // totalPage is refreshed from every reply, so a total that changes between pages
                // changes how many pages are read.
                totalPage = responseObj.getPage_total();
                pageNum++;
            }
            return listCus;
        } catch (JsonParseException ex) {
            throw new RestException(ex);
        } catch (JsonMappingException ex) {
            throw new RestException(ex);
        } catch (IOException ex) {
            throw new RestException(ex);
        }
    }

    /**
     * Changes one cart line's quantity as cart[itemId][qty], e.g. item 57 → 'cart[57][qty]', with
     * a PUT so it goes in the query.
     */
    @Override
    public CartResponse updateItemQtyInCart(SessionData session, ProductRequest productRequest) throws RestException {

        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);

        reqParams.add("version", productRequest.getAppVersion());

        int itemId = productRequest.getCartItemId();
        String qty = String.valueOf(productRequest.getQuantity());

        String parameters = String.format("%s[%d][%s]", "cart", itemId, "qty");
        reqParams.add(parameters, qty);
        reqParams.add("compact", productRequest.getCompact());
        CartResponse responseObj = processRestRequest(session, "/japi/rest_cart/updateCart/?", HttpMethod.PUT, reqParams,
                CartResponse.class);
        session.setToken(responseObj.getToken());
        return responseObj;
    }

    /**
     * Search-term suggestions for the session's store; q is sent only when non-empty.
     */
    @Override
    public List<String> getSearchTerms(SessionData session, String query) throws RestException {

        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);

        reqParams.add("SID", session.getSession_id());
        reqParams.add("store_id", Integer.toString(session.getStoreId()));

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
            throw new RestException(ex);
        } catch (JsonMappingException ex) {
            throw new RestException(ex);
        } catch (IOException ex) {
            throw new RestException(ex);
        }
    }

    /**
     * Resolves a product from a storefront URL through getProductId and returns its detail; any
     * parse error becomes RestException.
     */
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
            String body = response.getBody();
            GetProductDetailsRepsonse productResponse = objMaper
                    .readValue(body, GetProductDetailsRepsonse.class);

            session.setToken(productResponse.getToken());
            return productResponse;
        } catch (Exception ex) {
            throw new RestException(ex);
        }
    }

    /**
     * One page of the order history, with pageSize as limit and pageNumber as p.
     */
    @Override
    public List<AccountOrder> getOrderListV2(SessionData session, int pageNumber, int pageSize)
            throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);

        reqParams.add("limit", String.valueOf(pageSize));
        reqParams.add("p", String.valueOf(pageNumber));

        ResponseEntity<String> response = callServerApi(session, "/japi/rest_customer/orders", HttpMethod.GET, reqParams, true);
        ObjectMapper objMaper = new ObjectMapper();
        try {
            String body = response.getBody();
            AccountOrderResponse accountOrderResponse = objMaper
                    .readValue(body, AccountOrderResponse.class);

            session.setToken(accountOrderResponse.getToken());
            return accountOrderResponse.getOrders();
        } catch (JsonParseException ex) {
            throw new RestException(ex);
        } catch (JsonMappingException ex) {
            throw new RestException(ex);
        } catch (IOException ex) {
            throw new RestException(ex);
        }
    }

    /**
     * Order details by increment id, returning only the order.
     */
    @Override
    public AccountOrderDetails getOrderDetailsV2(SessionData session, String incrementId) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("increment_id", incrementId);
        ResponseEntity<String> response = callServerApi(session, "/japi/rest_customer/orderDetails", HttpMethod.GET, reqParams, true);
        ObjectMapper objMaper = new ObjectMapper();
        try {
            String body = response.getBody();
            AccountOrderDetailsResponse accountOrderResponse = objMaper.readValue(body, AccountOrderDetailsResponse.class);
            session.setToken(accountOrderResponse.getToken());
            return accountOrderResponse.getOrder();
        } catch (JsonParseException ex) {
            throw new RestException(ex);
        } catch (JsonMappingException ex) {
            throw new RestException(ex);
        } catch (IOException ex) {
            throw new RestException(ex);
        } 
    }
    
    /**
     * Review form configuration; product_id is sent only when non-empty.
     */
    @Override
    public ProductReviewConfigResponse getProductReviewConfig(SessionData session,String productId) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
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
            throw new RestException(ex);
        } catch (JsonMappingException ex) {
            throw new RestException(ex);
        } catch (IOException ex) {
            throw new RestException(ex);
        } 
    }

    /**
     * Submits a review. Ratings are sent as ratings[ratingId]=chosen value, review fields under
     * each item's own code, and photos and videos numbered from 1, e.g. the second photo →
     * PhotoUrl_2 and PhotoCaption_2. Returns the reply's success value.
     */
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
                reqParams.add("ratings["+id+"]", value);
            }
        }
        if(null != productReview.getReviews()) {
            List<ProductReviewItem> reviewItems = productReview.getReviews();
            for (ProductReviewItem item : reviewItems) {
                String code  = item.getCode();
                String value = item.getSelected();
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
            throw new RestException(ex);
        } catch (JsonMappingException ex) {
            throw new RestException(ex);
        } catch (IOException ex) {
            throw new RestException(ex);
        } 
    }
    /**
     * Reviews of one product; product_id is set, replacing any base value.
     */
    @Override
    public GetProductReviewsResponse getProductReviews(SessionData session,int productId) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.set("product_id", String.valueOf(productId));
        ResponseEntity<String> response = callServerApi(session, "/japi/rest_product/getReviews", HttpMethod.GET, reqParams, true);
        ObjectMapper objMaper = new ObjectMapper();
        try {
            String body = response.getBody();
            GetProductReviewsResponse productReviews = objMaper.readValue(body, GetProductReviewsResponse.class);
            session.setToken(productReviews.getToken());
            return productReviews;
        } catch (JsonParseException ex) {
            throw new RestException(ex);
        } catch (JsonMappingException ex) {
            throw new RestException(ex);
        } catch (IOException ex) {
            throw new RestException(ex);
        }        
    }
    
    /**
     * Shared loader for related, cross-sell and up-sell products. Except on the up-sell path,
     * products with a non-empty type that are out of stock are removed; products without a type
     * stay. The returned response is new and carries only the products and the token. Failures are
     * logged to the raw logger and rethrown unchanged.
     */
    public GetProductListingResponse getProductsByApiPath(SessionData session, int storeId, int productId, String apiPath) throws Exception {
        boolean isUpSell = apiPath != null && apiPath.equalsIgnoreCase("/japi/rest_product/getUpSell");
        GetProductListingResponse apiResponse = new GetProductListingResponse();
        List<ProductCompact> list = new ArrayList<>();
        
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        if(productId > 0)
            reqParams.add("product_id", String.valueOf(productId));

        ResponseEntity<String> response = null;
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
                Iterator<ProductCompact> it = list.iterator();
                ProductCompact p = null;

                while (it.hasNext()) {
                    p = it.next();
                    // Stock is checked only for products that have a type; removal goes through
                    // the iterator.
                    if (! GalriRioHelper.IsNullOrEmpty(p.getType())) {
                        if (!p.isInStock()) {
                            it.remove();
                        }
                    }
                }
            }
            session.setToken(productResponse.getToken());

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

    /**
     * Store settings from the same getSettings endpoint, mapped to
     * GetMagentoStorePluginSettingsResponse.
     */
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
            throw new RestException(ex);
        } catch (JsonMappingException ex) {
            throw new RestException(ex);
        } catch (IOException ex) {
            throw new RestException(ex);
        }
    }
    
    /**
     * Store-scoped settings save with store_id and the serialised request as 'data'.
     */
    @Override
    public SaveMagentoSettingResponse saveMagentoSettingsForStore(SessionData session, int storeId,SaveMagentoSettingForStoreRequest request) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.set("store_id", String.valueOf(storeId));
        ResponseEntity<String> response=null;
        ObjectMapper objMaper = new ObjectMapper();
        try {
            String body = objMaper.writeValueAsString(request);
            reqParams.set("data", body);
            response = callServerApi(session, "/japi/rest_mage/saveSettings", HttpMethod.POST, reqParams, true);
            
            SaveMagentoSettingResponse responseObj = objMaper.readValue(response.getBody(), SaveMagentoSettingResponse.class);
            session.setToken(responseObj.getToken());
            return responseObj;
        } catch (JsonParseException ex) {
            throw new RestException(ex);
        } catch (JsonMappingException ex) {
            throw new RestException(ex);
        } catch (IOException ex) {
            throw new RestException(ex);
        }
    }

    /**
     * Updates an order's status with payment, order id, transaction id and status in a PUT; the
     * reply is returned without saving its token.
     */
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
             
            return objMaper.readValue(response.getBody(), UpdateOrderResponse.class);
            
        } catch (JsonParseException ex) {
            throw new RestException(ex);
        } catch (JsonMappingException ex) {
            throw new RestException(ex);
        } catch (IOException ex) {
            throw new RestException(ex);
        }
    }

    /**
     * Sends the shipping country and returns the reply's success flag; the session token is not
     * updated.
     */
    @Override
    public boolean setShippingCountry(SessionData sessionData, String countryCode) throws RestException{
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(sessionData);
        ObjectMapper objMaper = new ObjectMapper();
        try {
            reqParams.add("shipping_country", countryCode);
            logger.info("shipping_country is set to {}", countryCode);
            ResponseEntity<String> response = callServerApi(sessionData, "/japi/rest_checkout/updateShippingCountry",
                    HttpMethod.POST, reqParams, true);

            UpdateShippingCountryResponse responseObj = objMaper.readValue(
                    response.getBody(), UpdateShippingCountryResponse.class);
            return responseObj.isSuccess();
        } catch (JsonParseException ex) {
            throw new RestException(ex);
        } catch (JsonMappingException ex) {
            throw new RestException(ex);
        } catch (IOException ex) {
            throw new RestException(ex);
        }
    }

    /**
     * Probes a store's plugin version with a throwaway client and a session that holds only the
     * base URL. A RestException gives null, and the client's HTTP connections are released in
     * finally whether or not the call worked.
     */
    public static String getPluginVersion(String baseUrl) {
        MagentoRestfulImp restApi = new MagentoRestfulImp();
        SessionData session = new SessionData();
        session.setBaseUrl(baseUrl);
        session.setApiKey(null);
        session.setApiUser(null);

        try {
            GetVersionResponse response = restApi.getVersion(session);
            return response.getResult();
        } catch (RestException e) {
            return null;
        } finally {
            restApi.closeRestTemplate();
        }
    }

    /**
     * Closes the HTTP client behind this instance's template, if one was built.
     */
    private void closeRestTemplate() {
        // Destroys the HTTP client behind the template; failures are only logged. restApi is not
        // reset afterwards, so this instance should not send further requests.
        if (restApi != null && restApi.getRequestFactory() instanceof HttpComponentsClientHttpRequestFactory) {
            try {
                ((HttpComponentsClientHttpRequestFactory) restApi.getRequestFactory()).destroy();
            } catch (Exception e) {
                logger.debug("Failed to close HTTP client", e);
            }
        }
    }

    /**
     * Order statuses, parsed with the shared jsonParser; Jackson errors reach the caller
     * unwrapped.
     */
    @Override
    public OrderStatusList getOrderStatuses(SessionData session) throws Exception {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        ResponseEntity<String> response = callServerApi(session, "/japi/rest_checkout/orderStatus", HttpMethod.GET, reqParams, true);
        OrderStatusList res = jsonParser.readValue(response.getBody(), OrderStatusList.class);

        session.setToken(res.getToken());
        return res;
    }

    /**
     * Registered webhooks, parsed with the shared jsonParser.
     */
    @Override
    public WebhookList getWebhooks(SessionData session) throws Exception {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        ResponseEntity<String> response = callServerApi(session, "/japi/rest_hook/getHooks", HttpMethod.GET, reqParams, true);

        WebhookList webhookList = jsonParser.readValue(response.getBody(), WebhookList.class);
        session.setToken(webhookList.getToken());
        return webhookList;
    }

    /**
     * Registers a webhook through MagentoApiRestHelper rather than callServerApi, passing the
     * normalised base URL and the session id; the reply's token is saved.
     */
    @Override
    public BaseResponse registerWebhook(SessionData session, Webhook webhook) throws Exception {

        BaseResponse res = MagentoApiRestHelper.init(jmExceptionHelper)
                .withBaseEndpoint(getServerUrl(session.getBaseUrl()))
                .registerWebhook(webhook, session.getSession_id());

        session.setToken(res.getToken());
        return res;      
    }

    /**
     * Deletes a webhook by id with a DELETE, so hook_id goes in the query.
     */
    @Override
    public BaseResponse unregisterWebhook(SessionData session, String webhookId) throws Exception {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("hook_id", webhookId);
        ResponseEntity<String> response = callServerApi(session, "/japi/rest_hook/delete", HttpMethod.DELETE, reqParams, true);

        BaseResponse res = jsonParser.readValue(response.getBody(), BaseResponse.class);
        session.setToken(res.getToken());
        return res;
    }

    /**
     * Calls a test endpoint with t=60 and returns an empty BaseResponse when it answers. A
     * RestException, including code 2100 for socket or connect timeouts from callServerApi, is
     * rethrown; any other exception becomes RestException 500 with its message.
     */
    @Override
    public BaseResponse testConnectionTimeout(SessionData session) throws RestException {
        String apiPath = "/japi/rest_customer/test";
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("t", "60");

        try {
            callServerApi(session, apiPath, HttpMethod.GET, reqParams, true);
        } catch (RestException ex) {
            logger.debug("There was an exception" + ex.getMessage());
            throw ex;
        } catch (Exception ex) {
            logger.debug("There was an exception" + ex.getMessage());
            throw new RestException(500, ex.getMessage());
        }

        return new BaseResponse();
    }

    /**
     * PWA endpoint for a store. The reply is returned without saving a token, and only IOException
     * is wrapped.
     */
    @Override
    public MagentoPwaEndPoint getMagentoPWAUrl(SessionData session, int storeId) throws RestException {
        String apiPath = "/jpwa/rest/endpoint";
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.set("store_id", String.valueOf(storeId));
        ObjectMapper objMaper = new ObjectMapper();
        ResponseEntity<String> response = callServerApi(session, apiPath, HttpMethod.GET, reqParams, true);

        try {
            return objMaper.readValue(response.getBody(), MagentoPwaEndPoint.class);

        } catch (IOException e) {
            throw new RestException(e);
        }
    }

    /**
     * Builds a request object holding only the endpoint URL and saves it through
     * MagentoApiRestHelper; no token is copied to the session.
     */
    @Override
    public MagentoPwaEndPoint saveMagentoPWAUrl(SessionData session, int storeId, String pwaUrl) throws RestException {
        MagentoPwaEndPoint request = new MagentoPwaEndPoint();
        request.setPwaEndpoint(pwaUrl);
        // The save goes through MagentoApiRestHelper with the session id and storeId as a string.
        MagentoPwaEndPoint response = MagentoApiRestHelper.init(jmExceptionHelper)
                .withBaseEndpoint(getServerUrl(session.getBaseUrl()))
                .saveMagentoPwaEndpoint(request, session.getSession_id(), String.valueOf(storeId));

        return response;
    }

    /**
     * PWA mode for a store, in the same pattern as getMagentoPWAUrl.
     */
    @Override
    public MagentoPwaMode getMagentoPWAMode(SessionData session, int storeId) throws RestException {
        String apiPath = "/jpwa/rest/mode";
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.set("store_id", String.valueOf(storeId));
        ObjectMapper objMaper = new ObjectMapper();
        ResponseEntity<String> response = callServerApi(session, apiPath, HttpMethod.GET, reqParams, true);

        try {
            return objMaper.readValue(response.getBody(), MagentoPwaMode.class);

        } catch (IOException e) {
            throw new RestException(e);
        }
    }

    /**
     * Saves the PWA mode through MagentoApiRestHelper with the session id and the store id as
     * text.
     */
    @Override
    public MagentoPwaMode saveMagentoPWAMode(SessionData session, int storeId, String pwaMode) throws RestException {
        MagentoPwaMode request = new MagentoPwaMode();
        request.setpwaMode(pwaMode);
        MagentoPwaMode response = MagentoApiRestHelper.init(jmExceptionHelper)
                .withBaseEndpoint(getServerUrl(session.getBaseUrl()))
                .saveMagentoPwaMode(request, session.getSession_id(), String.valueOf(storeId));

        return response;
    }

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
        // The reply is returned as parsed, and no token is copied to the session.
        String apiPath = "/jpwa/rest/settings";
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.set("store_id", String.valueOf(storeId));

        ObjectMapper objMaper = new ObjectMapper();
        ResponseEntity<String> response = callServerApi(session, apiPath, HttpMethod.GET, reqParams, true);
        try {
            return objMaper.readValue(response.getBody(), MagentoPwaSettings.class);
        } catch (IOException e) {
            throw new RestException(e);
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
        // The store id passed to the helper is storeId, and the session id is passed along with it.
        MagentoPwaSettings response = MagentoApiRestHelper.init(jmExceptionHelper).withBaseEndpoint(
                getServerUrl(session.getBaseUrl()))
                .saveMagentoPwaSettings(
                        request,
                        session.getSession_id(),
                        String.valueOf(storeId));
        return response;
    }


    /**
     * Version 3 listing by page, optionally limited to product ids joined with commas by
     * StringJoiner, e.g. [4, 9] → product_ids=4,9. The single catch wraps any failure in the
     * request or parse in a new RestException.
     */
    @Override
    public GetProductListingV3Response getProductListV3(
            SessionData session,
            GetProductListingV3Request request
    ) throws RestException {

        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);

        reqParams.add("limit", String.valueOf(request.getPageSize()));
        reqParams.add("p", String.valueOf(request.getPageNumber()));
        reqParams.add("store_id", String.valueOf(request.getStoreId()));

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

            session.setToken(productResponse.getToken());
            return productResponse;
        } catch (Exception ex) {
            throw new RestException(ex);
        }
    }

    /**
     * Category trees from the getCategoryTree endpoint, read into the V2 response type as
     * MagentoCategory objects; exceptions are rethrown unwrapped.
     */
    @Override
    public List<MagentoCategory> getCategoryTreesV2(
            SessionData session, int storeId,
            int level
    ) throws Exception {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);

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
        // Posts directly, as initSessionID does, so no SID, cookies or recovery apply. The
        // conversation's Magento token is sent as Authorization, and no session is touched.
        RestTemplate restTemplate = getRestTemplate();
        HttpHeaders headers = defaultHttpHeaders();
        String refreshToken = ConversationState.getCurrent().getMagentoToken();
        headers.add("Authorization", refreshToken);
        MultiValueMap<String, Object> reqParams = new LinkedMultiValueMap();
        reqParams.add("url", targetUrl);

        StringBuilder url = new StringBuilder();
        url.append(getServerUrl(baseUrl));
        url.append("/japi/rest_mage/getRedirectUrl");

        if (baseUrl.toLowerCase().startsWith("https")) {
            if (url.charAt(url.length() - 1) != '/') {
                url.append('/');
            }
        }

        HttpEntity<MultiValueMap<String, Object>> payload = new HttpEntity(reqParams, headers);
        String payloadString = null;
        ObjectMapper objMapper = new ObjectMapper();
        try {
            payloadString = objMapper.writeValueAsString(payload);
        } catch (Exception e){}

        NetResponse netResponse = new NetResponse();
        netResponse.setRequestUrl(url.toString());
        netResponse.setRequestMethod(String.valueOf(HttpMethod.POST));
        netResponse.setRequestPayload(payloadString);
        netResponse.setRequestHeaders(JmHttpHelper.convertToHashMap(headers));

        long startPoint = System.currentTimeMillis();
        ResponseEntity<String> response = restTemplate.exchange(url.toString(),
                HttpMethod.POST, payload, String.class);
        netResponse.setResponseCode(response != null ? response.getStatusCode().value() : -1);
        netResponse.setResponseBody(response != null ? response.getBody() : null);
        netResponse.setResponseReaders(JmHttpHelper.convertToHashMap(response != null ? response.getHeaders() : null));
        netResponse.setExecuteTime(System.currentTimeMillis() - startPoint);
        logger.debug(netResponse.generateLogFrom(NetLogConfig.fullProfile()));

        String methodAndUrl = String.format("POST %s", url);
        // The body is parsed only after checkForError has accepted the reply.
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
        // Resolves a universal link through parseUrl; a position-sort error records the store as
        // the listing calls do.
        SessionData session = req.getSession();
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);

        reqParams.add("url", req.getUrl());

        ResponseEntity<String> response;
        try {
            response = callServerApi(session, "/japi/rest_mage/parseUrl", HttpMethod.GET, reqParams, true);
        } catch (PositionIndexNotFoundException ex) {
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

    /**
     * Same tree request as getCategoryTreesV2 plus no_thumbnail=1; Jackson errors propagate as
     * IOException.
     */
    @Override
    public List<MagentoCategory> getCategoryTreesV2WithNoThumbNail(
            SessionData session, int storeId,
            int level
    ) throws RestException, IOException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);

        reqParams.add("max_tree_depth", String.valueOf(level));
        reqParams.add("no_thumbnail", "1");
        reqParams.add("store_id", String.valueOf(storeId));

        //GET CATEGORY TREE
        ResponseEntity<String> response = callServerApi(session,
                "/japi/rest_catalog/getCategoryTree",
                HttpMethod.GET, reqParams, true);

        ObjectMapper objMaper = new ObjectMapper();

        GetCategoryTreeV2Response responseObj = objMaper.readValue(
                response.getBody(),
                GetCategoryTreeV2Response.class);

        session.setToken(responseObj.getToken());

        return responseObj.getCategories();
    }


    /**
     * Social-login info for the request's session, parsed with the shared jsonParser; the token is
     * saved.
     */
    @Override
    public MagentoSocialLoginInfos getMagentoSocialLoginInfo(String baseUrl, BaseRequest request) throws RestException, IOException {

        SessionData session = request.getSession();

        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);

        ResponseEntity<String> response = callServerApi(session, "/japi/rest_mage/socialLogin", HttpMethod.GET, reqParams, true);
        String body = response.getBody();

        MagentoSocialLoginInfos res = jsonParser.readValue(body, MagentoSocialLoginInfos.class);

        session.setToken(res.getToken());
        return res;

    }

    /**
     * Native social login. The provider, access token and name parts are sent in a form built from
     * scratch rather than from the base parameters. The whole GetCustomerResponse is returned, and
     * its token is not saved here.
     */
    @Override
    public GetCustomerResponse loginSocialNative(
            SessionData session,
            NativeSocialLoginRequest request
    ) throws RestException {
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

    /**
     * Vendor information, parsed with the shared jsonParser; the session token is not updated.
     */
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

    /**
     * Variant of the grouped wishlist add with an explicit compact value; subProducts is emptied
     * while read.
     */
    @Override
    public WishItem addWishGroupedProductForSubdued(SessionData session,
                                                    int productId,
                                                    double qty,
                                                    Hashtable<Integer, Float> subProducts,
                                                    String compact)
            throws RestException, IOException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);

        reqParams.add("product", String.valueOf(productId));
        reqParams.add("qty", String.valueOf(qty));
        reqParams.add("compact", compact);
        if (subProducts != null) {
            for (Iterator<Map.Entry<Integer, Float>> it = subProducts.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<Integer, Float> pair = it.next();
                reqParams.add("super_group[" + pair.getKey() + "]", pair.getValue().toString());
                it.remove();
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

    /**
     * Bundle wishlist add with an explicit compact value; map shapes are as in
     * addWishBundleProduct.
     */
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

    /**
     * Configurable wishlist add with an explicit compact value; attributes is emptied while read.
     */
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
                reqParams.add("super_attribute[" + pair.getKey() + "]", pair.getValue().toString());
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

    /**
     * Simple wishlist add with an explicit compact value.
     */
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

    /**
     * Prices for a comma-separated id list. An empty or null list returns an empty result without
     * a request; otherwise the reply is parsed as a V3 listing and reduced to prices by
     * convertV3Response.
     */
    @Override
    public ProductsPriceResponse getProductPrices(
            SessionData session,
            String productIds
    ) throws RestException {
        ProductsPriceResponse pricesResponse = new ProductsPriceResponse();

        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);

        if (!StringUtils.isEmpty(productIds)) {
            reqParams.add("ids", productIds);
            ResponseEntity<String> response = callServerApi(session, "/japi/rest_product/price", HttpMethod.GET,
                    reqParams, true);

            ObjectMapper mapper = new ObjectMapper();
            try {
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
     * Copies the price fields of each product into a ProductPrice, with the product id as text. A
     * null response gives an empty list.
     */
    private List<ProductPrice> convertV3Response(GetProductListingV3Response v3Response) {
        List<ProductPrice> prices = new ArrayList<>();

        if (v3Response != null) {
            for (ProductFull productFull : v3Response.getProducts()) {
                ProductPrice price = new ProductPrice();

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
