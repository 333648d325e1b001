/*
 * Lists the current user's unpaid orders, each with a link that copies its order number. initViews
 * scales the header, tips and list and turns off pull-to-refresh and load-more. fillData sets the
 * title, shows the back icon and the session's user name, then calls requestOrders, which after a
 * 400 ms delay asks the navigator to open page 25 with no parameters, passing this page. Data
 * arrives only through setOrders, which stores the list and installs a fresh OrderAdapter. That
 * adapter reads the stored orders field on every call.
 */
package com.veltano.mmapi.ui.page;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltano.mmapi.action.SessionManager;
import com.veltano.mmapi.model.OrderInfo;
import com.veltano.mmapi.ui.DialogNavigator;
import com.veltano.mmapi.ui.custom.MMUserNameView;
import com.veltano.mmapi.ui.custom.MMXListView;
import com.veltano.mmapi.util.AppUtils;
import com.veltano.mmapi.util.ResourceUtil;
import com.veltano.mmapi.util.ScreenScaler;
import com.veltano.mmapi.util.ThreadUtil;
import com.veltano.mmapi.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

public class UnpaidOrderPage extends TitleBarPage {


    private MMXListView orderList;
    /**
     * Assigned only by setOrders; OrderAdapter reads this field, so it must not be null whenever
     * an adapter is attached.
     */
    private List<OrderInfo> orders;
    private MMUserNameView userNameView;

    public UnpaidOrderPage(@NonNull Context context, int pageType, DialogNavigator navigator, HashMap<String, String> params, @LayoutRes int layoutRes) {
        super(context, pageType, navigator, params, layoutRes);
    }

    private void requestOrders() {
        ThreadUtil.postDelayed(new TimerTask() {
            @Override
            public void run() {
                navigator.openPageById(25, null, UnpaidOrderPage.this);
            }
        }, 400);
    }


    /**
     * A null list is ignored, which keeps the previous orders and adapter; each non-null list
     * replaces the field and gets a new adapter.
     */
    public void setOrders(List<OrderInfo> orders) {
        if (orders != null) {
            this.orders = orders;
            orderList.setAdapter(new OrderAdapter());
        }
    }

    @Override
    public void initViews() {
        userNameView = (MMUserNameView) rootView.findViewById(ResourceUtil.getIdRes("ll_user_super"));
        ScreenScaler.scaleAllMargins(userNameView);
        TextView tips = (TextView) rootView.findViewById(ResourceUtil.getIdRes("tv_tips"));
        ScreenScaler.scaleTextSize(tips);
        orderList = (MMXListView) rootView.findViewById(ResourceUtil.getIdRes("xls_content"));
        ScreenScaler.scaleAllMargins(orderList);
        // Both pull gestures are off, so the list changes only when setOrders is called.
        orderList.setPullRefreshEnable(false);
        orderList.setPullLoadEnable(false);
        // The divider is one unit times the screen scale, truncated to an int and raised to at
        // least 1 px: a scale of 0.5 gives 0, then 1; a scale of 2.5 gives 2.
        int dividerHeight = (int) (1f * ScreenScaler.getScale());
        if (dividerHeight < 1) dividerHeight = 1;
        orderList.setDividerHeight(dividerHeight);
    }


    @Override
    public void fillData() {
        titleBar.setTitle("未支付订单");
        titleBar.setLeftIconVisibility(View.VISIBLE);
        userNameView.setText(SessionManager.getInstance().getUserName());
        requestOrders();
    }

    @Override
    public void bindListeners() {

    }


    /**
     * getItem returns null and getItemId returns 0, so rows are identified by position alone.
     */
    private class OrderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return orders.size();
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
            OrderHolder orderHolder;
            View item;
            // A new row is inflated with the list's context, its views are scaled once, and they
            // are kept in an OrderHolder in the tag; recycled rows skip the lookups and scaling.
            if (convertView == null) {
                item = View.inflate(orderList.getContext(), ResourceUtil.getLayoutRes("mm_non_payment_item"), null);
                ImageView icon = (ImageView) item.findViewById(ResourceUtil.getIdRes("im_icon"));
                ScreenScaler.scaleViewSize(icon);
                ScreenScaler.scaleAllMargins(icon);
                TextView orderNumber = (TextView) item.findViewById(ResourceUtil.getIdRes("tv_order_number"));
                TextView money = (TextView) item.findViewById(ResourceUtil.getIdRes("tv_money"));
                TextView time = (TextView) item.findViewById(ResourceUtil.getIdRes("tv_time"));
                TextView copyButton = (TextView) item.findViewById(ResourceUtil.getIdRes("tv_copy"));
                // The copy label is rendered as underlined text through Html.fromHtml.
                copyButton.setText(Html.fromHtml("<u>复制订单></u>"));
                ScreenScaler.scaleAllMargins(orderNumber);
                ScreenScaler.scaleAllMargins(money);
                ScreenScaler.scaleAllMargins(time);
                ScreenScaler.scaleAllMargins(copyButton);
                ScreenScaler.scaleTextSize(orderNumber);
                ScreenScaler.scaleTextSize(money);
                ScreenScaler.scaleTextSize(time);
                ScreenScaler.scaleTextSize(copyButton);
                orderHolder = new OrderHolder(icon, orderNumber, money, time, copyButton);
                item.setTag(orderHolder);
            } else {
                item = convertView;
                orderHolder = (OrderHolder) item.getTag();
            }
            final OrderInfo orderInfo = orders.get(i);
            // The clickable state and the listener are set again on every bind, so a recycled row
            // copies the order at its current position, not the one it showed before.
            orderHolder.copyButton.setClickable(true);
            orderHolder.time.setText("交易时间: " + orderInfo.getCreateDate());
            orderHolder.orderNumber.setText("订单号:" + orderInfo.getOrderSn());
            // The coupon money is parsed as a number; a positive amount adds a note naming the
            // coupon value after the pay amount, while "0" or "0.00" shows the pay amount alone.
            if (Double.parseDouble(orderInfo.getCouponMoney()) > 0) {
                orderHolder.money.setText("充值金额 : " + orderInfo.getPayMoney() + "  (已使用" + orderInfo.getCouponMoney() + "元代金券)");
            } else {
                orderHolder.money.setText("充值金额 : " + orderInfo.getPayMoney());
            }

            orderHolder.copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.copyToClipboard(orderInfo.getOrderSn());
                    ToastUtil.showShort("复制订单号成功");
                }
            });
            return item;
        }

        /**
         * Holds the views looked up once per inflated row, so rebinding a recycled row needs no
         * findViewById calls.
         */
        class OrderHolder {
            ImageView icon;
            TextView orderNumber;
            TextView money;
            TextView time;
            TextView copyButton;

            OrderHolder(ImageView icon, TextView orderNumber, TextView money, TextView time, TextView copyButton) {
                this.icon = icon;
                this.orderNumber = orderNumber;
                this.money = money;
                this.time = time;
                this.copyButton = copyButton;
            }

        }
    }
}
