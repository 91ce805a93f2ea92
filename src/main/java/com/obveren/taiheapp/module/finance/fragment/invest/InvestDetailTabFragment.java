/*
 * Hosts the equity investment record screen as two tabs, transfer-in and transfer-out, each backed
 * by a child InvestHistoryFragment. The view is inflated once and kept in rootView. initViews then
 * connects both radio buttons to onClickSafe and shows the transfer-in tab first. A click that
 * changes currentTab restyles both buttons and calls showTab, which swaps in a fresh child built
 * with the tab constant as its action type.
 */
package com.obveren.taiheapp.module.finance.fragment.invest;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.utils.EventRegistry;
import com.obveren.taiheapp.R;

/**
 * 股权详情页面-股权投资记录
 */
public class InvestDetailTabFragment extends BaseFragment2 {
    /*转入股权tab*/
    public static final int TAB_INTO = 1;
    /*转出股权tab*/
    public static final int TAB_OUT = 2;
    /*转入股权tab控件*/
    private RadioButton intoButton;
    /*转出股权tab控件*/
    private RadioButton outButton;
    /*tab展开的记录页面*/
    private Fragment currentFragment;
    /*当前页面tab状态*/
    private int currentTab = TAB_INTO;

    /**
     * get instance
     *
     * @return instance
     */
    public static InvestDetailTabFragment newInstance() {
        InvestDetailTabFragment fragment = new InvestDetailTabFragment();
        return fragment;
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation runs only while rootView is null; later calls, such as returning from the back
        // stack, reuse rootView, so initViews and the first showTab run once per instance.
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frg_main_toinvest_equ_detail_history, null);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void initViews(View view) {
        // Hands the title text and this fragment to EventRegistry before the tab buttons are set
        // up.
        EventRegistry.register("历史记录", this);
        intoButton = (RadioButton) findView(R.id.toinvest_equ_detailhistory_list_into);
        outButton = (RadioButton) findView(R.id.toinvest_equ_detailhistory_list_out);
        setClickListener(this, intoButton, outButton);
        // Nothing restyles the buttons here, so the starting look of both tabs comes from the
        // layout.
        showTab(currentTab);
    }

    /**
     * show tab
     */
    private void showTab(int currentTab) {
        // A new child is built on every switch. Its action type is the tab constant, 1 for
        // transfer-in and 2 for transfer-out, and the child sends it as the record type of its
        // request. The parameter shadows the currentTab field.
        currentFragment = InvestHistoryFragment.newInstance(currentTab);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // replace removes whichever child was shown before, so only one record list lives in the
        // frame at a time.
        transaction.replace(R.id.toinvest_equ_detailhistory_list_frlay, currentFragment);
        transaction.commit();
    }

    @Override
    public void onClickSafe(View v) {
        switch (v.getId()) {
            case R.id.toinvest_equ_detailhistory_list_into://股权转入
                // Clicking the tab that is already selected returns early, so it neither restyles
                // the buttons nor rebuilds and reloads the child list.
                if (currentTab != TAB_INTO) {
                    setTabStyle(intoButton, true);
                    setTabStyle(outButton, false);
                    currentTab = TAB_INTO;
                } else {
                    return;
                }
                break;
            case R.id.toinvest_equ_detailhistory_list_out://股权转出
                if (currentTab != TAB_OUT) {
                    setTabStyle(intoButton, false);
                    setTabStyle(outButton, true);
                    currentTab = TAB_OUT;
                } else {
                    return;
                }
                break;
        }
        // Reached after a tab change, and also for an id that matches neither case, since the
        // switch has no default; that case rebuilds the current tab.
        showTab(currentTab);
    }

    /**
     * 设置选中tab效果
     */
    private void setTabStyle(RadioButton button, boolean selected) {
        if (selected) {
            button.setTextColor(Color.parseColor("#ffffff"));
        } else {
            button.setTextColor(Color.parseColor("#27a1e5"));
        }
    }
}
