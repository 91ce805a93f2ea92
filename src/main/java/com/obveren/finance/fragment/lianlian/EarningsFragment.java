/*
 * Shows the user's earnings: total historical earnings, interest not yet received, and a chart of
 * monthly interest. loadData fetches the summary (the requesting flag blocks overlapping calls),
 * fills the two totals, copies the monthly entries into items and calls updateChart. updateChart
 * feeds month labels and interest values to the chart and shows the last month's lend amount,
 * interest and lend count below it. Selecting a chart point later shows the same three values for
 * that month, looked up by the point's index in items.
 */
package com.obveren.finance.fragment.lianlian;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.base.utils.LoadingHelper;
import com.obveren.base.utils.MoneyUtils;
import com.obveren.base.utils.EventRegistry;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.Logger;
import com.obveren.core.util.SafeRunnable;
import com.obveren.finance.R;
import com.obveren.finance.api.RevenueApi;
import com.obveren.finance.api.model.EarnsItemModel;
import com.obveren.finance.api.model.EarningsSummary;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.widget.InvestChartView;

import java.util.ArrayList;
import java.util.List;

public class EarningsFragment extends AutoRefreshFragment {

    private TextView historyTextView;
    private TextView interestTextView;

    private View loadingView;

    private InvestChartView chartView;

    private TextView lendAmountTextView;
    private TextView interestIncomeTextView;
    private TextView lendCountTextView;
    /**
     * Monthly entries in chart order; an index here matches a chart point position.
     */
    private List<EarnsItemModel> items;

    private LoadingHelper loadingHelper;
    /**
     * Set while the summary request runs and cleared in both callbacks, so retryTask can start a
     * new request.
     */
    private boolean requesting = false;

    public EarningsFragment() {
    }

    public static EarningsFragment newInstance() {
        EarningsFragment fragment = new EarningsFragment();
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) throws Throwable {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_earns, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        EventRegistry.register("我的收益", this);
        historyTextView = (TextView) findView(R.id.earns_txt_history);
        interestTextView = (TextView) findView(R.id.earns_txt_lixi);
        loadingView = findView(R.id.earns_loadingView);
        chartView = (InvestChartView) findView(R.id.charView);
        chartView.setPaintColor(false);

        lendAmountTextView = (TextView) findView(R.id.earns_txt_lendAmount);
        interestIncomeTextView = (TextView) findView(R.id.earns_txt_lixiShouyi);
        lendCountTextView = (TextView) findView(R.id.earns_txt_lendCount);

        items = new ArrayList<>();
        loadingHelper = LoadingHelper.create(loadingView, retryTask);
        loadingHelper.showLoading();
        setupChartListener();
        loadData();
    }

    private void loadData() {
        if (!requesting) {
            requesting = true;

            run(RevenueApi.getRevenueList(), new com.obveren.core.http.HttpCallback<EarningsSummary>() {
                @Override
                public void onSuccess(EarningsSummary data) {
                    requesting = false;
                    loadingHelper.hide();
                    // loadingView visibility is set directly here, in addition to the helper's own
                    // handling.
                    loadingView.setVisibility(View.GONE);

                    historyTextView.setText(MoneyUtils.format(data.hiEarn));
                    interestTextView.setText(MoneyUtils.format(data.noReceivedInterest));
                    // The list is cleared and refilled in place, so the chart listener keeps
                    // reading the same list object.
                    if (items == null) {
                        items = new ArrayList<>();
                    } else {
                        items.clear();
                    }
                    items.addAll(data.revenueList);
                    updateChart();
                }

                @Override
                public void onFailure(ServerResultCode errorCode, String errorMessage) {
                    requesting = false;
                    // The error view's retry runs retryTask, which calls loadData again.
                    loadingHelper.showError(errorCode, errorMessage);
                    loadingView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private Runnable retryTask = new SafeRunnable() {

        @Override
        public void runWithExceptionCaught() {
            loadData();
        }
    };

    private void setupChartListener() {
        chartView.setActionListener(new InvestChartView.ActionListener() {
            @Override
            public void onPointTouched(int position) {

            }

            @Override
            public void onPointSelected(int position) {
                // position is the chart point index, which is the same as the index in items.
                EarnsItemModel item = items.get(position);
                lendAmountTextView.setText(MoneyUtils.format(item.getLendAmount()));
                interestIncomeTextView.setText(MoneyUtils.format(item.getInterest()));
                lendCountTextView.setText(item.getLendCount());
            }
        });
    }

    private void updateChart() {
        if (items != null) {
            String titles[] = new String[items.size()];
            float[] values = new float[items.size()];
            for (int i = 0; i < titles.length; i++) {
                String date = items.get(i).getDate();
                // The date text is read as a four-digit year followed by the month; for example,
                // "201805" becomes "05月\n2018年".
                titles[i] = date.substring(4) + "月" + "\n" + date.substring(0, 4) + "年";
                // Interest is formatted with MoneyUtils and then parsed back, so the plotted value
                // is rounded like the displayed text; this requires format to return text that
                // Float.parseFloat accepts.
                values[i] = Float.parseFloat(MoneyUtils.format(items.get(i).getInterest()));
            }
            chartView.setData(titles, values);
            // With an empty list, get(-1) throws; the exception is logged and the three detail
            // fields keep their previous text.
            try {
                EarnsItemModel item = items.get(items.size() - 1);
                lendAmountTextView.setText(MoneyUtils.format(item.getLendAmount()));
                interestIncomeTextView.setText(MoneyUtils.format(item.getInterest()));
                lendCountTextView.setText(item.getLendCount());
            } catch (Exception ex) {
                Logger.error(ex);
            }
        }
    }
}
