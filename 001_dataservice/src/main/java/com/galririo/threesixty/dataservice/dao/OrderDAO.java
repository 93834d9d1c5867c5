package com.galririo.threesixty.dataservice.dao;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * An order in "orders"; its _id as a string is the orderId that payments and transactions point
 * to.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class OrderDAO extends BaseDAO {

    private String username;
    private String appKey;
    private double totalPrice;
}
