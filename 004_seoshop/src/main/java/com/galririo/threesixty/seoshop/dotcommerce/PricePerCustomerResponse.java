/*
 * Holds the price service's reply as Jackson fills it through the setters: an untyped variants
 * object, an errors list, stats, a VAT flag, a currency rate and a map of extra properties.
 * getPricePerCustomer and handleError read only variants and errors.
 */
package com.galririo.threesixty.seoshop.dotcommerce;

import com.galririo.threesixty.seoshop.dotcommerce.advancedproductpricing.Stats;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PricePerCustomerResponse {
    /**
     * Declared as Object so any JSON shape is accepted here; getPricePerCustomer later requires a
     * JSON object keyed by variant.
     */
    private Object variants;
    /**
     * Stays null when the reply has no errors field, which is why callers check for both null and
     * empty.
     */
    private List<Object> errors = null;
    private Stats stats;
    private Boolean includeVat;
    private Integer currencyRate;
    /**
     * Starts empty and is returned live by getAdditionalProperties; setAdditionalProperty
     * overwrites an existing name.
     */
    private Map<String, Object> additionalProperties = new HashMap<>();

    /**
     * 
     * @return The variants
     */
    public Object getVariants() {
        return variants;
    }

    /**
     * 
     * @param variants
     *            The variants
     */
    public void setVariants(Object variants) {
        this.variants = variants;
    }

    /**
     * 
     * @return The errors
     */
    public List<Object> getErrors() {
        return errors;
    }

    /**
     * 
     * @param errors
     *            The errors
     */
    public void setErrors(List<Object> errors) {
        this.errors = errors;
    }

    /**
     * 
     * @return The stats
     */
    public Stats getStats() {
        return stats;
    }

    /**
     * 
     * @param stats
     *            The stats
     */
    public void setStats(Stats stats) {
        this.stats = stats;
    }

    /**
     * 
     * @return The includeVat
     */
    public Boolean getIncludeVat() {
        return includeVat;
    }

    /**
     * 
     * @param includeVat
     *            The includeVat
     */
    public void setIncludeVat(Boolean includeVat) {
        this.includeVat = includeVat;
    }

    /**
     * 
     * @return The currencyRate
     */
    public Integer getCurrencyRate() {
        return currencyRate;
    }

    /**
     * 
     * @param currencyRate
     *            The currencyRate
     */
    public void setCurrencyRate(Integer currencyRate) {
        this.currencyRate = currencyRate;
    }

    /**
     *
     * @return The additionalProperties
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
