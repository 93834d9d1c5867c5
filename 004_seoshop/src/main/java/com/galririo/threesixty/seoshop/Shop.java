/*
 * Jackson-mapped shop record built on BaseDatedObject, holding status, a B2B flag, sub and main
 * domains, email and currency; unknown JSON properties are ignored.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Shop extends BaseDatedObject {

    private String status;
    /**
     * Jackson derives the property name isB2b from the isIsB2b getter and the setIsB2b setter, so
     * the JSON key keeps the is prefix; when absent, the field stays false.
     */
    private boolean isB2b; //is a json parsing field
    private String subDomain; //is sub domain
    private String mainDomain; //is shop main domain
    private String email; //is the shop's email address
    private Currency currency;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isIsB2b() {
        return isB2b;
    }

    public void setIsB2b(boolean isB2b) {
        this.isB2b = isB2b;
    }

    public String getSubDomain() {
        return subDomain;
    }

    public void setSubDomain(String subDomain) {
        this.subDomain = subDomain;
    }

    public String getMainDomain() {
        return mainDomain;
    }

    public void setMainDomain(String mainDomain) {
        this.mainDomain = mainDomain;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public Shop() {
    }
}
