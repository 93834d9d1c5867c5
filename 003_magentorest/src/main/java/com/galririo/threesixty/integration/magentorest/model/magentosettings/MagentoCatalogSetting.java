/*
 * JSON-bound holder for thirteen catalog display and update settings, each stored as a raw String
 * through a getter and setter pair with no validation. The snake_case accessor names make Jackson
 * bind JSON keys of the same spelling: getExclude_categories_filter binds
 * "exclude_categories_filter". Renaming an accessor therefore changes which key it reads.
 */
package com.galririo.threesixty.integration.magentorest.model.magentosettings;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * With ignoreUnknown, keys that have no matching property are discarded rather than raising an
 * error, so a misspelled or renamed accessor leaves its field null without any failure.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MagentoCatalogSetting {
    /**
     * Flag-like fields such as this one and hide_null_value are plain Strings, so their exact
     * values are not checked here.
     */
    private String include_all_active;
    private String attribute_on_listing;
    private String attribute_on_details;
    private String hide_null_value;
    private String show_grouped_item_image;
    private String custom_css;
    private String visible_on_app;
    private String default_direction;
    /**
     * Declared among the other fields but its accessors come second in the class. Jackson binds by
     * name, so the order of accessors does not affect mapping.
     */
    private String attribute_for_tag;
    private String price_format;
    private String auto_update_catalog;
    /**
     * Like the other fields, null unless the payload carries this key.
     */
    private String environment;
    private String exclude_categories_filter;

    public String getExclude_categories_filter() {
        return exclude_categories_filter;
    }

    public void setExclude_categories_filter(String exclude_categories_filter) {
        this.exclude_categories_filter = exclude_categories_filter;
    }

    public String getAttribute_for_tag() {
        return attribute_for_tag;
    }

    public void setAttribute_for_tag(String attribute_for_tag) {
        this.attribute_for_tag = attribute_for_tag;
    }

    public String getInclude_all_active() {
        return include_all_active;
    }

    public void setInclude_all_active(String include_all_active) {
        this.include_all_active = include_all_active;
    }

    public String getAttribute_on_listing() {
        return attribute_on_listing;
    }

    public void setAttribute_on_listing(String attribute_on_listing) {
        this.attribute_on_listing = attribute_on_listing;
    }

    public String getAttribute_on_details() {
        return attribute_on_details;
    }

    public void setAttribute_on_details(String attribute_on_details) {
        this.attribute_on_details = attribute_on_details;
    }

    public String getHide_null_value() {
        return hide_null_value;
    }

    public void setHide_null_value(String hide_null_value) {
        this.hide_null_value = hide_null_value;
    }

    public String getShow_grouped_item_image() {
        return show_grouped_item_image;
    }

    public void setShow_grouped_item_image(String show_grouped_item_image) {
        this.show_grouped_item_image = show_grouped_item_image;
    }

    public String getCustom_css() {
        return custom_css;
    }

    public void setCustom_css(String custom_css) {
        this.custom_css = custom_css;
    }

    public String getVisible_on_app() {
        return visible_on_app;
    }

    public void setVisible_on_app(String visible_on_app) {
        this.visible_on_app = visible_on_app;
    }

    public String getDefault_direction() {
        return default_direction;
    }

    public void setDefault_direction(String default_direction) {
        this.default_direction = default_direction;
    }

    public String getPrice_format() {
        return price_format;
    }

    public void setPrice_format(String price_format) {
        this.price_format = price_format;
    }

    /**
     * The setter comes before the getter here. Order has no effect on binding, and the pair still
     * forms the property "auto_update_catalog".
     */
    public void setAuto_update_catalog(String auto_update_catalog) {
        this.auto_update_catalog = auto_update_catalog;
    }

    public String getAuto_update_catalog() {
        return auto_update_catalog;
    }

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }
}
