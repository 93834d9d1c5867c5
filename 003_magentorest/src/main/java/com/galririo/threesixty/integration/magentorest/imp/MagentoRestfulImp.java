package com.galririo.threesixty.integration.magentorest.imp;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galririo.threesixty.common.utils.JmHttpHelper;
import com.galririo.threesixty.common.utils.NetLogConfig;
import com.galririo.threesixty.common.utils.NetResponse;
import com.galririo.threesixty.integration.magentorest.BaseResponse;
import com.galririo.threesixty.integration.magentorest.CustomerAlreadyLoginException;
import com.galririo.threesixty.integration.magentorest.GetTokenResponse;
import com.galririo.threesixty.integration.magentorest.LoginFailedRestException;
import com.galririo.threesixty.integration.magentorest.LoginRequiredException;
import com.galririo.threesixty.integration.magentorest.MagentoRestful;
import com.galririo.threesixty.integration.magentorest.NoActiveCategoriesException;
import com.galririo.threesixty.integration.magentorest.PositionIndexNotFoundException;
import com.galririo.threesixty.integration.magentorest.RestException;
import com.galririo.threesixty.integration.magentorest.SessionData;
import com.galririo.threesixty.integration.magentorest.SessionExpiredException;
import com.galririo.threesixty.integration.magentorest.model.PaymentMethod;
import com.galririo.threesixty.mobileapi.exception.JmExceptionHelper;
import com.galririo360.server.components.ConversationState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.HeaderElement;
import org.apache.http.HeaderElementIterator;
import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.client.LaxRedirectStrategy;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicHeaderElementIterator;
import org.apache.http.protocol.HttpContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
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
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.ResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

/**
 * Magento REST client for the japi endpoints that also acts as its own ResponseErrorHandler. Each
 * instance keeps one RestTemplate and one isRetriedOnce flag.
 */
public class MagentoRestfulImp implements MagentoRestConstants, MagentoRestErrorCodes, ResponseErrorHandler,MagentoRestful {

    @Autowired
    JmExceptionHelper jmExceptionHelper;

    private static final Logger logger = LoggerFactory.getLogger(MagentoRestfulImp.class);

    private final static Logger restDebugLogger = LoggerFactory.getLogger("magento.rest.raw");

    private static final String USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/45.0.2454.85 Safari/537.36 JM360/1.0.0";

    static List<String> positionSortErrorSiteUrls = null;

    private static ObjectMapper jsonParser = new ObjectMapper();

    private RestTemplate restApi;

    private static final String SHIPPING_COUNTRY_HEADER = "Japi-Shipping-Country";

    private boolean isRetriedOnce = false;

    /**
     * The list is seeded with two hosts on first use. add() does not check for duplicates.
     */
    private static List<String> getSortByPositionErrorSiteUrls(){
        if(positionSortErrorSiteUrls == null){
            positionSortErrorSiteUrls = new ArrayList<>();
            positionSortErrorSiteUrls.add("myhair.nl");
            positionSortErrorSiteUrls.add("ditverzinjeniet.nl");
        }
        return positionSortErrorSiteUrls;
    }

    private static void addSortByPositionErrorSite(String siteUrl){
        getSortByPositionErrorSiteUrls().add(siteUrl);
    }

