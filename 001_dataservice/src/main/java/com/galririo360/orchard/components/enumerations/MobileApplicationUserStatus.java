/*
 * Codes user status for the status column: Activated 1, PendingActivated 2, Suspended 3, Deleted
 * 4, and MobileApplicationUser starts at Activated.
 */
package com.galririo360.orchard.components.enumerations;

public enum MobileApplicationUserStatus {
    Activated(1),
    PendingActivated(2),
    Suspended(3),
    Deleted(4);

    private final int value;

    MobileApplicationUserStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
