package com.galririo.threesixty.dataservice.dao.seoshop;

import java.io.Serializable;
import lombok.Data;

/**
 * A customer's membership of a customer group of a shop, in "lightspeedgroupscustomer".
 */
@Data
public class GroupsCustomer implements Serializable {

    private static final long serialVersionUID = 1L;

    private int shopId;
    private int customerId;
    private int groupId;
}
