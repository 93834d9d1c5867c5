/*
 * Requests per-customer prices from a remote JSON service and maps the answer into a table of
 * price objects keyed by variant. getPricePerCustomer turns product URLs into variant strings and
 * has callPricePerCustomerApi POST them with the shop and customer ids. It then parses the body
 * with Jackson and reshapes its variants object with Gson. A lazily built RestTemplate is reused
 * across calls and sends every response back to this class, whose hasError and handleError turn
 * statuses of 400 and above into IOExceptions. A second helper builds query-string requests
 * against another base URL.
 */
package com.galririo.threesixty.seoshop.dotcommerce;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galririo.threesixty.seoshop.dotcommerce.advancedproductpricing.DotCommercePrice;
import com.galririo.threesixty.seoshop.dotcommerce.advancedproductpricing.Prices;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.codehaus.plexus.util.IOUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.ResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

public class DotCommerceRestImpl implements ResponseErrorHandler, DotCommerceApi {

    private final static Logger logger = LoggerFactory.getLogger(DotCommerceRestImpl.class);
    /**
     * Sent as the User-Agent header on every request built by defaultHttpHeaders.
     */
    private final static String USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/45.0.2454.85 Safari/537.36 JM360/1.0.0";
    private final static String APP_JSON = "application/json";

    /**
     * Default base URL; the system property dotcommerce.pricepercustomer.url replaces it when the
     * request is sent.
     */
    public final static String API_PRICE_PER_CUSTOMER = "https://pricepercustomer.bydotcommerce.com/public";
    public final static String RES_PRICE_INFO = "/priceInfo";

    /**
     * Default base URL for callGiftInCartApi, replaceable by the system property
     * dotcommerce.giftincart.url.
     */
    public final static String API_GIFT_IN_CART = "https://giftincart.bydotcommerce.nl/public/";
    public final static String RES_GET_GIFTS = "/getGifts";
    public final static String RES_ADD_GIFT_TO_CHECKOUT = "/addGiftToCheckout";


    /**
     * JSON field names; getPricePerCustomer uses shop, variants and customer as its request keys.
     */
    public final static String C_CUSTOMER = "customer";
    public final static String C_SHOP = "shop";
    public final static String C_VARIANTS = "variants";
    public final static String C_TOTAL_VAT_INCL = "totalInclVat";
    public final static String C_TOTAL_VAT_EXCL = "totalExclVat";
    public final static String C_QUOTE = "quote";
    public final static String C_VARIANT = "variant";

    /**
     * Created on first use by getRestTemplate and reused afterwards.
     */
    private RestTemplate restApi;

    /**
     * Shared mapper for the request body and debug logging; response parsing uses a fresh mapper
     * from getObjectMapper instead.
     */
    private static ObjectMapper  jsonParser;
    /**
     * Turns the variants object into a JsonObject and each of its entries into Prices.
     */
    private static Gson gson;

    static {
        jsonParser = new ObjectMapper();
        gson = new Gson();
    }

    private ObjectMapper getObjectMapper() {
        ObjectMapper objMapper = new ObjectMapper();
        return objMapper;
    }

    private RestTemplate getRestTemplate() {
        if (restApi == null) {
            restApi = new RestTemplate();
            // Inserted at position 0 so String payloads reach this UTF-8 converter before the
            // default converters.
            restApi.getMessageConverters().add(0, new StringHttpMessageConverter(Charset.forName("UTF-8")));
            restApi.getMessageConverters().add(new FormHttpMessageConverter());
            // Every response now goes through hasError and handleError below, so statuses of 400
            // and above raise IOExceptions built from the body.
            restApi.setErrorHandler(this);
        }
        return restApi;
    }

    private HttpHeaders defaultHttpHeaders() {
        HttpHeaders headers = new HttpHeaders();
        headers.set("User-Agent", USER_AGENT);
        // Marks the body as JSON, matching the Jackson-serialized map sent by
        // callPricePerCustomerApi.
        headers.set("Content-Type", APP_JSON);
        return headers;
    }

