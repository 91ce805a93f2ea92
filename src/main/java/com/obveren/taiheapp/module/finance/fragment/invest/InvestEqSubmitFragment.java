/*
 * Confirms and pays for an equity purchase described by an InvestEqTenderModel passed in the
 * arguments. bindData fills in the amounts and preselects a payment source: the account balance
 * (payType 0) when it covers the investment, otherwise the bank card (payType 1). Tapping submit
 * opens a trade-password dialog. The password is encrypted and sent with payType to
 * InvestEqApi.payEquity, and the server's reply either leads straight to a result page or first
 * hands over to LianLianPayHelper for card authorization. The submitting and paying flags keep a
 * second dialog or payment from starting, and leaving with back cancels the pending purchase on
 * the server.
 */
package com.obveren.taiheapp.module.finance.fragment.invest;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.dialog.LoadingDialog2;
import com.obveren.base.router.UrlRouter;
import com.obveren.base.utils.CryptoUtils;
import com.obveren.base.utils.EventRegistry;
import com.obveren.base.utils.MoneyUtils;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.Logger;
import com.obveren.core.util.ToastUtils2;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.model.BankCardAuthenticModel;
import com.obveren.taiheapp.model.InvestEqTenderModel;
import com.obveren.taiheapp.model.LianLianCallBackModel;
import com.obveren.taiheapp.module.finance.api.InvestEqApi;
import com.obveren.taiheapp.module.finance.fragment.WebViewFragment;
import com.obveren.taiheapp.utils.LianLianPayHelper;
import com.obveren.taiheapp.utils.ResultCallback;
import com.obveren.finance.widget.TradePasswordDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 权益 确认交易
 */
public class InvestEqSubmitFragment extends BaseFragment2 {

    public static final String INVEST_EQU_MODEL = "investEquModel";

    private InvestEqTenderModel investModel;

    private TextView nameView, rateView, amountView, earnsView, balanceView
            , balanceCheckView, bankCardCheckView, realCountView, feeView;

    private View bankLayout, bankLayoutBelow;

    private View useBankCardLayout;

    /**
     * Set in bindData by comparing the balance with the investment. It decides whether the balance
     * option can be picked and, together with the bank state, whether submit is allowed.
     */
    private boolean balanceEnough = false;

    /**
     * True from the moment payment is sent until its final result arrives, including the time
     * spent in the card authorization flow.
     */
    private boolean paying = false;

    /**
     * 0 means balance and 1 means bank card; the value is sent as-is to payEquity.
     */
    private int payType = 0; // 默认余额支付

    private LoadingDialog2 loadingDialog;

    /**
     * True only while the password dialog is open.
     */
    private boolean submitting = false;

    public static InvestEqSubmitFragment newInstance(InvestEqTenderModel model) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(INVEST_EQU_MODEL, model);
        InvestEqSubmitFragment fragment = new InvestEqSubmitFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frg_main_toinvest_equ_detail_submit, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void initViews(View view) {
        EventRegistry.register("确认支付", this);
        // Without arguments the views are not looked up and investModel stays null, so nothing is
        // bound.
        if (getArguments() == null) {
            ToastUtils2.show("服务器有点忙,请稍后再试");
            return;
        }
        investModel = getArguments().getParcelable(INVEST_EQU_MODEL);


        nameView = (TextView) findView(R.id.equ_submit_name);
        rateView = (TextView) findView(R.id.equ_sumbit_rate);
        amountView = (TextView) findView(R.id.equ_sumbit_amount);
        earnsView = (TextView) findView(R.id.equ_submit_earns);
        balanceView = (TextView) findView(R.id.equ_submit_yue);

        balanceCheckView = (TextView) findView(R.id.equ_submit_yue_check);
        bankCardCheckView = (TextView) findView(R.id.equ_submit_bankCard_check);
        useBankCardLayout = findView(R.id.equ_submit_useBankCard_layout);
        realCountView = (TextView) findView(R.id.equ_submit_realCount);
        feeView = (TextView) findView(R.id.equ_submit_fee);


        bankLayout = findView(R.id.equ_detail_submit_bankLayout);
        bankLayoutBelow = findView(R.id.equ_detail_submit_bankLayout_below);

        setClickListener(this, new View[]{
                balanceCheckView,
                bankCardCheckView});

        setClickListener(this, new int[]{
                R.id.equ_submit_btn,
                R.id.toProductRules});

        setText(findView(R.id.toProductRules), Html.fromHtml("<font color=\"#868686\">我已阅读并同意</font><font color=\"#27a1e5\">《产品购买协议》</font><font color=\"#868686\">且充分知晓风险</font>"));

        loadingDialog = new LoadingDialog2(getActivity());
        // Not cancelable, so it stays up until a payment callback dismisses it.
        loadingDialog.setCancelable(false);
        bindData();
    }

