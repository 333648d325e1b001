package com.veltano.mmapi.util;

import com.veltano.mmapi.action.CryptoUtils;

/**
 * The stored name of a saved key: its MD5, so the prefs file doesn't show what it holds.
 */
public class KeyMapper {
    public static String map(String key) {
        try {
            return "k" + CryptoUtils.md5Hex(key);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
