package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The shipment method chosen on a checkout, with its extra data.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShipmentMethod {

    private String id;
    private ShipmentData data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ShipmentData getData() {
        return data;
    }

    public void setData(ShipmentData data) {
        this.data = data;
    }
}
