/*
 * Loads one investment item's detail for investType "3" or "4", fills the inherited header, amount
 * box and buttons from the response, and submits the tender when the pay dialog opens. A load runs
 * loadData, then the success callback, then loadSecondFragment, secondFragment.setIcData and
 * bindDetail. The shared loading flag keeps a second request from starting while one is running.
 * bindDetail decides the item's full state, login state and balance state, and leaves
 * minInvestAmount, maxAmount and rate set for the input watchers and for onPayDialogShow.
 * onPayDialogShow checks the entered amount, calls TenderApi.tenderTx, and then either hands off
 * to the coupon flow or opens the pay-confirm screen.
 */
package com.obveren.taiheapp.module.finance.fragment.invest.invest.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.tmp.model.TenderModel;
import com.obveren.base.utils.MoneyUtils;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ToastUtils2;
import com.obveren.finance.utils.AccountGate;
import com.obveren.finance.widget.LoadingDialog2;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.model.InvestIcAndUxListModel;
import com.obveren.taiheapp.module.finance.api.InvestDetailApi;
import com.obveren.taiheapp.module.finance.api.TenderApi;

import java.util.List;

/**
 * 基础项目详情
 */
public class InvestDetailFragment extends BaseInvestDetailFragment {
    /**
     * Controls whether an empty response or a failed load replaces the page with an error view in
     * loadingView; while it is false, such results only stop the refresh spinner.
     */
    private boolean showErrors = true;

    /**
     * Builds the fragment without a "from_trc" argument, so initViews leaves the back button's
     * inherited click handling alone.
     */
    public static InvestDetailFragment newInstance(String investId, String investType, String
            loanInfoType) {
        Bundle bundle = new Bundle();
        bundle.putString("investId", investId);
        bundle.putString("investType", investType);
        bundle.putString("loanInfoType", loanInfoType);
        InvestDetailFragment investDetailFragment = new InvestDetailFragment();
        investDetailFragment.setArguments(bundle);
        return investDetailFragment;
    }

    /**
     * Same as the three-argument factory, but a non-empty from_trc makes the back button finish
     * the host activity.
     */
    public static InvestDetailFragment newInstance(String investId, String investType, String
            loanInfoType, String from_trc) {
        Bundle bundle = new Bundle();
        bundle.putString("investId", investId);
        bundle.putString("investType", investType);
        bundle.putString("loanInfoType", loanInfoType);
        bundle.putString("from_trc", from_trc);
        InvestDetailFragment investDetailFragment = new InvestDetailFragment();
        investDetailFragment.setArguments(bundle);
        return investDetailFragment;
    }

    @Override
    protected void initViews(View rootView) {
        // Runs before the setup below, which works on inherited views such as topView and
        // backButton.
        super.initViews(rootView);
        topView.setStyleResources(R.drawable.homepage_bg, R
                .drawable.detail_tx_startup, R.drawable.detail_limit, R.drawable.detail_style);
        initColors();
        // An empty or absent "from_trc" leaves backButton with whatever listener it already has.
        if (!TextUtils.isEmpty(getArguments().getString("from_trc"))) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }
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
        // A call made while a request is pending does nothing; each callback clears the flag again
        // when it runs.
        if (!loading) {
            loading = true;
            HttpCallback<InvestIcAndUxListModel> callback = new
                    HttpCallback<InvestIcAndUxListModel>() {

                        @Override
                        public void onSuccess(InvestIcAndUxListModel model) {
                            refreshLayout.setRefreshing(false);
                            loading = false;
                            if (model == null) {
                                if (showErrors) {
                                    loadingView.showError(ServerResultCode.NO_DATA, "暂无数据");
                                }
                            } else {
                                // When the loanInfoType argument is "8", the field is replaced by
                                // the type the server returns; for any other argument the field is
                                // left as it was.
                                if ("8".equals(getArguments().getString("loanInfoType"))) {
                                    loanInfoType = model.getLoanInfoType();
                                }
                                loadSecondFragment();
                                secondFragment.setIcData(model, ServerResultCode.OK, "");
                                bindDetail(model);
                            }
                        }

                        @Override
                        public void onFailure(ServerResultCode serverResultCode, String msg) {
                            loading = false;
                            refreshLayout.setRefreshing(false);
                            if (showErrors) {
                                // The server's own code and message are dropped here; the user
                                // always sees UNKNOWN_ERROR with a generic busy text.
                                loadingView.showError(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙，请稍后再试");
                            }
                        }
                    };
            // Only "3" and "4" send a request. For any other investType nothing is sent, and
            // loading stays true, so later calls to loadData do nothing.
            if ("3".equals(getArguments().getString("investType"))) {
                addCall(InvestDetailApi.getIcItemDetail(investId, callback));
            } else if ("4".equals(getArguments().getString("investType"))) {
                addCall(InvestDetailApi.getUxItemDetail(investId, callback));
            }
        }
    }

