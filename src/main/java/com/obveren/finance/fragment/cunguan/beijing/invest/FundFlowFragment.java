/*
 * Shows a fund-flow screen with three radio tabs, and each tab swaps in a fresh FundListFragment
 * filtered by a comma-separated action-type string, where the empty string means no filter.
 * filterType is the only state the screen keeps. initViews loads the list for its current value.
 * onClickSafe recolors the tabs and replaces the child list only when the tapped tab's filter
 * differs from the current one. The list lives in the child fragment manager, inside the
 * fundlist_frlay container.
 */
package com.obveren.finance.fragment.cunguan.beijing.invest;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.obveren.base.utils.EventRegistry;
import com.obveren.finance.R;
import com.obveren.finance.base.AutoRefreshFragment;

/**
 * Describe：资金流水
 */
public class FundFlowFragment extends AutoRefreshFragment {

    /**
     * Holds the last list created by showFundList; each tab change replaces it with a new instance
     * instead of re-filtering the old one.
     */
    private Fragment currentFragment;
    /**
     * filter筛选的几种形式
     */
    private static final String ALL_FILTER = "";
    private static final String RECHARGE_FILTER = "RECHARGE,WITHDRAW";
    private static final String INVEST_FILTER = "BID,REPAY_TO";

    /**
     * Starts as the unfiltered value, so the first list shown after initViews covers every action
     * type.
     */
    private String filterType = ALL_FILTER;
    private RadioButton allButton, rechargeButton, investButton;

    public static final FundFlowFragment newInstance() {
        return new FundFlowFragment();
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_bjcg_frg_fund, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        EventRegistry.register("资金流水", this);
        allButton = (RadioButton) findView(R.id.fund_all);
        rechargeButton = (RadioButton) findView(R.id.fund_recharge);
        investButton = (RadioButton) findView(R.id.fund_invest);
        setClickListener(FundFlowFragment.this, new int[]{R.id.fund_all, R.id.fund_recharge, R.id.fund_invest});
        showFundList(filterType);
    }

    /**
     * Uses replace so the container holds one list at a time; the previous child fragment is
     * removed together with whatever pages it had loaded.
     */
    private void showFundList(String item) {
        currentFragment = FundListFragment.newInstance(item);
        FragmentTransaction transTag = getChildFragmentManager().beginTransaction();
        transTag.replace(R.id.fundlist_frlay, currentFragment);
        transTag.commit();
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        refreshIfStale();
    }

    @Override
    public void onClickSafe(View v) {
        int id = v.getId();
        if (id == R.id.fund_all) {
            setTabColor(allButton, true);
            setTabColor(rechargeButton, false);
            setTabColor(investButton, false);
            // filterType is only ever assigned one of the three constants, so a reference match
            // means the tapped tab is already active; the tabs are recolored but the list is kept
            // as it is.
            if (filterType == ALL_FILTER) {
                return;
            }
            filterType = ALL_FILTER;
        } else if (id == R.id.fund_recharge) {
            setTabColor(allButton, false);
            setTabColor(rechargeButton, true);
            setTabColor(investButton, false);
            if (filterType == RECHARGE_FILTER) {
                return;
            }
            filterType = RECHARGE_FILTER;
        } else if (id == R.id.fund_invest) {
            setTabColor(allButton, false);
            setTabColor(rechargeButton, false);
            setTabColor(investButton, true);
            if (filterType == INVEST_FILTER) {
                return;
            }
            filterType = INVEST_FILTER;
        }
        showFundList(filterType);
    }

    /**
     * true applies the selected text color and false the unselected one; onClickSafe sets all
     * three buttons on each click so the tapped one alone shows as selected.
     */
    private void setTabColor(RadioButton button, boolean b) {
        if (b) {
            button.setTextColor(Color.parseColor("#ffffff"));
        } else {
            button.setTextColor(Color.parseColor("#11c4b2"));
        }
    }
}
