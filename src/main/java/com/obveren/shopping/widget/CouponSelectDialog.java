/*
 * Shows a bottom-sheet list of the coupons passed in, followed by one extra row for choosing no
 * coupon, and marks the row whose couponCode matches the selected id. Tapping any row calls
 * selectCoupon. It shows a loading dialog and asks the server to re-confirm the order with that
 * coupon id, using an empty id for no coupon. On success it closes this dialog and passes the
 * recalculated order to the listener. The listener must be set before any row is tapped, because
 * the success callback calls it directly.
 */
package com.obveren.shopping.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.base.common.prefs.AppPrefs;
import com.obveren.base.dialog.LoadingDialog2;
import com.obveren.base.utils.MoneyUtils;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpManager;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.Logger;
import com.obveren.core.util.ToastUtils2;
import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.CartResponse;
import com.obveren.shopping.model.bean.CouponBundle;
import com.obveren.shopping.model.bean.OrderSummary;
import com.obveren.shopping.model.request.ConfirmApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CouponSelectDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private String orderNo;
    /**
     * Compared with each coupon's couponCode to decide which row shows the selected icon; a null
     * id matches no row.
     */
    private String selectedCouponId;
    private int sourceType;
    /**
     * Sets the checkbox on the trailing no-coupon row; init sets it to true when selectedCouponId
     * is null or empty.
     */
    private boolean noCouponSelected = true;
    /**
     * init replaces this with the caller's list reference, and the adapter reads it on every bind,
     * so it must not be null.
     */
    private List<CouponBundle.Coupon> coupons = new ArrayList<>();
    private OnCouponSelectedListener listener;
    private LoadingDialog2 loadingDialog;

    /**
     * payMoney is the tapped coupon's deductMoney, or 0 for the no-coupon row; isFree is true only
     * for a couponType 4 coupon.
     */
    public interface OnCouponSelectedListener {
        void onCouponSelected(double payMoney, CartResponse order, String couponId, boolean isFree);
    }

    public void setOnCouponSelectedListener(OnCouponSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The coupons list must be non-null, because init calls size() on it.
     */
    public CouponSelectDialog(@NonNull Context context, List<CouponBundle.Coupon> coupons,
                              String selectedCouponId, String orderNo, int sourceType) {
        super(context, R.style.ShoppingDialogBottomTheme);
        init(context, coupons, selectedCouponId, orderNo, sourceType);
    }

    private void init(Context context, List<CouponBundle.Coupon> coupons, final String selectedCouponId,
                      String orderNo, int sourceType) {
        this.context = context;
        this.coupons = coupons;
        this.selectedCouponId = selectedCouponId;
        this.orderNo = orderNo;
        this.sourceType = sourceType;
        if (selectedCouponId == null || selectedCouponId.isEmpty()) {
            noCouponSelected = true;
        } else {
            noCouponSelected = false;
        }
        // The layout must be set before the findViewById calls below, which would otherwise find
        // nothing.
        setContentView(R.layout.shopping_dialog_order_confirm_of_coupon);

        loadingDialog = new LoadingDialog2(context);
        View nocoupons = findViewById(R.id.order_confirm_of_no_coupon);
        TextView mTitle = (TextView) findViewById(R.id.order_confirm_of_coupon_title);
        RecyclerView mListView = (RecyclerView) findViewById(R.id.order_confirm_of_coupon_recyclerview);
        // With an empty list, only the placeholder is shown, so the no-coupon row inside the list
        // is hidden as well.
        if (coupons.size() == 0) {
            nocoupons.setVisibility(View.VISIBLE);
            mTitle.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
        } else {
            nocoupons.setVisibility(View.GONE);
            mTitle.setVisibility(View.VISIBLE);
            // The title carries the count in parentheses, for example "(3)" for three coupons.
            mTitle.setText("可用优惠券" + "(" + coupons.size() + ")");

            mListView.setVisibility(View.VISIBLE);
            mListView.setLayoutManager(new LinearLayoutManager(context));
            mListView.setAdapter(new CouponAdapter());
        }

        // Both close views route through onClick, which dismisses the dialog.
        findViewById(R.id.order_confirm_of_coupon_close).setOnClickListener(this);
        findViewById(R.id.order_confirm_of_coupon_of_close).setOnClickListener(this);
    }

    /**
     * In test mode an exception from handleClick propagates; otherwise it is logged and the click
     * is dropped.
     */
    @Override public void onClick(View v) {
        if (AppPrefs.isTestMode()) {
            handleClick(v.getId());
        } else {
            try {
                handleClick(v.getId());
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Only the two close ids are handled here; other taps are wired to their own listeners in the
     * adapter.
     */
    private void handleClick(int id) {
        if (id == R.id.order_confirm_of_coupon_close || id == R.id.order_confirm_of_coupon_of_close) {
            dismiss();
        }
    }


    /**
     * An empty couponId with a null coupon means no coupon. The loading dialog is dismissed in
     * both callbacks. On failure this dialog stays open and shows the server message, so another
     * row can be tapped.
     */
    private void selectCoupon(final String couponId, final double payMoney, final CouponBundle.Coupon coupon) {
        loadingDialog.show();
        HttpManager.execute(ConfirmApi.confirm(orderNo, sourceType, couponId), new HttpCallback<OrderSummary>() {
            @Override
            public void onSuccess(final OrderSummary result) {
                loadingDialog.dismiss();
                dismiss();
                // isFree is true only when a coupon is present and its type is 4; the no-coupon
                // row passes null and so reports false.
                if (coupon != null && coupon.couponType == 4) {
                    listener.onCouponSelected(payMoney, result.order, couponId, true);
                } else {
                    listener.onCouponSelected(payMoney, result.order, couponId, false);
                }
            }

            @Override
            public void onFailure(final ServerResultCode code, final String message) {
                loadingDialog.dismiss();
                ToastUtils2.show(message);
            }
        });
    }


    /**
     * The timestamp is in milliseconds, and the date is formatted with the device's default time
     * zone; callers convert from seconds before calling.
     */
    private String formatDate(long timestamp) {
        Date date = new Date(timestamp);
        return new SimpleDateFormat("yyyy.MM.dd").format(date);
    }

    /**
     * Drops the fractional part of a whole amount and keeps the full text otherwise: 20.0 gives
     * "20" and 12.5 gives "12.5". Callers use only the length, to pick a text size.
     */
    private String formatMoney(double money) {
        String num = String.valueOf(money);
        String startNum = num.substring(0, num.indexOf("."));
        double margin = money - Double.parseDouble(startNum);
        if (margin > 0) {
            return String.valueOf(money);
        }
        return startNum;
    }

    /**
     * Uses the same whole-number test as formatMoney. A whole amount shows its integer part, for
     * example 100.0 becomes "满100使用"; a fractional amount goes through MoneyUtils.format. Type 4
     * coupons get the "原价" prefix, and all other types get the "满…使用" pattern.
     */
    private void bindThresholdText(TextView text, double money, CouponBundle.Coupon coupon) {
        String num = String.valueOf(money);
        String startNum = num.substring(0, num.indexOf("."));
        double margin = money - Double.parseDouble(startNum);
        if (margin > 0) {
            if (coupon.couponType == 4) {
                text.setText("原价" + MoneyUtils.format(money));
            } else {
                text.setText("满" + MoneyUtils.format(money) + "使用");
            }
        } else {
            if (coupon.couponType == 4) {
                text.setText("原价" + startNum);
            } else {
                text.setText("满" + startNum + "使用");
            }
        }
    }

    /**
     * Field initializers run after super(itemView) returns, so findView can already search the row
     * view. The private itemView field hides the inherited one, so holder.itemView in the adapter
     * is the card view found by id.
     */
    class CouponItemHolder extends BaseViewHolder {
        private View itemView = findView(R.id.order_confirm_of_coupon_item_view);
        private View moneyView = findView(R.id.coupon_item_money_view);
        private TextView startMoneyText = (TextView) findView(R.id.coupon_item_money_of_start);
        private TextView endMoneyText = (TextView) findView(R.id.coupon_item_money_of_end);
        private TextView markText = (TextView) findView(R.id.order_confirm_of_coupon_item_mark);
        private TextView moneyText = (TextView) findView(R.id.order_confirm_of_coupon_item_money);
        private TextView ruleText = (TextView) findView(R.id.order_confirm_of_coupon_item_rule);
        private TextView titleText = (TextView) findView(R.id.order_confirm_of_coupon_item_title);
        private TextView ruleUpText = (TextView) findView(R.id.order_confirm_of_coupon_item_rule_up);
        private TextView timeText = (TextView) findView(R.id.order_confirm_of_coupon_item_time);
        private ImageView selectedIcon = (ImageView) findView(R.id.order_confirm_of_coupon_item_selected);
        private TextView platformLimitText = (TextView) findView(R.id.order_confirm_of_coupon_item_limit_platform);

        public CouponItemHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the trailing no-coupon row: a clickable area and its checkbox.
     */
    private class OtherItemHolder extends BaseViewHolder {
        private View detailView = findView(R.id.order_confirm_details_of_view);
        private CheckBox checkBox = (CheckBox) findView(R.id.order_confirm_details_of_checkbox);

        OtherItemHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Lays out one row per coupon at positions 0 to coupons.size()-1, plus one no-coupon row at
     * position coupons.size().
     */
    class CouponAdapter extends BaseAdapter2 {
        static final int TYPE_COUPON = 2;
        static final int TYPE_OTHER = 3;

        @Override
        public int getItemViewType(int position) {
            // With 3 coupons, positions 0 to 2 are coupons and position 3 is the no-coupon row.
            if (position == coupons.size()) {
                return TYPE_OTHER;
            }
            return TYPE_COUPON;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_OTHER) {
                return new OtherItemHolder(LayoutInflater.from(context).inflate(R.layout.shopping_dialog_order_confirm_of_coupon_item_other, parent, false));
            } else {
                return new CouponItemHolder(LayoutInflater.from(context).inflate(R.layout.shopping_dialog_order_confirm_of_coupon_item, parent, false));
            }
        }

        @Override
        protected void onBindViewHolderSafe(BaseViewHolder baseHolder, final int position) throws Throwable {
            // The no-coupon row's checkbox mirrors noCouponSelected. Tapping either the checkbox
            // or the row sends an empty id with payMoney 0.
            if (getItemViewType(position) == TYPE_OTHER) {
                OtherItemHolder holder = (OtherItemHolder) baseHolder;
                holder.checkBox.setChecked(noCouponSelected);
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(final View v) {
                        selectCoupon("", 0, null);
                    }
                });
                holder.detailView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(final View v) {
                        selectCoupon("", 0, null);
                    }
                });

            } else {
                final CouponItemHolder holder = (CouponItemHolder) baseHolder;
                final CouponBundle.Coupon coupon = coupons.get(position);
                // couponCode must be non-null for this equals call; when selectedCouponId is null,
                // no row shows the icon.
                if (coupon.couponCode.equals(selectedCouponId)) {
                    holder.selectedIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.selectedIcon.setVisibility(View.GONE);
                }
                holder.itemView.setClickable(true);
                // issetLimitMoney picks one of two colour sets for the amount texts, plus the
                // matching card background.
                if (coupon.issetLimitMoney) {
                    holder.markText.setTextColor(Color.parseColor("#e60a30"));
                    holder.moneyText.setTextColor(Color.parseColor("#e60a30"));
                    holder.startMoneyText.setTextColor(Color.parseColor("#e60a30"));
                    holder.endMoneyText.setTextColor(Color.parseColor("#e60a30"));
                    holder.itemView.setBackgroundResource(R.drawable.shopping_order_confirm_of_coupon_bg_of_red);
                } else {
                    holder.markText.setTextColor(Color.parseColor("#e6a50a"));
                    holder.moneyText.setTextColor(Color.parseColor("#e6a50a"));
                    holder.startMoneyText.setTextColor(Color.parseColor("#e6a50a"));
                    holder.endMoneyText.setTextColor(Color.parseColor("#e6a50a"));
                    holder.itemView.setBackgroundResource(R.drawable.shopping_order_confirm_of_coupon_bg_of_yellow);
                }
                // These four colours are the same for every coupon, whatever its limit flag.
                holder.ruleText.setTextColor(Color.parseColor("#999999"));
                holder.titleText.setTextColor(Color.parseColor("#353535"));
                holder.ruleUpText.setTextColor(Color.parseColor("#999999"));
                holder.timeText.setTextColor(Color.parseColor("#999999"));
                // usedPlatform must be non-null. "all" hides the platform label; any other value
                // is shown inside the "限…可用" text.
                if (coupon.usedPlatform.equals("all")) {
                    holder.platformLimitText.setVisibility(View.GONE);
                } else {
                    holder.platformLimitText.setVisibility(View.VISIBLE);
                    holder.platformLimitText.setText("限" + coupon.usedPlatform + "可用");
                }
                // The scope line depends on couponType. Type 0 names the shop. Types 1 and 2 pick
                // one of four texts, depending on whether usedCategory and usedBrand equal "all".
                // Type 1 is also split by usedShopType "self". Type 4 shows rules.text when it is
                // present.
                if (coupon.couponType == 0) {
                    holder.ruleUpText.setText(coupon.shopName + "适用");
                } else if (coupon.couponType == 1) {
                    if (coupon.usedShopType.equals("self")) {
                        if (coupon.usedCategory.equals("all") && coupon.usedBrand.equals("all")) {
                            holder.ruleUpText.setText("指定自营商品适用");
                        } else if (coupon.usedCategory.equals("all") && !coupon.usedBrand.equals("all")) {
                            holder.ruleUpText.setText("自营商品指定品牌适用");
                        } else if (!coupon.usedCategory.equals("all") && coupon.usedBrand.equals("all")) {
                            holder.ruleUpText.setText("自营商品指定分类适用");
                        } else if (!coupon.usedCategory.equals("all") && !coupon.usedBrand.equals("all")) {
                            holder.ruleUpText.setText("自营商品指定分类、品牌适用");
                        }
                    } else {
                        if (coupon.usedCategory.equals("all") && coupon.usedBrand.equals("all")) {
                            holder.ruleUpText.setText("指定商品适用");
                        } else if (coupon.usedCategory.equals("all") && !coupon.usedBrand.equals("all")) {
                            holder.ruleUpText.setText("指定品牌适用");
                        } else if (!coupon.usedCategory.equals("all") && coupon.usedBrand.equals("all")) {
                            holder.ruleUpText.setText("指定分类适用");
                        } else if (!coupon.usedCategory.equals("all") && !coupon.usedBrand.equals("all")) {
                            holder.ruleUpText.setText("指定分类、品牌适用");
                        }
                    }
                } else if (coupon.couponType == 2) {
                    if (coupon.usedCategory.equals("all") && coupon.usedBrand.equals("all")) {
                        holder.ruleUpText.setText("全平台(特殊商品除外)");
                    } else if (coupon.usedCategory.equals("all") && !coupon.usedBrand.equals("all")) {
                        holder.ruleUpText.setText("指定品牌适用");
                    } else if (!coupon.usedCategory.equals("all") && coupon.usedBrand.equals("all")) {
                        holder.ruleUpText.setText("指定分类适用");
                    } else if (!coupon.usedCategory.equals("all") && !coupon.usedBrand.equals("all")) {
                        holder.ruleUpText.setText("指定分类、品牌适用");
                    }
                } else if (coupon.couponType == 4) {
                    if (coupon.rules != null && coupon.rules.text != null) {
                        holder.ruleUpText.setText(coupon.rules.text);
                    }
                }
                // Type 4 shows its price split across two text views and its marketPrice as the
                // threshold. Other types show deductMoney as a whole number and limitMoney as the
                // threshold.
                if (coupon.couponType == 4) {
                    // A formatted amount of five or more characters gets 25dp text, otherwise
                    // 35dp: 100.5 gives "100.5" (25dp), and 50.0 gives "50" (35dp).
                    if (formatMoney(coupon.price).length() >= 5) {
                        holder.moneyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                    } else {
                        holder.moneyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                    }
                    holder.moneyText.setVisibility(View.GONE);
                    holder.moneyView.setVisibility(View.VISIBLE);
                    String priceText = MoneyUtils.format(coupon.price);
                    // Splits off the last three characters. If priceText were "12.50",
                    // startMoneyText would get "12" and endMoneyText ".50".
                    int dot = priceText.length() - 3;
                    holder.startMoneyText.setText(priceText.substring(0, dot));
                    holder.endMoneyText.setText(priceText.substring(dot));
                    bindThresholdText(holder.ruleText, coupon.marketPrice, coupon);
                } else {
                    holder.moneyText.setVisibility(View.VISIBLE);
                    holder.moneyView.setVisibility(View.GONE);
                    if (formatMoney(coupon.deductMoney).length() >= 5) {
                        holder.moneyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                    } else {
                        holder.moneyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                    }
                    // The int cast truncates, so 9.9 is shown as "9".
                    holder.moneyText.setText((int) coupon.deductMoney + "");
                    bindThresholdText(holder.ruleText, coupon.limitMoney, coupon);
                }
                // The title is chosen by couponType; type 1 is split again by whether usedShopType
                // is "self".
                if (coupon.couponType == 0) {
                    holder.titleText.setText("店铺券");
                } else if (coupon.couponType == 1) {
                    if (coupon.usedShopType.equals("self")) {
                        holder.titleText.setText("自营券");
                    } else {
                        holder.titleText.setText("跨店券");
                    }
                } else if (coupon.couponType == 2) {
                    holder.titleText.setText("平台券");
                } else if (coupon.couponType == 4) {
                    holder.titleText.setText("免单券");
                }
                // Start and end times are multiplied by 1000L, which turns seconds into
                // milliseconds using long arithmetic.
                holder.timeText.setText(formatDate(coupon.useStartTime * 1000L) + " 到 " + formatDate(coupon.useEndTime * 1000L));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is the one captured at bind time. payMoney is deductMoney
                        // for every type, including type 4.
                        selectCoupon(coupons.get(position).couponCode, coupon.deductMoney, coupon);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Adds one row for the no-coupon choice after the coupons.
            return coupons.size() + 1;
        }
    }
}