    private void bindDetail(InvestIcAndUxListModel data) {
        titleText.setText(data.getItemTitLe());
        double remainAmount = MoneyUtils.toDouble(data.getResidualAmount());
        minInvestAmount = MoneyUtils.toDouble(data.getMininvestMent());
        String state = data.getItemStateName();
        // The item is open only when its state is "1" and at least one minimum investment is left.
        // For example, 500 remaining with a 1000 minimum counts as full even in state "1".
        if ("1".equals(data.getItemStaet()) && remainAmount >= minInvestAmount) {
            fullState = false;
        } else {
            fullState = true;
        }
        String itemRate = MoneyUtils.format(data.getItemRate());
        String rateAdd = data.getItemAddrate();
        // An empty add-on rate gives the suffix "%", and "1.5" gives "+1.5%"; topView gets this
        // next to itemRate.
        if (TextUtils.isEmpty(rateAdd)) {
            rateAdd = "%";
        } else {
            rateAdd = "+" + rateAdd + "%";
        }
        // The term is the period count joined directly to its unit text, such as a count of 3
        // followed by the unit string.
        String investDeadline = data.getItemRepayDate() + data.getItemRepayPeriodunit();
        String remain;
        if (fullState) {
            remain = "0.00元";
        } else {
            // From 10000 up the amount is shown in 万, so 25000 becomes format(2.5)+"万" and 9999
            // becomes format(9999)+"元". A full item always shows "0.00元".
            if (remainAmount >= 10000.0d) {
                remain = MoneyUtils.format(remainAmount / 10000.0d) + "万";
            } else {
                remain = MoneyUtils.format(remainAmount) + "元";
            }
        }
        double maxInvestAmount = MoneyUtils.toDouble(data.getLimitAmount());
        String address = "";
        List<String> map = data.getRewardDescription();
        // Joins the reward lines with newlines and puts "*   " before each one. For example, "a"
        // and "b" become "*   a\n*   b", and a null or empty list gives "".
        if (map != null && map.size() > 0) {
            for (String s : map) {
                address += (address.isEmpty() ? "" : "\n") + "*   " + s;
            }
        }
        // The cast cuts off the fraction, so a minimum of 100.5 shows "100元起投".
        String min = (int) minInvestAmount + "元起投";
        String repayType = data.getItemRepayTypeName();
        topView.bindData(itemRate, rateAdd, remain, fullState, address, min, investDeadline,
                repayType, data.getTbrate(), data.getCouponRate() == 0, data.getCouponCash() == 0);
        // A full item shows only the state-name button and hides the input row, the login button
        // and both text lines.
        if (fullState) {
            alreadyFullButton.setText(state);
            alreadyFullButton.setVisibility(View.VISIBLE);
            exitView.setVisibility(View.GONE);
            loginButton.setVisibility(View.GONE);
            showText.setVisibility(View.GONE);
            expectText.setVisibility(View.GONE);
        } else {
            if (!UserPrefs.isUserLoggedIn()) {//未登录，隐藏充值，显示我要出借 提示输入金额
                alreadyFullButton.setVisibility(View.GONE);
                showText.setVisibility(View.GONE);
                expectText.setVisibility(View.GONE);
                exitView.setVisibility(View.GONE);
                loginButton.setVisibility(View.VISIBLE);
            } else {
                alreadyFullButton.setVisibility(View.GONE);
                loginButton.setVisibility(View.GONE);
                exitView.setVisibility(View.VISIBLE);
                // The balance is joined in as a raw double, so 1000 shows as "1000.0" and not
                // through MoneyUtils.format.
                availableAmount = MoneyUtils.toDouble(data.getAvailableBalance());
                showText.setText("可用余额" + availableAmount + "元");
                tenderButton.setEnabled(true);
                // A balance of zero or less, or one below the minimum, clears and disables the
                // amount box and shows the minimum as a hint. The tender button stays enabled with
                // the recharge text.
                if (availableAmount <= 0 || availableAmount < minInvestAmount) {//余额不足，提示先充值
                    tenderButton.setText("请先充值");
                    editText.setText("");
                    editText.setEnabled(false);
                    editText.setHint("余额不足 " + MoneyUtils.format(minInvestAmount) + " 元");
                } else {
                    editText.setEnabled(true);
                    initEditListeners();
                    bindExpectIncomeWatcher();
                    tenderButton.setText(state);
                    //输入框显示可投金额
                    rate = MoneyUtils.toDouble(data.getExpectinCome()) / 100.0;
                    // maxAmount becomes the smallest of the per-user limit, the remaining amount
                    // and the balance, and is then passed to roundToStep with the minimum as step.
                    // For example, a limit of 50000, 30000 remaining and a 12345 balance give
                    // 12345 before rounding. A limit of 0 gives 0.
                    if (maxInvestAmount <= remainAmount) {
                        maxAmount = maxInvestAmount;
                    } else {
                        maxAmount = remainAmount;
                    }
                    if (maxAmount >= availableAmount) {
                        maxAmount = availableAmount;
                    }
                    maxAmount = MoneyUtils.roundToStep(maxAmount, minInvestAmount);
                    editText.setText(MoneyUtils.format(maxAmount));
                    hideInputAndPrompts();
                }
            }
        }
    }