    @Override
    public Hashtable<String, DotCommercePrice> getPricePerCustomer(Integer shopId,
                                                                   Integer customerId,
                                                                   List<String> productUrls) throws Exception {
        // Returned empty when the body parses to null or the service lists errors; both cases end
        // without an exception.
        Hashtable<String, DotCommercePrice> appProductDotCommercePrices = new Hashtable<>();
        // Example: ["shoes", null, ""] becomes ["url|shoes.html"], so empty or null URLs never
        // reach the request.
        List<String> variants = DotCommerceHelper.buildVariants(productUrls);
        try {
            // Serialized by Jackson into a body such as
            // {"shop":1,"variants":["url|shoes.html"],"customer":7}, with the key order left to
            // the HashMap.
            Map<String, Object> params = new HashMap<>();
            params.put(C_SHOP, shopId);
            params.put(C_VARIANTS, variants);
            params.put(C_CUSTOMER, customerId);
            ResponseEntity<String> response = callPricePerCustomerApi(HttpMethod.POST,
                    RES_PRICE_INFO, params);
            String body = response.getBody();
            ObjectMapper objMapper = getObjectMapper();
            // Jackson fills the bean through its setters; a body holding the JSON literal null
            // yields null here.
            PricePerCustomerResponse priceResp = objMapper.readValue(body, PricePerCustomerResponse.class);
            if (priceResp == null) {
                return appProductDotCommercePrices;
            }
            // A non-empty errors list ends the call with an empty table rather than an exception;
            // HTTP error statuses were already handled by handleError.
            List<Object> errors = priceResp.getErrors();
            if (null != errors && (!errors.isEmpty())) {
                return appProductDotCommercePrices;
            }

            // Because variants is untyped, Jackson leaves it as plain maps and lists. Gson writes
            // it back to JSON and re-reads it as a JsonObject, which throws if variants is not a
            // JSON object, for example when it is absent.
            Object variantObjects = priceResp.getVariants();
            JsonParser parser = new JsonParser();
            JsonObject variantsJsonobject = parser.parse(gson.toJson(variantObjects)).getAsJsonObject();

            for (Map.Entry<String, JsonElement> variantsEntries : variantsJsonobject.entrySet()){
                System.out.println(variantsEntries.getKey());
                System.out.println(variantsEntries.getValue());

                // Each entry name becomes the table key unchanged, and Gson maps the entry's value
                // to Prices.
                String variantUrl = variantsEntries.getKey();
                Prices prices = gson.fromJson(variantsEntries.getValue(), Prices.class);
                System.out.println(gson.toJson(prices));

                DotCommercePrice dotCommercePrice = new DotCommercePrice();
                dotCommercePrice.setPrices(prices);
                appProductDotCommercePrices.put(variantUrl, dotCommercePrice);
            }

        } catch (Exception ex) {
            // Any failure, including those raised from handleError and parse errors, is logged and
            // rethrown wrapped in a plain Exception.
            logger.error("getProductPrices", ex);
            throw new Exception(ex);
        }
        return appProductDotCommercePrices;
    }

    @Override
    public boolean hasError(ClientHttpResponse response) throws IOException {
        // RestTemplate calls this for every response and calls handleError when it returns true.
        // Example: 404 is logged and returns true, while 302 returns false.
        HttpStatus status = response.getStatusCode();
        if (status.value() >= 400) {
            logger.error("Server responded with HTTP status code " + status.value());
            return true;
        }
        return false;
    }

    @Override
    public void handleError(ClientHttpResponse response) throws IOException {
        // The error body is parsed with the same response bean, so an errors list sent with the
        // error status ends up in the exception message.
        String body = IOUtil.toString(response.getBody());
        ObjectMapper objMapper = getObjectMapper();
        PricePerCustomerResponse errorResp = objMapper.readValue(body, PricePerCustomerResponse.class);
        // A non-empty errors list becomes the message; otherwise the message carries only the
        // status code. Either way this method always throws.
        if (null != errorResp.getErrors() && (!errorResp.getErrors().isEmpty())) {
            throw new IOException(""+errorResp.getErrors().toString());
        }
        throw new IOException("Unknown error with status " + response.getStatusCode().value());
    }