    private static boolean isSortByPositionErrorSite(String siteUrl){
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
     * Values are re-mapped through Jackson, so entries held as generic maps, which type erasure
     * allows, become PaymentMethod objects.
     */
    public static Map<String, PaymentMethod> parseGenericJsonObjectToPaymentMethods(
            Map<String, PaymentMethod> jsonObj) {
        return jsonParser.convertValue(
                jsonObj,
                new TypeReference<Map<String, PaymentMethod>>() {
                });
    }

    private RestTemplate getRestTemplate(){
        return getRestTemplate(31000);
    }

    /**
     * The template is built on the first call and then reused for every request this instance
     * makes.
     */
    private RestTemplate getRestTemplate(int timeOut){
        if(restApi == null){
            PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager();
            // The pool allows 40 connections in total and 4 per host. A fifth concurrent request
            // to the same host waits for a free connection.
            cm.setMaxTotal(40);
            cm.setDefaultMaxPerRoute(4);

            // LaxRedirectStrategy also follows redirects for POST, so a 302 on a login POST is
            // usually followed and not returned.
            CloseableHttpClient httpClient = HttpClients.custom().setKeepAliveStrategy(keepAliveStrategy()).setConnectionManager(cm).setRedirectStrategy(new LaxRedirectStrategy()).build();
            ClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory(httpClient);

            restApi = new RestTemplate(requestFactory);
            FormHttpMessageConverter converter = new FormHttpMessageConverter();
            StringHttpMessageConverter converter1 = new StringHttpMessageConverter();
            // Only form and String converters are registered. Requests go out as form fields, and
            // responses are read as String and parsed with Jackson by hand.
            List<HttpMessageConverter<?>> conv = new ArrayList<>();
            conv.add(converter);
            conv.add(converter1);
            restApi.setMessageConverters(conv);
            restApi.setErrorHandler(this);
        }
        return restApi;
    }

    private ConnectionKeepAliveStrategy keepAliveStrategy(){
        ConnectionKeepAliveStrategy myStrategy = new ConnectionKeepAliveStrategy() {
            @Override
            public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
                // A header "Keep-Alive: timeout=5, max=100" gives 5000 ms.
                HeaderElementIterator it = new BasicHeaderElementIterator(response.headerIterator("Keep-Alive"));
                while (it.hasNext()) {
                    HeaderElement he = it.nextElement();
                    String param = he.getName();
                    String value = he.getValue();
                    if (value != null && param.equalsIgnoreCase("timeout")) {
                        return Long.parseLong(value) * 1000;
                    }
                }
                // With no Keep-Alive timeout, an idle connection is kept for 5 seconds.
                return 5 * 1000;
            }
        };
        return myStrategy;
    }

    private HttpHeaders defaultHttpHeaders() {
        HttpHeaders headers = new HttpHeaders();
        List<MediaType> accepts = new ArrayList<>();
        accepts.add(MediaType.ALL);
        headers.setAccept(accepts);

        headers.set("User-Agent", USER_AGENT);
        // The parameters are a MultiValueMap, which FormHttpMessageConverter writes as url-encoded
        // fields.
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        headers.add("X-Powered-By","JM360-Server");

        return headers;
    }

    /**
     * Returning false keeps RestTemplate from throwing on 4xx/5xx. Every status comes back as a
     * ResponseEntity, and checkForError alone decides what is an error.
     */
    @Override
    public boolean hasError(ClientHttpResponse response) throws IOException {
        return false;
    }

    @Override
    public void handleError(ClientHttpResponse response) throws IOException {
        //do nothing , we want magento handler response
    }

    /**
     * ".../shop/api/v2_soap" becomes ".../shop", and ".../shop/" becomes ".../shop". At most one
     * trailing slash is removed.
     */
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

