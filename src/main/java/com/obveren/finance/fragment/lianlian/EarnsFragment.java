/*
 * Shows earnings as a chart with one point per list entry, labelled by month and year. Loading
 * reads a cached list asynchronously and draws it if it is non-empty. After that it always
 * requests the revenue list from the server. The server list replaces the shared earns list, is
 * cached under the same key, and is redrawn. A loading flag stops overlapping requests.
 */
package com.obveren.finance.fragment.lianlian;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.DataCache;
import com.obveren.core.util.Logger;
import com.obveren.finance.R;
import com.obveren.finance.api.RevenueApi;
import com.obveren.finance.api.model.EarningsSummary;
import com.obveren.finance.api.model.EarnsItemModel;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.utils.NumberFormats;
import com.obveren.finance.widget.InvestChartView;

import java.util.ArrayList;
import java.util.List;

/**
 *  收益
 * <p>
 */

public class EarnsFragment extends AutoRefreshFragment {

    private InvestChartView chartView;
    private List<EarnsItemModel> earns;
    /**
     * Set while a revenue request is in flight; cleared on both success and failure.
     */
    private boolean loading = false;

    public static EarnsFragment newInstance() {
        return new EarnsFragment();
    }

    @Override
    @Nullable
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) throws Throwable {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_new_earns, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View root) {
        chartView = (InvestChartView) findView(R.id.charView);
        chartView.setPaintColor(false);
        loadEarns();
    }

    public void refresh() {
        loadEarns();
    }

    private void loadEarns() {
        DataCache.load(new DataCache.DataCacheCallback() {
            @Override
            public void onResult(Object cached) {
                // Unchecked cast: the cached object is used as a list of EarnsItemModel when the
                // chart reads it.
                handleCached((ArrayList) cached);
            }

            public void handleCached(ArrayList<EarnsItemModel> earnsItemModels) {
                // A null or empty cache leaves the chart as it is, but the server request below is
                // still made.
                if (earnsItemModels != null && earnsItemModels.size() != 0) {
                    // The same list instance is reused and refilled, so earns always holds exactly
                    // one source's entries.
                    if (earns == null) {
                        earns = new ArrayList<>();
                    } else {
                        earns.clear();
                    }
                    earns.addAll(earnsItemModels);
                    updateChart();
                }
                requestEarns();
            }
        }, "EARNS_FRAGMENT_EARNS_INFO");
    }

    private void requestEarns() {
        // A refresh during a pending request is dropped, not queued.
        if (loading) return;
        loading = true;
        run(RevenueApi.getRevenueList(), new HttpCallback<EarningsSummary>() {

            @Override
            public void onSuccess(EarningsSummary earningsSummary) {
                try {
                    // Cleared first, so a NotFoundException thrown later in this block cannot
                    // leave the flag stuck.
                    loading = false;
                    if (earns == null) {
                        earns = new ArrayList<>();
                    } else {
                        earns.clear();
                    }
                    earns.addAll(earningsSummary.revenueList);
                    // Cached under the key loadEarns reads, so the next load shows this data
                    // before its own request returns.
                    DataCache.put("EARNS_FRAGMENT_EARNS_INFO", earns);
                    updateChart();
                } catch (Resources.NotFoundException e) {
                    Logger.error(e);
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String errorMsg) {
                loading = false;
            }

        });
    }

    private void updateChart() {
        if (earns == null) return;
        String[] months = new String[earns.size()];
        float[] values = new float[earns.size()];
        for (int i = 0; i < months.length; i++) {
            String monthStr = earns.get(i).getDate();
            // Date strings are split after their fourth character; for example "201805" becomes
            // "05月\n2018年". A string shorter than four characters throws here.
            months[i] = monthStr.substring(4) + "月\n" + monthStr.substring(0, 4) + "年";
            // The amount is formatted by NumberFormats.formatSafe and parsed back, so the chart
            // value is whatever that text parses to.
            values[i] = Float.parseFloat(NumberFormats.formatSafe(earns.get(i).getAmount()));
        }
        chartView.setData(months, values);
    }

}
