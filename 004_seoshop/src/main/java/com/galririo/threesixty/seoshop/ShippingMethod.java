package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Body that sets a checkout's shipment method; also one entry of the shop's shipping methods.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShippingMethod {

    private ShipmentMethod shipment_method;

    public ShipmentMethod getShipment_method() {
        return shipment_method;
    }

    public void setShipment_method(ShipmentMethod shipment_method) {
        this.shipment_method = shipment_method;
    }
}
