/*
 * Plain holder for one price: two Double amounts (priceIncl, priceExcl), a Discount, two Integer
 * unit prices and a map of extra named values. Each field has a getter and setter with no checks,
 * so any field may be null.
 */
package com.galririo.threesixty.seoshop.dotcommerce.advancedproductpricing;

import java.util.HashMap;
import java.util.Map;

public class Price {

    /**
     * Double allows fractional amounts, unlike the Integer unit prices below.
     */
    private Double priceIncl;
    private Double priceExcl;
    /**
     * Stored by reference; setDiscount keeps whatever object it is given, including null.
     */
    private Discount discount;
    /**
     * Integer fields, so only whole numbers fit; they are null until set.
     */
    private Integer unitPriceIncl;
    private Integer unitPriceExcl;
    /**
     * Created empty for each instance. setAdditionalProperty adds or replaces one entry, and
     * getAdditionalProperties returns this same live map, so edits made through it change this
     * object.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * 
     * @return The priceIncl
     */
    public Double getPriceIncl() {
        return priceIncl;
    }

    /**
     * 
     * @param priceIncl
     *            The priceIncl
     */
    public void setPriceIncl(Double priceIncl) {
        this.priceIncl = priceIncl;
    }

    /**
     * 
     * @return The priceExcl
     */
    public Double getPriceExcl() {
        return priceExcl;
    }

    /**
     * 
     * @param priceExcl
     *            The priceExcl
     */
    public void setPriceExcl(Double priceExcl) {
        this.priceExcl = priceExcl;
    }

    /**
     * 
     * @return The discount
     */
    public Discount getDiscount() {
        return discount;
    }

    /**
     * 
     * @param discount
     *            The discount
     */
    public void setDiscount(Discount discount) {
        this.discount = discount;
    }

    /**
     * 
     * @return The unitPriceIncl
     */
    public Integer getUnitPriceIncl() {
        return unitPriceIncl;
    }

    /**
     * 
     * @param unitPriceIncl
     *            The unitPriceIncl
     */
    public void setUnitPriceIncl(Integer unitPriceIncl) {
        this.unitPriceIncl = unitPriceIncl;
    }

    /**
     * 
     * @return The unitPriceExcl
     */
    public Integer getUnitPriceExcl() {
        return unitPriceExcl;
    }

    /**
     * 
     * @param unitPriceExcl
     *            The unitPriceExcl
     */
    public void setUnitPriceExcl(Integer unitPriceExcl) {
        this.unitPriceExcl = unitPriceExcl;
    }

    /**
     *
     * @return The additionalProperties
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * A repeated name replaces the earlier value, since Map.put keeps one entry per key.
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
