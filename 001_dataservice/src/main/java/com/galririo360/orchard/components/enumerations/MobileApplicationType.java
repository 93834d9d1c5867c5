/*
 * Codes app kinds as ints starting at 2: Magento 2, HairSalon 3 and Lightspeed 4.
 */
package com.galririo360.orchard.components.enumerations;

public enum MobileApplicationType {
    Magento(2),
    HairSalon(3),
    Lightspeed(4);

    private final int value;

    MobileApplicationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
