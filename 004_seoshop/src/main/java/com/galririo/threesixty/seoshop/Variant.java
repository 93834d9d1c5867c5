package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A product variant. Prices are floats, the type the stored variant copy uses. The API sends false
 * instead of an object or list when a variant has no image or options, so those setters take
 * Object and leave the field unchanged for any other shape.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Variant extends BaseObject {

    private boolean isDefault;
    private String title;
    private String extraInfo;
    private String stockTracking;
    private int stockLevel;
    private int stockMinimum;
    private float priceExcl;
    private float priceIncl;
    private float oldPriceExcl;
    private float oldPriceIncl;
    private Image image;
    private List<ProductOption> options;
    /**
     * Id from the variant's "product" link; the import copies it onto the stored variant, whose
     * variants are looked up by product id. 0 without a link.
     */
    private int productId;

    public boolean isIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getStockTracking() {
        return stockTracking;
    }

    public void setStockTracking(String stockTracking) {
        this.stockTracking = stockTracking;
    }

    public int getStockLevel() {
        return stockLevel;
    }

    public void setStockLevel(int stockLevel) {
        this.stockLevel = stockLevel;
    }

    public int getStockMinimum() {
        return stockMinimum;
    }

    public void setStockMinimum(int stockMinimum) {
        this.stockMinimum = stockMinimum;
    }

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

    public float getOldPriceExcl() {
        return oldPriceExcl;
    }

    public void setOldPriceExcl(float oldPriceExcl) {
        this.oldPriceExcl = oldPriceExcl;
    }

    public float getOldPriceIncl() {
        return oldPriceIncl;
    }

    public void setOldPriceIncl(float oldPriceIncl) {
        this.oldPriceIncl = oldPriceIncl;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Object image) {
        if (image instanceof LinkedHashMap<?, ?>) {
            this.image = new ObjectMapper().convertValue(image, Image.class);
        }
    }

    public int getProductId() {
        return productId;
    }

    public void setProduct(Object product) {
        if (product instanceof LinkedHashMap<?, ?>) {
            ResourceLink link = new ObjectMapper().convertValue(product, ResourceLink.class);
            if (link.getResource() != null && link.getResource().getId() != null) {
                this.productId = link.getResource().getId();
            }
        }
    }

    public List<ProductOption> getOptions() {
        return options;
    }

    public void setOptions(Object options) {
        if (options instanceof Collection<?>) {
            this.options = new ObjectMapper().convertValue(options, new TypeReference<List<ProductOption>>() {
            });
        }
    }
}
