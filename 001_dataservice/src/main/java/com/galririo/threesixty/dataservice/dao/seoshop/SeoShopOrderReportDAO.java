/*
 * Holds one report row: a string _id plus a long count and a BigDecimal revenue, each stored and
 * returned exactly as set.
 */
package com.galririo.threesixty.dataservice.dao.seoshop;

import java.io.Serializable;
import java.math.BigDecimal;

public class SeoShopOrderReportDAO implements Serializable {

    private String _id;
    private long countInDay;
    /**
     * Null until set, unlike countInDay, which defaults to 0, so code that sums revenue must
     * handle null.
     */
    private BigDecimal revenueInDay;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public long getCountInDay() {
        return countInDay;
    }

    public void setCountInDay(long countInDay) {
        this.countInDay = countInDay;
    }

    public BigDecimal getRevenueInDay() {
        return revenueInDay;
    }

    public void setRevenueInDay(BigDecimal revenueInDay) {
        this.revenueInDay = revenueInDay;
    }
}
