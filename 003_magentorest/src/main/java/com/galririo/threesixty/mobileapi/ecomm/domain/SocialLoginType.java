package com.galririo.threesixty.mobileapi.ecomm.domain;

/**
 * Social login services, by the number the app sends.
 */
public enum SocialLoginType {
    TYPE_FACEBOOK(1),
    TYPE_GOOGLE(2),
    TYPE_TWITTER(3);

    private final int value;

    SocialLoginType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
