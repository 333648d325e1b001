/*
 * Base of the plugins: each reports whether it handles a named method.
 */
package com.lanravex.mmcy.union.sdk.interfaces;

public interface IPlugin {
    boolean isSupportMethod(String methodName);
}
