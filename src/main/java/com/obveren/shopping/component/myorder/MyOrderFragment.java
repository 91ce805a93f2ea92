/*
 * Shows the user's orders as five swipeable tabs, each a MyOrderListFragment built from one of the
 * keys all, pay, send, receive and evaluate. The pager adapter reads the shared pages list, the
 * TabLayout is tied to the pager for titles and selection, and the starting tab comes from the
 * index argument given to newInstance.
 */
package com.obveren.shopping.component.myorder;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.utils.EventRegistry;
import com.obveren.shopping.R;

import java.util.ArrayList;
import java.util.List;

public class MyOrderFragment extends BaseFragment2 {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Position in this list is the tab position, and getTabTitle maps the same positions, so both
     * must keep the same order.
     */
    private List<MyOrderListFragment> pages = new ArrayList<>();
    public static final String INDEX_KEY = "index";

    public static MyOrderFragment newInstance(int index) {
        MyOrderFragment frg = new MyOrderFragment();
        Bundle b = new Bundle();
        b.putInt(INDEX_KEY, index);
        frg.setArguments(b);
        return frg;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_myorder;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        EventRegistry.register("我的订单", this);
        tabLayout = f(R.id.myorder_tabLayout);
        viewPager = f(R.id.myorder_viewPager);

        // Cleared first so that running initViews again does not append a second set of five
        // pages.
        pages.clear();
        pages.add(MyOrderListFragment.newInstance("all"));
        pages.add(MyOrderListFragment.newInstance("pay"));
        pages.add(MyOrderListFragment.newInstance("send"));
        pages.add(MyOrderListFragment.newInstance("receive"));
        pages.add(MyOrderListFragment.newInstance("evaluate"));

        for (MyOrderListFragment frg : pages) {
            // Every list page receives the shared pager before the adapter is attached.
            frg.setViewPager(viewPager);
        }

        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getTabTitle(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // A replacement listener keeps tab taps driving the pager while onTabSelected chooses
        // whether to animate. For example, from tab 0, tapping tab 1 scrolls smoothly, and tapping
        // tab 3 jumps straight there.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // only animate when moving to a neighbouring page
                viewPager.setCurrentItem(tab.getPosition(),
                        Math.abs(tab.getPosition() - viewPager.getCurrentItem()) == 1);
            }
        });
        // Without an index argument getInt yields 0, the all tab.
        int index = getArguments().getInt(INDEX_KEY);
        viewPager.setCurrentItem(index);
    }

    private String getTabTitle(int pos) {
        // Positions 0 to 3 map to their own titles, and every other position falls through to the
        // last title, so position 4 and anything beyond read as the evaluate tab.
        return pos == 0 ? "全部"
                : pos == 1 ? "待付款"
                : pos == 2 ? "待发货"
                : pos == 3 ? "待收货" : "待评价";
    }

    @Override
    protected void onResumeSafe() throws Throwable {
        super.onResumeSafe();
    }
}
