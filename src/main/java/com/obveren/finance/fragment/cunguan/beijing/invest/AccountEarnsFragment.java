/*
 * Shows an earnings chart. On first load and on each refresh it draws whatever list is cached
 * under a fixed key, then always asks InvestApi for a fresh revenue list, caches that list and
 * redraws. The cache path and the network path share earnsList, and each replaces its whole
 * contents before updateChart turns it into axis labels and float values for InvestChartView. A
 * loading flag keeps a second request from starting while one is still pending.
 */
package com.obveren.finance.fragment.cunguan.beijing.invest;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.DataCache;
import com.obveren.core.util.Logger;
import com.obveren.finance.R;
import com.obveren.finance.api.InvestApi;
import com.obveren.finance.api.model.FinancialBjcgEarnsModel;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.utils.NumberFormats;
import com.obveren.finance.widget.InvestChartView;

import java.util.ArrayList;
import java.util.List;

public class AccountEarnsFragment extends AutoRefreshFragment {
    /**
     * Set just before a revenue request starts and cleared in both onSuccess and onError, so a
     * refresh that arrives mid-request still redraws from the cache but skips the network call.
     */
    private boolean loading = false;
    private TextView earnsTitle;
    private InvestChartView chartView;
    private List<FinancialBjcgEarnsModel> earnsList = new ArrayList<>();

    public static AccountEarnsFragment newInstance() {
        return new AccountEarnsFragment();
    }

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // The layout is inflated and wired only once, so initViews and its cache load are not
        // repeated when the same view is returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_bjcg_frg_new_earns, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View parentView) {
        earnsTitle = (TextView) findView(R.id.earnsTitle);
        earnsTitle.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.finance_trc_hxearnings), null, null, null);
        chartView = (InvestChartView) findView(R.id.charView);
        chartView.setPaintColor(true);
        // Runs only after chartView is assigned, because updateChart writes into it.
        loadCachedEarns();

    }

    /**
     * Called by the parent AccountFragment on later refreshes and runs the same cache-then-network
     * sequence as the first load.
     */
    public void refresh() {
        loadCachedEarns();
    }

    private void loadCachedEarns() {
        DataCache.load(new DataCache.DataCacheCallback() {
            @Override
            public void onResult(Object result) {
                handleCachedList((ArrayList) result);
            }

            public void handleCachedList(ArrayList<FinancialBjcgEarnsModel> result) {
                // An empty or missing cache leaves the chart unchanged, but fetchEarns still runs
                // in every case.
                if (result != null && result.size() != 0) {
                    if (earnsList == null) {
                        earnsList = new ArrayList<>();
                    } else {
                        earnsList.clear();
                    }
                    earnsList.addAll(result);
                    updateChart();
                }
                fetchEarns();
            }
        }, "FINANCIAL_BJCG_EARNS_FRAGMENT_EARNS_LIST_INFO");
    }

    private void fetchEarns() {
        if (!loading) {
            loading = true;
            run(InvestApi.getRevenueList(), new HttpCallback<List<FinancialBjcgEarnsModel>>() {
                @Override
                public void onSuccess(List<FinancialBjcgEarnsModel> result) {
                    try {
                        // Cleared first so that a later exception in this block cannot leave the
                        // flag set, which would block every later fetch.
                        loading = false;
                        if (earnsList == null) {
                            earnsList = new ArrayList<>();
                        } else {
                            earnsList.clear();
                        }
                        earnsList.addAll(result);
                        // Stored under the same key that loadCachedEarns reads, so the next load
                        // shows this list before the network answers.
                        DataCache.put("FINANCIAL_BJCG_EARNS_FRAGMENT_EARNS_LIST_INFO", earnsList);
                        updateChart();
                    } catch (Resources.NotFoundException error) {
                        Logger.error(error);
                    }
                }

                @Override
                public void onError(ServerResultCode code, String message) {
                    loading = false;
                }
            });
        }
    }

    /**
     * Builds two parallel arrays with one entry per list item, in list order. Each label moves the
     * first four characters of the date to the end, so "ABCDxyz" becomes "xyzABCD". Every date
     * must be at least four characters long for substring(0, 4).
     */
    private void updateChart() {
        if (earnsList != null) {
            String[] xItems = new String[earnsList.size()];
            float[] earnings = new float[earnsList.size()];
            for (int i = 0; i < xItems.length; i++) {
                FinancialBjcgEarnsModel item = earnsList.get(i);
                String date = item.date;
                xItems[i] = date.substring(4) + "" + date.substring(0, 4) + "";
                // parseFloat throws NumberFormatException if the text returned by formatSafe is
                // not numeric.
                earnings[i] = Float.parseFloat(NumberFormats.formatSafe(item.earnings));
            }
            chartView.setData(xItems, earnings);
        }
    }
}
