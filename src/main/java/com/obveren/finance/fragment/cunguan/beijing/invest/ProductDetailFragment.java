/*
 * Product detail screen with three tabs: an introduction page, a composition list and an
 * investment record list. newInstance stores itemId, itemType and loaninfoType as arguments, and
 * initViews reads them before building the pages. Each page gets a click callback that forwards
 * onTopClick to the listener passed to setListener, as does a tap on the root view. That listener
 * is called without a null check, so it must be set before any click can happen.
 */
package com.obveren.finance.fragment.cunguan.beijing.invest;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obveren.finance.R;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.fragment.cunguan.beijing.BjcgDetailBaseFragment.FrgClickListener;

import java.util.ArrayList;

/**
 * 产品详情
 */
public class ProductDetailFragment extends AutoRefreshFragment {
    private static final String ARG_ITEM_ID = "itemId";
    public static final String ARG_ITEM_TYPE = "itemType";
    public static final String ARG_LOANINFO_TYPE = "loaninfoType";

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private DetailPagerAdapter pagerAdapter;
    private TplusXDetailFragment introFragment;
    private InvestProductsFragment productsFragment;

    private ArrayList<Fragment> pages = new ArrayList<>();

    private String itemId;
    private String itemType;
    private String loaninfoType;
    /**
     * Supplied by the host; must be non-null before the root or any page reports a top click.
     */
    private FrgClickListener listener;

    public static ProductDetailFragment newInstance(String itemId, String itemType, String loaninfoType) {
        ProductDetailFragment fragment = new ProductDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ITEM_ID, itemId);
        args.putString(ARG_ITEM_TYPE, itemType);
        args.putString(ARG_LOANINFO_TYPE, loaninfoType);
        fragment.setArguments(args);
        return fragment;
    }

    public ProductDetailFragment() {
    }

    public void setListener(FrgClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_bjcg_frg_second_details, container, false);
            // A tap anywhere on the root view is reported as a top click.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onTopClick();
                }
            });
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        tabLayout = (TabLayout) findView(R.id.tabLayout);
        viewPager = (ViewPager) findView(R.id.viewpager);

        if (getArguments() != null) {
            // A missing or empty argument leaves the matching field null.
            if (!TextUtils.isEmpty(getArguments().getString(ARG_ITEM_ID))) {
                itemId = getArguments().getString(ARG_ITEM_ID);
            }
            if (!TextUtils.isEmpty(getArguments().getString(ARG_ITEM_TYPE))) {
                itemType = getArguments().getString(ARG_ITEM_TYPE);
            }
            if (!TextUtils.isEmpty(getArguments().getString(ARG_LOANINFO_TYPE))) {
                loaninfoType = getArguments().getString(ARG_LOANINFO_TYPE);
            }
        }

        // Pages are cleared so createPages rebuilds all three with the current arguments.
        pages.clear();
        createPages();

        pagerAdapter = new DetailPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        //设置默认选中的tab
        viewPager.setCurrentItem(0);
    }

    private void createPages() {
        if (pages.size() == 0) {
            //第一个页签
            introFragment = TplusXDetailFragment.newInstance(itemId);
            introFragment.setListener(new FrgClickListener() {
                @Override
                public void onTopClick() {
                    listener.onTopClick();
                }

                @Override
                public void onBottomClick() {

                }
            });
            pages.add(introFragment);
            //第二个页签
            productsFragment = InvestProductsFragment.newInstance(itemId, "products", loaninfoType);
            productsFragment.setCallback(new FrgClickListener() {
                @Override
                public void onTopClick() {
                    listener.onTopClick();
                }

                @Override
                public void onBottomClick() {

                }
            });
            pages.add(productsFragment);
            //第三个页签 投资记录
            productsFragment = InvestProductsFragment.newInstanceWithItemType(itemType, "investRecords", loaninfoType, itemId);
            productsFragment.setCallback(new FrgClickListener() {
                @Override
                public void onTopClick() {
                    listener.onTopClick();
                }

                @Override
                public void onBottomClick() {

                }
            });
            pages.add(productsFragment);
        }
    }

    class DetailPagerAdapter extends FragmentPagerAdapter {

        public DetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public long getItemId(int position) {
            // The id is derived from the page instance's hashCode, so a rebuilt page gets a new
            // id. FragmentPagerAdapter will then add it instead of reusing a fragment attached
            // under the old id.
            return pages.get(position).hashCode();
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
            container.requestLayout();
        }

        @Override
        public int getCount() {
            // Fixed at three, matching createPages and getTabTitle. All three must change together
            // if a tab is added or removed.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTabTitle(position);
        }
    }

    /**
     * Maps tab positions 0 to 2 to their titles; any other position gets an empty title.
     */
    private String getTabTitle(int position) {
        if (position == 0) {
            return "项目介绍";
        } else if (position == 1) {
            return "项目组成";
        } else if (position == 2) {
            return "投资记录";
        }
        return "";
    }

}
