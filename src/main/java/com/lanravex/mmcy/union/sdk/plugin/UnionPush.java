/*
 * Lazy, synchronized singleton whose init asks PluginFactory for the plugin. It stays null unless
 * loadPluginInfo ran first and the build worked. Each init builds a new instance and replaces the
 * old one.
 */
package com.lanravex.mmcy.union.sdk.plugin;

import com.lanravex.mmcy.union.sdk.utils.Constants;
import com.lanravex.mmcy.union.sdk.utils.PluginFactory;

/**
 * Holds the PLUGIN_TYPE_PUSH plugin when the plugin list names one.
 */
public class UnionPush {
    private static UnionPush instance;
    private Object plugin;

    public static synchronized UnionPush getInstance() {
        if (instance == null) {
            instance = new UnionPush();
        }
        return instance;
    }

    public void init() {
        plugin = PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_PUSH);
    }
}
