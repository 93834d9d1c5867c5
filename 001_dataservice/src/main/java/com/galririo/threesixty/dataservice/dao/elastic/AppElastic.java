/*
 * Product document that extends ProductElastic with store ids, variants, pricing, facets, filters
 * and stock messages, mapped to and from JSON by Jackson. Lombok generates the accessors that are
 * not written out by hand. The collection getters for variants and filters create an empty
 * container on first access, so callers can add to it directly. getVariantById only reads the list
 * and never creates it.
 */
package com.galririo.threesixty.dataservice.dao.elastic;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.dataservice.dao.VariantDto;
import com.galririo.threesixty.dataservice.dao.seoshop.AppProductDiscount;
import com.galririo.threesixty.dataservice.dao.seoshop.FacetItem;
import com.galririo.threesixty.dataservice.dao.seoshop.ProductSpecification;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * equals and hashCode compare only the fields declared here and ignore ProductElastic's fields.
 * Unknown JSON properties are skipped instead of failing deserialization.
 */
@Data
@EqualsAndHashCode(callSuper = false)
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppElastic extends ProductElastic {

    /**
     * Holds the same text as the keywordFacets field name, so code can refer to that property
     * without a literal.
     */
    public static final String KEYWORD_FACETS = "keywordFacets";

    private int seoShopProductId;

    private int seoShopId;

    private List<VariantDto> variants;

    private int brandId;

    private String brand;

    private String extraInfo;

    private Date createdDate;

    private Date updatedDate;

    private int hits;

    private boolean isFeatured;

    private String ean;

    private List<FacetItem> keywordFacets;

    private String fulldescText;

    private double finalPrice;

    private String outOfStockMessage;

    private String inStockMessage;

    private List<AppProductDiscount> discounts;

    public String getFulldescText() {
        return fulldescText;
    }

    public void setFulldescText(String fulldescText) {
        this.fulldescText = fulldescText;
    }

    private List<ProductSpecification> specifications;

    private String url;

    private String lowercaseTitle;

    private double finalPriceExcl;
    private double priceExcl;
    /**
     * Starts at -1, while the other price fields start at 0.
     */
    private double special_priceExcl = -1;

    private String data01;
    private String data02;
    private String data03;

    private List<Integer> relations;

    private Hashtable<String, List<String>> filters;

    public boolean isFeatured() {
        return isFeatured;
    }

    public void setFeatured(boolean featured) {
        isFeatured = featured;
    }

    /**
     * Never returns null: the first call stores a new list, and later additions go into this
     * object's own list.
     */
    public List<VariantDto> getVariants() {
        if (variants == null) variants = new ArrayList<VariantDto>();
        return variants;
    }

    public AppElastic(int product_id, String name, String short_description, String description, String price) {
        super(product_id, name, short_description, description, price);
    }

    public AppElastic() {

    }

    /**
     * Created lazily like variants, so a fresh object returns an empty, writable table.
     */
    public Hashtable<String, List<String>> getFilters() {
        if (filters == null) filters = new Hashtable<>();
        return filters;
    }

    /**
     * Linear scan that returns the first variant whose id matches. It returns null when the list
     * is null, empty, or has no match, e.g. ids [3, 7] and id 5 gives null.
     */
    public VariantDto getVariantById(int id) {
        if (variants != null && !variants.isEmpty()) {
            for (VariantDto variant : variants) {
                if (variant.getVariantId() == id) {
                    return variant;
                }
            }
        } else {
            return null;
        }
        return null;
    }
}
