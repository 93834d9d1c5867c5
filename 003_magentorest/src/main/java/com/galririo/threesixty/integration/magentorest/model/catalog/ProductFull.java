/*
 * Extends the compact product record with detail fields such as categories, tier prices, the
 * gallery, options, grouped and bundle items, attachments, facets, navigations, category
 * positions, custom sort maps and related items. Jackson fills and writes it through the same
 * getter and setter pairs, and unknown keys are ignored. description and bundle_attributes are
 * declared again here, and their accessors are overridden, so those two properties use this
 * class's fields. The stock, price and flag helpers still come from the parent. toString
 * serialises the full object.
 */
package com.galririo.threesixty.integration.magentorest.model.catalog;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galririo.threesixty.integration.magentorest.model.BundleAttributes;
import com.galririo.threesixty.integration.magentorest.model.BundleItem;
import com.galririo.threesixty.integration.magentorest.model.CustomOption;
import com.galririo.threesixty.integration.magentorest.model.GroupedItem;
import com.galririo.threesixty.integration.magentorest.model.MediaUrl;
import com.galririo.threesixty.integration.magentorest.model.ProductAttribute;
import com.galririo.threesixty.integration.magentorest.model.TierPrice;
import com.galririo.threesixty.mobileapi.ecomm.domain.LayeredNavigation;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductFull extends ProductCompact {

    /**
     * This field hides ProductCompact.description. Because getDescription and setDescription are
     * overridden below, both Jackson and callers read and write this field, and the parent's field
     * stays unset on a ProductFull.
     */
    String description;
    int position;
    List<Integer> categories;
    List<TierPrice> tier_price;
    List<MediaUrl> gallery;
    List<CustomOption> options;
    List<GroupedItem> grouped_items;
    /**
     * This field hides the parent's bundle_attributes in the same way. The overridden accessors
     * below route every access to it.
     */
    BundleAttributes bundle_attributes;
    List<BundleItem> bundle_items;
    List<ProductAttribute> additional_information;
    ProductAttribute detail_display;
    String product_url;
    ProductAttachment attachment;
    /**
     * Set to false explicitly, so a record without this key does not require price calculation.
     */
    boolean required_price_calculation = false;
    /**
     * The getter is camelCase, unlike most properties here, so the JSON key for this list is
     * keywordFacets and not snake_case.
     */
    List<Facet> keywordFacets;
    List<LayeredNavigation> navigations;
    /**
     * The JSON key "positions" is bound to this list. The getter and setter below share the
     * rename, so the key is the same when reading and writing.
     */
    @JsonProperty("positions")
    List<PositionInCategory> positionInCategories;

    /**
     * These two maps are exposed under the keys customNumericSort and customTextSort and are left
     * null when the JSON omits them.
     */
    private Map<String, Integer> customNumericSort;

    private Map<String, String> customTextSort;

    private List<RelatedItem> related_items;

    public ProductFull() {
    }

    @Override
    public String toString() {
        ObjectMapper objMaper = new ObjectMapper();
        try {
            return objMaper.writeValueAsString(this);
        } catch (Exception ex) {
            return "ERROR: " + ex.toString();
        }
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public List<Integer> getCategories() {
        return categories;
    }

    public void setCategories(List<Integer> categories) {
        this.categories = categories;
    }

    public List<TierPrice> getTier_price() {
        return tier_price;
    }

    public void setTier_price(List<TierPrice> tier_price) {
        this.tier_price = tier_price;
    }

    public List<MediaUrl> getGallery() {
        return gallery;
    }

    public void setGallery(List<MediaUrl> gallery) {
        this.gallery = gallery;
    }

    public List<CustomOption> getOptions() {
        return options;
    }

    public void setOptions(List<CustomOption> options) {
        this.options = options;
    }

    public List<GroupedItem> getGrouped_items() {
        return grouped_items;
    }

    public void setGrouped_items(List<GroupedItem> grouped_items) {
        this.grouped_items = grouped_items;
    }

    @Override
    public BundleAttributes getBundle_attributes() {
        return bundle_attributes;
    }

    @Override
    public void setBundle_attributes(BundleAttributes bundle_attributes) {
        this.bundle_attributes = bundle_attributes;
    }

    public List<BundleItem> getBundle_items() {
        return bundle_items;
    }

    public void setBundle_items(List<BundleItem> bundle_items) {
        this.bundle_items = bundle_items;
    }

    public List<ProductAttribute> getAdditional_information() {
        return additional_information;
    }

    public void setAdditional_information(List<ProductAttribute> additional_information) {
        this.additional_information = additional_information;
    }

    public ProductAttribute getDetail_display() {
        return detail_display;
    }

    public void setDetail_display(ProductAttribute detail_display) {
        this.detail_display = detail_display;
    }

    public String getProduct_url() {
        return product_url;
    }

    public void setProduct_url(String product_url) {
        this.product_url = product_url;
    }

    public ProductAttachment getAttachment() {
        return attachment;
    }

    public void setAttachment(ProductAttachment attachment) {
        this.attachment = attachment;
    }

    public boolean isRequired_price_calculation() {
        return required_price_calculation;
    }

    public void setRequired_price_calculation(boolean required_price_calculation) {
        this.required_price_calculation = required_price_calculation;
    }

    public List<Facet> getKeywordFacets() {
        return keywordFacets;
    }

    public void setKeywordFacets(List<Facet> keywordFacets) {
        this.keywordFacets = keywordFacets;
    }

    public List<LayeredNavigation> getNavigations() {
        return navigations;
    }

    public void setNavigations(List<LayeredNavigation> navigations) {
        this.navigations = navigations;
    }

    public Map<String, Integer> getCustomNumericSort() {
        return customNumericSort;
    }

    public void setCustomNumericSort(Map<String, Integer> customNumericSort) {
        this.customNumericSort = customNumericSort;
    }

    public Map<String, String> getCustomTextSort() {
        return customTextSort;
    }

    public void setCustomTextSort(Map<String, String> customTextSort) {
        this.customTextSort = customTextSort;
    }

    public List<RelatedItem> getRelated_items() {
        return related_items;
    }

    public void setRelated_items(List<RelatedItem> related_items) {
        this.related_items = related_items;
    }

    public List<PositionInCategory> getPositionInCategories() {
        return positionInCategories;
    }
    public void setPositionInCategories(List<PositionInCategory> positionInCategories) {
        this.positionInCategories = positionInCategories;
    }
}
