/*
 * Serializable record that ties a checkout id to a shop id, a quote id, a language string and a
 * creation date. All five fields are plain properties: the ints start at 0 and the string and date
 * start null until set.
 */
package com.galririo.threesixty.dataservice.dao;

import java.io.Serializable;
import java.util.Date;

public class CheckoutCache implements Serializable {
    private static final long serialVersionUID = 5547717794712925724L;

    private int shopId;
    private int quoteId;
    private String lang;
    private Date createDate;
    private int checkoutId;

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public int getQuoteId() {
        return quoteId;
    }

    public void setQuoteId(int quoteId) {
        this.quoteId = quoteId;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public int getCheckoutId() {
        return checkoutId;
    }

    public void setCheckoutId(int checkoutId) {
        this.checkoutId = checkoutId;
    }
}
