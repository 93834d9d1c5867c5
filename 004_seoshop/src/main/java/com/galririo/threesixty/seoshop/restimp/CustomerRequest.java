/*
 * Wraps one Customer under a single customer key for JSON mapping; any other top-level key is
 * ignored.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.seoshop.Customer;

/**
 * Class for Json Mapping.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomerRequest {

    private Customer customer;

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }
}
