/*
 * Presents a bottom sheet of coupons that slides up when shown and slides down before it is
 * actually dismissed. When built with showLoading, it fetches the usable coupon list for an
 * amount, period and product through the activity and reports the outcome to the
 * CouponSelectListener. The rows themselves come from the list and selected index passed to
 * showWithSelection. Tapping a usable row toggles or changes the selection, reports the new index
 * to the listener and closes the sheet.
 */
package com.obveren.finance.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.base.common.base.BaseActivity2;
import com.obveren.base.tmp.model.CouponUsableListModel;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.base.utils.MoneyUtils;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.Logger;
import com.obveren.finance.R;
import com.obveren.finance.api.CouponApi;

import java.util.ArrayList;

public class CouponDialog extends Dialog {
    private Animation showAnim, hideAnim;
    private View bodyView;
    private BaseActivity2 activity;
    private CouponSelectListener listener;
    /**
     * Index into coupons of the checked row, or -1 when none is checked; the adapter reads it on
     * every bind.
     */
    private int selectedIndex = -1;
    /**
     * Rows are bound from this list. Only showWithSelection replaces it, so loadCoupons results
     * reach the rows only through that call.
     */
    private ArrayList<CouponUsableListModel> coupons = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Created only when showLoading is true; loadCoupons is reached only along that path, and its
     * callbacks rely on this field being set.
     */
    private LoadingHelper loadingHelper;

