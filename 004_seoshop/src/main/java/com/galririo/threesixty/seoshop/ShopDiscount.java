/*
 * Binds one discount code from JSON: its active flag, code, type, amount and date range, on top of
 * BaseObject, dropping unknown keys.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A discount code of the shop.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopDiscount extends BaseObject {

    private boolean isActive;
    private String code;
    /**
     * type is a raw string. Nothing here uses it to decide whether discount is an amount or a
     * percentage.
     */
    private String type;
    private double discount;
    /**
     * The dates stay unparsed strings and nothing here checks their format, so parse them before
     * comparing.
     */
    private String startDate;
    private String endDate;

    /**
     * getIsActive and setIsActive make Jackson use the key isActive, and a missing key leaves the
     * flag false.
     */
    public boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
