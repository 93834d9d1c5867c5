package com.galririo360.server.components.ordermodule;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An option chosen with a shipment method: its type says whether the value is a pickup location or a delivery date.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShipmentMethodOption {

    private String type;
    private String value;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
