/*
 * Investment-records screen with a toolbar, two header amounts, and four tabs synced to a
 * ViewPager. Three tabs are MyFinancialFragment pages built with different status codes, and the
 * fourth is a DebtListFragment. Each MyFinancialFragment page gets a listener that writes its
 * reported totals into the shared header views. The listener is bound when the page is created and
 * again whenever the adapter instantiates it. The back button closes the activity and the right
 * button opens BackBillFragment.
 */
package com.obveren.finance.fragment.lianlian;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.utils.MoneyUtils;
import com.obveren.finance.R;
import com.obveren.finance.base.AutoRefreshFragment;

/**
 * <p>
 * 我的理财
 */
public class MyFinancialFragment2 extends AutoRefreshFragment {

    /**
     * Status codes passed to MyFinancialFragment.newInstance to build the first three pages.
     */
    public static final int STATUS_SUBSCRIBING = 1, STATUS_SETTLED = 2, STATUS_TRANSFERRED = 3;
    public static final String ARG_ITEM_KEY = "item_key";
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView allInvest;
    private TextView inInvest;
    private TextView title;
    private Button rightButton;
    /**
     * Page selected when the pager is first shown; 0 unless set through newInstance(int).
     */
    private int initialItem = 0;


    public static Fragment newInstance() {
        return new MyFinancialFragment2();
    }

    public static MyFinancialFragment2 newInstance(int item) {
        MyFinancialFragment2 f = new MyFinancialFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_ITEM_KEY, item);
        f.setArguments(bundle);
        return f;
    }

    @Override
    @Nullable
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) throws Throwable {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_myfinancial, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View root) {
        title = (TextView) findView(R.id.toolbar_title);
        title.setText("投资记录");
        rightButton = (Button) findView(R.id.toolbar_rightBtn);
        setVisiable(R.id.toolbar_rightBtn);
        rightButton.setText("近期回款");
        rightButton.setTextColor(Color.parseColor("#0086d1"));
        allInvest = (TextView) findView(R.id.myf_all_invest);
        inInvest = (TextView) findView(R.id.myf_in_invest);
        viewPager = (ViewPager) findView(R.id.fragment_view_pager);
        tabLayout = (TabLayout) findView(R.id.memberInfoTabLayout);
        // Arguments exist only when the fragment came from newInstance(int).
        if (getArguments() != null)
            initialItem = getArguments().getInt(ARG_ITEM_KEY);
        setClickListener(this, R.id.toolbar_back_btn, R.id.toolbar_rightBtn);
        setupPager(viewPager, tabLayout);

    }

    private void setupPager(final ViewPager pager, TabLayout tabLayout) {
        // Positions 0 to 2 come from this array; position 3 is the debt list.
        final MyFinancialFragment[] pages = new MyFinancialFragment[]{MyFinancialFragment.newInstance(STATUS_SUBSCRIBING),
                MyFinancialFragment.newInstance(STATUS_SETTLED),
                MyFinancialFragment.newInstance(STATUS_TRANSFERRED)};
        final DebtListFragment mDebtListFragment = new DebtListFragment();
        // Binds the listener on the freshly built pages before the adapter shows them.
        for (MyFinancialFragment page : pages) {
            bindAmounts(page);
        }

        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 3) {
                    return mDebtListFragment;
                }
                return pages[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The adapter may hand back a fragment the FragmentManager already holds instead
                // of one from pages, so the listener is bound again to the instance actually
                // shown.
                Object item = super.instantiateItem(container, position);
                if (item instanceof MyFinancialFragment) {
                    bindAmounts((MyFinancialFragment) item);
                }
                return item;
            }

            @Override
            public void startUpdate(ViewGroup container) {
                super.startUpdate(container);
                // Forces a new layout pass on the pager container each time the adapter starts an
                // update.
                container.requestLayout();
            }

            @Override
            public int getCount() {
                // Four pages; getItem and tabTitle cover exactly positions 0 to 3.
                return 4;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitle(position);
            }
        });

        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Scrolling is smooth only between neighbouring tabs; for example, going from tab
                // 0 to tab 2 jumps without animation.
                pager.setCurrentItem(tab.getPosition(),
                        Math.abs(tab.getPosition() - pager.getCurrentItem()) == 1);
            }
        });
        // Tab labels come from the adapter's getPageTitle, that is, from tabTitle.
        tabLayout.setTabsFromPagerAdapter(pager.getAdapter());
        // ViewPager clamps an out-of-range index to the nearest valid page.
        pager.setCurrentItem(initialItem);
    }

    private String tabTitle(int position) {
        if (position == 0)
            return "还款中";
        else if (position == 1)
            return "申购中";
        else if (position == 2)
            return "已结清";
        else if (position == 3)
            return "债权转出";
        // Positions outside 0 to 3 get no title.
        return null;
    }

    /**
     * Every page writes to the same two header views, so the page that reports last sets what is
     * shown.
     */
    private void bindAmounts(final MyFinancialFragment page) {
        page.setListener(new AmountsListener() {
            @Override
            public void onAmountsChanged(double totalAmount, double principalAndInterest) {
                // totalAmount goes to the all-invest view and principalAndInterest to the
                // in-invest view, each formatted by MoneyUtils.format.
                allInvest.setText(MoneyUtils.format(totalAmount));
                inInvest.setText(MoneyUtils.format(principalAndInterest));
            }
        });
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // The superclass resume runs first, then a refresh only if the base class finds the data
        // stale.
        refreshIfStale();
    }


    @Override
    public void onClickSafe(View v) {
        int id = v.getId();
        if (id == R.id.toolbar_back_btn) {
            finishActivity();
        } else if (id == R.id.toolbar_rightBtn) {
            // Opens the recent-repayments screen in a host activity; this screen stays on the back
            // stack.
            FragmentHostActivity.startFragment(getActivity(), BackBillFragment.newInstance());
        }
    }

    /**
     * Lets a page report its two totals to the header of this screen.
     */
    public interface AmountsListener {
        void onAmountsChanged(double allAmount, double inAmount);
    }

}
