/*
 * Keeps one loading spinner dialog in a static field so that any caller can show or hide it
 * without holding a reference. showLoading first dismisses whatever dialog the field holds, then
 * builds a fresh one with no background dimming, a layout looked up by resource name and an image
 * that rotates continuously, and shows it. dismissLoading dismisses the held dialog and clears the
 * field, so a later showLoading starts from nothing.
 */
package com.veltano.mmapi.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.veltano.mmapi.util.Logger;
import com.veltano.mmapi.util.ResourceUtil;
import com.veltano.mmapi.util.ScreenScaler;

/**
 * <p>Description: 等待加载框
 */
public class LoadingDialog extends Dialog {

    /**
     * Shared by both static methods; null whenever no dialog has been shown through them or the
     * last one was dismissed.
     */
    private static LoadingDialog instance = null;

    public LoadingDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * 隐藏等待
     */
    public static void dismissLoading() {
        if (instance != null) {
            try {
                // Exceptions from dismiss are swallowed so the field below is cleared even when
                // the window is already gone.
                instance.dismiss();
            } catch (Exception e) {}
            instance = null;
        }
    }

    /**
     * 显示等待
     */
    public static void showLoading(Context context, CharSequence tag,
                                   boolean cancelable) {
        if (instance != null) {
            try {
                instance.dismiss();
            } catch (Exception e) {

            }
            instance = null;
        }

        instance = new LoadingDialog(context, ResourceUtil.getStyleRes("MMDialogStyle"));

        // A dim amount of 0 leaves the screen behind the dialog at full brightness.
        instance.getWindow().setDimAmount(0);
        instance.setCanceledOnTouchOutside(false);

        View view = View.inflate(context, ResourceUtil.getLayoutRes("mm_wait_progress"),
                null);
        instance.setContentView(view);

        ImageView imageView_loading = (ImageView) view
                .findViewById(ResourceUtil.getIdRes("im_wait"));
        ScreenScaler.scaleViewSize(imageView_loading);
        ScreenScaler.scaleAllMargins(imageView_loading);

        // With 0.5f relative to itself, the spinner rotates about its own centre.
        RotateAnimation ra = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setFillAfter(true);//动画结束后保持最终状态
        // One full turn every 700 ms, repeated so many times that the spin lasts for as long as
        // the dialog is on screen.
        ra.setDuration(700);
        ra.setRepeatCount(999999999);
        //指定一个响应插值器
        LinearInterpolator lir = new LinearInterpolator();
        ra.setInterpolator(lir);
        imageView_loading.startAnimation(ra);

        // Controls only the back key, since touching outside was already disabled above.
        instance.setCancelable(cancelable);
        try {
           instance.show();
        } catch (Exception e) {
            // A failed show is printed only when logging is on; the field still holds the dialog,
            // so dismissLoading will still try to close it.
            if (Logger.enabled)
                e.printStackTrace();
        }
    }
}
