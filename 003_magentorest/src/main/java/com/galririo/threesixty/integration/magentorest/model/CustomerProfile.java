/*
 * Customer profile with email, names, its address list, and the customer_token and refresh_token
 * strings, bound by matching JSON keys.
 */
package com.galririo.threesixty.integration.magentorest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

import java.util.List;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomerProfile {
    private String email;
    private String firstname;
    private String lastname;
    private List<CustomerAddress> addresses;
    private String customer_token;
    private String refresh_token;
}
