/*
 * Translates payment notification strings into numeric order and transaction codes through two
 * stateless static methods that take the same string. Both match case-insensitively. Both send
 * unrecognised strings down a default branch instead of rejecting them, and both throw
 * NullPointerException on null.
 */
package com.galririo.threesixty.dataservice.constants;

public class IcepayPaymentStatus {
    public static final String ICEPAY_NOTIFICATION_OK = "OK";
    public static final String ICEPAY_NOTIFICATION_OPEN = "OPEN";
    public static final String ICEPAY_NOTIFICATION_ERR = "ERR";
    public static final String ICEPAY_NOTIFICATION_REFUND = "REFUND";
    public static final String ICEPAY_NOTIFICATION_CBACK = "CBACK";
    public static final String ICEPAY_NOTIFICATION_VALIDATE = "VALIDATE";

    /**
     * Only OK gives 6, and ERR and REFUND give 5. OPEN, CBACK, VALIDATE and any unrecognised
     * string all give 7, so 7 is also the fallback.
     */
    public static int convertIcepayStatusToOrderStatus(String icepayStatus) {
        if (icepayStatus.equalsIgnoreCase(ICEPAY_NOTIFICATION_OPEN)) {
            return 7;
        } else if (icepayStatus.equalsIgnoreCase(ICEPAY_NOTIFICATION_ERR)) {
            return 5;
        } else if (icepayStatus.equalsIgnoreCase(ICEPAY_NOTIFICATION_REFUND)) {
            return 5;
        } else if (icepayStatus.equalsIgnoreCase(ICEPAY_NOTIFICATION_CBACK)) {
            return 7;
        } else if (icepayStatus.equalsIgnoreCase(ICEPAY_NOTIFICATION_OK)) {
            return 6;
        } else if (icepayStatus.equalsIgnoreCase(ICEPAY_NOTIFICATION_VALIDATE)) {
            return 7;
        } else {
            return 7;
        }
    }

    /**
     * Only CBACK and VALIDATE give 3. OK, OPEN, ERR, REFUND and every other string give 4. For
     * example, CBACK yields transaction 3 but order 7.
     */
    public static int convertIcepayStatusToTransactionStatus(String icepayStatus) {
        if (icepayStatus.equalsIgnoreCase(ICEPAY_NOTIFICATION_OPEN)) {
            return 4;
        } else if (icepayStatus.equalsIgnoreCase(ICEPAY_NOTIFICATION_ERR)) {
            return 4;
        } else if (icepayStatus.equalsIgnoreCase(ICEPAY_NOTIFICATION_REFUND)) {
            return 4;
        } else if (icepayStatus.equalsIgnoreCase(ICEPAY_NOTIFICATION_CBACK)) {
            return 3;
        } else if (icepayStatus.equalsIgnoreCase(ICEPAY_NOTIFICATION_OK)) {
            return 4;
        } else if (icepayStatus.equalsIgnoreCase(ICEPAY_NOTIFICATION_VALIDATE)) {
            return 3;
        } else {
            return 4;
        }
    }

}
