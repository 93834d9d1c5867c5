package com.galririo.threesixty.integration.magentorest.imp;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galririo.threesixty.integration.magentorest.CartResponse;
import com.galririo.threesixty.integration.magentorest.MagentoRestful;
import com.galririo.threesixty.integration.magentorest.PositionIndexNotFoundException;
import com.galririo.threesixty.integration.magentorest.RestException;
import com.galririo.threesixty.integration.magentorest.RestMessages;
import com.galririo.threesixty.integration.magentorest.SessionData;
import com.galririo.threesixty.integration.magentorest.model.UpdatePaymentInfo;
import com.galririo.threesixty.integration.magentorest.model.cart.ProductRequest;
import com.galririo.threesixty.integration.magentorest.model.catalog.GetProductDetailsRepsonse;
import com.galririo.threesixty.integration.magentorest.model.catalog.GetProductDetailsRequest;
import com.galririo.threesixty.integration.magentorest.model.catalog.GetProductListingRequest;
import com.galririo.threesixty.integration.magentorest.model.catalog.GetProductListingResponse;
import com.galririo.threesixty.integration.magentorest.model.catalog.ProductCompact;
import com.galririo.threesixty.integration.magentorest.model.catalog.SearchProductListingRequest;
import com.newrelic.api.agent.Trace;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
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
 * Client for the JAPI REST endpoints. Every call starts from the session's base parameters, sends
 * one request through callServerApi and copies the token from the reply back into the session, so
 * the next call uses the newest token.
 */
public class MagentoRestfulImp implements MagentoRestConstants, MagentoRestErrorCodes, ResponseErrorHandler, MagentoRestful {

	/**
	 * A fixed logger name lets the raw debug output be switched on apart from this class's own
	 * logging.
	 */
	private static final Logger restDebugLogger = LoggerFactory
			.getLogger("magento.rest.raw");
	/**
	 * Shared by several methods; a configured ObjectMapper can be reused across threads.
	 */
	private static ObjectMapper jsonParser = new ObjectMapper();

