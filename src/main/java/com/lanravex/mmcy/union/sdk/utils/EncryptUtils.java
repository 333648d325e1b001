package com.lanravex.mmcy.union.sdk.utils;

import com.veltano.mmapi.action.CryptoUtils;

public class EncryptUtils {
    /**
     * MD5 of the UTF-8 text as 32 lower-case hex digits.
     */
    public static String encrypt32byte(String text) throws Exception {
        return CryptoUtils.md5Hex(text);
    }
}