    private void checkForError(String methodAndUrl, ResponseEntity<String> response) throws RestException {
        String resp = response.getBody();
        HttpStatus status = response.getStatusCode();

        ObjectMapper objMaper = new ObjectMapper();

        // 406 is handled like success: the body is read as a BaseResponse, and only a nonzero
        // error code raises. A body that does not map to BaseResponse is ignored here.
        if((status.value()>= 200 && status.value() < 300) || status.value() == 406){
            BaseResponse magentoBaseResponse = null;
            try{
                magentoBaseResponse = objMaper.readValue(resp, BaseResponse.class);
            }catch (Exception ignored){
                //Do nothing
            }

            if(magentoBaseResponse != null){
                int errorCode = magentoBaseResponse.getErrorCode();

                if(errorCode != 0){
                    String errorMessage = magentoBaseResponse.getErrorMessage();

                    // The checks run in order and the first match wins. A message containing both
                    // "Please login" and "Session expired" becomes a LoginRequiredException. These
                    // exceptions carry the body's error code.
                    if(errorCode == 530 || errorMessage.contains("Please login")
                            ||errorMessage.contains("Customer not logged in")){
                        throw new LoginRequiredException(errorCode, errorMessage);
                    }else if (errorCode == 520 || errorMessage.contains("Session expired")) { // Handle
                        // error
                        // session
                        // expired
                        throw new SessionExpiredException(errorCode, errorMessage);
                    }else if (errorMessage.contains("Invalid login")) { // Handle
                        // Credential invalid
                        // error
                        throw new LoginFailedRestException(errorCode, errorMessage);
                    }else if (errorCode == 531 || errorMessage.contains("Customer was already login")) { // Handle
                        // customer already logged in
                        // error
                        throw new CustomerAlreadyLoginException(errorCode, errorMessage);
                    }else if (errorMessage.contains("No active categories found")) {
                        throw new NoActiveCategoriesException(errorCode, errorMessage);
                    }else if(errorMessage.contains("'cat_index_position' in 'order clause'")){
                        throw new PositionIndexNotFoundException(errorCode, errorMessage);
                    }else {
                        // Only this generic branch unescapes HTML entities. The typed exceptions
                        // above keep the raw message.
                        throw new RestException(errorCode, StringEscapeUtils.unescapeHtml4(errorMessage));
                    }
                }

            }
        }
        else if(status.value()>= 300 && status.value() < 400 ){
            // 302 Found is read as an expired session. Any other 3xx is a generic RestException.
            if(status.value()== HttpStatus.FOUND.value()){
                throw new SessionExpiredException(status.value());
            }
            logger.error("Unrecognised response from server: " + status.value());
            throw new RestException(status.value(), "Server response unknown " + status.value());
        }else if (status.value()>= 400){
            // Expected shape is {"messages":{"error":[{"code":n,"message":"..."}]}}. Only the
            // first array element is used.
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
                            // A missing "code" field throws and falls to the generic handler.
                            // intValue() gives 0 for a non-numeric node, and 0 is then reported as
                            // 500.
                            int errorCode = errorDetails.get("code").intValue();
                            if(errorCode == 0){
                                errorCode = 500;
                            }
                            String errorMessage = MagentoRestfulHelper.unescapeHTMLText(errorDetails.get("message").textValue());

                            // In this branch the exceptions carry the HTTP status, not the body
                            // code. The code and message only pick the exception type.
                            if(errorCode == 530 || errorMessage.contains("Please login")
                                    ||errorMessage.contains("Customer not logged in")){
                                throw new LoginRequiredException(status.value(), errorMessage);
                            }else if (errorCode == 520 || errorMessage.contains("Session expired")) { // Handle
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
                            }else if (errorCode == 531 || errorMessage.contains("Customer was already login")) { // Handle
                                // customer already logged in
                                // error
                                throw new CustomerAlreadyLoginException(status.value(), errorMessage);
                            }else if (errorMessage.contains("No active categories found")) {
                                throw new NoActiveCategoriesException(status.value(), errorMessage);
                            }else if(errorMessage.contains("'cat_index_position' in 'order clause'")){
                                throw new PositionIndexNotFoundException(status.value(), errorMessage);
                            }else if(errorCode == 4001 || errorCode == 4002 || errorCode == 4003){
                                // For codes 4001 to 4003 the server message is passed on only for
                                // requests from the mobile login API. Otherwise the caller sees
                                // the fixed text "Autologin Failed". A current ConversationState
                                // is required here.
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
                            // These plain Exceptions are caught below and turned into a generic
                            // RestException with the HTTP status.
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
                RestException error = new RestException(status.value(), "Error occurs: details not available.");
                throw error;
            }
        }

        // The flag belongs to the instance and is set before parsing, so only the first response
        // that reaches this point on the instance is checked. Any later non-JSON body passes
        // through. Only 2xx/406 responses without a body error code, and statuses below 200, get
        // here. An IOException is logged and does not throw.
        if(!isRetriedOnce){
            //only once: a body that is not JSON is treated as an expired session
            try {
                isRetriedOnce = true;
                objMaper.readTree(resp);
            } catch (JsonProcessingException e) {
                throw new SessionExpiredException();
            } catch (IOException e){
                logger.error("Failed to read error message\r\n" + resp, e);
            }
        }
    }

