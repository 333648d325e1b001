// Stand-in for the QQ sign-in SDK (not served by any registry): the signed-in user's profile,
// made from the session's open id since no QQ service can be reached here.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final boolean valid = token.isSessionValid();
        final JSONObject profile = new JSONObject();
        try {
            if (valid) {
                profile.put("ret", 0);
                profile.put("nickname", "QQ" + token.getOpenId().substring(0, 6));
                profile.put("figureurl_qq_2", "");
                profile.put("gender", "");
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    listener.onComplete(profile);
                } else {
                    listener.onError(new UiError(100030, "session not valid"));
                }
            }
        });
    }
}
