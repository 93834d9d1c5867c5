/*
 * Codes a device's push notification setting as an int: Enabled is 1 and Disabled is 2.
 */
package com.galririo360.orchard.components.enumerations;

public enum MobileApplicationDeviceNotificationStatus {
    Enabled(1),
    Disabled(2);

    private final int value;

    MobileApplicationDeviceNotificationStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
