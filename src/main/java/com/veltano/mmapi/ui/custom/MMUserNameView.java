/*
 * Row that shows a user icon, a hint label and a name label, inflated from a layout looked up by
 * resource name and scaled through ScreenScaler. Each setter writes to exactly one of these three
 * views.
 */
package com.veltano.mmapi.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltano.mmapi.util.ResourceUtil;
import com.veltano.mmapi.util.ScreenScaler;

/**
 * Only the icon's size and margins and the two labels' text sizes are scaled; the labels' margins
 * keep their layout values.
 */
public class MMUserNameView extends LinearLayout {

    private ImageView icon;
    private TextView hintNameText;
    private TextView nameText;

    public MMUserNameView(Context context) {
        this(context, null);
    }

    public MMUserNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutRes("mm_user_name_view"), this);
        icon = (ImageView) view.findViewById(ResourceUtil.getIdRes("im_user_icon"));
        ScreenScaler.scaleViewSize(icon);
        ScreenScaler.scaleAllMargins(icon);
        hintNameText = (TextView) view.findViewById(ResourceUtil.getIdRes("tv_hint_name"));
        ScreenScaler.scaleTextSize(hintNameText);
        nameText = (TextView) view.findViewById(ResourceUtil.getIdRes("tv_name"));
        ScreenScaler.scaleTextSize(nameText);
    }

    /**
     * 设置图标
     */
    public void setIcon(int resId) {
        // Takes a drawable resource id and replaces the icon's image.
        icon.setImageResource(resId);
    }

    /**
     * 设置左边提示文本
     */
    public void setLeftText(String text) {
        hintNameText.setText(text);
    }

    /**
     * Sets the name label on the right, as opposed to setLeftText, which sets the hint label.
     */
    public void setText(String text) {
        nameText.setText(text);
    }
}
