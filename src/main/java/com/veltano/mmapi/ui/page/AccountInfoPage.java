/*
 * Shows the signed-in user's name on a page without a title bar, after scaling the outer layout,
 * the return button and the name label to the screen. BasePage's constructor calls initViews and
 * then fillData, so nameView is found before the name from SessionManager is written into it.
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
import com.veltano.mmapi.util.ResourceUtil;
import com.veltano.mmapi.util.ScreenScaler;

import java.util.HashMap;

public class AccountInfoPage extends BasePage {



    private TextView nameView;

    public AccountInfoPage(@NonNull Context context, int pageType, DialogNavigator navigator, HashMap<String, String> params, @LayoutRes int layoutRes) {
        super(context, pageType, navigator, params, layoutRes);
    }

    @Override
    public void initViews() {
            // The outer layout and its text are scaled before the return button and the name
            // label.
            View superView= rootView.findViewById(ResourceUtil.getIdRes("ll_Super"));
        ScreenScaler.scaleViewDimensions(superView, true, true);
        ScreenScaler.scaleTextSize(superView);
        Button returnButton=(Button)rootView.findViewById(ResourceUtil.getIdRes("bt_return"));
        ScreenScaler.scaleViewSize(returnButton);
        ScreenScaler.scaleTextSize(returnButton);
        ScreenScaler.scaleAllMargins(returnButton);
        this.nameView=(TextView)rootView.findViewById(ResourceUtil.getIdRes("tv_name"));
        ScreenScaler.scaleTextSize(nameView);

    }

    @Override
    public void fillData() {


        // Reads the name at call time; BasePage calls this once, during construction.
        nameView.setText(SessionManager.getInstance().getUserName());
    }

    @Override
    public void bindListeners() {

    }
}
