package com.galririo.threesixty.seoshop.restimp;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galririo.threesixty.common.utils.JmHttpHelper;
import com.galririo.threesixty.common.utils.NetLogConfig;
import com.galririo.threesixty.common.utils.NetResponse;
import com.galririo.threesixty.seoshop.AuthSession;
import com.galririo.threesixty.seoshop.AvailablePaymentMethod;
import com.galririo.threesixty.seoshop.AvailableShipmentMethod;
import com.galririo.threesixty.seoshop.BaseProduct;
import com.galririo.threesixty.seoshop.Brand;
import com.galririo.threesixty.seoshop.CategoriesProduct;
import com.galririo.threesixty.seoshop.Category;
import com.galririo.threesixty.seoshop.Checkout;
import com.galririo.threesixty.seoshop.CheckoutProduct;
import com.galririo.threesixty.seoshop.Country;
import com.galririo.threesixty.seoshop.CustomOrderStatus;
import com.galririo.threesixty.seoshop.Customer;
import com.galririo.threesixty.seoshop.CustomerLogin;
import com.galririo.threesixty.seoshop.CustomerLoginFailedException;
import com.galririo.threesixty.seoshop.CustomerMetaField;
import com.galririo.threesixty.seoshop.CustomerNotFoundException;
import com.galririo.threesixty.seoshop.CustomerToken;
import com.galririo.threesixty.seoshop.DiscountRule;
import com.galririo.threesixty.seoshop.Error;
import com.galririo.threesixty.seoshop.ExternalService;
import com.galririo.threesixty.seoshop.ExternalServiceRequest;
import com.galririo.threesixty.seoshop.ExternalServiceResponse;
import com.galririo.threesixty.seoshop.Filter;
import com.galririo.threesixty.seoshop.FilterValue;
import com.galririo.threesixty.seoshop.GroupsCustomer;
import com.galririo.threesixty.seoshop.Invoice;
import com.galririo.threesixty.seoshop.InvoiceData;
import com.galririo.threesixty.seoshop.Language;
import com.galririo.threesixty.seoshop.NoAvailablePaymentMethodsException;
import com.galririo.threesixty.seoshop.NoAvailableShippingMethodsException;
import com.galririo.threesixty.seoshop.Order;
import com.galririo.threesixty.seoshop.OrderDetails;
import com.galririo.threesixty.seoshop.OrderMetaField;
import com.galririo.threesixty.seoshop.OrderResponse;
import com.galririo.threesixty.seoshop.PaymentMethod;
import com.galririo.threesixty.seoshop.PaymentService;
import com.galririo.threesixty.seoshop.Product;
import com.galririo.threesixty.seoshop.ProductRelations;
import com.galririo.threesixty.seoshop.Quote;
import com.galririo.threesixty.seoshop.QuoteProduct;
import com.galririo.threesixty.seoshop.QuoteShippingMethod;
import com.galririo.threesixty.seoshop.Review;
import com.galririo.threesixty.seoshop.SeoShopApi;
import com.galririo.threesixty.seoshop.SeoShopException;
import com.galririo.threesixty.seoshop.ShipmentData;
import com.galririo.threesixty.seoshop.ShipmentMethod;
import com.galririo.threesixty.seoshop.ShippingMethod;
import com.galririo.threesixty.seoshop.ShippingMethodOption;
import com.galririo.threesixty.seoshop.Shop;
import com.galririo.threesixty.seoshop.ShopCompany;
import com.galririo.threesixty.seoshop.ShopDiscount;
import com.galririo.threesixty.seoshop.ShopScripRequest;
import com.galririo.threesixty.seoshop.ShopScripResponse;
import com.galririo.threesixty.seoshop.ShopSettings;
import com.galririo.threesixty.seoshop.ShopWebsite;
import com.galririo.threesixty.seoshop.Textpage;
import com.galririo.threesixty.seoshop.Variant;
import com.galririo.threesixty.seoshop.Webhook;
import com.galririo.threesixty.seoshop.customer.SeoOrderDetailsReq;
import com.galririo360.common.components.GalriRioHelper;
import com.galririo360.server.components.ordermodule.ShipmentMethodOption;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.LocaleUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.codehaus.plexus.util.Base64;
import org.codehaus.plexus.util.IOUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.ResponseErrorHandler;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * Registers itself as the RestTemplate's error handler, so one instance both sends requests and
 * converts error responses. The RestTemplate is cached per instance, while the ObjectMapper and
 * the date formatters are static and shared by all instances.
 */
public class SeoShopApiRestImp implements ResponseErrorHandler, SeoShopConstants, SeoShopApi {
	private static final Logger logger = LoggerFactory.getLogger(SeoShopApiRestImp.class);

	/**
	 * Item group names given to the webhook builders. deactivateWebhook matches existing webhooks
	 * against these strings with equals, so creation and deletion must use the same values.
	 */
	public static String PRODUCT_GROUP = "products";
	public static String VARIANT_GROUP = "variants";
        public static String ORDER_GROUP = "orders";

        /**
         * Group used by activateReviewsWebhook and deactivateReviewsWebhook.
         */
        public static String REVIEWS_GROUP = "reviews";

	/**
	 * Sent as User-Agent on every request built from defaultHttpHeaders, including the storefront
	 * calls made by callExternalApi.
	 */
	private static final String USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/45.0.2454.85 Safari/537.36 JM360/1.0.0";

	/**
	 * Set as Content-Type on every request, including GET and DELETE calls that carry no body.
	 */
	private static final String APP_JSON = "application/json";
	/**
	 * Used only as templates: prepareRequestToAddProductToCart formats with a clone of each, so
	 * these shared instances are never themselves used to format.
	 */
	private static final java.text.SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	private static final java.text.SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");

	/**
	 * Built on first use by getRestTemplate and reused for every later request made through this
	 * instance.
	 */
	private RestTemplate restApi;
	/**
	 * Shared by all instances and returned by getObjectMapper; a few methods read it directly, and
	 * parseErrors is the one place that creates a mapper of its own.
	 */
	private static ObjectMapper jsonParser = new ObjectMapper();

	/**
	 * Chooses the API base URL. Only the cluster value "us1" reads the seoshop.api.server.us1
	 * system property, while every other value, null included, reads seoshop.api.server. Each
	 * property falls back to its built-in default when unset, and both defaults end with a slash,
	 * onto which the transports append the language code.
	 */
	private String getApiServer(final String cluster) {
		if ("us1".equals(cluster))
			return System.getProperty("seoshop.api.server.us1", "https://api.shoplightspeed.com/");
		else
			return System.getProperty("seoshop.api.server", "https://api.webshopapp.com/");
	}

	private ObjectMapper getObjectMapper() {
		return jsonParser;
	}

	/**
	 * Creates the RestTemplate on first call and caches it in restApi. The UTF-8
	 * StringHttpMessageConverter is inserted at index 0, so it is tried before the default
	 * converters when reading the String bodies every transport asks for; the form converter is
	 * appended last. Setting this object as error handler routes every response with status 400 or
	 * more to handleError instead of Spring's default handling.
	 */
	private RestTemplate getRestTemplate() {
		if (this.restApi == null) {
			this.restApi = new RestTemplate(getClientHttpRequestFactory());
			this.restApi.getMessageConverters().add(0, new StringHttpMessageConverter(Charset.forName("UTF-8")));
			this.restApi.getMessageConverters().add(new FormHttpMessageConverter());
			this.restApi.setErrorHandler(this);
		}

		return this.restApi;
	}

	// Configure Network timeout 31s
	private HttpComponentsClientHttpRequestFactory getClientHttpRequestFactory() {
		HttpComponentsClientHttpRequestFactory clientHttpRequestFactory
				= new HttpComponentsClientHttpRequestFactory();
		// Value in milliseconds. The same limit bounds both opening the connection and waiting for
		// data, and expiry surfaces as the root causes that processRestException converts.
		int timeout = 31000;
		clientHttpRequestFactory.setConnectTimeout(timeout);
		clientHttpRequestFactory.setReadTimeout(timeout);

		return clientHttpRequestFactory;
	}

	/**
	 * Builds the headers shared by all three transports: Accept of any media type, the fixed
	 * User-Agent, a JSON Content-Type and an X-Powered-By marker. A new object is built per call,
	 * so the Authorization and Accept-Language headers added afterwards never carry over from one
	 * request to the next.
	 */
	private HttpHeaders defaultHttpHeaders() {
		HttpHeaders headers = new HttpHeaders();
		List<MediaType> accepts = new ArrayList<>();
		accepts.add(MediaType.ALL);
		headers.setAccept(accepts);
		headers.set(HttpHeaders.USER_AGENT, USER_AGENT);
		headers.set(HttpHeaders.CONTENT_TYPE, APP_JSON);
		headers.add("X-Powered-By", "JM360-Server");

		return headers;
	}

	/**
	 * Adds HTTP Basic credentials: the text "user:password" is Base64-encoded and sent as "Basic "
	 * followed by the encoding. Accept-Language is added only when localeCode is non-empty.
	 * exchangeWithJsonBody passes null here, so requests with a body never carry that header.
	 */
	private void addBasicAuthHeader(HttpHeaders headers, final String userName, final String password, final String localeCode) {
		String plainCred = userName + ":" + password;
		String encoded = new String(Base64.encodeBase64(plainCred.getBytes()));
		headers.add("Authorization", "Basic " + encoded);
		if (!GalriRioHelper.IsNullOrEmpty(localeCode)) {
			headers.add("Accept-Language", localeCode);
		}
	}

	/**
	 * Turns the parameter keys into a RestTemplate query template, where each key k yields
	 * "&k={k}". For example {limit, page} gives "&limit={limit}&page={page}", with the keys in the
	 * map's iteration order. Values are not placed here; exchange fills each placeholder from the
	 * same map. A null or empty map yields an empty string, which callServerApi reads as "no
	 * query".
	 */
	private String buildUrlParamTemplate(Map<String, Object> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			Object[] keys = params.keySet().toArray();
			for (Object key : keys) {
				sb.append("&").append(key).append("={").append(key).append("}");
			}
		}

