/*
 * Shows the transfer application form for one holding and submits it, with an optional coupon that
 * reduces the transfer fee. initViews reads the transfer detail, a coupon list and a
 * coupon-loading flag from the arguments, fills the labels and computes the normal fee. It then
 * either uses the coupons it was given or fetches them through loadCoupons. The coupon row opens
 * CouponSelectDialog, whose callbacks update coupons, selectedCouponIndex and the fee text. Submit
 * asks for confirmation, posts the order id with the chosen coupon's cid, and on success opens a
 * result screen and finishes the activity.
 */
package com.obveren.finance.fragment.cunguan.beijing.invest;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brateria.android.common.widget.dialog.AlertHelper;
import com.obveren.base.common.base.BaseActivity2;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.router.UrlRouter;
import com.obveren.base.tmp.model.CouponUsableListModel;
import com.obveren.base.utils.EventRegistry;
import com.obveren.base.utils.MoneyUtils;
import com.obveren.core.http.EmptyResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ToastUtils2;
import com.obveren.finance.R;
import com.obveren.finance.api.CouponApi;
import com.obveren.finance.api.TransferApi;
import com.obveren.finance.api.model.FinanceBjcgTransferListModel;
import com.obveren.finance.config.FinanceServiceIds;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.fragment.cunguan.beijing.authen.ResultFragment;
import com.obveren.finance.widget.CouponSelectDialog;
import com.obveren.finance.widget.LoadingDialog2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class TransferSubmitFragment extends AutoRefreshFragment {

    /**
     * Argument keys used by both newInstance and initViews; the two must stay in step.
     */
    private static final String TRANSFER_MODEL_KEY = "tansferModel";
    private static final String COUPON_MODEL_KEY = "couponModel";
    private static final String COUPON_STATUS_KEY = "couponStatus";

    private FinanceBjcgTransferListModel.DetailBean transferDetail;
    /**
     * Replaced from the arguments, by loadCoupons or by the dialog, and may become null.
     * couponCount treats null as empty.
     */
    private ArrayList<CouponUsableListModel> coupons = new ArrayList<>();
    /**
     * Fee before any coupon, rounded by MoneyUtils.roundAmount. Every displayed discount is
     * computed from this value.
     */
    private double normalFee;
    /**
     * Passed to CouponSelectDialog. It is cleared once coupons arrive and set to true again when a
     * load fails.
     */
    private boolean couponLoading = true;
    private LoadingDialog2 loadingDialog;
    /**
     * Index into coupons, or -1 for no coupon. Submit sends a null cid when it is -1.
     */
    private int selectedCouponIndex = -1;

    public static TransferSubmitFragment newInstance(FinanceBjcgTransferListModel.DetailBean data,
                                                     ArrayList<CouponUsableListModel> coupons,
                                                     boolean couponLoading) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(TRANSFER_MODEL_KEY, data);
        bundle.putSerializable(COUPON_MODEL_KEY, coupons);
        bundle.putBoolean(COUPON_STATUS_KEY, couponLoading);
        TransferSubmitFragment fragment = new TransferSubmitFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_bjcg_transfer_submit, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        EventRegistry.register("转让申请", "转让规则", this);
        setClickListener(this, new int[]{R.id.bjcgTansferCouponView, R.id.bjcgTansferSubmitTxt});
        // The arguments must come from newInstance with a non-null detail, because its fields are
        // read right away.
        transferDetail = (FinanceBjcgTransferListModel.DetailBean) getArguments().getSerializable(TRANSFER_MODEL_KEY);
        coupons = (ArrayList<CouponUsableListModel>) getArguments().getSerializable(COUPON_MODEL_KEY);
        couponLoading = getArguments().getBoolean(COUPON_STATUS_KEY);
        setText(R.id.bjcgTransferTitleTxt, transferDetail.orderName);
        setText(R.id.bjcgTransferTitleDesTxt, "（期限" + transferDetail.term + "天，年利率" + MoneyUtils.format(Double.valueOf(transferDetail.yearRate)) + "%）");
        setText(R.id.bjcgTransferDateTxt, formatDate(transferDetail.valueDate) + "至" + formatDate(transferDetail.stopDate));
        setText(R.id.bjcgTransferHoldingTxt, transferDetail.transferShare + "元");
        setText(R.id.bjcgTransferMaxCountTxt, transferDetail.transferShare + "");
        // The amount shown is transferMoney plus couponInterest, coloured through HTML font tags.
        setText(R.id.bjcgTransferAmountTxt, Html.fromHtml("<font color=\"#f25a2b\">" + MoneyUtils.format(Double.valueOf(transferDetail.transferMoney + transferDetail.couponInterest)) + "</font>" + "<font " + "" +
                "color=\"#868686\">" + "元</font>"));
        setText(R.id.bjcgTransferCountTxt, transferDetail.transferShare + "份");
        setText(R.id.bjcgTransferDurationTxt, transferDetail.holdDays + "");
        // Fee is rate × shares × days held / 360. For example, rate 0.001, 10000 shares and 36
        // days give 0.001 × 10000 × 36 / 360 = 1.00.
        normalFee = transferDetail.transferFeeRate * transferDetail.transferShare * transferDetail.holdDays / 360.00;
        normalFee = MoneyUtils.roundAmount(normalFee);
        // With no fee to discount, the coupon row and its tips are hidden.
        if (normalFee <= 0) {
            setText(R.id.bjcgTransferNormalTxt, "普通转让手续费0.00元");
            setGone(new int[]{R.id.bjcgTansferCouponView, R.id.bjcgTansferCouponTips});
        } else {
            setText(R.id.bjcgTransferNormalTxt, "普通转让手续费" + MoneyUtils.formatDecimal(Double.valueOf(normalFee)) + "元");
            // When coupons are still pending, the progress bar is shown, the term and rate line is
            // hidden, and the list is fetched.
            if (couponLoading) {
                setVisiable(new int[]{R.id.bjcgTansferCouponView, R.id.couponProgressBar, R.id.bjcgTansferCouponTips});
                setGone(new int[]{R.id.bjcgTransferTitleDesTxt});
                loadCoupons();
            } else {
                // The coupon list passed in is used as it is, and the row is hidden when that list
                // is empty.
                if (couponCount() == 0) {
                    setGone(new int[]{R.id.bjcgTansferCouponView, R.id.bjcgTansferCouponTips});
                } else {
                    setGone(new int[]{R.id.couponProgressBar});
                    setVisiable(new int[]{R.id.bjcgTansferCouponView, R.id.bjcgTansferCouponDesTxt, R.id.bjcgTansferCouponTips});
                    setText(R.id.bjcgTansferCouponCountTxt, couponCount() + "张");
                }

            }
        }
        // Created after the view has been set up; it is shown and dismissed only around the submit
        // request.
        loadingDialog = new LoadingDialog2(getActivity());
    }

    private void loadCoupons() {
        // The query amount is transferFee rounded to cents. For example, 12.345 × 100 = 1234.5,
        // which rounds to 1235, and 1235 / 100 = 12.35. It is based on transferFee, not normalFee.
        run(CouponApi.getCouponList(Math.round(transferDetail.transferFee * 100.00) / 100.00, "ZHUANRANG", null), new HttpCallback<ArrayList<CouponUsableListModel>>() {
            @Override
            public void onSuccess(ArrayList<CouponUsableListModel> data) {
                couponLoading = false;
                // A null result is counted as zero coupons, so the row is hidden.
                coupons = data;
                if (couponCount() == 0) {
                    setGone(new int[]{R.id.bjcgTansferCouponView, R.id.bjcgTansferCouponTips});
                } else {
                    setGone(new int[]{R.id.couponProgressBar});
                    setVisiable(new int[]{R.id.bjcgTansferCouponDesTxt, R.id.bjcgTansferCouponTips});
                    setText(R.id.bjcgTansferCouponDesTxt, "请选择转让券");
                    setText(R.id.bjcgTansferCouponCountTxt, couponCount() + "张");
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String errorMessage) {
                // Restoring the loading state lets the dialog be told to load the list again, and
                // a hint reports the failure.
                couponLoading = true;
                setGone(new int[]{R.id.couponProgressBar});
                setVisiable(new int[]{R.id.bjcgTansferCouponDesTxt});
                ((TextView) findView(R.id.bjcgTansferCouponDesTxt)).setHint("卡券加载失败");
            }
        });
    }

    @Override
    protected void onClickSafe(View v) throws Throwable {
        int viewId = v.getId();
        if (R.id.toolbar_right_txt == viewId) {
            UrlRouter.open(getActivity(), FinanceServiceIds.TRANSFER_RULES_URL);
        } else if (R.id.bjcgTansferCouponView == viewId) {
            showCouponDialog();
        } else if (R.id.bjcgTansferSubmitTxt == viewId) {
            AlertHelper.showConfirm(getActivity(), "提交后不能撤销和修改\n您确定提交吗？", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.show();
                    // Sends the cid of the chosen coupon, or null when none is chosen.
                    run(TransferApi.postTransferApply(transferDetail.orderId, selectedCouponIndex == -1 ? null : coupons.get(selectedCouponIndex).cid), new HttpCallback<EmptyResponse>() {
                        @Override
                        public void onSuccess(EmptyResponse data) {
                            loadingDialog.dismiss();
                            // On success the result screen opens in a host activity and this
                            // activity finishes, so Back does not return to the submitted form.
                            FragmentHostActivity.startFragment(getActivity(), ResultFragment.newInstance(4135));
                            getActivity().finish();
                        }

                        @Override
                        public void onFailure(ServerResultCode resultCode, String errorMessage) {
                            loadingDialog.dismiss();
                            ToastUtils2.show(errorMessage);
                        }
                    });
                    // The confirmation dialog is closed as soon as the request starts, without
                    // waiting for the response, and its static reference is cleared.
                    AlertHelper.dialog.dismiss();
                    AlertHelper.dialog = null;
                }
            });
        }
    }

    private void showCouponDialog() {
        // The dialog receives the loading state, the fee rounded to cents, the current selection
        // and the list, so it can preselect the chosen coupon.
        new CouponSelectDialog(couponLoading, Math.round(transferDetail.transferFee * 100.00) / 100.00, (BaseActivity2) getActivity(), new CouponSelectDialog.SelectionListener() {
            @Override
            public void onCouponsLoaded(boolean loading, ArrayList<CouponUsableListModel> data) {
                couponLoading = loading;
                // A loading value of true from the dialog means its fetch failed, so it shows the
                // same failure UI as loadCoupons.
                if (loading) {
                    setGone(new int[]{R.id.couponProgressBar});
                    setVisiable(new int[]{R.id.bjcgTansferCouponDesTxt});
                    ((TextView) findView(R.id.bjcgTansferCouponDesTxt)).setHint("卡券加载失败");
                } else {
                    coupons = data;
                    if (couponCount() == 0) {
                        setGone(new int[]{R.id.bjcgTansferCouponView, R.id.bjcgTansferCouponTips});
                    } else {
                        setGone(new int[]{R.id.couponProgressBar});
                        setVisiable(new int[]{R.id.bjcgTansferCouponView, R.id.bjcgTansferCouponDesTxt, R.id.bjcgTansferCouponTips});
                        setText(R.id.bjcgTansferCouponCountTxt, couponCount() + "张");
                    }
                }
            }

            @Override
            public void onCouponSelected(int selectedIndex) {
                selectedCouponIndex = selectedIndex;
                // Deselecting restores the undiscounted fee text.
                if (selectedIndex == -1) {
                    setText(R.id.bjcgTansferCouponDesTxt, "");
                    setText(R.id.bjcgTransferNormalTxt, "普通转让手续费" + MoneyUtils.formatDecimal(Double.valueOf(normalFee)) + "元");
                } else {
                    setText(R.id.bjcgTansferCouponDesTxt, coupons.get(selectedIndex).rateValue + "%" + "转让券");
                    // Discount is rateValue percent of normalFee, capped at maxDiscountAmt unless
                    // that is -1. For example, fee 20 and rate 50 give 10; with a cap of 5 the
                    // discount is 5 and the fee shown is 15.
                    double displayFee = coupons.get(selectedIndex).rateValue * normalFee / 100;
                    double couponFee = (coupons.get(selectedIndex).maxDiscountAmt != -1 && displayFee > coupons.get(selectedIndex).maxDiscountAmt) ? coupons.get(selectedIndex).maxDiscountAmt : displayFee;
                    couponFee = MoneyUtils.roundAmount(couponFee);
                    // When the discount covers the whole fee, 0.00 is shown rather than a negative
                    // amount.
                    if (normalFee <= couponFee) {
                        setText(R.id.bjcgTransferNormalTxt, "普通转让手续费0.00元");
                    } else {
                        setText(R.id.bjcgTransferNormalTxt, "普通转让手续费" + MoneyUtils.format(Double.valueOf(normalFee - couponFee)) + "元");
                    }
                }
            }
        }).showCoupons(selectedCouponIndex, coupons);
    }

    private String formatDate(long date) {
        // The long is boxed and formatted as milliseconds since the epoch, at day precision in the
        // default time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    private int couponCount() {
        return coupons == null ? 0 : coupons.size();
    }
}
