/*
 * Second step of password recovery: it shows the bound phone number masked, sends a verification
 * code on request, and submits that code with a new password. fillData copies "mobile" from the
 * params into a field, and the send-code button reuses that field. bindListeners depends on the
 * views that initViews stores. Confirm checks the inputs in order and, if all pass, opens page 9
 * with the user name, code and new password. Send-code opens page 13 and starts the code box's
 * countdown, which is cancelled whenever the page is hidden.
 */
package com.veltano.mmapi.ui.page;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veltano.mmapi.action.UiNavigator;
import com.veltano.mmapi.ui.DialogNavigator;
import com.veltano.mmapi.ui.custom.MMInputBoxView;
import com.veltano.mmapi.ui.custom.MMLittleTitleBarView;
import com.veltano.mmapi.util.ResourceUtil;
import com.veltano.mmapi.util.ScreenScaler;
import com.veltano.mmapi.util.ToastUtil;
import com.veltano.mmapi.util.Validator;

import java.util.HashMap;

public class RetrievePassPhonePage extends BasePage {

    private MMLittleTitleBarView titleBar;
    private Button confirmButton;
    /**
     * codeInput is numeric and carries the send-code button and its countdown. newPassInput holds
     * the new password.
     */
    private MMInputBoxView codeInput,newPassInput;
    private TextView hintView;
    /**
     * Set by fillData. An absent or empty value becomes an 11-asterisk placeholder, so send-code
     * may pass that placeholder on.
     */
    private String mobile;

    public RetrievePassPhonePage(@NonNull Context context, int pageType, DialogNavigator navigator,HashMap<String,String> params,@LayoutRes int layoutResId) {
        super(context, pageType, navigator, params, layoutResId);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Hiding the page cancels the code countdown so it doesn't keep ticking while another page
        // is shown.
        if (!visible) {
            codeInput.cancelCountdown();
        }
    }

    @Override
    public void initViews() {
        ScreenScaler.scaleViewSize(rootView.findViewById(ResourceUtil.getIdRes("ll_Super")));
        titleBar = (MMLittleTitleBarView) rootView.findViewById(ResourceUtil.getIdRes("ltbv_title"));
        confirmButton = (Button) rootView.findViewById(ResourceUtil.getIdRes("bt_next"));
        ScreenScaler.scaleViewSize(confirmButton);
        ScreenScaler.scaleTextSize(confirmButton);
        ScreenScaler.scaleAllMargins(confirmButton);

        codeInput = (MMInputBoxView) rootView.findViewById(ResourceUtil.getIdRes("ibv_code"));
        ScreenScaler.scaleViewSize(codeInput);
        ScreenScaler.scaleAllMargins(codeInput);

        newPassInput = (MMInputBoxView) rootView.findViewById(ResourceUtil.getIdRes("ibv_new_pass"));
        ScreenScaler.scaleViewSize(newPassInput);
        ScreenScaler.scaleAllMargins(newPassInput);

        newPassInput.setHintText("请输入新的密码");

        codeInput.setHintText("请输入验证码");
        codeInput.showRightButton("发送验证码");

        codeInput.setLeftIcon(ResourceUtil.getDrawableRes("mm_code"));
        newPassInput.setLeftIcon(ResourceUtil.getDrawableRes("mm_pass"));
        // Only the code box is switched to numeric entry. The password box keeps its default type.
        codeInput.setNumberType();

        hintView = (TextView) rootView.findViewById(ResourceUtil.getIdRes("tv_hint"));
        ScreenScaler.scaleAllMargins(hintView);
        ScreenScaler.scaleTextSize(hintView);
    }

    @Override
    public void fillData() {
        if(params!=null){
            mobile = params.get("mobile");
        }

        if(TextUtils.isEmpty(mobile)){
            mobile = "***********";
        }
        // Needs at least 11 characters, because it keeps the first three and the last four of an
        // 11-digit number. For example, 12345678901 becomes 123****8901, and the placeholder shows
        // as eleven asterisks.
        hintView.setText("您当前绑定的手机号为:"+mobile.substring(0,3)+"****"+mobile.substring(7,11));
    }

    @Override
    public void bindListeners() {
        titleBar.setOnClickReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiNavigator.showMainPanel();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = codeInput.getText();
                String newPass = newPassInput.getText();

                // The length check runs first, so a password under six characters gets this
                // message before the code is looked at.
                if(newPass.length()<6){
                    ToastUtil.showShort("密码必须大于等于6位数!");
                    return;
                }
                if(code.isEmpty()){
                    ToastUtil.showShort("验证码不能为空!");
                    return;
                }
                if(newPass.isEmpty()){
                    ToastUtil.showShort("密码不能为空!");
                    return;
                }
                // Disallowed characters open a prompt page, given as a title and a message,
                // instead of a toast.
                if(!Validator.isAllowedChars(newPass)){
                    navigator.openPageByKey("提示","密码含有特殊字符",RetrievePassPhonePage.this);
                    return;
                }
                HashMap<String,String> map = new HashMap<String,String>();
                // The user name comes from this page's params, not from an input on this page.
                map.put("userName",params.get("userName"));
                map.put("code",code);
                map.put("newPwd",newPass);
                navigator.openPageById(9,map,RetrievePassPhonePage.this);
            }
        });

        codeInput.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String,String> map = new HashMap<String, String>();
                map.put("mobile",mobile);
                // The request goes out with the stored mobile. The countdown starts right after,
                // without waiting for any result.
                navigator.openPageById(13,map,RetrievePassPhonePage.this);
                codeInput.startCountdown();
            }
        });


    }


}
