package com.galririo.threesixty.dataservice.dao;

import com.galririo.threesixty.dataservice.dao.seoshop.AppProductDiscount;
import com.galririo.threesixty.dataservice.dao.seoshop.ProductSpecification;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.springframework.data.mongodb.core.index.TextIndexed;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * A Lightspeed product as kept in "appproducts", one document per shop, product and language. The
 * text index (lowercaseTitle, fulldescText, brand) backs the text search of AppProductService.
 * Same shape as AppElastic, on top of ProductDAO.
 */
@Data
@EqualsAndHashCode(callSuper = false)
@Document(collection = "appproducts")
public class AppProduct extends ProductDAO {

    private int seoShopProductId;

    private int seoShopId;

    private List<VariantDto> variants;

    private int brandId;

    @TextIndexed
    private String brand;

    private String extraInfo;

    private Date createdDate;

    private Date updatedDate;

    private int hits;

    private boolean isFeatured;

    @TextIndexed
    private String fulldescText;

    private double finalPrice;

    private String outOfStockMessage;

    private String inStockMessage;

    private List<AppProductDiscount> discounts;

    private List<ProductSpecification> specifications;

    private String url;

    @TextIndexed
    private String lowercaseTitle;

    private double finalPriceExcl;
    private double priceExcl;
    /**
     * Starts at -1 (no special price) while the other prices start at 0.
     */
    private double special_priceExcl = -1;

    private String data01;
    private String data02;
    private String data03;

    private Hashtable<String, List<String>> filters;

    public List<VariantDto> getVariants() {
        // Created on first access so callers can add to it.
        if (variants == null) variants = new ArrayList<VariantDto>();
        return variants;
    }

    public Hashtable<String, List<String>> getFilters() {
        if (filters == null) filters = new Hashtable<>();
        return filters;
    }
}
