/*
 * Lets the signed-in user set a new password. The page shows the user name and takes the new
 * password twice. When the click checks pass, it sends request 8 to the navigator with the new
 * password, the user id and the session token. A rejected entry shows a 提示 notice through the
 * navigator and sends nothing.
 */
package com.veltano.mmapi.ui.page;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import com.veltano.mmapi.action.SessionManager;
import com.veltano.mmapi.ui.DialogNavigator;
import com.veltano.mmapi.ui.custom.MMInputBoxView;
import com.veltano.mmapi.ui.custom.MMUserNameView;
import com.veltano.mmapi.util.ResourceUtil;
import com.veltano.mmapi.util.ScreenScaler;
import com.veltano.mmapi.util.ToastUtil;
import com.veltano.mmapi.util.Validator;

import java.util.HashMap;

public class ChangePasswordPage extends TitleBarPage {

    private MMInputBoxView newPwdInput;
    private MMInputBoxView confirmPwdInput;
    private Button confirmButton;

    private MMUserNameView userNameView;


    public ChangePasswordPage(@NonNull Context context, int pageType, DialogNavigator navigator, HashMap<String, String> params, @LayoutRes int layoutRes) {
        super(context, pageType, navigator, params, layoutRes);
    }

    @Override
    public void initViews() {
        this.userNameView = (MMUserNameView) rootView.findViewById(ResourceUtil.getIdRes("ll_user_super"));
        ScreenScaler.scaleAllMargins(userNameView);

        this.newPwdInput = (MMInputBoxView) rootView.findViewById(ResourceUtil.getIdRes("ib_new_password"));
        ScreenScaler.scaleViewSize(newPwdInput);
        ScreenScaler.scaleAllMargins(newPwdInput);
        newPwdInput.setLeftIcon(ResourceUtil.getDrawableRes("mm_pass"));
        newPwdInput.setHintText("请输入新密码");

        this.confirmPwdInput = (MMInputBoxView) rootView.findViewById(ResourceUtil.getIdRes("ib_new_2_password"));
        ScreenScaler.scaleViewSize(confirmPwdInput);
        ScreenScaler.scaleAllMargins(confirmPwdInput);
        confirmPwdInput.setLeftIcon(ResourceUtil.getDrawableRes("mm_pass"));
        confirmPwdInput.setHintText("请确认新密码");

        this.confirmButton = (Button) rootView.findViewById(ResourceUtil.getIdRes("bt_confirm"));
        ScreenScaler.scaleViewSize(confirmButton);
        ScreenScaler.scaleTextSize(confirmButton);
        ScreenScaler.scaleAllMargins(confirmButton);

    }

    @Override
    public void fillData() {
        // The left icon is shown, carrying the handler from TitleBarPage's initTitle that opens
        // the main panel.
        titleBar.setTitle("修改密码");
        titleBar.setLeftIconVisibility(View.VISIBLE);
        userNameView.setText(SessionManager.getInstance().getUserName());
    }

    @Override
    public void bindListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                //密码限制：至少6位，不含特殊字符
                String newPwd = newPwdInput.getText();
                // The checks run in order: the two entries must be exactly equal strings (no
                // trimming), the length must be at least 6, and Validator.isAllowedChars must
                // accept the password. For example, matching entries "abc12" fail on length, while
                // "abc123" goes on to the character check. Two empty entries are equal, so the
                // length check stops them.
                if (newPwd.equals(confirmPwdInput.getText())) {
                    if (newPwd.length() < 6) {
                        navigator.openPageByKey("提示", "密码必须大于等于6位数!", ChangePasswordPage.this);
                    } else if (newPwd.isEmpty()) {
                        ToastUtil.showShort("密码不能为空!");
                    } else if (newPwd.isEmpty()) {
                        ToastUtil.showShort("密码不能为空!");
                    } else if (!Validator.isAllowedChars(newPwd)) {
                        navigator.openPageByKey("提示", "密码含有特殊字符", ChangePasswordPage.this);
                    } else {
                        //参数准备
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("newPwd", newPwd);
                        // The user id and token are read from SessionManager when the button is
                        // clicked, not when the page was built.
                        map.put("uid", com.veltano.mmapi.action.SessionManager.getInstance().getUserId());
                        map.put("token", com.veltano.mmapi.action.SessionManager.getInstance().getUserToken());
                        navigator.openPageById(8, map, ChangePasswordPage.this);
                    }

                } else {
                    navigator.openPageByKey("提示", "两次输入的密码不一样", ChangePasswordPage.this);
                }
            }
        });
    }

}
