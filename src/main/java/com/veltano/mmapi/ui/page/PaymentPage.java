/*
 * Shows the amount due and lets the user pick a pay type and see a coupon before confirming.
 * readArguments stores money, product name and level id, then after a 300 ms delay opens page 18
 * with the amount. bindPayInfo, when called with coupon and pay-type data, fills the coupon row,
 * confirm text and chosen type, and attaches the confirm handler. The chosen pay type lives in
 * selectedIndex, shared by bindPayInfo, the chooser dialog and its adapter, and a non-empty level
 * id switches confirmation from page 19 to page 27.
 */
package com.veltano.mmapi.ui.page;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltano.mmapi.action.ActionDispatcher;
import com.veltano.mmapi.action.SessionManager;
import com.veltano.mmapi.action.UiNavigator;
import com.veltano.mmapi.model.PayType;
import com.veltano.mmapi.model.PayTypes;
import com.veltano.mmapi.ui.custom.MMUserNameView;
import com.veltano.mmapi.util.ResourceUtil;
import com.veltano.mmapi.util.ScreenScaler;
import com.veltano.mmapi.util.ThreadUtil;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimerTask;

public class PaymentPage extends TitleBarPage {

    /**
     * Amount due, kept as the string passed in; bindPayInfo parses it as a double, so it must be
     * numeric by then.
     */
    private String money;
    private String productName;
    private TextView moneyText;
    private Button confirmButton;

    private ImageView couponHintIcon;
    private MMUserNameView userNameView;
    private MMUserNameView couponView;
    private View couponRow;
    /**
     * Null until bindPayInfo runs; the coupon-row click does nothing while it is null.
     */
    private PayTypes payInfo;
    private TextView couponMoneyText;
    private ImageView trumpetIcon;
    private TextView trumpetText;
    private ImageView payIcon;
    private ImageView recommendIcon;
    private TextView payText;

    /**
     * Index into payInfo's pay-type list; starting at 0 makes the first type the default choice,
     * and it persists between openings of the chooser.
     */
    private int selectedIndex = 0;

    private String levelId;
    /**
     * True once levelId is non-empty; chooses page 27 over page 19 on confirm and adds the
     * isWebCall flag to page 18's parameters.
     */
    private boolean isWebCall;

    @Override
    protected void readArguments() {
        // Missing keys leave these fields null; a null levelId counts as empty for
        // TextUtils.isEmpty, so isWebCall stays false.
        money = params.get("money");
        productName = params.get("productName");
        levelId = params.get("levelId");

        //延迟0.3秒弹出
        ThreadUtil.postDelayed(new TimerTask() {
            @Override
            public void run() {

                if(!TextUtils.isEmpty(levelId)){
                    isWebCall = true;
                }

                // This local map shadows the params field, so only money and the optional
                // isWebCall=1 flag reach page 18.
                HashMap<String, String> params = new HashMap<>();
                params.put("money", money);


                if (isWebCall) {
                    params.put("isWebCall", "1");
                }

                navigator.openPageById(18, params, PaymentPage.this);
            }
        }, 300);

    }

