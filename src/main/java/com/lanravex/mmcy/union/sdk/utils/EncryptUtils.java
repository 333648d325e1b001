package com.lanravex.mmcy.union.sdk.utils;

import java.security.MessageDigest;

public class EncryptUtils {
    /**
     * MD5 of the UTF-8 text as 32 lower-case hex digits.
     */
    public static String encrypt32byte(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
