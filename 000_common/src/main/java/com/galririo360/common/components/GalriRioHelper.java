package com.galririo360.common.components;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.galririo.threesixty.common.utils.NetResponse;

public class GalriRioHelper {
    public static final String EmptyString = "";

    /**
     * True for null and "". A string of blanks is not empty; callers that mean blank trim first.
     */
    public static boolean IsNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Same as IsNullOrEmpty.
     */
    public static boolean isNullOrEmpty(String value) {
        return IsNullOrEmpty(value);
    }

    /**
     * The object as JSON, written as NetResponse.serialize writes it.
     */
    public static String Serialize(Object value) throws JsonProcessingException {
        return NetResponse.serialize(value);
    }
}
