/*
 * Shows a choice between the first two pay types that SessionManager's session holds, or, when it
 * holds fewer than two, switches to UiNavigator.showSecondPanel() instead. readArguments copies
 * money, productName and levelId out of params and loads the pay type list. initViews scales the
 * views and fills both rows with a name and an icon loaded by Picasso, and bindListeners wires the
 * clicks onto the fields initViews assigned. Tapping either row adds payFlag and the checkbox's
 * isDefault state to the page's own params map and posts request 155 with it. The back icon
 * returns to the main panel and reports a cancelled payment.
 */
package com.veltano.mmapi.ui.page;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltano.mmapi.action.ActionDispatcher;
import com.veltano.mmapi.action.SessionManager;
import com.veltano.mmapi.action.UiNavigator;
import com.veltano.mmapi.model.PayType;
import com.veltano.mmapi.ui.DialogNavigator;
import com.veltano.mmapi.util.ResourceUtil;
import com.veltano.mmapi.util.ScreenScaler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class PayMethodPage extends TitleBarPage {

    private LinearLayout payMethod1Layout;
    private LinearLayout payMethod2Layout;
    private PayType payMethod1;
    private PayType payMethod2;
    private String money;
    private int selectedIndex = 0;
    private String productName;
    private String levelId;
    private boolean flag = false;
    private ImageView checkBox;
    /**
     * Flipped by the checkbox and sent as "1" (on) or "0" (off) with every pay request; it starts
     * off.
     */
    private boolean isDefault = false;
    /**
     * Only entries 0 and 1 are ever shown or used; any further pay types are ignored.
     */
    private ArrayList<PayType> payMethods;

    public PayMethodPage(@NonNull Context context, int pageType, DialogNavigator navigator, HashMap<String, String> params, @LayoutRes int layoutRes) {
        super(context, pageType, navigator, params, layoutRes);
    }

    @Override
    protected void readArguments() {
        money = params.get("money");
        productName = params.get("productName");
        levelId = params.get("levelId");
        // Read here, so the session must already hold pay types; both initViews and bindListeners
        // branch on this list's size.
        payMethods = SessionManager.getInstance().getPayTypes().getPayTypes();
    }

    @Override
    public void initViews() {
        // With zero or one pay type no view below is looked up, so the layout, icon and checkbox
        // fields stay null; bindListeners repeats this test for that reason.
        if (payMethods.size() < 2) {
            UiNavigator.showSecondPanel();
        } else {
            payMethod1 = payMethods.get(0);
            payMethod2 = payMethods.get(1);
            LinearLayout linearLayout = (LinearLayout) findView(ResourceUtil.getIdRes("ll_super_2"));
            ScreenScaler.scaleViewSize(linearLayout);
            TextView hint = (TextView) findView(ResourceUtil.getIdRes("tv_hint"));
            ScreenScaler.scaleAllMargins(hint);
            ScreenScaler.scaleTextSize(hint);
            TextView hint2 = (TextView) findView(ResourceUtil.getIdRes("tv_hint_2"));
            ScreenScaler.scaleTextSize(hint2);
            payMethod1Layout = (LinearLayout) findView(ResourceUtil.getIdRes("ll_pay_1"));
            payMethod2Layout = (LinearLayout) findView(ResourceUtil.getIdRes("ll_pay_2"));
            ScreenScaler.scaleAllMargins(payMethod2Layout);
            ImageView icon1 = (ImageView) findView(ResourceUtil.getIdRes("im_icon_1"));
            ScreenScaler.scaleViewSize(icon1);
            ScreenScaler.scaleAllMargins(icon1);
            ImageView icon2 = (ImageView) findView(ResourceUtil.getIdRes("im_icon_2"));
            ScreenScaler.scaleViewSize(icon2);
            ScreenScaler.scaleAllMargins(icon2);
            TextView text1 = (TextView) findView(ResourceUtil.getIdRes("tv_text_1"));
            TextView text2 = (TextView) findView(ResourceUtil.getIdRes("tv_text_2"));
            ScreenScaler.scaleTextSize(text1);
            ScreenScaler.scaleTextSize(text2);
            checkBox = (ImageView) findView(ResourceUtil.getIdRes("im_checkbox"));
            ScreenScaler.scaleViewSize(checkBox);
            ScreenScaler.scaleAllMargins(checkBox);
            text1.setText(payMethod1.getPayName());
            text2.setText(payMethod2.getPayName());
            // An exception thrown while building or starting the icon loads is printed and
            // swallowed, so the names set above still show.
            try {
                Picasso.with(rootView.getContext()).load(payMethod1.getIconUrl()).into(icon1);
                Picasso.with(rootView.getContext()).load(payMethod2.getIconUrl()).into(icon2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public void fillData() {
        titleBar.setTitle("支付");
    }

    @Override
    public void bindListeners() {
        // initViews set nothing up for fewer than two pay types.
        if (payMethods.size() < 2) {
            return;
        }
        // Backing out closes the flow and reports the payment as not successful, with a cancel
        // message.
        this.titleBar.setOnClickLeftIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiNavigator.showMainPanel();
                ActionDispatcher.getInstance().reportPayResult(false, "支付被取消");
            }
        });

        payMethod1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This writes into the map the page was opened with, so the request carries its
                // original keys (money, productName, levelId) plus payFlag and isDefault; a second
                // tap overwrites both added keys.
                params.put("payFlag", payMethod1.getPayFlag());
                params.put("isDefault", isDefault ? "1" : "0");
                ActionDispatcher.getInstance().postRequest(155, params, "");
            }
        });


        payMethod2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                params.put("payFlag", payMethod2.getPayFlag());
                params.put("isDefault", isDefault ? "1" : "0");
                ActionDispatcher.getInstance().postRequest(155, params, "");
            }
        });

        // Each tap flips isDefault and swaps the image: mm_checkbox_1 when it turns on,
        // mm_checkbox_2 when it turns off.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isDefault) {
                    checkBox.setImageResource(ResourceUtil.getDrawableRes("mm_checkbox_1"));
                    isDefault = true;
                } else {
                    checkBox.setImageResource(ResourceUtil.getDrawableRes("mm_checkbox_2"));
                    isDefault = false;
                }
            }
        });
    }

}
