/*
 * Shows the user's earnings: a chart of monthly interest profit, account-wide totals, and the
 * figures for one selected month. initViews wires the views, binds the chart listener and starts
 * loadEarns. A successful load refills earnsList, then requests the account summary and feeds the
 * chart. The chart's selection callback indexes earnsList by point position, so the chart data and
 * the list must stay in the same order. Loading starts from initViews and from the retry task, and
 * loadingInProgress keeps requests from overlapping.
 */
package com.obveren.finance.fragment.cunguan.beijing.invest;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.base.utils.EventRegistry;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.base.utils.MoneyUtils;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.Logger;
import com.obveren.core.util.SafeRunnable;
import com.obveren.finance.R;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.api.InvestApi;
import com.obveren.finance.api.model.FinancialBjcgAccountSummaryModel;
import com.obveren.finance.api.model.FinancialBjcgEarnsModel;
import com.obveren.finance.widget.InvestChartView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收益页面
 */
public class EarningsFragment extends AutoRefreshFragment {
    private TextView historyText;               //历史累计收益
    private TextView interestText;              //待收利息
    private InvestChartView chartView;
    private View loadingView;
    private LoadingHelper loadingHelper;
    /**
     * 图表数据源数据
     */
    private List<FinancialBjcgEarnsModel> earnsList;
    private TextView lendAmountText;            //单月投资金额
    private TextView interestProfitText;        //单月利息收益
    private TextView lendCountText;             //单月笔数

    /**
     * Set before a request starts and cleared in both callbacks, so a retry during an active
     * request is ignored.
     */
    private boolean loadingInProgress = false;

    public static EarningsFragment newInstance() {
        EarningsFragment fragment = new EarningsFragment();
        return fragment;
    }

    public EarningsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
            throws Throwable {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_bjcg_frg_earns, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        EventRegistry.register("我的收益", this);
        historyText = (TextView) findView(R.id.earns_txt_history);
        interestText = (TextView) findView(R.id.earns_txt_lixi);
        loadingView = findView(R.id.earns_loadingView);
        chartView = (InvestChartView) findView(R.id.charView);
        chartView.setPaintColor(true);
        lendAmountText = (TextView) findView(R.id.earns_txt_lendAmount);
        interestProfitText = (TextView) findView(R.id.earns_txt_lixiShouyi);
        lendCountText = (TextView) findView(R.id.earns_txt_lendCount);
        earnsList = new ArrayList<>();
        loadingHelper = LoadingHelper.create(loadingView, retryTask);
        loadingHelper.showLoading();
        //绑定图表事件
        bindChartListener();
        // Runs last so that the listener, earnsList and loadingHelper already exist when the
        // response arrives.
        loadEarns();
    }


    private void loadEarns() {
        if (!loadingInProgress) {
            loadingInProgress = true;
            run(InvestApi.getRevenueList(), new HttpCallback<List<FinancialBjcgEarnsModel>>() {
                @Override
                public void onSuccess(List<FinancialBjcgEarnsModel> data) {
                    loadingInProgress = false;
                    loadingHelper.hide();
                    loadingView.setVisibility(View.GONE);
                    // earnsList is replaced in place: cleared if it exists, created otherwise.
                    if (earnsList == null) {
                        earnsList = new ArrayList<>();
                    } else {
                        earnsList.clear();
                    }
                    earnsList.addAll(data);
                    // The summary is requested only after the monthly list succeeds. Its failure
                    // callback is empty, so the totals keep their previous text.
                    loadSummary();
                    bindChartToViews();
                }

                @Override
                public void onFailure(ServerResultCode code, String message) {
                    loadingInProgress = false;
                    loadingHelper.showError(code, message);
                    loadingView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void loadSummary() {
        run(InvestApi.getAccountSummary(), new HttpCallback<FinancialBjcgAccountSummaryModel>() {
            @Override
            public void onSuccess(FinancialBjcgAccountSummaryModel data) {
                //赋值
                //累计收益
                historyText.setText(MoneyUtils.format(data.historicalProfit));
                //待收利息
                interestText.setText(MoneyUtils.format(data.dueInProfit));
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
            }
        });
    }

    /**
     * 绑定图表点击事件
     */
    private void bindChartListener() {
        chartView.setActionListener(new InvestChartView.ActionListener() {

            @Override
            public void onPointTouched(int position) {
            }

            @Override
            public void onPointSelected(int position) {
                // The position matches earnsList because xs and ys are built from it in the same
                // order.
                FinancialBjcgEarnsModel earnsModel = earnsList.get(position);
                lendAmountText.setText(MoneyUtils.format(earnsModel.lendAmount));
                interestProfitText.setText(MoneyUtils.format(earnsModel.interestProfit));
                lendCountText.setText(earnsModel.lendCount);
            }
        });
    }

    /**
     * 绑定图表数据
     */
    private void bindChartToViews() {
        if (earnsList != null) {
            // xs and ys are parallel arrays, one entry per month, in list order.
            String[] xs = new String[earnsList.size()];
            float[] ys = new float[earnsList.size()];
            for (int i = 0; i < xs.length; i++) {
                String timeStamp = earnsList.get(i).month;
                // Expects month as four year digits followed by the month. Example: "201903"
                // becomes "03月\n2019年". A string shorter than four characters throws here, and
                // nothing catches it.
                xs[i] = timeStamp.substring(4) + "月" + "\n" + timeStamp.substring(0, 4) + "年";
                // Chart heights come from formatting the profit and parsing it back. This relies
                // on MoneyUtils.format returning text that Float.parseFloat accepts.
                ys[i] = Float.parseFloat(MoneyUtils.format(earnsList.get(i).interestProfit));
            }
            //设置图表
            chartView.setData(xs, ys);
            //设置默认数据
            try {
                // The last month is shown as the default selection. On an empty list, get(-1)
                // throws, the exception is logged, and the three labels are left unchanged.
                FinancialBjcgEarnsModel nowDate = earnsList.get(earnsList.size() - 1);
                lendAmountText.setText(MoneyUtils.format(nowDate.lendAmount));
                interestProfitText.setText(MoneyUtils.format(nowDate.interestProfit));
                lendCountText.setText(nowDate.lendCount);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    private Runnable retryTask = new SafeRunnable() {
        @Override
        public void runWithExceptionCaught() {
            // Retries only the monthly list; the summary follows on success. The in-progress flag
            // blocks a second request while one is pending.
            loadEarns();
        }
    };
}
