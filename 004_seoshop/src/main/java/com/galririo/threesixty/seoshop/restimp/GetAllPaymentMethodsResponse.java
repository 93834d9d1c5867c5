/*
 * Jackson target for a reply listing payment methods under the all-lowercase key paymentmethods,
 * which the getter and setter names must keep for the key to match.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.seoshop.PaymentMethod;

import java.util.List;

/**
 * Class for Json Mapping.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetAllPaymentMethodsResponse {

    private List<PaymentMethod> paymentmethods;

    public List<PaymentMethod> getPaymentmethods() {
        return paymentmethods;
    }

    public void setPaymentmethods(List<PaymentMethod> paymentmethods) {
        this.paymentmethods = paymentmethods;
    }
}
