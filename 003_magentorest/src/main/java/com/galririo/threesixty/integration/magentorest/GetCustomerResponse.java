/*
 * Customer answer that can hold a single profile, a customers list with a page_total count, and
 * customer groups, beside BaseResponse; fields missing from the JSON stay null or 0.
 */
package com.galririo.threesixty.integration.magentorest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.integration.magentorest.model.CustomerGroup;
import com.galririo.threesixty.integration.magentorest.model.CustomerProfile;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

@Data
@EqualsAndHashCode(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetCustomerResponse extends BaseResponse {
    private CustomerProfile customer;
    private List<CustomerProfile> customers;
    private List<CustomerGroup> groups;
    private int page_total;
}
