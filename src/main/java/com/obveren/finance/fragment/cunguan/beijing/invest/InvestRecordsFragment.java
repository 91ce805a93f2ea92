/*
 * Hosts the investment-records screen: a toolbar, two account totals and a four-page ViewPager
 * linked to a TabLayout. initViews styles the views, installs InvestRecordsPagerAdapter, wires the
 * tab listener and opens the page passed in the arguments. onResumeSafe fetches the totals again
 * on every resume. The adapter builds each page fragment lazily and keeps it in a field, and the
 * position order in getItem must stay in step with the titles in getPageTitle. Toolbar clicks
 * either close the host activity or open the recent-repayment page through FragmentHostActivity.
 */
package com.obveren.finance.fragment.cunguan.beijing.invest;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.utils.MoneyUtils;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ToastUtils2;
import com.obveren.finance.R;
import com.obveren.finance.api.InvestApi;
import com.obveren.finance.api.model.FinancialBjcgAccountSummaryModel;
import com.obveren.finance.base.AutoRefreshFragment;

/**
 * 投资记录
 */
public class InvestRecordsFragment extends AutoRefreshFragment {

    public static InvestRecordsFragment newInstance() {
        return new InvestRecordsFragment();
    }

    /**
     * Stores the page index to open first under ITEM_KEY, following the adapter's order: 0
     * repaying, 1 subscribing, 2 settled, 3 transfers.
     */
    public static InvestRecordsFragment newInstance(int i) {
        InvestRecordsFragment f = new InvestRecordsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ITEM_KEY, i);
        f.setArguments(bundle);
        return f;
    }

    public static final String ITEM_KEY = "item_key";
    /**
     * The adapter fills these on demand, so each page fragment is built at most once per
     * InvestRecordsFragment instance.
     */
    private InvestRecordsFragment3 repayingFragment;
    private InvestRecordsFragment2 subscribingFragment;
    private TransferListFragment transferFragment;
    private InvestRecordsChildFragment settledFragment;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView allInvestText, inInvestText, titleText;
    private View investBg;
    private Button rightButton;
    /**
     * Stays 0, the repaying page, when no arguments were given.
     */
    private int initialItem = 0;
    /**
     * Passed as the type argument to the repaying and settled page fragments.
     */
    public static final String REPAY_TYPE = "REPAY";//还款中
    public static final String SETTLE_TYPE = "SETTLE";//已结清

    @Override
    @Nullable
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_bjcg_frg_investrecords, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        titleText = (TextView) findView(R.id.toolbar_title);
        titleText.setText("投资记录");
        rightButton = (Button) findView(R.id.toolbar_rightBtn);
        rightButton.setText("近期回款");
        rightButton.setTextColor(Color.parseColor("#11c4b2"));
        setVisiable(new int[]{R.id.toolbar_rightBtn});
        allInvestText = (TextView) findView(R.id.myf_all_invest);
        inInvestText = (TextView) findView(R.id.myf_in_invest);
        viewPager = (ViewPager) findView(R.id.myf_viewpager);
        tabLayout = (TabLayout) findView(R.id.myf_tabLayout);
        tabLayout.setTabTextColors(Color.parseColor("#808080"), Color.parseColor("#11c4b2"));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#11c4b2"));
        investBg = findView(R.id.myf_invest_bg);
        investBg.setBackgroundColor(Color.parseColor("#11c4b2"));
        //获取viewpager要显示的item
        if (getArguments() != null) {
            initialItem = getArguments().getInt(ITEM_KEY);
        }
        viewPager.setAdapter(new InvestRecordsPagerAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Animates only between neighbouring pages: from page 0, tab 1 scrolls smoothly,
                // while tab 3 jumps straight there because the distance is 3.
                viewPager.setCurrentItem(tab.getPosition(), Math.abs(tab.getPosition() - viewPager.getCurrentItem()) == 1);
            }
        });
        // Runs after the adapter is attached, so the index read from the arguments refers to the
        // four adapter pages.
        viewPager.setCurrentItem(initialItem);
        setClickListener(this, new int[]{R.id.toolbar_back_btn, R.id.toolbar_rightBtn});
    }

    /**
     * FragmentPagerAdapter calls getItem only when its fragment manager has no fragment for that
     * position yet; pages that already exist are reattached instead of rebuilt.
     */
    class InvestRecordsPagerAdapter extends FragmentPagerAdapter {

        public InvestRecordsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f;
            // Any position other than 0 to 2 falls through to the transfer list, and getCount of 4
            // makes position 3 the only such case.
            if (position == 0) {
                if (repayingFragment == null) {
                    repayingFragment = InvestRecordsFragment3.newInstance(REPAY_TYPE);
                }
                f = repayingFragment;//还款中
            } else if (1 == position) {
                if (subscribingFragment == null) {
                    subscribingFragment = InvestRecordsFragment2.newInstance();
                }
                f = subscribingFragment;//申购中
            } else if (2 == position) {
                if (settledFragment == null) {
                    settledFragment = InvestRecordsChildFragment.newInstance(SETTLE_TYPE);
                }
                f = settledFragment;//已结清
            } else {
                if (transferFragment == null) {
                    transferFragment = TransferListFragment.newInstance();
                }
                f = transferFragment;//债权转出
            }
            return f;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
            container.requestLayout();
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            if (position == 0) {
                title = "还款中";
            } else if (position == 1) {
                title = "申购中";
            } else if (position == 2) {
                title = "已结清";
            } else {
                title = "债权转出";
            }
            return title;
        }
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        refreshIfStale();
        // The totals are fetched on each resume, separately from whatever refreshIfStale does.
        loadSummary();
    }

    /**
     * 加载总投资金额
     */
    private void loadSummary() {
        run(InvestApi.getAccountSummary(), new HttpCallback<FinancialBjcgAccountSummaryModel>() {
            @Override
            public void onSuccess(FinancialBjcgAccountSummaryModel model) {
                // Both totals go through Double.valueOf before MoneyUtils formats them; on failure
                // only the server message is shown and the previous totals stay on screen.
                allInvestText.setText(MoneyUtils.format(Double.valueOf(model.accumulatedInvestment)));
                inInvestText.setText(MoneyUtils.format(Double.valueOf(model.investmentMoney)));
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                ToastUtils2.show(message);
            }
        });
    }

    @Override
    public void onClickSafe(View v) {
        int id = v.getId();
        if (id == R.id.toolbar_back_btn) {//返回
            // Closes the whole host activity rather than just this fragment.
            finishActivity();
        } else if (id == R.id.toolbar_rightBtn) {//近期回款
            // Opens the recent-repayment page as a new screen hosted by FragmentHostActivity.
            FragmentHostActivity.startFragment(getActivity(), BackBillFragment.newInstance());
        }
    }
}
