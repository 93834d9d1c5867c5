/*
 * Codes how a user account was made, as the int stored in the type column, running from Local 1 to
 * PrestaShop 7.
 */
package com.galririo360.orchard.components.enumerations;

public enum MobileApplicationUserType {
    Local(1),
    Facebook(2),
    Twitter(3),
    Magento(4),
    BarberBooking(5),
    Lightspeed(6),
    PrestaShop(7);

    private final int value;

    MobileApplicationUserType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns the type with this value, or null when none has it.
     */
    public static MobileApplicationUserType parse(int value) {
        // parse does a linear scan over values(): parse(5) gives BarberBooking, while parse(0) or
        // parse(8) gives null, which callers must handle.
        for (MobileApplicationUserType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
