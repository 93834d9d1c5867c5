/*
 * String values for user account types. The default type's value is "local", not "default", so
 * compare against USER_TYPE_DEFAULT rather than a guessed literal.
 */
package com.galririo.threesixty.dataservice.constants;

public interface UserTypeConstants {
    String USER_TYPE_FACEBOOK = "facebook";
    String USER_TYPE_TWITTER = "twitter";
    String USER_TYPE_DEFAULT = "local";
    String USER_TYPE_MAGENTO = "magento";
    String USER_TYPE_BARBERBOOKING = "barberbooking";
    String USER_TYPE_LIGHTSPEED = "lightspeed";
    String USER_TYPE_PRESTASHOP = "prestashop";

}
