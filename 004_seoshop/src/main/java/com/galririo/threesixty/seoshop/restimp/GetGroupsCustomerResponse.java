/*
 * Receives a list of GroupsCustomer links from JSON; the getter returns the stored list as it is,
 * or null if it was never set.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.galririo.threesixty.seoshop.GroupsCustomer;

import java.util.List;

/**
 * Class for Json Mapping.
 *
 */
public class GetGroupsCustomerResponse {
    List<GroupsCustomer> groupsCustomers;


    public void setGroupsCustomers(List<GroupsCustomer> groupsCustomers) {
        this.groupsCustomers = groupsCustomers;
    }

    public List<GroupsCustomer> getGroupsCustomers() {
        return groupsCustomers;
    }
}
