/*
 * Receives one Customer object from a customer-info reply through a plain getter and setter.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.galririo.threesixty.seoshop.Customer;

/**
 * Class for Json Mapping.
 *
 */
public class GetCustomerInfoResponse {
    Customer customer;

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }
}