	@Override
	public Object addWishItemsToCart(SessionData session,
			Map<String, Double> items) throws Exception {
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper
				.getBaseParams(session);
		if (items != null) {
			Iterator<Map.Entry<String, Double>> it = items.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Double> pair = it.next();
				// Example: key "12" with 3.0 adds qty[12]=3.0. A null quantity throws a
				// NullPointerException here.
				reqParams.add(
						"qty[" + pair.getKey() + "]",
						pair.getValue().toString());
				// Each entry is removed from the caller's map as it is copied, so the map comes
				// back empty. An unmodifiable map makes this throw before any request is sent.
				it.remove();
			}
		}
		ResponseEntity<String> response = callServerApi(session,
				"/japi/rest_wishlist/cart", HttpMethod.PUT, reqParams, true);
		JsonNode node = jsonParser.readTree(response.getBody());
		JsonNode token = node.get("token");
		// The session token is replaced only when the reply carries a text token; otherwise the
		// previous token stays. A body that is not JSON makes readTree throw to the caller.
		if (token != null && token.isTextual()) {
			session.setToken(token.textValue());
		}
		return null;
	}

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
			// Unlike the wishlist calls, this always overwrites the session token, even with null
			// if the reply has none.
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
				// A non-null paymentInfo whose additional_information list is null throws a
				// NullPointerException. Each entry appends under the same two keys, so several
				// entries send repeated parameters, and a null id or title sends nothing for that
				// key.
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
		// The token is refreshed before the error check, so a rejected reset still updates the
		// session.
		if (token != null && token.isTextual()) {
			session.setToken(token.textValue());
		}
		//Check error from response
		ObjectMapper objMaper = new ObjectMapper();
		try {
			JsonNode messagesNode = node.get("messages");
			// No messages node means success and returns null. A single message is turned into a
			// RestException with code 1024 and the server's text.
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

	public GetProductListingResponse getProducts(List<Integer> productIds, int storeId, SessionData session)
			throws RestException {
		// Null or empty input returns null without contacting the server.
		if (productIds == null || productIds.isEmpty()) {
			return null;
		}

		MultiValueMap<String, String> reqParams = MagentoRestfulHelper
				.getBaseParams(session);
		reqParams.add("store_id", String.valueOf(storeId));

		// Ids are sent as one comma-separated value, e.g. [12, 7, 30] becomes "12,7,30".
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
		// "none" and a null sortBy both send no order or dir. "position" is also dropped for a
		// base URL that isSortByPositionErrorSite reports, so that site can still be listed. dir
		// is only sent together with order.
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

		// Filter keys become raw parameter names in the Hashtable's unspecified order. A Hashtable
		// holds no null values, so get never returns null here.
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
			// The base URL is recorded for the position check above, and the failure is still
			// thrown; only later requests leave the sort out.
			addSortByPositionErrorSite(session.getBaseUrl());
			throw ex;
		}
		ObjectMapper objMaper = new ObjectMapper();
		try {
			String body = response.getBody();
			GetProductListingResponse productResponse = objMaper.readValue(
					body, GetProductListingResponse.class);
			// A page number past the last page yields an empty list instead of the products in the
			// body. A reply without toolbar info throws a NullPointerException, which is not
			// wrapped.
			if (productResponse.getToolbar_info().getCurrent_page_num() > productResponse
					.getToolbar_info().getLast_page_num()) {
				productResponse.setProducts(new ArrayList<ProductCompact>());
			}
			
			// Trim the list when the plugin returns more products than the page size
			int pageSize = getProductListingRequest.getPageSize();
			// A page size of zero or less turns trimming off.
			if (pageSize > 0) {
				List<ProductCompact> products = productResponse.getProducts();
				if (null != products && products.size() > pageSize) {
					restDebugLogger.debug("Mage plugin return "
							+ products.size()
							+ " products, but we only use " + pageSize);
					// Example: page size 20 and 25 products returned keeps the first 20. subList
					// is a view backed by the parsed list.
					productResponse.setProducts(products.subList(0, pageSize));
				}
			}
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
		// Unlike getProductDetail, group_id is always sent here, even when it is zero.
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
				// One value is sent as options[name]; several are sent as repeated options[name][]
				// entries, e.g. ["a","b"] becomes options[5][]=a and options[5][]=b. An empty
				// array sends nothing, and a null array throws a NullPointerException.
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
				// Each attribute becomes super_attribute[name]=value.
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
				// Same shape as options: several values use the [] form, one value the plain key,
				// and an empty array is skipped.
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
				// Quantities follow the same single-or-array rule as bundle_option, keyed by the
				// same option keys.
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
				// Float.toString always writes a decimal point, e.g. 2 becomes "2.0". A null
				// quantity throws a NullPointerException.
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
	@Trace
	public GetProductDetailsRepsonse getProductDetail(
			GetProductDetailsRequest getProductDetailsRequest)
			throws RestException {
		SessionData session = getProductDetailsRequest.getSession();
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper
				.getBaseParams(session);
		reqParams.add("product_id",
				String.valueOf(getProductDetailsRequest.getProductId()));
		// parent_id is only sent for a positive id; null, zero and negative values are left out.
		if (getProductDetailsRequest.getProductParentId() != null
				&& getProductDetailsRequest.getProductParentId() > 0) {
			reqParams.add("parent_id",
					String.valueOf(getProductDetailsRequest.getProductParentId()));
		}
		// group_id is only sent when positive.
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
	public GetProductListingResponse searchProductListV2(
			SearchProductListingRequest searchProductListingRequest)
			throws RestException {
		SessionData session = searchProductListingRequest.getSession();
		MultiValueMap<String, String> reqParams = MagentoRestfulHelper
				.getBaseParams(session);
		// This search sends a different visibility value from the category listings.
		reqParams.add("visibility", "4");
		reqParams.add("type_id", "configurable,simple,bundle,grouped");
		// cat and vendor_id are only sent when positive, so zero searches across all of them.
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
			// Same past-the-last-page rule as the category listing; search results are not trimmed
			// to the page size.
			if (productResponse.getToolbar_info().getCurrent_page_num() > productResponse
					.getToolbar_info().getLast_page_num()) {
				productResponse.setProducts(new ArrayList<ProductCompact>());
			}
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

}
