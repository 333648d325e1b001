/*
 * Turns two asset property files into string maps. loadPluginInfo keeps the plugin map in this
 * singleton for later initPlugin calls, while getSDKParams reads its file afresh on every call.
 * initPlugin looks a type up by its decimal text and instantiates the named class reflectively, so
 * the plugin list must be loaded before any plugin is built. Missing files and other failures are
 * logged and come back as null or empty results rather than exceptions.
 */
package com.lanravex.mmcy.union.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lanravex.mmcy.union.sdk.UnionSDK;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the developer's settings (assets/union_sdk_params.properties) and the plugin list
 * (assets/union_plugins.properties: plugin type = class name), and builds plugins by reflection.
 */
public class PluginFactory {
    private static final String PARAMS_FILE = "union_sdk_params.properties";
    private static final String PLUGINS_FILE = "union_plugins.properties";
    private static PluginFactory instance;
    /**
     * Empty until loadPluginInfo runs, so before that initPlugin returns null for every type.
     */
    private Map<String, String> plugins = new HashMap<>();

    public static synchronized PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    public void loadPluginInfo(Context context) {
        Map<String, String> map = readAssets(context, PLUGINS_FILE);
        // A missing or unreadable file leaves an empty map, which replaces any list loaded before.
        plugins = map == null ? new HashMap<String, String>() : map;
    }

    /**
     * Null when the app ships no params file.
     */
    public SDKParams getSDKParams(Context context) {
        Map<String, String> map = readAssets(context, PARAMS_FILE);
        return map == null ? null : new SDKParams(map);
    }

    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Never returns null: with no meta-data, or on an error, an empty Bundle comes back.
            if (ai.metaData != null) {
                return ai.metaData;
            }
        } catch (Exception e) {
            LogUtils.e("PluginFactory-meta-data:" + e);
        }
        return new Bundle();
    }

    /**
     * Builds the plugin listed for the type through its (Activity) constructor; null when none is
     * listed or it can't be built.
     */
    public Object initPlugin(int type) {
        // Keys are the type's decimal text: type 3 looks up the property "3".
        String className = plugins.get(String.valueOf(type));
        if (className == null) {
            return null;
        }
        try {
            // getConstructor needs a public constructor with exactly one Activity parameter.
            // UnionSDK's context is passed in, so it must be an Activity by then, or the call
            // fails and null is returned.
            return Class.forName(className).getConstructor(Activity.class).newInstance(UnionSDK.getInstance().getContext());
        } catch (Exception e) {
            LogUtils.e("PluginFactory-plugin " + className + ":" + e);
            return null;
        }
    }

    private static Map<String, String> readAssets(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(name);
            Properties props = new Properties();
            try {
                // Read as UTF-8 text, so non-ASCII values load as written, unlike the byte-stream
                // load, which assumes ISO-8859-1.
                props.load(new java.io.InputStreamReader(in, "UTF-8"));
            } finally {
                in.close();
            }
            Map<String, String> map = new HashMap<>();
            // When a key repeats in the file, load has already kept the last value, so this copy
            // holds one value per key.
            for (String key : props.stringPropertyNames()) {
                map.put(key, props.getProperty(key));
            }
            return map;
        } catch (Exception e) {
            LogUtils.e("PluginFactory-" + name + ":" + e);
            return null;
        }
    }
}
