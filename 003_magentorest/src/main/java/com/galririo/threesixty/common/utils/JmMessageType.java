package com.galririo.threesixty.common.utils;

/**
 * Kind of a message the shop sends back, by the key it is listed under.
 */
public enum JmMessageType {
    ERROR(1),
    WARNING(2);

    private final int typeVal;

    JmMessageType(int typeVal) {
        this.typeVal = typeVal;
    }

    public int getTypeVal() {
        return typeVal;
    }
}
