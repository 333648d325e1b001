/*
 * Callback with a result string on success or a message on failure.
 */
package com.lanravex.mmcy.union.sdk.interfaces;

public interface IResponse {
    void onSuccess(String result);

    void onFail(String msg);
}
