/*
 * Holds one product line of a quote as read from JSON by Jackson, with weights, quantities, base
 * and current prices and costs stored as plain fields. getProductId reaches through the
 * ResourceLink to its Resource and falls back to -1 when either is absent. setCustomFields
 * receives the raw JSON object and converts it to a map keyed by integer. It then copies each key
 * into its CustomData as the id, so each entry knows its own key.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extra JSON keys are skipped instead of failing the read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuoteProduct extends BaseDatedObject {

    private boolean isCustom;
    /**
     * Stays null until setCustomFields receives a map; a JSON array or false leaves it null.
     */
    private Map<Integer, CustomData> customFields;

    /**
     * Base values and their unprefixed counterparts below are stored independently; nothing in
     * this class derives one from the other.
     */
    private float baseWeight;
    private float baseVolume;
    private int baseColli;
    private double basePriceCost;
    private double basePriceExcl;
    private double basePriceIncl;

    private float weight;
    private float volume;
    private int colli;
    private int quantity;

    private boolean hasDiscount;
    private double discountPercentage;

    /**
     * Primitive doubles: keys missing from the JSON read as 0.0, the same as an explicit zero, and
     * no rounding is applied.
     */
    private double taxRate;
    private double priceCost;
    private double priceTax;
    private double priceExcl;
    private double priceIncl;

    private double discountExcl;
    private double discountIncl;

    /**
     * Here these costs are doubles, while Quote holds its additionalCost pair as strings.
     */
    private double additionalCostIncl;
    private double additionalCostExcl;

    private double baseAdditionalCostIncl;
    private double baseAdditionalCostExcl;

    /**
     * Holds the product link read from JSON; it may be null when the key is absent.
     */
    private ResourceLink product;

    /**
     * Derived, not stored: a link holding a Resource with id 42 yields 42, while a null link or a
     * link with no Resource yields -1. As a public getter, it is also written out by Jackson as
     * productId.
     */
    public int getProductId(){
        if(product != null && product.getResource() != null){
            return product.getResource().getId();
        } else {
            return -1;
        }
    }

    public ResourceLink getProduct() {
        return product;
    }

    public void setProduct(ResourceLink product) {
        this.product = product;
    }

    public boolean isIsCustom() {
        return isCustom;
    }

    public void setIsCustom(boolean isCustom) {
        this.isCustom = isCustom;
    }

    public Map<Integer, CustomData> getCustomFields() {
        return customFields;
    }

    /**
     * Only a LinkedHashMap is converted; any other value, including null, leaves the current map
     * in place.
     */
    public void setCustomFields(final Object customFields) {
        if (customFields instanceof LinkedHashMap) {
            ObjectMapper mapper = new ObjectMapper();
            // JSON object keys are text, so Jackson parses each into an Integer, e.g. "7" becomes
            // 7; a key that is not a number makes convertValue throw IllegalArgumentException.
            this.customFields = mapper.convertValue(customFields, new TypeReference<Map<Integer, CustomData>>() {});
            // Set id for custom data
            for(Map.Entry<Integer, CustomData> customDataItem : this.customFields.entrySet()){
                // The id lives only in the key, so it is copied into the value, and entry 7 gets
                // setId(7). Every value must be a JSON object, since a null one would throw here.
                customDataItem.getValue().setId(customDataItem.getKey());
            }
        }
    }

    public float getBaseWeight() {
        return baseWeight;
    }

    public void setBaseWeight(float baseWeight) {
        this.baseWeight = baseWeight;
    }

    public float getBaseVolume() {
        return baseVolume;
    }

    public void setBaseVolume(float baseVolume) {
        this.baseVolume = baseVolume;
    }

    public int getBaseColli() {
        return baseColli;
    }

    public void setBaseColli(int baseColli) {
        this.baseColli = baseColli;
    }

    public double getBasePriceCost() {
        return basePriceCost;
    }

    public void setBasePriceCost(double basePriceCost) {
        this.basePriceCost = basePriceCost;
    }

    public double getBasePriceExcl() {
        return basePriceExcl;
    }

    public void setBasePriceExcl(double basePriceExcl) {
        this.basePriceExcl = basePriceExcl;
    }

    public double getBasePriceIncl() {
        return basePriceIncl;
    }

    public void setBasePriceIncl(double basePriceIncl) {
        this.basePriceIncl = basePriceIncl;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public int getColli() {
        return colli;
    }

    public void setColli(int colli) {
        this.colli = colli;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public boolean isHasDiscount() {
        return hasDiscount;
    }

    public void setHasDiscount(boolean hasDiscount) {
        this.hasDiscount = hasDiscount;
    }

    public double getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(double discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public double getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(double taxRate) {
        this.taxRate = taxRate;
    }

    public double getPriceCost() {
        return priceCost;
    }

    public void setPriceCost(double priceCost) {
        this.priceCost = priceCost;
    }

    public double getPriceTax() {
        return priceTax;
    }

    public void setPriceTax(double priceTax) {
        this.priceTax = priceTax;
    }

    public double getPriceExcl() {
        return priceExcl;
    }

    public void setPriceExcl(double priceExcl) {
        this.priceExcl = priceExcl;
    }

    public double getPriceIncl() {
        return priceIncl;
    }

    public void setPriceIncl(double priceIncl) {
        this.priceIncl = priceIncl;
    }

    public double getDiscountExcl() {
        return discountExcl;
    }

    public void setDiscountExcl(double discountExcl) {
        this.discountExcl = discountExcl;
    }

    public double getDiscountIncl() {
        return discountIncl;
    }

    public void setDiscountIncl(double discountIncl) {
        this.discountIncl = discountIncl;
    }

    public double getAdditionalCostIncl() {
        return additionalCostIncl;
    }

    public void setAdditionalCostIncl(double additionalCostIncl) {
        this.additionalCostIncl = additionalCostIncl;
    }

    public double getAdditionalCostExcl() {
        return additionalCostExcl;
    }

    public void setAdditionalCostExcl(double additionalCostExcl) {
        this.additionalCostExcl = additionalCostExcl;
    }

    public double getBaseAdditionalCostIncl() {
        return baseAdditionalCostIncl;
    }

    public void setBaseAdditionalCostIncl(double baseAdditionalCostIncl) {
        this.baseAdditionalCostIncl = baseAdditionalCostIncl;
    }

    public double getBaseAdditionalCostExcl() {
        return baseAdditionalCostExcl;
    }

    public void setBaseAdditionalCostExcl(double baseAdditionalCostExcl) {
        this.baseAdditionalCostExcl = baseAdditionalCostExcl;
    }
}
