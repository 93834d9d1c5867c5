/*
 * Jackson-bound settings holder that groups catalog and account settings with an int review_email
 * value; unknown JSON properties are ignored instead of failing deserialization.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Settings {

    public AccountSettings getAccount() {
        return account;
    }

    public void setAccount(AccountSettings account) {
        this.account = account;
    }

    /**
     * An int, so it reads 0 when the JSON omits it.
     */
    private int review_email;
    private CatalogSettings catalog;
    private AccountSettings account;

    public int getReview_email() {
        return review_email;
    }

    public void setReview_email(int review_email) {
        this.review_email = review_email;
    }

    public CatalogSettings getCatalog() {
        return catalog;
    }

    public void setCatalog(CatalogSettings catalog) {
        this.catalog = catalog;
    }

    public Settings() {
    }
}
