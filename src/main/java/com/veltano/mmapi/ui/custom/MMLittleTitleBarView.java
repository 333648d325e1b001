/*
 * Small title bar holding a return icon and a second image, both inflated from a layout looked up
 * by resource name. The constructor scales the size and margins of both images through
 * ScreenScaler. Only the return icon can be changed from outside, through its click listener and
 * its visibility.
 */
package com.veltano.mmapi.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veltano.mmapi.util.ResourceUtil;
import com.veltano.mmapi.util.ScreenScaler;

/**
 * <p>Description:
 *  带返回按钮的小标题栏
 */
public class MMLittleTitleBarView extends RelativeLayout {

    private ImageView returnIcon;
    private ImageView iconImage;

    public MMLittleTitleBarView(Context context) {
        this(context, null);
    }

    public MMLittleTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutRes("mm_title_bar_1"), this);
        returnIcon = (ImageView) view.findViewById(ResourceUtil.getIdRes("im_return"));
        iconImage = (ImageView) view.findViewById(ResourceUtil.getIdRes("im_icon"));
        ScreenScaler.scaleViewSize(returnIcon);
        ScreenScaler.scaleViewSize(iconImage);
        ScreenScaler.scaleAllMargins(returnIcon);
        ScreenScaler.scaleAllMargins(iconImage);
    }

    /**
     * 设置点击返回
     */
    public void setOnClickReturnListener(OnClickListener onClickListener) {
        // Only the return icon gets this listener; the other image has no click handling set here.
        returnIcon.setOnClickListener(onClickListener);
    }

    /**
     * 设置返回按钮的可见
     */
    public void setReturnVisibility(int visibility) {
        // Takes a View visibility constant such as View.VISIBLE or View.GONE.
        returnIcon.setVisibility(visibility);
    }
}
