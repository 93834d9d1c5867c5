/*
 * Maps payment status strings onto numeric transaction and order codes using stateless static
 * methods, so calls can be made in any order. convertAdyenStatusToTransactionStatus yields only
 * the codes 1 to 4. Those are exactly the codes that convertTransactionStatusToOrderStatus
 * distinguishes, so the two methods can be chained with a success flag added. Result-page strings
 * take a separate one-step route through convertAdyenResultPageToOrderStatus. Every string
 * comparison ignores case.
 */
package com.galririo.threesixty.dataservice.constants;

public class AdyenPaymentStatus {
    //Notification type
    public static final String ADYEN_NOTIFICATION_AUTHORISATION = "AUTHORISATION";
    public static final String ADYEN_NOTIFICATION_CANCELLATION = "CANCELLATION";
    public static final String ADYEN_NOTIFICATION_REFUND = "REFUND";
    public static final String ADYEN_NOTIFICATION_CANCEL_OR_REFUND = "CANCEL_OR_REFUND";
    public static final String ADYEN_NOTIFICATION_CAPTURE = "CAPTURE";
    public static final String ADYEN_NOTIFICATION_REFUNDED_REVERSED = "REFUNDED_REVERSED";
    public static final String ADYEN_NOTIFICATION_CAPTURE_FAIL = "REFUNDED_REVERSED";
    public static final String ADYEN_NOTIFICATION_REFUNDED_FAILED = "REFUNDED_FAILED";
    public static final String ADYEN_NOTIFICATION_REQUEST_FOR_INFORMATION = "REQUEST_FOR_INFORMATION";
    public static final String ADYEN_NOTIFICATION_OF_CHARGE_BACK = "NOTIFICATION_OF_CHARGE_BACK";
    public static final String ADYEN_NOTIFICATION_ADVICE_OF_DEBDIT = "ADVICE_OF_DEBIT";
    public static final String ADYEN_NOTIFICATION_CHARGE_BACK = "CHARGE_BACK";
    public static final String ADYEN_NOTIFICATION_CHARGEBACK_REVERSED = "CHARGEBACK_REVERSED";
    public static final String ADYEN_NOTIFICATION_REPORT_AVAILABLE = "REPORT_AVAILABLE";
    //Result page status
    public static final String ADYEN_RESULT_CALL_AUTHORISED = "AUTHORISED";
    public static final String ADYEN_RESULT_CALL_REFUSED = "REFUSED";
    public static final String ADYEN_RESULT_CALL_CANCELLED = "CANCELLED";
    public static final String ADYEN_RESULT_CALL_PENDING = "PENDING";
    public static final String ADYEN_RESULT_CALL_ERROR = "ERROR";

    /**
     * Stops at the first matching group. AUTHORISATION gives 4. The cancellation, refund, capture
     * and refund-reversal or refund-failure types give 1. Information requests, chargebacks,
     * chargeback reversals and debit advice give 2. Anything else, such as REPORT_AVAILABLE, falls
     * through to 3. A null status throws NullPointerException because equalsIgnoreCase is called
     * on it.
     */
    public static int convertAdyenStatusToTransactionStatus(String status) {
        if (status.equalsIgnoreCase(ADYEN_NOTIFICATION_AUTHORISATION)) {
            return 4;
        } else if (status.equalsIgnoreCase(ADYEN_NOTIFICATION_CANCELLATION) || status.equalsIgnoreCase(ADYEN_NOTIFICATION_REFUND)
                || status.equalsIgnoreCase(ADYEN_NOTIFICATION_CAPTURE) || status.equalsIgnoreCase(ADYEN_NOTIFICATION_REFUNDED_REVERSED)
                || status.equalsIgnoreCase(ADYEN_NOTIFICATION_REFUNDED_REVERSED) || status.equalsIgnoreCase(ADYEN_NOTIFICATION_REFUNDED_FAILED)) {
            return 1;

        } else if (status.equalsIgnoreCase(ADYEN_NOTIFICATION_REQUEST_FOR_INFORMATION) || status.equalsIgnoreCase(ADYEN_NOTIFICATION_OF_CHARGE_BACK)
                || status.equalsIgnoreCase(ADYEN_NOTIFICATION_ADVICE_OF_DEBDIT) || status.equalsIgnoreCase(ADYEN_NOTIFICATION_CHARGE_BACK)
                || status.equalsIgnoreCase(ADYEN_NOTIFICATION_CHARGEBACK_REVERSED)) {
            return 2;

        } else {
            return 3;
        }
    }

    /**
     * The success flag only matters when the code is 4: (4, true) gives 6 and (4, false) gives 5.
     * Code 1 gives 5, codes 2 and 3 give 7, and any other int gives 0. For example, an
     * AUTHORISATION notification maps to 4, then to 6 on success.
     */
    public static int convertTransactionStatusToOrderStatus(int transactionStatus, boolean isSuccess) {
        if (transactionStatus == 4 && isSuccess) {
            return 6;
        } else if (transactionStatus == 4 && !isSuccess) {
            return 5;
        } else if (transactionStatus == 1) {
            return 5;

        } else if (transactionStatus == 2) {
            return 7;

        } else if (transactionStatus == 3) {
            return 7;

        } else {
            return 0;
        }
    }

    /**
     * The status argument is never read, so every call returns 4, even with null.
     */
    public static int convertAdyenResultPageStatusToTransactionStatus(String status) {
        return 4;
    }

    /**
     * AUTHORISED and PENDING give 7, and REFUSED, CANCELLED and ERROR give 5. Any other string
     * gives 0, and null throws NullPointerException.
     */
    public static int convertAdyenResultPageToOrderStatus(String status) {
        if (status.equalsIgnoreCase(ADYEN_RESULT_CALL_AUTHORISED)) {
            return 7;

        } else if (status.equalsIgnoreCase(ADYEN_RESULT_CALL_REFUSED)) {
            return 5;

        } else if (status.equalsIgnoreCase(ADYEN_RESULT_CALL_CANCELLED)) {
            return 5;

        } else if (status.equalsIgnoreCase(ADYEN_RESULT_CALL_PENDING)) {
            return 7;

        } else if (status.equalsIgnoreCase(ADYEN_RESULT_CALL_ERROR)) {
            return 5;

        } else {
            return 0;
        }
    }
}
