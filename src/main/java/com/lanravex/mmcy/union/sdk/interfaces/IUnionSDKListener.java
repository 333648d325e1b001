/*
 * Game-side listener for code-and-message results plus login, account-switch, logout and exit
 * events.
 */
package com.lanravex.mmcy.union.sdk.interfaces;

import com.lanravex.mmcy.union.sdk.entity.UToken;

public interface IUnionSDKListener {
    void onResult(int code, String msg);

    void onLoginResult(UToken token);

    void onSwitchAccount();

    void onLogout(String msg);

    void onExit();
}
