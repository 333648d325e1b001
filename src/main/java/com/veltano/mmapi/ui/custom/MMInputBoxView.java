/*
 * Compound input row made of an optional left icon, a text field and a right-hand slot that shows
 * either a plain label or a button. The constructor inflates the layout by resource name and
 * scales each child's size, margins and text through ScreenScaler. showRightText and
 * showRightButton switch the slot between its two forms, and one click listener serves both.
 * startCountdown runs a resend timer on a worker thread that posts each label change to the main
 * thread, and cancelCountdown stops it early.
 */
package com.veltano.mmapi.ui.custom;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltano.mmapi.util.ResourceUtil;
import com.veltano.mmapi.util.ScreenScaler;
import com.veltano.mmapi.util.ThreadUtil;

import java.util.concurrent.Executors;

/**
 * <p>Description:   输入框
 */
public class MMInputBoxView extends LinearLayout {

    private LinearLayout parentLayout;
    private ImageView leftIcon;
    private EditText inputEdit;
    private TextView rightText;
    private Button rightButton;

    /**
     * Both countdown fields are volatile because the worker thread reads them while the main
     * thread writes them.
     */
    private volatile boolean countdownCancelled;
    private volatile int countdownSeconds;

    public MMInputBoxView(Context context) {
        this(context, null);
    }

