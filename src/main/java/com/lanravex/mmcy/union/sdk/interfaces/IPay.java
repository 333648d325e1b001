/*
 * Plugin that carries out a pay request; MMPay is one implementation.
 */
package com.lanravex.mmcy.union.sdk.interfaces;

import com.lanravex.mmcy.union.sdk.entity.PayParams;

public interface IPay extends IPlugin {
    void pay(PayParams params);
}
