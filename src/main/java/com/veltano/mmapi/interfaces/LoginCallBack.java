/*
 * Single-method callback interface that receives the logged-in User object.
 */
package com.veltano.mmapi.interfaces;

import com.veltano.mmapi.bean.User;

/**
 * 游戏登陆成功后回调
 */

public interface LoginCallBack {
    void loginSuccess(User user);
}
