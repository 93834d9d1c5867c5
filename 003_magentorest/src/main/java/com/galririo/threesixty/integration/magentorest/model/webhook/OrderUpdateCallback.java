/*
 * Wraps a webhook body whose "orderData" key holds a list of order updates. Lombok @Data supplies
 * the accessors Jackson uses.
 */
package com.galririo.threesixty.integration.magentorest.model.webhook;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class OrderUpdateCallback {
    private List<OrderUpdateData> orderData;
}
