/*
 * Phone-number login with a verification code. The phone field is prefilled from the "mobile"
 * param when params exist. The code field's right button checks the number with
 * Validator.isPhoneNumber, opens page 13 with only that number and starts the field's countdown.
 * The login button checks only that both fields are non-empty, then opens page 1 with the code and
 * the mobile. Any failed check passes a title and message to navigator.openPageByKey, and hiding
 * the page cancels the countdown.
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

/**
 * 类 描 述 : 验证码登录页
 */
public class LoginCodePage extends BasePage {
    private MMInputBoxView phoneInput;
    private MMInputBoxView codeInput;
    private Button loginButton;
    private MMLittleTitleBarView titleBar;

    public LoginCodePage(@NonNull Context context, int pageType, DialogNavigator navigator, HashMap<String, String> param, @LayoutRes int layoutResId) {
        super(context, pageType, navigator, param, layoutResId);
    }

    /**
     * The counterpart of startCountdown in the send-button handler: whenever the page stops being
     * visible, the code field's countdown is cancelled.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (!visible) {
            codeInput.cancelCountdown();
        }
    }

    @Override
    public void initViews() {
        ScreenScaler.scaleViewSize(rootView.findViewById(ResourceUtil.getIdRes("ll_Super")));

        titleBar = (MMLittleTitleBarView) rootView.findViewById(ResourceUtil.getIdRes("ltbv_title"));

        phoneInput = (MMInputBoxView) rootView.findViewById(ResourceUtil.getIdRes("ib_phone"));
        codeInput = (MMInputBoxView) rootView.findViewById(ResourceUtil.getIdRes("ib_code"));

        ScreenScaler.scaleViewSize(phoneInput);
        ScreenScaler.scaleAllMargins(phoneInput);

        ScreenScaler.scaleViewSize(codeInput);
        ScreenScaler.scaleAllMargins(codeInput);

        // params may be null; then the phone field keeps whatever text the layout gives it.
        if (params != null) {
            phoneInput.setText(params.get("mobile"));
        }
        phoneInput.setHintText("请输入手机号");
        codeInput.setHintText("请输入验证码");
        codeInput.showRightButton("发送验证码");

        // Both fields are switched to number input, so the code is typed as digits just like the
        // phone number.
        phoneInput.setNumberType();
        codeInput.setNumberType();

        phoneInput.setLeftIcon(ResourceUtil.getDrawableRes("mm_phone2"));
        codeInput.setLeftIcon(ResourceUtil.getDrawableRes("mm_code"));

        loginButton = (Button) rootView.findViewById(ResourceUtil.getIdRes("bt_login"));
        ScreenScaler.scaleViewSize(loginButton);
        ScreenScaler.scaleTextSize(loginButton);
        ScreenScaler.scaleAllMargins(loginButton);
    }

    @Override
    public void fillData() {

    }

    @Override
    public void bindListeners() {
        titleBar.setOnClickReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning goes straight back to the main panel and sends nothing.
                UiNavigator.showMainPanel();
            }
        });

        codeInput.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneInput.getText();
                // Only the phone number is validated here; the code field's text is not read.
                if (Validator.isPhoneNumber(phone)) {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("mobile", phone);
                    // A fresh map carrying only "mobile" is sent, not this page's params. The
                    // countdown starts only after a valid number has been handed on, so an invalid
                    // number leaves the button without a countdown.
                    navigator.openPageById(13, param, LoginCodePage.this);
                    codeInput.startCountdown();
                } else {
                    navigator.openPageByKey("提示", "手机号码格式不正确", LoginCodePage.this);
                }
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneInput.getText();
                String psw = codeInput.getText();
                // Only emptiness is checked, in order phone then code, and the first failure
                // stops; for example phone "123" with code "0000" passes both checks and goes to
                // page 1 unvalidated.
                if (phone.isEmpty()) {
                    navigator.openPageByKey("提示", "手机号不能为空", LoginCodePage.this);
                } else if (psw.isEmpty()) {
                    navigator.openPageByKey("提示", "验证码不能为空", LoginCodePage.this);
                } else {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("code", psw);
                    param.put("mobile", phone);
                    // Page 1 receives both values under "code" and "mobile" in a new map.
                    navigator.openPageById(1, param, LoginCodePage.this);
                }
            }
        });
    }
}
