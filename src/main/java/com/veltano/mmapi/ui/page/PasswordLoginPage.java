/*
 * Password login screen with username and password fields, plus links to phone login,
 * registration, the forgot-password text and quick login. When SessionManager holds a saved user
 * name it is prefilled. When it holds a backup token, the password field shows a fixed placeholder
 * instead, and pressing login while that placeholder is untouched posts request 107 with the saved
 * name and token instead of checking the fields. Two text watchers keep this consistent: changing
 * the user name clears the password, and editing the placeholder replaces it with only the new
 * characters. bindListeners relies on showReturn having been set by fillData.
 */
package com.veltano.mmapi.ui.page;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltano.mmapi.MMAPI;
import com.veltano.mmapi.action.ActionDispatcher;
import com.veltano.mmapi.action.SessionManager;
import com.veltano.mmapi.action.UiNavigator;
import com.veltano.mmapi.ui.DialogNavigator;
import com.veltano.mmapi.ui.custom.MMInputBoxView;
import com.veltano.mmapi.ui.custom.MMLittleTitleBarView;
import com.veltano.mmapi.util.ResourceUtil;
import com.veltano.mmapi.util.ScreenScaler;
import com.veltano.mmapi.util.Validator;

import java.util.HashMap;

/**
 * 类 描 述 : 密码登录页
 */
public class PasswordLoginPage extends BasePage {
    private MMInputBoxView userNameInput;
    private MMInputBoxView passwordInput;
    private Button loginButton;
    private LinearLayout quickLoginLayout;
    private LinearLayout phoneLoginLayout;

    private LinearLayout registerLayout;
    private MMLittleTitleBarView titleBar;

    /**
     * Checked together with the placeholder text before the saved-token login is taken; set to
     * true when a backup token exists.
     */
    private boolean savedPasswordUsed = true;
    /**
     * Whether the title bar's return control is shown; filled from params in fillData and read in
     * bindListeners.
     */
    private boolean showReturn = false;

    //必须调用super
    public PasswordLoginPage(@NonNull Context context, int pageType, DialogNavigator navigator, HashMap<String,String> param, @LayoutRes int layoutResId) {
        super(context, pageType, navigator, param,layoutResId);
    }

