/*
 * Loads the detail of one investment item by investId, passes the reply to secondFragment and
 * binds the header, buttons and amount field; onPayDialogShow then submits a tender through
 * TenderApi.tenderWithCode. Amounts here are counted in shares: the user's available balance is
 * divided by payRatio (the price of one share) before it is compared with the limits. bindDetail
 * sets minInvestAmount, which onResumeSafe and onPayDialogShow read later. The loading flag lets
 * only one detail request run at a time.
 */
package com.obveren.taiheapp.module.finance.fragment.invest.invest.detail;

import android.os.Bundle;
import android.view.View;

import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.tmp.model.TenderModel;
import com.obveren.base.utils.MoneyUtils;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.NetworkUtils2;
import com.obveren.core.util.ToastUtils2;
import com.obveren.finance.utils.AccountGate;
import com.obveren.finance.utils.AccountGate.ButtonCountDownTimer;
import com.obveren.finance.widget.LoadingDialog2;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.model.InvestLzDetailModel;
import com.obveren.taiheapp.module.finance.api.LzDetailApi;
import com.obveren.taiheapp.module.finance.api.TenderApi;

import java.util.List;

public class LzInvestDetailFragment extends BaseInvestDetailFragment {

    /**
     * When true, an empty reply or a failed load shows an error in loadingView. It starts true.
     */
    private boolean showErrorTip = true;

    /**
     * Kept so that a later bindDetail can cancel the running countdown before starting a new one,
     * so two timers never write to tenderButton.
     */
    private ButtonCountDownTimer countDownTimer;

    public LzInvestDetailFragment() {
    }

