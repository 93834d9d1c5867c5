/*
 * Holds the two int values, 0 and 1, for back-in-stock sent status.
 */
package com.galririo.threesixty.dataservice.constants;

public interface BackInStockStatusConstants {
    int BACK_IN_STOCK_STATUS_NOT_SENT = 0;
    int BACK_IN_STOCK_STATUS_SENT = 1;
}