    public MMInputBoxView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutRes("mm_input_box_view"), this);

        parentLayout = (LinearLayout) view.findViewById(ResourceUtil.getIdRes("ll_parent"));
        ScreenScaler.scaleViewDimensions(parentLayout, false, true);
        ScreenScaler.scaleAllMargins(parentLayout);
        ScreenScaler.scalePaddingAll(parentLayout);

        leftIcon = (ImageView) view.findViewById(ResourceUtil.getIdRes("iv_left_icon"));
        ScreenScaler.scaleViewSize(leftIcon);
        ScreenScaler.scaleAllMargins(leftIcon);

        inputEdit = (EditText) view.findViewById(ResourceUtil.getIdRes("et_import"));
        ScreenScaler.scaleViewSize(inputEdit);
        ScreenScaler.scaleTextSize(inputEdit);
        ScreenScaler.scaleAllMargins(inputEdit);


        rightText = (TextView) view.findViewById(ResourceUtil.getIdRes("tv_right_text"));
        ScreenScaler.scaleTextSize(rightText);
        ScreenScaler.scaleAllMargins(rightText);

        rightButton = (Button) view.findViewById(ResourceUtil.getIdRes("bt_right_button"));
        ScreenScaler.scaleTextSize(rightButton);
        ScreenScaler.scaleViewSize(rightButton);
    }


    /**
     * 开始倒计时
     *
     */
    public void startCountdown() {
        // The countdown runs only while the button form of the right slot is showing; in text mode
        // the call does nothing.
        if (rightButton.getVisibility() == View.VISIBLE) {
            countdownSeconds = 60;
            countdownCancelled = false;
            rightButton.setEnabled(false);
            rightButton.setText("60秒后重发");
            // Each call submits its loop to a newly created cached pool, so the sleeping happens
            // off the main thread.
            Executors.newCachedThreadPool().submit(new Runnable() {
                @Override
                public void run() {
                    // The decrement runs on the main thread and the loop reads it on its next
                    // pass, so starting from 60 the label steps down to "1秒后重发" over roughly 59
                    // seconds.
                    while (countdownSeconds > 1) {
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Cancellation is checked only after each sleep, so a cancel takes effect
                        // within about a second and goes straight to the reset below.
                        if (countdownCancelled)
                            break;
                        ThreadUtil.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                countdownSeconds = countdownSeconds - 1;
                                rightButton.setText(countdownSeconds + "秒后重发");
                            }
                        });
                    }
                    // Reached both when the count ends and after a cancel; re-enables the button
                    // and restores its original label.
                    ThreadUtil.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            rightButton.setEnabled(true);
                            rightButton.setText("发送验证码");
                        }
                    });
                }
            });
        }

    }

    /**
     * 添加输入监听
     */
    public void addTextWatcher(TextWatcher textWatcher) {
        this.inputEdit.addTextChangedListener(textWatcher);
    }

    /**
     * 右边显示文本
     */
    public void showRightText(String text) {
        rightButton.setVisibility(View.GONE);
        rightText.setText(text);
        rightText.setVisibility(View.VISIBLE);
    }

    /**
     * 取消倒计时
     */
    public void cancelCountdown() {
        countdownCancelled = true;
    }

    /**
     * 右边显示按钮
     */
    public void showRightButton(String text) {
        rightText.setVisibility(View.GONE);
        rightButton.setText(text);
        rightButton.setVisibility(View.VISIBLE);
    }

    /**
     * 输入框焦点
     */
    public void requestInputFocus() {
        this.inputEdit.requestFocus();
    }

    /**
     * 获取输入的文本
     */
    public String getText() {
        // Leading and trailing whitespace is dropped, so input made only of spaces comes back as
        // an empty string.
        return inputEdit.getText().toString().trim();
    }

    /**
     * 设置按钮背景
     */
    public void setButtonBackground(@DrawableRes int drawableId) {
        this.rightButton.setBackgroundResource(drawableId);
    }

    /**
     * 设置输入框提示文本
     */
    public void setHintText(String hintText) {
        this.inputEdit.setHint(hintText);
    }

    /**
     * 设置左图标
     */
    public void setLeftIcon(@DrawableRes int resId) {
        this.leftIcon.setImageResource(resId);
        this.leftIcon.setVisibility(View.VISIBLE);
    }

    /**
     * 设置左图标大小
     */
    public void setLeftIconWH(int w, int h) {
        ViewGroup.LayoutParams params = this.leftIcon.getLayoutParams();
        // Width and height are given in design units and multiplied by the global scale factor,
        // e.g. 40 at scale 1.5 gives 60 pixels.
        params.width = (int) (w * ScreenScaler.getScale());
        params.height = (int) (h * ScreenScaler.getScale());
        this.leftIcon.setLayoutParams(params);
    }

    /**
     * 设置只能输入数字
     */
    public void setNumberType() {
        inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * 设置右part点击
     */
    public void setOnRightClickListener(View.OnClickListener onClickListener) {
        rightButton.setOnClickListener(onClickListener);
        // The listener is set on both views so a click works whichever one is currently visible.
        rightText.setOnClickListener(onClickListener);
    }

    /**
     * 设置密码输入
     */
    public void setPassInput() {
        // Limits the keys the field accepts to the listed characters; masking the text comes only
        // from setPswInputType.
        inputEdit.setKeyListener(DigitsKeyListener
                .getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ`¬!\"£$%^*()~=#{}[];':,./?/*-_+<>@&"));

    }

    /**
     * 设置为密码输入类型
     */
    public void setPswInputType() {
        inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    /**
     * 设置按钮宽度
     */
    public void setRightButtonWidth(int width) {
        ViewGroup.LayoutParams params = this.rightButton.getLayoutParams();
        params.width = (int) (width * ScreenScaler.getScale());
        rightButton.setLayoutParams(params);
    }

    /**
     * 设置文本
     */
    public void setText(String text) {
        this.inputEdit.setText(text);
        // Moves the caret to the end of the new text instead of leaving it at the start.
        this.inputEdit.setSelection(this.inputEdit.length());
    }

    /**
     * 设置是否可输入
     */
    public void setTextEnabled(boolean enabled) {
        // Turning off both focus modes keeps the field from taking focus, so it cannot be edited
        // while its text stays visible.
        this.inputEdit.setFocusable(enabled);
        this.inputEdit.setFocusableInTouchMode(enabled);
    }
}
