/*
 * Models one cart line read from JSON: ids, price, quantity, row totals, error flags and messages,
 * detail rows, the buy request and the product data. The product value arrives loosely typed.
 * getProducts checks its runtime type and turns it into ProductFull objects through a Jackson JSON
 * round trip, and getProductItem picks the first of these. setBuy_request likewise converts a
 * generic map into a CartProductSelection.
 */
package com.galririo.threesixty.integration.magentorest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galririo.threesixty.integration.magentorest.RestMessages;
import com.galririo.threesixty.integration.magentorest.model.cart.CartProductSelection;
import com.galririo.threesixty.integration.magentorest.model.catalog.ProductFull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CartItem {
    int item_id;
    int product_id;
    double price;
    float qty;
    double row_total;// line total w/o tax
    int quote_id;
    int store_id;

    double row_total_incl_tax;// line total with tax

    // can be a single ProductFull, a map or a list of maps
    Object product;

    boolean has_error;
    /**
     * Null when the JSON has no such key.
     */
    List<RestMessages.RestMessage> has_messages;
    
    @JsonProperty("details")
    private List<RestItemDetails> details;

    /**
     * Replaced with a fresh list on each getProducts call, so it holds only the result of the last
     * call.
     */
    List<ProductFull> products;
    
    CartProductSelection buy_request;

    public int getItem_id() {
        return item_id;
    }
    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }
    public int getProduct_id() {
        return product_id;
    }
    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }
    public double getPrice() {
        return price;
    }
    public void setPrice(double price) {
        this.price = price;
    }
    public float getQty() {
        return qty;
    }
    public void setQty(float qty) {
        this.qty = qty;
    }
    public double getRow_total() {
        return row_total;
    }
    public void setRow_total(double row_total) {
        this.row_total = row_total;
    }
    public double getRow_total_incl_tax() {
		return row_total_incl_tax;
	}
    
	public void setRow_total_incl_tax(double row_total_incl_tax) {
		this.row_total_incl_tax = row_total_incl_tax;
	}
	public Object getProduct() {
        return product;
    }
    public void setProduct(Object product) {
        this.product = product;
    }

    public CartProductSelection getBuy_request() {
        return buy_request;
    }

    /**
     * Takes Object so that any JSON shape binds. Only a LinkedHashMap is converted to
     * CartProductSelection, using a new ObjectMapper. Any other value leaves buy_request as it
     * was, null by default.
     */
    public void setBuy_request(Object buy_request) {
        if(buy_request instanceof LinkedHashMap) {
            ObjectMapper mapper = new ObjectMapper();
            this.buy_request = mapper.convertValue(buy_request,CartProductSelection.class);
        }
    }

    public int getQuote_id() {
        return quote_id;
    }

    public void setQuote_id(int quote_id) {
        this.quote_id = quote_id;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    /**
     * Builds a fresh list each call, and a null product gives an empty list. A ProductFull is
     * added as is, and a Map becomes one product. Only an ArrayList is treated as a list of maps,
     * each converted in turn, so other List types give an empty list.
     */
    public List<ProductFull> getProducts() {
        products = new ArrayList<ProductFull> ();
        if(null == product)
            return products;

        if(product instanceof ProductFull) {
            ProductFull prd = (ProductFull) product;
            products.add(prd);
        }
        else if(product instanceof Map) {
            Map<?, ?> data = (Map<?, ?>) product;
            products.add(transformMapToProduct(data));
        }
        else if(product instanceof ArrayList) {
            List<Map<?, ?>> prds = (List<Map<?, ?>>) product;
            for (Map<?, ?> data : prds) {
                products.addAll(transformMapToProducts(data));
            }
        }
        return products;
    }

    /**
     * Returns the first converted product, or a new blank ProductFull when the list is empty, so
     * an item without product data does not yield null here.
     */
    public ProductFull getProductItem() {
        List<ProductFull> products = getProducts();
        ProductFull product = null;
        if (null != products && !products.isEmpty()) {
            product = products.get(0);
        } else {
            product = new ProductFull();
        }
        return product;
    }

    /**
     * Writes the value to a JSON string and reads it back as a ProductFull. Any exception is
     * swallowed and leaves the result null.
     */
    private ProductFull transformMapToProduct(Map<?, ?> data) {
        ProductFull prd = null;
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            String mapAsJson = objectMapper.writeValueAsString(product);
            prd = objectMapper.readValue(mapAsJson, ProductFull.class);
        } catch(Exception ignored ) {

        }
        return prd;
    }

    /**
     * Wraps the map in a one-element list, writes it as a JSON array and reads it back as a
     * List<ProductFull>, so a good map adds one product. On any exception the empty list is
     * returned and the map is skipped without notice.
     */
    private List<ProductFull> transformMapToProducts(Map<?, ?> data) {
        List<ProductFull> prds = new ArrayList<ProductFull>();
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            String mapAsJson = objectMapper.writeValueAsString(Collections.singletonList(data));
            List<ProductFull> result = objectMapper.readValue(mapAsJson, new TypeReference<List<ProductFull>>() {});
            prds.addAll(result);
        } catch(Exception ignored ) { }
        return prds;
    }

	public boolean isHas_error() {
		return has_error;
	}
	public void setHas_error(boolean has_error) {
		this.has_error = has_error;
	}
	public List<RestMessages.RestMessage> getHas_messages() {
		return has_messages;
	}
	public void setHas_messages(List<RestMessages.RestMessage> has_messages) {
		this.has_messages = has_messages;
	}
	public List<RestItemDetails> getDetails() {
		return details;
	}
	public void setDetails(List<RestItemDetails> details) {
		this.details = details;
	}
}
