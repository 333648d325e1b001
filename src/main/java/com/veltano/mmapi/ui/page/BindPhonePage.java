/*
 * Collects a phone number and a verification code and hands them to the navigator. The title, the
 * button text and the request id depend on a mode read from the "page_Type" parameter. The code
 * button validates the number, starts the input's countdown and asks the navigator for a code;
 * hiding the page cancels that countdown. The confirm button rejects an empty number or code, and
 * then submit builds a parameter map for the current mode and passes it, with this page, to
 * openPageById.
 */
package com.veltano.mmapi.ui.page;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veltano.mmapi.action.SessionManager;
import com.veltano.mmapi.ui.DialogNavigator;
import com.veltano.mmapi.ui.custom.MMInputBoxView;
import com.veltano.mmapi.ui.custom.MMUserNameView;
import com.veltano.mmapi.util.ResourceUtil;
import com.veltano.mmapi.util.ScreenScaler;
import com.veltano.mmapi.util.Validator;

import java.util.HashMap;

public class BindPhonePage extends TitleBarPage {

    private MMInputBoxView phoneInput;
    private MMInputBoxView codeInput;

    private Button confirmButton;

    private MMUserNameView userNameView;

    private TextView hintView;

    /**
     * Set in fillData from params and left at 0 when params is null; in submit, modes 0 and 3 send
     * the same request with the same keys.
     */
    private int mode;

    /**
     * Each branch sends the user id from SessionManager along with the entered values. Modes 1 and
     * 2 trim the number, while 0 and 3 send it as typed. Mode 2 uses the keys newMobile and
     * newCode and adds oldMobile and oldCode copied from this page's params, so those must have
     * been passed in. A mode outside 0 to 3 sends nothing.
     */
    private void submit() {
        if (mode == 0) {
            //参数准备 绑定手机
            String phone = phoneInput.getText();
            String code = codeInput.getText();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("mobile", phone);
            map.put("code", code);
            map.put("uid", SessionManager.getInstance().getUserId());
            navigator.openPageById(10, map, BindPhonePage.this);

        } else if (mode == 1) {
            //参数准备 验证原手机
            String phone = phoneInput.getText().trim();
            String code = codeInput.getText();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("mobile", phone);
            map.put("code", code);
            map.put("uid", SessionManager.getInstance().getUserId());
            navigator.openPageById(11, map, BindPhonePage.this);

        } else if (mode == 2) {
            //参数准备  --绑定新手机
            String phone = phoneInput.getText().trim();
            String code = codeInput.getText();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("newMobile", phone);
            map.put("newCode", code);
            map.put("uid", SessionManager.getInstance().getUserId());
            map.put("oldMobile", params.get("oldMobile"));
            map.put("oldCode", params.get("oldCode"));
            navigator.openPageById(12, map, BindPhonePage.this);

        } else if (mode == 3) {
            //参数准备 绑定手机
            String phone = phoneInput.getText();
            String code = codeInput.getText();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("mobile", phone);
            map.put("code", code);
            map.put("uid", SessionManager.getInstance().getUserId());
            navigator.openPageById(10, map, BindPhonePage.this);
        }
    }


    /**
     * Only a number that Validator.isPhoneNumber accepts starts the countdown and goes out as
     * request 13. Any other number shows a 提示 notice without starting the countdown.
     */
    private void sendVerifyCode() {
        String phone = this.phoneInput.getText();
        if (Validator.isPhoneNumber(phone)) {
            codeInput.startCountdown();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("mobile", phone);
            navigator.openPageById(13, map, BindPhonePage.this);
        } else {
            navigator.openPageByKey("提示", "手机号码格式不正确", BindPhonePage.this);
        }
    }


    public BindPhonePage(@NonNull Context context, int pageType, DialogNavigator navigator, HashMap<String, String> params, @LayoutRes int layoutRes) {
        super(context, pageType, navigator, params, layoutRes);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);

