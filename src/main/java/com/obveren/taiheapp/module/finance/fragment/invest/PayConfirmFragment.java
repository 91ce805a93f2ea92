/*
 * Confirms payment of one tender: it shows the product, rate, term, amount and T-coin deduction,
 * lets the user choose a coupon and toggle T coins, then sends the payment through TenderZeroApi.
 * The TenderModel and an optional pre-fetched coupon list come in through newInstance's arguments;
 * if the caller's coupon fetch failed, the fragment loads coupons itself. tCoinFlag, couponIndex
 * and coupons are shared state that the switch, the coupon dialog and the submit path all read
 * when the payment is built. Submitting first goes through FingerprintVerifier, which either pays
 * with a stored password or falls back to a trade-password dialog, and a success replaces this
 * screen with a result web view.
 */
package com.obveren.taiheapp.module.finance.fragment.invest;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brateria.android.common.widget.SlipButton;
import com.brateria.android.common.widget.dialog.AlertHelper;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.dialog.LoadingDialog2;
import com.obveren.base.router.UrlRouter;
import com.obveren.base.tmp.model.CouponUsableListModel;
import com.obveren.base.tmp.model.TenderModel;
import com.obveren.base.utils.CryptoUtils;
import com.obveren.base.utils.MoneyUtils;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ClickUtils;
import com.obveren.core.util.Logger;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.base.GuardedActivity;
import com.obveren.taiheapp.base.TitleBarFragment;
import com.obveren.taiheapp.repository.CouponRepository;
import com.obveren.taiheapp.model.LxPaymentModel;
import com.obveren.taiheapp.module.finance.activity.fingerprint.FingerprintVerifier;
import com.obveren.taiheapp.module.finance.fragment.WebViewFragment;
import com.obveren.taiheapp.api.request.TenderZeroApi;
import com.obveren.finance.widget.CouponSelectDialog;
import com.obveren.finance.widget.TradePasswordDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class PayConfirmFragment extends TitleBarFragment {

    private TenderModel tenderModel;
    /**
     * Sent to the payment API: 1 while T coins are used, 0 after the switch is turned off.
     */
    private int tCoinFlag = 1;                      // T币标志
    /**
     * Position in coupons of the chosen coupon, or -1 for none; only the coupon dialog's selection
     * callback changes it.
     */
    private int couponIndex = -1;                   // 当前使用的卡券
    /**
     * Handed to CouponSelectDialog when it is first built; a failed fetch in loadCoupons or the
     * dialog's own load result sets it.
     */
    private boolean couponFailed = false;           // 卡券获取失败
    /**
     * Keeps bindTenderInfo from sending the coupon request more than once.
     */
    private boolean firstCouponLoad = true;         // 优化首次加载卡券
    private ArrayList<CouponUsableListModel> coupons = new ArrayList<>();   // 卡券列表
    /**
     * Counts coupons whose usable field equals 1; a non-zero count with no coupon chosen triggers
     * the reminder dialog on submit.
     */
    private int usableCouponCount = 0;              // 可用的卡券数量
    /**
     * Guards submitPayment, so a second submit is ignored until the request's callback resets this
     * flag.
     */
    private boolean submitting = false;             // 防止多次重复点击处理

    // T 币
    private SlipButton tCoinSwitch;                 // 是否使用 T 币
    private TextView balanceView;                   // 余额
    private TextView tCoinAmountView;               // T 币金额
    private TextView deductionView;                 // 抵扣金额

    // 卡券
    private View couponView;                        // 选择卡券
    private View couponDesView;                     // 卡券使用描述
    private TextView couponCountView;               // 卡券数量
    private TextView couponStatusView;              // 卡券使用状态
    private View couponProgressView;                // 可用卡券加载

    // 对话框
    private LoadingDialog2 loadingDialog;           // 加载对话框
    private CouponSelectDialog couponDialog;     // 卡券弹窗

    /**
     * 创建实体
     */
    public static PayConfirmFragment newInstance(TenderModel model, ArrayList<CouponUsableListModel> coupons, boolean failed) {
        Bundle args = new Bundle();
        args.putParcelable("payModel", model);
        args.putBoolean("couponLoadingFailed", failed);
        args.putSerializable("couponModel", coupons);
        PayConfirmFragment fragment = new PayConfirmFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Inflated with no parent and handed to setContent, which places it under the title bar.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.frg_pay_confirm_lx, null);
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE);
        view.setFitsSystemWindows(true);

        setTitle("确认支付");
        setContent(view);

        // 初始化
        balanceView = findView(R.id.detail_submit_YuE);
        deductionView = findView(R.id.detail_submit_money_check);
        tCoinAmountView = findView(R.id.detail_submit_useTCoin);
        tCoinSwitch = findView(R.id.detail_submit_btnSliding);
        couponDesView = findView(R.id.couponUseDes);
        couponView = findView(R.id.detail_submit_coupon_view);
        couponCountView = findView(R.id.detail_submit_coupon_count);
        couponStatusView = findView(R.id.detail_submit_coupon_status);
        couponProgressView = findView(R.id.couponProgressBar);

        // 按钮点击
        setClickListener(this, R.id.title_back, R.id.detail_submit_btn, R.id.toProductRules);
        setClickListener(this, couponView);

        // 富文本描述
        setText(findView(R.id.toProductRules), Html.fromHtml("<font color=\"#868686\">我已阅读并同意</font><font color=\"#27a1e5\">《产品购买协议》</font><font color=\"#868686\">且充分知晓风险</font>"));

        // T币开关
        tCoinSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean CheckState) {
                // Deduction text for each switch state. Example: with investMoney 1000 and
                // discountMoney 50, switching on shows the formatted 950 and sets tCoinFlag to 1;
                // switching off shows the full 1000 and sets it to 0. Without a tender, zero is
                // shown and the flag stays 1.
                if (tenderModel == null) {
                    deductionView.setText("-\uffe5 0.00");
                    tCoinFlag = 1;
                } else if (CheckState) {
                    deductionView.setText("-\uffe5" + MoneyUtils.format(tenderModel.getInvestMoney() - MoneyUtils.toDouble(tenderModel.getDiscountMoney())));
                    tCoinFlag = 1;
                } else {
                    deductionView.setText("-\uffe5" + MoneyUtils.format(tenderModel.getInvestMoney()));
                    tCoinFlag = 0;
                }
            }
        });

        // 对话框初始化
        loadingDialog = new LoadingDialog2(getActivity());

        // 绑定投标数据
        tenderModel = getArguments().getParcelable("payModel");
        bindTenderInfo();
    }

    private void bindTenderInfo() {
        setText(R.id.detail_submit_shopname, tenderModel.getTrcProductName());                      // 产品系列名称
        setText(R.id.detail_submit_Name, tenderModel.getItemTitle());                          // 标的名称
        setText(R.id.detail_submit_rate, MoneyUtils.format(tenderModel.getItemRate()) + "%");      // 年化借款利率
        setText(R.id.detail_submit_duration, tenderModel.getItemDays());                      // 借款期限
        setText(R.id.detail_submit_money, MoneyUtils.format(tenderModel.getInvestMoney()));           // 申购金额
        // The T-coin part of the expected-return text is added only when expectTb is above zero.
        setText(R.id.detail_submit_description, (tenderModel.getExpectTb() <= 0 ? "* 预计收益" + MoneyUtils.format(tenderModel.getExpectIncome()) + "元" : "* 预计收益" + MoneyUtils.format(tenderModel.getExpectIncome()) + "元,T币" + tenderModel.getExpectTb() + "个"));

        // T币
        this.balanceView.setText(MoneyUtils.format(tenderModel.getAvaBal()) + "元");
        // Uses the same on-state deduction as the switch listener, so the text is correct before
        // the user touches the switch.
        double amount = tenderModel.getInvestMoney() - MoneyUtils.toDouble(tenderModel.getDiscountMoney());
        this.deductionView.setText("-\uffe5" + MoneyUtils.format(amount));
        this.tCoinAmountView.setText(tenderModel.getAvailableTb());

        // 是否可用 T币
        if ("0".equals(tenderModel.getAvailableTb())) {
            // 0 表示关闭，如果不传，则默认为开启
            this.tCoinSwitch.setHistoryChosen(false);
            this.tCoinSwitch.setEnabled(false);
        } else {
            this.tCoinSwitch.setEnabled(true);
            this.tCoinSwitch.setHistoryChosen(true);
        }

        // 卡券
        if ((tenderModel.getCashCoupon() == 1) && (tenderModel.getInterestCoupon() == 1)) {
            // 不允许使用任何卡券，则不显示“使用卡券”行
            couponView.setVisibility(View.GONE);
        } else {
            couponView.setVisibility(View.VISIBLE);
            boolean couponLoadingFailed = getArguments().getBoolean("couponLoadingFailed");
            // If the caller's fetch failed, the row is disabled and shows a spinner while
            // loadCoupons retries; otherwise the list passed in is shown straight away.
            if (couponLoadingFailed) {
                // 之前未加载成功，则重新加载
                if (firstCouponLoad) {
                    firstCouponLoad = false;

                    // 更新UI
                    couponView.setEnabled(false);
                    couponCountView.setVisibility(View.GONE);
                    couponStatusView.setVisibility(View.GONE);
                    couponProgressView.setVisibility(View.VISIBLE);

                    // 网络请求
                    loadCoupons();
                }
            } else {
                // 之前已加载成功
                couponCountView.setVisibility(View.VISIBLE);
                couponStatusView.setVisibility(View.VISIBLE);
                couponProgressView.setVisibility(View.GONE);
                showCoupons((ArrayList<CouponUsableListModel>) getArguments().getSerializable("couponModel"));
            }
        }
    }

    /**
     * 网络请求卡券
     */
    public void loadCoupons() {
        // Asks for coupons usable with this investment amount and item under type "TX". On failure
        // the row shows 0 and is re-enabled, and couponFailed is set so the dialog is built with
        // the failure flag when it is first opened.
        addCall(CouponRepository.loadUsableCoupons(tenderModel.getInvestMoney(), "TX", tenderModel.getItemId(), new HttpCallback<ArrayList<CouponUsableListModel>>() {
            @Override
            public void onSuccess(ArrayList<CouponUsableListModel> model) {
                couponProgressView.setVisibility(View.GONE);
                couponCountView.setVisibility(View.VISIBLE);
                couponStatusView.setVisibility(View.VISIBLE);
                showCoupons(model);
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String message) {
                couponProgressView.setVisibility(View.GONE);
                couponCountView.setVisibility(View.VISIBLE);
                couponStatusView.setVisibility(View.VISIBLE);
                couponCountView.setText("0张");
                couponStatusView.setText("未使用");
                couponView.setEnabled(true);
                couponStatusView.setTextColor(Color.parseColor("#525252"));
                couponFailed = true;
            }
        }));
    }

    /**
     * 显示卡券使用情况
     */
    private void showCoupons(ArrayList<CouponUsableListModel> couponList) {
        // Replaces coupons and recounts the usable ones on each call. A null or empty list
        // disables the row and hides the count. Example: three coupons with usable values 1, 0 and
        // 1 show a count of 2.
        usableCouponCount = 0;
        coupons = couponList;
        if (coupons == null) {
            couponStatusView.setText("无可用");
            couponStatusView.setTextColor(Color.parseColor("#c9c9c9"));
            couponCountView.setVisibility(View.GONE);
            couponView.setEnabled(false);
        } else if (coupons.size() == 0) {
            couponStatusView.setText("无可用");
            couponStatusView.setTextColor(Color.parseColor("#c9c9c9"));
            couponView.setEnabled(false);
            couponCountView.setVisibility(View.GONE);
        } else {
            for (CouponUsableListModel coupon : coupons) {
                if (coupon.usable == 1) usableCouponCount++;
            }
            couponCountView.setText(usableCouponCount + "张");
            couponStatusView.setText("未使用");
            couponStatusView.setTextColor(Color.parseColor("#525252"));
            couponView.setEnabled(true);
        }
    }

    @Override
    public void onClickSafe(View v) {
        // Each clicked view is made unclickable for 500 ms so that a double tap acts once.
        ClickUtils.setClickableDelayed(v, 500);
        switch (v.getId()) {
            case R.id.title_back:
                onBackpressed();
                break;
            case R.id.detail_submit_coupon_view:
                // 弹出卡券选择框
                showCouponDialog();
                break;
            case R.id.toProductRules:
                // 产品购买协议
                UrlRouter.open(getActivity(), "https://finance.example/app/about/purchase_protocol");
                break;
            case R.id.detail_submit_btn:
                // 有卡券未使用提示
                if ((usableCouponCount != 0) && (couponIndex <= -1)) {
                    // 弹出提示对话框
                    AlertHelper.showConfirm(getActivity(), "该订单可使用卡券,\n确定不用吗?", "使用卡券", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ClickUtils.setClickableDelayed(view, 500);
                            // AlertHelper keeps the open dialog in the static currentDialog field;
                            // each button dismisses it and clears the field.
                            AlertHelper.currentDialog.dismiss();
                            AlertHelper.currentDialog = null;

                            // 弹出卡券使用列表
                            showCouponDialog();
                        }
                    }, "继续支付", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ClickUtils.setClickableDelayed(view, 500);
                            AlertHelper.currentDialog.dismiss();
                            AlertHelper.currentDialog = null;

                        payWithFingerprint();
                        }
                    });
                } else {
                    payWithFingerprint();
                }
                break;
        }
    }

    /**
     * 使用指纹支付
     */
    private void payWithFingerprint() {
        // FingerprintVerifier decides which runnable runs: the first pays with the stored
        // fingerprint password, and the second falls back to the password dialog.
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
     * 弹出密码输入对话框
     */
    private void showPasswordDialog() {
        final TradePasswordDialog dialog = new TradePasswordDialog(getActivity());
        // Not cancelable, so it closes only through the submit or cancel callback, and each of
        // them dismisses it.
        dialog.setCancelable(false);
        dialog.setListener(new TradePasswordDialog.PasswordListener() {
            @Override
            public void onSubmit(final String password) {
                dialog.dismiss();
                // 提交支付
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
     * 选择卡券对话框
     */
    private void showCouponDialog() {
        // Built once and reused; couponFailed, the amount and the item id are passed only at
        // creation, and later changes reach it only through its own callbacks.
        if (couponDialog == null) {
            couponDialog = new CouponSelectDialog(couponFailed, tenderModel.getInvestMoney(), "TX", tenderModel.getItemId(), (GuardedActivity) getActivity(), new CouponSelectDialog.SelectionListener() {
                @Override
                public void onCouponsLoaded(boolean failed, ArrayList<CouponUsableListModel> couponList) {
                    // After a successful load in the dialog, the coupon row and usable count are
                    // refreshed from the dialog's list.
                    couponFailed = failed;
                    if (!failed) {
                        showCoupons(couponList);
                    }
                }

                /**
                 * selectedIndex：-1 表示未使用，0-n 表示对应的优惠券
                 */
                @Override
                public void onCouponSelected(int selectedIndex) {
                    couponIndex = selectedIndex;
                    couponDesView.setVisibility(View.GONE);
                    couponStatusView.setTextColor(Color.parseColor("#525252"));
                    if (selectedIndex == -1) {
                        couponStatusView.setText("未使用");
                    } else {
                        // selectedIndex indexes the coupons list that was last handed to the
                        // dialog, so the two lists must stay in step. A couponType of 1 shows the
                        // cash-back amount; any other type shows the rate in an accent colour and
                        // reveals the usage description.
                        CouponUsableListModel currCoupon = coupons.get(selectedIndex);
                        if (1 == currCoupon.couponType) {
                            couponStatusView.setText(MoneyUtils.format(currCoupon.cashBackAmt) + "元返现券");
                        } else {
                            couponStatusView.setTextColor(Color.parseColor("#f25a2b"));
                            couponStatusView.setText(currCoupon.rateValue + "%加息券");
                            couponDesView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }

        // Passes the current selection and list each time it opens, so the dialog reflects coupons
        // reloaded in the meantime.
        if (!couponDialog.isShowing()) {
            couponDialog.showCoupons(couponIndex, coupons);
        }
    }

    /**
     * 提交支付
     */
    private void submitPayment(final String password) {
        // The submitting flag holds from here until the request's success or failure callback, so
        // fingerprint and password paths cannot both send a payment.
        if (!submitting) {
            submitting = true;
            // 加密支付密码
            String tmpPassword = password;
            try {
                tmpPassword = CryptoUtils.encrypt(password);
            } catch (Exception e) {
                Logger.error(e);
            }

            // 弹出加载对话框
            loadingDialog.show();

            // 卡券ID
            String couponId = "";
            // couponId stays empty when the list is null or empty or no coupon is chosen;
            // otherwise it is the cid of the coupon at couponIndex.
            if (coupons != null && coupons.size() > 0) {
                couponId = couponIndex == -1 ? "" : coupons.get(couponIndex).cid;
            }

            // 提交支付
            addCall(TenderZeroApi.paymentZero(tenderModel.getInvestId(), tCoinFlag, tmpPassword, couponId, new HttpCallback<LxPaymentModel>() {
                @Override
                public void onSuccess(LxPaymentModel model) {
                    loadingDialog.dismiss();
                    submitting = false;

                    // 保存指纹支付密码
                    if (FingerprintVerifier.available) {
                        UserPrefs.setFingerprintPayLianlian(password);
                    }

                    // The response URL is opened in a web view fragment that takes this screen's
                    // place.
                    openResultFragment(model.getUrl());

                    // 友盟统计：统计投标数量
                    MobclickAgent.onEvent(getActivity(), "Tender_count");
                }

                @Override
                public void onFailure(ServerResultCode resultCode, String message) {
                    // On failure the lock and the loading dialog are released so the user can
                    // retry, and the server's message is shown as a toast.
                    loadingDialog.dismiss();
                    submitting = false;

                    ToastUtils2.show(message);
                }
            }));
        }
    }

    /**
     * Pops this fragment off the back stack before replacing, so pressing back on the result page
     * does not return to a confirmation whose payment is already done.
     */
    private void openResultFragment(String url) {
        WebViewFragment fragment = new WebViewFragment();

        Bundle args = new Bundle();
        args.putString("resultUrl", url);
        args.putInt("fromPage", 8);
        fragment.setArguments(args);

        getFragmentManager().popBackStack();
        replaceFragment(fragment);
    }

    @Override
    public boolean onBackpressed() {
        // Back always shows the leave-or-stay dialog and returns true so the default back handling
        // does not run; leaving finishes the whole activity, and staying only closes the dialog.
        AlertHelper.showConfirm(getActivity(), "请在抢标10分钟内完成付款，离开后可前往“金融资产-投资记录-申购中”继续付款",
                "坚持离开", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertHelper.currentDialog.dismiss();
                        AlertHelper.currentDialog = null;

                        getActivity().finish();
                    }
                }, "继续确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertHelper.currentDialog.dismiss();
                        AlertHelper.currentDialog = null;
                    }
                });
        return true;
    }
}
