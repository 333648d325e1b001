/*
 * Shows a customer-service page under a title bar: the user name, a description, and two read-only
 * boxes holding the QQ and hotline values from SessionManager, each with a right-hand button.
 * initViews binds and scales the views, fillData sets the title and user name, and bindListeners
 * wires the two buttons, so the views must be bound before the other two methods use them.
 */
package com.veltano.mmapi.ui.page;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.veltano.mmapi.action.SessionManager;
import com.veltano.mmapi.action.UiNavigator;
import com.veltano.mmapi.ui.DialogNavigator;
import com.veltano.mmapi.ui.custom.MMInputBoxView;
import com.veltano.mmapi.ui.custom.MMUserNameView;
import com.veltano.mmapi.util.AppUtils;
import com.veltano.mmapi.util.ResourceUtil;
import com.veltano.mmapi.util.ScreenScaler;
import com.veltano.mmapi.util.ToastUtil;

import java.util.HashMap;

public class CustomerServicePage extends TitleBarPage {
    private MMUserNameView userNameView;
    private TextView hintText;
    private MMInputBoxView qqInput;
    private MMInputBoxView phoneInput;

    public CustomerServicePage(@NonNull Context context, int pageType, DialogNavigator navigator, HashMap<String, String> params, @LayoutRes int layoutId) {
        super(context, pageType, navigator, params, layoutId);
    }

    @Override
    protected void readArguments() {
        // Adds no page-specific arguments; only the superclass's reading runs.
        super.readArguments();
    }

    @Override
    public void initViews() {
        // Each view is looked up by a resource name through ResourceUtil rather than a generated
        // id, then resized by ScreenScaler so it matches the current screen scale.
        userNameView = (MMUserNameView) rootView.findViewById(ResourceUtil.getIdRes("ll_user_super"));
        ScreenScaler.scaleAllMargins(userNameView);
        hintText = (TextView) rootView.findViewById(ResourceUtil.getIdRes("tv_hint"));
        ScreenScaler.scaleTextSize(hintText);
        ScreenScaler.scaleAllMargins(hintText);
        // The service description is shown as the hint text.
        hintText.setText(SessionManager.getInstance().getDescService());
        qqInput = (MMInputBoxView) rootView.findViewById(ResourceUtil.getIdRes("ibv_qq"));
        phoneInput = (MMInputBoxView) rootView.findViewById(ResourceUtil.getIdRes("ibv_phone"));
        ScreenScaler.scaleViewSize(qqInput);
        ScreenScaler.scaleAllMargins(qqInput);
        ScreenScaler.scaleViewSize(phoneInput);
        ScreenScaler.scaleAllMargins(phoneInput);
        qqInput.setLeftIcon(ResourceUtil.getDrawableRes("mm_qq"));
        phoneInput.setLeftIcon(ResourceUtil.getDrawableRes("mm_phone"));
        // Only the QQ button gets a custom background; the hotline button keeps its default.
        qqInput.setButtonBackground(ResourceUtil.getDrawableRes("mm_button3_sele"));
        qqInput.showRightButton("联系QQ");
        phoneInput.showRightButton("拨打热线");
        // The two boxes display SessionManager's QQ service and tel service values. Editing is
        // disabled below, so the buttons act on exactly these values.
        qqInput.setText(SessionManager.getInstance().getQqService());
        phoneInput.setText(SessionManager.getInstance().getTelService());
        qqInput.setTextEnabled(false);
        phoneInput.setTextEnabled(false);
        phoneInput.setLeftIconWH(50, 50);
        qqInput.setLeftIconWH(50, 50);

    }

    @Override
    public void fillData() {
        titleBar.setTitle("贴心客服");
        titleBar.setLeftIconVisibility(View.VISIBLE);
        // The user name is read from the session each time the page fills, not cached in a field.
        userNameView.setText(SessionManager.getInstance().getUserName());

    }

    @Override
    public void bindListeners() {
        qqInput.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat link is tried only when the install check succeeds; otherwise, or if
                // openUrl throws, the service number is copied to the clipboard and a long toast
                // says QQ is not installed and the number was copied.
                String qqPackageName = "com.tencent.mobileqq";
                if (AppUtils.isAppInstalled(qqPackageName)) {
                    try {
                        // The number is read fresh from SessionManager here rather than from the
                        // box's text, unlike the hotline button.
                        String qq = SessionManager.getInstance().getQqService();
                        UiNavigator.openUrl("http://wpa.b.qq.com/cgi/wpa.php?ln=2&uin="+qq);
                    } catch (Exception e) {
                        AppUtils.copyToClipboard(SessionManager.getInstance().getQqService());
                        ToastUtil.showLong("未安装QQ应用,客服QQ已经复制到剪切板");
                    }
                } else {
                    AppUtils.copyToClipboard(SessionManager.getInstance().getQqService());
                    ToastUtil.showLong("未安装QQ应用,客服QQ已经复制到剪切板");
                }
            }
        });
        phoneInput.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials whatever the read-only box shows, which is the tel service value set in
                // initViews.
                AppUtils.dialPhone(phoneInput.getText());
            }
        });
    }
}
