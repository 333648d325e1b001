/*
 * Scales layout sizes, margins, padding and text sizes from a 1280×720 design to the device screen
 * with one shared factor. initScale must run first: until it does, scale is 0, and every method
 * multiplies values down to 0. Each method multiplies the view's current values, so calling one
 * twice on the same view applies the factor twice; each should run once per view. Results are
 * truncated to int, so 15 × 1.5 becomes 22.
 */
package com.veltano.mmapi.util;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ScreenScaler {
    /**
     * The one factor that every method uses; 0 means it has not been computed yet.
     */
    private static float scale = 0;

    public static float getScale() {
        return scale;
    }

    public static void scaleViewSize(View view) {
        scaleViewDimensions(view, true, true);
    }

    /**
     * Takes sizes in design pixels and overwrites both dimensions. Unlike scaleViewDimensions it
     * makes no sign check, so it expects positive sizes.
     */
    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = (int) (width * scale);
        layoutParams.height = (int) (height * scale);
        view.setLayoutParams(layoutParams);
    }

    public static void scaleViewDimensions(View view, boolean scaleX,
                                           boolean scaleY) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // match_parent and wrap_content (negative) are kept as they are
        if (scaleX && layoutParams.width > 0) {
            layoutParams.width = (int) (layoutParams.width * scale);
        }
        if (scaleY && layoutParams.height > 0) {
            layoutParams.height = (int) (layoutParams.height * scale);
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * Only LinearLayout, FrameLayout and RelativeLayout parents are handled. Any other parent, or
     * none, leaves the margins untouched. With scale 1.5, a margin of 15 becomes 22.
     */
    public static void scaleMargins(View view, boolean left, boolean right,
                                    boolean top, boolean bottom) {
        ViewParent parent = view.getParent();
        if (parent instanceof LinearLayout) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view
                    .getLayoutParams();
            if (left) {
                layoutParams.leftMargin = (int) (layoutParams.leftMargin * scale);
            }
            if (right) {
                layoutParams.rightMargin = (int) (layoutParams.rightMargin * scale);
            }
            if (top) {
                layoutParams.topMargin = (int) (layoutParams.topMargin * scale);
            }
            if (bottom) {
                layoutParams.bottomMargin = (int) (layoutParams.bottomMargin * scale);
            }
            view.setLayoutParams(layoutParams);
        } else if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view
                    .getLayoutParams();
            if (left) {
                layoutParams.leftMargin = (int) (layoutParams.leftMargin * scale);
            }
            if (right) {
                layoutParams.rightMargin = (int) (layoutParams.rightMargin * scale);
            }
            if (top) {
                layoutParams.topMargin = (int) (layoutParams.topMargin * scale);
            }
            if (bottom) {
                layoutParams.bottomMargin = (int) (layoutParams.bottomMargin * scale);
            }
            view.setLayoutParams(layoutParams);
        } else if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            if (left) {
                layoutParams.leftMargin = (int) (layoutParams.leftMargin * scale);
            }
            if (right) {
                layoutParams.rightMargin = (int) (layoutParams.rightMargin * scale);
            }
            if (top) {
                layoutParams.topMargin = (int) (layoutParams.topMargin * scale);
            }
            if (bottom) {
                layoutParams.bottomMargin = (int) (layoutParams.bottomMargin * scale);
            }
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Intermediate ratios from initScale; only the smaller of the two is kept in scale.
     */
    private static float wScale = 0;
    private static float hScale = 0;

    /**
     * width takes the long side and height the short side. A 1920×1080 screen gives 1.5 and 1.5,
     * so scale is 1.5; 2340×1080 gives 1.828 and 1.5, and the smaller, 1.5, is chosen so the
     * design fits both ways. The factor is computed once; a result of 0 leaves it to be computed
     * again on the next call.
     */
    public static void initScale() {
        if (scale == 0) {
            int width = DeviceInfo.getInstance().getLongSide();
            int height = DeviceInfo.getInstance().getShortSide();
            if (height > width) {
                wScale = (float) (width / 720.0);
                hScale = (float) (height / 1280.0);
            } else {
                wScale = (float) (width / 1280.0);
                hScale = (float) (height / 720.0);
            }

            if (wScale > hScale) {
                scale = hScale;
            } else {
                scale = wScale;
            }
        }
    }

    public static void scaleAllMargins(View view) {
        scaleMargins(view, true, true, true, true);
    }

    /**
     * int *= float truncates: with scale 1.5, padding 10 becomes 15 and padding 5 becomes 7. Sides
     * not selected are passed back unchanged.
     */
    public static void scalePadding(View view, boolean left, boolean right,
                                    boolean top, boolean bottom) {
        int leftPadding = view.getPaddingLeft();
        int rightPadding = view.getPaddingRight();
        int topPadding = view.getPaddingTop();
        int bottomPadding = view.getPaddingBottom();

        if (left) {
            leftPadding *= scale;
        }
        if (right) {
            rightPadding *= scale;
        }
        if (top) {
            topPadding *= scale;
        }
        if (bottom) {
            bottomPadding *= scale;
        }

        view.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
    }

    public static void scalePaddingAll(View view) {
        scalePadding(view, true, true, true, true);
    }

    /**
     * getTextSize returns pixels and the result is set back in pixels, so no density conversion is
     * added. TextView subclasses such as Button are scaled, and other views are ignored.
     */
    public static void scaleTextSize(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            float textSize = textView.getTextSize();
            if (DeviceInfo.getInstance().getShortSide() > DeviceInfo.getInstance().getLongSide()) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * scale);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * scale);
            }
        }
    }
}