    @Override
    public void initViews() {
        ScreenScaler.scaleViewSize(rootView.findViewById(ResourceUtil.getIdRes("ll_Super")));

        titleBar=(MMLittleTitleBarView) rootView.findViewById(ResourceUtil.getIdRes("ltbv_title"));

        userNameInput = (MMInputBoxView) rootView.findViewById(ResourceUtil.getIdRes("ib_userName"));
        ScreenScaler.scaleViewSize(userNameInput);
        // Scales three of the four margins; the side picked by the last false flag keeps its
        // unscaled value.
        ScreenScaler.scaleMargins(userNameInput,true,true,true,false);
        ScreenScaler.scaleTextSize(userNameInput);
        userNameInput.setLeftIcon(ResourceUtil.getDrawableRes("mm_user_name"));
        userNameInput.setHintText("请输入用户名");

        passwordInput = (MMInputBoxView) rootView.findViewById(ResourceUtil.getIdRes("ib_pass"));
        passwordInput.showRightText("忘记密码");
        passwordInput.setLeftIcon(ResourceUtil.getDrawableRes("mm_pass"));
        passwordInput.setHintText("请输入密码");
        passwordInput.setPswInputType();

        ScreenScaler.scaleViewSize(passwordInput);
        ScreenScaler.scaleAllMargins(passwordInput);
        ScreenScaler.scalePaddingAll(passwordInput);

        quickLoginLayout = (LinearLayout) rootView.findViewById(ResourceUtil.getIdRes("ll_quick_login"));
        phoneLoginLayout = (LinearLayout) rootView.findViewById(ResourceUtil.getIdRes("ll_phone_login"));
        registerLayout = (LinearLayout) rootView.findViewById(ResourceUtil.getIdRes("ll_register"));

        ImageView quickLoginIcon=(ImageView) rootView.findViewById(ResourceUtil.getIdRes("im_quick_login"));
        ImageView phoneLoginIcon=(ImageView) rootView.findViewById(ResourceUtil.getIdRes("im_phone_login"));
        ImageView registerIcon=(ImageView) rootView.findViewById(ResourceUtil.getIdRes("im_register"));
        ScreenScaler.scaleAllMargins(quickLoginIcon);
        ScreenScaler.scaleViewSize(quickLoginIcon);
        ScreenScaler.scaleAllMargins(phoneLoginIcon);
        ScreenScaler.scaleViewSize(phoneLoginIcon);
        ScreenScaler.scaleAllMargins(registerIcon);
        ScreenScaler.scaleViewSize(registerIcon);

        TextView quickLoginText=(TextView) rootView.findViewById(ResourceUtil.getIdRes("tv_quick_login"));
        TextView phoneLoginText=(TextView) rootView.findViewById(ResourceUtil.getIdRes("tv_phone_login"));
        TextView registerText=(TextView) rootView.findViewById(ResourceUtil.getIdRes("tv_register"));
        ScreenScaler.scaleTextSize(registerText);
        ScreenScaler.scaleTextSize(phoneLoginText);
        ScreenScaler.scaleTextSize(quickLoginText);

        loginButton =(Button) rootView.findViewById(ResourceUtil.getIdRes("bt_login"));
        ScreenScaler.scaleViewSize(loginButton);
        ScreenScaler.scaleAllMargins(loginButton);
        ScreenScaler.scaleTextSize(loginButton);

        // Both values come from the SessionManager singleton. An empty name leaves the field
        // blank, and an empty token keeps the password field a normal empty input.
        String savedUserName = SessionManager.getInstance().getUserName();
        String savedToken = SessionManager.getInstance().getBackupToken();
        if(!TextUtils.isEmpty(savedUserName)) {
            userNameInput.setText(savedUserName);
            // With a saved name, focus goes to the password so the user can type it at once.
            passwordInput.requestInputFocus();
        }
        // Added after the saved name is filled in, so that prefill does not clear the password.
        // Any later change to the user name clears the password, placeholder included, and that
        // also turns off the saved-token login because the placeholder check then fails.
        userNameInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                passwordInput.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // A saved token switches the field to placeholder mode; the token itself is never put into
        // the input.
        if(!TextUtils.isEmpty(savedToken)) {
            savedPasswordUsed = true;
            // placeholder shown instead of the saved token
            passwordInput.setText("\u221a\u2260\u2211\u3008\u2227");
            // Any edit of the placeholder, typing or deleting, strips it and keeps only the new
            // characters. The setText here fires this watcher again, but the second pass finds no
            // placeholder, so it stops.
            passwordInput.addTextWatcher(new TextWatcher() {
                // Recorded in beforeTextChanged: true only when the text before this edit was
                // exactly the placeholder.
                private boolean placeholderShown;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    placeholderShown = "\u221a\u2260\u2211\u3008\u2227".equals(s.toString());
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(placeholderShown) {
                        // Keeps only the inserted characters. The placeholder is five characters,
                        // so typing "a" at its end gives start 5 and count 1, and the field
                        // becomes "a". Deleting one character gives count 0, and the field becomes
                        // "".
                        passwordInput.setText(s.subSequence(start, start + count).toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Runs after the saved-name branch, so with a token this overrides the password focus
            // requested there.
            loginButton.requestFocus();
        }

    }

    @Override
    public void fillData() {
        if(params !=null){
            // Only the exact string "1" shows the return control; a missing or any other value
            // leaves it hidden.
            showReturn = "1".equals(params.get("isShowReturn"));
        }
    }

    @Override
    public void bindListeners() {
        if(showReturn){
            titleBar.setReturnVisibility(View.VISIBLE);
            titleBar.setOnClickReturnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiNavigator.showMainPanel();
                    // After going back to the main panel, MMAPI hears the login notice with no data.
                    MMAPI.getmInstance().callBack(MMAPI.MM_NOTICE_LOGIN, null);
                }
            });
        }else {
            // INVISIBLE hides the control but keeps its layout space, so the title bar does not
            // shift.
            titleBar.setReturnVisibility(View.INVISIBLE);
        }
        phoneLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Phone login dispatches UiNavigator event 2 with no params, the same event
                // LoadingPage uses for action type 105.
                UiNavigator.dispatchUiEvent(2,null, PasswordLoginPage.this);
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved-token path skips every field check and takes both name and token fresh
                // from SessionManager, not from the user-name field; any edit to the user name or
                // password has already removed the placeholder, so this path never runs with
                // edited fields.
                if(savedPasswordUsed && "\u221a\u2260\u2211\u3008\u2227".equals(passwordInput.getText())) {
                    HashMap<String,String> param = new HashMap<>();
                    param.put("userName",SessionManager.getInstance().getUserName());
                    param.put("token",SessionManager.getInstance().getBackupToken());
                    ActionDispatcher.getInstance().postRequest(107,param,null);
                    return;
                }
                String userName = userNameInput.getText();
                String password = passwordInput.getText();
                // Checks run in order (empty name, empty password, then characters not accepted by
                // Validator.isAllowedChars), and the first failure is reported and stops; only a
                // pair that passes all three opens page 2.
                if(userName.isEmpty()) {
                    navigator.openPageByKey("提示", "用户名不能为空", PasswordLoginPage.this);
                } else if(password.isEmpty()) {
                    navigator.openPageByKey("提示", "密码不能为空", PasswordLoginPage.this);
                } else if(!Validator.isAllowedChars(password)) {
                    navigator.openPageByKey("提示", "密码含有特殊字符", PasswordLoginPage.this);
                } else {
                    HashMap<String,String> param = new HashMap<>();
                    param.put("userName", userName);
                    param.put("password", password);
                    navigator.openPageById(2, param, PasswordLoginPage.this);
                }
            }
        });

        registerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiNavigator.dispatchUiEvent(7,null,PasswordLoginPage.this);
            }
        });
        passwordInput.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password field's right-hand text dispatches UiNavigator event 8.
                UiNavigator.dispatchUiEvent(8,null,PasswordLoginPage.this);
            }
        });
        quickLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quick login opens page 3 with no params.
                navigator.openPageById(3,null, PasswordLoginPage.this);
            }
        });
    }
}
