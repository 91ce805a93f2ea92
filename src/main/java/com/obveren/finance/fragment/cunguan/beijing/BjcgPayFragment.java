/*
 * Runs the payment confirmation screen for a depository-bank tender order. It reads the tender
 * detail, and optionally an already fetched coupon list, from the fragment arguments. It then
 * fills in the order summary, the T coin deduction switch and the coupon row, and leads the user
 * through choosing a coupon, fingerprint or password authentication, and submission. Fields carry
 * state between these steps: useTb follows the switch, selectedCouponIndex points into coupons,
 * and submitting blocks overlapping submits. A successful tender call is followed by a pay-result
 * query, and the screen is then replaced by ResultFragment; failures end in a toast, and every
 * outcome is sent as an analytics event.
 */
package com.obveren.finance.fragment.cunguan.beijing;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brateria.android.common.widget.SlipButton;
import com.brateria.android.common.widget.dialog.AlertHelper;
import com.obveren.base.common.base.BaseActivity2;
import com.obveren.base.common.prefs.AppPrefs;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.dialog.LoadingDialog2;
import com.obveren.base.router.UrlRouter;
import com.obveren.base.tmp.model.CouponUsableListModel;
import com.obveren.base.utils.EventRegistry;
import com.obveren.base.utils.MoneyUtils;
import com.obveren.core.util.ClickUtils;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.Logger;
import com.obveren.core.util.ValueUtils;
import com.obveren.core.util.ToastUtils2;
import com.obveren.core.http.ErrorConvertor;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.RequestCallback2;
import com.obveren.core.http.EmptyResponse;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.http.mock.ErrorBody;
import com.obveren.finance.R;
import com.obveren.finance.api.model.CashbackRate;
import com.obveren.finance.api.model.FinanceBjcgPayResultModel;
import com.obveren.finance.api.model.FinancialBjcgTenderDetailModel;
import com.obveren.finance.api.CouponApi;
import com.obveren.finance.api.PayResultApi;
import com.obveren.finance.api.TenderApi;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.fragment.cunguan.beijing.authen.ResultFragment;
import com.obveren.finance.utils.AccountGate;
import com.obveren.finance.utils.FingerprintAuth;
import com.obveren.finance.widget.CouponDialog;
import com.obveren.finance.widget.TradePasswordDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.adapter.rxjava2.HttpException;

/**
 * Must be created through newInstance so that readArguments finds the tender model; without it the
 * host activity is finished straight away.
 */
public class BjcgPayFragment extends AutoRefreshFragment {
    private static final String TENDER_MODEL_KEY = "tenderModel";
    /**
     * newInstance writes these Bundle keys and readArguments and bindTenderDetail read them back,
     * so the key strings must stay identical on both sides.
     */
    private static final String COUPON_MODEL_KEY = "coupouModel";
    private static final String COUPON_STATUS_KEY = "coupouStatus";

    /**
     * Copied from tenderModel.order.id in bindTenderDetail and used only inside the analytics
     * record strings.
     */
    private String orderId;

    private LoadingDialog2 loadingDialog;

    private TextView productNameView;
    private View zhaiquanView;
    private TextView zhaiquanCountView;
    private TextView rateView;
    private TextView durationView;
    private TextView moneyView;
    private TextView descriptionView;
    private TextView balanceView;
    private TextView moneyCheckView;
    private TextView useTCoinView;
    private SlipButton tCoinSwitch;

    private View couponUseDesView;
    private View couponView;
    private TextView couponCountView;
    private TextView couponStatusView;
    private View couponProgressBar;
    private CouponDialog couponDialog;

    private String productType;
    private FinancialBjcgTenderDetailModel tenderModel;
    /**
     * -1 means no coupon chosen; any other value is an index into coupons, the full list that
     * still holds unusable entries, as reported back by CouponDialog.
     */
    private int selectedCouponIndex = -1;
    /**
     * Passed to CouponDialog when it is first built; set true when loadCoupons fails and
     * overwritten by the dialog's onCouponsLoaded callback.
     */
    private boolean couponLoaded = false;
    /**
     * Makes the coupon request run at most once, even if bindTenderDetail runs again.
     */
    private boolean needLoadCoupons = true;
    private ArrayList<CouponUsableListModel> coupons = new ArrayList<>();
    /**
     * Count of coupons whose usable flag is 1; a nonzero value makes confirmPay warn when the user
     * pays without choosing a coupon.
     */
    private int usableCouponCount = 0;
    /**
     * Reentrancy guard for submitPay; every success and error callback clears it again.
     */
    private boolean submitting = false;
    /**
     * Starts at 1, matching the switch, which initViews turns on; only the switch listener changes
     * it, and submitPay sends zero T coins whenever it is not 1.
     */
    private int useTb = 1;//是否使用T币

