/*
 * Coupon wallet screen with three tabs over a ViewPager: available coupons, expired coupons and
 * red packets. initViews builds the three page fragments and shares one stats listener between
 * both coupon lists, so either one can write the counts into the first two tab titles. The screen
 * opens on the red-packet tab when it was created with TYPE_RED_PACKET. The back button finishes
 * the hosting activity.
 */
package com.obveren.shopping.component.coupon;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obveren.base.common.base.BaseFragment2;
import com.obveren.shopping.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 券包：可用优惠券、已过期优惠券、红包
 */
public class CouponBagFragment extends BaseFragment2 {
    public static final String ARG_TYPE = "type";
    /** 打开时显示红包页 */
    public static final String TYPE_RED_PACKET = "hongbao";

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private final List<Fragment> pages = new ArrayList<>();
    private final String[] titles = {"可用优惠券", "已过期", "红包"};

    public static CouponBagFragment newInstance(String type) {
        CouponBagFragment fragment = new CouponBagFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_coupon_bag;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        setText(R.id.titleTxt, "我的券包");
        setClickListener(this, R.id.title_back);
        tabLayout = findView(R.id.coupon_bag_tabLayout);
        viewPager = findView(R.id.coupon_bag_viewPager);

        // pages is a field that outlives the view, so clearing it keeps a repeated initViews from
        // adding a second set of pages.
        pages.clear();
        CouponListFragment.CouponStatsListener statsListener = new CouponListFragment.CouponStatsListener() {
            @Override
            public void onStatsLoaded(int available, int used, int expired) {
                tabLayout.getTabAt(0).setText(titles[0] + "(" + available + ")");
                tabLayout.getTabAt(1).setText(titles[1] + "(" + expired + ")");
            }
        };
        CouponListFragment available = CouponListFragment.newInstance(1);
        available.setListener(statsListener);
        CouponListFragment expired = CouponListFragment.newInstance(2);
        expired.setListener(statsListener);
        pages.add(available);
        pages.add(expired);
        pages.add(RedPacketTabFragment.newInstance());

        // A limit equal to the page count keeps all three page fragments alive while switching
        // tabs.
        viewPager.setOffscreenPageLimit(pages.size());
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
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
                return titles[position];
            }
        });
        // Called after setAdapter, so the tabs take their titles from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        // Only newInstance sets the argument read here; index 2 is the red-packet page.
        if (TYPE_RED_PACKET.equals(getArguments().getString(ARG_TYPE))) {
            viewPager.setCurrentItem(2);
        }
    }

    @Override
    protected void onClickSafe(View v) throws Throwable {
        super.onClickSafe(v);
        if (v.getId() == R.id.title_back) {
            getActivity().finish();
        }
    }
}
