package com.veltano.mmapi.ui.floatball;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltano.mmapi.MMAPI;
import com.veltano.mmapi.action.SessionManager;
import com.veltano.mmapi.model.MenuItem;
import com.veltano.mmapi.util.ResourceUtil;
import com.veltano.mmapi.util.ScreenScaler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Builds the menu row for the ball's current side.
 */
class MenuPopupFactory {
    /**
     * Built when the class loads, so MMAPI's instance must exist by then.
     */
    private static ItemClickListener itemClickListener = MMAPI.getmInstance().new FloatMenuListener();

    /**
     * Invisible but sized like the ball, so it keeps a gap in the row where the real ball shows.
     */
    private static View createPlaceholderIcon(Context context, int ballWidth, int ballHeight) {
        ImageView placeHolderIcon = new ImageView(context);
        placeHolderIcon.setVisibility(View.INVISIBLE);
        placeHolderIcon.setImageResource(ResourceUtil.getDrawableRes("mm_float_loge"));
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(ballWidth, ballHeight);
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        placeHolderIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        placeHolderIcon.setLayoutParams(iconParams);
        return placeHolderIcon;
    }

    static PopupWindow createMenuPopup(Context context, boolean atRightEdge, int ballWidth, int ballHeight) {
        LinearLayout itemView = new LinearLayout(context);
        itemView.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.weight = 1;
        itemView.setLayoutParams(lp);
        // setBackground exists only from API 16.
        if (Build.VERSION.SDK_INT >= 16) {
            itemView.setBackground(ContextCompat.getDrawable(context, ResourceUtil.getDrawableRes("mm_weiuu_bg2")));
        } else {
            itemView.setBackgroundResource(ResourceUtil.getDrawableRes("mm_weiuu_bg2"));
        }
        itemView.addView(createItemRow(context, ballWidth, ballHeight), lp);
        // On the right side the gap is at the end and left padding is added; on the left side the
        // gap is first.
        if (atRightEdge) {
            itemView.addView(createPlaceholderIcon(context, ballWidth, ballHeight));
            itemView.setPadding((int) (ballWidth * 0.2), 0, 0, 0);
        } else {
            itemView.addView(createPlaceholderIcon(context, ballWidth, ballHeight), 0);
        }
        // Kept at least 1 px when the scale is below 1.
        int dividerWidth = (int) (1 * ScreenScaler.getScale());
        if (dividerWidth < 1) {
            dividerWidth = 1;
        }
        //菜单宽度：内边距 + 各项及占位图标宽度 + 分隔线宽度
        ArrayList<MenuItem> plugins = SessionManager.getInstance().getMenuList();
        // The plugin list must not be null. With ballWidth 135, 3 plugins and a 1 px divider: 27 +
        // 4 * 135 + 2 = 569. The 20% padding is counted on both sides.
        int menuWidth = (int) (ballWidth * 0.2) + ((plugins.size() + 1) * ballWidth) + dividerWidth * (plugins.size() - 1);
        //创建PopupWindow对象 
        PopupWindow popupWindow = new PopupWindow(itemView, menuWidth, ballHeight);
        return popupWindow;
    }

    private static LinearLayout createItemRow(Context context, int ballWidth, int ballHeight) {
        LinearLayout item = new LinearLayout(context);
        LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemParam.gravity = Gravity.CENTER_VERTICAL;
        item.setLayoutParams(itemParam);
        ArrayList<MenuItem> plugins = SessionManager.getInstance().getMenuList();
        for (int i = 0; i < plugins.size(); i++) {
            final MenuItem menuItem = plugins.get(i);
            View itemLayout = View.inflate(context, ResourceUtil.getLayoutRes("mm_float_item"), null);
            TextView tempTextView = itemLayout.findViewById(ResourceUtil.getIdRes("tv_temp"));
            ViewGroup.LayoutParams tempParams = tempTextView.getLayoutParams();
            tempParams.width = ballWidth;
            tempParams.height = ballHeight;
            tempTextView.setLayoutParams(tempParams);

            ImageView imageView = itemLayout.findViewById(ResourceUtil.getIdRes("iv_icon"));
            RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // Icon is 60% of the ball, e.g. 81 px for 135.
            imgParams.width = (int) (ballWidth * 0.6);
            imgParams.height = (int) (ballHeight * 0.6);
            imageView.setLayoutParams(imgParams);

            TextView textView = itemLayout.findViewById(ResourceUtil.getIdRes("tv_name"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (25 * ScreenScaler.getScale()));

            TextView tvRed = itemLayout.findViewById(ResourceUtil.getIdRes("tv_red"));
            tvRed.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (11 * ScreenScaler.getScale()));
            ScreenScaler.scaleViewSize(tvRed);
            if (plugins.get(i).getMessageCount() >= 1) {
                tvRed.setVisibility(View.VISIBLE);
            } else {
                tvRed.setVisibility(View.INVISIBLE);
            }
            // The recommend entry also gets a badge when a tracked code is marked; getContentParam
            // must not be null.
            if (menuItem.getContentParam().equals("/app/recommend")) {
                if (RecommendClickTracker.allClicked()) {
                    tvRed.setVisibility(View.VISIBLE);
                }
            }

            try {
                // A failed image load is only printed; the item still shows.
                Picasso.with(context).load(menuItem.getIcon()).into(imageView);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            textView.setText(menuItem.getName());
            item.addView(itemLayout);
            // Dividers go only between items, n - 1 in all, matching the width formula.
            if (i != plugins.size() - 1) {
                TextView textView1 = new TextView(context);
                textView1.setBackgroundColor(Color.BLACK);
                int dividerWidth = (int) (1 * ScreenScaler.getScale());
                if (dividerWidth < 1) {
                    dividerWidth = 1;
                }
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(dividerWidth, ballHeight / 2);
                lp1.gravity = Gravity.CENTER_VERTICAL;
                textView1.setLayoutParams(lp1);
                item.addView(textView1);
            }
            // Each listener keeps its own final item.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(menuItem);
                    }
                }
            });
        }
        return item;
    }
}
