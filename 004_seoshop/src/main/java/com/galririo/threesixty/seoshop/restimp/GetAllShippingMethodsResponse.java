/*
 * Receives the list of ShippingMethod entries from a shipping-methods reply; the list is null
 * until it is set.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.galririo.threesixty.seoshop.ShippingMethod;

import java.util.List;

/**
 * Class for Json Mapping.
 *
 */
public class GetAllShippingMethodsResponse {
    private List<ShippingMethod> shippingmethods;

    public List<ShippingMethod> getShippingmethods() {
        return shippingmethods;
    }

    public void setShippingmethods(List<ShippingMethod> shippingmethods) {
        this.shippingmethods = shippingmethods;
    }
}
