/*
 * Final password-recovery page: it counts down and then opens a QQ customer-service chat.
 * bindListeners wires the return-login button and starts a background loop. The loop sleeps a
 * second at a time and posts each tick to the main thread, where the shown number is decremented.
 * Both threads share the stopped flag. The button or the tick that reaches zero sets it, which
 * ends the loop and turns any later ticks into no-ops.
 */
package com.veltano.mmapi.ui.page;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veltano.mmapi.action.SessionManager;
import com.veltano.mmapi.action.UiNavigator;
import com.veltano.mmapi.ui.DialogNavigator;
import com.veltano.mmapi.ui.custom.MMLittleTitleBarView;
import com.veltano.mmapi.util.AppUtils;
import com.veltano.mmapi.util.ResourceUtil;
import com.veltano.mmapi.util.ScreenScaler;
import com.veltano.mmapi.util.ThreadUtil;

import java.util.HashMap;

public class RetrievePassServicePage extends BasePage {
    private TextView countdownView,hintView;
    private Button returnLoginButton;

    // No initializers: they would run after the constructor has started the countdown.
    private int countdown;
    /**
     * Written on the main thread and read by the background loop. It is volatile so the loop sees
     * the change.
     */
    private volatile boolean stopped;

    public RetrievePassServicePage(@NonNull Context context, int pageType, DialogNavigator navigator,HashMap<String,String> params,@LayoutRes int layoutResId) {
        super(context, pageType, navigator, params, layoutResId);
    }

    /**
     * With the QQ app installed, this opens the chat URL with the session's package name as uin.
     * Otherwise it calls openQqGroup with the same QQ number.
     */
    private void openQqChat(){
        if(AppUtils.isAppInstalled("com.tencent.mobileqq")){
            UiNavigator.openUrl("http://wpa.b.qq.com/cgi/wpa.php?ln=2&uin="+SessionManager.getInstance().getQqService());

        } else{
            AppUtils.openQqGroup(SessionManager.getInstance().getQqService());
        }

    }

    @Override
    public void initViews() {
        ScreenScaler.scaleViewSize(rootView.findViewById(ResourceUtil.getIdRes("ll_Super")));
        MMLittleTitleBarView titleBar = (MMLittleTitleBarView) rootView.findViewById(ResourceUtil.getIdRes("ltbv_title"));
        // The title bar's return control is hidden. The only exit bound on this page is the
        // return-login button.
        titleBar.setReturnVisibility(View.INVISIBLE);
        countdownView = (TextView) rootView.findViewById(ResourceUtil.getIdRes("tv_time"));
        ScreenScaler.scaleTextSize(countdownView);
        ScreenScaler.scaleAllMargins(countdownView);
        hintView = (TextView) rootView.findViewById(ResourceUtil.getIdRes("tv_hint"));
        ScreenScaler.scaleTextSize(hintView);

        returnLoginButton = (Button) rootView.findViewById(ResourceUtil.getIdRes("bt_return_login"));
        ScreenScaler.scaleViewSize(returnLoginButton);
        ScreenScaler.scaleAllMargins(returnLoginButton);


    }

    @Override
    public void fillData() {

    }

    @Override
    public void bindListeners() {
        returnLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the background loop after its current sleep; a tick already posted to the
                // main thread then does nothing.
                stopped = true;
                UiNavigator.dispatchUiEvent(1,null,RetrievePassServicePage.this);
            }
        });

        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // Starts at 4 and is decremented before display. The view shows 3, 2, 1, 0 at
                // about one, two, three and four seconds, and the fourth tick opens the chat.
                countdown = 4;
                int i = 0;
                // If nothing ever sets stopped, the 999-iteration bound caps the loop at roughly
                // 999 seconds.
                int total = 999;
                for(i = 0;i<total;i++){
                    SystemClock.sleep(1000);
                    // The flag is checked after each sleep, so a stop takes effect within about
                    // one second.
                    if(stopped){
                        break;
                    }
                    ThreadUtil.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            if (stopped) {
                                return;
                            }
                            countdownView.setText((--countdown)+"");
                            if(countdown<=0){
                                openQqChat() ;
                                // Setting stopped here ends the loop at its next wake-up, so this
                                // path opens the chat once.
                                stopped = true;
                                countdownView.setText("0");
                            }
                        }
                    });
                }



            }
        });
    }
}
