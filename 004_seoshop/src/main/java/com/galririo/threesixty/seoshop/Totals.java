package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Totals {

    private double sub_total;

    public double getSub_total() {
        return sub_total;
    }

    public void setSub_total(double sub_total) {
        this.sub_total = sub_total;
    }

    /**
     * Starts as an empty list, so getTaxes never returns null unless a conversion yields null.
     */
    private List<Taxis> taxes = new ArrayList<>();

    public List<Taxis> getTaxes() {
        return taxes;
    }

    /**
     * Takes Object because Jackson hands an untyped JSON object over as a LinkedHashMap and an
     * array as a Collection. The object's values, or the array, go through convertValue into a list of Taxis. Any other value,
     * null included, leaves the current list unchanged.
     */
    public void setTaxes(Object taxes) {
        if (taxes instanceof LinkedHashMap || taxes instanceof Collection) {
            ObjectMapper mapper = new ObjectMapper();
            Object source = taxes instanceof LinkedHashMap ? ((LinkedHashMap<?, ?>) taxes).values() : taxes;
            this.taxes = mapper.convertValue(source, new TypeReference<List<Taxis>> () {
            });
        }
    }

    private double grand_total;

    public double getGrand_total() {
        return grand_total;
    }

    public void setGrand_total(double grand_total) {
        this.grand_total = grand_total;
    }

}
