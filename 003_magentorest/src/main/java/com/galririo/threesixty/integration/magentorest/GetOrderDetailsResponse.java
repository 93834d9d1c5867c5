/*
 * Order details answer binding the orders JSON array to a Collection of Order, next to the
 * BaseResponse fields; unknown keys are ignored.
 */
package com.galririo.threesixty.integration.magentorest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.integration.magentorest.model.Order;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Collection;

@Data
@EqualsAndHashCode(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetOrderDetailsResponse extends BaseResponse {
    private Collection<Order> orders;
}
