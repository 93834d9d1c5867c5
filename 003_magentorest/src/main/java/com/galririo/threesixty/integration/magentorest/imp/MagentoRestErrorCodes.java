/*
 * Integer error codes grouped by value: a general code at 500, session and token codes at 520 and
 * 521, login state codes at 530 and 531, and account codes from 1023 upward.
 */
package com.galririo.threesixty.integration.magentorest.imp;

public interface MagentoRestErrorCodes {

    public static final int ERR_GENERAL = 500;

    public static final int ERR_SESSION_INVALID = 520;
    public static final int ERR_TOKEN_INVALID = 521;

    public static final int ERR_LOGIN_REQUIRED = 530;
    public static final int ERR_ALREADY_LOGIN = 531;

    public static final int ERR_ACCOUNT_NOT_CONFIRMED = 1023;
    public static final int ERR_ACCOUNT_4001 = 4001;
    public static final int ERR_ACCOUNT_4002 = 4002;
    public static final int ERR_ACCOUNT_4003 = 4003;
}