    @Override
    public void getFrontEndSession(String baseUrl, SessionData sessionData)
            throws RestException {
        RestTemplate restTemplate = getRestTemplate();

        // set attribute to httpHeader
        HttpHeaders headers = defaultHttpHeaders();

        appendCookieIntoHeaders(headers, sessionData, false);

        restDebugLogger.debug(baseUrl + " REQUEST...");
        restDebugLogger.debug(baseUrl + "  HEADERS -->" + headers.toString());

        // set parameter
        MultiValueMap<String, Object> reqParams = new LinkedMultiValueMap<>();

        HttpEntity<MultiValueMap<String, Object>> payload = new HttpEntity<>(reqParams, headers);

        // This GET sends no parameters. Only the cookies in the headers matter, and the response
        // body is not checked for errors.
        ResponseEntity<String> response = restTemplate.exchange(baseUrl, HttpMethod.GET, payload, String.class);

        List<String> cookies = response.getHeaders().get("Set-Cookie");

        restDebugLogger.debug(baseUrl + "  -- Cookies --> " + (cookies == null ? "null" : cookies.toString()));

		// "expires=" is taken from whichever cookie matched last. It need not belong to the
		// frontend_cid cookie.
		String secureSession = getCookieValueForKey("frontend_cid=",cookies);
        String httpSession = getCookieValueForKey("frontend=",cookies);
        String expiredTime = getCookieValueForKey("expires=", cookies);

        restDebugLogger.debug(baseUrl +"  -- Frontend cookie --> " + httpSession);
        restDebugLogger.debug(baseUrl + "  -- Frontend secure cookie --> " + secureSession);
        restDebugLogger.debug(baseUrl + "  -- Frontend expired time --> " + expiredTime);

        sessionData.setFrontendSession(httpSession);

        // The secure session is replaced only by a value longer than one character after trimming.
        // The plain session and the expiry are always overwritten, possibly with null.
        if (secureSession != null && secureSession.trim().length() > 1) {
            sessionData.setSecureFrontendSession(secureSession);
        }

        sessionData.setSecureFrontendSessionExpired(expiredTime);

    }

    /**
     * Returns the text between the key and the next ';'. For example, "frontend=abc123; path=/"
     * with key "frontend=" gives "abc123". Returns null for a null or empty list or when no cookie
     * matches.
     */
    private String getCookieValueForKey(String key, List<String> cookies) {
        String headerValue = null;

        if (cookies!=null && cookies.size()>0){
            restDebugLogger.debug("  -- Cookies --> " + cookies.toString());

            // The scan runs from the last Set-Cookie header backwards, so a later header for the
            // same key wins. "frontend=" does not match "frontend_cid=", because "_" is not "=".
            for (int index = cookies.size()-1 ; index >= 0; index--) {
                String cookie  = cookies.get(index);
                restDebugLogger.debug("Cookie -->" + cookie);

                if (cookie.contains(key)) {
                    int firstIndex = cookie.indexOf(key);
                    String value = cookie.substring(firstIndex + key.length(), cookie.length() - 1);
                    restDebugLogger.debug("Cookie value-->" + value);
                    int lastIndex = value.indexOf(";");
                    value = value.substring(0, lastIndex);
                    restDebugLogger.debug("Cookie real value-->" + value);
                    headerValue = value;
                    break;
                }
            }
        }

        return headerValue;
    }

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
        // Only https URLs get a trailing slash, for example ".../japi/rest_mage/getSession/". http
        // URLs are left without one.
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

        String methodAndUrl = String.format("POST %s", url.toString());

        // Error checking runs before the body is mapped, so login and session failures surface as
        // typed exceptions and not as parse errors.
        checkForError(methodAndUrl, response);

        ObjectMapper objMaper = new ObjectMapper();
        SessionData session;
        try {
            List<String> cookies = response.getHeaders().get("Set-Cookie");

			String secureSession = getCookieValueForKey("frontend_cid=",cookies);
            String httpSession = getCookieValueForKey("frontend=",cookies);
            String expiredTime = getCookieValueForKey("expires=", cookies);

            // Any failure here, including a body that does not map to SessionData, is wrapped in a
            // RestException. The request details are logged at debug level first.
            session = objMaper.readValue(response.getBody(),SessionData.class);

            // Add the base url, api user, api key and store id to session
            session.setBaseUrl(baseUrl);
            session.setApiUser(username);
            session.setApiKey(apikey);
            session.setStoreId(storeId);
            session.setFrontendSession(httpSession);

            if (secureSession != null && secureSession.trim().length()>1) {
                session.setSecureFrontendSession(secureSession);
            }

            session.setSecureFrontendSessionExpired(expiredTime);

        } catch (Exception ex) {
            logger.debug(netResponse.generateLogFrom(NetLogConfig.fullProfile()));
            logger.error(methodAndUrl, ex);
            throw new RestException(ex);
        }

        return session;
    }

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

        // Unlike initSessionID, the request is logged on every call, not only on failure.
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

}
