/*
 * Runs the payment confirmation step of an investment order. It reads a TenderModel and an
 * optional coupon list from the fragment arguments, shows the amounts, expected income, T coin and
 * coupon state, and then submits the payment. Coupon state is shared across methods through
 * usableCoupons, usableCouponCount and selectedCouponIndex, and the coupon status label text is
 * also sent with the payment as the coupon description. A payment goes through verifyAndPay, then
 * submitPayment, which chooses a PaymentApi call by investType and, on success, replaces this page
 * with a WebViewFragment showing the result URL.
 */
package com.obveren.taiheapp.module.finance.fragment.invest;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brateria.android.common.widget.SlipButton;
import com.brateria.android.common.widget.dialog.AlertHelper;
import com.obveren.base.common.prefs.AppPrefs;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.dialog.LoadingDialog2;
import com.obveren.base.router.UrlRouter;
import com.obveren.base.tmp.model.CouponUsableListModel;
import com.obveren.base.tmp.model.TenderModel;
import com.obveren.base.utils.CryptoUtils;
import com.obveren.base.utils.MoneyUtils;
import com.obveren.core.util.ClickUtils;
import com.obveren.core.util.Logger;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.finance.utils.AccountGate;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.repository.CouponRepository;
import com.obveren.taiheapp.api.request.PaymentApi;
import com.obveren.taiheapp.base.GuardedActivity;
import com.obveren.taiheapp.base.TitleBarFragment;
import com.obveren.taiheapp.model.BankCardAuthenticModel;
import com.obveren.taiheapp.module.finance.activity.fingerprint.FingerprintVerifier;
import com.obveren.taiheapp.module.finance.api.TenderApi;
import com.obveren.taiheapp.module.finance.fragment.WebViewFragment;
import com.obveren.finance.widget.CouponSelectDialog;
import com.obveren.finance.widget.TradePasswordDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Payment confirmation page.
 */
public class InvestSubmitFragment extends TitleBarFragment {

    /**
     * Set once from the "investModel" argument in loadArguments. Many handlers call it without a
     * null check, so they rely on that load having succeeded.
     */
    private TenderModel tenderModel;

    private TextView nameView, rateView, durationView, moneyView, descriptionView, balanceView, moneyCheckView, tCoinView;
    private View creditView;
    private TextView creditCountView;
    private SlipButton useTCoinSwitch;
    private TextView couponCountView;
    private TextView couponStatusView;
    private View couponUseDesView;
    private View couponProgressView;
    private CouponSelectDialog couponDialog;

    private View couponViewContainer;
    /**
     * Index into usableCoupons of the chosen coupon; -1 means no coupon is chosen. It is set only
     * from the coupon dialog's selection callback.
     */
    private int selectedCouponIndex = -1;
    /**
     * couponLoadFailed is passed to the coupon dialog when the dialog is first built.
     * couponRetryAllowed lets bindTenderData start only one background coupon request.
     */
    private boolean couponLoadFailed = false, couponRetryAllowed = true;
    /**
     * Holds the full list from the server or the arguments, including entries whose usable flag is
     * not 1, so dialog positions index into this whole list.
     */
    private ArrayList<CouponUsableListModel> usableCoupons = new ArrayList<>();
    /**
     * Counts only the entries with usable == 1. The submit button compares it with zero to decide
     * whether to warn about an unused coupon.
     */
    private int usableCouponCount = 0;

    /**
     * Guards submitPayment against a second submission while one request is in flight. Both
     * payment callbacks clear it.
     */
    private boolean submitting = false;
    private LoadingDialog2 loadingDialog;
    /**
     * Sent to the payment APIs as 1 or 0 and kept in step with the T coin switch. It starts at 1
     * to match the switch, which starts in the chosen state.
     */
    private int useTCoin = 1;
    /**
     * orderId is copied from the tender's invest id in bindTenderData. investType is assigned only
     * in requestCoupons, so the coupon dialog gets whatever value it holds when the dialog is
     * first created.
     */
    private String investType, orderId;

