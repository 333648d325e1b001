/*
 * Wraps the inflated header layout in a container whose height the list sets as the user pulls;
 * that height starts at 0, which keeps the header hidden.
 */
package com.veltano.mmapi.ui.custom;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltano.mmapi.util.ResourceUtil;

/**
 * The pull-to-refresh header of MMXListView: its visible height follows the pull, its text the
 * state (0 pull, 1 release to refresh, 2 refreshing).
 */
public class MMXListViewHeader extends LinearLayout {
    private final View container;
    private final TextView hintView;

    public MMXListViewHeader(Context context) {
        super(context);
        // Bottom gravity keeps the content pinned to the lower edge as the visible height grows.
        setGravity(Gravity.BOTTOM);
        container = View.inflate(context, ResourceUtil.getLayoutRes("mm_xlistview_header"), null);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        hintView = (TextView) container.findViewById(ResourceUtil.getIdRes("xlistview_header_hint"));
        setState(0);
    }

    public void setState(int state) {
        // Any state other than 1 or 2 shows the pull hint.
        hintView.setText(state == 2 ? "正在加载..." : state == 1 ? "松开刷新数据" : "下拉刷新");
    }

    public int getVisiableHeight() {
        return container.getLayoutParams().height;
    }

    public void setVisiableHeight(int height) {
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        // Negative heights clamp to 0, so -30 collapses the header.
        lp.height = Math.max(height, 0);
        container.setLayoutParams(lp);
    }
}
