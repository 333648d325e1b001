/*
 * Lazy, synchronized singleton that forwards shares to the listed share plugin. init must follow
 * PluginFactory.loadPluginInfo, or no plugin is found.
 */
package com.lanravex.mmcy.union.sdk.plugin;

import com.lanravex.mmcy.union.sdk.entity.ShareParams;
import com.lanravex.mmcy.union.sdk.interfaces.IShare;
import com.lanravex.mmcy.union.sdk.utils.Constants;
import com.lanravex.mmcy.union.sdk.utils.PluginFactory;

public class UnionShare {
    private static UnionShare instance;
    private IShare sharePlugin;

    public static synchronized UnionShare getInstance() {
        if (instance == null) {
            instance = new UnionShare();
        }
        return instance;
    }

    public void init() {
        // If the listed class isn't an IShare, this cast throws ClassCastException out of init.
        sharePlugin = (IShare) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_SHARE);
    }

    /**
     * Shares on the caller's thread: the caller recycles the bitmap once this returns.
     */
    public void share(ShareParams params) {
        // With no plugin, the share is dropped silently.
        if (sharePlugin != null) {
            sharePlugin.share(params);
        }
    }
}
