package com.galririo.threesixty.integration.magentorest.imp;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galririo.threesixty.integration.magentorest.MagentoRestful;
import com.galririo.threesixty.integration.magentorest.RestException;
import com.galririo.threesixty.integration.magentorest.SessionData;
import com.galririo.threesixty.integration.magentorest.model.WishItem;
import com.galririo360.server.components.ConversationState;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.ResponseErrorHandler;

/**
 * Magento wishlist and payment-URL client. Every wishlist call sends the session's base parameters
 * and then stores any new "token" the response returns in the session, so later calls use the
 * newest token.
 */
public class MagentoRestfulImp implements MagentoRestConstants, MagentoRestErrorCodes, ResponseErrorHandler, MagentoRestful {

    /**
     * Shared by all instances and threads; Jackson's ObjectMapper may be shared once it is
     * configured, and it is never reconfigured here.
     */
    private static ObjectMapper jsonParser = new ObjectMapper();

    /**
     * Builds the payment page URL with the session identifiers appended as query parameters.
     * Values are appended exactly as they are.
     */
    @Override
    public String getPaymentUrl(SessionData session, String paymentUrl) throws RestException {
        // A separator is added here and another "&" before SID, so "/pay" becomes
        // "/pay?&SID=s&token=t&jm_final_step=true".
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

        // The frontend session ids are sent only when non-blank; null, "" or "  " leave the
        // parameter out entirely.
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

        // jm_final_step=true is always sent, after the optional ids.
        urlBuilder.append("&");
        urlBuilder.append("jm_final_step");
        urlBuilder.append("=");
        urlBuilder.append("true");

        return urlBuilder.toString();
    }

    /**
     * Same URL as the two-argument overload, plus new_onepage when the template is 1 and jmtoken
     * when the current conversation holds a Magento token.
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

        // Taken from the current conversation, not from the session argument.
        String jwtToken = ConversationState.getCurrent().getMagentoToken();
        if (!com.galririo.threesixty.common.utils.StringUtils.isNullOrEmpty(jwtToken)) {
            urlBuilder.append("&jmtoken=");
            urlBuilder.append(jwtToken);
        }

        return urlBuilder.toString();
    }

    /**
     * Fetches one page of wishlist items. Returns null, not an empty list, when the response has
     * no "items" array, so callers must check for null.
     */
    @Override
    public List<WishItem> getWishList(SessionData session, int pageNumber, int pageSize) throws Exception {

        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        // Example: page 2 of 20 sends limit=20&p=2.
        reqParams.add("limit", String.valueOf(pageSize));
        reqParams.add("p", String.valueOf(pageNumber));

        // Compact return data
        reqParams.add("compact", "1");

        ResponseEntity<String> response = callServerApi(session, "/japi/rest_wishlist/getItems", HttpMethod.GET, reqParams, true);

        // An empty catalog_display comes back as an array; turn it into an object before parsing
        String body = response.getBody().replace("\"catalog_display\":[]", "\"catalog_display\":{}");
        JsonNode node = jsonParser.readTree(body);

        // A missing or non-text token keeps the session's old token.
        JsonNode token = node.get("token");
        if (token != null && token.isTextual()) {
            session.setToken(token.textValue());
        }

        JsonNode itemNodes = node.get("items");
        if (itemNodes != null && itemNodes.isArray()) {
            return jsonParser.readValue(itemNodes.traverse(), new TypeReference<List<WishItem>>() {
            });
        }

        return null;
    }

