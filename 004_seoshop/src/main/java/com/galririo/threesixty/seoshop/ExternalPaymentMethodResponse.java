/*
 * Holds a list of external payment methods. The field starts as an empty ArrayList, so a new
 * instance returns an empty list rather than null.
 */
package com.galririo.threesixty.seoshop;

import java.util.ArrayList;
import java.util.List;

public class ExternalPaymentMethodResponse {

    private List<ExternalPaymentMethod> payment_methods = new ArrayList<>();

    public List<ExternalPaymentMethod> getPayment_methods() {
        return payment_methods;
    }

    public void setPayment_methods(List<ExternalPaymentMethod> payment_methods) {
        this.payment_methods = payment_methods;
    }
}
