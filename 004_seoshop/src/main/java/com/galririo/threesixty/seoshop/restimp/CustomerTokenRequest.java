/*
 * Wraps a CustomerToken under one property so that a customer token request body can be built and
 * serialized.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.galririo.threesixty.seoshop.CustomerToken;

/**
 * Class for Json Mapping.
 *
 */
public class CustomerTokenRequest {

    CustomerToken customerToken;

    public CustomerToken getCustomerToken() {
        return customerToken;
    }

    public void setCustomerToken(CustomerToken customerToken) {
        this.customerToken = customerToken;
    }
}
