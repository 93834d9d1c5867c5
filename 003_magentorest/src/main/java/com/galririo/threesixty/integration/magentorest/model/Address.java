/*
 * Postal address that Jackson binds through its accessors rather than its fields, with equality
 * over all nine fields. The second street line travels under the property name street2 in JSON,
 * while the field keeps the name street1.
 */
package com.galririo.threesixty.integration.magentorest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.EqualsAndHashCode;

/**
 * A postal address. The fields are package-private because ParameterHelper reads them by
 * reflection; the second street line is held in street1, which ParameterHelper sends as street[1].
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@EqualsAndHashCode
public class Address {
    /**
     * Jackson's default field detection does not see package-private fields, so JSON reaches them
     * only through the public setters below.
     */
    String street;
    String street1;
    String postcode;
    String telephone;
    String city;
    /**
     * This is a primitive int, so an address without region_id reads 0 rather than null.
     */
    int region_id;
    String region;
    String company;
    String country_id;

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    /**
     * Exposes street1 as the property street2: a JSON key street2 fills street1, and a key street1
     * is dropped as unknown.
     */
    public String getStreet2() {
        return street1;
    }

    public void setStreet2(String street2) {
        this.street1 = street2;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getRegion_id() {
        return region_id;
    }

    public void setRegion_id(int region_id) {
        this.region_id = region_id;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCountry_id() {
        return country_id;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }
}
