/*
 * Holds one product line of an order: supplier, brand and product titles, quantities, codes,
 * sizes, prices, tax rates and links to the product and variant. Values come in only through the
 * setters, which the custom deserializer calls. Only the product and variant titles, the ordered
 * quantity and priceExcl/priceIncl have getters, so every other value is stored but cannot be read
 * back through this class.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.galririo.threesixty.seoshop.restimp.SeoShopApiRestHelper;

import java.util.List;

/**
 * One product line of an order, embedded in the order details. Several fields arrive as numbers or
 * as text and taxRates and customFields change shape, so it is read by
 * SeoShopApiRestHelper.OrderProductDeserializer.
 */
@JsonDeserialize(using = SeoShopApiRestHelper.OrderProductDeserializer.class)
public class OrderProduct {

    private String supplierTitle;
    private String brandTitle;
    private String productTitle;
    private String variantTitle;
    /**
     * A single rate held as a float, separate from the taxRates list below.
     */
    private float taxRate;
    /**
     * The quantities are primitive ints, so one that is never set stays 0.
     */
    private int quantityOrdered;
    private int quantityInvoiced;
    private int quantityShipped;
    private int quantityRefunded;
    private int quantityReturned;
    /**
     * articleCode, ean and sku are strings, so leading zeros survive once a string is set.
     */
    private String articleCode;
    private String ean;
    private String sku;
    /**
     * Weight, volume, colli and the three sizes are whole ints, so a fractional value must be
     * rounded or cut before it reaches these setters.
     */
    private int weight;
    private int volume;
    private int colli;
    private int sizeX;
    private int sizeY;
    private int sizeZ;
    /**
     * Amounts are floats with about seven significant digits. For example, 19.99 is held as
     * roughly 19.9899998, so round before showing or summing them.
     */
    private float priceCost;
    private float customExcl;
    private float customIncl;
    private float basePriceExcl;
    private float basePriceIncl;
    private float priceExcl;
    private float priceIncl;
    private float discountExcl;
    private float discountIncl;
    /**
     * taxRates is a List while customFields is an array. Both stay null until their setter is
     * called.
     */
    private List<TaxRate> taxRates;
    /**
     * These are links to the product and variant resources, not the full objects.
     */
    private ResourceLink product;
    private ResourceLink variant;
    private OrderProductCustomField[] customFields;

    public void setSupplierTitle(String supplierTitle) {
        this.supplierTitle = supplierTitle;
    }

    public void setBrandTitle(String brandTitle) {
        this.brandTitle = brandTitle;
    }

    /**
     * Returns null if the title was never set.
     */
    public String getProductTitle() {
        return productTitle;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    public String getVariantTitle() {
        return variantTitle;
    }

    public void setVariantTitle(String variantTitle) {
        this.variantTitle = variantTitle;
    }

    public void setTaxRate(float taxRate) {
        this.taxRate = taxRate;
    }

    public int getQuantityOrdered() {
        return quantityOrdered;
    }

    public void setQuantityOrdered(int quantityOrdered) {
        this.quantityOrdered = quantityOrdered;
    }

    public void setQuantityInvoiced(int quantityInvoiced) {
        this.quantityInvoiced = quantityInvoiced;
    }

    public void setQuantityShipped(int quantityShipped) {
        this.quantityShipped = quantityShipped;
    }

    public void setQuantityRefunded(int quantityRefunded) {
        this.quantityRefunded = quantityRefunded;
    }

    public void setQuantityReturned(int quantityReturned) {
        this.quantityReturned = quantityReturned;
    }

    public void setArticleCode(String articleCode) {
        this.articleCode = articleCode;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setColli(int colli) {
        this.colli = colli;
    }

    public void setSizeX(int sizeX) {
        this.sizeX = sizeX;
    }

    public void setSizeY(int sizeY) {
        this.sizeY = sizeY;
    }

    public void setSizeZ(int sizeZ) {
        this.sizeZ = sizeZ;
    }

    public void setPriceCost(float priceCost) {
        this.priceCost = priceCost;
    }

    public void setCustomExcl(float customExcl) {
        this.customExcl = customExcl;
    }

    public void setCustomIncl(float customIncl) {
        this.customIncl = customIncl;
    }

    public void setBasePriceExcl(float basePriceExcl) {
        this.basePriceExcl = basePriceExcl;
    }

    public void setBasePriceIncl(float basePriceIncl) {
        this.basePriceIncl = basePriceIncl;
    }

    /**
     * Returns the stored priceExcl as it is. Nothing here multiplies it by a quantity or subtracts
     * discountExcl.
     */
    public float getPriceExcl() {
        return priceExcl;
    }

    public void setPriceExcl(float priceExcl) {
        this.priceExcl = priceExcl;
    }

    public float getPriceIncl() {
        return priceIncl;
    }

    public void setPriceIncl(float priceIncl) {
        this.priceIncl = priceIncl;
    }

    public void setDiscountExcl(float discountExcl) {
        this.discountExcl = discountExcl;
    }

    public void setDiscountIncl(float discountIncl) {
        this.discountIncl = discountIncl;
    }

    public void setTaxRates(List<TaxRate> taxRates) {
        this.taxRates = taxRates;
    }

    public void setProduct(ResourceLink product) {
        this.product = product;
    }

    public void setVariant(ResourceLink variant) {
        this.variant = variant;
    }

    public void setCustomFields(OrderProductCustomField[] customFields) {
        this.customFields = customFields;
    }
}
