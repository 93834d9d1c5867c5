/*
 * Carries the paging inputs for one request of a customer's orders: the customer id, how many
 * orders go on a page and which page to fetch.
 */
package com.galririo.threesixty.seoshop.customer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Selects one page of a customer's orders.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SeoOrderDetailsReq {

    private int customerId;
    /**
     * All three fields are plain ints, so any field not set reads as 0.
     */
    private int pageSize;
    private int pageNum;

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}
