/*
 * Holds one order report row for an app. It is the type MobileOrderMapper returns from
 * fetchMobileReport and accepts in ensurePreProcessedReport.
 */
package com.galririo.threesixty.dataservice.mybatis.dto;

import java.math.BigDecimal;
import java.util.Date;

public class MobileOrderReportDataDTO {

    private Date createdDate;

    /**
     * The counts are primitive longs, so an unset count reads as 0 rather than null.
     */
    private long countInDay;

    private long countLast;

    /**
     * The revenue fields are BigDecimal and stay null until set, unlike the primitive counts.
     */
    private BigDecimal revenueInDay;

    private BigDecimal revenueLast;

    private Date generatedTime;

    /**
     * The app key that ties this row to the app whose key MobileOrderMapper's report methods
     * filter by.
     */
    private String appKey;

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public long getCountInDay() {
        return countInDay;
    }

    public void setCountInDay(long countInDay) {
        this.countInDay = countInDay;
    }

    public long getCountLast() {
        return countLast;
    }

    public void setCountLast(long countLast) {
        this.countLast = countLast;
    }

    public BigDecimal getRevenueInDay() {
        return revenueInDay;
    }

    public void setRevenueInDay(BigDecimal revenueInDay) {
        this.revenueInDay = revenueInDay;
    }

    public BigDecimal getRevenueLast() {
        return revenueLast;
    }

    public void setRevenueLast(BigDecimal revenueLast) {
        this.revenueLast = revenueLast;
    }

    public Date getGeneratedTime() {
        return generatedTime;
    }

    public void setGeneratedTime(Date generatedTime) {
        this.generatedTime = generatedTime;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
