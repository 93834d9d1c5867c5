package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A shipment method a checkout can use. options is false or an object; the object is also kept as convertedOptions.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AvailableShipmentMethod {

    private Object options;
    private ShippingMethodOption convertedOptions;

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
