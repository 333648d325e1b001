/*
 * Shows the product name and price, then shows the available pay types in a horizontal list once
 * bindCoupons receives them. readArguments stores money, productName and levelId, and after a 300
 * ms delay asks the navigator to open page 18 with the money, passing this page along. That same
 * delayed task sets hasLevelId, which later decides what a tap on a pay type opens: page 27 with
 * money and levelId added, or page 19. bindCoupons sizes the list from the item count, shows the
 * coupon discount and the next-coupon hint when they are present, and installs CouponAdapter. The
 * back icon returns to the main panel and reports a cancelled payment.
 */
package com.veltano.mmapi.ui.page;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltano.mmapi.action.ActionDispatcher;
import com.veltano.mmapi.action.SessionManager;
import com.veltano.mmapi.action.UiNavigator;
import com.veltano.mmapi.model.PayType;
import com.veltano.mmapi.model.PayTypes;
import com.veltano.mmapi.ui.DialogNavigator;
import com.veltano.mmapi.ui.custom.MMHorizontalListView;
import com.veltano.mmapi.util.ResourceUtil;
import com.veltano.mmapi.util.ScreenScaler;
import com.veltano.mmapi.util.ThreadUtil;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.TimerTask;

public class RechargePage extends TitleBarPage {

    private TextView productNameText;
    private TextView priceText;
    private String money;
    private String productName;
    private MMHorizontalListView couponList;
    private View trumpetIcon;
    private TextView trumpetHint;
    private TextView couponHint;
    private TextView couponText;
    private ImageView couponIcon;
    private String levelId;
    /**
     * Set only inside the delayed task in readArguments, so it reads false until that task has
     * run; the item click handler in bindCoupons depends on it.
     */
    private boolean hasLevelId = false;

    public RechargePage(@NonNull Context context, int pageType, DialogNavigator navigator, HashMap<String, String> params, @LayoutRes int layoutRes) {
        super(context, pageType, navigator, params, layoutRes);
    }

    @Override
    protected void readArguments() {
        money = params.get("money");
        productName = params.get("productName");
        levelId = params.get("levelId");
        // The work runs after 300 ms through ThreadUtil rather than inline; hasLevelId is computed
        // inside the task as well.
        ThreadUtil.postDelayed(new TimerTask() {
            @Override
            public void run() {
                // TextUtils.isEmpty is true for both null and "", so a missing or blank levelId
                // leaves hasLevelId false and omits isWebCall.
                if (!TextUtils.isEmpty(levelId)) {
                    hasLevelId = true;
                }
                HashMap<String, String> orderMap = new HashMap<String, String>();
                orderMap.put("money", money);
                if (hasLevelId) {
                    orderMap.put("isWebCall", "1");
                }
                // This page is passed as the third argument together with the order map.
                navigator.openPageById(18, orderMap, RechargePage.this);
            }
        }, 300);
    }


    @Override
    public void initViews() {
        View mainLayout = rootView.findViewById(ResourceUtil.getIdRes("ll_super_1"));
        ScreenScaler.scaleAllMargins(mainLayout);
        couponList = (MMHorizontalListView) rootView.findViewById(ResourceUtil.getIdRes("hlv_list"));
        View couponsListContainer = rootView.findViewById(ResourceUtil.getIdRes("fl_list_supre"));
        ScreenScaler.scaleViewSize(couponsListContainer);

        trumpetIcon = rootView.findViewById(ResourceUtil.getIdRes("im_trumpet"));
        ScreenScaler.scaleViewSize(trumpetIcon);
        ScreenScaler.scaleAllMargins(trumpetIcon);

        trumpetHint = (TextView) rootView.findViewById(ResourceUtil.getIdRes("tv_trumpet_hint"));
        ScreenScaler.scaleTextSize(trumpetHint);
        ScreenScaler.scaleAllMargins(trumpetHint);

        TextView hint = (TextView) rootView.findViewById(ResourceUtil.getIdRes("tv_hint"));
        couponHint = (TextView) rootView.findViewById(ResourceUtil.getIdRes("tv_coupon_hint"));
        ScreenScaler.scaleTextSize(hint);
        ScreenScaler.scaleTextSize(couponHint);

        couponText = (TextView) rootView.findViewById(ResourceUtil.getIdRes("tv_coupon"));
        ScreenScaler.scaleTextSize(couponText);

        couponIcon = (ImageView) rootView.findViewById(ResourceUtil.getIdRes("im_coupon_icon"));
        ScreenScaler.scaleAllMargins(couponIcon);
        ScreenScaler.scaleViewSize(couponIcon);

        productNameText = (TextView) rootView.findViewById(ResourceUtil.getIdRes("tv_productName"));
        productNameText.setText(productName);
        ScreenScaler.scaleTextSize(productNameText);
        ScreenScaler.scaleAllMargins(productNameText);

        priceText = (TextView) rootView.findViewById(ResourceUtil.getIdRes("tv_product_price"));
        // The money string is shown exactly as received after the ￥ sign, with no number
        // formatting.
        priceText.setText("￥" + money);
        ScreenScaler.scaleTextSize(priceText);
        ScreenScaler.scaleAllMargins(priceText);

        LinearLayout line = (LinearLayout) rootView.findViewById(ResourceUtil.getIdRes("ll_line"));
        ScreenScaler.scaleAllMargins(line);
        ScreenScaler.scaleViewSize(line);

        titleBar.setTitle("充值中心");
    }

    @Override
    public void fillData() {
    }