    /**
     * couponStatus true tells bindTenderDetail that couponModel already holds the fetched list, so
     * the fragment skips its own coupon request and shows that list directly.
     */
    public static BjcgPayFragment newInstance(FinancialBjcgTenderDetailModel model, ArrayList<CouponUsableListModel> couponModel, boolean couponStatus) {
        Bundle args = new Bundle();
        args.putSerializable(TENDER_MODEL_KEY, model);
        args.putSerializable(COUPON_MODEL_KEY, couponModel);
        args.putBoolean(COUPON_STATUS_KEY, couponStatus);
        BjcgPayFragment fragment = new BjcgPayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // The inflated view is kept and reused, so creating the view again does not inflate a
        // second time or rerun initViews and readArguments.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_bjcg_pay, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        // Immersive system UI together with fitsSystemWindows keeps the content laid out clear of
        // the system bars.
        rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE);
        rootView.setFitsSystemWindows(true);
        EventRegistry.register("确认支付", "取消支付", this);
        // The right toolbar text starts hidden, although its click still leads to showCancelDialog
        // through onClickSafe.
        setGone(R.id.toolbar_right_txt);
        //详情定义
        productNameView = (TextView) findView(R.id.detail_submit_Name);
        zhaiquanView = findView(R.id.detail_submit_zhaiquan_view);
        zhaiquanCountView = (TextView) findView(R.id.detail_submit_zhaiquan_count);
        rateView = (TextView) findView(R.id.detail_submit_rate);
        durationView = (TextView) findView(R.id.detail_submit_duration);
        moneyView = (TextView) findView(R.id.detail_submit_money);
        descriptionView = (TextView) findView(R.id.detail_submit_description);
        balanceView = (TextView) findView(R.id.detail_submit_YuE);
        moneyCheckView = (TextView) findView(R.id.detail_submit_money_check);
        useTCoinView = (TextView) findView(R.id.detail_submit_useTCoin);
        tCoinSwitch = (SlipButton) findView(R.id.detail_submit_btnSliding);
        // The switch starts on so that it agrees with the default useTb of 1 and with the
        // T-coin-reduced amount that bindTenderDetail shows first.
        tCoinSwitch.setHistoryChosen(true);
        //实例化优惠券view并设置初始值
        couponUseDesView = findView(R.id.couponUseDes);
        couponView = findView(R.id.detail_submit_coupon_view);
        couponCountView = (TextView) findView(R.id.detail_submit_coupon_count);
        couponStatusView = (TextView) findView(R.id.detail_submit_coupon_status);
        couponProgressBar = findView(R.id.couponProgressBar);

