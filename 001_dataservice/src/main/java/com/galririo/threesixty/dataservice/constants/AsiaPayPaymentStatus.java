/*
 * Converts a numeric payment status: -1 and 1 give 5, and every other int, including 0, gives 6.
 */
package com.galririo.threesixty.dataservice.constants;

public class AsiaPayPaymentStatus {

    public static int convertAsiaPayStatusToGalririoStatus(int status) {
        if (status == -1 || status == 1) {
            return 5;
        } else {
            return 6;
        }
    }

}
