/*
 * Holds one invoice: a number, a status, a VAT-shifted flag, two prices as BigDecimal and two
 * notification flags, on top of BaseDatedObject. Unknown JSON keys are skipped.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Invoice extends BaseDatedObject {

    private String number;
    private String status;
    private boolean isVatShifted;
    /**
     * BigDecimal keeps amounts such as 19.99 exact, with none of the binary rounding a double
     * would give.
     */
    private BigDecimal priceExcl;
    private BigDecimal priceIncl;
    private boolean doNotifyNew;
    private boolean doNotifyPaid;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Jackson strips the is prefix here, so the property is vatShifted. Customer's isIsConfirmed,
     * by contrast, keeps isConfirmed as its property name.
     */
    public boolean isVatShifted() {
        return isVatShifted;
    }

    public void setVatShifted(boolean vatShifted) {
        isVatShifted = vatShifted;
    }

    public BigDecimal getPriceExcl() {
        return priceExcl;
    }

    public void setPriceExcl(BigDecimal priceExcl) {
        this.priceExcl = priceExcl;
    }

    public BigDecimal getPriceIncl() {
        return priceIncl;
    }

    public void setPriceIncl(BigDecimal priceIncl) {
        this.priceIncl = priceIncl;
    }

    public boolean isDoNotifyNew() {
        return doNotifyNew;
    }

    public void setDoNotifyNew(boolean doNotifyNew) {
        this.doNotifyNew = doNotifyNew;
    }

    public boolean isDoNotifyPaid() {
        return doNotifyPaid;
    }

    public void setDoNotifyPaid(boolean doNotifyPaid) {
        this.doNotifyPaid = doNotifyPaid;
    }
}
