/*
 * Loads the detail of one investment item by investId, feeds the reply to secondFragment and binds
 * the header, buttons and amount field; onPayDialogShow submits the tender through
 * TenderApi.tender. Unlike share-based items, amounts here are plain money: the available balance
 * is used as is and is capped by the per-investment maximum and the remaining balance. firstLoad
 * decides whether a reply may replace the page with an error. On the first successful load the top
 * bar switches from its second style to its first. The callbacks catch exceptions, so a failure
 * while binding ends in an error view and a log entry.
 */
package com.obveren.taiheapp.module.finance.fragment.invest.invest.detail;

import android.os.Bundle;
import android.view.View;

import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.tmp.model.TenderModel;
import com.obveren.base.utils.MoneyUtils;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.Logger;
import com.obveren.core.util.NetworkUtils2;
import com.obveren.core.util.ToastUtils2;
import com.obveren.finance.utils.AccountGate;
import com.obveren.finance.utils.AccountGate.ButtonCountDownTimer;
import com.obveren.finance.widget.LoadingDialog2;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.model.InvestSbItemDetailModel;
import com.obveren.taiheapp.module.finance.api.InvestDetailApi;
import com.obveren.taiheapp.module.finance.api.TenderApi;

import java.util.List;

public class SbInvestDetailFragment extends BaseInvestDetailFragment {

    /**
     * Kept so that a reload can cancel the previous countdown before starting another on the same
     * button.
     */
    private ButtonCountDownTimer countDownTimer;

    public SbInvestDetailFragment() {
    }

