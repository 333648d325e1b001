/*
 * Plugin that performs the share a ShareParams describes; UnionShare calls it.
 */
package com.lanravex.mmcy.union.sdk.interfaces;

import com.lanravex.mmcy.union.sdk.entity.ShareParams;

public interface IShare extends IPlugin {
    void share(ShareParams params);
}
