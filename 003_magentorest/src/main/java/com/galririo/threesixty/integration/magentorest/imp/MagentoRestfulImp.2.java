package com.galririo.threesixty.integration.magentorest.imp;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galririo.threesixty.common.utils.AppVersion;
import com.galririo.threesixty.common.utils.JmHttpHelper;
import com.galririo.threesixty.common.utils.NetLogConfig;
import com.galririo.threesixty.common.utils.NetResponse;
import com.galririo.threesixty.integration.magentorest.GetTokenResponse;
import com.galririo.threesixty.integration.magentorest.LoginRequiredException;
import com.galririo.threesixty.integration.magentorest.MagentoRestful;
import com.galririo.threesixty.integration.magentorest.RestException;
import com.galririo.threesixty.integration.magentorest.SessionData;
import com.galririo.threesixty.integration.magentorest.SessionExpiredException;
import com.galririo360.server.components.ConversationState;
import com.galririo360.server.components.securitymodulev2.SecurityUtils;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.CollectionUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.ResponseErrorHandler;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Magento REST client. Each request carries either the conversation's token or a SID query
 * parameter, and expired sessions are retried once.
 */
public class MagentoRestfulImp implements MagentoRestConstants, MagentoRestErrorCodes, ResponseErrorHandler, MagentoRestful {

    private static final Logger logger = LoggerFactory.getLogger(MagentoRestfulImp.class);
    private static final Logger restDebugLogger = LoggerFactory.getLogger("magento.rest.raw");

    private boolean isRetriedOnce = false;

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
        // As in the API calls, https URLs get a trailing slash before the request is sent.
        if (baseUrl.toLowerCase().startsWith("https") && url.charAt(url.length() - 1) != '/') {
            url.append('/');
        }

        HttpEntity<MultiValueMap<String, Object>> payload = new HttpEntity<>(reqParams, headers);

        // log...
        String payloadString = null;
        // The payload is serialised only for logging. Serialisation failures are ignored so
        // logging never stops the request.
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

        // Exceptions from exchange propagate as thrown, and the request log below is written only
        // on success.
        ResponseEntity<String> response = restTemplate.exchange(url.toString(), HttpMethod.POST, payload, String.class);

        logger.debug(netResponse.generateLogFrom(NetLogConfig.fullProfile()));

        final String methodAndUrl = String.format("POST %s", url.toString());
        // Errors are checked before parsing, so an error response is never read as a token. A body
        // that fails to parse becomes a RestException.
        checkForError(methodAndUrl, response);

        ObjectMapper objMaper = new ObjectMapper();