    @Override
    protected void onPayDialogShow(final LoadingDialog2 loadingDialog) {
        // Only the lower bound is checked here; no upper limit is applied before the request.
        final double amount = MoneyUtils.toDouble(editText.getText().toString());
        if (amount < minInvestAmount) {
            ToastUtils2.show("投资金额需为" + MoneyUtils.format(minInvestAmount) + "的整数倍");
        } else {
            // The dialog opens before the request. Each callback path either dismisses it or
            // passes it to payWithCoupon, which then holds it.
            loadingDialog.show();
            addCall(TenderApi.tenderTx(investId, amount, new HttpCallback<TenderModel>() {

                @Override
                public void onSuccess(TenderModel data) {
                    if (data == null) {
                        loadingDialog.dismiss();
                        ToastUtils2.show(AccountGate.busyMessage);
                    } else {
                        // Only a response with both status 1 and type 1 goes straight to the
                        // confirm screen; every other pair goes through the coupon flow.
                        if (data.getStatus() != 1 || data.getType() != 1) {
                            BaseInvestDetailFragment.payWithCoupon(InvestDetailFragment.this, loadingDialog, data,
                                    investType,
                                    loanInfoType);
                        } else {
                            loadingDialog.dismiss();
                            Intent intent = PayConfirmActivity.newInvestIntent(getActivity(),
                                    data, investType, loanInfoType, null, false);
                            getActivity().startActivity(intent);
                        }
                    }
                }

                @Override
                public void onFailure(ServerResultCode serverResultCode, String msg) {
                    loadingDialog.dismiss();
                    // A timeout shows the generic busy message, and any other failure shows the
                    // server's message.
                    ToastUtils2.show(ServerResultCode.TIME_OUT.equals
                            (serverResultCode)
                            ? AccountGate.busyMessage : msg);
                }
            }));
        }
    }

}
