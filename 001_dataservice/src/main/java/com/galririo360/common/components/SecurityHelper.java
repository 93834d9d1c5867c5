package com.galririo360.common.components;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class SecurityHelper {

    /**
     * Lower-case hex of the SHA-256 digest of the UTF-8 text.
     */
    public static String encryptSHA256(String text) throws Exception {
        return digest("SHA-256", text);
    }

    /**
     * Lower-case hex of the MD5 digest of the UTF-8 text.
     */
    public static String encryptMD5(String text) throws Exception {
        return digest("MD5", text);
    }

    private static String digest(String algorithm, String text) throws Exception {
        byte[] hash = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
