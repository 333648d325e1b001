/*
 * Payment screen that lists pay types and shows a coupon discount. readArguments stores money,
 * productName and levelId from params and, 300 ms later, asks the navigator to open page 18 with
 * the money, adding isWebCall "1" when levelId is non-empty. showCoupons takes a PayTypes: it
 * sizes the horizontal list by the number of types, shows the coupon value when it is positive and
 * fills the list through CouponAdapter. Tapping a type sends the coupon user id and that type's
 * pay flag to page 27 for a web call or to page 19 otherwise. The left title icon goes back and
 * reports a cancelled payment.
 */
package com.veltano.mmapi.ui.page;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltano.mmapi.action.ActionDispatcher;
import com.veltano.mmapi.action.SessionManager;
import com.veltano.mmapi.action.UiNavigator;
import com.veltano.mmapi.model.PayType;
import com.veltano.mmapi.model.PayTypes;
import com.veltano.mmapi.ui.custom.MMHorizontalListView;
import com.veltano.mmapi.util.ResourceUtil;
import com.veltano.mmapi.util.ScreenScaler;
import com.veltano.mmapi.util.ThreadUtil;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.TimerTask;

/**
 * 类   描    述:支付 选择卡券界面
 */
public class PayCouponPage extends TitleBarPage {
    private MMHorizontalListView couponList;
    private TextView trumpetHint;
    private View trumpetIcon;
    private TextView couponHint;
    private TextView couponText;
    private ImageView couponIcon;

//页面获取旧参数
    private boolean isWebCall;
    private String money;
    private String levelId;
    private String productName;
    protected PayCouponPage() {
        super(null, 0, null, null, 0);
    }

