/*
 * Title bar with centered title text, clickable left and right icons and a divider line, inflated
 * from a layout looked up by resource name. The constructor scales the text size, icon sizes,
 * margins and padding, and the divider, through ScreenScaler. After construction, callers set the
 * title and each icon's visibility and click handler through setters that each write to exactly
 * one view.
 */
package com.veltano.mmapi.ui.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltano.mmapi.util.ResourceUtil;
import com.veltano.mmapi.util.ScreenScaler;

/**
 * <p>Description:  标题
 */
public class MMTitleBarView extends LinearLayout {

    private TextView titleText;
    private ImageView leftIcon;
    private ImageView rightIcon;


    public MMTitleBarView(Context context) {
        this(context, null);
    }

    public MMTitleBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutRes("mm_title_bar_2"),this);
        titleText = (TextView) view.findViewById(ResourceUtil.getIdRes("tv_title"));
        ScreenScaler.scaleTextSize(titleText);

        leftIcon = (ImageView) view.findViewById(ResourceUtil.getIdRes("im_left"));
        ScreenScaler.scaleViewSize(leftIcon);
        ScreenScaler.scaleAllMargins(leftIcon);
        ScreenScaler.scalePaddingAll(leftIcon);

        rightIcon = (ImageView) view.findViewById(ResourceUtil.getIdRes("im_right"));
        ScreenScaler.scaleViewSize(rightIcon);
        ScreenScaler.scaleAllMargins(rightIcon);
        ScreenScaler.scalePaddingAll(rightIcon);

        // The divider is only scaled here and is not kept in a field, so callers cannot change it
        // later.
        TextView line = (TextView) view.findViewById(ResourceUtil.getIdRes("tv_line"));
        ScreenScaler.scaleViewDimensions(line,false,true);
        ScreenScaler.scaleAllMargins(line);
    }

    /**
     * 设置左图标可见性
     */
    public void setLeftIconVisibility(int visibility) {
        // Takes a View visibility constant; View.GONE also frees the icon's space in the bar.
        leftIcon.setVisibility(visibility);
    }

    /**
     * 设置左图标点击
     */
    public void setOnClickLeftIconListener(OnClickListener onClickListener) {
        leftIcon.setOnClickListener(onClickListener);
    }

    /**
     * 设置右图标点击
     */
    public void setOnClickRightIconListener(OnClickListener onClickListener) {
        rightIcon.setOnClickListener(onClickListener);
    }

    /**
     * 设置右图标可见性
     */
    public void setRightIconVisibility(int visibility) {
        rightIcon.setVisibility(visibility);
    }

    /**
     * 设置标题
     */
    public void setTitle(String s) {
        // Only the text changes here; its size was already scaled once in the constructor.
        titleText.setText(s);
    }
}
