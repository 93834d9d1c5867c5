/*
 * Customer group entry: a numeric customer_group_id and its customer_group_code text.
 */
package com.galririo.threesixty.integration.magentorest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomerGroup {
    private int customer_group_id;
    private String customer_group_code;
}
