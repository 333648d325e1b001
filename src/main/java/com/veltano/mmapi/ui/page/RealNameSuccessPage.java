/*
 * Adds a confirmation view to the ff_content frame and fills it with masked forms of the stored
 * real name and ID number, beside a fixed privacy hint. readArguments copies both values from
 * SessionManager's user info before initViews and fillData run. The confirm button and the title
 * bar's left icon both open the second panel.
 */
package com.veltano.mmapi.ui.page;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltano.mmapi.action.SessionManager;
import com.veltano.mmapi.action.UiNavigator;
import com.veltano.mmapi.ui.DialogNavigator;
import com.veltano.mmapi.util.ResourceUtil;
import com.veltano.mmapi.util.ScreenScaler;

import java.util.HashMap;

/**
 * Shows the masked name and ID number that RealNameAuthPage saved in the session's user info.
 */
public class RealNameSuccessPage extends TitleBarPage {

    private Button confirmButton;
    private TextView hintView;
    private TextView infoView;

    /**
     * Hold the session values until fillData replaces them with their masked forms.
     */
    private String realName;
    private String idCardNo;

    public RealNameSuccessPage(@NonNull Context context, int pageType, DialogNavigator navigator, HashMap<String, String> params, @LayoutRes int postId) {
        super(context, pageType, navigator, params, postId);
    }


    @Override
    protected void readArguments() {
        realName = SessionManager.getInstance().getUserInfo().getRealName();
        idCardNo = SessionManager.getInstance().getUserInfo().getCardId();
    }

    @Override
    public void initViews() {
        // titleBar can be used here because TitleBarPage's initTitle runs before initViews.
        titleBar.setTitle("实名认证");

        this.confirmButton = (Button) rootView.findViewById(ResourceUtil.getIdRes("bt_confirm"));
        ScreenScaler.scaleViewSize(confirmButton);
        ScreenScaler.scaleAllMargins(confirmButton);
        ScreenScaler.scaleTextSize(confirmButton);

        this.hintView = (TextView) rootView.findViewById(ResourceUtil.getIdRes("tv_hint"));
        ScreenScaler.scaleAllMargins(hintView);
        ScreenScaler.scaleViewDimensions(hintView, true, false);
        ScreenScaler.scaleTextSize(hintView);

        FrameLayout contentLayout = (FrameLayout) rootView.findViewById(ResourceUtil.getIdRes("ff_content"));
        ScreenScaler.scaleViewDimensions(contentLayout, false, true);
        ScreenScaler.scaleAllMargins(contentLayout);

        // The extra layout is inflated with the root view's context and added to contentLayout
        // only after its tick image, hint and info views have been scaled.
        View view = View.inflate(rootView.getContext(), ResourceUtil.getLayoutRes("mm_autonym_succ"), null);

        ImageView imageView = (ImageView) view.findViewById(ResourceUtil.getIdRes("im_tick"));
        ScreenScaler.scaleViewSize(imageView);
        ScreenScaler.scaleAllMargins(imageView);

        TextView hintout = (TextView) view.findViewById(ResourceUtil.getIdRes("tv_autonym_hini"));
        ScreenScaler.scaleTextSize(hintout);
        ScreenScaler.scaleAllMargins(hintout);

        this.infoView = (TextView) view.findViewById(ResourceUtil.getIdRes("tv_autonym_info"));
        ScreenScaler.scaleTextSize(infoView);
        ScreenScaler.scaleAllMargins(infoView);

        contentLayout.addView(view);
    }

    @Override
    public void fillData() {
        confirmButton.setText("确定");
        hintView.setText("·您的身份证信息仅用于实名注册,不会将此信息用于其他任何场景");
        // realName must be non-empty, or substring throws.
        int nameLength = realName.length();
        // Keeps the first character and stars each of the others, so "张三" shows "张*".
        String xingming = realName.substring(0, 1);

        for (int i = 1; i < nameLength; i++) {
            xingming = xingming + "*";
        }

        realName = xingming;

        // The ID must have at least four characters. The first four and the last four are kept
        // with exactly ten stars between them, whatever the length, so "1234567890" becomes
        // "1234**********7890".
        int idSize = idCardNo.length();

        String cardID = idCardNo.substring(0, 4);

        for (int i = 0; i < 10; i++) {
            cardID = cardID + "*";
        }

        cardID = cardID + idCardNo.substring(idSize - 4, idSize);

        idCardNo = cardID;


        infoView.setText(realName + "   " + "(" + idCardNo + ")");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiNavigator.showSecondPanel();
            }
        });
        // Registered after TitleBarPage's left-icon handler, which opened the main panel; here the
        // left icon opens the second panel, like the confirm button.
        titleBar.setOnClickLeftIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiNavigator.showSecondPanel();
            }
        });
    }

    @Override
    public void bindListeners() {

    }

}
