/*
 * Adds a title bar to BasePage. initTitle, the first hook that BasePage's constructor calls, finds
 * and scales the bar and hides its right icon. It wires the right icon to the second panel and the
 * left icon to the main panel. Subclasses set the title and icon visibility later, in their own
 * hooks.
 */
package com.veltano.mmapi.ui.page;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;

import com.veltano.mmapi.action.UiNavigator;
import com.veltano.mmapi.ui.DialogNavigator;
import com.veltano.mmapi.ui.custom.MMTitleBarView;
import com.veltano.mmapi.util.ResourceUtil;
import com.veltano.mmapi.util.ScreenScaler;

import java.util.HashMap;

public abstract class TitleBarPage extends BasePage {


    /**
     * No initializer, so the value set during BasePage's constructor is not reset once that
     * constructor returns.
     */
    protected MMTitleBarView titleBar;

    View superLayout;

    public TitleBarPage(@NonNull Context context, int pageType, DialogNavigator navigator, HashMap<String, String> params, @LayoutRes int layoutRes) {
        super(context, pageType, navigator, params, layoutRes);
    }

    @Override
    protected void initTitle() {
        titleBar = (MMTitleBarView) rootView.findViewById(ResourceUtil.getIdRes("tbv_title"));
        ScreenScaler.scaleViewDimensions(titleBar, false, true);
        titleBar.setOnClickRightIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiNavigator.showSecondPanel();
            }
        });
        titleBar.setRightIconVisibility(View.GONE);
        titleBar.setOnClickLeftIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiNavigator.showMainPanel();
            }
        });
        superLayout = rootView.findViewById(ResourceUtil.getIdRes("ll_super"));
        ScreenScaler.scaleViewSize(superLayout);

    }
}
