/*
 * Binds one shipment method from the API's JSON and drops any key it does not declare; price_incl
 * keeps the API's key name, so Jackson binds it with no annotation.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A shipment method a checkout can use. options is false or an object; the object is also kept as convertedOptions.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AvailableShipmentMethod {

    /**
     * The id is text here, and the class does not extend BaseObject with its Integer id.
     */
    private String id;
    private String title;
    private double price_incl;
    /**
     * setOptions stores the raw value as it arrives and does not fill convertedOptions; that field
     * changes only through its own setter.
     */
    private Object options;
    private ShippingMethodOption convertedOptions;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getPrice_incl() {
        return price_incl;
    }

    public void setPrice_incl(double price_incl) {
        this.price_incl = price_incl;
    }

    public Object getOptions() {
        return options;
    }

    public void setOptions(Object options) {
        this.options = options;
    }

    public ShippingMethodOption getConvertedOptions() {
        return convertedOptions;
    }

    public void setConvertedOptions(ShippingMethodOption convertedOptions) {
        this.convertedOptions = convertedOptions;
    }
}
