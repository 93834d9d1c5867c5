package com.galririo.threesixty.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtils {

    private DateUtils() {
    }

    /**
     * Today as yyyy-MM-dd in the default time zone.
     */
    public static String getToday() {
        return convertDateToString(new Date(), "yyyy-MM-dd");
    }

    /**
     * Null date gives null.
     */
    public static String convertDateToString(Date date, String pattern) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(pattern).format(date);
    }
}
