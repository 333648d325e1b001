/*
 * Shows the load-more hint as a single centered text view; the list calls setState, changes the
 * bottom margin while the user pulls up, and uses hide and show to collapse or restore it.
 */
package com.veltano.mmapi.ui.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The load-more footer of MMXListView: it stretches on pull-up (bottom margin), its text the
 * state (0 more, 1 release to load, 2 loading).
 */
public class MMXListViewFooter extends LinearLayout {
    private final TextView hintView;

    public MMXListViewFooter(Context context) {
        super(context);
        hintView = new TextView(context);
        hintView.setGravity(Gravity.CENTER);
        hintView.setTextColor(Color.DKGRAY);
        hintView.setPadding(0, 20, 0, 20);
        addView(hintView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setState(0);
    }

    public void setState(int state) {
        // Any state other than 1 or 2 shows the default hint.
        hintView.setText(state == 2 ? "正在加载..." : state == 1 ? "松开载入更多" : "查看更多");
    }

    public int getBottomMargin() {
        // Reads the margin of the hint view, the same one setBottomMargin changes.
        return ((LayoutParams) hintView.getLayoutParams()).bottomMargin;
    }

    public void setBottomMargin(int margin) {
        // Negative margins are ignored, so the footer never shrinks below its resting size.
        if (margin < 0) return;
        LayoutParams lp = (LayoutParams) hintView.getLayoutParams();
        lp.bottomMargin = margin;
        hintView.setLayoutParams(lp);
    }

    public void hide() {
        LayoutParams lp = (LayoutParams) hintView.getLayoutParams();
        // Zero height collapses the hint while the footer itself stays in the list.
        lp.height = 0;
        hintView.setLayoutParams(lp);
    }

    public void show() {
        LayoutParams lp = (LayoutParams) hintView.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        hintView.setLayoutParams(lp);
    }
}
