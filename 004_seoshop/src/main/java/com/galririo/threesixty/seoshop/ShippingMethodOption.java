package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The options object of an available shipment method. The constants are the option types
 * that decide where a chosen option value goes in the shipment data.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShippingMethodOption {

    public static final String LOCATION = "location";
    public static final String DELIVERY_DATE = "delivery_date";
}
