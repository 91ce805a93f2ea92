/*
 * Shows a coupon picker for a payment flow that slides up from the bottom, as a plain Dialog,
 * optionally fetching the usable coupons itself. Built with loading, initViews calls loadCoupons
 * at once; that fills coupons and reports the outcome through SelectionListener.onCouponsLoaded.
 * Otherwise the caller supplies the list and selection through showCoupons. Tapping a row toggles
 * the selection, reports it through onCouponSelected and closes the dialog. dismiss plays a 200 ms
 * slide-out first, and the real dismiss runs when that animation ends.
 */
package com.obveren.finance.widget;

import android.app.Dialog;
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

public class CouponSelectDialog extends Dialog {

    /**
     * Used as the context for inflating rows and to run the coupon request.
     */
    private BaseActivity2 activity;
    private View bodyView;

    private RecyclerView couponList;
    private LoadingHelper loadingHelper;

    private Animation enterAnimation;
    private Animation exitAnimation;
    private SelectionListener listener;

    /**
     * -1 means nothing selected; each bound row compares its position against this value.
     */
    private int selectedIndex = -1;
    private ArrayList<CouponUsableListModel> coupons = new ArrayList<>();
    // 券的适用交易（默认：债权转让）与期限/产品
    private String tradeType = "ZHUANRANG";
    /**
     * Sent with tradeType as the coupon query filters; stays null with the four-argument
     * constructor.
     */
    private String term = null;

