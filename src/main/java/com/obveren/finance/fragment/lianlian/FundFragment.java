/*
 * Shows a fund-record screen with three tab buttons, each of which puts a FundRecordFragment into
 * the fundlist_frlay container. currentTab holds the chosen tab code: initViews shows it first,
 * and onClickSafe changes it and calls showTab, which builds a fresh child fragment.
 */
package com.obveren.finance.fragment.lianlian;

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
 * 资金流水
 */
public class FundFragment extends AutoRefreshFragment {

    /**
     * These tab codes go straight to FundRecordFragment.newInstance, so changing a value changes
     * what that fragment is asked to show.
     */
    private static final int TAB_ALL = 0;
    private static final int TAB_RECHARGE =1;
    private static final int TAB_INVEST =3;


    private RadioButton allButton;
    private RadioButton rechargeButton;
    private RadioButton investButton;
    private Fragment currentFragment;
    private int currentTab = TAB_ALL;


    public static Fragment newInstance() {
        FundFragment fragment = new FundFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // The view is inflated and initViews runs only on the first call; later calls return the
        // cached rootView, so listeners and the first tab are set up once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_fund, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        EventRegistry.register("资金流水", this);
        allButton =(RadioButton) findView(R.id.fund_all);
        rechargeButton = (RadioButton) findView(R.id.fund_recharge);
        investButton = (RadioButton) findView(R.id.fund_invest);

        setClickListener(this, R.id.fund_all,R.id.fund_recharge, R.id.fund_invest);

        // Shows the tab in currentTab, which is TAB_ALL on a new instance; button colors are not
        // set here, so they start as the layout gives them.
        showTab(currentTab);
    }

    //tabs
    public void showTab(int whichTab) {
        // Each call builds a new child fragment and replaces whatever the container held; commit
        // only schedules the transaction, so the swap happens after this method returns.
        currentFragment = FundRecordFragment.newInstance(whichTab);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fundlist_frlay, currentFragment);
        transaction.commit();
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        refreshIfStale();
    }

    @Override
    public void onClickSafe(View v) {
        int id = v.getId();
        // Colors are repainted on every tap, but if the tapped tab is already current the method
        // returns before showTab, so tapping recharge twice replaces the list only once.
        if (id == R.id.fund_all) {
            setTabSelected(allButton,true);
            setTabSelected(rechargeButton,false);
            setTabSelected(investButton,false);
            if (currentTab == TAB_ALL) return;
            currentTab = TAB_ALL;
        } else if (id == R.id.fund_recharge) {
            setTabSelected(allButton,false);
            setTabSelected(rechargeButton,true);
            setTabSelected(investButton,false);
            if (currentTab == TAB_RECHARGE) return;
            currentTab = TAB_RECHARGE;
        } else if (id == R.id.fund_invest) {
            setTabSelected(allButton,false);
            setTabSelected(rechargeButton,false);
            setTabSelected(investButton,true);
            if (currentTab == TAB_INVEST) return;
            currentTab = TAB_INVEST;
        }
        // Reached when currentTab has just changed, or when the id matched none of the three
        // buttons, in which case the current tab is loaded again.
        showTab(currentTab);
    }

    /**
     * Only the text color changes: white when selected, the second color otherwise; the
     * RadioButton checked state is left to the widget.
     */
    private void setTabSelected(RadioButton radioButton, boolean selected) {
        if (selected){
            radioButton.setTextColor(Color.parseColor("#ffffff"));
        }else {
            radioButton.setTextColor(Color.parseColor("#27a1e5"));
        }
    }

}