		return sb.toString();
	}

	/**
	 * Any 4xx or 5xx status counts as an error and is handed to handleError. Responses with lower
	 * statuses are returned to the caller unchanged.
	 */
	@Override
	public boolean hasError(ClientHttpResponse response) throws IOException {
		HttpStatus status = response.getStatusCode();
		return status.value() >= 400;
	}

	/**
	 * Converts an error response into a SeoShopException and always throws. It first tries to read
	 * the body as an ErrorResponse and keep its Error. Status 429 (Too Many Requests) is then
	 * replaced by an Error with code 6014, and 401 or 403 by an Error whose code equals the
	 * status; both override anything parsed from the body.
	 */
	@Override
	public void handleError(ClientHttpResponse response) throws IOException {
		Error error = null;
		try {
			// Any failure to read or parse, of any Throwable type, is swallowed so that the status
			// checks below still run.
			String body = IOUtil.toString(response.getBody());
			error = getObjectMapper().readValue(body, ErrorResponse.class).getError();
		} catch (Throwable t) {
			// The body is not a parsable error response
		}

		int statusCode = response.getStatusCode().value();
		// The status wins over the body for these three codes, so callers see a stable code
		// however the server words the error.
		if (statusCode == 429) {
			error = new Error(6014);
		} else if (statusCode == 401 || statusCode == 403) {
			error = new Error(statusCode);
		}

		// Reached only when the body could not be parsed and the status is none of the three
		// above; then the message holds just the status number.
		if (error == null) {
			throw new SeoShopException("Server error with status " + statusCode);
		}

		throw new SeoShopException(error, error.getMessage());
	}

	/**
	 * Sends a request without a body. The URL is the server base, the session language and
	 * resourcePath, followed by "?" and the buildUrlParamTemplate result when there are
	 * parameters. For lang "nl", path "/categories.json" and params {limit=200, page=2}, the
	 * template is base + "nl/categories.json?&limit={limit}&page={page}", and exchange expands it
	 * to "...?&limit=200&page=2". Every key is also offered to the path, so a {product_id} in the
	 * path is filled and also repeated as a query parameter.
	 */
	protected ResponseEntity<String> callServerApi(AuthSession session, final String resourcePath, final HttpMethod httpMethod, final Map<String, Object> reqParams) throws Exception {
            long startPoint = System.currentTimeMillis();
            RestTemplate restTemplate = getRestTemplate();
            HttpHeaders headers = defaultHttpHeaders();
            // Credentials and language come from the session on every call, so one instance can
            // serve many shops.
            addBasicAuthHeader(headers, session.getApiKey(), session.getApiSecret(), session.getLang());

            StringBuilder url = new StringBuilder();
            url.append(getApiServer(session.getCluster()));
            url.append(session.getLang());
            url.append(resourcePath);
            String reqTemplate = buildUrlParamTemplate(reqParams);
            // The "?" is added only when there are parameters, so a path without them gets no
            // query string.
            if (!reqTemplate.isEmpty()) {
                    url.append("?");
            }
            url.append(reqTemplate);

            // Build the request
            HttpEntity<MultiValueMap<String, String>> payload = new HttpEntity(null, headers);

            // Build NetResponse for logging purpose
            NetResponse netResponse = new NetResponse();
            // The URL for the log is computed from the template and the parameters. It serves both
            // as the NetResponse URL and as the lS_API MDC value.
            String lSAPI = JmHttpHelper.getExecuteUrlFrom(url.toString(), reqParams);
            netResponse.setRequestUrl(lSAPI);
            netResponse.setRequestMethod(httpMethod.toString());
            netResponse.setRequestPayload(null);
            // Headers are logged from a copy without Authorization, so the Base64 credentials stay
            // out of the log while the request itself still carries them.
            netResponse.setRequestHeaders(JmHttpHelper.convertToHashMap(withoutAuthorization(headers)));

            // Send request to server
            ResponseEntity<String> response = null;

            // exchange receives an empty map rather than null, so a null reqParams, as
            // getCountries passes, still reaches the server with no placeholders to fill.
            Map<String, Object> uriVariables = reqParams;
            if (uriVariables == null) {
                    uriVariables = new HashMap<>();
            }

            try {
                    // Asking for String.class, with the UTF-8 converter first, returns the body as
                    // raw text; each public method parses it itself.
                    response = restTemplate.exchange(url.toString(), httpMethod, payload, String.class, uriVariables);
            } catch (RestClientException ex) {
                // Handle network time out exception here
                // Set error as network error message
                // Log the error
                // Then pass the exception out to return error to client

                // Build net response object
                netResponse.setResponseCode(-1);
                // The response code -1 marks a call that produced no HTTP response at all, as
                // opposed to an error status.
                netResponse.setResponseErrorMessage(ex.getMessage());

                // Set MDC logging variable
                MDC.put("lS_duration", String.valueOf(System.currentTimeMillis() - startPoint));
                MDC.put("lS_API", lSAPI);

                // Log readable string
                logger.debug(netResponse.generateLogFrom(NetLogConfig.fullProfile()));

                // Remove MDC log variable
                MDC.remove("lS_duration");
                MDC.remove("lS_API");

                // Analyze and process the Rest exception
                processRestException(ex, this.getApiServer(session.getCluster()));
            }
            // Reached only after exchange succeeded, because processRestException never returns
            // normally. The null checks only guard the logging of a response that may lack parts.
            netResponse.setResponseCode(response != null ? response.getStatusCode().value() : -1);
            netResponse.setResponseBody(response != null ? response.getBody() : null);
            netResponse.setResponseReaders(JmHttpHelper.convertToHashMap(response != null ? response.getHeaders() : null));

            // Set execute time
            long duration = System.currentTimeMillis() - startPoint;
            // The duration runs from before the headers were built until after the response, so it
            // includes local setup as well as the network round trip.
            netResponse.setExecuteTime(duration);

            // Set MDC info
            MDC.put("lS_duration", String.valueOf(duration));
            // The MDC entries exist only around the debug call and are removed right after it, so
            // later log lines on this thread carry no stale duration or URL.
            MDC.put("lS_API", lSAPI);

            // Log the response
            String logData = netResponse.generateLogFrom(NetLogConfig.fullProfile());
            logger.debug(logData);

            // Remove MDC log variable
            MDC.remove("lS_duration");
            MDC.remove("lS_API");

            return response;
	}
        
        /**
         * Follows the same flow as callServerApi but for an absolute URL given by the caller, used
         * for storefront pages rather than the API server. The URL is used as it is: parameters
         * are not turned into a query string and only fill placeholders already present in it.
         * Basic credentials and Accept-Language from the session are still sent. On a timeout the
         * error message is the API base URL for the session's cluster, not the storefront URL.
         */
        private ResponseEntity<String> callExternalApi(AuthSession session, String url, final HttpMethod httpMethod, final Map<String, Object> reqParams) throws Exception {
            long startPoint = System.currentTimeMillis();
            RestTemplate restTemplate = getRestTemplate();
            HttpHeaders headers = defaultHttpHeaders();
            addBasicAuthHeader(headers, session.getApiKey(), session.getApiSecret(), session.getLang());

            // Build the request
            HttpEntity<MultiValueMap<String, String>> payload = new HttpEntity(null, headers);

            // Build NetResponse for logging purpose
            NetResponse netResponse = new NetResponse();
            String lsAPI = JmHttpHelper.getExecuteUrlFrom(url, reqParams);
            netResponse.setRequestUrl(lsAPI);
            netResponse.setRequestMethod(httpMethod.toString());
            netResponse.setRequestPayload(null);
            netResponse.setRequestHeaders(JmHttpHelper.convertToHashMap(withoutAuthorization(headers)));

            // Send request to server
            ResponseEntity<String> response = null;

            Map<String, Object> uriVariables = reqParams;
            if (uriVariables == null) {
                uriVariables = new HashMap<>();
            }

            try {
                response = restTemplate.exchange(url, httpMethod, payload, String.class, uriVariables);
            } catch (RestClientException ex) {
                // Handle network time out exception here
                // Set error as network error message
                // Log the error
                // Then pass the exception out to return error to client

                // Build net response object
                netResponse.setResponseCode(-1);
                netResponse.setResponseErrorMessage(ex.getMessage());

                // Set MDC logging variable
                MDC.put("lS_duration", String.valueOf(System.currentTimeMillis() - startPoint));
                MDC.put("lS_API", lsAPI);

                // Log readable string
                logger.debug(netResponse.generateLogFrom(NetLogConfig.fullProfile()));

                // Remove MDC log variable
                MDC.remove("lS_duration");
                MDC.remove("lS_API");

                // Analyze and process the Rest exception
                processRestException(ex, this.getApiServer(session.getCluster()));
            }
            netResponse.setResponseCode(response != null ? response.getStatusCode().value() : -1);
            netResponse.setResponseBody(response != null ? response.getBody() : null);
            netResponse.setResponseReaders(JmHttpHelper.convertToHashMap(response != null ? response.getHeaders() : null));

            // Set execute time
            long duration = System.currentTimeMillis() - startPoint;
            netResponse.setExecuteTime(duration);

            // Set MDC info
            MDC.put("lS_duration", String.valueOf(duration));
            MDC.put("lS_API", lsAPI);

            // Log the response
            String logData = netResponse.generateLogFrom(NetLogConfig.fullProfile());
            logger.debug(logData);

            // Remove MDC log variable
            MDC.remove("lS_duration");
            MDC.remove("lS_API");

            return response;
	}
        
        /**
         * Maps network timeouts to the shop error type. When the root cause is a socket read
         * timeout or a connect timeout, it throws a SeoShopException whose Error has code 2100 and
         * whose message is the given URL. Read timeouts are logged at debug level and connect
         * timeouts at error level. Any other RestClientException is rethrown unchanged, so the
         * method never returns normally.
         */
        private void processRestException(RestClientException ex, String url) throws Exception {
            Error error = new Error();
            error.setCode(2100);
            error.setMessage(url);

            // getRootCause goes to the innermost cause, so a timeout wrapped in several layers is
            // still recognised.
            if (ex.getRootCause() instanceof SocketTimeoutException) {
                logger.debug("Socket Timeout Exception", ex);
                throw new SeoShopException(error,  error.getMessage());
            } else if (ex.getRootCause() instanceof ConnectTimeoutException) {
                logger.error("Connect Timeout Exception", ex);
                throw new SeoShopException(error, error.getMessage());
            }

            // Throw out other exception with default status and message
            throw ex;
        }

	/**
	 * Sends a POST with a JSON body. uriVariables only fill placeholders in resourcePath; no query
	 * string is added.
	 */
	private ResponseEntity<String> postForObject(AuthSession session,
			final String resourcePath,
			final Object request,
			Map<String, Object> uriVariables) throws Exception {
		return exchangeWithJsonBody(session, resourcePath, HttpMethod.POST, request, uriVariables);
	}

	/**
	 * PUT counterpart of postForObject, used for every update operation in this class.
	 */
	private ResponseEntity<String> putForObject(AuthSession session,
	                                            final String resourcePath,
	                                            final Object request,
	                                            Map<String, Object> uriVariables) throws Exception {
		return exchangeWithJsonBody(session, resourcePath, HttpMethod.PUT, request, uriVariables);
	}

	/**
	 * A copy of the headers for the log, without the Authorization header and its API key and secret.
	 */
	private static HttpHeaders withoutAuthorization(HttpHeaders headers) {
		HttpHeaders logHeaders = new HttpHeaders();
		logHeaders.putAll(headers);
		logHeaders.remove("Authorization");
		return logHeaders;
	}

	/**
	 * Sends the request serialised as JSON. Unlike callServerApi, it leaves out the
	 * Accept-Language header, and uriVariables only expand placeholders in resourcePath instead of
	 * also becoming a query. The language still appears in the path. uriVariables is handed to
	 * exchange as it is, and every caller here passes a map, empty when there are no placeholders.
	 * Logging, MDC handling, timing and timeout conversion follow callServerApi.
	 */
	protected ResponseEntity<String> exchangeWithJsonBody(AuthSession session,
	                                                      final String resourcePath,
	                                                      final HttpMethod method,
	                                                      final Object request,
	                                                      Map<String, Object> uriVariables) throws Exception {
		long startPoint = System.currentTimeMillis();
		RestTemplate restTemplate = getRestTemplate();
		HttpHeaders headers = defaultHttpHeaders();
		// The null locale means requests with a body carry no Accept-Language header; the language
		// segment in the path is their only language hint.
		addBasicAuthHeader(headers, session.getApiKey(), session.getApiSecret(), null);

		StringBuilder url = new StringBuilder();
		url.append(getApiServer(session.getCluster()));
		// The language code becomes the first path segment, so every resource path passed in
		// starts with a slash.
		url.append(session.getLang());
		url.append(resourcePath);

		// Add request payload
		ObjectMapper objMapper = getObjectMapper();
		// Serialised once, so the exact string sent is also the one logged, except for login
		// requests, whose payload is not logged.
		String payloadString = objMapper.writeValueAsString(request);
		HttpEntity<String> payload = new HttpEntity(payloadString, headers);

		// NetResponse for logging purpose
		NetResponse netResponse = new NetResponse();
		String lsAPI = JmHttpHelper.getExecuteUrlFrom(url.toString(), uriVariables);
		netResponse.setRequestUrl(lsAPI);
		netResponse.setRequestMethod(method.toString());
		// The check is on the request's runtime type, so only CustomerLoginReq bodies are hidden
		// from the log; any other request type is logged in full.
		netResponse.setRequestPayload(request instanceof CustomerLoginReq ? null : payloadString);
		netResponse.setRequestHeaders(JmHttpHelper.convertToHashMap(withoutAuthorization(headers)));

		// Exchange request with server
		ResponseEntity<String> response = null;
		try {
			response = restTemplate.exchange(url.toString(), method, payload, String.class, uriVariables);
		} catch (RestClientException ex) {
			// Handle network time out exception here
			// Set error as network error message
			// Log the error
			// Then pass the exception out to return error to client

			// Build net response object
			netResponse.setResponseCode(-1);
			netResponse.setResponseErrorMessage(ex.getMessage());

			// Set MDC logging variable
			MDC.put("lS_duration", String.valueOf(System.currentTimeMillis() - startPoint));
			MDC.put("lS_API", lsAPI);

			// Log readable string
			logger.debug(netResponse.generateLogFrom(NetLogConfig.fullProfile()));

			// Remove MDC log variable
			MDC.remove("lS_duration");
			MDC.remove("lS_API");

			// Analyze and process the Exception
			processRestException(ex, this.getApiServer(session.getCluster()));
		}
		netResponse.setResponseCode(response != null ? response.getStatusCode().value() : -1);
		netResponse.setResponseBody(response != null ? response.getBody() : null);
		netResponse.setResponseReaders(JmHttpHelper.convertToHashMap(response != null ? response.getHeaders() : null));

		// Set execute time
		long duration = System.currentTimeMillis() - startPoint;
		netResponse.setExecuteTime(duration);

		// Set MDC info
		MDC.put("lS_duration", String.valueOf(duration));
		MDC.put("lS_API", lsAPI);

		// Log the response
		String logData = netResponse.generateLogFrom(NetLogConfig.fullProfile());
		logger.debug(logData);

		// Remove MDC variable
		MDC.remove("lS_duration");
		MDC.remove("lS_API");

		return response;
	}

	/**
	 * Fetches one product by id. The id is expanded into the path and, through the query template,
	 * also sent as product_id in the query. Any failure is logged and normalised by
	 * checkException, which keeps an existing SeoShopException, or one found as the cause, instead
	 * of wrapping it again.
	 */
	@Override
	public BaseProduct getProductDetails(AuthSession session, int id) throws SeoShopException {
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("product_id", id);

			// Call to server
			ResponseEntity<String> response = callServerApi(session, "/products/{product_id}.json", HttpMethod.GET, params);

			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			GetProductResponse productResponse = objMaper.readValue(body, GetProductResponse.class);
			return productResponse.getProduct();
		} catch (Exception ex) {
			logger.error("getProductsWithId", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Fetches every category in pages of 200. The total comes first from getCategoryCount, outside
	 * the try, so a failing count propagates as its own SeoShopException. For example, 450
	 * categories give ceil(450 / 200.0) = ceil(2.25) = 3 pages, requested with page=1, 2 and 3. A
	 * count of 0 makes no page request and returns an empty list.
	 */
	@Override
	public List<Category> getAllFlatCategories(AuthSession session) throws SeoShopException {
		int categoryCount = getCategoryCount(session);
		int pageCount = (int) Math.ceil(categoryCount / 200.0);
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("limit", 200);

			List<Category> allCategories = new ArrayList<>();
			for (int pageNo = 1; pageNo <= pageCount; pageNo++) {
				// The same params map is reused, so only page changes between requests while limit
				// stays 200.
				params.put("page", pageNo);

				// Call to server
				ResponseEntity<String> response = callServerApi(session, "/categories.json", HttpMethod.GET, params);

				ObjectMapper objMaper = getObjectMapper();
				String body = response.getBody();

				GetCategoriesResponse categoryResponse = objMaper.readValue(body, GetCategoriesResponse.class);
				allCategories.addAll(categoryResponse.getCategories());
			}

			return allCategories;
		} catch (Exception ex) {
			logger.error("getAllFlatCategories", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Builds a category tree from the flat list in two passes. First, every titled category is
	 * indexed by id and split into a top-level list (no parent) and a child list; then each child
	 * is appended to its parent's children list. Untitled categories and textpage categories that
	 * have a parent are skipped, so their own children find no parent and are dropped too. A child
	 * whose parent is absent from the map is dropped without notice.
	 */
	@Override
	public List<Category> getCategories(AuthSession session) throws SeoShopException {
		List<Category> allCategories = getAllFlatCategories(session);

		try {
			Map<Integer, Category> catMap = new LinkedHashMap<>();
			List<Category> childList = new ArrayList<>();
			List<Category> mainList = new ArrayList<>();

			// Separate to the list of main categories and child categories
			for (Category cat : allCategories) {
                                if (cat.getTitle() == null || cat.getTitle().isEmpty()) {
                                        continue;
				}
				if ("textpage".equals(cat.getType()) && cat.getParent() != null) {
					continue;
				}
				catMap.put(cat.getId(), cat);
				if (cat.getParent() == null) {
					mainList.add(cat);
				} else {
					childList.add(cat);
				}
			}

			// Sort child list to sub-categories
			for (Category cat : childList) {
				// Every titled category, not only the roots, can act as a parent, so the tree can
				// be any depth. Children are appended in the order they were fetched.
				Category catParent = catMap.get(cat.getParentId());
				if (catParent != null) {
					catParent.getChildrenList().add(cat);
				}
			}

			// Remove main categories which are empty textpages
			mainList.removeIf(c -> "textpage".equals(c.getType()) && c.getChildrenList().isEmpty());

			// The order comes from Category's own comparison; the children lists are not sorted
			// here.
			Collections.sort(mainList);
			return mainList;
		} catch (Exception ex) {
			logger.error("getCategories", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Reads one page of the catalogue, with pageSize and pageNo sent as limit and page. The parsed
	 * list goes through SeoShopApiRestHelper.removeInvisible before it is returned.
	 */
	@Override
	public List<Product> getCatalog(AuthSession session,
	                                int pageSize, int pageNo)
			throws SeoShopException {
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("limit", pageSize);
			params.put("page", pageNo);

			// Call to server
			ResponseEntity<String> response = callServerApi(session, "/catalog.json", HttpMethod.GET, params);

			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			GetCatalogResponse productResponse = objMaper.readValue(body, GetCatalogResponse.class);
			List<Product> products = productResponse.getProducts();
			SeoShopApiRestHelper.removeInvisible(products);

			return products;
		} catch (Exception ex) {
			logger.error("getCatalog", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Fetches one catalogue entry by id. A SeoShopException from the transport or the error
	 * handler is rethrown without being logged here; only other failures, such as a JSON parse
	 * error, are logged and passed through checkException.
	 */
	@Override
	public Product getCatalog(AuthSession session,
	                          int productId)
			throws SeoShopException {
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("catalog_id", productId);

			// Call to server
			ResponseEntity<String> response = callServerApi(session, "/catalog/{catalog_id}.json", HttpMethod.GET, params);

			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			CatalogByIdResponse productResponse = objMaper.readValue(body, CatalogByIdResponse.class);
			return productResponse.getProduct();
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("getCatalog", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Reads the same resource as getCatalog by id but keeps the raw tree and returns
	 * product.specifications. JsonNode.get returns null for an absent field. A body without
	 * "product" therefore fails with a NullPointerException that checkException wraps, while a
	 * product without "specifications" makes the method return null.
	 */
	@Override
	public JsonNode getProductSpecifications(AuthSession session, int productId) throws SeoShopException {
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("catalog_id", productId);

			// Call to server
			ResponseEntity<String> response = callServerApi(session, "/catalog/{catalog_id}.json", HttpMethod.GET, params);

			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			// Extract the specification and return
			JsonNode jsonNodeRoot = objMaper.readTree(body);
			return jsonNodeRoot.get("product").get("specifications");
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("getProductSpecifications", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Logs a customer in with three steps: find the customer by email (the last match if there are
	 * several), load their customer groups and attach them, then POST the password to that
	 * customer's login resource and read isLoggedin from the reply. The two lookups run before the
	 * try, so their exceptions, including CustomerNotFoundException, propagate as thrown. A false
	 * isLoggedin ends in CustomerLoginFailedException. On success the method returns the customer
	 * found by email, with groups attached, not the login reply.
	 */
	@Override
	public Customer customerLogin(AuthSession session, String email, String password)
                throws CustomerNotFoundException, CustomerLoginFailedException, SeoShopException {
		Customer customer = getCustomerByLoginName(session, email);
                List<GroupsCustomer> customerGroups = getCustomerGroupsByCustomerId(session, customer.getId());
                customer.setCustomerGroups(customerGroups);
		try {
			CustomerLoginReq req = new CustomerLoginReq();
			CustomerLogin login = new CustomerLogin();
			login.setPassword(password);
			req.setCustomerLogin(login);

			Map<String, Object> uriVars = new HashMap<>();
			uriVars.put("customer_id", customer.getId());

			// The request goes through exchangeWithJsonBody, whose log leaves out this
			// CustomerLoginReq payload so the password is never written there.
			ResponseEntity<String> response = postForObject(session, "/customers/{customer_id}/login.json", req, uriVars);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			// The reply has the same wrapper shape as the request, so it is read back into
			// CustomerLoginReq.
			CustomerLoginReq loginResponse = objMaper.readValue(body, CustomerLoginReq.class);
			boolean success = loginResponse.getCustomerLogin().isLoggedin();
			if (!success) {
				throw new CustomerLoginFailedException("Invalid username or password");
			}

			return customer;
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("customerLogin", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Looks up a customer by an id that is a String here. The query template places it in the path
	 * and also repeats it as a query parameter.
	 */
	@Override
	public Customer getCustomerById(AuthSession session, String id) throws SeoShopException {
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("customer_id", id);

			// Call to server
			ResponseEntity<String> response = callServerApi(session, "/customers/{customer_id}.json", HttpMethod.GET, params);

			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			// Extract the customer and return
			GetCustomerInfoResponse customerResponse = objMaper.readValue(body, GetCustomerInfoResponse.class);
			return customerResponse.getCustomer();
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("getCustomerById", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Finds customers through the list endpoint, filtered by the email query parameter. An absent
	 * or empty list raises CustomerNotFoundException. More than one match only logs a warning, and
	 * the last element is returned, so the customer chosen depends on the order the server lists
	 * them in.
	 */
	private Customer getCustomerByLoginName(AuthSession session, String email) throws SeoShopException {
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("email", email);

			// Call to server
			ResponseEntity<String> response = callServerApi(session, "/customers.json", HttpMethod.GET, params);

			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			// Extract the last customer
			GetCustomersResponse customersResponse = objMaper.readValue(body, GetCustomersResponse.class);
			List<Customer> customers = customersResponse.getCustomers();
			if (customers == null || customers.size() == 0) {
				throw new CustomerNotFoundException("Incorrect login name, no customer found.");
			}

			if (customers.size() > 1) {
				logger.warn("There are more than 1 customers with email address " + email
						+ " found, user login may fail");
			}

			int lastIndex = customers.size() - 1;
			return customers.get(lastIndex);
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("getCustomerByLoginName", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Creates a customer. The Customer is wrapped in a CustomerRequest for the POST, and the
	 * created customer is read back from the same wrapper shape, so the returned object is the
	 * server's version, not the argument.
	 */
	@Override
	public Customer customerSignup(AuthSession session, Customer customer) throws SeoShopException {
		try {

			CustomerRequest req = new CustomerRequest();
			req.setCustomer(customer);
			Map<String, Object> uriVars = new HashMap<>();
			ResponseEntity<String> response = postForObject(session, "/customers.json", req, uriVars);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			CustomerRequest customersResponse = objMaper.readValue(body, CustomerRequest.class);
			return customersResponse.getCustomer();
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("customerSignup", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Updates the customer identified by customer.getId() with a PUT of the whole Customer in a
	 * CustomerRequest wrapper, and parses the reply with that same wrapper. updateCustomer sends
	 * the same PUT but parses the reply as GetCustomerInfoResponse.
	 */
	@Override
	public Customer customerUpdate(AuthSession session, final Customer customer) throws SeoShopException {
		try {
			CustomerRequest req = new CustomerRequest();
			req.setCustomer(customer);
			Map<String, Object> uriVars = new HashMap<>();
			uriVars.put("customer_id", customer.getId());

			ResponseEntity<String> response = putForObject(session, "/customers/{customer_id}.json", req, uriVars);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			CustomerRequest customersResponse = objMaper.readValue(body, CustomerRequest.class);
			return customersResponse.getCustomer();
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("customerSignup", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Posts the Checkout object itself as the body, without a wrapper key, and parses the whole
	 * reply as a new Checkout; the argument is left as it was.
	 */
	@Override
	public Checkout createCheckout(AuthSession session, Checkout checkout) throws SeoShopException {
		try {
			Map<String, Object> uriVars = new HashMap<>();

			ResponseEntity<String> response = postForObject(session, "/checkouts.json", checkout, uriVars);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			return objMaper.readValue(body, Checkout.class);
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("createCheckout", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Reads a checkout by id. The reply is parsed directly as a Checkout, the same shape
	 * createCheckout reads.
	 */
	@Override
	public Checkout getCheckout(AuthSession session, int checkoutId) throws SeoShopException {
		try {
			Map<String, Object> uriVars = new HashMap<>();
			uriVars.put("checkout_id", checkoutId);

			ResponseEntity<String> response = callServerApi(session, "/checkouts/{checkout_id}.json", HttpMethod.GET, uriVars);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			return objMaper.readValue(body, Checkout.class);
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("createCheckout", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Adds a variant to a checkout. The body is a flat map of variant_id and quantity, and the
	 * reply is read as one CheckoutProduct. The overload with custom fields builds the same body
	 * and adds a custom entry.
	 */
	@Override
	public CheckoutProduct addCheckoutProduct(AuthSession session, int checkoutId,
	                                          int variantId, int quantity) throws SeoShopException {
		try {
			Map<String, Object> uriVars = new HashMap<>();
			uriVars.put("checkout_id", checkoutId);

			Map<String, Object> request = new HashMap<>();
			request.put("variant_id", variantId);
			request.put("quantity", quantity);

			ResponseEntity<String> response = postForObject(session, "/checkouts/{checkout_id}/products.json", request, uriVars);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			return objMaper.readValue(body, CheckoutProduct.class);
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("addProduct", ex);
			throw checkException(ex);
		}
	}

        /**
         * Sets special prices on one checkout line with a PUT. Both the tax-inclusive and
         * tax-exclusive values are sent exactly as given, with no relation enforced between them.
         * The product_id placeholder takes the line id passed as quoteProductId.
         */
        @Override
        public CheckoutProduct overwriteCheckoutProductPrice(AuthSession session, final int checkoutId,
                                                  final int quoteProductId, double priceIncl, double priceExcl)
                                                  throws SeoShopException {
                try {
                    Map<String, Object> uriVars = new HashMap<>();
                    uriVars.put("checkout_id", checkoutId);
                    uriVars.put("product_id", quoteProductId);

                    Map<String, Object> request = new HashMap<>();
                    request.put("special_price_incl", priceIncl);
                    request.put("special_price_excl", priceExcl);

                    ResponseEntity<String> response = putForObject(session, "/checkouts/{checkout_id}/products/{product_id}.json", request, uriVars);
                    ObjectMapper objMaper = getObjectMapper();
                    String body = response.getBody();

                    return objMaper.readValue(body, CheckoutProduct.class);
                } catch (SeoShopException ex) {
                        throw ex;
                } catch (Exception ex) {
                        logger.error("addProduct", ex);
                        throw checkException(ex);
                }
        }

	/**
	 * Creates a quote for the two country codes. The customer id is added only when it is
	 * positive, so 0 or a negative id sends a quote without a customer field. LinkedHashMap keeps
	 * the JSON keys in insertion order under the "quote" wrapper. Failures that are not
	 * SeoShopException are wrapped with new SeoShopException(ex) directly rather than through
	 * checkException.
	 */
	@Override
	public Quote createQuote(AuthSession session,
	                         String shipmentCountry, String paymentCountry, int customerId)
                throws SeoShopException {
		try {
			Map<String, Object> uriVars = new HashMap<>();

			Map<String, Object> params = new LinkedHashMap<>();
			params.put("shipment_country", shipmentCountry);
			params.put("payment_country", paymentCountry);
			if (customerId > 0) {
				params.put("customer", customerId);
			}
			Map<String, Object> req = new LinkedHashMap<>();
			req.put("quote", params);

			ResponseEntity<String> response = postForObject(session, "/quotes.json", req, uriVars);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			QuoteResponse quoteResp = objMaper.readValue(body, QuoteResponse.class);
			return quoteResp.getQuote();
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("createQuote", ex);
			throw new SeoShopException(ex);
		}
	}

	/**
	 * Adds a product variant line to a quote. The body is {"quoteProduct": {product, variant,
	 * quantity}}, with the keys in that order.
	 */
	@Override
	public QuoteProduct addQuoteProduct(AuthSession session,
	                                    int quoteId, int productId, int variantId, int quantity)
			throws SeoShopException {
		try {
			Map<String, Object> uriVars = new HashMap<>();
			uriVars.put("quote_id", quoteId);

			Map<String, Object> params = new LinkedHashMap<>();
			params.put("product", productId);
			params.put("variant", variantId);
			params.put("quantity", quantity);

			Map<String, Object> req = new LinkedHashMap<>();
			req.put("quoteProduct", params);

			ResponseEntity<String> response = postForObject(session, "/quotes/{quote_id}/products.json", req, uriVars);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			QuoteProductResponse quoteResp = objMaper.readValue(body, QuoteProductResponse.class);
			return quoteResp.getQuoteProduct();
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("addQuoteProduct", ex);
			throw new SeoShopException(ex);
		}
	}

	/**
	 * Lists the variants of one product, one page at a time. The single catch takes every failure,
	 * a SeoShopException from the transport included, and wraps it in a new SeoShopException, so
	 * callers find the original as the cause.
	 */
	@Override
	public List<Variant> getProductVariants(AuthSession session, int productId, int pageSize, int pageNo)
			throws SeoShopException {
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("product", productId);
			params.put("limit", pageSize);
			params.put("page", pageNo);

			ResponseEntity<String> response = callServerApi(session, "/variants.json", HttpMethod.GET, params);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			GetVariantsResponse variantResponse = objMaper.readValue(body, GetVariantsResponse.class);
			return variantResponse.getVariants();
		} catch (Exception ex) {
			logger.error("getProductVariants", ex);
			throw new SeoShopException(ex);
		}
	}

	/**
	 * The endpoint answers with a bare JSON array, so the body is read through a collection type
	 * of CheckoutProduct instead of a wrapper class. Failures are wrapped in a new
	 * SeoShopException, as in getProductVariants.
	 */
	@Override
	public List<CheckoutProduct> getCheckoutProducts(AuthSession session, int checkoutId)
			throws SeoShopException {
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("checkout_id", checkoutId);

			ResponseEntity<String> response = callServerApi(session, "/checkouts/{checkout_id}/products.json", HttpMethod.GET, params);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			List<CheckoutProduct> prds = objMaper.readValue(body, objMaper.getTypeFactory().constructCollectionType(List.class, CheckoutProduct.class));
			return prds;
		} catch (Exception ex) {
			logger.error("getCheckoutProducts", ex);
			throw new SeoShopException(ex);
		}
	}

	/**
	 * Reads a quote by id through the QuoteResponse wrapper that createQuote also uses.
	 */
	@Override
	public Quote getQuote(AuthSession session,
	                      int quoteId)
			throws SeoShopException {
		try {
			Map<String, Object> uriVars = new HashMap<>();
			uriVars.put("quote_id", quoteId);

			ResponseEntity<String> response = callServerApi(session, "/quotes/{quote_id}.json", HttpMethod.GET, uriVars);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			QuoteResponse quoteResp = objMaper.readValue(body, QuoteResponse.class);
			return quoteResp.getQuote();
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("getQuote", ex);
			throw new SeoShopException(ex);
		}
	}

	/**
	 * Lists the shipping methods the server offers for a quote, taken from the
	 * GetQuoteShippingMethodsResponse wrapper.
	 */
	@Override
	public List<QuoteShippingMethod> getQuoteShippingMethods(AuthSession session, int quoteId)
			throws SeoShopException {
		try {
			Map<String, Object> uriVars = new HashMap<>();
			uriVars.put("quote_id", quoteId);

			ResponseEntity<String> response = callServerApi(session, "/quotes/{quote_id}/shippingmethods.json", HttpMethod.GET, uriVars);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			GetQuoteShippingMethodsResponse quoteResp = objMaper.readValue(body, GetQuoteShippingMethodsResponse.class);
			return quoteResp.getQuoteShippingmethods();
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("getQuoteShippingMethods", ex);
			throw new SeoShopException(ex);
		}
	}

	/**
	 * Lists the product lines of a quote; getQuoteProductCount gives their number without fetching
	 * them.
	 */
	@Override
	public List<QuoteProduct> getQuoteProducts(AuthSession session,
	                                           int quoteId)
			throws SeoShopException {
		try {
			Map<String, Object> uriVars = new HashMap<>();
			uriVars.put("quote_id", quoteId);

			ResponseEntity<String> response = callServerApi(session, "/quotes/{quote_id}/products.json", HttpMethod.GET, uriVars);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			GetQuoteProductsResponse quotePrdsResp = objMaper.readValue(body, GetQuoteProductsResponse.class);
			return quotePrdsResp.getQuoteProducts();
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("getQuoteProducts", ex);
			throw new SeoShopException(ex);
		}
	}

	/**
	 * Reads the shop's company record. The parameter map is empty, so the URL carries no query
	 * string.
	 */
	@Override
	public ShopCompany getShopCompany(AuthSession session)
			throws SeoShopException {
		try {
			Map<String, Object> uriVars = new HashMap<>();

			ResponseEntity<String> response = callServerApi(session, "/shop/company.json", HttpMethod.GET, uriVars);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			GetShopCompanyResponse responseObj = objMaper.readValue(body, GetShopCompanyResponse.class);
			return responseObj.getShopCompany();
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("getShopCompany", ex);
			throw new SeoShopException(ex);
		}
	}

	/**
	 * Reads the shop website settings through the ShopWebsiteResponse wrapper.
	 */
	@Override
	public ShopWebsite getShopWebsite(AuthSession session)
			throws SeoShopException {
		try {
			Map<String, Object> uriVars = new HashMap<>();

			ResponseEntity<String> response = callServerApi(session, "/shop/website.json", HttpMethod.GET, uriVars);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			ShopWebsiteResponse responseObj = objMaper.readValue(body, ShopWebsiteResponse.class);
			return responseObj.getShopWebsite();
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("getShopWebsite", ex);
			throw new SeoShopException(ex);
		}
	}

	/**
	 * Lists the payment methods a checkout can use. The checkout's shipment method is inspected
	 * first: store pickup is assumed when its id or its data method contains "pick_up" or
	 * "pickup". For cash-on-delivery shipments (data method "cash_on_delivery", or an id
	 * containing both markers tested below), the server is not asked and the checkout's current
	 * payment method is returned as the only choice. Otherwise the payment_methods resource is
	 * read, and every method of every payment service is flattened into one list.
	 */
	@Override
	public Collection<AvailablePaymentMethod> getCheckoutPaymentMethods(AuthSession session,
	                                                                    final Checkout checkout, final String currencyCode) throws SeoShopException {
		List<Locale> countries = LocaleUtils.countriesByLanguage(session.getLang());
		Locale locale;
		if (countries != null && !countries.isEmpty()) {
			locale = new Locale(session.getLang(), countries.get(0).getCountry());
		} else {
			locale = new Locale(session.getLang());
		}

		NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(locale);
		currencyFormatter.setCurrency(Currency.getInstance(currencyCode));

		boolean storePickup = false;
		try {
			if (null != checkout.getShipment_method()) {
				String shipmentMethod = checkout.getShipment_method().getId();

				if (shipmentMethod != null) {
					// Matching is by substring, so any id containing either marker counts as a
					// pickup method.
					storePickup = shipmentMethod.contains("pick_up") || shipmentMethod.contains("pickup");
				}
			}

			String shippingMethod = "";
			if (checkout.getShipment_method() != null && checkout.getShipment_method().getData() != null) {
				shippingMethod = checkout.getShipment_method().getData().getMethod();
				// The data method is consulted only when the id has not already marked the
				// shipment as pickup.
				if (!storePickup && !StringUtils.isEmpty(shippingMethod)) {
					storePickup = shippingMethod.contains("pick_up") || shippingMethod.contains("pickup");
				}
			}

			if (shippingMethod.equals("cash_on_delivery") ||
                                (checkout.getShipment_method().getId() != null &&
                                checkout.getShipment_method().getId().contains("paazl") &&
                                checkout.getShipment_method().getId().contains("UPS_STANDARD_COD"))) {
				// The single entry copies title, id and both prices from the checkout's payment
				// method. Its title also serves as the alias, and its id as the service id.
				List<AvailablePaymentMethod> methodList = new ArrayList<>();
				PaymentMethod method = new PaymentMethod();
				method.setTitle(checkout.getPayment_method().getTitle());
				method.setId(checkout.getPayment_method().getId());
				method.setPrice_incl(checkout.getPayment_method().getPrice_incl());
				method.setPrice_excl(checkout.getPayment_method().getPrice_excl());

				AvailablePaymentMethod availMethod = new AvailablePaymentMethod(method);
				availMethod.setTitle(method.getTitle());
				availMethod.setServiceId(method.getId());
				availMethod.setAlias(method.getTitle());
				methodList.add(availMethod);
				return methodList;
			}
		} catch (Exception ignored) {
			// Any exception while reading the shipment or payment method above, for example from a
			// checkout without one, ends here with only a warning, after which the server lookup
			// runs.
			logger.warn(String.format("Shipment method not read before retrieving payment methods. " +
							"checkoutId=%s, currencyCode=%s",
					String.valueOf(checkout.getId()), currencyCode));
		}

		try {
			Map<String, Object> uriVars = new HashMap<>();
			uriVars.put("checkout_id", checkout.getId());

			ResponseEntity<String> response = callServerApi(session, "/checkouts/{checkout_id}/payment_methods.json", HttpMethod.GET, uriVars);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			// The body is read as a collection of PaymentService. A JSON null body gives a null
			// result, which becomes an empty list just below.
			Collection<PaymentService> responseObj = objMaper.readValue(body, objMaper.getTypeFactory().constructCollectionType(Collection.class, PaymentService.class));

			List<AvailablePaymentMethod> methodList = new ArrayList<>();
			if (responseObj == null) {
				return methodList;
			}

			AvailablePaymentMethod availMethod;
			for (PaymentService ps : responseObj) {

				String serviceId = ps.getId();
				// The "pickup" payment service is offered only with a pickup shipment; all other
				// services are kept whatever storePickup says.
				if (!storePickup && "pickup".equals(serviceId)) {
					continue;
				}

				Map<String, PaymentMethod> paymentMethods = ps.getMethods();
				if (paymentMethods == null) {
					continue;
				}

				// Each method in a service's map becomes one AvailablePaymentMethod carrying that
				// service's id and title, so the same method title can appear once per service.
				for (PaymentMethod method : paymentMethods.values()) {
					availMethod = new AvailablePaymentMethod(method);
					availMethod.setServiceId(serviceId);
					availMethod.setServiceTitle(ps.getTitle());
					availMethod.setMethodTitle(method.getTitle());
					methodList.add(availMethod);
				}
			}
			return methodList;
		} catch (Exception ex) {
			logger.error("getCheckoutPaymentMethods", ex);
			// Errors whose message contains "for foreach()" are reported as
			// NoAvailablePaymentMethodsException with the same Error, so callers can tell an empty
			// method set apart from other failures.
			SeoShopException sex = checkException(ex);
			if (sex.getMessage() != null && sex.getMessage().contains("for foreach()")) {
				throw new NoAvailablePaymentMethodsException(sex.getError(), sex.getMessage());
			} else {
				throw sex;
			}
		}
	}

	/**
	 * Lists the shipment methods for a checkout, returning an empty list for a null body. Unlike
	 * getCheckoutPaymentMethods, a SeoShopException thrown directly is rethrown by the first
	 * catch. Only other exceptions reach the "for foreach()" check that turns them into
	 * NoAvailableShippingMethodsException.
	 */
	@Override
	public Collection<AvailableShipmentMethod> getCheckoutShipmentMethods(AuthSession session,
	                                                                      int checkoutId) throws SeoShopException {
		try {
			Map<String, Object> uriVars = new HashMap<>();
			uriVars.put("checkout_id", checkoutId);

			ResponseEntity<String> response = callServerApi(session, "/checkouts/{checkout_id}/shipment_methods.json", HttpMethod.GET, uriVars);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			if (body == null) {
				return new ArrayList<>();
			}

			Collection<AvailableShipmentMethod> responseObj = objMaper.readValue(body,
					objMaper.getTypeFactory().constructCollectionType(Collection.class, AvailableShipmentMethod.class));

			if (!responseObj.isEmpty()) {
				// Try to parse the options info
				for (AvailableShipmentMethod asm : responseObj) {
                                    // An options field is either a Boolean or an object. Boolean
                                    // options carry no details and are left unconverted. An object
                                    // is converted to ShippingMethodOption; if that conversion
                                    // fails, the method keeps only its raw options.
                                    if (!(asm.getOptions() instanceof Boolean)) {
					try {
						ShippingMethodOption option = objMaper.convertValue(
								asm.getOptions(), ShippingMethodOption.class);
						if (option != null) {
							asm.setConvertedOptions(option);
						}
					} catch (Exception ignored) { }
                                    }
				}
			}

			return responseObj;
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("getCheckoutShipmentMethods", ex);
			SeoShopException sex = checkException(ex);
			if (sex.getMessage() != null && sex.getMessage().contains("for foreach()")) {
				throw new NoAvailableShippingMethodsException(sex.getError(), sex.getMessage());
			} else {
				throw sex;
			}
		}
	}

	/**
	 * Lists every shipping method configured in the shop, independent of any checkout; a null body
	 * gives an empty list.
	 */
	public Collection<ShippingMethod> getAllShippingMethods(AuthSession session)
			throws SeoShopException {
		try {
			Map<String, Object> uriVars = new HashMap<>();

			ResponseEntity<String> response = callServerApi(session, "/shippingmethods.json", HttpMethod.GET, uriVars);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			if (body == null) {
				return new ArrayList<>();
			}

			GetAllShippingMethodsResponse responseObj = objMaper.readValue(
					body, GetAllShippingMethodsResponse.class);
			return responseObj.getShippingmethods();
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("getAllShipmentMethods", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Lists every payment method configured in the shop, independent of any checkout; a null body
	 * gives an empty list.
	 */
	public Collection<PaymentMethod> getAllPaymentMethods(AuthSession session)
			throws SeoShopException {
		try {
			Map<String, Object> uriVars = new HashMap<>();

			ResponseEntity<String> response = callServerApi(session, "/paymentmethods.json", HttpMethod.GET, uriVars);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			if (body == null) {
				return new ArrayList<>();
			}

			GetAllPaymentMethodsResponse responseObj = objMaper.readValue(body, GetAllPaymentMethodsResponse.class);
			return responseObj.getPaymentmethods();
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("getAllPaymentMethods", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Normalises any exception to SeoShopException in this order: a SeoShopException held as the
	 * direct cause is returned (one level only), then the exception itself if it is a
	 * SeoShopException, otherwise a new SeoShopException wrapping it. For example, a
	 * RestClientException whose cause is a SeoShopException yields that inner exception, not a new
	 * wrapper.
	 */
	protected SeoShopException checkException(Exception ex) {
		if (ex.getCause() instanceof SeoShopException) {
			return (SeoShopException) ex.getCause();
		}

		return ex instanceof SeoShopException ? (SeoShopException) ex : new SeoShopException(ex);
	}

	/**
	 * PUTs an update body built by SeoShopApiRestHelper.createUpdatedCheckoutRequest from the
	 * given checkout, rather than the checkout itself. It returns the server's version parsed as a
	 * new Checkout.
	 */
	@Override
	public Checkout updateCheckout(AuthSession session, Checkout checkout)
			throws SeoShopException {
		try {

			int checkoutId = checkout.getId();
			Map<String, Object> uriVars = new HashMap<>();
			uriVars.put("checkout_id", checkoutId);

			Checkout updateRequest = SeoShopApiRestHelper
					.createUpdatedCheckoutRequest(checkout);

			ResponseEntity<String> response = putForObject(session, "/checkouts/{checkout_id}.json", updateRequest, uriVars);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			return objMaper.readValue(body, Checkout.class);
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("updateCheckout", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Sets the comment, the newsletter flag and the terms flag in one PUT. The flat map is sent
	 * without a wrapper key, like the other checkout field updates.
	 */
	@Override
	public Checkout updateCheckoutComment(AuthSession session, int checkoutId,
	                                      String comment, boolean newsletter, boolean terms)
			throws SeoShopException {
		try {

			Map<String, Object> uriVars = new HashMap<>();
			uriVars.put("checkout_id", checkoutId);

			Map<String, Object> request = new HashMap<>();
			request.put("comment", comment);
			request.put("newsletter", newsletter);
			request.put("terms", terms);

			ResponseEntity<String> response = putForObject(session, "/checkouts/{checkout_id}.json", request, uriVars);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			return objMaper.readValue(body, Checkout.class);
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("updateCheckoutComment", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Chooses the checkout's shipment method. Without an option, only the id is sent as
	 * shipment_method. With an option, a ShipmentData is filled from its value: as location when
	 * the type equals ShippingMethodOption.LOCATION, and as delivery_date when it equals
	 * DELIVERY_DATE, both ignoring case. Any other or empty type sends the method with an empty
	 * data object.
	 */
	@Override
	public Checkout updateCheckoutShippingMethod(AuthSession session,
	                                             String shippingMethodId, ShipmentMethodOption option, int checkoutId) throws SeoShopException {
		try {
			Map<String, Object> uriVars = new HashMap<>();
			uriVars.put("checkout_id", checkoutId);

			ResponseEntity<String> response;

			if (option == null) {
				Map<String, Object> updateRequest = new HashMap<>();
				updateRequest.put("shipment_method", shippingMethodId);
				response = putForObject(session, "/checkouts/{checkout_id}.json", updateRequest, uriVars);
			} else {
				ShipmentData shipmentData = new ShipmentData();
				if (!GalriRioHelper.IsNullOrEmpty(option.getType()) &&
						option.getType().equalsIgnoreCase(ShippingMethodOption.LOCATION)) {
					shipmentData.setLocation(option.getValue());
				}

				if (!GalriRioHelper.IsNullOrEmpty(option.getType()) &&
						option.getType().equalsIgnoreCase(ShippingMethodOption.DELIVERY_DATE)) {
					shipmentData.setDelivery_date(option.getValue());
				}

				ShipmentMethod shipmentMethod = new ShipmentMethod();
				shipmentMethod.setId(shippingMethodId);
				shipmentMethod.setData(shipmentData);

				ShippingMethod shippingMethod = new ShippingMethod();
				shippingMethod.setShipment_method(shipmentMethod);

				response = putForObject(session, "/checkouts/{checkout_id}.json", shippingMethod, uriVars);
			}

			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			return objMaper.readValue(body, Checkout.class);
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("updateCheckoutShippingMethod", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Sends the checkout's current shipment method id and data back in a new ShippingMethod
	 * wrapper and returns the refreshed checkout. Without a shipment method, it returns the
	 * argument itself and makes no call.
	 */
	@Override
	public Checkout reapplyCheckoutShippingMethod(AuthSession session, Checkout checkout) throws SeoShopException {
		// There is no shipping option, so no need to reapply the shipping method
		if (checkout.getShipment_method() == null) {
			return checkout;
		}

		try {
			Map<String, Object> uriVars = new HashMap<>();
			uriVars.put("checkout_id", checkout.getId());

			ResponseEntity<String> response;

			ShipmentMethod shipmentMethod = new ShipmentMethod();
			shipmentMethod.setId(checkout.getShipment_method().getId());
			shipmentMethod.setData(checkout.getShipment_method().getData());

			ShippingMethod shippingMethod = new ShippingMethod();
			shippingMethod.setShipment_method(shipmentMethod);

			response = putForObject(session, "/checkouts/{checkout_id}.json", shippingMethod, uriVars);

			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			return objMaper.readValue(body, Checkout.class);
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("reapplyCheckoutShippingMethod", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Delegates with a null title, so the UpdatePaymentMethod carries no title value.
	 */
	@Override
	public Checkout updateCheckoutPaymentMethod(AuthSession session, String id, String method,
	                                            Hashtable<String, String> data, int checkoutId) throws SeoShopException {
		return updateCheckoutPaymentMethod(session, id, method, data, checkoutId, null);
	}

	/**
	 * Wraps the id, method, title and data table in an UpdatePaymentMethod under the
	 * payment_method key and PUTs it to the checkout.
	 */
	@Override
	public Checkout updateCheckoutPaymentMethod(AuthSession session, String id, String method,
	                                            Hashtable<String, String> data, int checkoutId, String title) throws SeoShopException {
		try {
			Map<String, Object> uriVars = new HashMap<>();
			uriVars.put("checkout_id", checkoutId);

			Map<String, Object> updateRequest = new HashMap<>();

			UpdatePaymentMethod paymentMethod = new UpdatePaymentMethod();
			paymentMethod.setId(id);
			paymentMethod.setMethod(method);
			paymentMethod.setTitle(title);
			paymentMethod.setData(data);

			updateRequest.put("payment_method", paymentMethod);

			ResponseEntity<String> response = putForObject(session, "/checkouts/{checkout_id}.json", updateRequest, uriVars);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			return objMaper.readValue(body, Checkout.class);
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("updateCheckoutPaymentMethod", ex);
			throw checkException(ex);
		}
	}

        /**
         * Asks the server to validate a checkout and returns its error messages. It never throws:
         * a null response or body, a parse error or a transport failure is logged and returned as
         * a one-element list holding the exception message, which may itself be null. A null
         * result from parseErrors is passed back unchanged.
         */
        @Override
	public List<String> validateCheckout(AuthSession session, int checkoutId) {
		try {
			Map<String, Object> uriVars = new HashMap<>();
			uriVars.put("checkout_id", checkoutId);

			ResponseEntity<String> response = callServerApi(session, "/checkouts/{checkout_id}/validate.json", HttpMethod.GET, uriVars);
			if (response == null) {
				throw new Exception("Unexpected empty response when validating checkout.");
			}

			String body = response.getBody();
			if (body == null) {
				throw new Exception("Unexpected empty response when validating checkout.");
			}

			// Parse and retrieve the returned error messages
			return parseErrors(body);
		}  catch (Exception ex) {
			logger.error("validateCheckout", ex);
			List<String> errors = new ArrayList<>();
			errors.add(ex.getMessage());
			return errors;
		}
	}

	/**
	 * Parses a validation reply whose errors field comes in two shapes. As an array, the whole
	 * body is read as a ValidateCheckoutResponse, and its errors are returned only when validated
	 * is false, with a placeholder message added if that list is empty. As an object, its values
	 * become the list, keys dropped, and the map is logged at error level. It returns null when
	 * validated is true or when errors has neither shape; a body without errors makes
	 * JSONObject.get throw JSONException.
	 */
	protected List<String> parseErrors(String responseBody) throws JSONException, IOException {
		// This is a fresh mapper rather than the shared jsonParser.
		ObjectMapper objectMapper = new ObjectMapper();
		JSONObject json = new JSONObject(responseBody);
		Object errorsObj = json.get("errors");
		List<String> errors = null;
		if (errorsObj instanceof JSONArray) {
			ValidateCheckoutResponse responseObj = objectMapper.readValue(responseBody, ValidateCheckoutResponse.class);
			if (!responseObj.validated) {
				errors = responseObj.getErrors();
				if (errors.isEmpty()) {
					errors.add("Unknown checkout validation error.");
				}
                        }
		} else if (errorsObj instanceof JSONObject) {
			// The object is read as a raw HashMap, so the server's field names are discarded and
			// only the messages are kept.
			HashMap<String, String> errorsMap = objectMapper.readValue(errorsObj.toString(), HashMap.class);
			List<String> errorList = new ArrayList<>();
			errorsMap.forEach((key, value) -> errorList.add(value));
			String errorsStr = objectMapper.writeValueAsString(errorsMap);
			logger.error("Errors: {}", errorsStr);

			errors = errorList;
			if (errors.isEmpty()) {
				errors.add("Unknown checkout validation error.");
			}
		}

		return errors;
	}

	/**
	 * Turns a checkout into an order by POSTing the full checkout to its order resource; the reply
	 * is parsed as an OrderResponse.
	 */
	@Override
	public OrderResponse submitOrder(AuthSession session, Checkout checkout) throws SeoShopException {
		try {
			Map<String, Object> uriVars = new HashMap<>();
			uriVars.put("checkout_id", checkout.getId());

			ResponseEntity<String> response = postForObject(session, "/checkouts/{checkout_id}/order.json", checkout, uriVars);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			return objMaper.readValue(body, OrderResponse.class);
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("submitOrder", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Posts the metafield object as the body; the reply is parsed back as one OrderMetaField.
	 */
	@Override
	public OrderMetaField addOrderMetaFields(AuthSession session, int orderId, OrderMetaField metaFields)
			throws SeoShopException {
		try {
			Map<String, Object> uriVars = new HashMap<>();
			uriVars.put("order_id", orderId);

			ResponseEntity<String> response = postForObject(session, "/orders/{order_id}/metafields.json", metaFields, uriVars);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			return objMaper.readValue(body, OrderMetaField.class);
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("addOrderMetaFields", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Deletes one order metafield. The response body is ignored, so only an exception signals
	 * failure.
	 */
	@Override
	public void deleteOrderMetaFields(AuthSession session, int orderId, int metaFieldId)
			throws SeoShopException {
		try {
			Map<String, Object> uriVars = new HashMap<>();
			uriVars.put("order_id", orderId);
			uriVars.put("orderMetafield_id", metaFieldId);

			callServerApi(session, "/orders/{order_id}/metafields/{orderMetafield_id}.json", HttpMethod.DELETE, uriVars);
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("deleteOrderMetaFields", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Posts the metafield object as the body; the reply is parsed back as one CustomerMetaField.
	 */
	@Override
	public CustomerMetaField addCustomerMetaFields(AuthSession session, int customerId, CustomerMetaField metaFields)
			throws SeoShopException {
		try {
			Map<String, Object> uriVars = new HashMap<>();
			uriVars.put("customer_id", customerId);

			ResponseEntity<String> response = postForObject(session, "/customers/{customer_id}/metafields.json", metaFields, uriVars);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			return objMaper.readValue(body, CustomerMetaField.class);
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("addCustomerMetaFields", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Deletes one customer metafield. The response body is ignored, so only an exception signals
	 * failure.
	 */
	@Override
	public void deleteCustomerMetaFields(AuthSession session, int customerId, int metaFieldId)
	                throws SeoShopException {
		try {
			Map<String, Object> uriVars = new HashMap<>();
			uriVars.put("customer_id", customerId);
			uriVars.put("customerMetafield_id", metaFieldId);

			callServerApi(session, "/customers/{customer_id}/metafields/{customerMetafield_id}.json", HttpMethod.DELETE, uriVars);
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("deleteCustomerMetaFields", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Returns the total number of products from the count endpoint. Every failure, a
	 * SeoShopException included, is logged before checkException normalises it.
	 */
	@Override
	public int getProductCount(AuthSession session) throws SeoShopException {
		try {
			// Request params
			Map<String, Object> params = new HashMap<>();
			// Call to server
			ResponseEntity<String> response = callServerApi(session, "/products/count.json", HttpMethod.GET, params);

			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			GetCountResponse count = objMaper.readValue(body, GetCountResponse.class);
			return count.getCount();
		} catch (Exception ex) {
			logger.error("getProductCount", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Returns the catalogue total from its count endpoint, with the same handling as
	 * getProductCount.
	 */
	@Override
	public int getCatalogCount(AuthSession session) throws SeoShopException {
		try {
			Map<String, Object> params = new HashMap<>();

			//Call to server
			ResponseEntity<String> response = callServerApi(session, "/catalog/count.json", HttpMethod.GET, params);

			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			GetCountResponse count = objMaper.readValue(body, GetCountResponse.class);
			return count.getCount();
		} catch (Exception ex) {
			logger.error("getCatalogCount", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Returns the category count that getAllFlatCategories uses to size its paging loop.
	 */
	private int getCategoryCount(AuthSession session) throws SeoShopException {
		try {
			Map<String, Object> params = new HashMap<>();
			ResponseEntity<String> response = callServerApi(session, "/categories/count.json", HttpMethod.GET, params);

			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			GetCountResponse count = objMaper.readValue(body, GetCountResponse.class);
			return count.getCount();
		} catch (Exception ex) {
			logger.error("getCategoryCount", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Returns the last customer matching the email, or throws CustomerNotFoundException when none
	 * matches.
	 */
	@Override
	public Customer getCustomer(AuthSession session, String email) throws SeoShopException {
		return getCustomerByLoginName(session, email);
	}

	@Override
	public List<Textpage> getTextPages(AuthSession session) throws SeoShopException {
		try {
			Map<String, Object> params = new HashMap<>();
			ResponseEntity<String> response = callServerApi(session, "/textpages.json", HttpMethod.GET, params);

			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			TextPageResponse objResponse = objMaper.readValue(body, TextPageResponse.class);
			List<Textpage> textPages = objResponse.getTextpages();
			if (textPages != null) {
				// Removing through the iterator lets untitled pages be dropped while the list is
				// being walked.
				ListIterator<Textpage> textPageIt = textPages.listIterator();
				while (textPageIt.hasNext()) {
					Textpage page = textPageIt.next();
					if (page.getTitle() == null || page.getTitle().isEmpty()) {
                                                textPageIt.remove();
					} else {
						if (page.getContent() != null) {
                                                        // Replace content image url
							page.setContent(page.getContent().replace("=\"//", "=\"http://"));
						}
					}
				}
			} else {
				// With no pages returned, an empty list is started so the category pages can still
				// be appended.
				textPages = new ArrayList<>();
			}

			// Merge all the categories to the page list
			List<Category> allCategories = getAllFlatCategories(session);
			for (Category cat : allCategories) {
				if (cat.getTitle() == null || cat.getTitle().isEmpty()) {
					continue;
				}
				if ("category".equals(cat.getType())) {
					continue;
				}

				// Only url, sort order, title, visibility, content and the two timestamps are
				// copied; other Textpage fields stay unset.
				Textpage catPage = new Textpage();
				catPage.setUrl(cat.getUrl());
				catPage.setSortOrder(cat.getSortOrder());
				catPage.setTitle(cat.getTitle());
				catPage.setIsVisible(cat.isIsVisible());
                                // Replace content image url
				if (cat.getContent() != null) {
                                        catPage.setContent(cat.getContent().replace("=\"//", "=\"http://"));
				}
				catPage.setCreatedAt(cat.getCreatedAt());
				catPage.setUpdatedAt(cat.getUpdatedAt());
				textPages.add(catPage);
			}

			return textPages;
		} catch (Exception ex) {
			logger.error("getTextPages", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Re-subscribes product change notifications for one language and callback. Existing products
	 * and variants webhooks with the same language and address are deleted first. Then one
	 * CreateWebhook object is used to create a variants webhook and a products webhook, with its
	 * item group switched between the two calls. Only the products webhook is returned. If
	 * creating the variants webhook fails, the products webhook is never created.
	 */
	@Override
	public Webhook activateProductsWebhook(AuthSession session, String language, String callbackUrl) throws SeoShopException {
		CreateWebhook webhook = new CreateWebhook();
		webhook.setIsActive(true);
		webhook.setFormat("json");
		webhook.setItemAction("*");						// Any action (types of event occurs/delete/update)
		webhook.setItemGroup(PRODUCT_GROUP);			// Webshop group
		webhook.setLanguage(language);                  // Language which we will hook the webhook to
		webhook.setAddress(callbackUrl);                // Callback URL

		// Deactivate the webhook if we have it
		deactivateProductsWebhook(session, language, callbackUrl);

		// Now create new webhook for both variants and products
		webhook.setItemGroup(VARIANT_GROUP);
		createWebhook(session, webhook);

		webhook.setItemGroup(PRODUCT_GROUP);
		return createWebhook(session, webhook);
	}

	/**
	 * Deletes the matching products webhooks first, then the matching variants webhooks.
	 */
	@Override
	public void deactivateProductsWebhook(AuthSession session, String language, String callbackUrl)
                throws SeoShopException {
		deactivateWebhook(session, language, callbackUrl, PRODUCT_GROUP);
		deactivateWebhook(session, language, callbackUrl, VARIANT_GROUP);
	}

	/**
	 * Deletes a webhook by id and logs the reply body. Any failure, whatever its type, becomes a
	 * SeoShopException with code 500 carrying the original message, and is logged at warn rather
	 * than error level.
	 */
	@Override
	public void deleteWebhook(AuthSession session, int webhookId) throws SeoShopException {
		try {
			Map<String, Object> uriVars = new HashMap<>();
			uriVars.put("webhook_id", webhookId);
			ResponseEntity<String> response = callServerApi(session, "/webhooks/{webhook_id}.json", HttpMethod.DELETE, uriVars);
			logger.info("Webhook deleted " + webhookId + ": " + response.getBody());
		} catch (Exception ex) {
			logger.warn("deleteWebhook", ex);
			Error error = new Error();
			error.setCode(500);
			error.setMessage(ex.getMessage());
			throw new SeoShopException(error, ex.getMessage());
		}
	}

	/**
	 * Wraps the CreateWebhook in a CreateWebhookRequest for the POST and reads the created Webhook
	 * back.
	 */
	@Override
	public Webhook createWebhook(AuthSession session, CreateWebhook webhook) throws SeoShopException {
		try {
			Map<String, Object> uriVars = new HashMap<>();
			CreateWebhookRequest request = new CreateWebhookRequest();
			request.setWebhook(webhook);
			ResponseEntity<String> response = postForObject(session, "/webhooks.json", request, uriVars);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			CreateWebhookResponse responseObj = objMaper.readValue(body, CreateWebhookResponse.class);
			return responseObj.getWebhook();
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("createWebhook", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Passes null parameters, which callServerApi treats as none. The countries array is taken
	 * from the tree and converted to a List of Country, so a body without a countries field yields
	 * null.
	 */
	@Override
	public List<Country> getCountries(AuthSession session) throws SeoShopException {
		try {
			ResponseEntity<String> response = callServerApi(session, "/countries.json", HttpMethod.GET, null);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			return objMaper.convertValue(objMaper.readTree(body).get("countries"),
					objMaper.getTypeFactory().constructCollectionType(List.class, Country.class));
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("getCountries", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Applies a discount code. A SeoShopException is rethrown as it is. Any other failure is
	 * normalised, then its Error is replaced by a new one with only code 6016 set, so whatever
	 * error it carried before is discarded.
	 */
	@Override
	public Checkout updateCheckoutDiscountCode(AuthSession session, String discountCode, int checkoutId) throws SeoShopException {
		try {
			Map<String, Object> uriVars = new HashMap<>();
			uriVars.put("checkout_id", checkoutId);

			Map<String, Object> updateRequest = new HashMap<>();
			updateRequest.put("discount_code", discountCode);

			ResponseEntity<String> response = putForObject(session, "/checkouts/{checkout_id}.json", updateRequest, uriVars);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			return objMaper.readValue(body, Checkout.class);
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("updateCheckoutDiscountCode", ex);
			SeoShopException seoShopException = checkException(ex);
			Error error = new Error();
			error.setCode(6016);
			seoShopException.setError(error);
			throw seoShopException;
		}
	}

	/**
	 * Reads the shop record through the GetShopResponse wrapper.
	 */
	@Override
	public Shop getShop(AuthSession session) throws SeoShopException {
		try {
			Map<String, Object> uriVars = new HashMap<>();

			ResponseEntity<String> response = callServerApi(session, "/shop.json", HttpMethod.GET, uriVars);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			GetShopResponse responseObj = objMaper.readValue(body, GetShopResponse.class);
			return responseObj.getShop();
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("getShop", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Lists the orders of one customer with the server's default page size; the overload taking a
	 * SeoOrderDetailsReq also sends limit and page.
	 */
	@Override
	public List<Order> getOrders(AuthSession session, int customerId) throws SeoShopException {
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("customer", customerId);

			ResponseEntity<String> response = callServerApi(session, "/orders.json", HttpMethod.GET, params);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			GetOrdersResponse responseObj = objMaper.readValue(body, GetOrdersResponse.class);
			return responseObj.getOrders();
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("getOrders", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Uses the same customer filter with paging; customer, limit and page all come from the
	 * request object.
	 */
	@Override
	public List<Order> getOrders(AuthSession session, SeoOrderDetailsReq request) throws SeoShopException {
		try {
			int customerId = request.getCustomerId();
			int pageSize = request.getPageSize();
			int pageNum = request.getPageNum();

			Map<String, Object> params = new HashMap<>();
			params.put("customer", customerId);
			params.put("limit", pageSize);
			params.put("page", pageNum);

			ResponseEntity<String> response = callServerApi(session, "/orders.json", HttpMethod.GET, params);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			GetOrdersResponse responseObj = objMaper.readValue(body, GetOrdersResponse.class);
			return responseObj.getOrders();
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("getOrders", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Finds orders by order number. The result is a list because the list endpoint always answers
	 * with one.
	 */
	@Override
	public List<Order> getOrders(AuthSession session, String orderNumber) throws SeoShopException {
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("number", orderNumber);

			ResponseEntity<String> response = callServerApi(session, "/orders.json", HttpMethod.GET, params);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			GetOrdersResponse responseObj = objMaper.readValue(body, GetOrdersResponse.class);
			return responseObj.getOrders();
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("getOrders", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Reads one order in full through the GetOrderDetailsResponse wrapper.
	 */
	@Override
	public OrderDetails getOrderDetails(AuthSession session, int orderId) throws SeoShopException {
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("order_id", orderId);

			ResponseEntity<String> response = callServerApi(session, "/orders/{order_id}.json", HttpMethod.GET, params);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			GetOrderDetailsResponse responseObj = objMaper.readValue(body, GetOrderDetailsResponse.class);
			return responseObj.getOrder();
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("getOrderDetails", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Reads an order's metafields, parsing the reply directly as one OrderMetaField.
	 */
	@Override
	public OrderMetaField getOrderMetaFields(AuthSession session, int orderId) throws SeoShopException {
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("order_id", orderId);

			ResponseEntity<String> response = callServerApi(session, "/orders/{order_id}/metafields.json", HttpMethod.GET, params);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			return objMaper.readValue(body, OrderMetaField.class);
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("getOrderMetaFields", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Reads a customer's metafields, parsing the reply directly as one CustomerMetaField.
	 */
	@Override
	public CustomerMetaField getCustomerMetaFields(AuthSession session, int customerId) throws SeoShopException {
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("customer_id", customerId);

			ResponseEntity<String> response = callServerApi(session, "/customers/{customer_id}/metafields.json", HttpMethod.GET, params);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			return objMaper.readValue(body, CustomerMetaField.class);
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("getCustomerMetaFields", ex);
			throw checkException(ex);
		}
	}

	/**
	 * PUTs the whole customer, wrapped in a CustomerRequest, to the resource for its id. The reply
	 * is read through GetCustomerInfoResponse, unlike customerUpdate.
	 */
	@Override
	public Customer updateCustomer(AuthSession session, Customer customer) throws SeoShopException {
		try {
			int id = customer.getId();
			Map<String, Object> params = new HashMap<>();
			params.put("customer_id", id);

			CustomerRequest request = new CustomerRequest();
			request.setCustomer(customer);

			ResponseEntity<String> response = putForObject(session, "/customers/{customer_id}.json", request, params);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			// Extract the customer and return
			GetCustomerInfoResponse customerResponse = objMaper.readValue(body, GetCustomerInfoResponse.class);
			return customerResponse.getCustomer();
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("updateCustomer", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Triggers a password reset for the customer found by email (the last match). The PUT body
	 * holds only doNotifyPassword=true and the customer's current phone, sent back unchanged. The
	 * lookup runs outside the try, so CustomerNotFoundException propagates as thrown.
	 */
	@Override
	public Customer resetCustomerPassword(AuthSession session, String email) throws SeoShopException {
		Customer customer = getCustomerByLoginName(session, email);
		try {
			int id = customer.getId();
			Map<String, Object> params = new HashMap<>();
			params.put("customer_id", id);

			Map<String, Map<String, Object>> request = new HashMap<>();
			Map<String, Object> resetPasswordReq = new HashMap<>();
			resetPasswordReq.put("doNotifyPassword", Boolean.TRUE);
			resetPasswordReq.put("phone", customer.getPhone());
			request.put("customer", resetPasswordReq);

			ResponseEntity<String> response = putForObject(session, "/customers/{customer_id}.json", request, params);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			// Extract the customer and return
			GetCustomerInfoResponse customerResponse = objMaper.readValue(body, GetCustomerInfoResponse.class);
			return customerResponse.getCustomer();
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("updateCustomer", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Empties a checkout: reads its product lines, DELETEs each line, then clears the discount
	 * code with setDiscountCode and an empty string. An absent or empty product list returns early
	 * and leaves the discount code untouched. A failure part-way through leaves the lines deleted
	 * so far removed, and the discount is then not reset.
	 */
	@Override
	public void clearCheckout(AuthSession session, int checkoutId) throws SeoShopException {
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("checkout_id", checkoutId);

			// Load all checkout products
			ResponseEntity<String> response = callServerApi(session, "/checkouts/{checkout_id}/products.json", HttpMethod.GET, params);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			List<CheckoutProduct> checkoutProducts = objMaper.readValue(body, objMaper.getTypeFactory().constructCollectionType(List.class, CheckoutProduct.class));
			if (checkoutProducts == null || checkoutProducts.isEmpty()) {
				return;
			}

			// Delete each of the checkout products
			for (CheckoutProduct product : checkoutProducts) {
				int prdId = product.getId();
				// The params map is reused, so product_id is overwritten on every pass. Through
				// the query template it is also sent as a query parameter on each DELETE.
				params.put("product_id", prdId);

				callServerApi(session, "/checkouts/{checkout_id}/products/{product_id}.json", HttpMethod.DELETE, params);
			}

			// Reset discount coupon
			setDiscountCode(session, checkoutId, "");
		} catch (Exception ex) {
			logger.error("clearCheckoutProducts", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Sets or clears the discount code by PUTting an UpdateDiscountCodeRequest; clearCheckout
	 * passes an empty string.
	 */
	@Override
	public Checkout setDiscountCode(AuthSession session, int checkoutId, String code) throws SeoShopException {
		try {
			Map<String, Object> uriVars = new HashMap<>();
			uriVars.put("checkout_id", checkoutId);

			UpdateDiscountCodeRequest updateRequest = new UpdateDiscountCodeRequest();
			updateRequest.setDiscount(code);

			ResponseEntity<String> response = putForObject(session, "/checkouts/{checkout_id}.json", updateRequest, uriVars);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			return objMaper.readValue(body, Checkout.class);
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("setDiscountCode", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Reads webhooks with limit 200 and no page, so only that first page is returned;
	 * deactivateWebhook never sees more than these.
	 */
	@Override
	public List<Webhook> getWebhooks(AuthSession session) throws SeoShopException {
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("limit", 200);

			ResponseEntity<String> response = callServerApi(session, "/webhooks.json", HttpMethod.GET, params);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			GetWebhookResponse responseObj = objMaper.readValue(body, GetWebhookResponse.class);
			return responseObj.getWebhooks();
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("getWebhooks", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Loads every filter, then makes one more request per active filter to load its values.
	 * Inactive filters stay in the returned list with their values as parsed. An absent or empty
	 * filter list returns the initial empty list.
	 */
	@Override
	public List<Filter> getAllFilters(AuthSession session) throws SeoShopException {
		List<Filter> filters = new ArrayList<>();
		try {
			Map<String, Object> params = new HashMap<>();

			ResponseEntity<String> response = callServerApi(session, "/filters.json", HttpMethod.GET, params);
			ObjectMapper objMaper = getObjectMapper();
			GetFiltersResponse responseObj = objMaper.readValue(response.getBody(), GetFiltersResponse.class);
			if (responseObj.getFilters() == null || responseObj.getFilters().isEmpty()) {
				return filters;
			}

			filters = responseObj.getFilters();
			for (Filter filter : filters) {
				// Only import active filter and its value
				if (!filter.getIsActive()) {
					continue;
				}

				// Get the filter values
				params.put("filter_id", filter.getId());
				// The params map is reused, so filter_id is replaced on each request and also
				// appears as a query parameter.
				response = callServerApi(session, "/filters/{filter_id}/values.json", HttpMethod.GET, params);
				GetFilterValuesResponse filterValuesObj = objMaper.readValue(response.getBody(), GetFilterValuesResponse.class);

				List<FilterValue> values = filterValuesObj.getFilterValues();
				filter.setValues(values);
			}

			return filters;
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("getAllFilters", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Returns the variant total from its count endpoint.
	 */
	@Override
	public int getVariantCount(AuthSession session) throws SeoShopException {
		try {
			Map<String, Object> params = new HashMap<>();

			//Call to server
			ResponseEntity<String> response = callServerApi(session, "/variants/count.json", HttpMethod.GET, params);

			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			GetCountResponse count = objMaper.readValue(body, GetCountResponse.class);
			return count.getCount();
		} catch (Exception ex) {
			logger.error("getVariantCount", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Reads one page of all variants, with pageSize and pageNo sent as limit and page.
	 */
	@Override
	public List<Variant> getVariants(AuthSession session, int pageSize, int pageNo) throws SeoShopException {
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("limit", pageSize);
			params.put("page", pageNo);

			ResponseEntity<String> response = callServerApi(session, "/variants.json", HttpMethod.GET, params);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			GetVariantsResponse variantsResponse = objMaper.readValue(body, GetVariantsResponse.class);
			return variantsResponse.getVariants();
		} catch (Exception ex) {
			logger.error("getVariants", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Reads one variant by id through the GetSingleVariantResponse wrapper.
	 */
	@Override
	public Variant getSingleVariant(AuthSession session, int variantId) throws SeoShopException {
		try {
			Map<String, Object> uriVars = new HashMap<>();
			uriVars.put("variant_id", variantId);

			ResponseEntity<String> response = callServerApi(session, "/variants/{variant_id}.json", HttpMethod.GET, uriVars);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			GetSingleVariantResponse variantResponse = objMaper.readValue(body, GetSingleVariantResponse.class);
			return variantResponse.getVariant();
		} catch (Exception ex) {
			logger.error("getSingleVariant", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Fetches all discounts in pages of 200, sized by getAllDiscountsCount (called outside the
	 * try), then removes the inactive ones. For example, a count of 201 gives ceil(1.005) = 2 page
	 * requests. The count includes inactive discounts, so the returned list can be shorter than
	 * it.
	 */
	@Override
	public List<ShopDiscount> getShopDiscounts(AuthSession session)
			throws SeoShopException {
		int count = getAllDiscountsCount(session);

		int pageCount = (int) Math.ceil(count / 200.0);
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("limit", 200);

			// A LinkedList lets the iterator below remove inactive entries without shifting the
			// remaining elements.
			List<ShopDiscount> allItems = new LinkedList<>();
			for (int pageNo = 1; pageNo <= pageCount; pageNo++) {
				params.put("page", pageNo);

				ResponseEntity<String> response = callServerApi(session, "/discounts.json", HttpMethod.GET, params);
				ObjectMapper objMaper = getObjectMapper();
				String body = response.getBody();

				GetDiscountsResponse pageResponse = objMaper.readValue(body, GetDiscountsResponse.class);
				allItems.addAll(pageResponse.getDiscounts());
			}

			// Remove inactive item
			ListIterator<ShopDiscount> listIt = allItems.listIterator();
			while (listIt.hasNext()) {
				ShopDiscount item = listIt.next();
				// Inactive discounts are dropped only after all pages are read, so the paging
				// still covers every discount the count included.
				if (!item.getIsActive()) {
					listIt.remove();
				}
			}
			return allItems;
		} catch (Exception ex) {
			logger.error("getAllShopDiscounts", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Wraps the discount in a CreateDiscountRequest, POSTs it with no placeholders, and returns
	 * the created discount from the reply.
	 */
	@Override
	public ShopDiscount createShopDiscount(AuthSession session, ShopDiscount discount)
			throws SeoShopException {
		try {
			CreateDiscountRequest request = new CreateDiscountRequest();
			request.setDiscount(discount);

			ResponseEntity<String> response = postForObject(session, "/discounts.json", request, new HashMap<>());
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			CreateDiscountResponse responseObj = objMaper.readValue(body, CreateDiscountResponse.class);
			return responseObj.getDiscount();
		} catch (Exception ex) {
			logger.error("getAllShopDiscounts", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Deletes a discount by its string id; failures are normalised by checkException without being
	 * logged here.
	 */
	@Override
	public void deleteShopDiscount(AuthSession session, String discountId) throws SeoShopException {
		try {
			Map<String, Object> uriVars = new HashMap<>();
			uriVars.put("discount_id", discountId);

			callServerApi(session, "/discounts/{discount_id}.json", HttpMethod.DELETE, uriVars);
		} catch (Exception ex) {
			throw checkException(ex);
		}
	}

	/**
	 * Returns the discount total that getShopDiscounts uses to size its paging loop.
	 */
	private int getAllDiscountsCount(AuthSession session) throws SeoShopException {
		try {
			Map<String, Object> params = new HashMap<>();

			ResponseEntity<String> response = callServerApi(session, "/discounts/count.json", HttpMethod.GET, params);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			GetCountResponse count = objMaper.readValue(body, GetCountResponse.class);
			return count.getCount();
		} catch (Exception ex) {
			logger.error("getAllDiscountsCount", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Lists custom order statuses with no error handling of its own. Any exception, parse errors
	 * included, reaches the caller unwrapped, and the shared jsonParser field is read directly.
	 */
	public List<CustomOrderStatus> getCustomOrderStatuses(AuthSession session) throws Exception {
		ResponseEntity<String> res = callServerApi(session, "/orders/customstatuses.json", HttpMethod.GET, new HashMap<>());
		CustomOrderStatusList list = jsonParser.readValue(res.getBody(), CustomOrderStatusList.class);
		return list.getCustomStatuses();
	}

	/**
	 * Reads the requested page of brands into a new LinkedList; only that one page is fetched.
	 */
	@Override
	public List<Brand> getAllBrands(AuthSession session, int pageSize, int pageNo)
			throws SeoShopException {
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("limit", pageSize);
			params.put("page", pageNo);

			List<Brand> allItems = new LinkedList<>();

			ResponseEntity<String> response = callServerApi(session, "/brands.json", HttpMethod.GET, params);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			GetBrandsResponse pageResponse = objMaper.readValue(body, GetBrandsResponse.class);
			allItems.addAll(pageResponse.getBrands());

			return allItems;
		} catch (Exception ex) {
			logger.error("getAllBrands", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Returns the brand total from its count endpoint.
	 */
	@Override
	public int getBrandsCount(AuthSession session) throws SeoShopException {
		try {
			Map<String, Object> params = new HashMap<>();

			//Call to server
			ResponseEntity<String> response = callServerApi(session, "/brands/count.json", HttpMethod.GET, params);

			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			GetCountResponse count = objMaper.readValue(body, GetCountResponse.class);
			return count.getCount();
		} catch (Exception ex) {
			logger.error("getVariantCount", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Lists the shop languages (at most 200) and never throws. On any failure it returns a single
	 * Language built from the session language, which serves as code, locale and title and is
	 * marked active and default. Callers therefore always get at least one entry.
	 */
	@Override
	public List<Language> getAllLanguages(AuthSession session) {
		List<Language> allItems = new LinkedList<>();
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("limit", 200);

			ResponseEntity<String> response = callServerApi(session, "/languages.json", HttpMethod.GET, params);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			GetLanguagesResponse pageResponse = objMaper.readValue(body, GetLanguagesResponse.class);
			allItems.addAll(pageResponse.getLanguages());

			return allItems;
		} catch (Exception ex) {
			logger.error("getAllLanguages failed", ex);
			String lang = session.getLang();
			Language currentLang = new Language();
			currentLang.setCode(lang);
			currentLang.setIsActive(true);
			currentLang.setIsDefault(true);
			currentLang.setLocale(lang);
			currentLang.setTitle(lang);
			allItems.add(currentLang);
			return allItems;
		}
	}

	/**
	 * Re-subscribes order notifications: deletes existing orders webhooks for this language and
	 * callback, then creates one orders webhook and returns it.
	 */
	@Override
	public Webhook activateOrdersWebhook(AuthSession session, String language, String callbackUrl) throws SeoShopException {
		CreateWebhook webhook = new CreateWebhook();
		webhook.setIsActive(true);
		webhook.setFormat("json");
		webhook.setItemAction("*");						// Any action (types of event occurs/delete/update)
		webhook.setItemGroup(ORDER_GROUP);			// Webshop group
		webhook.setLanguage(language);                  // Language which we will hook the webhook to
		webhook.setAddress(callbackUrl);                // Callback URL

		// Deactivate the webhook if we have it
		deactivateOrdersWebhook(session, language, callbackUrl);

		// Now create new webhook for orders
		webhook.setItemGroup(ORDER_GROUP);
                logger.debug("Create webhook for " + ORDER_GROUP);
		return createWebhook(session, webhook);
	}

	@Override
	public void deactivateOrdersWebhook(AuthSession session, String language, String callbackUrl) throws SeoShopException {
		deactivateWebhook(session, language, callbackUrl, ORDER_GROUP);
	}
        
       /**
        * Deletes every webhook whose language code equals language ignoring case, whose address
        * equals callbackUrl exactly, and whose item group equals group. Only the webhooks returned
        * by getWebhooks (its first 200) are examined. A failing delete throws out of the loop and
        * leaves later matches in place.
        */
       private void deactivateWebhook(AuthSession session, String language, String callbackUrl,
                                    String group) throws SeoShopException {
		// Check for previous connections and delete them first
		List<Webhook> webhooks = getWebhooks(session);
		if (webhooks == null || webhooks.isEmpty()) {
			return;
		}

		for (Webhook currenthook : webhooks) {
			if (!currenthook.getLanguage().getCode().equalsIgnoreCase(language)) {
				continue;
			}

			String address = currenthook.getAddress();
			if (address != null
					&& address.equals(callbackUrl)
					&& group.equals(currenthook.getItemGroup())) {
                                        logger.debug("Found and deleting groups: " + group);
					deleteWebhook(session, currenthook.getId());
			}
		}
	}

	/**
	 * Reads up to 200 discount rules and drops inactive ones through the iterator, as
	 * getShopDiscounts does.
	 */
	@Override
	public List<DiscountRule> getDiscountRules(AuthSession session) throws SeoShopException {
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("limit", 200);

			List<DiscountRule> allItems = new LinkedList<>();

			ResponseEntity<String> response = callServerApi(session, "/discount_rules.json", HttpMethod.GET, params);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			GetDiscountRulesResponse pageResponse = objMaper.readValue(body, GetDiscountRulesResponse.class);
			allItems.addAll(pageResponse.getDiscountRules());

			// Remove inactive item
			ListIterator<DiscountRule> listIt = allItems.listIterator();
			while (listIt.hasNext()) {
				DiscountRule item = listIt.next();
				if (!item.getIsActive()) {
					listIt.remove();
				}
			}
			return allItems;
		} catch (Exception ex) {
			logger.error("getDiscountRules", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Sends the same request as getDiscountRules but returns the body unparsed and unfiltered,
	 * inactive rules included.
	 */
	@Override
	public String getDiscountRulesRawData(AuthSession session) throws SeoShopException {
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("limit", 200);

			ResponseEntity<String> response = callServerApi(session, "/discount_rules.json", HttpMethod.GET, params);
			return response.getBody();
		} catch (Exception ex) {
			logger.error("getDiscountRules", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Creates a login token for a customer with the given lifetime and return URL. The
	 * CustomerToken is wrapped in a CustomerTokenRequest, and the created token is read back from
	 * the same wrapper shape.
	 */
	@Override
	public CustomerToken createCustomerToken(AuthSession session, int customerId, int expiresIn, String url)
			throws SeoShopException {
		try {
			Map<String, Object> uriVars = new HashMap<>();
			uriVars.put("customer_id", customerId);

			CustomerTokenRequest request = new CustomerTokenRequest();
			CustomerToken tokenReq = new CustomerToken();
			tokenReq.setExpiresIn(expiresIn);
			tokenReq.setReturnUrl(url);
			request.setCustomerToken(tokenReq);

			ResponseEntity<String> response = postForObject(session, "/customers/{customer_id}/tokens.json", request, uriVars);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			CustomerTokenRequest responseObj = objMaper.readValue(body, CustomerTokenRequest.class);
			return responseObj.getCustomerToken();
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("createCustomerToken", ex);
			throw checkException(ex);
		}
	}

        /**
         * Does what the three-argument overload does and also sends optional custom field values,
         * which prepareRequestToAddProductToCart places under custom.
         */
        @Override
	public CheckoutProduct addCheckoutProduct(AuthSession session, int checkoutId,
	                                          int variantId, int quantity,
	                                          Map<Integer, Object> customFields) throws SeoShopException {
		try {
			Map<String, Object> uriVars = new HashMap<>();
                    	uriVars.put("checkout_id", checkoutId);

                    	Map<String, Object> request = new HashMap<>();
                        request.put("variant_id", variantId);
                        request.put("quantity", quantity);
                        prepareRequestToAddProductToCart(customFields, request);

			ResponseEntity<String> response = postForObject(session, "/checkouts/{checkout_id}/products.json", request, uriVars);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			return objMaper.readValue(body, CheckoutProduct.class);
		} catch (SeoShopException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("addProduct", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Adds a custom entry to the add-to-cart body when customFields has entries, keyed by the
	 * field id as a string. String and Integer values are copied as they are. A List becomes a
	 * table indexed "0", "1", ... over its String and Integer items only, so {7: ["a", 2.5, "b"]}
	 * becomes {"7": {"0": "a", "1": "b"}}. A Date becomes a table with "date" in yyyy-MM-dd and
	 * "time" in HH:mm. Values of any other type, null included, are left out.
	 */
	protected void prepareRequestToAddProductToCart(Map<Integer, Object> customFields, Map<String, Object> request) {
		if (customFields != null && !customFields.isEmpty()) {
			Hashtable<String, Object> customValues = new Hashtable<>();
			for (Map.Entry<Integer, Object> customField : customFields.entrySet()) {
				Integer key = customField.getKey();
				Object value = customField.getValue();
				if (value instanceof String || value instanceof Integer) {
					customValues.put(key.toString(), value);
				} else if (value instanceof List) {
					List valueItems = (List) value;
					Hashtable<String, Object> valueTable = new Hashtable<>();
					int index = 0;
					for (Object valueItem : valueItems) {
						if (valueItem instanceof String
										|| valueItem instanceof Integer) {
							// index advances only for kept items, so the keys stay consecutive
							// after skipped ones. A list with no usable items still yields an
							// empty table.
							valueTable.put(Integer.toString(index), valueItem);
							index += 1;
						}
					}
					customValues.put(key.toString(), valueTable);
				} else if (value instanceof Date) {
					Hashtable<String, String> valueTable = new Hashtable<>();
					// Formatting through clones leaves the shared static formatters unchanged.
					// Both parts use the JVM's default time zone.
					valueTable.put("date", ((SimpleDateFormat) DATE_FORMAT.clone()).format((Date) value));
					valueTable.put("time", ((SimpleDateFormat) TIME_FORMAT.clone()).format((Date) value));
					customValues.put(key.toString(), valueTable);

				}
			}
			request.put("custom", customValues);
		}
	}
        
        /**
         * Returns the ids of the products related to productId as decimal strings, read from each
         * relation's related product resource. With no relations it returns an empty list.
         */
        @Override
	public List<String> getProductRelated(AuthSession session, Integer productId) throws Exception {
            List<String> listRelated = new ArrayList<>();
            try {
                    Map<String, Object> params = new HashMap<>();
                    params.put("product_id", productId);
                    ResponseEntity<String> response = callServerApi(session, "/products/{product_id}/relations.json", HttpMethod.GET, params);
                    ObjectMapper objMaper = getObjectMapper();
                    String body = response.getBody();

                    GetProductRelatedResponse relatedResponse =
                                    objMaper.readValue(body, GetProductRelatedResponse.class);
                    List<ProductRelations> listRelation = relatedResponse.getProductRelations();
                    if (listRelation != null && !listRelation.isEmpty()) {
                            for (ProductRelations p : listRelation) {
                                    listRelated.add(String.valueOf(p.getRelatedProduct().getResource().getId().intValue()));
                            }
                    }

                    return listRelated;
            } catch (Exception ex) {
                    logger.error("getProductRelated", ex);
                    throw checkException(ex);
            }
        }
        
        /**
         * Loads the customer-group memberships of one customer from the server's default first
         * page; customerLogin attaches them to the customer before checking the password.
         */
        private List<GroupsCustomer> getCustomerGroupsByCustomerId(AuthSession session, int customerId)
                        throws SeoShopException {
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("customer", customerId);

			List<GroupsCustomer> allItems = new LinkedList<>();

			ResponseEntity<String> response = callServerApi(session, "/groups/customers.json", HttpMethod.GET, params);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			GetGroupsCustomerResponse pageResponse = objMaper.readValue(body, GetGroupsCustomerResponse.class);
			allItems.addAll(pageResponse.getGroupsCustomers());

			return allItems;
		} catch (Exception ex) {
			logger.error("getCustomerGroupsByCustomerId", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Reads one page of customer-group memberships across all customers.
	 */
	@Override
	public List<GroupsCustomer> getGroupsCustomer(AuthSession session, int pageSize, int pageNo)
                        throws SeoShopException {
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("limit", pageSize);
			params.put("page", pageNo);

			List<GroupsCustomer> allItems = new LinkedList<>();

			ResponseEntity<String> response = callServerApi(session, "/groups/customers.json", HttpMethod.GET, params);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			GetGroupsCustomerResponse pageResponse = objMaper.readValue(body, GetGroupsCustomerResponse.class);
			allItems.addAll(pageResponse.getGroupsCustomers());

			return allItems;
		} catch (Exception ex) {
			logger.error("getGroupsCustomer", ex);
			throw checkException(ex);
		}
	}

	/**
	 * Returns the total number of customer-group memberships.
	 */
	@Override
	public int getGroupsCustomerCount(AuthSession session) throws SeoShopException {
		try {
			Map<String, Object> params = new HashMap<>();

			//Call to server
			ResponseEntity<String> response = callServerApi(session, "/groups/customers/count.json", HttpMethod.GET, params);

			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			GetCountResponse count = objMaper.readValue(body, GetCountResponse.class);
			return count.getCount();
		} catch (Exception ex) {
			logger.error("getVariantCount", ex);
			throw checkException(ex);
		}
	}
        
        /**
         * Creates a shop script at the given location and returns the id the server assigned.
         * There is no try block, so transport and parse exceptions reach the caller as thrown; the
         * other script methods below behave the same way.
         */
        @Override
	public Integer createShopScript(AuthSession session, String scriptContent, String scripLocation) throws Exception {
            ShopScriptRequestWrapper wrapper = new ShopScriptRequestWrapper();
            ShopScripRequest request = new ShopScripRequest();
            request.setLocation(scripLocation);
            request.setBody(scriptContent);
            wrapper.setShopScript(request);
            ResponseEntity<String> response = postForObject(session, "/shop/scripts.json", wrapper, new HashMap<>());
            ObjectMapper objMaper = getObjectMapper();
            String body = response.getBody();
            ShopScriptResponseWrapper responseWrapper = objMaper.readValue(body, ShopScriptResponseWrapper.class);
            return responseWrapper.getShopScript().getId();
        }
        
        /**
         * Replaces the body and location of an existing script by id and returns the server's
         * version.
         */
        @Override
	public ShopScripResponse updateShopScript(AuthSession session, Integer scriptId, String scriptContent, String scripLocation) throws Exception {
            ShopScriptRequestWrapper wrapper = new ShopScriptRequestWrapper();
            ShopScripRequest request = new ShopScripRequest();
            request.setLocation(scripLocation);
            request.setBody(scriptContent);
            wrapper.setShopScript(request);
            Map<String, Object> uriVars = new HashMap<>();
            uriVars.put("script_id", scriptId);
            ResponseEntity<String> response = putForObject(session, "/shop/scripts/{script_id}.json", wrapper, uriVars);
            ObjectMapper objMaper = getObjectMapper();
            String body = response.getBody();
            ShopScriptResponseWrapper responseWrapper = objMaper.readValue(body, ShopScriptResponseWrapper.class);
            return responseWrapper.getShopScript();
        }
        
        /**
         * Deletes a script, logs the status code, and returns the raw response to the caller.
         */
        @Override
        public ResponseEntity<String> deleteShopScript(AuthSession session, Integer scriptId) throws Exception {
            Map<String, Object> uriVars = new HashMap<>();
            uriVars.put("script_id", scriptId);
            ResponseEntity<String> response = callServerApi(session, "/shop/scripts/{script_id}.json", HttpMethod.DELETE, uriVars);
            logger.info("Call to delete Shop Script id " + scriptId + " result:" + response.getStatusCode().value());
            return response;
        }
        
        /**
         * Reads one script by id through the ShopScriptResponseWrapper.
         */
        @Override
        public ShopScripResponse retrieveScriptById(AuthSession session, Integer scriptId) throws Exception {
            Map<String, Object> uriVars = new HashMap<>();
            uriVars.put("script_id", scriptId);
            ResponseEntity<String> response = callServerApi(session, "/shop/scripts/{script_id}.json", HttpMethod.GET, uriVars);
            ObjectMapper objMaper = getObjectMapper();
            String body = response.getBody();
            ShopScriptResponseWrapper responseWrapper = objMaper.readValue(body, ShopScriptResponseWrapper.class);
            return responseWrapper.getShopScript();
        }

	/**
	 * Reads one page of category-product links.
	 */
	@Override
	public List<CategoriesProduct> getCategoriesProduct(AuthSession session, int pageSize, int pageNo)
                throws SeoShopException {
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("limit", pageSize);
			params.put("page", pageNo);
			List<CategoriesProduct> allItems = new LinkedList<>();
			ResponseEntity<String> response = callServerApi(session, "/categories/products.json", 
                                HttpMethod.GET, params);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();
			GetCategoriesProductResponse pageResponse = objMaper.readValue(body, GetCategoriesProductResponse.class);
			allItems.addAll(pageResponse.getCategoriesProducts());
			return allItems;
		} catch (Exception ex) {
			logger.error("getCategoriesProduct", ex);
			throw checkException(ex);
		}
	}
        
        /**
         * Reads category-product links filtered by product_id; no limit or page is sent, so the
         * server's default page applies.
         */
        @Override
	public List<CategoriesProduct> getCategoriesProduct(AuthSession session, int productId) throws SeoShopException {
		try {
			Map<String, Object> params = new HashMap<>();
                        params.put("product_id", productId);
			List<CategoriesProduct> allItems = new LinkedList<>();
			ResponseEntity<String> response = callServerApi(session, "/categories/products.json", 
                                HttpMethod.GET, params);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();
			GetCategoriesProductResponse pageResponse = objMaper.readValue(body, GetCategoriesProductResponse.class);
			allItems.addAll(pageResponse.getCategoriesProducts());
			return allItems;
		} catch (Exception ex) {
			logger.error("getCategoriesProduct By Product Id", ex);
			throw checkException(ex);
		}
	}
        
        /**
         * Returns the total number of category-product links.
         */
        @Override
	public int getCategoriesProductCount(AuthSession session) throws SeoShopException {
		try {
			Map<String, Object> params = new HashMap<>();
			//Call to server
			ResponseEntity<String> response = callServerApi(session, "/categories/products/count.json", 
                                HttpMethod.GET, params);
			ObjectMapper objMaper = getObjectMapper();
			String body = response.getBody();

			GetCountResponse count = objMaper.readValue(body, GetCountResponse.class);
			return count.getCount();
		} catch (Exception ex) {
			logger.error("getCategoriesProductCount", ex);
			throw checkException(ex);
		}
	}
        
        /**
         * Posts the request as it is. The reply body is only logged at debug level, and a fixed
         * acceptance message is returned whenever the call succeeds.
         */
        @Override
	public String submitSeoShopProductReview(AuthSession session,
	                                         SeoShopSubmitProductReviewRequest request) throws SeoShopException {
		try {
			Map<String, Object> params = new HashMap<>();
                        ResponseEntity<String> response = postForObject(session, "/reviews.json",
                                request, params);
                        String body = response.getBody();
                        logger.debug(body);
                        return "Your review has been accepted for moderation.";
		} catch (Exception ex) {
                    logger.error("submitSeoShopProductReview", ex);
                    throw checkException(ex);
		}
	}
        
        /**
         * Reads the storefront itself as JSON by appending "?format=json" to storeUrl and calling
         * callExternalApi, so the session's Basic credentials and Accept-Language are also sent to
         * that URL. storeUrl should hold no query string of its own, since a second "?" would
         * follow it.
         */
        @Override
        public GetShopSettingsResponse getShopSettings(AuthSession session, String storeUrl) throws Exception {
            ResponseEntity<String> response = callExternalApi(session, storeUrl + "?format=json", HttpMethod.GET, null);
            return jsonParser.readValue(response.getBody(), GetShopSettingsResponse.class);
        }

        /**
         * Sends the same storefront request as getShopSettings and returns only its shop part.
         */
        @Override
        public ShopSettings getShopSettingsInformation(AuthSession session, String storeUrl) throws Exception {
            ResponseEntity<String> response = callExternalApi(session, storeUrl + "?format=json", HttpMethod.GET, null);
            GetShopSettingsResponse shop = jsonParser.readValue(response.getBody(), GetShopSettingsResponse.class);
            return shop.getShop();
        }
        
        /**
         * Reads the map of newest products from the storefront JSON. A new AuthSession is built
         * here instead of taking one from a caller, so callExternalApi has a session to read its
         * headers and cluster from.
         */
        @Override
        public Map<Integer, Object> getNewestProductIds(String storeUrl) throws Exception {
            String url = storeUrl + "?format=json";
            ResponseEntity<String> response = callExternalApi(new AuthSession("", "", "", ""), url, HttpMethod.GET, null);
            ObjectMapper objMapper = getObjectMapper();
            String body = response.getBody();
            GetShopSettingsResponse shop = objMapper.readValue(body, GetShopSettingsResponse.class);
            return shop.getNewest();
        }

        /**
         * Reads the reviews of one product and keeps only those marked visible. The filtered list
         * replaces the response's own list, and that same response object is returned. No limit or
         * page is sent, so the server's default page applies.
         */
        @Override
        public SeoShopGetProductReviewResponse getVisibleProductReviews(AuthSession session, int productId) throws Exception {
            try {
                Map<String, Object> params = new HashMap<>();
                params.put("product", productId);
                
                ResponseEntity<String> response = callServerApi(session, "/reviews.json", HttpMethod.GET, params);
                
                ObjectMapper objMapper = getObjectMapper();
                String body = response.getBody();
                SeoShopGetProductReviewResponse reviewsResponse =
                                objMapper.readValue(body, SeoShopGetProductReviewResponse.class);
                
                List<Review> visibleReviews = new ArrayList<>();
                if (reviewsResponse != null && reviewsResponse.getReviews() != null) {
                    for (Review review : reviewsResponse.getReviews()) {
                        if (review.getIsVisible()) {
                            visibleReviews.add(review);
                        }
                    }
                }
                reviewsResponse.setReviews(visibleReviews);
                
                return reviewsResponse;
            } catch (Exception ex) {
                logger.error("getProductReviews", ex);
                throw checkException(ex);
            }
        }
        
        /**
         * Builds the PUT body with SeoShopApiRestHelper.createUpdatedOrderRequest, switches on
         * allowNotifications and doNotifyCancelled, wraps the request under "order", and returns
         * the reply parsed as an Order.
         */
        @Override
	public Order updateOrderStatus(AuthSession session, Order order) throws SeoShopException {
            try {
                
                int orderId = order.getId();
                Map<String, Object> uriVars = new HashMap<>();
                uriVars.put("order_id", orderId);

                Order orderRequest = SeoShopApiRestHelper.createUpdatedOrderRequest(order);
                orderRequest.setAllowNotifications(true);
                orderRequest.setDoNotifyCancelled(true);

                Map<String, Object> updateRequest = new HashMap<>();
                updateRequest.put("order", orderRequest);

                ResponseEntity<String> response = putForObject(session, "/orders/{order_id}.json", updateRequest, uriVars);
                ObjectMapper objMaper = getObjectMapper();
                String body = response.getBody();
                
                return objMaper.readValue(body, Order.class);
            } catch (SeoShopException ex) {
                throw ex;
            } catch (Exception ex) {
                logger.error("update order failed", ex);
                throw checkException(ex);
            }
        }
        
        /**
         * Registers url as an active external payment service with the given name. Any existing
         * external service with exactly the same endpoint URL is deleted first, so repeated calls
         * leave a single registration for that URL, while services with other URLs are kept. There
         * is no try block, so failures reach the caller unwrapped.
         */
        @Override
        public ExternalService registerPaymentMethods(String url, AuthSession session, String name) throws Exception {
            logger.info("Register new external service with url {}, name {}", url, name);
            ExternalServiceResponse exResponse = getExternalPaymentMethods(session);
            if (exResponse != null && !exResponse.getExternalServices().isEmpty()) {
                for (ExternalService ex : exResponse.getExternalServices()) {
                    if (url.equals(ex.getUrlEndpoint())) {
                        deleteExternalServices(session, ex.getId());
                        logger.debug("Deleted external service with url: " + ex.getUrlEndpoint());
                    }
                }
            }

            ExternalServiceRequest request = new ExternalServiceRequest();
            ExternalService service = new ExternalService();
            service.setUrlEndpoint(url);
            service.setActive(true);
            service.setName(name);
            service.setType("payment");

            request.setExternalService(service);

            Map<String, Object> uriVars = new HashMap<>();
            ResponseEntity<String> response = postForObject(session, "/external_services.json", request, uriVars);
            ObjectMapper objMaper = getObjectMapper();
            String body = response.getBody();
            ExternalServiceResponse response1 = objMaper.readValue(body, ExternalServiceResponse.class);
            return response1.getExternalService();
        }

        /**
         * Lists all of the shop's external services, whatever their type; no filter on payment is
         * applied here.
         */
        @Override
        public ExternalServiceResponse getExternalPaymentMethods(AuthSession session) throws Exception {
            Map<String, Object> params = new HashMap<>();
            ResponseEntity<String> response = callServerApi(session, "/external_services.json", HttpMethod.GET, params);
            ObjectMapper objMaper = getObjectMapper();
            String body = response.getBody();
            return objMaper.readValue(body, ExternalServiceResponse.class);
        }
        
    /**
     * Deletes one external service by id; the reply is ignored.
     */
    private void deleteExternalServices(AuthSession session, int id) throws Exception {
        Map<String, Object> uriVars = new HashMap<>();
        uriVars.put("external_service_id", id);
        callServerApi(session, "/external_services/{external_service_id}.json", HttpMethod.DELETE, uriVars);
    }
    
	/**
	 * Re-subscribes review notifications: deletes existing reviews webhooks for this language and
	 * callback, then creates one and returns it.
	 */
	@Override
	public Webhook activateReviewsWebhook(AuthSession session, String language, String callbackUrl) throws SeoShopException {
		CreateWebhook webhook = new CreateWebhook();
		webhook.setIsActive(true);
		webhook.setFormat("json");
		webhook.setItemAction("*");						// Any action (types of event occurs/delete/update)
		webhook.setItemGroup(REVIEWS_GROUP);			// Webshop group
		webhook.setLanguage(language);                  // Language which we will hook the webhook to
		webhook.setAddress(callbackUrl);                // Callback URL

		// Deactivate the webhook if we have it
		deactivateReviewsWebhook(session, language, callbackUrl);

		// Now create new webhook for reviews
                logger.debug("Create webhook for " + REVIEWS_GROUP);
		return createWebhook(session, webhook);
	}

	/**
	 * Deletes the reviews webhooks that match the language and the callback URL.
	 */
	@Override
	public void deactivateReviewsWebhook(AuthSession session, String language, String callbackUrl) throws SeoShopException {
		deactivateWebhook(session, language, callbackUrl, REVIEWS_GROUP);
	}
        
        /**
         * Returns every review for productId as the server sends it, visible or not, unlike
         * getVisibleProductReviews.
         */
        @Override
	public SeoShopGetProductReviewResponse getAllProductReviews(AuthSession session, int productId) throws Exception {
            try {
                Map<String, Object> params = new HashMap<>();
                params.put("product", productId);
                
                ResponseEntity<String> response = callServerApi(session, "/reviews.json", HttpMethod.GET, params);
                
                ObjectMapper objMapper = getObjectMapper();
                String body = response.getBody();
                return objMapper.readValue(body, SeoShopGetProductReviewResponse.class);
            } catch (Exception ex) {
                logger.error("getProductReviews", ex);
                throw checkException(ex);
            }
        }
        
        /**
         * Returns the total review count across all products.
         */
        @Override
	public int getCountReviews(AuthSession session) throws Exception {
            try {
                Map<String, Object> params = new HashMap<>();
                ResponseEntity<String> response = callServerApi(session, "/reviews/count.json", HttpMethod.GET, params);
                ObjectMapper objMapper = getObjectMapper();
                String body = response.getBody();
                GetCountResponse countResponse =
                                objMapper.readValue(body, GetCountResponse.class);
                return countResponse.getCount();
            } catch (Exception ex) {
                logger.error("getProductReviews", ex);
                throw checkException(ex);
            }
        }
        
        /**
         * Reads reviews of all products one page at a time, sending perPage as limit and pageNo as
         * page.
         */
        @Override
	public SeoShopGetProductReviewResponse getAllProductReviews(AuthSession session, int pageNo, int perPage) throws Exception {
            try {
                Map<String, Object> params = new HashMap<>();
                params.put("limit", perPage);
                params.put("page", pageNo);
                
                ResponseEntity<String> response = callServerApi(session, "/reviews.json", HttpMethod.GET, params);
                
                ObjectMapper objMapper = getObjectMapper();
                String body = response.getBody();
                return objMapper.readValue(body, SeoShopGetProductReviewResponse.class);
            } catch (Exception ex) {
                logger.error("getProductReviews", ex);
                throw checkException(ex);
            }
        }
        
        /**
         * Reads one review by id through the SeoShopGetSingleReviewResponse wrapper.
         */
        @Override
        public SeoShopGetSingleReviewResponse getSingleProductReview(AuthSession session, int reviewId) throws Exception {
            try {
                Map<String, Object> params = new HashMap<>();
                params.put("review_id", reviewId);
                
                ResponseEntity<String> response = callServerApi(session, "/reviews/{review_id}.json", HttpMethod.GET, params);
                
                ObjectMapper objMapper = getObjectMapper();
                String body = response.getBody();
                return objMapper.readValue(body, SeoShopGetSingleReviewResponse.class);
            } catch (Exception ex) {
                logger.error("getProductReview", ex);
                throw checkException(ex);
            }
        }
        
        /**
         * Returns the number of product lines on one quote.
         */
        @Override
	public int getQuoteProductCount(AuthSession session, int quoteId) throws SeoShopException {
            try {
                Map<String, Object> params = new HashMap<>();
                params.put("quote_id", quoteId);
                //Call to server
                ResponseEntity<String> response = callServerApi(session, "/quotes/{quote_id}/products/count.json", 
                                HttpMethod.GET, params);
                ObjectMapper objMaper = getObjectMapper();
                String body = response.getBody();
                GetCountResponse count = objMaper.readValue(body, GetCountResponse.class);
                return count.getCount();
            } catch (Exception ex) {
                logger.error("getCategoriesProductCount", ex);
                throw checkException(ex);
            }
        }
        
        /**
         * Deletes one checkout line; the reply body is only logged.
         */
        @Override
	public void deleteProductFromCheckout(AuthSession session, int checkoutId, int productId) throws SeoShopException {
            try {
                Map<String, Object> params = new HashMap<>();
                params.put("checkout_id", checkoutId);
                params.put("product_id", productId);
                ResponseEntity<String> response = callServerApi(session, "/checkouts/{checkout_id}/products/{product_id}.json", 
                                HttpMethod.DELETE, params);
                
                String body = response.getBody();
                logger.debug(String.format("Deleted a product with id = %s, response=%s",
                                productId, body));
            } catch (Exception ex) {
                logger.error("clearCheckoutProducts", ex);
                throw checkException(ex);
            }
        }
        
        /**
         * Sets the quantity of one quote line with the body {"quoteProduct": {"quantity": n}};
         * productId is the quote line id placed in quoteProduct_id.
         */
        @Override
        public QuoteProduct updateQuantityOfQuoteProduct(AuthSession session,
                                 int quoteId,
                                 int productId,
                                 int quantity)
                                 throws SeoShopException {
            try {
                Map<String, Object> params = new HashMap<>();
                params.put("quote_id", quoteId);
                params.put("quoteProduct_id", productId);
                
                Map<String, Object> request = new HashMap<>();
                request.put("quantity", quantity);
                Map<String, Object> wrapRequest = new HashMap<>();
                wrapRequest.put("quoteProduct", request);

                ResponseEntity<String> response = putForObject(session, 
                        "/quotes/{quote_id}/products/{quoteProduct_id}.json",
                        wrapRequest, params);
                ObjectMapper objMaper = getObjectMapper();
                String body = response.getBody();

                QuoteProductResponse quoteResp = objMaper.readValue(body, QuoteProductResponse.class);
                return quoteResp.getQuoteProduct();
            } catch (Exception ex) {
                logger.error("updateQuantityOfQuoteProduct", ex);
                throw checkException(ex);
            }
        }
        
        /**
         * Sets the quantity of a checkout line with a flat {"quantity": n} body, unlike the
         * wrapped body of the quote version.
         */
        @Override
        public CheckoutProduct updateQuantityOfCheckout(AuthSession session, 
                                                        int checkoutId, 
                                                        int productId, 
                                                        int quantity)
                                                        throws SeoShopException {
            try {
                Map<String, Object> params = new HashMap<>();
                params.put("checkout_id", checkoutId);
                params.put("product_id", productId);

                Map<String, Object> request = new HashMap<>();
                request.put("quantity",quantity);

                ResponseEntity<String> response = putForObject(session, 
                        "/checkouts/{checkout_id}/products/{product_id}.json", 
                        request, params);
                ObjectMapper objMaper = getObjectMapper();
                String body = response.getBody();

                return objMaper.readValue(body, CheckoutProduct.class);
            } catch (Exception ex) {
                logger.error("updateQuantityOfQuoteProduct", ex);
                throw checkException(ex);
            }
        }
        
        /**
         * Asks the storefront for the regions of a country by appending
         * "services/regions/?country=" and the id to storeUrl. storeUrl therefore has to end with
         * a slash to keep the path segments apart.
         */
        @Override
        public SeoShopGetRegionsResponse getRegionList(AuthSession session, String countryId, String storeUrl)
                            throws SeoShopException {
            try {
                storeUrl += String.format("services/regions/?country=%s", countryId);
                ResponseEntity<String> response = callExternalApi(session, storeUrl, HttpMethod.GET, null);
                ObjectMapper objMaper = getObjectMapper();
                String body = response.getBody();

                return objMaper.readValue(body, SeoShopGetRegionsResponse.class);
            } catch (SeoShopException ex) {
                    throw ex;
            } catch (Exception ex) {
                    logger.error("getOrderDetails", ex);
                    throw checkException(ex);
            }
        }

        /**
         * Fetches any URL as a String through the shared RestTemplate, without the default headers
         * or credentials. Error statuses still go to handleError. A timeout is converted by
         * processRestException with the requested URL as its message, and other client errors are
         * rethrown, so the initial empty string is never returned on failure. A response without a
         * body returns null.
         */
        @Override
        public String getHtmlFromUrl(String url) throws Exception {
            String response = "";
            RestTemplate restTemplate = getRestTemplate();

            try {
                response = restTemplate.getForObject(url, String.class);
            } catch (RestClientException ex) {
                // Analyze and process the Rest exception
                processRestException(ex, url);
            }
            return response;
        }
        
        /**
         * Builds the invoice update body with SeoShopApiRestHelper.createUpdatedInvoiceRequest
         * from the status string alone; only the invoice id is taken from the Invoice argument.
         */
        @Override
	public InvoiceData updateInvoiceStatus(AuthSession session, Invoice invoice, String status) throws SeoShopException {
            try {
                
                int invoiceId = invoice.getId();
                Map<String, Object> uriVars = new HashMap<>();
                uriVars.put("invoice_id", invoiceId);

                Invoice invoiceRequest = SeoShopApiRestHelper.createUpdatedInvoiceRequest(status);

                Map<String, Object> updateRequest = new HashMap<>();
                updateRequest.put("invoice", invoiceRequest);

                ResponseEntity<String> response = putForObject(session, "/invoices/{invoice_id}.json", updateRequest, uriVars);
                ObjectMapper objMaper = getObjectMapper();
                String body = response.getBody();
                
                return objMaper.readValue(body, InvoiceData.class);
            } catch (SeoShopException ex) {
                throw ex;
            } catch (Exception ex) {
                logger.error("update invoice status failed", ex);
                throw checkException(ex);
            }
        }
        
        @Override
        public InvoiceData updateSendingInvoiceMail(AuthSession session, Invoice invoice) throws Exception {
            throw new UnsupportedOperationException();
        }
}