    /**
     * Both values go into the arguments Bundle rather than fields, so they survive the system
     * recreating the fragment.
     */
    public static LzInvestDetailFragment newInstance(String investId, String loanInfoType) {
        Bundle args = new Bundle();
        args.putString("investId", investId);
        args.putString("loanInfoType", loanInfoType);
        LzInvestDetailFragment fragment = new LzInvestDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews4(View view) {
        super.initViews4(view);

        // Passed on to PayConfirmActivity and payWithCoupon to tell this item kind apart from the
        // one that uses "0".
        investType = "1";

        topView.setStyleResources(R.drawable.detail_lz_top_bg, R.drawable.detail_lz_amout, R.drawable.detail_lz_limit, R.drawable.detail_lz_style);

        initColors();
    }

    @Override
    protected void initColors() {
        firstBgColor = getResources().getColor(R.color.green_only);
        secondBgColor = getResources().getColor(R.color.frgTitleBgColor);

        firstTextColor = getResources().getColor(R.color.white);
        secondTextColor = getResources().getColor(R.color.trpay_font_normal);

        accentColor = getResources().getColor(R.color.green_only);

        blackColor = getResources().getColor(R.color.black);
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();

        // The minimum is cut to a whole number of shares for display, e.g. 100.0 shows "100".
        showText.setText((int) minInvestAmount + "");
    }

    @Override
    protected void loadData() {
        // A second refresh while a request is in flight returns at once; both callbacks clear the
        // flag.
        if (loading) {
            return;
        }

        loading = true;

        // Recorded so bindDetail can take the request's round-trip time off the countdown.
        final long call_time = System.currentTimeMillis();

        addCall(LzDetailApi.getLzItemDetail(investId, new HttpCallback<InvestLzDetailModel>() {
            @Override
            public void onSuccess(final InvestLzDetailModel loan) {
                loading = false;
                refreshLayout.setRefreshing(false);
                // With no data the page is left as it was; loadSecondFragment and binding are
                // skipped.
                if (loan == null) {
                    if (showErrorTip) {
                        loadingView.showError(ServerResultCode.NO_DATA, "");
                    }
                    return;
                }
                // Must run before setLzData so that secondFragment exists.
                loadSecondFragment();
                secondFragment.setLzData(loan, ServerResultCode.OK, "");

                bindDetail(loan, call_time);
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                loading = false;
                refreshLayout.setRefreshing(false);
                if (showErrorTip) {
                    loadingView.showError(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙，请稍后再试");
                }
            }
        }));
    }

    private void bindDetail(InvestLzDetailModel loan, long call_time) {
        titleText.setText(loan.getItemTitle());

        double balance = MoneyUtils.toDouble(loan.getResidualAmount());
        minInvestAmount = MoneyUtils.toDouble(loan.getMininvestment());

        //满状态
        final String itemStateName = loan.getItemStateName();
        // The item is open only when its state is 0 and the remaining balance covers one minimum
        // purchase, e.g. state 0, balance 50 and minimum 100 gives fullState true.
        fullState = (!(loan.getItemState() == 0 && balance >= minInvestAmount));
        final String itemRate = MoneyUtils.formatRate(loan.getItemRate());
        // Blank when full; from 10000 up the value is shown in units of ten thousand (25000
        // becomes format(2.5)); below that it is cut to an int (999.9 shows "999").
        final String balanceText = (fullState ? "" : balance >= 10000 ? MoneyUtils.format(balance / 10000) + "" : (int) balance + "");
        final double higNinvestMoney = MoneyUtils.toDouble(loan.getHigninvestMoney());
        String itemRepayType = "";
        final List<String> detail = loan.getRewardDescription();
        if (detail != null && detail.size() > 0) {
            for (String s : detail) {
                // Each reward line gets a "*   " prefix, and the lines are joined by newlines; a
                // null or empty list leaves "".
                itemRepayType += (itemRepayType.isEmpty() ? "" : "\n") + ("*   " + s);
            }
        }
        double itemLimit = MoneyUtils.toDouble(loan.getItemAmount());
        final String itemLimitText = itemLimit >= 10000 ? (MoneyUtils.format(itemLimit / 10000) + "") : ((int) itemLimit + "");
        final String itemRepayTime = loan.getItemRepayDate() + loan.getLoanperiodunit();
        String itemRepayTypeName = loan.getItemRepayTypeName();
        topView.bindData(itemRate, "%",
                balanceText,
                fullState,
                itemRepayType,
                itemLimitText,
                itemRepayTime,
                itemRepayTypeName,
                loan.getTbrate(),
                loan.getCouponRate() == 0,
                loan.getCouponCash() == 0);

        // There are three states: full (only the state button shows), not logged in (only the
        // login button shows), and logged in (the purchase controls show).
        if (fullState) {
            alreadyFullButton.setText(itemStateName);
            alreadyFullButton.setVisibility(View.VISIBLE);

            exitView.setVisibility(View.GONE);
            loginButton.setVisibility(View.GONE);

            showText.setVisibility(View.GONE);
            expectText.setVisibility(View.GONE);
        } else {
            if (!UserPrefs.isUserLoggedIn()) {
                //未登录等
                alreadyFullButton.setVisibility(View.GONE);
                showText.setVisibility(View.GONE);
                expectText.setVisibility(View.GONE);

                exitView.setVisibility(View.GONE);
                loginButton.setVisibility(View.VISIBLE);
            } else {
                //用户已登录
                alreadyFullButton.setVisibility(View.GONE);
                loginButton.setVisibility(View.GONE);

                exitView.setVisibility(View.VISIBLE);
                //计时
                long tempTime = System.currentTimeMillis() - call_time;
                long timeNow = parseLongSafe(loan.getCurrentTime());
                // Time left before bidding opens, on the server's clock, less the time the request
                // took. E.g. bidding 1,000,000, server now 940,000 and a 2,000 ms request give
                // 58,000 ms.
                long biddingdate = parseLongSafe(loan.getBiddingDate()) - timeNow - tempTime;


                availableAmount = MoneyUtils.toDouble(loan.getBalanceDetail().getAvailableBalance());
                if (availableAmount < 0) availableAmount = 0;

                payRatio = MoneyUtils.toDouble(loan.getMoneySell());

                // Turns money into whole shares. Both values are scaled by 1000 and rounded, then
                // divided as longs, so any fraction is dropped: 2500.00 / 1.05 becomes 2500000 /
                // 1050 = 2380. A payRatio below 0.0005 rounds to 0 and gives 0, which avoids a
                // long division by zero.
                availableAmount = Math.round(payRatio * 1000) == 0 ? 0 : Math.round(availableAmount * 1000) / Math.round(payRatio * 1000);

                // Too little for one minimum lot. The field is locked, and its hint shows the
                // money one minimum lot costs, payRatio * minInvestAmount.
                if (availableAmount < minInvestAmount || availableAmount <= 0) {
                    tenderButton.setText("");
                    tenderButton.setEnabled(true);

                    editText.setText("");
                    editText.setEnabled(false);
                    editText.setHint(MoneyUtils.format(payRatio * minInvestAmount) + "");
                } else {
                    editText.setEnabled(true);

                    initEditListeners();
                    bindPayAmountWatcher();

                    // Before opening, the button is disabled while the timer runs; afterwards it
                    // is enabled and shows the state name.
                    if (biddingdate > 0) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        countDownTimer = new ButtonCountDownTimer(loan.getItemStateName(), tenderButton, biddingdate, 1000);
                        countDownTimer.start();
                        tenderButton.setEnabled(false);
                    } else {
                        tenderButton.setEnabled(true);
                        tenderButton.setText(itemStateName);
                    }

                    rate = MoneyUtils.toDouble(loan.getExpectinCome());

                    // The cap is the smallest of the per-investment maximum, the remaining balance
                    // and the shares the user can pay for; the int cast after roundToStep drops
                    // any fraction.
                    maxAmount = higNinvestMoney <= balance ? higNinvestMoney : balance;

                    //计算最大可投资金额
                    maxAmount = maxAmount > availableAmount ? availableAmount : maxAmount;

                    //最大投资金额必须为最小投资金额的整数倍
                    maxAmount = (int) MoneyUtils.roundToStep(maxAmount, minInvestAmount);

                    editText.setText((int) maxAmount + "");

                    hideInputAndPrompts();
                }
            }
        }
    }

    @Override
    protected void onPayDialogShow(final LoadingDialog2 dialog) {
        // The entered share count is checked against the minimum before anything is sent; too
        // little only shows a toast.
        final double Tenderamout = MoneyUtils.toDouble(editText.getText().toString());

        if (Tenderamout < minInvestAmount) {
            ToastUtils2.show("投资份额需为" + (int) (minInvestAmount) + "");

        } else {
            // The success branches and the failure path dismiss the dialog themselves, except the
            // payWithCoupon branch, which receives the dialog still open.
            dialog.show();

            addCall(TenderApi.tenderWithCode(investId, Tenderamout, loanInfoType, new HttpCallback<TenderModel>() {

                @Override
                public void onSuccess(final TenderModel tenderModel) {
                    if (null == tenderModel) {
                        dialog.dismiss();
                        ToastUtils2.show(AccountGate.busyMessage);
                    } else {
                        // Status 1 and type 1 go straight to payment confirmation; any other reply
                        // goes to payWithCoupon.
                        if (tenderModel.getStatus() == 1 && 1 == tenderModel.getType()) {
                            dialog.dismiss();
                            getActivity().startActivity(
                                    PayConfirmActivity.newInvestIntent(getActivity(), tenderModel, investType, loanInfoType, null, false));
                        } else {
                            payWithCoupon(LzInvestDetailFragment.this, dialog, tenderModel, investType, loanInfoType);
                        }
                    }
                }

                @Override
                public void onFailure(ServerResultCode resultCode, String msg) {
                    dialog.dismiss();
                    String errorMessage;
                    // A network-error code, or no network (type -1), gives the disconnected text;
                    // otherwise the server's message is used. A timeout overrides both with
                    // AccountGate.busyMessage.
                    if (ServerResultCode.NETWORK_ERROR.equals(resultCode) ||
                            NetworkUtils2.getNetworkType(getActivity()) == -1) {
                        errorMessage = "网络连接已断开";
                    } else {
                        errorMessage = msg;
                    }

                    ToastUtils2.show(ServerResultCode.TIME_OUT.equals(resultCode) ? AccountGate.busyMessage : errorMessage);
                }
            }));
        }
    }
}
