/*
 * Shows a spinning loading icon and, after the number of seconds given by SessionManager, asks the
 * navigator to open the next page with this page's own params, unless the user pressed the
 * change-user button first. initViews looks up and scales the views, fillData starts the animation
 * and the background countdown, and bindListeners wires the button. The countdown thread and the
 * click handler share only the volatile userCancelled flag.
 */
package com.veltano.mmapi.ui.page;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltano.mmapi.action.SessionManager;
import com.veltano.mmapi.action.UiNavigator;
import com.veltano.mmapi.ui.DialogNavigator;
import com.veltano.mmapi.ui.custom.MMLittleTitleBarView;
import com.veltano.mmapi.util.ResourceUtil;
import com.veltano.mmapi.util.ScreenScaler;
import com.veltano.mmapi.util.ThreadUtil;

import java.util.HashMap;

/**
 * 类   描    述:登录中界面
 */
public class LoadingPage extends BasePage {
    private Button changeUserButton;
    private ImageView loadingIcon;
    /**
     * Written on the main thread by the click handler and read on the worker thread after the
     * sleep, hence volatile; once true, the delayed navigation is dropped.
     */
    private volatile boolean userCancelled;
    //必须调用super
    public LoadingPage(@NonNull Context context, int pageType, DialogNavigator navigator, HashMap<String,String> param, @LayoutRes int layoutResId) {
        super(context, pageType, navigator, param,layoutResId);
    }

    @Override
    public void initViews() {
        // Each view is looked up by resource name through ResourceUtil and then resized by
        // ScreenScaler; only the icon and the button are kept in fields, for fillData and
        // bindListeners.
        ScreenScaler.scaleViewSize(rootView.findViewById(ResourceUtil.getIdRes("ll_Super")));

        MMLittleTitleBarView titleBar = (MMLittleTitleBarView) rootView.findViewById(ResourceUtil.getIdRes("ltbv_title"));

        changeUserButton = (Button) rootView.findViewById(ResourceUtil.getIdRes("bt_change_user"));
        ScreenScaler.scaleViewSize(changeUserButton);
        ScreenScaler.scaleTextSize(changeUserButton);
        ScreenScaler.scaleAllMargins(changeUserButton);

        TextView hintView = (TextView) rootView.findViewById(ResourceUtil.getIdRes("tv_hint"));
        ScreenScaler.scaleTextSize(hintView);
        ScreenScaler.scaleAllMargins(hintView);

        loadingIcon = (ImageView) rootView.findViewById(ResourceUtil.getIdRes("im_loading"));
        ScreenScaler.scaleViewSize(loadingIcon);
        ScreenScaler.scaleAllMargins(loadingIcon);
    }

    @Override
    public void fillData() {
        // Turns about the icon's own centre from 180 to 900 degrees, so 720 degrees, two full
        // turns, every 2000 ms; with the linear interpolator and infinite repeat the speed stays
        // constant.
        RotateAnimation rotateAnimation = new RotateAnimation(180, 900, RotateAnimation.RELATIVE_TO_SELF, 0.5f
                , RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(2000);
        loadingIcon.startAnimation(rotateAnimation);
        // Read once here, so a later change in SessionManager does not affect a countdown already
        // started.
        final int loadingSeconds = SessionManager.getInstance().getLoadingSeconds();
        // loadingSeconds is the wait in seconds, e.g. 3 sleeps 3000 ms. Zero or negative skips the
        // automatic move on entirely.
        if(loadingSeconds > 0) {
            //倒计时
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(loadingSeconds * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The flag is checked once, after the wait, and the navigation is posted to
                    // the main thread because it works on views.
                    if(!userCancelled) {
                        ThreadUtil.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                navigator.openPageWithParams(params,LoadingPage.this);
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void bindListeners() {
        changeUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before navigating so that a countdown still sleeping sees it and skips its
                // own navigation.
                userCancelled = true;
                // The action type from params is parsed as an integer: 105 goes through
                // UiNavigator event 2, and any other value opens page 23 through the navigator;
                // both pass this page's params on.
                if(Integer.valueOf(params.get("requestActionType"))==105){
                    UiNavigator.dispatchUiEvent(2,params, LoadingPage.this);
                }else{
                    navigator.openPageById(23, params, LoadingPage.this);
                }

            }
        });
    }
}