    /**
     * Packs every input into the arguments Bundle, which loadArguments, requestCoupons,
     * submitPayment and the cancel handler read back later by the same keys.
     */
    public static InvestSubmitFragment newInstance(String investTypeReq, TenderModel tenderModel, String loanInfoType, ArrayList<CouponUsableListModel> couponModel, boolean couponLoadingFailed) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("investModel", tenderModel);
        bundle.putString("investType", investTypeReq);
        bundle.putString("loanInfoType", loanInfoType);
        bundle.putBoolean("couponLoadingFailed", couponLoadingFailed);
        bundle.putSerializable("couponModel", couponModel);
        InvestSubmitFragment fragment = new InvestSubmitFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The layout is inflated with no parent and then handed to setContent, so TitleBarFragment
        // owns where it is placed.
        View frgInvestDetailSubmit = LayoutInflater.from(getActivity()).inflate(R.layout.frg_invest_detail_submit, null);
        frgInvestDetailSubmit.setSystemUiVisibility(2048);
        frgInvestDetailSubmit.setFitsSystemWindows(true);

        setTitle("确认支付");
        setContent(frgInvestDetailSubmit);
        setRightButton(0, "取消支付");
        // The cancel-payment button reports to onClickSafe under the id R.id.rightBtn.
        rightButton.setOnClickListener(this);
        // Views must be looked up before loadArguments, because bindTenderData writes to them
        // right away.
        initViews5(frgInvestDetailSubmit);
        loadArguments();
    }

    private void initViews5(View view) {
        nameView = (TextView) findView(R.id.detail_submit_Name);
        creditView = findView(R.id.detail_submit_zhaiquan_view);
        creditCountView = (TextView) findView(R.id.detail_submit_zhaiquan_count);
        rateView = (TextView) findView(R.id.detail_submit_rate);
        durationView = (TextView) findView(R.id.detail_submit_duration);
        moneyView = (TextView) findView(R.id.detail_submit_money);
        descriptionView = (TextView) findView(R.id.detail_submit_description);
        balanceView = (TextView) findView(R.id.detail_submit_YuE);
        moneyCheckView = (TextView) findView(R.id.detail_submit_money_check);
        tCoinView = (TextView) findView(R.id.detail_submit_useTCoin);

        useTCoinSwitch = (SlipButton) findView(R.id.detail_submit_btnSliding);
        // Starts the switch in the chosen state to match useTCoin = 1. bindTenderData turns it off
        // and disables it when the user has no T coins.
        useTCoinSwitch.setHistoryChosen(true);
        couponUseDesView = findView(R.id.couponUseDes);

        couponViewContainer = findView(R.id.detail_submit_coupon_view);
        couponCountView = (TextView) findView(R.id.detail_submit_coupon_count);
        couponStatusView = (TextView) findView(R.id.detail_submit_coupon_status);
        couponProgressView = findView(R.id.couponProgressBar);

        setVisiable(new int[]{R.id.toProductRules});
        setClickListener(this, new int[]{R.id.title_back, R.id.detail_submit_btn, R.id.toProductRules});
        setClickListener(this, new View[]{couponViewContainer});
        setText(findView(R.id.toProductRules), Html.fromHtml("<font color=\"#868686\">我已阅读并同意</font><font color=\"#27a1e5\">《产品购买协议》</font><font color=\"#868686\">且充分知晓风险</font>"));

        // Recomputes the amount label and useTCoin on each toggle. For example, with invest money
        // 1000 and discount "20", turning it on shows the formatted 980 and turning it off shows
        // the formatted 1000.
        useTCoinSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean checkState) {
                // With no tender loaded, the label shows zero and useTCoin stays 1.
                if (tenderModel == null) {
                    moneyCheckView.setText("-￥ 0.00");
                    useTCoin = 1;
                } else if (checkState) {
                    moneyCheckView.setText("-￥" + MoneyUtils.format(Double.valueOf(tenderModel.getInvestMoney() - MoneyUtils.toDouble(tenderModel.getDiscountMoney()))));
                    useTCoin = 1;
                } else {
                    moneyCheckView.setText("-￥" + MoneyUtils.format(Double.valueOf(tenderModel.getInvestMoney())));
                    useTCoin = 0;
                }
            }
        });
        loadingDialog = new LoadingDialog2(getActivity());
    }

    private void loadArguments() {
        Bundle arguments = getArguments();
        // Either a missing Bundle or a missing model leaves tenderModel null and shows only the
        // generic busy message.
        if (arguments == null || arguments.getParcelable("investModel") == null) {
            ToastUtils2.show(AccountGate.busyMessage);
        } else {
            tenderModel = arguments.getParcelable("investModel");
            bindTenderData();
        }
    }

    /**
     * Fills every view from tenderModel and decides how the coupon row behaves. Any exception,
     * such as a number that cannot be parsed, is logged and turned into the busy toast, so the
     * views set before that point keep their values.
     */
    private void bindTenderData() {
        try {
            orderId = tenderModel.getInvestId();
            nameView.setText(tenderModel.getItemTitle());
            rateView.setText(MoneyUtils.format(Double.valueOf(tenderModel.getItemRate())) + "%");
            durationView.setText(tenderModel.getItemDays());
            moneyView.setText(MoneyUtils.format(Double.valueOf(tenderModel.getInvestMoney())));
            balanceView.setText(MoneyUtils.format(Double.valueOf(tenderModel.getAvaBal())) + "元");

            // The amount paid defaults to the invest money minus the discount, which matches the
            // switch's chosen state.
            double moneyCheckNum = tenderModel.getInvestMoney() - MoneyUtils.toDouble(tenderModel.getDiscountMoney());
            moneyCheckView.setText("-￥" + MoneyUtils.format(Double.valueOf(moneyCheckNum)));

            StringBuilder sb = new StringBuilder();
            // When the expected T coin is zero or less, only the income is shown; otherwise the T
            // coin count is added after it.
            if (tenderModel.getExpectTb() <= 0) {
                sb.append("* 预计收益").append(MoneyUtils.format(Double.valueOf(tenderModel.getExpectIncome()))).append("元");
            } else {
                sb.append("* 预计收益").append(MoneyUtils.format(Double.valueOf(tenderModel.getExpectIncome()))).append("元,T币").append(tenderModel.getExpectTb()).append("个");
            }
            descriptionView.setText(sb.toString());

            tCoinView.setText(tenderModel.getAvailableTb());

            // The available T coin value is compared as the string "0". Any other text, including
            // an empty one, leaves the switch enabled.
            if ("0".equals(tenderModel.getAvailableTb())) {
                useTCoinSwitch.setHistoryChosen(false);
                useTCoinSwitch.setEnabled(false);
            } else {
                useTCoinSwitch.setEnabled(true);
                useTCoinSwitch.setHistoryChosen(true);
            }

            // The transfer-share row is shown only when the code is "1". The share value is parsed
            // as a double and cut to an int, so "3.0" becomes "3份".
            if ("1".equals(tenderModel.getCode())) {
                creditCountView.setText((int) MoneyUtils.toDouble(tenderModel.getTransferShare()) + "份");
                creditView.setVisibility(View.VISIBLE);
            } else {
                creditView.setVisibility(View.GONE);
            }

            // The coupon row is hidden only when both the cash and interest coupon flags equal 1.
            // Otherwise it either fetches coupons again or shows the list passed in the arguments.
            if (tenderModel.getCashCoupon() == 1 && tenderModel.getInterestCoupon() == 1) {
                couponViewContainer.setVisibility(View.GONE);
            } else {
                couponViewContainer.setVisibility(View.VISIBLE);
                // When the caller's coupon load failed, the row is disabled and a spinner is shown
                // until requestCoupons answers. couponRetryAllowed makes sure this happens at most
                // once.
                if (getArguments().getBoolean("couponLoadingFailed")) {
                    if (couponRetryAllowed) {
                        couponRetryAllowed = false;
                        couponViewContainer.setEnabled(false);
                        couponCountView.setVisibility(View.GONE);
                        couponStatusView.setVisibility(View.GONE);
                        couponProgressView.setVisibility(View.VISIBLE);
                        requestCoupons();
                    }
                } else {
                    couponCountView.setVisibility(View.VISIBLE);
                    couponStatusView.setVisibility(View.VISIBLE);
                    couponProgressView.setVisibility(View.GONE);
                    showCoupons((ArrayList<CouponUsableListModel>) getArguments().getSerializable("couponModel"));
                }
            }
        } catch (Exception e) {
            Logger.e(e);
            ToastUtils2.show(AccountGate.busyMessage);
        }
    }

    /**
     * Load available coupons
     */
    public void requestCoupons() {
        // Maps the "investType" argument "1" to "LZ" and any other value to "TX". getString would
        // return null if the key were missing, and equals would then throw.
        investType = getArguments().getString("investType").equals("1") ? "LZ" : "TX";
        // addCall receives the request handle returned by CouponRepository. Both callbacks swap
        // the spinner back for the count and status labels.
        addCall(CouponRepository.loadUsableCoupons(tenderModel.getInvestMoney(), investType, tenderModel.getItemId(), new HttpCallback<ArrayList<CouponUsableListModel>>() {
            @Override
            public void onSuccess(ArrayList<CouponUsableListModel> couponUsableListModels) {
                couponProgressView.setVisibility(View.GONE);
                couponCountView.setVisibility(View.VISIBLE);
                couponStatusView.setVisibility(View.VISIBLE);

                showCoupons(couponUsableListModels);
            }

            @Override
            public void onFailure(ServerResultCode errorCode, String errorMessage) {
                couponProgressView.setVisibility(View.GONE);
                couponCountView.setVisibility(View.VISIBLE);
                couponStatusView.setVisibility(View.VISIBLE);

                // On failure the row shows zero coupons but stays enabled, and couponLoadFailed is
                // set so the coupon dialog is created with the failed state.
                couponCountView.setText("0张");
                couponStatusView.setText("未使用");
                couponViewContainer.setEnabled(true);
                couponStatusView.setTextColor(Color.parseColor("#525252"));
                couponLoadFailed = true;
            }
        }));
    }

    /**
     * Show coupons
     */
    private void showCoupons(ArrayList<CouponUsableListModel> couponModels) {
        // Replaces the list and recounts from zero, but does not reset selectedCouponIndex, so an
        // earlier selection index is kept against the new list.
        usableCouponCount = 0;
        usableCoupons = couponModels;
        // A null list and an empty list both show "无可用" and disable the row; the two branches
        // differ only in the order of the calls.
        if (usableCoupons == null) {
            couponStatusView.setText("无可用");
            couponStatusView.setTextColor(Color.parseColor("#c9c9c9"));
            couponCountView.setVisibility(View.GONE);
            couponViewContainer.setEnabled(false);
        } else if (usableCoupons.size() == 0) {
            couponStatusView.setText("无可用");
            couponStatusView.setTextColor(Color.parseColor("#c9c9c9"));
            couponViewContainer.setEnabled(false);
            couponCountView.setVisibility(View.GONE);
        } else {
            // Only coupons with usable == 1 are counted. For example, three entries with usable
            // flags 1, 0, 1 show "2张".
            for (CouponUsableListModel couponModel : usableCoupons) {
                if (couponModel.usable == 1) {
                    usableCouponCount++;
                }
            }
            couponCountView.setText(usableCouponCount + "张");
            couponStatusView.setText("未使用");
            couponStatusView.setTextColor(Color.parseColor("#525252"));
            couponViewContainer.setEnabled(true);
        }
    }

    @Override
    public void onClickSafe(final View v) {
        // Each click first briefly blocks repeated clicks on the tapped view, and the dialog
        // buttons below do the same for their own views.
        ClickUtils.setClickableDelayed(v, 500);
        switch (v.getId()) {
            case R.id.title_back:
                onBackpressed();
                break;

            case R.id.rightBtn:
                // AlertHelper.dialog is one static dialog shared by every prompt, so each button
                // handler dismisses it and sets it to null itself.
                AlertHelper.showDialog(getActivity(), "取消后,本次投资锁定的金额将被释放,是否继续?", "否", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickUtils.setClickableDelayed(v, 500);
                        AlertHelper.dialog.dismiss();
                        AlertHelper.dialog = null;
                    }
                }, "是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickUtils.setClickableDelayed(v, 500);
                        loadingDialog.show();
                        AlertHelper.dialog.dismiss();
                        AlertHelper.dialog = null;
                        // Asks the server to cancel with the invest id and the loanInfoType
                        // argument. The activity is closed only on success; on failure it stays
                        // open and shows the server message.
                        TenderApi.cancelPurchaseTx(tenderModel.getInvestId(), getArguments().getString("loanInfoType"), new HttpCallback<Void>() {
                            @Override
                            public void onSuccess(Void msg) {
                                loadingDialog.dismiss();
                                ToastUtils2.show("取消成功");
                                getActivity().finish();
                            }

                            @Override
                            public void onFailure(ServerResultCode errorCode, String errorMessage) {
                                loadingDialog.dismiss();
                                ToastUtils2.show(errorMessage);
                            }
                        });
                    }
                });
                break;

            case R.id.detail_submit_coupon_view:
                showCouponDialog();
                break;

            case R.id.toProductRules:
                UrlRouter.open(getActivity(), "https://portal.example/mobile/protocol/purchase");
                break;

            case R.id.detail_submit_btn:
                // The warning appears only when at least one usable coupon exists and none is
                // chosen. Both of its buttons lead either to the coupon dialog or to verifyAndPay.
                if (usableCouponCount != 0 && selectedCouponIndex <= -1) {
                    AlertHelper.showDialog(getActivity(), "该订单可使用卡券,\n确定不用吗?", "使用卡券", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickUtils.setClickableDelayed(v, 500);
                            AlertHelper.dialog.dismiss();
                            AlertHelper.dialog = null;
                            showCouponDialog();
                        }
                    }, "继续支付", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickUtils.setClickableDelayed(v, 500);
                            AlertHelper.dialog.dismiss();
                            AlertHelper.dialog = null;
                            verifyAndPay();
                        }
                    });
                } else {
                    verifyAndPay();
                }
                break;
        }
    }

    /**
     * Trigger fingerprint verification
     */
    private void verifyAndPay() {
        // Passes two callbacks to the verifier. The first submits with the password stored in
        // UserPrefs, and the second opens the trade-password dialog so the user can type it.
        FingerprintVerifier.verify(getActivity(), loadingDialog, new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() throws Exception {
                submitPayment(UserPrefs.getFingerprintPayLianlian());
            }
        }, new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() throws Exception {
                showPasswordDialog();
            }
        });
    }

    /**
     * Show trade password dialog
     */
    private void showPasswordDialog() {
        final TradePasswordDialog dialog = new TradePasswordDialog(getActivity());
        // Not cancelable, so the dialog closes only through its submit or cancel callbacks, and
        // only submit goes on to submitPayment.
        dialog.setCancelable(false);
        dialog.setListener(new TradePasswordDialog.PasswordListener() {
            @Override
            public void onSubmit(String password) {
                dialog.dismiss();
                submitPayment(password);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Show coupon selection dialog
     */
    private void showCouponDialog() {
        // Built once and then reused. Its constructor arguments, such as couponLoadFailed,
        // investType and the invest money, are the values held at the first call.
        if (couponDialog == null)
            couponDialog = new CouponSelectDialog(couponLoadFailed, tenderModel.getInvestMoney(), investType, tenderModel.getItemId(), (GuardedActivity) getActivity(), new CouponSelectDialog.SelectionListener() {
                @Override
                public void onCouponsLoaded(boolean couponLoadingFailed, ArrayList<CouponUsableListModel> couponModels) {
                    // Copies the dialog's load result back. The summary row is refreshed only when
                    // that load succeeded.
                    couponLoadFailed = couponLoadingFailed;
                    if (!couponLoadingFailed) {
                        showCoupons(couponModels);
                    }
                }

                @Override
                public void onCouponSelected(int cPosition) {
                    // -1 clears the selection. Any other position is read from usableCoupons, so
                    // it must be a valid index into the list last passed to the dialog.
                    selectedCouponIndex = cPosition;
                    couponUseDesView.setVisibility(View.GONE);
                    couponStatusView.setTextColor(Color.parseColor("#525252"));

                    Map<String, String> recordTwo = new HashMap<>();
                    if (cPosition == -1) {
                        couponStatusView.setText("未使用");
                        recordTwo.put("RECORD",
                                "ll-v:" + AppPrefs.getAppVersion() + "-account:" + UserPrefs.getLoginAcctName() + "-date:" + new SimpleDateFormat("yyyy_MM_dd HH:mm:ss").format(System.currentTimeMillis()) + "-orderId:" + orderId + "-useTb:" + useTCoin + "-couponId:null" + "-couponDes:" + "未使用");
                    } else {
                        CouponUsableListModel couponModel = usableCoupons.get(cPosition);
                        // Coupon type 1 shows the formatted cash-back amount. Any other type shows
                        // the rate in a highlighted colour and reveals couponUseDesView.
                        if (1 == couponModel.couponType) {
                            couponStatusView.setText(MoneyUtils.format(Double.valueOf(couponModel.cashBackAmt)) + "元返现券");
                        } else {
                            couponStatusView.setTextColor(Color.parseColor("#f25a2b"));
                            couponStatusView.setText(couponModel.rateValue + "%加息券");
                            couponUseDesView.setVisibility(View.VISIBLE);
                        }

                        // The analytics record uses the status label text just set, so it matches
                        // the description that submitPayment will send.
                        recordTwo.put("RECORD",
                                "ll-v:" + AppPrefs.getAppVersion() + "-account:" + UserPrefs.getLoginAcctName() + "-date:" + new SimpleDateFormat("yyyy_MM_dd HH:mm:ss").format(System.currentTimeMillis()) + "-orderId:" + orderId + "-useTb:" + useTCoin + "-couponId:" + couponModel.cid + "-couponDes:" + couponStatusView.getText().toString());
                    }
                    MobclickAgent.onEvent(getActivity(), "LLRecordCouponForUser", recordTwo);
                }
            });
        // The dialog is refreshed with the current selection and list only when it is not already
        // on screen.
        if (!couponDialog.isShowing()) {
            couponDialog.showCoupons(selectedCouponIndex, usableCoupons);
        }

    }

    /**
     * Submit payment request
     */
    private void submitPayment(final String pwd) {
        // A repeated call while a request is in flight does nothing at all.
        if (!submitting) {
            submitting = true;
            String encryptPwd;
            try {
                encryptPwd = CryptoUtils.encrypt(pwd);
            } catch (Exception e) {
                Logger.e(e);
                encryptPwd = pwd;
            }
            loadingDialog.show();

            // couponId stays empty when the list is null or empty, or when no coupon is selected.
            String couponId = "";
            if (usableCoupons != null && usableCoupons.size() > 0) {
                couponId = selectedCouponIndex == -1 ? "" : usableCoupons.get(selectedCouponIndex).cid;
            }
            // The coupon description is the status label text, so without a coupon it carries
            // labels such as "未使用" or "无可用".
            String couponNames = "";
            if (!TextUtils.isEmpty(couponStatusView.getText())) {
                couponNames = couponStatusView.getText().toString();
            }

            // Final copies let the callback log the same coupon values that were sent.
            final String couponIdTemp = couponId;
            final String couponNamesTemp = couponNames;
            HttpCallback<BankCardAuthenticModel> paymentCallback = new HttpCallback<BankCardAuthenticModel>() {
                @Override
                public void onSuccess(BankCardAuthenticModel bankCardAuthenticModel) {
                    // On success the loading dialog is closed and the guard cleared before this
                    // page is replaced by the result page.
                    loadingDialog.dismiss();
                    submitting = false;
                    openResultFragment(bankCardAuthenticModel.getUrl());
                    if (FingerprintVerifier.available) {
                        UserPrefs.setFingerprintPayLianlian(pwd);
                    }
                    MobclickAgent.onEvent(getActivity(), "Tender_count");
                    Map<String, String> resultData = new HashMap<>();
                    resultData.put("SUCCESS",
                            "ll-v:" + AppPrefs.getAppVersion() + "-account:" + UserPrefs.getLoginAcctName() + "-date:" + new SimpleDateFormat("yyyy_MM_dd HH:mm:ss").format(System.currentTimeMillis()) + "-orderId:" + orderId + "-useTb:" + useTCoin + "-couponId:" + couponIdTemp + "-couponDes:" + couponNamesTemp);
                    MobclickAgent.onEvent(getActivity(), "lianLianPayResultData", resultData);
                }

                @Override
                public void onFailure(ServerResultCode errorCode, String errorMessage) {
                    submitting = false;
                    loadingDialog.dismiss();
                    // A timeout shows the generic busy message in place of the server text, and
                    // that message is also what gets logged.
                    if (ServerResultCode.TIME_OUT.equals(errorCode)) {
                        errorMessage = AccountGate.busyMessage;
                    } else if (ServerResultCode.PAY_PWD_ERROR.equals(errorCode) && !TextUtils.isEmpty(UserPrefs.getFingerprintPayLianlian()) && FingerprintVerifier.available && !FingerprintVerifier.lockedOut) {
                        UserPrefs.setFingerprintPayLianlian("");

                        AlertHelper.showTitledDialog(getActivity(), "请输入第三方支付密码", "您的支付密码已经被修改", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClickUtils.setClickableDelayed(v, 500);
                                AlertHelper.dialog.dismiss();
                                AlertHelper.dialog = null;
                            }
                        }, "输入密码", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClickUtils.setClickableDelayed(v, 500);
                                showPasswordDialog();
                                AlertHelper.dialog.dismiss();
                                AlertHelper.dialog = null;
                            }
                        });
                    }
                    // The lockout flag is cleared after every failure, whether or not the password
                    // prompt was shown.
                    FingerprintVerifier.lockedOut = false;
                    ToastUtils2.show(errorMessage);
                    Map<String, String> resultDataFail = new HashMap<>();
                    resultDataFail.put("FAILED",
                            "ll-v:" + AppPrefs.getAppVersion() + "-account:" + UserPrefs.getLoginAcctName() + "-date:" + new SimpleDateFormat("yyyy_MM_dd HH:mm:ss").format(System.currentTimeMillis()) + "-orderId:" + orderId + "-useTb:" + useTCoin + "-couponId:" + couponIdTemp + "-couponDes:" + couponNamesTemp + "-errorMsg:" + errorMessage);
                    MobclickAgent.onEvent(getActivity(), "lianLianPayResultData", resultDataFail);
                }
            };

            if (getArguments() == null) {
                loadingDialog.dismiss();
            }
            // Types "0" and "1" use payment, which also takes loanInfoType. Types "3", "4" and
            // "11" use paymentTx, which takes couponId before the encrypted password, so the
            // argument order differs between the two calls.
            String tInvestType = getArguments().getString("investType");
            if ("0".equals(tInvestType) || "1".equals(tInvestType)) {
                PaymentApi.payment(orderId, useTCoin, encryptPwd, getArguments().getString("loanInfoType"), couponId, couponNames, paymentCallback);
            } else if ("3".equals(tInvestType) || "4".equals(tInvestType) || "11".equals(tInvestType)) {
                PaymentApi.paymentTx(orderId, useTCoin, couponId, encryptPwd, couponNames, paymentCallback);
            }
        }
    }

    /**
     * Replaces this page with the payment result page.
     */
    private void openResultFragment(String resultUrl) {
        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("resultUrl", resultUrl);
        // The result page reads these two keys from its arguments.
        bundle.putInt("fromPage", 3);
        webViewFragment.setArguments(bundle);
        // Pops the current back-stack entry before replacing, so this confirmation page is dropped
        // from the stack.
        getFragmentManager().popBackStack();
        replaceFragment(webViewFragment);
    }

    @Override
    public boolean onBackpressed() {
        // Returns true so the back press is consumed. "坚持离开" only closes the activity and sends no
        // cancel request, unlike the cancel button, which releases the locked amount through
        // TenderApi.
        AlertHelper.showDialog(getActivity(), "请在抢标10分钟内完成付款，离开后可前往“金融资产-投资记录-申购中”继续付款", "坚持离开", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertHelper.dialog.dismiss();
                AlertHelper.dialog = null;
                getActivity().finish();
            }
        }, "继续确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertHelper.dialog.dismiss();
                AlertHelper.dialog = null;
            }
        });
        return true;
    }
}
