/*
 * Holds a store configuration payload that Jackson reads into three string-to-string maps
 * (currency, general, catalog), plus signup options and a shipping country selection. Its derived
 * getters turn raw map entries into typed values. Each reads one fixed key from one map:
 * comma-separated entries become lists through convertToItemList, and flag entries are compared
 * against "1" or "0". A missing map produces null, a new empty list or a fixed boolean default
 * instead of an exception.
 */
package com.galririo.threesixty.integration.magentorest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.integration.magentorest.model.ShippingCountrySelection;
import com.galririo360.server.components.usermodule.ExtraField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetConfigResponse extends BaseResponse {
    static Random random = new Random();

    /**
     * Keys read from the currency map. SPLIT is the separator for entries that hold several
     * values.
     */
    private static final String BASE = "base";
    private static final String DEFAULT = "default";
    private static final String ALLOW = "allow";
    private static final String SPLIT = ",";

    /**
     * Keys read from the general map. TRUE_VALUE and FALSE_VALUE are the exact strings the flag
     * getters compare against, so case and spelling must match.
     */
    private static final String DEFAULT_COUNTRY = "default_country";
    private static final String ALLOW_COUNTRIES = "allow_countries";
    private static final String OPTIONAL_ZIP_COUNTRIES = "optional_zip_countries";
    private static final String STATE_REQUIRED = "state_required";
    private static final String SHOW_NOT_REQUIRED_STATE = "display_not_required_state";
    private static final String TIMEZONE = "timezone";
    private static final String LOCALE = "locale";
    private static final String GUEST_CHECKOUT = "guest_checkout";
    private static final String TRUE_VALUE = "1";
    private static final String FALSE_VALUE = "0";

    /**
     * SHOW_STOCK_INFO is looked up in the catalog map, but ENABLE_WISHLIST is looked up in the
     * general map.
     */
    public static final String SHOW_STOCK_INFO = "show_stock_info";
    public static final String ENABLE_WISHLIST = "enable_wishlist";


    private List<ExtraField> signup_options;

    /**
     * Filled by Jackson from the JSON objects of the same name. Any of them stays null when its
     * object is absent, which is why every derived getter checks for null first.
     */
    Map<String, String> currency;
    Map<String, String> general;
    Map<String, String> catalog;
    private ShippingCountrySelection shipping_countries;

    public ShippingCountrySelection getShipping_countries() {
        return shipping_countries;
    }

    public void setShipping_countries(ShippingCountrySelection shipping_countries) {
        this.shipping_countries = shipping_countries;
    }

    public Map<String, String> getCurrency() {
        return currency;
    }

    public void setCurrency(Map<String, String> currency) {
        this.currency = currency;
    }

    public Map<String, String> getGeneral() {
        return general;
    }

    public void setGeneral(Map<String, String> general) {
        this.general = general;
    }

    public String getDefaultCurrency() {
        if (currency == null) return null;
        return currency.get(DEFAULT);
    }

    public String getBaseCurrency() {
        if (currency == null) return null;
        return currency.get(BASE);
    }

    /**
     * Returns a new empty list when the currency map is missing, so callers can iterate the result
     * without checking for null.
     */
    public List<String> getAllowCurrencies() {
        if (currency == null) return new ArrayList<String>();
        String allow = currency.get(ALLOW);
        return convertToItemList(allow);
    }

    /**
     * Splits on a bare comma without trimming: "USD,EUR" gives [USD, EUR], while "USD, EUR" gives
     * [USD, " EUR"] with a leading space. String.split drops trailing empty pieces, so "a,b,"
     * gives [a, b]. A null input gives an empty list.
     */
    private List<String> convertToItemList(String commaSeparated) {
        List<String> list = new ArrayList<>();
        if (commaSeparated == null) return list;
        String[] items = commaSeparated.split(SPLIT);
        for (String item : items) {
            list.add(item);
        }
        return list;
    }

    public String getDefaultCountry() {
        if (general == null) return null;
        return general.get(DEFAULT_COUNTRY);
    }


    public List<String> getAllowCountries() {
        if (general == null) return new ArrayList<String>();
        String value = general.get(ALLOW_COUNTRIES);
        return convertToItemList(value);
    }

    public List<String> getOptionalZipCoutries() {
        if (general == null) return new ArrayList<String>();
        String value = general.get(OPTIONAL_ZIP_COUNTRIES);
        return convertToItemList(value);
    }


    public List<String> getStateRequiredCoutries() {
        if (general == null) return new ArrayList<String>();
        String value = general.get(STATE_REQUIRED);
        return convertToItemList(value);
    }

    /**
     * Only the exact string "1" counts as true. "true", "yes", a missing key or a missing general
     * map all give false.
     */
    public boolean isShowNotRequiredState() {
        if (general == null) return false;
        return TRUE_VALUE.equals(general.get(SHOW_NOT_REQUIRED_STATE));
    }

    public String getTimeZone() {
        if (general == null) return null;
        return general.get(TIMEZONE);
    }

    public String getLocale() {
        if (general == null) return null;
        return general.get(LOCALE);
    }

    public boolean isGuestCheckout() {
        if (general == null) return false;
        return TRUE_VALUE.equals(general.get(GUEST_CHECKOUT));
    }

    public Map<String, String> getCatalog() {
        return catalog;
    }

    public void setCatalog(Map<String, String> catalog) {
        this.catalog = catalog;
    }

    /**
     * Defaults the opposite way from the other flags. It is true when the catalog map or the key
     * is missing, and only the exact string "0" turns it off; "1", "" and "no" all give true.
     */
    public boolean isShowStockInfo() {
        if (catalog == null) return true;
        return !FALSE_VALUE.equals(catalog.get(SHOW_STOCK_INFO));
    }

    /**
     * Reads the general map, not the catalog map, and is true only for "1".
     */
    public boolean isWishlistEnabled() {
        if (general == null) return false;
        return TRUE_VALUE.equals(general.get(ENABLE_WISHLIST));
    }

    public List<ExtraField> getSignup_options() {
        return signup_options;
    }

    public void setSignup_options(List<ExtraField> signup_options) {
        this.signup_options = signup_options;
    }
}
