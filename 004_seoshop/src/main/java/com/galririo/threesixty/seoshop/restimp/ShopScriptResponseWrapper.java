/*
 * Wraps one ShopScripResponse in a package-private field named shopScript, which stays null until
 * setShopScript is called.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.galririo.threesixty.seoshop.ShopScripResponse;

public class ShopScriptResponseWrapper {
    ShopScripResponse shopScript;

    public ShopScripResponse getShopScript() {
        return shopScript;
    }

    public void setShopScript(ShopScripResponse shopScript) {
        this.shopScript = shopScript;
    }
}
