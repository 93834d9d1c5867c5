/*
 * String keys for application modules. Each value spells out its constant's name exactly,
 * HOME_SCREEN2 included, so a key read as text can be matched with equals against these constants.
 */
package com.galririo.threesixty.dataservice.constants;

public class ModuleConstants {
    public static final String MAIN_MENU = "MAIN_MENU";
    public static final String USER_AUTH = "USER_AUTH";
    public static final String USER_REG = "USER_REG";
    public static final String PUSH_NOTIFICATION = "PUSH_NOTIFICATION";
    public static final String PRODUCT_CATALOG = "PRODUCT_CATALOG";
    public static final String CUSTOMER_ENQUIRY = "CUSTOMER_ENQUIRY";
    public static final String ECOMMERCE_CATALOG = "ECOMMERCE_CATALOG";
    public static final String ABOUT_US = "ABOUT_US";
    public static final String GA_TRACKERS = "GA_TRACKERS";
    public static final String LOOKBOOK = "LOOKBOOK";
    public static final String HOME_SCREEN2 = "HOME_SCREEN2";
}
