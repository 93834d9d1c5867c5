/*
 * Serializable country and locale settings: a default country, allowed countries, timezone and
 * locale strings, per-country lists for region and postcode rules, and a map of hidden category
 * filters. allowedCountries is the only collection here that never reads back as null; the others
 * stay null until set.
 */
package com.galririo.threesixty.dataservice.dao.appdata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GeneralSettings implements Serializable {
    private String defaultCountry;
    /**
     * Initialised empty, and getAllowedCountries re-creates it empty if it was set to null, so
     * callers can add to it without a null check.
     */
    private List<String> allowedCountries = new ArrayList<>();
    private String timezone;
    /**
     * Defaults to true, while the region and postcode lists below start null.
     */
    private boolean showNotRequiredRegion = true;
    private List<String> regionRequiredCountries;
    private List<String> postcodeOptionalCountries;
    private String locale;
    /**
     * Keys are Integers and values are String arrays stored by reference, so changing an array
     * element after setting changes these settings.
     */
    private HashMap<Integer, String[]> hiddenCategoryFilters;

    public String getDefaultCountry() {
        return defaultCountry;
    }

    public void setDefaultCountry(String defaultCountry) {
        this.defaultCountry = defaultCountry;
    }

    public List<String> getAllowedCountries() {
        if(allowedCountries == null){
            allowedCountries = new ArrayList<>();
        }
        return allowedCountries;
    }

    /**
     * Stores the caller's list itself; Java serialization of this object then needs that list to
     * be a serializable implementation.
     */
    public void setAllowedCountries(List<String> allowedCountries) {
        this.allowedCountries = allowedCountries;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public boolean isShowNotRequiredRegion() {
        return showNotRequiredRegion;
    }

    public void setShowNotRequiredRegion(boolean showNotRequiredRegion) {
        this.showNotRequiredRegion = showNotRequiredRegion;
    }

    public List<String> getRegionRequiredCountries() {
        return regionRequiredCountries;
    }

    public void setRegionRequiredCountries(List<String> regionRequiredCountries) {
        this.regionRequiredCountries = regionRequiredCountries;
    }

    public List<String> getPostcodeOptionalCountries() {
        return postcodeOptionalCountries;
    }

    public void setPostcodeOptionalCountries(List<String> postcodeOptionalCountries) {
        this.postcodeOptionalCountries = postcodeOptionalCountries;
    }

    public HashMap<Integer, String[]> getHiddenCategoryFilters() {
        return hiddenCategoryFilters;
    }

    public void setHiddenCategoryFilters(HashMap<Integer, String[]> hiddenCategoryFilters) {
        this.hiddenCategoryFilters = hiddenCategoryFilters;
    }
}