    @Override
    protected void readArguments() {
        //*必须读取参数
        money=params.get("money");
        productName = params.get("productName");
        levelId=params.get("levelId");
        //向入口要优惠信息
        ThreadUtil.postDelayed(new TimerTask() {
            @Override
            public void run() {
                // Any non-empty levelId marks the call as a web call.
                if(!TextUtils.isEmpty(levelId)) {
                    //处理是web调用
                    isWebCall = true;
                }
                HashMap<String,String> param=new HashMap<>();
                param.put("money", money);
                if(isWebCall) {
                    param.put("isWebCall","1");
                }
                navigator.openPageById(18,param,PayCouponPage.this);
            }
        }, 300);
    }
    public void showCoupons(final PayTypes payTypes){
        // List width by type count: more than 3 gives 675, exactly 2 gives 670, and otherwise 210
        // per type, so 1 gives 210, 3 gives 630 and 0 gives 0; the height is always 301.
        int typeCount = payTypes.getPayTypes().size();
        if(typeCount > 3) {
            ScreenScaler.setViewSize(couponList,675,301);
        } else if(typeCount==2){
            ScreenScaler.setViewSize(couponList, 670, 301);
        }else {
            ScreenScaler.setViewSize(couponList,210 * typeCount,301);
        }
        // The par value is parsed as a double; for example "5" gives 5.0 and the text "-5.0元". At
        // zero or below, the three coupon views are left as the layout sets them.
        double money = Double.parseDouble(payTypes.getPayCoupon().getParValue());
        if(money > 0) {
            couponIcon.setVisibility(View.VISIBLE);
            couponHint.setVisibility(View.VISIBLE);
            couponText.setVisibility(View.VISIBLE);
            couponText.setText("-" + money + "元");
        }

        CouponAdapter adapter = new CouponAdapter(payTypes);
        couponList.setAdapter(adapter);
        couponList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The coupon user id is the same for every item; only the pay flag depends on the
                // tapped position.
                String couponUserId = payTypes.getPayCoupon().getCouponUserId();
                String payFlag = payTypes.getPayTypes().get(position).getPayFlag();
                HashMap<String,String> param = new HashMap<>();
                param.put("couponUserId",couponUserId);
                param.put("payFlag",payFlag);
                if(isWebCall) {
                    // Qualified with PayCouponPage.this because the local double money declared
                    // above shadows the field; the original string is sent, not the parsed number.
                    param.put("money", PayCouponPage.this.money);
                    param.put("levelId", levelId);
                    navigator.openPageById(27, param, PayCouponPage.this);
                } else {
                    navigator.openPageById(19,param,PayCouponPage.this);
                }
            }
        });
        String hint = payTypes.getPayCoupon().getNextCouponDescription();
        // The hint is shown only when it is non-empty and is not the literal text "null".
        if(!TextUtils.isEmpty(hint) && !hint.equals("null")) {
            trumpetHint.setText(payTypes.getPayCoupon().getNextCouponDescription());
            trumpetIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initViews() {
        ScreenScaler.scaleAllMargins(rootView.findViewById(ResourceUtil.getIdRes("ll_super_1")));
        couponList = (MMHorizontalListView) rootView.findViewById(ResourceUtil.getIdRes("hlv_list"));
        ScreenScaler.scaleViewSize(rootView.findViewById(ResourceUtil.getIdRes("fl_list_supre")));
        trumpetIcon = rootView.findViewById(ResourceUtil.getIdRes("im_trumpet"));
        ScreenScaler.scaleViewSize(trumpetIcon);
        ScreenScaler.scaleAllMargins(trumpetIcon);
        trumpetHint = (TextView) rootView.findViewById(ResourceUtil.getIdRes("tv_trumpet_hint"));
        ScreenScaler.scaleTextSize(trumpetHint);
        ScreenScaler.scaleAllMargins(trumpetHint);

        TextView hintView =(TextView) rootView.findViewById(ResourceUtil.getIdRes("tv_hint"));
        couponHint = (TextView) rootView.findViewById(ResourceUtil.getIdRes("tv_coupon_hint"));
        ScreenScaler.scaleTextSize(hintView);
        ScreenScaler.scaleTextSize(couponHint);

        couponText = (TextView) rootView.findViewById(ResourceUtil.getIdRes("tv_coupon"));
        ScreenScaler.scaleTextSize(couponText);
        couponIcon = (ImageView) rootView.findViewById(ResourceUtil.getIdRes("im_coupon_icon"));
        ScreenScaler.scaleAllMargins(couponIcon);
        ScreenScaler.scaleViewSize(couponIcon);
    }

    @Override
    public void fillData() {

    }

    @Override
    public void bindListeners() {
        titleBar.setOnClickLeftIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiNavigator.showMainPanel();
                // Leaving here goes back to the main panel and reports a failed payment with a
                // cancelled message.
                ActionDispatcher.getInstance().reportPayResult(false,"支付被取消");
            }
        });
        couponList.setDrawingCacheBackgroundColor(Color.parseColor("#000000"));
        couponList.setFadingEdgeLength(0);
    }
    private class CouponAdapter extends BaseAdapter{

        /**
         * Holds the PayTypes for the list; getCount returns 0 when it is null.
         */
        private final PayTypes coupons;
        CouponAdapter(PayTypes payTypes){
            this.coupons = payTypes;
        }
        @Override
        public int getCount() {
            return coupons != null ? coupons.getPayTypes().size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return placeholders; the click handler reads the type by
            // position straight from payTypes instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A view is inflated only when none is recycled, and scaling happens only then, so
            // each item view is scaled once; recycled views reuse the ViewHolder from their tag.
            if(convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(SessionManager.getCurrentActivity(), ResourceUtil.getLayoutRes("mm_pay_2_item"),null);
                holder.icon = (ImageView) convertView.findViewById(ResourceUtil.getIdRes("im_icon"));
                ScreenScaler.scaleViewSize(holder.icon);
                ScreenScaler.scaleAllMargins(holder.icon);
                holder.text = (TextView) convertView.findViewById(ResourceUtil.getIdRes("tv_text"));
                ScreenScaler.scaleTextSize(holder.text);
                View view = convertView.findViewById(ResourceUtil.getIdRes("ll_super"));
                // With exactly two types each item is 335 by 301, and two of them fill the 670
                // list width that showCoupons sets for that case.
                if(coupons.getPayTypes().size() == 2){
                    ScreenScaler.setViewSize(view,335,301);
                }else{
                    ScreenScaler.scaleViewSize(view);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PayType payType = coupons.getPayTypes().get(position);
            holder.text.setText(payType.getPayName());

            //picasso
            try {
                // The icon is loaded by URL with Picasso; any exception is printed and the item
                // still shows its name.
                Picasso.with(rootView.getContext()).load(payType.getIconUrl()).into(holder.icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        class ViewHolder{
            ImageView icon;
            TextView text;
        }
    }
}
