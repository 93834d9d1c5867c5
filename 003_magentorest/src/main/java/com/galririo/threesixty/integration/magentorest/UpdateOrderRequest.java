/*
 * Order update body with order id, status, payment and transaction id, all kept as strings under
 * snake_case names.
 */
package com.galririo.threesixty.integration.magentorest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateOrderRequest {
    private String order_id;
    private String status;
    private String payment;
    private String transaction_id;
}