    /**
     * 绑定优惠券数据
     */
    public void bindPayInfo(PayTypes payInfo) {
        this.payInfo = payInfo;
        couponView.setText(payInfo.getPayCoupon().getDescription());
        // The coupon's par value must parse as a number; a zero or negative value takes the
        // no-coupon branch below.
        double couponMoney = Double.parseDouble(payInfo.getPayCoupon().getParValue());
        // A coupon user id of the string "0" hides the hint icon; any other value, including null,
        // shows it.
        if ("0".equals(payInfo.getPayCoupon().getCouponUserId())) {
            couponHintIcon.setVisibility(View.INVISIBLE);
        } else {
            couponHintIcon.setVisibility(View.VISIBLE);
        }

        if (couponMoney > 0) {//有可用优惠券
            couponMoneyText.setText("-" + couponMoney);
            // Worked example: money "30" and a par value of 5 give 25.0, shown as 25.00 after
            // half-up rounding to two places, with couponMoneyText reading -5.0; money "3" with
            // the same coupon gives -2, so the button shows 0 instead of a negative total.
            double afterPayMoney = Double.parseDouble(money) - couponMoney;
            String text;
            if (afterPayMoney < 0) {
                text = "确定支付 ￥ 0";
            } else {
                text = "确定支付 ￥" + BigDecimal.valueOf(afterPayMoney).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            }


            confirmButton.setText(text);
        } else {//没有优惠券可用
            confirmButton.setText("确定支付 ￥" + money);
        }
        String trumpetHint = payInfo.getPayCoupon().getNextCouponDescription();
        // The hint is shown only when it is non-empty and not the literal text "null"; otherwise
        // the trumpet text and icon are left as they were.
        if (!TextUtils.isEmpty(trumpetHint) && !trumpetHint.equals("null")) {
            trumpetText.setText(payInfo.getPayCoupon().getNextCouponDescription());
            trumpetIcon.setVisibility(View.VISIBLE);
        }

        ArrayList<PayType> types = payInfo.getPayTypes();
        // The confirm button gets its click listener only here, and only when at least one pay
        // type exists; before that, nothing in this class gives it one.
        if (types != null && types.size() >= 1) {
            PayType type = types.get(selectedIndex);
            payText.setText(type.getPayName());
            try {
                // Picasso loads the icon into payIcon; any exception while starting the load is
                // printed and the pay name still shows.
                Picasso.with(rootView.getContext()).load(type.getIconUrl()).into(payIcon);
            } catch (Exception e) {
                e.printStackTrace();
            }

            recommendIcon.setVisibility(View.VISIBLE);

            // Re-derived here so isWebCall is set even if the 300 ms task in readArguments has not
            // run yet.
            if (!TextUtils.isEmpty(levelId)) {
                isWebCall = true;
            }

            confirmButton.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // Coupon id and pay flag are read at click time, so a type picked later in the
                    // chooser dialog is the one sent.
                    String couponUserId = PaymentPage.this.payInfo.getPayCoupon().getCouponUserId();
                    String payFlag = PaymentPage.this.payInfo.getPayTypes().get(selectedIndex).getPayFlag();
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("couponUserId", couponUserId);
                    params.put("payFlag", payFlag);

                    if (isWebCall) {
                        params.put("money",PaymentPage.this.money);
                        params.put("levelId",PaymentPage.this.levelId);
                        // The web-call branch also forwards the amount and level id, which page 19
                        // does not receive.
                        ActionDispatcher.getInstance().openPageById(27, params, PaymentPage.this);
                    } else {
                        ActionDispatcher.getInstance().openPageById(19, params, PaymentPage.this);
                    }

                }
            });
        }
    }

    @Override
    public void initViews() {


        View llSuper1 = rootView.findViewById(ResourceUtil.getIdRes("ll_super_1"));
        ScreenScaler.scaleViewDimensions(llSuper1,false,true);
        ScreenScaler.scalePaddingAll(llSuper1);

        View llSuper2 = rootView.findViewById(ResourceUtil.getIdRes("ll_super_2"));
        ScreenScaler.scaleViewDimensions(llSuper2,false,true);
        ScreenScaler.scalePaddingAll(llSuper2);

        View llSuper3 = rootView.findViewById(ResourceUtil.getIdRes("ll_super_3"));
        ScreenScaler.scaleViewDimensions(llSuper3,false,true);
        View llSuper4 = rootView.findViewById(ResourceUtil.getIdRes("ll_super_4"));
        ScreenScaler.scaleViewDimensions(llSuper4,false,true);
        // The fifth row is the coupon row that opens the pay-type chooser in bindListeners.
        couponRow = rootView.findViewById(ResourceUtil.getIdRes("ll_super_5"));
        ScreenScaler.scaleViewDimensions(couponRow,false,true);
        ScreenScaler.scalePaddingAll(couponRow);
        userNameView = (MMUserNameView) rootView.findViewById(ResourceUtil.getIdRes("ll_user_super"));
        couponView = (MMUserNameView) rootView.findViewById(ResourceUtil.getIdRes("ll_coupon"));
        moneyText = (TextView) rootView.findViewById(ResourceUtil.getIdRes("tv_money"));
        trumpetText = (TextView) rootView.findViewById(ResourceUtil.getIdRes("tv_trumpet_hint"));
        couponMoneyText = (TextView) rootView.findViewById(ResourceUtil.getIdRes("tv_coupon_money"));
        // tips, morePay and the three line views are only scaled, not kept in fields.
        TextView tips = (TextView) rootView.findViewById(ResourceUtil.getIdRes("tv_tips"));
        payText = (TextView) rootView.findViewById(ResourceUtil.getIdRes("tv_pay_text"));
        TextView morePay = (TextView) rootView.findViewById(ResourceUtil.getIdRes("tv_more_pay"));
        TextView line3 = (TextView) rootView.findViewById(ResourceUtil.getIdRes("tv_line3"));
        TextView line4 = (TextView) rootView.findViewById(ResourceUtil.getIdRes("tv_line4"));
        TextView line5 = (TextView) rootView.findViewById(ResourceUtil.getIdRes("tv_line5"));
        ScreenScaler.scaleTextSize(moneyText);
        ScreenScaler.scaleTextSize(trumpetText);
        ScreenScaler.scaleTextSize(couponMoneyText);
        ScreenScaler.scaleTextSize(tips);
        ScreenScaler.scaleTextSize(payText);
        ScreenScaler.scaleTextSize(morePay);

        ScreenScaler.scaleViewDimensions(line3,false,true);
        ScreenScaler.scaleViewDimensions(line4,false,true);
        ScreenScaler.scaleViewDimensions(line5,false,true);
        ScreenScaler.scaleAllMargins(line3);
        ScreenScaler.scaleAllMargins(line4);
        ScreenScaler.scaleAllMargins(line5);
        ScreenScaler.scaleAllMargins(tips);


        couponHintIcon = (ImageView) rootView.findViewById(ResourceUtil.getIdRes("im_coupon_hint"));
        trumpetIcon = (ImageView) rootView.findViewById(ResourceUtil.getIdRes("im_trumpet"));
        payIcon = (ImageView) rootView.findViewById(ResourceUtil.getIdRes("iv_pay_icon"));
        recommendIcon = (ImageView) rootView.findViewById(ResourceUtil.getIdRes("iv_pay_recommend"));
        ScreenScaler.scaleViewSize(couponHintIcon);
        ScreenScaler.scaleViewSize(trumpetIcon);
        ScreenScaler.scaleViewSize(payIcon);
        ScreenScaler.scaleViewSize(recommendIcon);

        confirmButton = (Button) rootView.findViewById(ResourceUtil.getIdRes("bt_confirm"));
        ScreenScaler.scaleViewSize(confirmButton);
        ScreenScaler.scaleAllMargins(confirmButton);
        ScreenScaler.scaleTextSize(confirmButton);


    }

    @Override
    public void fillData() {
        couponView.setLeftText("优惠:   ");
        couponView.setIcon(ResourceUtil.getDrawableRes("mm_coupon_icon"));
        titleBar.setTitle("支付");
        userNameView.setText(SessionManager.getInstance().getUserName());
        // Shows the raw money string as passed, unrounded, while the confirm button shows the
        // coupon-adjusted amount.
        moneyText.setText("应付金额:" + money + "元");
    }

    @Override
    public void bindListeners() {
        titleBar.setOnClickLeftIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving through the title bar's left icon counts as a cancelled payment: the
                // main panel is shown and a failed result with a cancel message is reported.
                UiNavigator.showMainPanel();
                ActionDispatcher.getInstance().reportPayResult(false, "支付被取消");
            }
        });


        //优惠选项点击事件
        couponRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser opens only after bindPayInfo has stored pay data; earlier clicks are
                // ignored.
                if (payInfo != null){

                    Dialog dialog = new Dialog(SessionManager.getCurrentActivity(), ResourceUtil.getStyleRes("MMDialogStyle"));
                    ListView listView = new ListView(v.getContext());
                    float scale = ScreenScaler.getScale();
                    // Divider thickness is one scaled unit, clamped to at least 1 px; for example
                    // a scale of 0.5 gives (int) 0.5 = 0, raised to 1.
                    int pixels = (int) (1 * scale);
                    if (pixels < 1) pixels = 1;
                    listView.setBackgroundResource(ResourceUtil.getDrawableRes("mm_background2"));
                    listView.setVerticalScrollBarEnabled(true);
                    listView.setDivider(new ColorDrawable(0xFF000000));
                    listView.setDividerHeight(pixels);

                    listView.setAdapter(new PayOptionAdapter(listView));
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                            final ArrayList<PayType> types = payInfo.getPayTypes();

                            // position is an adapter position, so it indexes the pay-type list
                            // directly and becomes the new shared selection.
                            selectedIndex = position;
                            PayType type = types.get(selectedIndex);
                            payText.setText(type.getPayName());
                            try {
                                Picasso.with(rootView.getContext()).load(type.getIconUrl()).into(payIcon);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (types != null && types.size() >= 1) {
                                // The rows on screen, from the first visible position on
                                for (int i = 0; i < listView.getChildCount(); i++) {
                                    ItemHolder holder = (ItemHolder) listView.getChildAt(i).getTag();
                                    // getChildAt(i) is the i-th visible row, so adding
                                    // getFirstVisiblePosition converts it to an adapter position;
                                    // with rows 2 to 5 on screen, child 1 is position 3.
                                    if (listView.getFirstVisiblePosition() + i == selectedIndex) {
                                        holder.selectIcon.setImageResource(ResourceUtil.getDrawableRes("mm_sele"));
                                    } else {
                                        holder.selectIcon.setImageResource(ResourceUtil.getDrawableRes("mm_unsele"));
                                    }
                                }
                            }


                            // The dialog closes right after the choice; the next opening builds a
                            // new dialog and adapter that mark selectedIndex.
                            dialog.dismiss();
                        }
                    });
                    dialog.addContentView(listView, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));

                    dialog.show();

                    // Layout params are read back after addContentView has attached the list, then
                    // the width is set to 634 scaled units, e.g. 951 px at scale 1.5.
                    ViewGroup.LayoutParams lp = listView.getLayoutParams();
                    lp.width = (int) (ScreenScaler.getScale() * 634);
                    listView.setLayoutParams(lp);
                }
            }
        });
    }

    /**
     * Reads payInfo on every call, so rows reflect the current pay-type list; a null list yields
     * no rows.
     */
    private class PayOptionAdapter extends BaseAdapter {
        ListView listView;

        PayOptionAdapter(ListView listView) {
            this.listView = listView;
        }

        @Override
        public int getCount() {
            ArrayList<PayType> types = payInfo.getPayTypes();
            return types == null ? 0 : types.size();
        }

        @Override
        public Object getItem(int position) {
            // No item object or id is provided; the item click handler works from the position
            // alone.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PayType type = payInfo.getPayTypes().get(position);
            // A new row is inflated on every call and convertView is never reused; the ItemHolder
            // tag lets the click handler reach each row's select icon.
            final View rootView = View.inflate(listView.getContext(), ResourceUtil.getLayoutRes("mm_pay_pop_item"), null);
            ImageView iconImg;
            TextView titleText;
            ImageView selectImg;
            iconImg = (ImageView) rootView.findViewById(ResourceUtil.getIdRes("im_pay_icon"));
            titleText = (TextView) rootView.findViewById(ResourceUtil.getIdRes("tv_pay_text"));
            selectImg = (ImageView) rootView.findViewById(ResourceUtil.getIdRes("im_sele"));
            ScreenScaler.scaleViewSize(iconImg);
            ScreenScaler.scaleAllMargins(iconImg);
            ScreenScaler.scaleViewSize(selectImg);
            ScreenScaler.scaleAllMargins(selectImg);
            ScreenScaler.scaleTextSize(titleText);

            ItemHolder holder = new ItemHolder(iconImg, titleText, selectImg);
            rootView.setTag(holder);
            try {
                Picasso.with(PaymentPage.this.rootView.getContext()).load(type.getIconUrl()).into(iconImg);
            } catch (Exception e) {
                e.printStackTrace();
            }

            titleText.setText(type.getPayName());
            // Only the selected row is given the mm_sele image here; other rows keep the image set
            // by the layout.
            if (position == selectedIndex) {
                selectImg.setImageResource(ResourceUtil.getDrawableRes("mm_sele"));
            }
            return rootView;
        }


    }


    /**
     * Holds one row's icon, title and select-mark views; only selectIcon is read back, by the item
     * click handler.
     */
    private class ItemHolder {
        ImageView icon;
        TextView text;
        ImageView selectIcon;

        ItemHolder(ImageView icon, TextView text, ImageView selectIcon) {
            this.icon = icon;
            this.text = text;
            this.selectIcon = selectIcon;
        }
    }

    protected PaymentPage() {
        super(null, 0, null, null, 0);
    }
}
