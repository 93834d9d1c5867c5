/*
 * Codes device status as an int: Activated 1, Suspended 2, Deleted 3, which differs from the user
 * status Deleted 4.
 */
package com.galririo360.orchard.components.enumerations;

public enum MobileApplicationDeviceStatus {
    Activated(1),
    Suspended(2),
    Deleted(3);

    private final int value;

    MobileApplicationDeviceStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