        // 当窗口不可见时，取消验证码倒计时
        if (!visible)
            codeInput.cancelCountdown();
    }

    @Override
    public void initViews() {
        this.codeInput = (MMInputBoxView) rootView.findViewById(ResourceUtil.getIdRes("ib_code"));
        ScreenScaler.scaleViewSize(codeInput);
        ScreenScaler.scaleAllMargins(codeInput);
        codeInput.showRightButton("发送验证码");
        codeInput.setRightButtonWidth(254);
        codeInput.setHintText("请输入验证码");
        codeInput.setLeftIcon(ResourceUtil.getDrawableRes("mm_code"));


        this.userNameView = (MMUserNameView) rootView.findViewById(ResourceUtil.getIdRes("ll_user_super"));
        ScreenScaler.scaleAllMargins(userNameView);

        this.phoneInput = (MMInputBoxView) rootView.findViewById(ResourceUtil.getIdRes("ib_phone"));
        phoneInput.setLeftIcon(ResourceUtil.getDrawableRes("mm_phone2"));
        ScreenScaler.scaleViewSize(phoneInput);
        ScreenScaler.scaleAllMargins(phoneInput);
        phoneInput.setHintText("请输入手机号码");

        phoneInput.setNumberType();
        codeInput.setNumberType();

        this.confirmButton = (Button) rootView.findViewById(ResourceUtil.getIdRes("bt_confirm"));
        ScreenScaler.scaleViewSize(confirmButton);
        ScreenScaler.scaleTextSize(confirmButton);
        ScreenScaler.scaleAllMargins(confirmButton);


        this.hintView = (TextView) rootView.findViewById(ResourceUtil.getIdRes("tv_hint"));
        ScreenScaler.scaleTextSize(hintView);
        ScreenScaler.scaleAllMargins(hintView);
    }

    @Override
    public void fillData() {
        titleBar.setLeftIconVisibility(View.INVISIBLE);
        userNameView.setText(SessionManager.getInstance().getUserName());
        hintView.setText(" 1.绑定手机后，可以增加账号安全性。" + "\n" +
                " 2.本公司承诺保障您的隐私，不会泄漏您的手机号码。" + "\n" +
                " 3.若遇到问题，可咨询客服热线：" + SessionManager.getInstance().getTelService());
        if (this.params != null) {
            // Integer.valueOf throws NumberFormatException when params is present but has no
            // numeric "page_Type", for example when the key is missing.
            mode = Integer.valueOf(params.get("page_Type"));
        }
        // This call follows the earlier INVISIBLE one, so the left icon ends up visible in every
        // mode.
        titleBar.setLeftIconVisibility(View.VISIBLE);
        // Mode 1 hides the hint and relabels the button 下一步, and mode 2 relabels it for the new
        // number. Modes 0 and 3 keep the layout's own button text.
        if (mode == 0) {
            titleBar.setTitle("绑定手机");
        } else if (mode == 1) {
            titleBar.setTitle("验证原手机");
            hintView.setVisibility(View.GONE);
            confirmButton.setText("下一步");
        } else if (mode == 2) {
            titleBar.setTitle("绑定新手机");
            confirmButton.setText("绑定新手机");
        } else if (mode == 3) {
            titleBar.setTitle("绑定手机");
        }
    }

    @Override
    public void bindListeners() {
        // The number is checked before the code, so when both are empty only the empty-number
        // notice appears and submit is not reached.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneInput.getText();
                String code = codeInput.getText();

                if (phone.isEmpty()) {
                    navigator.openPageByKey("提示", "手机号不能为空", BindPhonePage.this);
                } else if (code.isEmpty()) {
                    navigator.openPageByKey("提示", "验证码不能为空", BindPhonePage.this);
                } else {

                    BindPhonePage.this.submit();
                }
            }
        });
        codeInput.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode();
            }
        });


    }

}
