/*
 * Shows the user's investment distribution as a circular percentage chart plus six animated amount
 * counters. On load it first shows any model cached under a fixed key, then always asks the server
 * for fresh data. A successful reply is written back to the same cache key and drawn over the
 * cached view. The hasShown flag links the two steps: the first data to arrive is drawn at once,
 * and later data waits 2.5 seconds before it is drawn.
 */
package com.obveren.finance.fragment.lianlian;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.DataCache;
import com.obveren.finance.R;
import com.obveren.finance.api.FinanceApi;
import com.obveren.finance.api.model.FinancialInvestDisModel;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.widget.ColorfulCirclePercentView;
import com.obveren.finance.widget.RunningTextView;

/**
 *  分布
 * <p>
 */

public class DistributionFragment extends AutoRefreshFragment {

    private ColorfulCirclePercentView percentView;
    private RunningTextView newBeeText;
    private RunningTextView icText;
    private RunningTextView uxText;
    private RunningTextView eqText;
    private RunningTextView lzText;
    private RunningTextView lxText;

    /**
     * True once a model has been drawn; it picks between an immediate first draw and a delayed
     * later one, and goes back to false when the cache is empty.
     */
    private boolean hasShown;
    private FinancialInvestDisModel distModel;

    public static DistributionFragment newInstance() {
        return new DistributionFragment();
    }

    @Override
    @Nullable
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) throws Throwable {
        // Views are inflated and looked up only once and kept in rootView, so recreating the view
        // reuses them without reloading.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_finance_distribute, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View root) {
        percentView = (ColorfulCirclePercentView) findView(R.id.percent_view);
        newBeeText = (RunningTextView) findView(R.id.moneyNewBee);
        icText = (RunningTextView) findView(R.id.moneyIc);
        uxText = (RunningTextView) findView(R.id.moneyUx);
        eqText = (RunningTextView) findView(R.id.moneyEq);
        lzText = (RunningTextView) findView(R.id.moneyLz);
        lxText = (RunningTextView) findView(R.id.moneyLx);
        // Must run after every findView above, because loading writes to all of these views.
        loadDistribution();
    }

    public void refresh() {
        loadDistribution();
    }

    private void loadDistribution() {
        // Same key that requestDistribution saves under, so this reads the last successful server
        // reply.
        distModel = DataCache.get("FINANCE_DISTRIBUTE_FRAGMENT_FINANCIAL_INVITE_DIS", FinancialInvestDisModel.class);
        if (distModel != null) {
            if (!hasShown) {
                percentView.setInvestModel(distModel, true);
                bindDistribution(distModel);
                hasShown = true;
            } else {
                percentView.setInvestModel(distModel, false);
                hasShown = true;
            }
        } else {
            // With no cache the chart gets null, and hasShown is reset so the server reply is
            // drawn without delay.
            percentView.setInvestModel(null, true);
            hasShown = false;
        }
        // Runs whether or not the cache had data.
        requestDistribution();
    }

    private void requestDistribution() {
        run(FinanceApi.getInvestDistribution(), new HttpCallback<FinancialInvestDisModel>() {
            @Override
            public void onSuccess(final FinancialInvestDisModel model) {
                // Saved before drawing so the next loadDistribution starts from this reply.
                DataCache.save("FINANCE_DISTRIBUTE_FRAGMENT_FINANCIAL_INVITE_DIS", model);
                if (hasShown) {
                    // When something is already on screen, the new chart and counters appear 2500
                    // ms after the reply rather than at once.
                    percentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            percentView.setInvestModel(model, false);
                            bindDistribution(model);
                        }
                    }, 2500);
                } else {
                    percentView.setInvestModel(model, true);
                    bindDistribution(model);
                    hasShown = true;
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String errorMsg) {

            }
        });
    }

    private void bindDistribution(FinancialInvestDisModel investModel) {
        // A null model leaves the counters unchanged.
        if (investModel != null) {
            // Each counter animates from its current value to the new one over 2000 ms.
            newBeeText.setDuration(2000);
            newBeeText.animateTo(investModel.typeNewBee);
            icText.setDuration(2000);
            icText.animateTo(investModel.typeIc);
            uxText.setDuration(2000);
            uxText.animateTo(investModel.typeUx);
            eqText.setDuration(2000);
            eqText.animateTo(investModel.typeEq);
            lzText.setDuration(2000);
            lzText.animateTo(investModel.typeLz);
            lxText.setDuration(2000);
            lxText.animateTo(investModel.typeLx);
        }


    }
}