    /**
     * Both values go into the arguments Bundle, so they survive the system recreating the
     * fragment.
     */
    public static SbInvestDetailFragment newInstance(String investId, String loanInfoType) {
        Bundle args = new Bundle();
        args.putString("investId", investId);
        args.putString("loanInfoType", loanInfoType);
        SbInvestDetailFragment fragment = new SbInvestDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews4(View view) {
        super.initViews4(view);

        // Passed to PayConfirmActivity and payWithCoupon to mark this item kind, as opposed to
        // "1".
        investType = "0";

        topView.setStyleResources(R.drawable.homepage_bg, R.drawable.detail_sb_amount, R.drawable.detail_limit, R.drawable.detail_style);

        initColors();

        // The page starts in the second top-bar style; loadData switches to the first after the
        // first non-null reply.
        applySecondTopBarStyle();
    }

    @Override
    protected void initColors() {
        firstBgColor = getResources().getColor(R.color.blue);
        secondBgColor = getResources().getColor(R.color.frgTitleBgColor);

        firstTextColor = getResources().getColor(R.color.white);
        secondTextColor = getResources().getColor(R.color.trpay_font_normal);

        accentColor = getResources().getColor(R.color.blue);

        blackColor = getResources().getColor(R.color.black);
    }

    @Override
    protected void loadData() {
        // A refresh while a request is in flight is ignored; both callbacks reset the flag.
        if (loading) {
            return;
        }

        loading = true;

        // Recorded so bindDetail can take the request's round-trip time off the countdown.
        final long call_time = System.currentTimeMillis();

        addCall(InvestDetailApi.getSbItemDetail(investId, new HttpCallback<InvestSbItemDetailModel>() {
            @Override
            public void onSuccess(final InvestSbItemDetailModel loan) {
                loading = false;
                refreshLayout.setRefreshing(false);

                // Called before the null check so that secondFragment exists in either branch
                // below.
                loadSecondFragment();
                // Any exception thrown while handing over or binding the data becomes an error
                // view, a toast and a log entry, instead of escaping the callback.
                try {
                    if (loan == null) {
                        //未返回loan信息;下拉刷新时不重置页面
                        if (firstLoad) {
                            loadingView.showError(ServerResultCode.NO_DATA, "");
                            secondFragment.setSbData((InvestSbItemDetailModel) null, ServerResultCode.NO_DATA, "");
                        }
                        firstLoad = false;
                    } else {
                        if (firstLoad) {
                            applyFirstTopBarStyle();
                        }
                        firstLoad = false;
                        // The loading view is hidden only when real data arrives.
                        loadingView.hide();
                        secondFragment.setSbData(loan, ServerResultCode.OK, "");
                        bindDetail(loan, call_time);
                    }

                } catch (Exception e) {
                    loadingView.showError(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙，请稍后再试");
                    ToastUtils2.show(AccountGate.busyMessage);
                    Logger.error(e);
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                loading = false;
                refreshLayout.setRefreshing(false);

                loadSecondFragment();
                // secondFragment gets the failure on every attempt, refreshes included, but the
                // error page covers the view only on the first load; the toast shows each time.
                secondFragment.setSbData((InvestSbItemDetailModel) null, resultCode, msg);

                try {
                    ToastUtils2.show(msg);
                    if (firstLoad) {
                        loadingView.showError(resultCode, msg);
                    }
                    firstLoad = false;
                } catch (Exception e) {
                    if (firstLoad) {
                        loadingView.showError(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙，请稍后再试");
                    }
                    firstLoad = false;

                    ToastUtils2.show(AccountGate.busyMessage);
                    Logger.error(e);
                }
            }
        }));
    }

    private void bindDetail(InvestSbItemDetailModel loan, long call_time) {
        titleText.setText(loan.getItemTitle());

        double balance = MoneyUtils.toDouble(loan.getResidualAmount());
        minInvestAmount = MoneyUtils.toDouble(loan.getMininvestment());

        //满状态
        final String itemStateName = loan.getItemStateName();
        fullState = !(loan.getItemState() == 0 && balance >= minInvestAmount);
        final String itemRate = MoneyUtils.formatRate(loan.getItemRate());
        // Unlike the share-based page, amounts below 10000 are formatted with decimals, not cut to
        // an int.
        final String balanceText = (fullState ? "" : balance >= 10000 ? MoneyUtils.format(balance / 10000) + ""
                : MoneyUtils.format(balance) + "");
        final double higNinvestMoney = MoneyUtils.toDouble(loan.getHigNinvestMoney());
        String itemRepayType = "";
        final List<String> detail = loan.getRewardDescription();
        if (detail != null && detail.size() > 0) {
            for (String s : detail) {
                itemRepayType += (itemRepayType.isEmpty() ? "" : "\n") + ("*   " + s);
            }
        }
        double itemLimit = MoneyUtils.toDouble(loan.getItemLimit());
        final String itemLimitText = itemLimit >= 10000 ? (MoneyUtils.format(itemLimit / 10000) + "")
                : (MoneyUtils.format(itemLimit) + "");
        final String itemRepayDate = loan.getItemRepayDate() + loan.getLoanperiodunit();
        String itemRepayTypeName = loan.getItemRepayTypeName();
        topView.bindData(itemRate, "%",
                balanceText,
                fullState,
                itemRepayType,
                itemLimitText,
                itemRepayDate,
                itemRepayTypeName,
                loan.getTbrate(),
                true,
                true);

        if (fullState) {
            alreadyFullButton.setText(itemStateName);
            alreadyFullButton.setVisibility(View.VISIBLE);

            exitView.setVisibility(View.GONE);
            loginButton.setVisibility(View.GONE);

            showText.setVisibility(View.GONE);
            expectText.setVisibility(View.GONE);
        } else {
            if (!UserPrefs.isUserLoggedIn()) {
                //未登录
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
                // Time left before bidding opens, from server time, less the request time. E.g.
                // bidding 500,000, now 470,000 and a 1,000 ms request give 29,000 ms.
                long biddingdate = parseLongSafe(loan.getBiddingDate()) - timeNow - tempTime;
                availableAmount = MoneyUtils.toDouble(loan.getBalancedetail().getAvailableBalance());
                // Negative balances count as zero. showText then shows the raw double, so 1500
                // appears as "1500.0".
                if (availableAmount < 0) availableAmount = 0;
                showText.setText(availableAmount + "");
                // Below one minimum investment, the field is locked, and the hint shows the
                // minimum amount.
                if (availableAmount < minInvestAmount || availableAmount <= 0) {
                    tenderButton.setText("");
                    tenderButton.setEnabled(true);

                    editText.setText("");
                    editText.setEnabled(false);
                    editText.setHint(MoneyUtils.format(minInvestAmount) + "");
                } else {
                    editText.setEnabled(true);

                    initEditListeners();
                    // This page attaches the expected-income watcher, where the share-based page
                    // attaches the pay-amount watcher.
                    bindExpectIncomeWatcher();

                    // A pending start time disables the button and runs a countdown; a past one
                    // enables the button with the state name.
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

                    double repayAmount = MoneyUtils.toDouble(loan.getRepayAmount());
                    // The rate is the relative gain of the repay amount over the item limit, e.g.
                    // limit 100000 and repay 108000 give 0.08. A zero or negative limit gives 0,
                    // which avoids a division by zero.
                    rate = itemLimit <= 0 ? 0 : (repayAmount - itemLimit) / itemLimit;

                    // The cap is the smallest of the per-investment maximum, the remaining balance
                    // and the available money; roundToStep keeps decimals here (no int cast).
                    maxAmount = higNinvestMoney <= balance ? higNinvestMoney : balance;

                    maxAmount = maxAmount >= availableAmount ? availableAmount : maxAmount;

                    //投资金额必须为最小投资金额的整数倍
                    maxAmount = MoneyUtils.roundToStep(maxAmount, minInvestAmount);

                    editText.setText(MoneyUtils.format(maxAmount));
                    hideInputAndPrompts();
                }
            }
        }
    }


    @Override
    protected void onPayDialogShow(final LoadingDialog2 dialog) {
        // The entered amount is checked against the minimum locally; too little only shows a toast
        // with the minimum formatted.
        final double Tenderamout = MoneyUtils.toDouble(editText.getText().toString());
        if (Tenderamout < minInvestAmount) {
            ToastUtils2.show("投资金额需为" + MoneyUtils.format(minInvestAmount) + "");
        } else {
            dialog.show();

            addCall(TenderApi.tender(investId, Tenderamout, loanInfoType, new HttpCallback<TenderModel>() {
                @Override
                public void onSuccess(final TenderModel tenderModel) {
                    // The dialog is dismissed before any branch runs, so payWithCoupon receives it
                    // already closed.
                    dialog.dismiss();
                    try {
                        if (null == tenderModel) {
                            ToastUtils2.show("服务器有点忙,请稍后再试");
                        } else {
                            // Status 1 and type 1 open payment confirmation directly; any other
                            // reply goes to payWithCoupon.
                            if (1 == tenderModel.getStatus() && 1 == tenderModel.getType()) {
                                dialog.dismiss();
                                getActivity().startActivity(
                                        PayConfirmActivity.newInvestIntent(getActivity(), tenderModel, investType, loanInfoType, null, false));
                            } else {
                                payWithCoupon(SbInvestDetailFragment.this, dialog, tenderModel, investType, loanInfoType);
                            }
                        }

                    } catch (Exception e) {
                        ToastUtils2.show("服务器有点忙，请稍后再试");
                        Logger.error(e);
                    }
                }

                @Override
                public void onFailure(ServerResultCode resultCode, String msg) {
                    dialog.dismiss();
                    try {
                        String errorMessage;
                        // A network-error code, or no network (type -1), gives the disconnected
                        // text; otherwise the server message is used. A timeout has its own text.
                        if (ServerResultCode.NETWORK_ERROR.equals(resultCode) ||
                                NetworkUtils2.getNetworkType(getActivity()) == -1) {
                            errorMessage = "网络连接已断开";
                        } else {
                            errorMessage = msg;
                        }

                        ToastUtils2.show(ServerResultCode.TIME_OUT.equals(resultCode) ? "当前投标人数过多，请稍后再试" : errorMessage);
                    } catch (Exception e) {
                        ToastUtils2.show("服务器有点忙，请稍后再试");
                        Logger.error(e);
                    }
                }
            }));
        }
    }
}
