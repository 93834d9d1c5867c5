/*
 * Same wrapper as OrderUpdateCallback, but its "orderData" key holds a single OrderUpdateData
 * object, not a list.
 */
package com.galririo.threesixty.integration.magentorest.model.webhook;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class PrestashopOrderUpdateCallback {
    private OrderUpdateData orderData;
}
