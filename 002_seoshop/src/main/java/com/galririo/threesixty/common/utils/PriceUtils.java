package com.galririo.threesixty.common.utils;

import java.math.BigDecimal;

public final class PriceUtils {

    private PriceUtils() {
    }

    /**
     * Exact product; null if either side is null.
     */
    public static BigDecimal multi(BigDecimal a, BigDecimal b) {
        if (a == null || b == null) {
            return null;
        }
        return a.multiply(b);
    }

    /**
     * Exact difference a - b; null if either side is null.
     */
    public static BigDecimal sub(BigDecimal a, BigDecimal b) {
        if (a == null || b == null) {
            return null;
        }
        return a.subtract(b);
    }
}
