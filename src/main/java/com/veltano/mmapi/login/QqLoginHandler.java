/*
 * Runs a QQ login through the Tencent SDK and turns its answers into the app's login flow. login
 * creates the SDK instance and keeps it in a static field, then starts the login. On success it
 * fetches the user's profile and opens a page with the avatar, nickname and openid. A failure or
 * cancel in the login or profile listeners reports the login notice with null instead.
 * handleActivityResult hands activity results to the SDK, and logout ends the session and drops
 * the instance.
 */
package com.veltano.mmapi.login;

import android.app.Activity;
import android.content.Intent;

import com.veltano.mmapi.MMAPI;
import com.veltano.mmapi.action.ActionDispatcher;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QqLoginHandler {
    /**
     * Set by login and cleared by logout; while it is null, activity results are ignored and
     * logout does nothing.
     */
    private static Tencent tencent;

    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (tencent != null) {
            // Results go to a listener whose methods are empty, so nothing in this method acts on
            // them.
            Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
                @Override
                public void onComplete(Object response) {
                }

                @Override
                public void onError(UiError e) {
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * Logs out the current instance with the given activity, then drops it so that the next login
     * must create a new one.
     */
    public static void logout(Activity context){
        if(tencent != null){
            tencent.logout(context);
            tencent = null;
        }
    }

    /**
     * Creates a new instance on every call. A session still valid from before is ended first, so
     * the login runs and answers.
     */
    public static void login(String appId, final Activity activity) {
        tencent = Tencent.createInstance(appId, activity.getApplicationContext());
        if (tencent.isSessionValid()) {
            tencent.logout(activity);
        }
        if (!tencent.isSessionValid()) {
            tencent.login(activity, "all", new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    // If ret is not 0 or the JSON is malformed, openId stays empty and the login
                    // fails.
                    JSONObject object = (JSONObject) response;
                    String openId = "";
                    try {
                        int ret = object.getInt("ret");
                        if (ret == 0) {
                            openId = object.getString("openid");
                            String token = object.getString("access_token");
                            String expires = object.getString("expires_in");
                            // Storing the openid and token on the shared instance lets getQQToken
                            // below build the profile request.
                            tencent.setOpenId(openId);
                            tencent.setAccessToken(token, expires);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (openId.isEmpty()) {
                        MMAPI.getmInstance().callBack(MMAPI.MM_NOTICE_LOGIN, null);
                        return;
                    }
                    // Copied to a final local so that the inner listener can capture it.
                    final String finalOpenId = openId;
                    UserInfo userInfo = new UserInfo(activity, tencent.getQQToken());
                    userInfo.getUserInfo(new IUiListener() {
                        @Override
                        public void onComplete(Object info) {
                            JSONObject object = (JSONObject) info;
                            String headImgUrl = "";
                            String nickname = "";
                            try {
                                // A missing field leaves the later ones unset: if figureurl_qq_2
                                // is absent, the nickname stays empty too. gender is read, but its
                                // value is not kept.
                                headImgUrl = object.getString("figureurl_qq_2");
                                nickname = object.getString("nickname");
                                object.getString("gender");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Profile fields that failed to parse are sent as empty strings, while
                            // the openid from the login step is always present.
                            HashMap<String, String> params = new HashMap<>();
                            params.put("headImgUrl", headImgUrl);
                            params.put("nickname", nickname);
                            params.put("openid", finalOpenId);
                            // Hands off to page 28 of the action dispatcher and passes null as the
                            // last argument; on this success path the login notice is not reported
                            // from here.
                            ActionDispatcher.getInstance().openPageById(28, params, null);
                        }

                        @Override
                        public void onError(UiError uiError) {
                            // Both a user-info failure and a cancel report the login callback,
                            // the same as a login failure.
                            MMAPI.getmInstance().callBack(MMAPI.MM_NOTICE_LOGIN, null);
                        }

                        @Override
                        public void onCancel() {
                            MMAPI.getmInstance().callBack(MMAPI.MM_NOTICE_LOGIN, null);
                        }
                    });

                }

                @Override
                public void onError(UiError uiError) {
                    MMAPI.getmInstance().callBack(MMAPI.MM_NOTICE_LOGIN, null);
                }

                @Override
                public void onCancel() {
                    MMAPI.getmInstance().callBack(MMAPI.MM_NOTICE_LOGIN, null);
                }
            });
        }
    }
}
