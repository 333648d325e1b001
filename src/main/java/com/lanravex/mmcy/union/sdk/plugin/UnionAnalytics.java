/*
 * Lazy, synchronized singleton whose init asks PluginFactory for the plugin. The plugin stays null
 * unless loadPluginInfo ran first and the build worked. Each init builds a new instance and
 * replaces the old one.
 */
package com.lanravex.mmcy.union.sdk.plugin;

import com.lanravex.mmcy.union.sdk.utils.Constants;
import com.lanravex.mmcy.union.sdk.utils.PluginFactory;

/**
 * Holds the PLUGIN_TYPE_ANALYTICS plugin when the plugin list names one.
 */
public class UnionAnalytics {
    private static UnionAnalytics instance;
    private Object plugin;

    public static synchronized UnionAnalytics getInstance() {
        if (instance == null) {
            instance = new UnionAnalytics();
        }
        return instance;
    }

    public void init() {
        plugin = PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_ANALYTICS);
    }
}
