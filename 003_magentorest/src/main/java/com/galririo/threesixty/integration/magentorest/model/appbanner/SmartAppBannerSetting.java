/*
 * Holds the smart app banner settings read from JSON as plain text, one String per key, with
 * get/set pairs named after the snake_case keys so Jackson maps them directly and skips keys it
 * does not know. No value is parsed, checked or defaulted here, and an absent key leaves its field
 * null.
 */
package com.galririo.threesixty.integration.magentorest.model.appbanner;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SmartAppBannerSetting {

    /**
     * A String rather than a boolean, so callers decide which text counts as enabled; nothing here
     * interprets it.
     */
    private String enable;
    /**
     * The iOS and Android fields come in parallel pairs that are set independently; nothing
     * requires both, or either, to be present.
     */
    private String ios_app_id;
    private String android_app_id;
    /**
     * Day counts are kept as text, so a caller needing numbers must parse them and handle null or
     * non-numeric input itself.
     */
    private String days_hidden;
    private String days_reminder;
    private String app_store_language;
    private String title;
    private String author;
    private String button;
    private String store_ios;
    private String store_android;
    /**
     * Prices stay in whatever textual form the JSON supplies, with no currency or number handling.
     */
    private String price_ios;
    private String price_android;
    /**
     * Icon values are passed through unchanged; no path or format check happens here.
     */
    private String apple_touch_icon;
    private String android_touch_icon;

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getIos_app_id() {
        return ios_app_id;
    }

    public void setIos_app_id(String ios_app_id) {
        this.ios_app_id = ios_app_id;
    }

    public String getAndroid_app_id() {
        return android_app_id;
    }

    public void setAndroid_app_id(String android_app_id) {
        this.android_app_id = android_app_id;
    }

    public String getDays_hidden() {
        return days_hidden;
    }

    public void setDays_hidden(String days_hidden) {
        this.days_hidden = days_hidden;
    }

    public String getDays_reminder() {
        return days_reminder;
    }

    public void setDays_reminder(String days_reminder) {
        this.days_reminder = days_reminder;
    }

    public String getApp_store_language() {
        return app_store_language;
    }

    public void setApp_store_language(String app_store_language) {
        this.app_store_language = app_store_language;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getStore_ios() {
        return store_ios;
    }

    public void setStore_ios(String store_ios) {
        this.store_ios = store_ios;
    }

    public String getStore_android() {
        return store_android;
    }

    public void setStore_android(String store_android) {
        this.store_android = store_android;
    }

    public String getPrice_ios() {
        return price_ios;
    }

    public void setPrice_ios(String price_ios) {
        this.price_ios = price_ios;
    }

    public String getPrice_android() {
        return price_android;
    }

    public void setPrice_android(String price_android) {
        this.price_android = price_android;
    }

    public String getApple_touch_icon() {
        return apple_touch_icon;
    }

    public void setApple_touch_icon(String apple_touch_icon) {
        this.apple_touch_icon = apple_touch_icon;
    }

    public String getAndroid_touch_icon() {
        return android_touch_icon;
    }

    public void setAndroid_touch_icon(String android_touch_icon) {
        this.android_touch_icon = android_touch_icon;
    }
}
