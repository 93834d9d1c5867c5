package com.galririo.threesixty.dataservice.dao;

import java.util.Date;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A payment transaction in "transactions"; orderId holds the order's _id as a string.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class Transaction extends BaseDAO {

    private String orderId;
    private String providerName;
    private String pspReference;
    private String shortReference;
    private String hashKey;
    private String customerId;
    private Date createdTime;
}