    private void bindData() {
        try {
            nameView.setText(investModel.getItemTitle());
            String money = investModel.getAvabal();
            // A missing balance counts as zero.
            if (money == null || money.length() == 0) {
                money = "0";
            }
            // Example: a balance of "500" against an investment of 1000 fails this test, so the
            // bank card becomes the default source and the balance row shows the
            // insufficient-balance text.
            if (Double.parseDouble(money) >= investModel.getInvestMoney()) {
                balanceEnough = true;
                //默认
                payType = 0;
                balanceCheckView.setText("-￥" + MoneyUtils.format(investModel.getInvestMoney()));
                balanceCheckView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check, 0);
                bankCardCheckView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.trmcheck, 0);
                // The bank card row is shown only when the used-bank value is "1"; in this branch
                // it stays unchecked because the balance is preselected.
                if ("1".equals(investModel.getUsedBank())) {
                    bankCardCheckView.setTextColor(Color.parseColor("#f25a2b"));
                    bankCardCheckView.setText(investModel.getBankName() + "(" + investModel.getBankCardId() + ")");
                    bankLayout.setVisibility(View.VISIBLE);
                    bankLayoutBelow.setVisibility(View.VISIBLE);
                } else {
                    bankLayout.setVisibility(View.GONE);
                    bankLayoutBelow.setVisibility(View.GONE);
                }
            } else {
                payType = 1;
                balanceEnough = false;
                balanceCheckView.setText("余额不足");
                balanceCheckView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.trmcheck, 0);
                // Without a usable card, payType is still 1 but neither option is marked as
                // checked.
                if ("1".equals(investModel.getUsedBank())) {
                    bankCardCheckView.setTextColor(Color.parseColor("#f25a2b"));
                    bankCardCheckView.setText(investModel.getBankName() + "(" + investModel.getBankCardId() + ")");
                    bankCardCheckView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check, 0);
                    bankLayout.setVisibility(View.VISIBLE);
                    bankLayoutBelow.setVisibility(View.VISIBLE);
                } else {
                    bankLayout.setVisibility(View.GONE);
                    bankLayoutBelow.setVisibility(View.GONE);
                }
            }
            amountView.setText(MoneyUtils.format(investModel.getInvestMoney()));
            if (TextUtils.isEmpty(investModel.getExpectincome())) {
                earnsView.setText("0.00");
            } else {
                earnsView.setText(MoneyUtils.format(investModel.getExpectincome()));
            }
            if (TextUtils.isEmpty(investModel.getItemrate())) {
                rateView.setText("0.00%");
            } else {
                rateView.setText(MoneyUtils.format(investModel.getItemrate()) + "%");
            }
            if (TextUtils.isEmpty(investModel.getAvabal())) {
                balanceView.setText("0.00");
            } else {
                balanceView.setText(MoneyUtils.format(investModel.getAvabal()) + "元");
            }
        } catch (Exception e) {
            // A bad number in the model lands here, and the fields after the failing one are left
            // unset.
            loadingDialog.dismiss();
            ToastUtils2.show("服务器有点忙，请稍后重试");
            Logger.error(e);
        }
    }

    /**
     * Asks the server to cancel the purchase identified by the item and invest IDs. The reply is
     * ignored, and nothing is sent when either ID is empty.
     */
    private void cancelInvest() {
        try {
            if (investModel != null && !TextUtils.isEmpty(investModel.getItemId()) && !TextUtils.isEmpty(investModel.getInvestId())) {
                InvestEqApi.cancelPurchase(investModel.getItemId(), investModel.getInvestId(), new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void onFailure(ServerResultCode errorCode, String message) {
                    }
                });
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public boolean onBackpressed() {
        // Sent before the default back handling, so the pending order is released whenever the
        // user leaves this way.
        cancelInvest();
        return super.onBackpressed();
    }

    @Override
    public void onClickSafe(View view) {
        switch (view.getId()) {
            case R.id.toProductRules:
                UrlRouter.open(getActivity(), "https://finance.example/about/purchase_protocol");
                break;
            case R.id.equ_submit_yue_check:
                // The balance can be chosen only when it covers the investment.
                if (!balanceEnough) {
                    ToastUtils2.show("余额不足");
                    break;
                }
                payType = 0;
                // Hides the card fee breakdown that the bank card option shows.
                useBankCardLayout.setVisibility(View.GONE);
                balanceCheckView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check, 0);
                bankCardCheckView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.trmcheck, 0);
                break;
            case R.id.equ_submit_bankCard_check:
                // Only "0" blocks the card here, while bindData shows the card only for "1". Other
                // values therefore let the card be selected without it being shown.
                if ("0".equals(investModel.getUsedBank())) {
                    ToastUtils2.show("银行卡不可用");
                    break;
                }
                payType = 1;
                bankCardCheckView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check, 0);
                balanceCheckView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.trmcheck, 0);

                // A missing fee rate means no fee.
                String feeRate = investModel.getRechargeFeerate();
                double rate = 0;
                if (feeRate != null && feeRate.length() != 0) {
                    rate = Double.parseDouble(feeRate);
                }

                // Example: investing 1000 at a rate of "0.002" shows a fee of 2.0 and an amount
                // received of 998.0. Both use Java's default number text rather than MoneyUtils
                // formatting.
                feeView.setText((investModel.getInvestMoney() * rate) + "");
                realCountView.setText(((1 - rate) * investModel.getInvestMoney()) + "");
                useBankCardLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.equ_submit_btn:
                // Submit is refused only when neither source can pay: the balance is short and the
                // card is marked unusable.
                if (!balanceEnough &&
                        ("0".equals(investModel.getUsedBank()))) {
                    ToastUtils2.show("支付失败(余额不足/银行卡不可用，请充值或重新绑卡)");
                    return;
                }
                submit();
                break;
        }
    }


    private void submit() {
        // Ignores repeated taps while the password dialog is already open.
        if (submitting) {
            return;
        }
        if (paying) {
            ToastUtils2.show("正在处理上一次的付款结果，请耐心等待");
            return;
        }
        submitting = true;
        final TradePasswordDialog dialog = new TradePasswordDialog(getActivity());
        dialog.setListener(new TradePasswordDialog.PasswordListener() {
            @Override
            public void onSubmit(String value) {
                // pay is called before the dialog is dismissed and the flag is cleared. submitting
                // is reset while pay continues in the background, and paying then blocks a new
                // attempt.
                pay(value);
                dialog.dismiss();
                submitting = false;
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                submitting = false;
            }
        });
        dialog.show();
    }

    private void pay(final String value) {
        String password;
        try {
            // If encryption fails, nothing is sent and paying stays false, so the user can try
            // again.
            password = CryptoUtils.encrypt(value);
        } catch (Exception e) {
            Logger.error(e);
            ToastUtils2.show("服务器有点忙，请稍后重试");
            return;
        }
        paying = true;
        loadingDialog.show();
        InvestEqApi.payEquity(investModel.getInvestId(), investModel.getItemId(), payType
                , password, new HttpCallback<BankCardAuthenticModel>() {
                    @Override
                    public void onSuccess(final BankCardAuthenticModel model) {
                        // A "0" pay type in the reply means the payment finished on the server and
                        // the result page can be shown. Any other value needs the card
                        // authorization step, during which paying and the loading dialog are kept.
                        if ("0".equals(model.getPayType())) {
                            MobclickAgent.onEvent(getActivity(), "Tender_count");
                            paying = false;
                            loadingDialog.dismiss();
                            goToResult(model.getUrl());
                        } else {
                            payWithLianLian(model);
                        }
                    }

                    @Override
                    public void onFailure(ServerResultCode errorCode, String message) {
                        paying = false;
                        loadingDialog.dismiss();
                        ToastUtils2.show(message);
                    }
                });
    }

    /**
     * Pops the top back stack entry before adding the result web page. The result URL goes in the
     * resultUrl argument.
     */
    private void goToResult(String url) {
        // 跳转webView显示结果
        WebViewFragment webFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("resultUrl", url);
        bundle.putInt("fromPage", 5);
        webFragment.setArguments(bundle);
        getFragmentManager().popBackStack();
        replaceFragmentNeedToStack(webFragment);
    }

    private void payWithLianLian(final BankCardAuthenticModel authModel) {
       // Authorization starts with the sign from the payEquity reply; its outcome code is appended
       // to the reply's URL to form the result page address.
       LianLianPayHelper.startAuthPay(getActivity(), authModel.getSign(), new ResultCallback<LianLianCallBackModel>() {
           @Override
           public void onResult(LianLianCallBackModel model) {
               // No result counts as a failure with code "9999" and goes through onError.
               if (model == null) {
                   // 无返回结果时按失败处理
                   onError("9999");
               } else {
                   paying = false;
                   loadingDialog.dismiss();
                   String retCode = model.getRetCode();
                   ToastUtils2.show(model.getRetMsg());
                   // With return code "1006", the screen is popped and no result page is shown.
                   // Every other code leads to the result page and is counted in analytics.
                   if ("1006".equals(retCode)) {
                       getFragmentManager().popBackStack();
                   } else {
                       goToResult(authModel.getUrl() + retCode);
                       MobclickAgent.onEvent(getActivity(), "Tender_count");
                   }

               }
           }

           @Override
           public void onError(String msg) {
               // The message doubles as the code appended to the result URL.
               ToastUtils2.show(msg);
               goToResult(authModel.getUrl() + msg);
               paying = false;
               loadingDialog.dismiss();
           }
       });
    }
}