    @Override
    public void bindListeners() {
        // Backing out closes the flow and reports the payment as not successful, with a cancel
        // message.
        this.titleBar.setOnClickLeftIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiNavigator.showMainPanel();
                ActionDispatcher.getInstance().reportPayResult(false, "支付被取消");
            }
        });
        // Gives the list a black drawing-cache background and removes its fading edges.
        couponList.setDrawingCacheBackgroundColor(Color.parseColor("#000000"));
        couponList.setFadingEdgeLength(0);
    }

    /**
     * Expects a PayTypes whose getPayCoupon() is non-null, because the coupon value, the coupon
     * user id and the next-coupon text are all read from it.
     */
    public void bindCoupons(final PayTypes payTypes) {
        final int itemNum = payTypes.getPayTypes().size();
        // The list width follows the item count, and its height is always 301: more than three
        // items gives 675; exactly two gives 670 (two 335-wide cards, see getView); otherwise 210
        // per item, so 1 gives 210, 3 gives 630 and 0 gives 0.
        if (itemNum > 3) {
            ScreenScaler.setViewSize(couponList, 675, 301);
        } else if (itemNum == 2) {
            ScreenScaler.setViewSize(couponList, 670, 301);
        } else {
            ScreenScaler.setViewSize(couponList, itemNum * 210, 301);
        }
        // The par value is parsed as a double, and only a positive value reveals the coupon icon,
        // hint and text; for example "5" becomes 5.0 and displays "-5.0元". Zero or less leaves
        // these views as the layout set them.
        double couponMoney = Double.parseDouble(payTypes.getPayCoupon().getParValue());
        if (couponMoney > 0) {
            couponIcon.setVisibility(View.VISIBLE);
            couponHint.setVisibility(View.VISIBLE);
            couponText.setVisibility(View.VISIBLE);
            couponText.setText("-" + couponMoney + "元");
        }
        couponList.setAdapter(new CouponAdapter(payTypes));
        couponList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The coupon user id is the same for every position; the payFlag comes from the
                // tapped position, which indexes the same list the adapter renders.
                String couponUserId = payTypes.getPayCoupon().getCouponUserId();
                String payFlag = payTypes.getPayTypes().get(position).getPayFlag();
                HashMap<String, String> orderMap = new HashMap<String, String>();
                orderMap.put("couponUserId", couponUserId);
                orderMap.put("payFlag", payFlag);
                // With a levelId, money and levelId are added and page 27 opens; without one, page
                // 19 opens with only couponUserId and payFlag.
                if (hasLevelId) {
                    orderMap.put("money", money);
                    orderMap.put("levelId", levelId);
                    ActionDispatcher.getInstance().openPageById(27, orderMap, RechargePage.this);
                } else {
                    ActionDispatcher.getInstance().openPageById(19, orderMap, RechargePage.this);
                }
            }
        });
        String couponCustomTitle = payTypes.getPayCoupon().getNextCouponDescription();
        // The hint stays hidden when the description is null, empty, or the literal text "null".
        if (!TextUtils.isEmpty(couponCustomTitle) && !couponCustomTitle.equals("null")) {
            trumpetHint.setText(payTypes.getPayCoupon().getNextCouponDescription());
            trumpetIcon.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Renders each PayType as an icon plus a name. getItem returns null and getItemId returns 0,
     * so callers work by position only.
     */
    private class CouponAdapter extends BaseAdapter {

        private final PayTypes coupons;

        CouponAdapter(PayTypes coupons) {
            this.coupons = coupons;
        }

        @Override
        public int getCount() {
            // A null PayTypes yields an empty list instead of a crash on size().
            return coupons != null ? coupons.getPayTypes().size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {

            CouponHolder couponHolder;
            View item;
            // A new row is inflated against the current activity, scaled once, and its holder is
            // stored in the tag; recycled rows reuse that holder, so scaling is not applied twice.
            if (convertView == null) {
                couponHolder = new CouponHolder();
                item = View.inflate(SessionManager.getCurrentActivity(), ResourceUtil.getLayoutRes("mm_pay_2_item"), null);
                couponHolder.icon = (ImageView) item.findViewById(ResourceUtil.getIdRes("im_icon"));
                ScreenScaler.scaleViewSize(couponHolder.icon);
                ScreenScaler.scaleAllMargins(couponHolder.icon);
                couponHolder.text = (TextView) item.findViewById(ResourceUtil.getIdRes("tv_text"));
                ScreenScaler.scaleTextSize(couponHolder.text);
                View cardRoot = item.findViewById(ResourceUtil.getIdRes("ll_super"));
                // With exactly two pay types each card gets a fixed 335x301, half of the 670 list
                // width that bindCoupons sets; with any other count the card keeps its scaled
                // layout size.
                if (coupons.getPayTypes().size() == 2) {
                    ScreenScaler.setViewSize(cardRoot, 335, 301);
                } else {
                    ScreenScaler.scaleViewSize(cardRoot);
                }
                item.setTag(couponHolder);
            } else {
                item = convertView;
                couponHolder = (CouponHolder) item.getTag();
            }
            final PayType coupon = coupons.getPayTypes().get(i);
            couponHolder.text.setText(coupon.getPayName());
            // An exception thrown while starting the icon load is printed and ignored, so the row
            // is still returned with its name.
            try {
                Picasso.with(rootView.getContext()).load(coupon.getIconUrl()).into(couponHolder.icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return item;
        }

        class CouponHolder {
            ImageView icon;
            TextView text;
        }

    }
}
