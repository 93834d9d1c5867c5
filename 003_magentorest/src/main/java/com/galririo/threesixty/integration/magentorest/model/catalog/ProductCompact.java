/*
 * Maps a catalogue product record from JSON to and from Java through Jackson, which fills it with
 * the snake_case setters and writes it back with the matching getters. Raw flag values are kept as
 * whatever JSON type arrived. The helpers isInStock, isSaleable, isAvailable and isShowPriceLabel
 * turn those values into booleans. toString serialises the whole object with a fresh ObjectMapper.
 * No state is shared between instances, and setters can be called in any order.
 */
package com.galririo.threesixty.integration.magentorest.model.catalog;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galririo.threesixty.integration.magentorest.model.BundleAttributes;
import com.galririo.threesixty.integration.magentorest.model.ConfigurableItem;
import com.galririo.threesixty.integration.magentorest.model.ProductAttribute;
import com.galririo.threesixty.mobileapi.ecomm.domain.product.MagentoStickyInfo;

import java.util.List;

/**
 * Unknown JSON fields are skipped rather than failing deserialisation, so the feed can carry more
 * keys than this class declares.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductCompact {
    String name;
    String description;
    String short_description;
    int product_id;
    String sku;
    String type;
    /**
     * These four flags are typed Object so Jackson stores whatever JSON type arrives, such as a
     * Boolean, a String like "1" or an Integer. The is-helpers below normalise them, and the raw
     * getters return the untouched value.
     */
    Object is_in_stock;
    Object is_saleable;
    Object is_available;
    Object show_price_label;
    float stock;
    double final_price;
    double min_price;
    double max_price;
    double minimal_price;
    double price;
    double calculated_price;
    String image;
    ProductAttribute list_display;
    BundleAttributes bundle_attributes;
    boolean review_enable;
    ProductReviewItem review;
    int backorders;
    /**
     * Starts at 1, so a record whose JSON omits manage_stock still reports 1. An explicit value in
     * the JSON overwrites it through setManage_stock.
     */
    int manage_stock =1;
    boolean has_required_options;
    private MagentoStickyInfo sticky_info;
    List<ConfigurableItem> configurable_attributes;
    private List<Price> prices;

    public MagentoStickyInfo getSticky_info() {
        return sticky_info;
    }

    public void setSticky_info(MagentoStickyInfo sticky_info) {
        this.sticky_info = sticky_info;
    }

    /**
     * Returns true only for Boolean TRUE, the String "1" or Integer 1. Anything else gives false,
     * including null, the String "true", 0 and "0".
     */
    public boolean isInStock()
    {
        if(Boolean.TRUE.equals(is_in_stock))
        {
            return true;
        }
        if("1".equals(is_in_stock))
        {
            return true;
        }

        // This match is on Integer only, so a Long or Double with value 1 falls through to false
        // here.
        if(Integer.valueOf(1).equals(is_in_stock))
        {
            return true;
        }

        return false;
    }

    public boolean isSaleable()
    {
        if(Boolean.TRUE.equals(is_saleable))
        {
            return true;
        }
        if("1".equals(is_saleable))
        {
            return true;
        }

        if(Integer.valueOf(1).equals(is_saleable))
        {
            return true;
        }

        return false;
    }

    /**
     * Unlike isInStock, this checks for null up front and then compares the value's string form.
     * That means Integer 1, Long 1 and "1" all give true, while Double 1.0 gives false because it
     * prints as "1.0".
     */
    public boolean isAvailable()
    {
        if(null==is_available)
        {
            return false;
        }

        if(Boolean.TRUE.equals(is_available))
        {
            return true;
        }
        // String.valueOf turns any number or string into text before the comparison. For example,
        // Long 1L becomes "1" and matches.
        if("1".equals(String.valueOf(is_available)))
        {
            return true;
        }

        if(Integer.valueOf(1).equals(is_available))
        {
            return true;
        }

        return false;
    }

    @Override
    public String toString()
    {
        ObjectMapper objMaper =new ObjectMapper();
        try
        {
            return objMaper.writeValueAsString(this);
        }
        catch(Exception ex)
        {
            return "ERROR: "+ ex.toString();
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public Object getIs_in_stock() {
        return is_in_stock;
    }

    public void setIs_in_stock(Object is_in_stock) {
        this.is_in_stock = is_in_stock;
    }

    public Object getIs_saleable() {
        return is_saleable;
    }

    public void setIs_saleable(Object is_saleable) {
        this.is_saleable = is_saleable;
    }

    public float getStock() {
        return stock;
    }

    public void setStock(float stock) {
        this.stock = stock;
    }

    public double getFinal_price() {
        return final_price;
    }

    public void setFinal_price(double final_price) {
        this.final_price = final_price;
    }

    public double getMin_price() {
        return min_price;
    }

    public void setMin_price(double min_price) {
        this.min_price = min_price;
    }

    public double getMax_price() {
        return max_price;
    }

    public void setMax_price(double max_price) {
        this.max_price = max_price;
    }

    public double getMinimal_price() {
        return minimal_price;
    }

    public void setMinimal_price(double minimal_price) {
        this.minimal_price = minimal_price;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public ProductAttribute getList_display() {
        return list_display;
    }

    public void setList_display(ProductAttribute list_display) {
        this.list_display = list_display;
    }

    public String getShort_description() {
        return short_description;
    }

    public void setShort_description(String short_description) {
        this.short_description = short_description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public BundleAttributes getBundle_attributes() {
        return bundle_attributes;
    }

    public void setBundle_attributes(BundleAttributes bundle_attributes) {
        this.bundle_attributes = bundle_attributes;
    }

    public Object getShow_price_label() {
        return show_price_label;
    }

    public void setShow_price_label(Object show_price_label) {
        this.show_price_label = show_price_label;
    }

    /**
     * Defaults to true and only three values switch it off: Boolean FALSE, the String "0" and
     * Integer 0. A missing value or the String "false" still shows the label.
     */
    public boolean isShowPriceLabel(){
        boolean showPriceLabel = true;
        if (null==show_price_label)
        {
            showPriceLabel = true;
        }
        else if (Boolean.FALSE.equals(show_price_label))
        {
            showPriceLabel = false;
        }
        else if ("0".equals(show_price_label))
        {
            showPriceLabel = false;
        }
        else if (Integer.valueOf(0).equals(show_price_label))
        {
            showPriceLabel = false;
        }

        return showPriceLabel;
    }

    public boolean isReview_enable() {
        return review_enable;
    }

    public void setReview_enable(boolean review_enable) {
        this.review_enable = review_enable;
    }

    public ProductReviewItem getReview() {
        return review;
    }

    public void setReview(ProductReviewItem review) {
        this.review = review;
    }

    public boolean isHas_required_options() {
        return has_required_options;
    }

    public void setHas_required_options(boolean has_required_options) {
        this.has_required_options = has_required_options;
    }

    public Object getIs_available() {
        return is_available;
    }

    public void setIs_available(Object is_available) {
        this.is_available = is_available;
    }

    public int getBackorders() {
        return backorders;
    }

    public void setBackorders(int backorders) {
        this.backorders = backorders;
    }

    public int getManage_stock() {
        return manage_stock;
    }

    public void setManage_stock(int manage_stock) {
        this.manage_stock = manage_stock;
    }

    public List<Price> getPrices() {
        return prices;
    }

    public void setPrices(List<Price> prices) {
        this.prices = prices;
    }

    public double getCalculated_price() {
        return calculated_price;
    }

    public void setCalculated_price(double calculated_price) {
        this.calculated_price = calculated_price;
    }

    /**
     * The JSON key product_attributes is bound to this camelCase field, for both reading and
     * writing.
     */
    @JsonProperty("product_attributes")
    private List<ProductAttribute> productAttributes;

    public List<ProductAttribute> getProductAttributes() {
        return productAttributes;
    }

    public void setProductAttributes(List<ProductAttribute> productAttributes) {
        this.productAttributes = productAttributes;
    }

    public List<ConfigurableItem> getConfigurable_attributes() {
        return configurable_attributes;
    }

    public void setConfigurable_attributes(List<ConfigurableItem> configurable_attributes) {
        this.configurable_attributes = configurable_attributes;
    }
}