    /**
     * Posts reqParams as a JSON body to the base URL plus resourcePath. httpMethod only shapes the
     * log label, and the label uses the default constant even when the system property overrides
     * the URL.
     */
    private ResponseEntity<String> callPricePerCustomerApi(HttpMethod httpMethod, String resourcePath, Map<String, Object> reqParams) throws Exception {

        RestTemplate restTemplate = this.getRestTemplate();
        HttpHeaders headers = this.defaultHttpHeaders();
        String methodAndUrl = "=== [" + httpMethod.toString() + "] " + API_PRICE_PER_CUSTOMER + resourcePath;

        logger.debug("== Start ==>  " + methodAndUrl);
        // Serializing the log output is wrapped, so a failure to render headers or params cannot
        // stop the request.
        try {
            logger.debug(methodAndUrl + " ====> Headers: " + jsonParser.writeValueAsString(headers));
            logger.debug(methodAndUrl + " ====> Params: " + jsonParser.writeValueAsString(reqParams));
        } catch (Exception ex) {
        }
        HttpEntity<String> request = new HttpEntity<String>(jsonParser.writeValueAsString(reqParams), headers);
        ResponseEntity<String> response = null;
        // Responses with a status of 400 or above never return here, because the error handler
        // throws first.
        response = restTemplate.postForEntity(System.getProperty("dotcommerce.pricepercustomer.url", API_PRICE_PER_CUSTOMER) + resourcePath, request, String.class);
        logger.debug(methodAndUrl + " ====> Status: " + response.getStatusCode().value());
        logger.debug(methodAndUrl + " ====> Response: " + jsonParser.writeValueAsString(response));
        return response;
    }


    /**
     * Builds a URL whose query string is a template that RestTemplate fills from reqParams, then
     * sends a body-less entity carrying only the default headers with the given method.
     */
    @SuppressWarnings("unchecked")
    private ResponseEntity<String> callGiftInCartApi(String resourcePath,
                                                     HttpMethod httpMethod,
                                                     Map<String, Object> reqParams) throws Exception {

        RestTemplate restTemplate = this.getRestTemplate();
        HttpHeaders headers = this.defaultHttpHeaders();
        StringBuffer url = new StringBuffer();
        url.append(System.getProperty("dotcommerce.giftincart.url", API_GIFT_IN_CART) + resourcePath);
        String reqTemplate = this.buildUrlParamTemplate(reqParams);
        // The "?" is added only when there is at least one parameter, and the template then starts
        // with "&"; e.g. {shop=5} gives base + path + "?&shop={shop}".
        if ((reqTemplate != null) && (!reqTemplate.isEmpty())) {
            url.append("?");
        }
        url.append(reqTemplate);
        try {
            System.out.println("====== Request [" + httpMethod.toString() + "] " + url.toString());
            System.out.println("Params: " + jsonParser.writeValueAsString(reqParams));
        } catch (Exception ex) {
        }
        MultiValueMap<String, String> bodyMap = null;
        HttpEntity<MultiValueMap<String, String>> payload = new HttpEntity(bodyMap, headers);
        ResponseEntity<String> response = null;
        Map<String, Object> uriVariables = reqParams;
        // An empty map is used when reqParams is null, because the template is then empty and has
        // no placeholders to fill.
        if (uriVariables == null) {
            uriVariables = new HashMap<>();
        }
        // RestTemplate replaces each {key} placeholder with the matching value from uriVariables.
        response = restTemplate.exchange(url.toString(), httpMethod, payload, String.class, uriVariables);
        return response;
    }

    /**
     * Returns "" for a null or empty map; otherwise it adds one &key={key} pair per key in the
     * map's iteration order, so every placeholder matches a key passed to exchange.
     */
    private String buildUrlParamTemplate(Map<String, Object> params) {
        StringBuffer sb = new StringBuffer();
        if (params != null) {
            Object[] keys = params.keySet().toArray();
            for (Object key : keys) {
                sb.append("&").append(key).append("={").append(key).append("}");
            }
        }
        return sb.toString();
    }
}
