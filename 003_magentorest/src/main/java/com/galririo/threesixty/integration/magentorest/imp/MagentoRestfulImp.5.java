package com.galririo.threesixty.integration.magentorest.imp;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galririo.threesixty.integration.magentorest.CartResponse;
import com.galririo.threesixty.integration.magentorest.GetMagentoPluginCatalogAttributeResponse;
import com.galririo.threesixty.integration.magentorest.GetMagentoPluginSettingsResponse;
import com.galririo.threesixty.integration.magentorest.GetMagentoPluginShippingAndPaymentMethodsResponse;
import com.galririo.threesixty.integration.magentorest.GetOrderDetailsResponse;
import com.galririo.threesixty.integration.magentorest.GetSmartAppBannerSettingsResponse;
import com.galririo.threesixty.integration.magentorest.MagentoRestful;
import com.galririo.threesixty.integration.magentorest.RestException;
import com.galririo.threesixty.integration.magentorest.SaveMagentoSettingRequest;
import com.galririo.threesixty.integration.magentorest.SaveMagentoSettingRequestV2;
import com.galririo.threesixty.integration.magentorest.SaveMagentoSettingResponse;
import com.galririo.threesixty.integration.magentorest.SaveSmartAppBannerSettingRequest;
import com.galririo.threesixty.integration.magentorest.SaveSmartAppBannerSettingResponse;
import com.galririo.threesixty.integration.magentorest.SessionData;
import com.galririo.threesixty.integration.magentorest.SubmitOrderResponse;
import com.galririo.threesixty.integration.magentorest.model.Address;
import com.galririo.threesixty.integration.magentorest.model.Cart;
import com.galririo.threesixty.integration.magentorest.model.Order;
import com.galririo.threesixty.integration.magentorest.model.ParameterHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.ResponseErrorHandler;
import org.springframework.web.util.HtmlUtils;

/**
 * Client for the "/japi" REST endpoints. Each call starts from the session's base parameters,
 * parses the JSON reply with a new ObjectMapper, and writes the token from the reply back onto the
 * session.
 */
public class MagentoRestfulImp implements MagentoRestConstants, MagentoRestErrorCodes, ResponseErrorHandler, MagentoRestful {

	private static final Logger logger = LoggerFactory.getLogger(MagentoRestfulImp.class);

