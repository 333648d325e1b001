/*
 * Shows a registration form with a user name box, a password box and a register button, optionally
 * prefilled from the page parameters. Clicking register validates the two values and either opens
 * a message page describing the first failure or opens page 6 with both values; the small title
 * bar's return button goes back to the main panel.
 */
package com.veltano.mmapi.ui.page;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import com.veltano.mmapi.action.UiNavigator;
import com.veltano.mmapi.ui.DialogNavigator;
import com.veltano.mmapi.ui.custom.MMInputBoxView;
import com.veltano.mmapi.ui.custom.MMLittleTitleBarView;
import com.veltano.mmapi.util.ResourceUtil;
import com.veltano.mmapi.util.ScreenScaler;
import com.veltano.mmapi.util.Validator;

import java.util.HashMap;

public class RegisterPage extends BasePage {
    private MMLittleTitleBarView titleBar;
    private Button registerButton;
    private MMInputBoxView userNameInput;
    private MMInputBoxView passwordInput;

    public RegisterPage(@NonNull Context context, int pageType, DialogNavigator navigator, HashMap<String, String> params, @LayoutRes int layoutId) {
        super(context, pageType, navigator, params, layoutId);
    }

    @Override
    public void initViews() {
        // Only the outer container's size is scaled; the title bar view is not scaled here.
        ScreenScaler.scaleViewSize(rootView.findViewById(ResourceUtil.getIdRes("ll_Super")));

        titleBar = (MMLittleTitleBarView) rootView.findViewById(ResourceUtil.getIdRes("ltbv_title"));

        registerButton = (Button) rootView.findViewById(ResourceUtil.getIdRes("bt_register"));
        ScreenScaler.scaleViewSize(registerButton);
        ScreenScaler.scaleTextSize(registerButton);
        ScreenScaler.scaleAllMargins(registerButton);

        userNameInput = (MMInputBoxView) rootView.findViewById(ResourceUtil.getIdRes("ib_userName"));
        passwordInput = (MMInputBoxView) rootView.findViewById(ResourceUtil.getIdRes("ib_pass"));

        ScreenScaler.scaleViewSize(userNameInput);
        ScreenScaler.scaleAllMargins(userNameInput);
        ScreenScaler.scaleViewSize(passwordInput);
        ScreenScaler.scaleAllMargins(passwordInput);

        userNameInput.setLeftIcon(ResourceUtil.getDrawableRes("mm_user_name"));
        passwordInput.setLeftIcon(ResourceUtil.getDrawableRes("mm_pass"));

        userNameInput.setHintText("请输入用户名");
        passwordInput.setHintText("请输入密码");
    }

    @Override
    public void fillData() {

        // params may be null, in which case the boxes keep only their hint text; a missing key
        // passes null to setText.
        if (params != null) {
            userNameInput.setText(params.get("userName"));
            passwordInput.setText(params.get("password"));
        }
    }

    @Override
    public void bindListeners() {
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = userNameInput.getText();
                String password = passwordInput.getText();
                // Checks run in this order and the first that fails shows its message and stops;
                // for example a 3-character password with an empty name reports the length rule,
                // not the empty name.
                if (password.length() < 6) {
                    navigator.openPageByKey("提示", "密码必须大于等于6位数!", RegisterPage.this);
                } else if (userName.isEmpty()) {
                    navigator.openPageByKey("提示", "用户名不能为空", RegisterPage.this);
                } else if (password.isEmpty()) {
                    navigator.openPageByKey("提示", "密码不能为空", RegisterPage.this);
                } else if (!Validator.isAllowedChars(password)) {
                    navigator.openPageByKey("提示", "密码含有特殊字符", RegisterPage.this);
                } else {
                    // A fresh map carries only the two entered values to page 6; it shadows the
                    // page's own params field.
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("userName", userName);
                    params.put("password", password);
                    navigator.openPageById(6, params, RegisterPage.this);
                }
            }
        });

        titleBar.setOnClickReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiNavigator.showMainPanel();
            }
        });
    }
}
