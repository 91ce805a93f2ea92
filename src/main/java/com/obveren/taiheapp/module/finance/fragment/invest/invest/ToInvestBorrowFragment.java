/*
 * Shows a single equity product card and opens its detail screen when tapped. loadData is the only
 * request path. initViews, every resume, becoming visible while resumed, pull-to-refresh and the
 * loading view's retry all call it. The last successful response is stored in equListModel, and
 * the click handler does nothing until one exists. The response fills the rate, description and
 * name fields, and its status picks between the sold-out label and the remaining balance.
 */
package com.obveren.taiheapp.module.finance.fragment.invest.invest;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obveren.account.LoginActivity;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.base.utils.MoneyUtils;
import com.obveren.base.utils.ViewUtils;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.SafeRunnable;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.base.LockFragment;
import com.obveren.taiheapp.model.InvestEqListModel;
import com.obveren.taiheapp.module.finance.activity.InvestDetailActivity;
import com.obveren.taiheapp.module.finance.api.InvestmentListApi;
import com.obveren.taiheapp.utils.annotation.BindView;
import com.obveren.taiheapp.utils.annotation.ContentLayout;

@ContentLayout(value = R.layout.frg_toinvest_borrow)
public class ToInvestBorrowFragment extends LockFragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(value = R.id.toinvest_equ_base_rate)
    private TextView equBaseRate;
    @BindView(value = R.id.toinvest_extra_rate)
    private TextView extraRate;
    @BindView(value = R.id.toinvest_extra_info)
    private TextView extraInfo;
    @BindView(value = R.id.toinvest_daily_balance)
    private TextView dailyBalance;
    @BindView(value = R.id.toinvest_daily_balance_info)
    private TextView dailyBalanceInfo;
    @BindView(value = R.id.toinvest_equ_sold_out)
    private TextView equSoldOut;
    @BindView(value = R.id.toinvest_equ_bottom_des)
    private TextView equBottomDes;

    @BindView(value = R.id.loadingView)
    private View loadingView;
    @BindView(value = R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;

    private LoadingHelper loadingHelper;
    /**
     * Null until the first successful response, and replaced on each later one.
     */
    private InvestEqListModel equListModel;
    /**
     * Receives true only when the residual count is non-empty and not "0".
     */
    private OnCountUpdateListener mListener;

    public ToInvestBorrowFragment() {
    }

    public void setListener(OnCountUpdateListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();

        // Reloads on every resume, whether or not the fragment is visible.
        loadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The isResumed check skips visibility changes that arrive before the fragment is resumed.
        if (isVisibleToUser && isResumed()) {
            loadData();
        }
    }

    @Override
    protected void initViews(View view) {
        swipeRefreshLayout.setOnRefreshListener(this);
        // The whole card routes clicks to onClick below.
        view.findViewById(R.id.toInvest_equ_frg_layout).setOnClickListener(this);
        ViewUtils.applyColorScheme(swipeRefreshLayout);

        loadingHelper = LoadingHelper.create(loadingView, new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() {
                loadData();
            }
        });
        loadingHelper.showLoading();
        loadData();
    }

    private void loadData() {
        // Shows the spinner for reloads that were not started by a pull gesture.
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        addCall(InvestmentListApi.getEquityList(new HttpCallback<InvestEqListModel>() {
            @Override
            public void onSuccess(InvestEqListModel response) {
                swipeRefreshLayout.setRefreshing(false);
                // Only a null response counts as no data, so fields missing from a non-null
                // response are written as they come.
                if (response == null) {
                    loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                } else {
                    loadingHelper.hide();
                    equListModel = response;
                    if (mListener != null) {
                        // A count of "0" or empty gives false, while "5" gives true.
                        mListener.onCountUpdated(!TextUtils.isEmpty(equListModel.getResidualCount()) &&
                                !"0".equals(equListModel.getResidualCount()), ToInvestBorrowFragment.this);
                    }

                    equBaseRate.setText(MoneyUtils.format(response.getAnnualrevenue()));
                    equBottomDes.setText(response.getDescription());
                    // The item name is written into the sold-out label; the status check below
                    // decides whether that label is shown.
                    equSoldOut.setText(response.getItemName());

                    // Without an add-rate, only "%" follows the base rate and the extra info is
                    // hidden. With "1.5", the text becomes "+" plus the formatted value plus "%".
                    if (TextUtils.isEmpty(response.getAnnualrevenueadd())) {
                        extraRate.setText("%");
                        setGone(extraInfo);
                    } else {
                        extraRate.setText("+" + MoneyUtils.format(response.getAnnualrevenueadd()) + "%");
                        extraInfo.setText(response.getAnnualrevenueaddsta());
                        setVisiable(extraInfo);
                    }
                    // Status "0" shows the sold-out label in place of the balance views. Any other
                    // status shows the balance.
                    if ("0".equals(response.getItemStatus())) {
                        setVisiable(equSoldOut);
                        setGone(dailyBalance, dailyBalanceInfo);
                    } else {
                        dailyBalance.setText(MoneyUtils.format(response.getResidualAmount()));
                        setVisiable(dailyBalance, dailyBalanceInfo);
                        setGone(equSoldOut);
                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode serverResultCode, String errorMsg) {
                swipeRefreshLayout.setRefreshing(false);
                loadingHelper.showError(serverResultCode, errorMsg);
            }
        }));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.toInvest_equ_frg_layout:
                // Taps before the first successful load are ignored.
                if (equListModel != null) {
                    // Users who are not logged in are sent to the login screen instead of the
                    // detail screen.
                    if (!UserPrefs.isUserLoggedIn()) {
                        getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        // Detail code "2" with no loan type. The list tabs use "3" and "4".
                        startActivity(InvestDetailActivity.createIntent(getActivity(), equListModel.getItemId(), "2", null));
                    }
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }
}
