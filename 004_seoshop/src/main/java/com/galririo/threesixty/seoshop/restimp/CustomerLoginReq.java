/*
 * Wraps a CustomerLogin under one property to form the body of a customer login request.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.galririo.threesixty.seoshop.CustomerLogin;

/**
 * Class for Json Mapping.
 *
 */
public class CustomerLoginReq {
    CustomerLogin customerLogin;

    public CustomerLogin getCustomerLogin() {
        return customerLogin;
    }

    public void setCustomerLogin(CustomerLogin customerLogin) {
        this.customerLogin = customerLogin;
    }
}
