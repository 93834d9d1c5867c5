/*
 * Adds one order-details value, read and written under the property name order, to what
 * BaseResponse carries; it is null until set.
 */
package com.galririo.threesixty.integration.magentorest.model.account;

import com.galririo.threesixty.integration.magentorest.BaseResponse;

public class AccountOrderDetailsResponse extends BaseResponse{
    private AccountOrderDetails order;

    public AccountOrderDetails getOrder() {
        return order;
    }

    public void setOrder(AccountOrderDetails order) {
        this.order = order;
    }
}