        try {
            GetTokenResponse tokenResponse = objMaper.readValue(response.getBody(), GetTokenResponse.class);
            return tokenResponse;
        } catch (Exception ex) {
            logger.error(methodAndUrl, ex);
            throw new RestException(ex);
        }
    }

    /**
     * Cookie values that are null or blank are skipped. Frontend cookies are added only when the
     * session has sendCookies set, and PHPSESSID only when requested. No Cookie header is added if
     * nothing was collected.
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
     * With no conversation state or an empty selected country, no shipping-country header is sent.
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
     * Same flow as callServerApi, plus caller-supplied headers. The compact flag is set here only
     * for the shop-six host and paths listed in supportCompactRequest.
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

        final String mobileToken = ConversationState.getCurrent().getMagentoToken();
        if (isValidToken(mobileToken)) {
            headers.add("Authorization", mobileToken);
        }

        // HttpHeaders.add appends values, so a caller header with an existing name, such as
        // Authorization, adds a second value instead of replacing it.
        if (!CollectionUtils.isEmpty(otherHeaders)) {
            for (Map.Entry<String, String> entry : otherHeaders.entrySet()) {
                headers.add(entry.getKey(), entry.getValue());
            }
        }

        final StringBuffer url = new StringBuffer();

        url.append(getServerUrl(session.getBaseUrl())).append(apiPath);

        boolean shouldUsePhpSessionId = false;

        // Only the first matching host rule applies. setSendCookies(true) changes the shared
        // session, so cookies keep being sent on later calls too.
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

        // This must run after the host rules above, because they decide sendCookies and whether
        // PHPSESSID is used.
        appendCookieIntoHeaders(headers, session, shouldUsePhpSessionId);

        if (session.getBaseUrl().toLowerCase().startsWith("https") && url.charAt(url.length() - 1) != '/') {
            url.append('/');
        }

        // Creating http entity object with request parameters
        HttpEntity<MultiValueMap<String, String>> payload = null;
        // URI.create throws IllegalArgumentException on a malformed URL before any request is
        // sent.
        URI requestUri = URI.create(url.toString());
        UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(url.toString());

        // SID is the fallback identity, sent only when the conversation has no usable token.
        if (!isValidToken(mobileToken) && session.getSession_id() != null && !session.getSession_id().isEmpty()) {
            builder.queryParam("SID", session.getSession_id());
        }

        // Every non-staging URL for this host uses SID instead of Authorization. The staging host
        // is excluded by the indexOf == -1 check.
        if (url.indexOf("shop-four") > 0 && url.indexOf("staging.shop-four") == -1) {
            builder.queryParam("SID", session.getSession_id());
            headers.remove("Authorization");
        }

        String mobileVerStr = ConversationState.getCurrent().getMobileVersion();
        AppVersion mobileVer = AppVersion.parse(mobileVerStr);
        // True when the app version is at or below 3.11.2. For example, 3.11.2 or 3.10.0 gives
        // true, 3.12.0 gives false.
        boolean isNotSupportToken = AppVersion.parse("3.11.2").compareTo(mobileVer) >= 0;

        // Older app versions on this host send the session as SID and no Authorization header.
        if (url.indexOf("shop-five") > 0 && isNotSupportToken) {
            builder.queryParam("SID", session.getSession_id());
            headers.remove("Authorization");
        }

        //Adding customerGroup parameter to the end of request url
        if (SecurityUtils.getCustomerGroup() != null && !SecurityUtils.getCustomerGroup().isEmpty()) {
            builder.queryParam("customer_group", SecurityUtils.getCustomerGroup());
        }

        // supportCompactRequest matches paths exactly, including the "/?" suffix on cart paths.
        if (url.indexOf("shop-six") > 0 && supportCompactRequest(apiPath)){
            builder.queryParam("compact", "1");
        }

        // A non-null reqBody takes precedence, and reqParams are then neither sent nor added to
        // the query. Without a body, reqParams must be non-null.
        String payloadString = null;
        if (reqBody != null) {
            payload = new HttpEntity<>(reqBody, headers);
        } else {
            // GET, DELETE and PUT send their parameters in the query string with an empty body;
            // other methods send them as the form body.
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

        // Encoding runs once, after every query parameter has been added, so all of them are
        // percent-encoded.
        requestUri = builder.build().encode().toUri();

        NetResponse netResponse = new NetResponse();
        netResponse.setRequestUrl(requestUri.toString());
        netResponse.setRequestMethod(httpMethod.toString());
        netResponse.setRequestPayload(payloadString);
        netResponse.setRequestHeaders(JmHttpHelper.convertToHashMap(headers));

        ResponseEntity<String> response = null;

        try {
            response = restTemplate.exchange(requestUri, httpMethod, payload, String.class);
        } catch (RestClientException ex) {
            netResponse.setResponseCode(-1);
            netResponse.setResponseErrorMessage(ex.getMessage());
            // The MDC keys are put just for this log line and removed straight after, so they
            // don't leak into later log lines on the same thread.
            MDC.put("mgt_API", requestUri.toString());
            MDC.put("mgt_duration", String.valueOf(System.currentTimeMillis() - startPoint));
            logger.debug(netResponse.generateLogFrom(NetLogConfig.fullProfile()));
            MDC.remove("mgt_API");
            MDC.remove("mgt_duration");
            // Only socket and connect timeouts become RestException 2100. Any other
            // RestClientException is logged and swallowed, leaving response null for
            // checkForError.
            if (ex.getRootCause() instanceof SocketTimeoutException) {
                logger.debug("Socket Timeout Exception", ex);
                throw new RestException(2100, this.getServerUrl(session.getBaseUrl()));
            } else if (ex.getRootCause() instanceof ConnectTimeoutException) {
                logger.error("Connect Timeout Exception", ex);
                throw new RestException(2100, this.getServerUrl(session.getBaseUrl()));
            }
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
            // The boolean is passed as false on the recursive retry below, so a request is retried
            // at most once; a second expiry on the retry propagates to the caller.
            if (!initExpiredSessionOrRelogin) throw sex;
            restDebugLogger.debug(" =====> Session expired, re-initialise session");
            // The session is updated in place, so the caller's SessionData keeps the new session
            // id, token and cookies after this method returns.
            SessionData newSession = initSessionID(getServerUrl(session.getBaseUrl()), session.getApiUser(), session.getApiKey(), session.getStoreId());
            session.setSession_id(newSession.getSession_id());
            session.setToken(newSession.getToken());

            if (session.isSendCookies()) {
                session.setFrontendSession(newSession.getFrontendSession());
                session.setSecureFrontendSessionExpired(newSession.getSecureFrontendSessionExpired());
                session.setSecureFrontendSession(newSession.getSecureFrontendSession());
            }

            // The stale token value is replaced rather than appended, so the retry sends a single
            // token parameter.
            reqParams.remove("token");
            reqParams.add("token", session.getToken());
            // re-login if required
            if (session.getUsername() != null && session.getPassword() != null) {
                restDebugLogger.debug("  ==> login required, re-login for the session");
                customerLogin(session, session.getUsername(), session.getPassword());
            }
            response = callServerApiWithHeaders(session, apiPath, httpMethod, reqParams, reqBody, false, otherHeaders);
            isRetriedOnce = false;
        } catch (LoginRequiredException ex) {
            if (!initExpiredSessionOrRelogin) throw ex;
            // A login retry needs both credentials; with either one missing the original exception
            // is rethrown unchanged.
            if (session.getUsername() == null || session.getPassword() == null) {
                restDebugLogger.debug(" ====>  Relogin required but no login details to execute");
                throw ex;
            }
            restDebugLogger.debug("  ==> login required, re-login for the session");
            customerLogin(session, session.getUsername(), session.getPassword());
            reqParams.remove("token");
            reqParams.add("token", session.getToken());
            response = callServerApiWithHeaders(session, apiPath, httpMethod, reqParams, reqBody, false, otherHeaders);
        }

        return response;
    }

    /**
     * Convenience overload that sends no separate request body.
     */
    private ResponseEntity<String> callServerApi(final SessionData session, final String apiPath, final HttpMethod httpMethod, final MultiValueMap<String, String> reqParams, final boolean initExpiredSessionOrRelogin) throws RestException {
        return callServerApi(session, apiPath, httpMethod, reqParams, null, initExpiredSessionOrRelogin);
    }

    /**
     * Blank strings and the literal text "null" or "undefined", in any case, count as no token.
     */
    private boolean isValidToken(final String token) {
        return StringUtils.isNotBlank(token) && !token.equalsIgnoreCase("null") && !token.equalsIgnoreCase("undefined");
    }

    /**
     * Builds the URL, headers and identity parameters for one API call, sends it, logs it, and
     * retries once after re-initialising the session or re-logging in, when allowed.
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
            // 300 * 1000 = 300000 is passed to getRestTemplate for this host instead of using the
            // default template.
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

        if (org.springframework.util.StringUtils.isEmpty(reqParams.get("compact"))) {
            builder.queryParam("compact", new Object[]{reqParams.get("compact")});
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
                payload = new HttpEntity<>(reqParams, headers);

                // log...
                ObjectMapper objMapper = new ObjectMapper();
                try {
                    payloadString = objMapper.writeValueAsString(payload);
                } catch (Exception ignored) {
                }
            }
        }

        requestUri = builder.build().encode().toUri();

        NetResponse netResponse = new NetResponse();
        netResponse.setRequestUrl(requestUri.toString());
        netResponse.setRequestMethod(httpMethod.toString());
        netResponse.setRequestPayload(payloadString);
        netResponse.setRequestHeaders(JmHttpHelper.convertToHashMap(headers));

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
            if (ex.getRootCause() instanceof SocketTimeoutException) {
                logger.debug("Socket Timeout Exception", ex);
                throw new RestException(2100, this.getServerUrl(session.getBaseUrl()));
            } else if (ex.getRootCause() instanceof ConnectTimeoutException) {
                logger.error("Connect Timeout Exception", ex);
                throw new RestException(2100, this.getServerUrl(session.getBaseUrl()));
            }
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
            if (!initExpiredSessionOrRelogin) throw sex;
            restDebugLogger.debug(" =====> Session expired, re-initialise session");
            SessionData newSession = initSessionID(getServerUrl(session.getBaseUrl()), session.getApiUser(), session.getApiKey(), session.getStoreId());
            session.setSession_id(newSession.getSession_id());
            session.setToken(newSession.getToken());

            if (session.isSendCookies()) {
                session.setFrontendSession(newSession.getFrontendSession());
                session.setSecureFrontendSessionExpired(newSession.getSecureFrontendSessionExpired());
                session.setSecureFrontendSession(newSession.getSecureFrontendSession());
            }

            reqParams.remove("token");
            reqParams.add("token", session.getToken());
            // re-login if required
            if (session.getUsername() != null && session.getPassword() != null) {
                restDebugLogger.debug("  ==> login required, re-login for the session");
                customerLogin(session, session.getUsername(), session.getPassword());
            }
            response = callServerApi(session, apiPath, httpMethod, reqParams, reqBody, false);
            isRetriedOnce = false;
        } catch (LoginRequiredException ex) {
            if (!initExpiredSessionOrRelogin) throw ex;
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
     * The comparison is an exact string match, so a path differing only by a trailing slash or "?"
     * does not match.
     */
    private boolean supportCompactRequest(String apiPath) {
        return "/japi/rest_wishlist/getItems".equals(apiPath) || "/japi/rest_wishlist/add".equals(apiPath) ||
                "/japi/rest_wishlist/remove".equals(apiPath) || "/japi/rest_wishlist/update".equals(apiPath) ||
                "/japi/rest_wishlist/updateItemOptions".equals(apiPath) || "/japi/rest_cart/getCart/?".equals(apiPath) ||
                "/japi/rest_cart/updateCart/?".equals(apiPath) || "/japi/rest_cart/updateCartItem/?".equals(apiPath);
    }
}
