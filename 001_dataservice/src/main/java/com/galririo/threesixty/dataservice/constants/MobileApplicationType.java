/*
 * Int codes for application types. The values skip 3, 5 and 7, so they cannot be derived by
 * counting or used as dense array indexes.
 */
package com.galririo.threesixty.dataservice.constants;

public class MobileApplicationType {
    public static final int Standard = 1;
    public static final int Magento = 2;
    public static final int Lightspeed = 4;
    public static final int PrestaShop = 6;
    public static final int BigCommerce = 8;
    public static final int PrestaShopPWA = 9;
}