    /**
     * 投资下单时选券：按产品和投资类型加载可用券
     */
    public CouponSelectDialog(boolean withLoading, double bid, String investType, String productId,
                              BaseActivity2 activity, SelectionListener listener) {
        super(activity, R.style.FinanceDialogTransletTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.activity = activity;
        this.listener = listener;
        // investType and productId replace the default trade type and the null term used by
        // loadCoupons.
        this.tradeType = investType;
        this.term = productId;
        initViews(withLoading, bid);
    }

    public CouponSelectDialog(boolean withLoading, double bid, BaseActivity2 activity, SelectionListener listener) {
        super(activity, R.style.FinanceDialogTransletTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.activity = activity;
        this.listener = listener;
        initViews(withLoading, bid);
    }

    private void initViews(boolean withLoading, double bid) {
        setContentView(R.layout.finance_dialog_coupon_for_pay);
        // Taps on the outer view and on the close icon both go through the animated dismiss below.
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
        couponList = (RecyclerView) findViewById(R.id.coupon_selector_recycleview);
        couponList.setLayoutManager(new LinearLayoutManager(activity));
        couponList.setAdapter(new CouponAdapter());

        // Relative to the body's own height, Y moves from one full height below to its resting
        // place, so the body slides up; the exit animation runs the reverse.
        enterAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        enterAnimation.setDuration(200);

        exitAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        exitAnimation.setDuration(200);
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The real dismiss happens only once the slide-out animation has finished
                CouponSelectDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The list stays hidden while the request runs. loadingHelper is created only on this
        // path, and loadCoupons is called only from here, including from the Runnable given to
        // LoadingHelper, which reuses the same bid.
        if (withLoading) {
            couponList.setVisibility(View.GONE);
            findViewById(R.id.loadingView).setVisibility(View.VISIBLE);
            loadingHelper = LoadingHelper.create(findViewById(R.id.loadingView), new Runnable() {
                @Override
                public void run() {
                    loadCoupons(bid);
                }
            });
            loadingHelper.showLoading();
            loadCoupons(bid);
        } else {
            findViewById(R.id.loadingView).setVisibility(View.GONE);
            couponList.setVisibility(View.VISIBLE);
        }

    }

    private void loadCoupons(double bid) {
        activity.run(CouponApi.getCouponList(bid, tradeType, term),
                new HttpCallback<ArrayList<CouponUsableListModel>>() {
                    @Override
                    public void onSuccess(ArrayList<CouponUsableListModel> response) {
                        // The response replaces the list outright; the adapter treats a null or
                        // empty list as zero rows.
                        coupons = response;
                        loadingHelper.hide();
                        couponList.getAdapter().notifyDataSetChanged();
                        couponList.setVisibility(View.VISIBLE);
                        if (listener != null) {
                            listener.onCouponsLoaded(false, response);
                        }
                    }

                    @Override
                    public void onFailure(ServerResultCode resultCode, String errorMessage) {
                        // The listener is told of the failure, with a null list, before the error
                        // view is shown.
                        if (listener != null) {
                            listener.onCouponsLoaded(true, null);
                        }
                        loadingHelper.showError(resultCode, errorMessage);
                    }
                });
    }


    /**
     * The dialog is shown first, then the selection and list are stored for rows to read as they
     * bind, and the body plays its slide-in.
     */
    public void showCoupons(int selectedIndex, ArrayList<CouponUsableListModel> coupons) {
        super.show();
        this.selectedIndex = selectedIndex;
        this.coupons = coupons;
        bodyView.startAnimation(enterAnimation);
    }

    @Override
    public void dismiss() {
        // Only starts the exit animation; the window is removed by super.dismiss in the
        // animation's end callback, so the dialog stays on screen for about 200 ms after this
        // call.
        bodyView.startAnimation(exitAnimation);
    }

    /**
     * Back goes through the animated dismiss instead of the default cancel.
     */
    @Override
    public void onBackPressed() {
        dismiss();
    }

    class CouponItemViewHolder extends BaseViewHolder {

        private TextView amountText;
        private TextView amountDescText;
        private TextView limitAmountText;
        private TextView limitTypeText;
        private TextView outTimeText;
        private ImageView checkIcon;

        public CouponItemViewHolder(View itemView) {
            super(itemView);
            amountText = (TextView) findView(R.id.couponAmount);
            amountDescText = (TextView) findView(R.id.couponAmountDes);
            limitAmountText = (TextView) findView(R.id.couponLimitAmout);
            limitTypeText = (TextView) findView(R.id.couponLimitType);
            outTimeText = (TextView) findView(R.id.couponOutTime);
            checkIcon = (ImageView) findView(R.id.couponCheck);
        }
    }


    class CouponAdapter extends BaseAdapter2 {

        @Override
        public void onBindViewHolderSafe(final BaseViewHolder holder, final int position) throws Throwable {
            bindItem((CouponItemViewHolder) holder, position);
        }

        @Override
        public CouponItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CouponItemViewHolder(
                    LayoutInflater.from(activity).inflate(
                            R.layout.finance_dialog_coupon_adapter, parent, false));
        }

        public void bindItem(CouponItemViewHolder holder, final int position) {
            CouponUsableListModel coupon = coupons.get(position);
            // Truncated to an int for the label, e.g. a rateValue of 2.9 shows "2%转让券".
            int rate = (int) coupon.rateValue;
            holder.amountText.setText(rate + "%转让券");
            holder.amountDescText.setText("*预计节省" +
                    MoneyUtils.format(coupon.estimatedCostAmt) + "元转让费");
            setTips(coupon.tips, holder.limitAmountText, holder.limitTypeText);
            holder.outTimeText.setText(coupon.validDays + "天后过期");
            if (position == selectedIndex) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected row clears the selection and tapping any other row
                    // selects it: with selectedIndex 2, tapping row 2 reports -1 and tapping row 0
                    // reports 0. The listener is called directly, then the dialog slides out.
                    if (position == selectedIndex) {
                        selectedIndex = -1;
                    } else {
                        selectedIndex = position;
                    }
                    listener.onCouponSelected(selectedIndex);
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            if (coupons == null || coupons.isEmpty()) {
                return 0;
            }
            return coupons.size();
        }

        /**
         * One part fills only text1, while two or more fill both and ignore any extra parts; an
         * empty tips yields one empty part, so text1 shows "* ". A null tips throws, and the
         * exception is logged.
         */
        private void setTips(String tips, TextView text1, TextView text2) {
            try {
                String[] tipArray = tips.split("<br/>");
                if (tipArray.length == 1) {
                    text1.setText("* " + tipArray[0].trim().replace("<br>", ","));
                } else if (tipArray.length > 1) {
                    text1.setText("* " + tipArray[0].trim().replace("<br>", ","));
                    text2.setText("* " + tipArray[1].trim());
                }

            } catch (Exception ex) {
                Logger.error(ex);
            }
        }
    }

    public interface SelectionListener {
        void onCouponSelected(int index);

        void onCouponsLoaded(boolean failed, ArrayList<CouponUsableListModel> coupons);
    }
}
