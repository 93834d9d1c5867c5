package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A discount code of the shop.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopDiscount extends BaseObject {

    private boolean isActive;

    public boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }
}
