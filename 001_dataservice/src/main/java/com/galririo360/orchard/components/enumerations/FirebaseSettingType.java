/*
 * Codes the two Firebase platforms as ints: Android is 1 and iOS is 2.
 */
package com.galririo360.orchard.components.enumerations;

public enum FirebaseSettingType {
    Android(1),
    iOS(2);

    private final int value;

    FirebaseSettingType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
