/*
 * Collects a user name as the first step of password recovery and passes it to the next page.
 * initViews finds and scales the title bar, the name input and the next button and keeps them in
 * fields. bindListeners reads those fields, so it has to run after initViews or it would hit null.
 * Pressing next opens page 7 with the typed name, and the title bar's return goes to the main
 * panel.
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

import java.util.HashMap;

public class RetrievePassPage extends BasePage {
    private MMInputBoxView userNameInput;
    private Button nextButton;

    private MMLittleTitleBarView titleBar;

    public RetrievePassPage(@NonNull Context context, int pageType, DialogNavigator navigator,HashMap<String,String> params,@LayoutRes int layoutResId) {
        super(context, pageType, navigator, params, layoutResId);
    }

    @Override
    public void initViews() {
        ScreenScaler.scaleViewSize(rootView.findViewById(ResourceUtil.getIdRes("ll_Super")));
        titleBar = (MMLittleTitleBarView) rootView.findViewById(ResourceUtil.getIdRes("ltbv_title"));
        userNameInput = (MMInputBoxView) rootView.findViewById(ResourceUtil.getIdRes("ib_userName"));
        userNameInput.setHintText("请输入用户名");
        ScreenScaler.scaleViewSize(userNameInput);
        ScreenScaler.scaleAllMargins(userNameInput);
        ScreenScaler.scaleTextSize(userNameInput);
        userNameInput.setLeftIcon(ResourceUtil.getDrawableRes("mm_user_name"));

        nextButton = (Button) rootView.findViewById(ResourceUtil.getIdRes("bt_next"));
        ScreenScaler.scaleViewSize(nextButton);
        ScreenScaler.scaleTextSize(nextButton);
        ScreenScaler.scaleAllMargins(nextButton);

    }

    @Override
    public void fillData() {

    }

    @Override
    public void bindListeners() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is sent exactly as typed, with no empty check. A fresh map is built on
                // each click and the name is stored under the key "userName".
                final String userName = userNameInput.getText();
                HashMap<String,String> map = new HashMap<String, String>();
                    map.put("userName",userName);
                    // Opens page id 7 and passes this page as the caller.
                    navigator.openPageById(7,map,RetrievePassPage.this);
            }
        });

        titleBar.setOnClickReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Return goes through UiNavigator to the main panel rather than through this
                // page's navigator.
                UiNavigator.showMainPanel();
            }
        });
    }
}