    /**
     * Removes a product from the wishlist by product and options, not by item id. Always returns
     * null; the only result is the server change and the token refresh. The subProducts and
     * mConfigurableProductSelectedAttribute tables are emptied as they are read.
     */
    @Override
    public Object removeFromWishListV2(SessionData session, String productId,
                                       Hashtable<Integer, Float> subProducts, MultiValueMap<String, String> optionTable,
                                       MultiValueMap<String, String> quantityTable, MultiValueMap<String, String> optionTableDownLoad, Hashtable<Integer, Integer> mConfigurableProductSelectedAttribute) throws Exception {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("product", productId);
        reqParams.add("compact", String.valueOf((Object) optionTableDownLoad.get("compact")));

        if (subProducts != null) {
            Iterator<Map.Entry<Integer, Float>> iter = subProducts.entrySet()
                    .iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, Float> pair = iter.next();
                reqParams.add("super_group[" + pair.getKey() + "]", pair.getValue().toString());
                // Draining the caller's table means it is empty after this call and cannot be
                // reused for a retry.
                iter.remove();
            }
        }

        // put replaces any earlier values for the same key. A key with several values gets the
        // "[]" array form: key 5 with values 1 and 2 sends bundle_option[5][]=1 and
        // bundle_option[5][]=2, while one value sends bundle_option[5]=1.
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

        // The response body is read only for the token.
        JsonNode token = node.get("token");
        if (token != null && token.isTextual()) {
            session.setToken(token.textValue());
        }
        return null;
    }

    /**
     * Adds a grouped product to the wishlist. Returns the created item, or null when the response
     * has no "item". The subProducts table is emptied as it is read.
     */
    @Override
    public WishItem addWishGroupedProduct(SessionData session, int productId, double qty, Hashtable<Integer, Float> subProducts)
            throws Exception {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("product", String.valueOf(productId));
        // String.valueOf on a double always sends a decimal, so qty 2 goes as "2.0".
        reqParams.add("qty", String.valueOf(qty));

        // add associated products
        if (subProducts != null) {
            Iterator<Map.Entry<Integer, Float>> iter = subProducts.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, Float> pair = iter.next();
                // Float values are sent the same way, so 1f becomes super_group[id]=1.0.
                reqParams.add("super_group[" + pair.getKey() + "]", pair.getValue().toString());

                iter.remove();
            }
        }

        ResponseEntity<String> response = callServerApi(session, "/japi/rest_wishlist/add", HttpMethod.POST, reqParams, true);

        // An empty catalog_display array is turned into an object, as for the wishlist page. The
        // replacement is plain text, so it matches only this exact spelling without spaces,
        // wherever it appears in the body.
        String body = response.getBody().replace("\"catalog_display\":[]", "\"catalog_display\":{}");
        JsonNode node = jsonParser.readTree(body);

        JsonNode token = node.get("token");
        if (token != null && token.isTextual()) {
            session.setToken(token.textValue());
        }

        // has() is true even when "item" is JSON null.
        if (node.has("item")) {
            return jsonParser.convertValue(node.get("item"), WishItem.class);
        }

        return null;
    }

    /**
     * Changes an existing wishlist item to a grouped product with new sub-product quantities. The
     * subProducts table is emptied as it is read.
     */
    @Override
    public WishItem updateWishGroupedProduct(SessionData session, String wishItemId, int productId, double qty,
                                             Hashtable<Integer, Float> subProducts) throws Exception {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        // A null wishItemId is sent as the text "null".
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
     * Adds a bundle product. Selections, per-option quantities and custom options each use the
     * "[]" key form only when they hold more than one value.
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
     * Same parameters as addWishBundleProduct plus the item id, sent with PUT to
     * updateItemOptions.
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
     * Adds a configurable product. The attributes table is emptied as it is read, so the caller's
     * table is empty afterwards.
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
                // Sent as super_attribute[attributeId]=valueId; with Integers 92 and 7 this is
                // super_attribute[92]=7.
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
     * Updates a configurable wishlist item. No custom options are sent, and the attributes table
     * is emptied.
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
     * Adds a simple product with optional custom options; returns null when no item comes back.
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
     * Updates a simple wishlist item's quantity and custom options by item id.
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
     * Removes one wishlist item by id. Always returns null; only the token is read from the
     * response.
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
     * Updates descriptions and quantities of several wishlist items in one request, keyed by the
     * map keys as given. Both maps are emptied as they are read, and null is always returned.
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
                // Double.toString sends 3.0 as "3.0".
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

}
