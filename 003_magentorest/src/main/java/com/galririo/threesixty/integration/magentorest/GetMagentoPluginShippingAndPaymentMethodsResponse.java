/*
 * Holds the shipping and payment method lists of a plugin response, bound to "shipping_methods"
 * and "payment_methods". Either list stays null if its key is missing, and unknown keys are
 * ignored.
 */
package com.galririo.threesixty.integration.magentorest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.integration.magentorest.model.magentosettings.MagentoPaymentMethod;
import com.galririo.threesixty.integration.magentorest.model.magentosettings.MagentoShippingMethod;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetMagentoPluginShippingAndPaymentMethodsResponse extends BaseResponse {
    private List<MagentoShippingMethod> shipping_methods;
    private List<MagentoPaymentMethod> payment_methods;

    public List<MagentoShippingMethod> getShipping_methods() {
        return shipping_methods;
    }

    public void setShipping_methods(List<MagentoShippingMethod> shipping_methods) {
        this.shipping_methods = shipping_methods;
    }

    public List<MagentoPaymentMethod> getPayment_methods() {
        return payment_methods;
    }

    public void setPayment_methods(List<MagentoPaymentMethod> payment_methods) {
        this.payment_methods = payment_methods;
    }
}
