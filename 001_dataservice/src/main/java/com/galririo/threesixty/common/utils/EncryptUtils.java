package com.galririo.threesixty.common.utils;

import com.galririo360.common.components.SecurityHelper;

/**
 * Digests used by the data services.
 */
public class EncryptUtils {

    /**
     * MD5 of the UTF-8 bytes of text, as 32 lower-case hex digits.
     */
    public static String encryptMD5(String text) throws Exception {
        return SecurityHelper.encryptMD5(text);
    }
}
