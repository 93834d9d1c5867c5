/*
 * Receives one OrderDetails object, held under an order property, from an order-details reply.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.galririo.threesixty.seoshop.OrderDetails;

/**
 * Class for Json Mapping.
 *
 */
public class GetOrderDetailsResponse {
    OrderDetails order;

    public OrderDetails getOrder() {
        return order;
    }

    public void setOrder(OrderDetails order) {
        this.order = order;
    }
}