        setVisiable(R.id.toProductRules);
        //内容定义
        setClickListener(this, R.id.toolbar_back_btn, R.id.toolbar_right_txt, R.id.detail_submit_btn, R.id.toProductRules);
        setClickListener(this, couponView);
        setText(findView(R.id.toProductRules), Html.fromHtml("<font color=\"#868686\">我已阅读并同意</font><font color=\"#27a1e5\">《产品购买协议》</font><font color=\"#868686\">且充分知晓风险</font>"));
        // Recomputes the amount payable each time the switch flips. For example, with order money
        // 1000 and tbAmount 20, switching on shows 980 and sets useTb to 1, while switching off
        // shows 1000 and sets useTb to 0. If no tender model is loaded it shows zero.
        tCoinSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean checkState) {
                try {
                    if (tenderModel == null) {
                        moneyCheckView.setText("-￥ 0.00");
                        useTb = 1;
                    } else if (checkState) {
                        moneyCheckView.setText("-￥" + MoneyUtils.format(tenderModel.order.money - tenderModel.tbAmount));
                        useTb = 1;
                    } else {
                        moneyCheckView.setText("-￥" + MoneyUtils.format(tenderModel.order.money));
                        useTb = 0;
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        });
        loadingDialog = new LoadingDialog2(getActivity());
        // Called last so that every view field is already assigned before bindTenderDetail writes
        // to it.
        readArguments();
    }

    private void readArguments() {
        Bundle args = getArguments();
        // Without a tender model the screen cannot work, so the busy message is shown and the
        // whole activity is finished.
        if (args != null && args.getSerializable(TENDER_MODEL_KEY) != null) {
            tenderModel = (FinancialBjcgTenderDetailModel) args.getSerializable(TENDER_MODEL_KEY);
            bindTenderDetail();
        } else {
            ToastUtils2.show(AccountGate.busyMessage);
            getActivity().finish();
        }
    }

    private void bindTenderDetail() {
        try {
            orderId = tenderModel.order.id;
            productNameView.setText(tenderModel.order.loanInfoTitle);
            rateView.setText(MoneyUtils.format(tenderModel.order.yearRate) + "%");
            durationView.setText(tenderModel.order.term + "天");
            moneyView.setText(MoneyUtils.format(tenderModel.order.money));
            balanceView.setText(MoneyUtils.format(tenderModel.balance) + "元");

            // The first amount shown assumes T coins are used, because the switch starts on. For
            // example, money 1000 minus tbAmount 20 gives 980.
            double remainingMoney = tenderModel.order.money - tenderModel.tbAmount;
            moneyCheckView.setText("-￥" + MoneyUtils.format(remainingMoney));
            String description;//投资说明
            // When no T coins are expected, the T coin part is left out of the income line and
            // only the expected income is shown.
            if (tenderModel.expectTBCount <= 0) {//不赠送t币
                description = "* 预计收益" + MoneyUtils.format(tenderModel.expectIncome) + "元";
            } else {//赠送t币
                description = "* 预计收益" + MoneyUtils.format(tenderModel.expectIncome) + "元,T币"
                        + tenderModel.expectTBCount + "个";
            }
            descriptionView.setText(description);

            // The whole T coin row is hidden when aviableTB is the string "0"; any other value
            // shows it with the available count and its money value.
            if (ValueUtils.equalsSafe("0", tenderModel.aviableTB)) {
                setGone(R.id.financailBjcgPayConfirmTbView);
            } else {
                setVisiable(R.id.financailBjcgPayConfirmTbView);
                useTCoinView.setText("可用" + tenderModel.tbCount + "个T币抵扣￥"
                        + MoneyUtils.format(tenderModel.tbAmount));
                // A userTb of zero or less forces the switch off and locks it, so the user cannot
                // choose to spend T coins.
                if (tenderModel.userTb <= 0) {//不用使用T币
                    tCoinSwitch.setHistoryChosen(false);
                    tCoinSwitch.setEnabled(false);
                } else {
                    tCoinSwitch.setEnabled(true);
                    tCoinSwitch.setHistoryChosen(true);
                }
            }

            //根据isCashback和isRate设置优惠券的显示与隐藏
            if ("1".equals(tenderModel.isCashback) && "1".equals(tenderModel.isRate)) {
                couponView.setVisibility(View.GONE);
            } else {
                couponView.setVisibility(View.VISIBLE);
                // getArguments is known to be non-null here, because readArguments only calls this
                // method after finding the tender model in it.
                if (getArguments().getBoolean(COUPON_STATUS_KEY)) {//上一个界面已经请求过券数量
                    couponCountView.setVisibility(View.VISIBLE);
                    couponStatusView.setVisibility(View.VISIBLE);
                    couponProgressBar.setVisibility(View.GONE);
                    // The list passed by the previous screen may be null, and updateCouponView
                    // then shows the row as having nothing usable.
                    updateCouponView((ArrayList<CouponUsableListModel>) getArguments().getSerializable(COUPON_MODEL_KEY));
                } else if (needLoadCoupons) {
                    // Cleared first so that a later bind does not start the request again; the row
                    // is disabled until the request answers, so the picker cannot open with an
                    // empty list.
                    needLoadCoupons = false;
                    //加载可用的优惠券
                    couponView.setEnabled(false);
                    couponCountView.setVisibility(View.GONE);
                    couponStatusView.setVisibility(View.GONE);
                    couponProgressBar.setVisibility(View.VISIBLE);
                    loadCoupons();
                }
            }
        } catch (Exception e) {
            Logger.error(e);
            ToastUtils2.show(AccountGate.busyMessage);
        }
    }

    public void loadCoupons() {
        // Asks for the coupons that apply to this order's money and term, with the fixed type
        // "CG"; either callback hides the spinner and shows the count and status labels again.
        run(CouponApi.getCouponList(tenderModel.order.money, "CG", tenderModel.order.term), new HttpCallback<ArrayList<CouponUsableListModel>>() {
            @Override
            public void onSuccess(ArrayList<CouponUsableListModel> result) {
                couponProgressBar.setVisibility(View.GONE);
                couponCountView.setVisibility(View.VISIBLE);
                couponStatusView.setVisibility(View.VISIBLE);
                updateCouponView(result);
            }

            @Override
            public void onError(ServerResultCode resultCode, String errorMessage) {
                couponProgressBar.setVisibility(View.GONE);
                couponCountView.setVisibility(View.VISIBLE);
                couponStatusView.setVisibility(View.VISIBLE);
                couponCountView.setText("0张");
                couponStatusView.setText("未使用");
                couponView.setEnabled(true);
                couponStatusView.setTextColor(Color.parseColor("#525252"));
                couponLoaded = true;
            }
        });
    }

    private void updateCouponView(ArrayList<CouponUsableListModel> result) {
        // Reset before counting so that repeated calls, such as those made from the dialog's
        // onCouponsLoaded, start fresh instead of adding to the old total.
        usableCouponCount = 0;
        this.coupons = result;
        // A null list and an empty list are handled the same way: the row reads "none usable" in
        // grey, the count is hidden and the row cannot be clicked.
        if (this.coupons == null) {
            couponStatusView.setText("无可用");
            couponStatusView.setTextColor(Color.parseColor("#c9c9c9"));
            couponCountView.setVisibility(View.GONE);
            couponView.setEnabled(false);
        } else if (this.coupons.size() == 0) {
            couponStatusView.setText("无可用");
            couponStatusView.setTextColor(Color.parseColor("#c9c9c9"));
            couponView.setEnabled(false);
            couponCountView.setVisibility(View.GONE);
        } else {
            // Only entries with usable equal to 1 are counted, but all entries stay in coupons for
            // the dialog. For example, flags 1, 0, 1 give a label of "2张".
            for (CouponUsableListModel model : coupons) {
                if (model.usable == 1) usableCouponCount++;
            }
            couponCountView.setText(usableCouponCount + "张");
            couponStatusView.setText("未使用");
            couponStatusView.setTextColor(Color.parseColor("#525252"));
            couponView.setEnabled(true);
        }
    }

    @Override
    public void onClickSafe(View v) {
        // Disables the clicked view for 500 ms so that a double tap cannot start the same action
        // twice.
        ClickUtils.setClickableDelayed(v, 500L);
        int vid = v.getId();
        if (vid == R.id.toolbar_back_btn) {
            onBackpressed();
        } else if (vid == R.id.toolbar_right_txt) {
            showCancelDialog();
        } else if (vid == R.id.toProductRules) {
            // Opens the purchase agreement page through the app router.
            UrlRouter.open(getActivity(), "https://agreement.example/app/protocol/purchase");
        } else if (vid == R.id.detail_submit_btn) {
            confirmPay();
        } else if (vid == R.id.detail_submit_coupon_view) {
            showCouponPicker();
        }
    }

    private void showCancelDialog() {
        // "否" only closes the prompt; "是" asks the server to cancel the order, finishes the
        // activity on success, and shows the server's message on error.
        AlertHelper.show(getActivity(), "取消后,本次投资锁定的金额将被释放,是否继续?", "否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.setClickableDelayed(v, 500L);
                // AlertHelper.dialog is one shared static reference, so every button dismisses it
                // and sets it to null before anything else uses it.
                AlertHelper.dialog.dismiss();
                AlertHelper.dialog = null;
            }
        }, "是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.setClickableDelayed(v, 500L);
                // The loading dialog is shown before the prompt closes and stays up until the
                // cancel request answers.
                loadingDialog.show();
                AlertHelper.dialog.dismiss();
                AlertHelper.dialog = null;
                run(TenderApi.cancelPay(tenderModel.order.id), new HttpCallback<EmptyResponse>() {
                    @Override
                    public void onSuccess(EmptyResponse result) {
                        loadingDialog.dismiss();
                        ToastUtils2.show("取消成功");
                        getActivity().finish();
                    }

                    @Override
                    public void onError(ServerResultCode resultCode, String errorMessage) {
                        loadingDialog.dismiss();
                        ToastUtils2.show(errorMessage);
                    }
                });
            }
        });
    }

    private void confirmPay() {
        // When usable coupons exist but none is chosen, the user is asked first: "使用卡券" opens the
        // picker, and "继续支付" pays without a coupon.
        if (usableCouponCount != 0 && selectedCouponIndex <= -1) {
            AlertHelper.show(getActivity(), "该订单可使用卡券,\n确定不用卡券吗?", "使用卡券", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickUtils.setClickableDelayed(v, 500L);
                    AlertHelper.dialog.dismiss();
                    AlertHelper.dialog = null;
                    showCouponPicker();
                }
            }, "继续支付", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickUtils.setClickableDelayed(v, 500L);
                    AlertHelper.dialog.dismiss();
                    AlertHelper.dialog = null;
                    startPayment();
                }
            });
        } else {
            startPayment();
        }
    }

    private void startPayment() {
        // The first callback submits the password stored for fingerprint pay; the second opens the
        // password dialog, so the user can always fall back to typing the password.
        FingerprintAuth.authenticate(getActivity(), loadingDialog, new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() throws Exception {
                submitPay(UserPrefs.getFingerprintPayBjcg());
            }
        }, new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() throws Exception {
                showPasswordDialog();
            }
        });
    }

    private void showPasswordDialog() {
        final TradePasswordDialog dialog = new TradePasswordDialog(getActivity(), false, false, true);
        dialog.setListener(new TradePasswordDialog.PasswordListener() {
            @Override
            public void onSubmit(String password) {
                dialog.dismiss();
                // The password dialog is dismissed before submitting, so only the loading dialog
                // is on screen during the request.
                submitPay(password);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.showWithMessage("请输入存管支付密码");
    }

    private void showCouponPicker() {
        // The dialog is built once and reused, so the loaded flag, amount, product type and term
        // it captures here are the values from the first opening.
        if (couponDialog == null) {
            couponDialog = new CouponDialog(couponLoaded, tenderModel.order.money, productType, tenderModel.order.term, (BaseActivity2) getActivity(), new CouponDialog.CouponSelectListener() {
                @Override
                public void onCouponsLoaded(boolean couponLoaded, ArrayList<CouponUsableListModel> couponList) {
                    // The dialog reports whether coupons had already been loaded; when they had
                    // not, the row and the local list are refreshed from the list the dialog
                    // fetched.
                    BjcgPayFragment.this.couponLoaded = couponLoaded;
                    if (!couponLoaded) {
                        updateCouponView(couponList);
                    }
                }

                @Override
                public void onCouponSelected(int selectedCouponIndex) {//选中的优惠券
                    //记录用户选择的优惠券
                    try {
                        // Stored for submitPay, which turns this index into a coupon id taken from
                        // the same coupons list.
                        BjcgPayFragment.this.selectedCouponIndex = selectedCouponIndex;
                        couponUseDesView.setVisibility(View.GONE);
                        couponStatusView.setTextColor(Color.parseColor("#525252"));
                        Map map = new HashMap();
                        String couponId = "null";
                        String couponDes = "未使用";
                        // -1 resets the label to "not used" and records the string "null" as the
                        // coupon id in the analytics record.
                        if (-1 == selectedCouponIndex) {
                            couponStatusView.setText("未使用");
                            map.put("RECORD", "bjcg-v:" + AppPrefs.getAppVersion() + "-account:" + UserPrefs.getLoginAcctName() + "-date:" + new SimpleDateFormat("yyyy_MM_dd HH:mm:ss").format(System.currentTimeMillis()) + "-orderId:" + orderId + "-useTb:" + useTb + "-couponId:" + couponId + "-couponDes:" + couponDes);
                        } else {
                            CouponUsableListModel model = coupons.get(selectedCouponIndex);
                            couponId = model.cid;
                            // couponType 1 shows the cashback amount in the normal color. Any
                            // other type is shown as a rate coupon in the accent color, for
                            // example a rateValue of 1.5 gives "1.5%加息券", and the extra
                            // description view is shown.
                            if (1 == model.couponType) {//返现券
                                couponStatusView.setText(MoneyUtils.format(model.cashBackAmt) + "元返现券");
                            } else {
                                couponStatusView.setTextColor(Color.parseColor("#f25a2b"));
                                couponStatusView.setText(model.rateValue + "%加息券");
                                couponUseDesView.setVisibility(View.VISIBLE);
                            }
                            // The description is read back from the label, so the analytics record
                            // matches exactly what the user sees.
                            couponDes = couponStatusView.getText().toString();
                            map.put("RECORD", "bjcg-v:" + AppPrefs.getAppVersion() + "-account:" + UserPrefs.getLoginAcctName() + "-date:" + new SimpleDateFormat("yyyy_MM_dd HH:mm:ss").format(System.currentTimeMillis()) + "-orderId:" + orderId + "-useTb:" + useTb + "-couponId:" + couponId + "-couponDes:" + couponDes);
                        }
                        // Sends the selection record under its own event name, including the
                        // version, account, time, order id, T coin flag and coupon.
                        MobclickAgent.onEvent(getActivity(), "BjcgRecordCouponForUser", map);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            });
        }
        if (!couponDialog.isShowing()) {
            couponDialog.showWithSelection(selectedCouponIndex, coupons);
        }
    }

    private void submitPay(final String password) {
        // Ignores taps while a submission is in flight; the flag is cleared in every callback
        // below.
        if (submitting)
            return;

        submitting = true;
        loadingDialog.show();

        final String couponId;

        // The coupon id is empty when the list is null or empty, or when nothing was chosen;
        // otherwise it is the cid of the chosen entry.
        if (coupons == null || coupons.size() <= 0) {
            couponId = "";
        } else {
            if (selectedCouponIndex == -1) {
                couponId = "";
            } else {
                couponId = coupons.get(selectedCouponIndex).cid;
            }
        }
        //t币使用判断
        int useTbCount = 0;
        // T coins are sent only when aviableTB is "1" and the switch left useTb at 1. For example,
        // a tbCount of 200 sends 200 with the switch on and 0 with it off.
        if ("1".equals(tenderModel.aviableTB)) {
            useTbCount = tenderModel.tbCount;
        }
        if (useTb != 1) {
            useTbCount = 0;
        }
        //发标时把原有的卡券信息提取
        String couponDes = "";
        // The coupon label is captured before the call and kept in final copies, so the analytics
        // records in the callbacks show the state at the moment of submission.
        if (!TextUtils.isEmpty(couponStatusView.getText())) {
            couponDes = couponStatusView.getText().toString();
        }
        final String couponIdP = couponId;
        final String couponDesP = couponDes;
        // Submits the tender with the password, the T coin count and the coupon id. On success it
        // then asks for the pay result, and whatever that query returns decides which result page
        // is shown.
        run(TenderApi.tenderPay(tenderModel.order.id, password, useTbCount, couponId), new RequestCallback2<CashbackRate>() {
            @Override
            public void onSuccess(CashbackRate result) {
                run(PayResultApi.getPayResult(), new HttpCallback<FinanceBjcgPayResultModel>() {
                    @Override
                    public void onSuccess(FinanceBjcgPayResultModel payResultModel) {
                        loadingDialog.dismiss();
                        submitting = false;
                        // Only a password that has just paid successfully is saved for fingerprint
                        // pay, and only when fingerprint pay is turned on.
                        if (FingerprintAuth.fingerprintEnabled) {
                            UserPrefs.setFingerprintPayBjcg(password);
                        }
                        // A missing result, title or content leads to the plain result page;
                        // otherwise the server's title and content are passed to it.
                        if (payResultModel == null || TextUtils.isEmpty(payResultModel.title) || TextUtils.isEmpty(payResultModel.content)) {
                            replaceFragment(ResultFragment.newInstance(4132));
                        } else {
                            replaceFragment(ResultFragment.newInstance(payResultModel, 4132));
                        }

                        MobclickAgent.onEvent(getActivity(), "Tender_count");
                        Map map = new HashMap();
                        map.put("SUCCESS", "bjcg-v:" + AppPrefs.getAppVersion() + "-account:" + UserPrefs.getLoginAcctName() + "-date:" + new SimpleDateFormat("yyyy_MM_dd HH:mm:ss").format(System.currentTimeMillis()) + "-orderId:" + orderId + "-useTb:" + useTb + "-couponId:" + couponIdP + "-couponDes:" + couponDesP);
                        MobclickAgent.onEvent(getActivity(), "BjcgPayResultData", map);
                    }

                    @Override
                    public void onError(ServerResultCode resultCode, String errorMessage) {
                        loadingDialog.dismiss();
                        submitting = false;
                        replaceFragment(ResultFragment.newInstance(4132));
                    }
                });
            }

            @Override
            public void onError(Throwable throwable) {
                submitting = false;
                loadingDialog.dismiss();
                String errMsg = "";
                try {
                    // A logic exception supplies its message directly. Any other throwable is
                    // treated as an HTTP error whose body is parsed as JSON, and any exception on
                    // that path ends in the generic busy message from the catch block.
                    if (throwable instanceof ErrorConvertor.LogicException) {
                        errMsg = ((ErrorConvertor.LogicException) throwable).getMessage();
                    } else {
                        HttpException e = (HttpException) throwable;
                        ErrorBody errorBody = new Gson().fromJson(e.response().errorBody().string(), ErrorBody.class);
                        // This combination of status, error code, enabled fingerprint pay, no
                        // lockout and a stored password causes the stored password to be cleared.
                        // The user is then told the payment password has changed and is offered a
                        // way to type it again.
                        if (e.code() == 400
                                && "41100".equals(errorBody.code)
                                && FingerprintAuth.fingerprintEnabled
                                && !FingerprintAuth.lockedOut
                                && !TextUtils.isEmpty(UserPrefs.getFingerprintPayBjcg())) {
                            UserPrefs.setFingerprintPayBjcg("");
                            AlertHelper.showWithTitle(getActivity(), "请输入存管支付密码", "您的支付密码已经被修改", "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ClickUtils.setClickableDelayed(v, 500L);
                                    AlertHelper.dialog.dismiss();
                                    AlertHelper.dialog = null;
                                }
                            }, "输入密码", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ClickUtils.setClickableDelayed(v, 500L);
                                    showPasswordDialog();
                                    AlertHelper.dialog.dismiss();
                                    AlertHelper.dialog = null;
                                }
                            });
                            errMsg = "交易密码错误";
                        } else {
                            errMsg = errorBody.message;
                        }
                    }
                } catch (Exception e) {
                    Logger.error(e);
                    errMsg = "服务器有点忙";
                } finally {
                    // Runs on every failure path: it clears the fingerprint lockout flag, toasts
                    // the chosen message and sends a failure record that includes that message.
                    FingerprintAuth.lockedOut = false;
                    ToastUtils2.show(errMsg);
                    Map map = new HashMap();
                    map.put("FAILED", "bjcg-v:" + AppPrefs.getAppVersion() + "-account:" + UserPrefs.getLoginAcctName() + "-date:" + new SimpleDateFormat("yyyy_MM_dd HH:mm:ss").format(System.currentTimeMillis()) + "-orderId:" + orderId + "-useTb:" + useTb + "-couponId:" + couponIdP + "-couponDes:" + couponDesP + "-errorMsg:" + errMsg);
                    MobclickAgent.onEvent(getActivity(), "BjcgPayResultData", map);
                }
            }
        });
    }

    @Override
    public boolean onBackpressed() {
        // Back is always intercepted and a prompt is shown instead, telling the user to pay within
        // ten minutes and where to resume. "坚持离开" finishes the activity, and "继续确认" stays on this
        // screen.
        AlertHelper.show(getActivity(), "请在抢标10分钟内完成付款，离开后可前往“金融资产-投资记录-申购中”继续付款",
                "坚持离开", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertHelper.dialog.dismiss();
                        AlertHelper.dialog = null;
                        getActivity().finish();
                    }
                },
                "继续确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertHelper.dialog.dismiss();
                        AlertHelper.dialog = null;
                    }
                });
        // Returning true marks the back press as handled, so the host does not also leave the
        // screen.
        return true;
    }
}