    public CouponDialog(boolean showLoading, double amount, String period, String productId, BaseActivity2 activity, CouponSelectListener listener) {
        super(activity, R.style.FinanceDialogTransletTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.activity = activity;
        this.listener = listener;
        setupView(showLoading, amount, period, productId);
    }

    private void setupView(boolean showLoading, final double amount, final String period, final String productId) {
        setContentView(R.layout.finance_dialog_coupon_for_pay);
        // Tapping the area around the body closes the sheet through the animated dismiss().
        findViewById(R.id.dialogView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bodyView = findViewById(R.id.dialogBody);
        findViewById(R.id.coupon_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.coupon_selector_recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new CouponAdapter());

        // Slides the body up over 200 ms, from one of its own heights below its resting place to
        // 0; hideAnim runs the reverse.
        showAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        showAnim.setDuration(200);
        hideAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1);
        hideAnim.setDuration(200);
        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The real Dialog dismissal runs only after the slide-out finishes, because
                // dismiss() in this class only starts the animation.
                CouponDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        if (showLoading) {
            recyclerView.setVisibility(View.GONE);
            findViewById(R.id.loadingView).setVisibility(View.VISIBLE);
            // The runnable repeats the same request, so a retry from the loading view reuses the
            // original amount, period and product id.
            loadingHelper = LoadingHelper.create(findViewById(R.id.loadingView), new Runnable() {
                @Override
                public void run() {
                    loadCoupons(amount, period, productId);

                }
            });
            loadingHelper.showLoading();
            loadCoupons(amount, period, productId);
        } else {
            findViewById(R.id.loadingView).setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void loadCoupons(final double amount, final String period, final String productId) {
        activity.run(CouponApi.getCouponList(amount, period, productId), new HttpCallback<ArrayList<CouponUsableListModel>>() {
            @Override
            public void onSuccess(ArrayList<CouponUsableListModel> data) {
                // On success the loading view is hidden, the listener gets the data with error
                // false, and the list is refreshed and made visible.
                loadingHelper.hide();
                listener.onCouponsLoaded(false, data);
                recyclerView.getAdapter().notifyDataSetChanged();
                recyclerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(ServerResultCode result, String message) {
                // On failure the listener receives error true with a null list, and the loading
                // view switches to its error state with the server code and message.
                listener.onCouponsLoaded(true, null);
                loadingHelper.showError(result, message);
            }
        });

    }

    public void showWithSelection(int selectedIndex, ArrayList<CouponUsableListModel> data) {
        // The dialog is shown first; then the selection and list are assigned and the body starts
        // its slide-in animation.
        super.show();
        this.selectedIndex = selectedIndex;
        this.coupons = data;
        bodyView.startAnimation(showAnim);
    }

    @Override
    public void dismiss() {
        bodyView.startAnimation(hideAnim);
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    class CouponViewHolder extends BaseViewHolder {
        private View contentView;
        private ImageView typeIcon;
        private TextView amountText;
        private TextView amountDescText;
        private TextView limitAmountText;
        private TextView limitTypeText;
        private TextView outTimeText;
        private ImageView checkIcon;

        public CouponViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.couponContent);
            typeIcon = (ImageView) itemView.findViewById(R.id.couponType);
            amountText = (TextView) itemView.findViewById(R.id.couponAmount);
            amountDescText = (TextView) itemView.findViewById(R.id.couponAmountDes);
            limitAmountText = (TextView) itemView.findViewById(R.id.couponLimitAmout);
            limitTypeText = (TextView) itemView.findViewById(R.id.couponLimitType);
            outTimeText = (TextView) itemView.findViewById(R.id.couponOutTime);
            checkIcon = (ImageView) itemView.findViewById(R.id.couponCheck);
        }
    }

    class CouponAdapter extends BaseAdapter2 {

        @Override
        public void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
            bindItem((CouponViewHolder) holder, position);
        }

        @Override
        public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CouponViewHolder(LayoutInflater.from(activity).inflate(R.layout.finance_dialog_coupon_adapter_for_pay, parent, false));
        }

        /**
         * Picks one of three cases. A status other than 0 hides the row; a usable value of 0 draws
         * a greyed row whose tap does nothing; any other usable value draws a full-colour row that
         * can be selected. Within a visible row, couponType 0 is shown as a rate coupon with its
         * rate value, and any other type as a cash coupon with its formatted amount.
         */
        public void bindItem(final CouponViewHolder holder, final int position) {
            final CouponUsableListModel c = coupons.get(position);
            if (c.status == 0) {
                holder.itemView.setVisibility(View.VISIBLE);
                if (position == selectedIndex) {
                    holder.checkIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.checkIcon.setVisibility(View.GONE);
                }
                holder.outTimeText.setText(c.validDays + "天后过期");
                if (c.usable == 0) {
                    holder.contentView.setBackgroundResource(R.drawable.finance_coupon_unuse_bg);
                    holder.outTimeText.setTextColor(Color.parseColor("#c9c9c9"));
                    holder.amountText.setTextColor(Color.parseColor("#c9c9c9"));
                    holder.amountDescText.setVisibility(View.GONE);
                    setTips(c.tips, holder.limitAmountText, holder.limitTypeText);
                    if (c.couponType == 0) {
                        holder.typeIcon.setImageResource(R.drawable.finance_coupon_rate_unuse);
                        holder.amountText.setText(c.rateValue + "%加息券");
                    } else {
                        holder.typeIcon.setImageResource(R.drawable.finance_coupon_cash_unuse);
                        holder.amountText.setText(MoneyUtils.format(c.cashBackAmt) + "元返现券");

                    }
                    // An empty listener replaces any listener left on a recycled view from a
                    // usable row, so taps on greyed rows do nothing.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                } else {
                    holder.contentView.setBackgroundResource(R.drawable.finance_coupon_use_bg);
                    holder.outTimeText.setTextColor(Color.parseColor("#808080"));
                    holder.amountText.setTextColor(Color.parseColor("#353535"));
                    holder.amountDescText.setVisibility(View.VISIBLE);
                    setTips(c.tips, holder.limitAmountText, holder.limitTypeText);
                    if (c.couponType == 0) {
                        holder.typeIcon.setImageResource(R.drawable.finance_coupon_rate_use);
                        holder.amountText.setText(c.rateValue + "%加息券");
                        // Rate coupons show their estimated extra earnings; cash coupons repeat
                        // the cash-back amount.
                        holder.amountDescText.setText("· 预计加息收益" + MoneyUtils.format(c.estimatedCostAmt) + "元");
                    } else {
                        holder.typeIcon.setImageResource(R.drawable.finance_coupon_cash_use);
                        holder.amountText.setText(MoneyUtils.format(c.cashBackAmt) + "元返现券");
                        holder.amountDescText.setText("· 返现" + MoneyUtils.format(c.cashBackAmt) + "元");
                    }
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the checked row clears the selection; tapping another row
                            // refreshes both the old and the new row. The refresh calls only
                            // schedule a rebind, which runs later and so sees the updated
                            // selectedIndex.
                            if (position == selectedIndex) {
                                CouponDialog.this.recyclerView.getAdapter().notifyItemChanged(position);
                                selectedIndex = -1;
                            } else {
                                CouponDialog.this.recyclerView.getAdapter().notifyItemChanged(selectedIndex);
                                CouponDialog.this.recyclerView.getAdapter().notifyItemChanged(position);
                                // Only a usable value of exactly 1 becomes the selection; any
                                // other non-zero value still refreshes the rows but leaves
                                // selectedIndex unchanged.
                                if (c.usable == 1) {
                                    selectedIndex = position;
                                }
                            }
                            // The listener gets the final index, which is -1 after a deselect, and
                            // the sheet then closes.
                            listener.onCouponSelected(selectedIndex);
                            dismiss();
                        }
                    });
                }

            } else {
                // Rows whose status is not 0 are hidden and lose their click handler, but they
                // still count toward getItemCount.
                holder.itemView.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(null);
            }
        }

        @Override
        public int getItemCount() {
            // A null list and an empty list both count as zero rows.
            return (coupons != null && !coupons.isEmpty()) ? coupons.size() : 0;
        }

        /**
         * Splits tips on the literal "<br/>". The first part is trimmed, has each "<br>" turned
         * into a comma and goes to tv1; the second part is trimmed and goes to tv2; further parts
         * are dropped. For example, "A<br>B<br/>C" gives tv1 "* A,B" and tv2 "* C". With a single
         * part, tv2 is left unchanged. Exceptions, such as one from null tips, are logged and both
         * texts keep their old values.
         */
        private void setTips(String tips, TextView tv1, TextView tv2) {
            try {
                String[] strs = tips.split("<br/>");
                if (strs.length == 1) {
                    tv1.setText("* " + strs[0].trim().replace("<br>", ","));
                } else if (strs.length > 1) {
                    tv1.setText("* " + strs[0].trim().replace("<br>", ","));
                    tv2.setText("* " + strs[1].trim());
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    public interface CouponSelectListener {
        /**
         * error is true with null data when the request fails; otherwise data is the loaded list.
         */
        public void onCouponsLoaded(boolean error, ArrayList<CouponUsableListModel> data);

        /**
         * Receives the selected index into the shown list, or -1 when the tap cleared the
         * selection.
         */
        public void onCouponSelected(int position);
    }
}
