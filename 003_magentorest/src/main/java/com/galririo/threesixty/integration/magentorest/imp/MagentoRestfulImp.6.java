package com.galririo.threesixty.integration.magentorest.imp;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galririo.threesixty.integration.magentorest.CartResponse;
import com.galririo.threesixty.integration.magentorest.CustomerLogoutResponse;
import com.galririo.threesixty.integration.magentorest.MagentoRestful;
import com.galririo.threesixty.integration.magentorest.RestException;
import com.galririo.threesixty.integration.magentorest.SessionData;
import com.galririo.threesixty.integration.magentorest.model.Cart;
import com.galririo.threesixty.integration.magentorest.model.cart.CouponRequest;
import com.galririo.threesixty.integration.magentorest.model.cart.ProductRequest;
import com.galririo.threesixty.integration.magentorest.model.cart.coupon.MobileCoupon;
import com.newrelic.api.agent.Trace;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.ResponseErrorHandler;

/**
 * Client for the cart, coupon and customer endpoints. Each call builds form parameters from the
 * session, sends them, maps the JSON body, and wraps any parse or read failure in RestException.
 */
public class MagentoRestfulImp implements MagentoRestConstants, MagentoRestErrorCodes,
		ResponseErrorHandler, MagentoRestful {

	private static final Logger logger = LoggerFactory.getLogger(MagentoRestfulImp.class);

	@Override
	public Cart getCartInfo(SessionData session) throws RestException {
		// getCartInfo and getCartResponse hit the same endpoint. This one returns only the cart
		// and sends neither version nor compact.
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
    	ResponseEntity<String> response = callServerApi(session, "/japi/rest_cart/getCart/?",
				HttpMethod.GET, reqParams, true);
    	ObjectMapper objMaper = new ObjectMapper();
    	try {
    		// A null body throws NullPointerException here, which is not wrapped in RestException.
    		String body = response.getBody();
    		// the server sends an empty list where the model expects an object
    		if(body.contains("\"shipping_methods\":[]")){
    			body = body.replace("\"shipping_methods\":[]", "\"shipping_methods\":{}");
    		}
			CartResponse responseObj = objMaper.readValue(body, CartResponse.class);
			// The session keeps the token from the latest response. It is set only after the body
			// parsed, so a failed parse leaves the old token in place.
			session.setToken(responseObj.getToken());
			return responseObj.getCart();
		}
    	catch (JsonParseException ex){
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

	@Trace
	@Override
	public CartResponse getCartResponse(SessionData session, String appVersion) throws RestException {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
		// version is added only when it is non-blank. compact is always "1" for this call.
		if (null != appVersion && !appVersion.trim().isEmpty()) {
			reqParams.add("version", appVersion);
		}
		reqParams.add("compact", "1");
		ResponseEntity<String> response = callServerApi(session, "/japi/rest_cart/getCart/?",
				HttpMethod.GET, reqParams, true);
		ObjectMapper objMaper = new ObjectMapper();
		try {
			String body = response.getBody();
			// Same rewrite as in getCartInfo. String.replace changes every occurrence of the empty
			// list, not only the first.
			if (body.contains("\"shipping_methods\":[]")) {
				body = body.replace("\"shipping_methods\":[]", "\"shipping_methods\":{}");
			}
			CartResponse responseObj = objMaper.readValue(body, CartResponse.class);
			session.setToken(responseObj.getToken());
			return responseObj;
		}
		catch (JsonParseException ex){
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
	public CartResponse deleteCartItem(SessionData session, ProductRequest removedProduct)
			throws RestException {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
		// version and compact are added as returned by the request object, with no blank check.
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
	public Cart addCartCoupon(SessionData session, String coupon)
			throws RestException {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
		// The same updateCoupon endpoint applies a coupon with POST and removes it with DELETE.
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
	public MobileCoupon createMobileCoupon(SessionData sessionData, String code, String type, String amount
			, String apiToken) throws RestException {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(sessionData);
		reqParams.add("coupon_code", code);
		reqParams.add("simple_action", type);
		reqParams.add("discount_amount", amount);
		// New coupons are always created active. The API token goes in the Apikey header, not in
		// the form parameters.
		reqParams.add("is_active", "1");

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Apikey", apiToken);

		ResponseEntity<String> response = callServerApiWithHeaders(
				sessionData, "/japi/rest_coupon/create?", HttpMethod.POST, reqParams, null, true, headers);
		ObjectMapper objMaper = new ObjectMapper();
		try {
			// The session token is not updated from this response, unlike the cart calls.
			MobileCoupon responseObj = objMaper.readValue(response.getBody(),
					MobileCoupon.class);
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
	public Cart addCartConfigurableProduct(SessionData session,
			int productId, float quantity, 
			Hashtable<Integer,Integer> attributes, 
			Hashtable<String,String> options) throws RestException {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
		reqParams.add("product_id", String.valueOf(productId));
		// String.valueOf(float) renders 1 as "1.0".
		reqParams.add("qty", String.valueOf(quantity));
		if (attributes != null) {
			// Hashtable rejects null keys and values, so String.valueOf never sees null here.
			// Hashtable enumeration order is unspecified, so parameter order varies between calls.
			Enumeration<Integer> names = attributes.keys();
			while(names.hasMoreElements()) {
				Integer name = names.nextElement();
				Integer value = attributes.get(name);
				// Produces super_attribute[92]=15 for the entry 92 -> 15.
				reqParams.add("super_attribute[" + name + "]", String.valueOf(value));
			}
		}
		if (options != null) {
			Set<String> names = options.keySet();
			for (String name : names) {
				// Each option holds a single value, so it is always sent as options[name]=v.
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
	public Cart updateCartConfigurableProductV2(SessionData session, int quoteId, ProductRequest productRequest)
			throws RestException {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
		reqParams.add("version", productRequest.getAppVersion());
		reqParams.add("id", String.valueOf(productRequest.getCartItemId()));
		// Unlike the add calls, quote_id and id are always sent here, even when zero. The request
		// goes as PUT to updateCartItem rather than POST to updateCart.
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
				// A single value goes as options[name]=v. Several values repeat options[name][]:
				// {"4": ["a","b"]} sends options[4][]=a and options[4][]=b. An empty array sends
				// nothing, and a null array throws NullPointerException.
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

	@Override
	public Cart addCartConfigurableProductV2(SessionData session, ProductRequest productRequest)
			throws RestException {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
		reqParams.add("version", productRequest.getAppVersion());
		int quoteId = productRequest.getQuoteId();
		// quote_id is sent only for a positive id. Zero or a negative id leaves it out.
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
		// Related products are appended after the product options, so they are part of the same
		// updateCart request.
		appendRelatedProducts(productRequest, reqParams);
		CartResponse responseObj = processRestRequest(
				session, "/japi/rest_cart/updateCart/?", HttpMethod.POST, reqParams, CartResponse.class);
		session.setToken(responseObj.getToken());
		return responseObj.getCart();
	}

	public void appendRelatedProducts(ProductRequest productRequest, MultiValueMap<String, String> reqParams) {
		// Ids are joined with commas and no trailing comma: [3, 7, 9] gives "3,7,9". A non-null
		// empty list still sends related_products as an empty string. A null list omits the
		// parameter.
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
				// The list is stored with put, so it replaces anything under that key. With more
				// than one value the key ends in "[]": {"5": ["12","13"]} becomes
				// bundle_option[5][]=12,13, and {"5": ["12"]} becomes bundle_option[5]=12. An
				// empty list takes the else branch and is stored without "[]".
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
				// Same key rule as bundle_option. The quantity keys match the option keys only if
				// the caller builds both tables with the same option ids.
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
	public void addCartMultipleSimpleProducts(SessionData session,
			Hashtable<Integer, Float> products)
			throws RestException {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
		// Null or empty input returns before any server call, so the session token is not
		// refreshed. The base params built above are then discarded.
		if (products == null || products.size() == 0)
			return;
        Enumeration<Integer> names = products.keys();
    	while(names.hasMoreElements()) {
    		Integer prodid =  names.nextElement();
    		Float qty = products.get(prodid);
    		// Each entry becomes cart[id][qty]. Float.toString gives "2.0" for 2, so quantities
    		// always carry a decimal part. A null quantity throws NullPointerException.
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
	public Cart addCartGroupedProductsV2(SessionData session, ProductRequest productRequest)
			throws RestException {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
		reqParams.add("version", productRequest.getAppVersion());
		int quoteId = productRequest.getQuoteId();
		// Same rule as addCartConfigurableProductV2: quote_id is sent only when positive.
		if (quoteId > 0) {
			reqParams.add("quote_id", String.valueOf(quoteId));
		}
		reqParams.add("product_id", String.valueOf(productRequest.getProductId()));
		Map<Integer,Float> subProducts = productRequest.getGroupProducts();
		if (subProducts != null) {
			for (Integer id : subProducts.keySet()) {
				Float quantity = subProducts.get(id);
				// Each child becomes super_group[id]=quantity, for example super_group[31]=1.0. A
				// null quantity throws NullPointerException.
				reqParams.add("super_group[" + id + "]", quantity.toString());
			}
		}
		appendRelatedProducts(productRequest, reqParams);
		CartResponse responseObj = processRestRequest(
				session, "/japi/rest_cart/updateCart/?", HttpMethod.POST, reqParams, CartResponse.class);
		session.setToken(responseObj.getToken());
		return responseObj.getCart();
	}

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
			// Token and session id are replaced, and credentials are cleared, only after the
			// logout response parsed. If parsing fails, the session keeps username and password.
			session.setToken(responseObj.getToken());
			session.setSession_id(responseObj.getSession_id());
			session.setUsername(null);
			session.setPassword(null);
		}
		catch (JsonParseException ex){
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
