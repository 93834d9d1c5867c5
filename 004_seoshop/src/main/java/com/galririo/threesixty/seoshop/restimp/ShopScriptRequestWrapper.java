/*
 * Wraps one ShopScripRequest in a package-private field named shopScript, which stays null until
 * setShopScript is called.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.galririo.threesixty.seoshop.ShopScripRequest;

public class ShopScriptRequestWrapper {
    ShopScripRequest shopScript;

    public ShopScripRequest getShopScript() {
        return shopScript;
    }

    public void setShopScript(ShopScripRequest shopScript) {
        this.shopScript = shopScript;
    }
}
