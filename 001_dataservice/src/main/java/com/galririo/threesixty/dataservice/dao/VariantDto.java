package com.galririo.threesixty.dataservice.dao;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.List;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A product variant of a shop in one language (variants sort by variant id), kept in
 * "appproductvariants" and inside its product. id (the variant id, stored as _id) is what
 * "variants._id" matches.
 */
@Data
@NoArgsConstructor
public class VariantDto implements Serializable, Comparable<VariantDto> {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private int variantId;
    private int productId;
    private int shopId;
    private String lang;
    private String title;
    private String image;
    private String ean;
    private float priceIncl;
    private float priceExcl;
    private int stockLevel;
    private int stockMinimum;
    private String stockTracking;
    private List<ProductOptionDto> options;
    private Hashtable<Integer, Integer> matchedOptions;

    public VariantDto(String lang, int variantId) {
        this.lang = lang;
        this.variantId = variantId;
        this.id = variantId;
    }

    @Override
    public int compareTo(VariantDto other) {
        return Integer.compare(variantId, other.variantId);
    }
}
