/*
 * Collects a real name and an ID number, stores both in the session's user info, and submits them.
 * A "flag" parameter of "login" selects the login flow, which hides both title icons and sends
 * request 121 straight through ApiClient. Otherwise the map goes to ActionDispatcher as request
 * 17, together with this page.
 */
package com.veltano.mmapi.ui.page;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veltano.mmapi.MMAPI;
import com.veltano.mmapi.action.ActionDispatcher;
import com.veltano.mmapi.action.SessionManager;
import com.veltano.mmapi.action.UiNavigator;
import com.veltano.mmapi.action.net.ApiCallback;
import com.veltano.mmapi.action.net.ApiClient;
import com.veltano.mmapi.action.net.ApiResponse;
import com.veltano.mmapi.ui.DialogNavigator;
import com.veltano.mmapi.ui.custom.MMInputBoxView;
import com.veltano.mmapi.ui.custom.MMUserNameView;
import com.veltano.mmapi.util.ResourceUtil;
import com.veltano.mmapi.util.ScreenScaler;
import com.veltano.mmapi.util.ToastUtil;

import java.util.HashMap;

/**
 * 实名认证界面
 */
public class RealNameAuthPage extends TitleBarPage {

    /**
     * readArguments sets this to true during BasePage's constructor. This initializer runs after
     * that constructor returns and resets the field to false, which is why the click handler reads
     * the flag again.
     */
    private boolean isFromLogin = false;


    private MMUserNameView userNameView;
    private TextView hintView;

    private MMInputBoxView nameInput;
    private MMInputBoxView idCardInput;
    private Button confirmButton;
    public RealNameAuthPage(@NonNull Context context, int pageType, DialogNavigator navigator, HashMap<String, String> params, @LayoutRes int layoutRes) {
        super(context, pageType, navigator, params, layoutRes);
    }


    @Override
    protected void readArguments() {
        // With no params the page stays outside the login flow.
        if (params == null)
            return;
        String fromLoginFlag = params.get("flag");
        if ("login".equals(fromLoginFlag))
            isFromLogin = true;
    }

    @Override
    public void initViews() {
        this.userNameView=(MMUserNameView)rootView.findViewById(ResourceUtil.getIdRes("ll_user_super"));
        ScreenScaler.scaleAllMargins(userNameView);

        nameInput=(MMInputBoxView)rootView.findViewById(ResourceUtil.getIdRes("ib_name"));
        idCardInput=(MMInputBoxView)rootView.findViewById(ResourceUtil.getIdRes("ib_cardID"));
        ScreenScaler.scaleViewSize(nameInput);
        ScreenScaler.scaleAllMargins(nameInput);
        ScreenScaler.scaleViewSize(idCardInput);
        ScreenScaler.scaleAllMargins(idCardInput);

        nameInput.setHintText("请输入真实姓名");
        idCardInput.setHintText("请输入身份证件号");

        this.confirmButton=(Button)rootView.findViewById(ResourceUtil.getIdRes("bt_confirm"));
        ScreenScaler.scaleAllMargins(confirmButton);
        ScreenScaler.scaleViewSize(confirmButton);
        ScreenScaler.scaleTextSize(confirmButton);

        hintView=(TextView)rootView.findViewById(ResourceUtil.getIdRes("tv_hint"));
        ScreenScaler.scaleViewDimensions(hintView,true,false);
        ScreenScaler.scaleTextSize(hintView);

    }

    @Override
    public void fillData() {
        confirmButton.setText("立即认证");
        hintView.setText("·您的身份证信息仅用于实名注册,不会将此信息用于其他任何场景");
        userNameView.setText(SessionManager.getInstance().getUserName());
        titleBar.setTitle("实名认证");
    }

    @Override
    public void bindListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //参数准备
                String realName = nameInput.getText();
                String idCardNo = idCardInput.getText();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("realName", realName);
                map.put("idCardNo", idCardNo);
                map.put("uid", SessionManager.getInstance().getUserId());
                // Saved before either request is made, so RealNameSuccessPage, which reads these
                // two values from the session, sees what was typed.
                SessionManager.getInstance().getUserInfo().setRealName(realName);
                SessionManager.getInstance().getUserInfo().setCardId(idCardNo);
                // Restores the login flag that the field initializer cleared after construction.
                // With no params, or with any other flag value, isFromLogin keeps its current
                // value.
                if (params != null) {
                    String fromLoginFlag = params.get("flag");
                    if ("login".equals(fromLoginFlag))
                        isFromLogin = true;

                }

                if(isFromLogin) {
                    // In the login flow, request 121 is sent directly. Code 0 marks the session
                    // authenticated, shows the second panel and sends MMAPI the login notice.
                    // Any other code only shows the server message and keeps the page open.
                    ApiClient.getInstance().request(121, map, new ApiCallback() {
                        @Override
                        public void onResponse(HashMap<String, String> params, ApiResponse response) {
                            if(response.getCode() == 0) {
                                SessionManager.getInstance().getUserInfo().setAuth(true);
                                UiNavigator.showSecondPanel();
                                MMAPI.getmInstance().callBack(MMAPI.MM_NOTICE_LOGIN, null);
                            } else {
                                ToastUtil.showShort(response.getMsg());
                            }
                        }
                    });
                } else {
                    // Uses the shared ActionDispatcher, not the navigator that was passed to the
                    // constructor.
                    ActionDispatcher.getInstance().openPageById(17, map, RealNameAuthPage.this);
                }

            }
        });

        // This runs during construction, right after readArguments has set the flag, so in the
        // login flow neither title icon is shown.
        if(isFromLogin) {
            titleBar.setLeftIconVisibility(View.GONE);
            titleBar.setRightIconVisibility(View.GONE);
        }
    }


}
