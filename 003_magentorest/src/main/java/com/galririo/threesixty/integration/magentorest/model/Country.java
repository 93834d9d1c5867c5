/*
 * Holds a country's id, its two- and three-letter ISO codes and its name. Unlike the other models
 * here it has no @JsonIgnoreProperties. So when Jackson binds it with default settings, an unknown
 * JSON key fails the read instead of being skipped.
 */
package com.galririo.threesixty.integration.magentorest.model;

public class Country {
    String country_id;

    String iso2_code;

    String iso3_code;

    String name;

    public String getCountry_id() {
        return country_id;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public String getIso2_code() {
        return iso2_code;
    }

    public void setIso2_code(String iso2_code) {
        this.iso2_code = iso2_code;
    }

    public String getIso3_code() {
        return iso3_code;
    }

    public void setIso3_code(String iso3_code) {
        this.iso3_code = iso3_code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
