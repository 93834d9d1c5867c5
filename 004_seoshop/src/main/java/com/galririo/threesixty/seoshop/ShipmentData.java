/*
 * Jackson-mapped shipment choice holding a method code, shipment and shipping-value ids, a
 * location and a delivery date kept as plain text; unknown properties are ignored on read.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * NON_DEFAULT leaves out fields still at their default when serializing, so null strings and zero
 * ids are dropped; an object with only method set writes just method.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class ShipmentData {

    private String method;

    private int shipment_id;

    private int shipping_value_id;

    private String location;

    private String delivery_date;

    public ShipmentData() {
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getShipment_id() {
        return shipment_id;
    }

    public void setShipment_id(int shipment_id) {
        this.shipment_id = shipment_id;
    }

    public int getShipping_value_id() {
        return shipping_value_id;
    }

    public void setShipping_value_id(int shipping_value_id) {
        this.shipping_value_id = shipping_value_id;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDelivery_date() {
        return delivery_date;
    }

    public void setDelivery_date(String delivery_date) {
        this.delivery_date = delivery_date;
    }
}
