/*
 * Links one customer to one group under an id, using ResourceLink references for both sides.
 */
package com.galririo.threesixty.seoshop;

public class GroupsCustomer {

    private int id;
    private ResourceLink group;
    private ResourceLink customer;


    /**
     * Lets Jackson create the object before filling it through setters; without it, binding would
     * fail unless another creator were declared.
     */
    public GroupsCustomer() {
    }

    public GroupsCustomer(int id, ResourceLink group, ResourceLink customer) {
        this.id = id;
        this.group = group;
        this.customer = customer;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ResourceLink getCustomer() {
        return customer;
    }

    public void setCustomer(ResourceLink customer) {
        this.customer = customer;
    }

    public ResourceLink getGroup() {
        return group;
    }

    public void setGroup(ResourceLink group) {
        this.group = group;
    }
}
