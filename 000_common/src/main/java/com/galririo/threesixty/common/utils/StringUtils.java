package com.galririo.threesixty.common.utils;

public class StringUtils {

    /**
     * True for null and "". A string of blanks is not empty.
     */
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
