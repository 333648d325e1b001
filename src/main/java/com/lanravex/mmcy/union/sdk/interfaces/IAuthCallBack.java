/*
 * One-method callback that hands back a single boolean flag.
 */
package com.lanravex.mmcy.union.sdk.interfaces;

public interface IAuthCallBack {
    void result(boolean isSwitchPay);
}
