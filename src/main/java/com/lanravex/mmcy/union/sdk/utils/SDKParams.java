/*
 * Keeps its own copy of the given map, so later changes to the caller's map are not seen.
 * getString returns null for a missing key.
 */
package com.lanravex.mmcy.union.sdk.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The developer's settings, read by PluginFactory from the app's assets.
 */
public class SDKParams {
    private final Map<String, String> values = new HashMap<>();

    public SDKParams(Map<String, String> values) {
        this.values.putAll(values);
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public int getInt(String key) {
        // Trims spaces first, so " 42 " gives 42. A missing key throws NullPointerException, and a
        // non-number throws NumberFormatException.
        return Integer.parseInt(values.get(key).trim());
    }

    public String getString(String key) {
        return values.get(key);
    }
}
