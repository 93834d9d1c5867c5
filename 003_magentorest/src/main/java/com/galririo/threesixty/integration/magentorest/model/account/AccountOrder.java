/*
 * Account order row: increment_id and status as strings, grand_total as a double.
 */
package com.galririo.threesixty.integration.magentorest.model.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountOrder {
    private String increment_id;
    private String status;
    private double grand_total;
}