    @Override
    public List<Order> getOrderList(SessionData session) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        ResponseEntity<String> response = callServerApi(session, "/japi/rest_customer/getCustomerOrderList", HttpMethod.GET,
                reqParams, true);
        ObjectMapper objMaper = new ObjectMapper();
        try {
            JsonNode node = objMaper.readTree(response.getBody());
            JsonNode token = node.get("token");
            // The session token is replaced only when the reply carries it as a string, so other
            // token shapes leave the current one in place.
            if (token.isTextual()) {
                session.setToken(token.textValue());
            }
            List<Order> orderList = new ArrayList<>();
            // The server nests the list twice, as {"orders": {"orders": [...]}}. A missing outer
            // object is treated as a malformed reply, but a missing inner array means the customer
            // has no orders.
            if (!node.has("orders")) {
                throw new RestException("Unexpected response data while retrieving order history: missing orders");
            }
            node = node.get("orders");
            if (!node.has("orders")) {
                return orderList;
            }
            node = node.get("orders");
            // The inner value must be a JSON array before it is bound to List<Order>. Any other
            // shape is rejected here rather than left to Jackson.
            if (!node.isArray()) {
                throw new RestException("Unexpected data format for orders (not an array list).");
            }
            orderList = objMaper.readValue(node.traverse(), new TypeReference<List<Order>>() {
            });
            return orderList;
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
    public Order getOrderDetails(SessionData session, String incrementId) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("increment_id", incrementId);
        ResponseEntity<String> response = callServerApi(session, "/japi/rest_customer/getCustomerOrderDetails", HttpMethod.GET,
                reqParams, true);
        ObjectMapper objMaper = new ObjectMapper();
        try {
            GetOrderDetailsResponse responseObj = objMaper.readValue(response.getBody(),
                    GetOrderDetailsResponse.class);
            // The token from every successful reply is stored on the session before the result is
            // returned.
            session.setToken(responseObj.getToken());
            // A missing or empty order collection is not an error: it is logged and null is
            // returned, so callers must handle null.
            if ((responseObj == null) || (responseObj.getOrders() == null)
                    || ((responseObj.getOrders().size() == 0))) {
                logger.warn("Order missing or not found for " + incrementId);
                return null;
            } else {
                Collection<Order> orders = responseObj.getOrders();
                // An increment id is expected to match at most one order. Two or more is reported
                // as an error instead of picking one.
                if (orders.size() > 1) {
                    throw new RestException("Unexpected error: Multiple orders found for " + incrementId);
                }
                return orders.iterator().next();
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
    public GetOrderDetailsResponse getOrders(SessionData session, List<Integer> quoteIds, Date toDate, int offset, int limit)
            throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        if (quoteIds != null && !quoteIds.isEmpty()) {
            reqParams.add("quote_ids", StringUtils.join(quoteIds, ","));
        }
        if (toDate != null) {
            // Only the calendar date is sent, formatted in the JVM's default time zone. The time
            // of day is dropped, so a Date late in the evening UTC may format as the next or
            // previous day.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            reqParams.add("date", df.format(toDate));
        }
        // convert offset/limit to page number/page size
        int page = offset / limit + 1;
        // A negative limit means "everything": the page size becomes Integer.MAX_VALUE and the
        // page is forced back to 1, replacing the page computed above.
        if (limit < 0) {
            limit = Integer.MAX_VALUE;
            page = 1;
        }
        reqParams.add("p", String.valueOf(page));
        reqParams.add("limit", String.valueOf(limit));

        // The comma-separated list names the order fields requested from the orders endpoint.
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
            RestException error = new RestException(ex);
            throw error;
        }
    }

	@Override
	public GetMagentoPluginSettingsResponse getMagentoSettings(
			SessionData session, int storeId) throws RestException {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
		ResponseEntity<String> response = callServerApi(session, "/japi/rest_mage/getSettings",
				HttpMethod.GET, reqParams,true);
		ObjectMapper objMaper = new ObjectMapper();
		try {
			GetMagentoPluginSettingsResponse responseObj = objMaper.readValue(response.getBody(),
					GetMagentoPluginSettingsResponse.class);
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
	public SaveMagentoSettingResponse saveMagentoSettings(
			SessionData session, int storeId, SaveMagentoSettingRequest request)
			throws RestException {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
		ObjectMapper objMaper = new ObjectMapper();
		try {
			String body = objMaper.writeValueAsString(request);
			ResponseEntity<String> response = null;
			// The whole settings object is sent as one JSON string in the "data" form field, not
			// as separate parameters.
			reqParams.set("data", body);
			
			// Only when the request asks for it is storeId forwarded, through callServerApi2.
			// Otherwise the request is sent without a store id.
			if (request.isAddStoreId()) {
				response = callServerApi2(session, "/japi/rest_mage/saveSettings",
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
	public SaveMagentoSettingResponse saveMagentoSettings(
			SessionData session, int storeId, SaveMagentoSettingRequestV2 request)
			throws RestException {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
		// In the V2 form the store id always travels as a "store_id" parameter. set replaces any
		// value already present in the base params rather than adding a second one.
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
	public GetSmartAppBannerSettingsResponse getSmartAppBannerSettings(
			SessionData session, int storeId) throws RestException {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
		// This uses the same getSettings endpoint as getMagentoSettings. The difference is the
		// explicit store_id, and the reply is bound to the smart-banner response type.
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
	public Cart addCartSimpleProduct(SessionData session, int productId, float quantity, Hashtable<String,String> options)
			throws RestException {
		
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
		reqParams.add("product_id", String.valueOf(productId));
		// The float quantity is sent as Java formats it, so 2 becomes "2.0".
		reqParams.add("qty", String.valueOf(quantity));
		if (options != null) {
			Enumeration<String> names = options.keys();
			while (names.hasMoreElements()) {
				String name = names.nextElement();
				String value = options.get(name);
				// Each option becomes a PHP-style "options[name]" parameter. Hashtable enumeration
				// order is unspecified, so parameters may be sent in any order.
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
	public CartResponse getCollectTotals(SessionData session, String shippingMethod,
					String paymentMethod, Hashtable<String,String> paymentFormData, boolean isGuest) throws RestException {
		
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
		// The checkout method is sent as the literal "customer" or "guest", depending on isGuest.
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
	
	// convenience method when calling with no address ids
	@Override
	public CartResponse updateCartAddresses(SessionData session,String email, Address shipping,
			Address billing, boolean sameAsBilling) throws RestException {
		
		// -1 stands for "no saved address id". Only ids greater than zero are sent, so both
		// addresses are sent as new address data.
		return updateCartAddresses(session, email, shipping, billing, sameAsBilling, -1, -1);
	}

	@Override
	public CartResponse updateCartAddresses(SessionData session, String email, Address shipping,
			Address billing, boolean sameAsBilling, int shippingAddressId, int billingAddressId) throws RestException {
		
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
		reqParams.add("email", email);
		// Null addresses are skipped entirely, so either side can be updated on its own.
		if (null != shipping) {
			// A positive id selects a saved address in place of the same_as_billing and save
			// flags. The address fields below are still added in both cases.
			if (shippingAddressId > 0) {
				reqParams.add("shipping_address_id", String.valueOf(shippingAddressId));
			} else {
				// sameAsBilling is sent as 1 or 0. New addresses are always marked to be saved in
				// the address book.
				reqParams.add("shipping_address[same_as_billing]", String.valueOf(sameAsBilling ? 1 : 0));
				reqParams.add("shipping_address[save_in_address_book]", String.valueOf(1));
			}
			ParameterHelper.addAddressProperties(shipping, reqParams, "shipping_address");
		}
		if (null != billing) {
			if (billingAddressId > 0) {
				reqParams.add("billing_address_id", String.valueOf(billingAddressId));
			} else {
				// For billing, the same flag is sent under use_for_shipping rather than
				// same_as_billing.
				reqParams.add("billing_address[use_for_shipping]", String.valueOf(sameAsBilling ? 1 : 0));
				reqParams.add("billing_address[save_in_address_book]", String.valueOf(1));
			}
			ParameterHelper.addAddressProperties(billing, reqParams, "billing_address");
		}
		
		// Address updates are sent with PUT, while the other checkout calls use POST.
		ResponseEntity<String> response = callServerApi(session, "/japi/rest_checkout/updateCartAddresses", HttpMethod.PUT,
				reqParams, true);
		ObjectMapper objMaper = new ObjectMapper();
		try {
			CartResponse responseObj = objMaper.readValue(response.getBody(),
					CartResponse.class);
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
	public Cart resetCart(SessionData session) throws RestException {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
		// Emptying the cart uses DELETE and returns only the cart part of the reply.
		ResponseEntity<String> response = callServerApi(session, "/japi/rest_cart/emptyCart/?", HttpMethod.DELETE,
				reqParams, true);
		ObjectMapper objMaper = new ObjectMapper();
		try {
			CartResponse responseObj = objMaper.readValue(response.getBody(),
					CartResponse.class);
			session.setToken(responseObj.getToken());
			return responseObj.getCart();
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
	public SubmitOrderResponse submitOrder(SessionData session, int cartId,
			double grandTotal) throws RestException {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
		reqParams.add("id", String.valueOf(cartId));
		// The grand total is sent under the "subtotal" parameter name, formatted by
		// String.valueOf(double), so 19.9 becomes "19.9".
		reqParams.add("subtotal", String.valueOf(grandTotal));
		// The flag is sent explicitly as the string "false".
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
