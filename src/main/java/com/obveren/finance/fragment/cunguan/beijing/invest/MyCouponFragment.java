/*
 * Shows the user's coupons in four tabbed list pages (unused, locked, used, expired), each tab
 * titled with its count. initViews builds the pages, attaches them to the pager and tab layout,
 * then fetches the four counts from CouponApi. Tab titles are rewritten both by that response and
 * by any page reporting counts through its info listener. Both writers assume the tab order fixed
 * in initPages: 0 unused, 1 locked, 2 used, 3 expired.
 */
package com.obveren.finance.fragment.cunguan.beijing.invest;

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

import com.obveren.base.utils.EventRegistry;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.SafeRunnable;
import com.obveren.finance.R;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.api.CouponApi;
import com.obveren.finance.api.model.CouponCountModel;

import java.util.ArrayList;

public class MyCouponFragment extends AutoRefreshFragment {

    /**
     * Status codes passed to each list page. The tab order is not the numeric order of these
     * values.
     */
    public static final String STATUS_UNUSED = "0";
    public static final String STATUS_USED = "1";
    public static final String STATUS_EXPIRED = "2";
    public static final String STATUS_LOCKED = "3";

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private CouponPagerAdapter pagerAdapter;
    /**
     * Holds the pager's pages in tab order; the adapter reads its size and items directly.
     */
    private ArrayList<MyCouponListFragment> pages = new ArrayList<>(4);
    /**
     * Counts are kept as strings because they are used only to build tab titles.
     */
    private String unusedCount;
    private String usedCount;
    private String expiredCount;
    private String lockedCount;

    private View loadingView;
    private LoadingHelper loadingHelper;

    public static MyCouponFragment newInstance() {
        MyCouponFragment fragment = new MyCouponFragment();
        return fragment;
    }

    public MyCouponFragment() {
    }

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_bjcg_frg_mycoupon, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        EventRegistry.register("我的卡券", this);
        tabLayout = (TabLayout) findView(R.id.mycoupon_tabLayout);
        viewPager = (ViewPager) findView(R.id.mycoupon_viewpage);
        loadingView = findView(R.id.mycoupon_loading_view);

        // Clearing first means initPages always finds the list empty here and creates four fresh
        // pages.
        pages.clear();
        initPages();
        // The child fragment manager is used because the pages are nested inside this fragment.
        pagerAdapter = new CouponPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        // The tabs are created from the adapter, which has no page titles, so they stay untitled
        // until the counts arrive.
        tabLayout.setupWithViewPager(viewPager);
        //设置默认选中的tab
        viewPager.setCurrentItem(0);
        // Retry reloads only the counts; the pages handle their own loading.
        loadingHelper = LoadingHelper.create(loadingView, new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() throws Exception {
                //重新加载卡券
                loadCouponCounts();
            }
        });
        loadingHelper.showLoading();
        //加载卡券数量
        loadCouponCounts();
    }

    private void initPages() {
        if (pages.size() == 0) {
            pages.add(MyCouponListFragment.newInstance(STATUS_UNUSED));
            pages.add(MyCouponListFragment.newInstance(STATUS_LOCKED));
            pages.add(MyCouponListFragment.newInstance(STATUS_USED));
            pages.add(MyCouponListFragment.newInstance(STATUS_EXPIRED));
            //监听数量
            for (MyCouponListFragment page : pages) {
                // Each page may report all four counts, which then overwrite the tab titles.
                subscribeToPageCounts(page);
            }
        }
    }

    private void loadCouponCounts() {
        run(CouponApi.getMyCouponCount(), new HttpCallback<CouponCountModel>() {
            @Override
            public void onSuccess(CouponCountModel data) {
                if (data == null) {
                    loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                } else {
                    loadingHelper.hide();
                    // Numbers are turned into strings by concatenation. Example: usableCount 3
                    // gives the title "未使用(3)".
                    unusedCount = data.usableCount + "";
                    usedCount = data.usedCount + "";
                    expiredCount = data.expireCount + "";
                    lockedCount = data.lockedCount + "";
                    // getTabAt assumes the four tabs created by setupWithViewPager already exist
                    // when the response arrives.
                    tabLayout.getTabAt(0).setText("未使用(" + unusedCount + ")");
                    tabLayout.getTabAt(1).setText("锁定中(" + lockedCount + ")");
                    tabLayout.getTabAt(2).setText("已使用(" + usedCount + ")");
                    tabLayout.getTabAt(3).setText("已失效(" + expiredCount + ")");
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                loadingHelper.showError(code, message);
            }
        });
    }

    private void subscribeToPageCounts(MyCouponListFragment pageFragment) {
        pageFragment.setInfoListener(new MyCouponListFragment.OnInfoLoadedListener() {
            @Override
            public void onInfoLoaded(String unused, String locked, String used, String expired) {
                // Whichever arrives last, the server count response or a page callback, decides
                // the titles.
                tabLayout.getTabAt(0).setText("未使用(" + unused + ")");
                tabLayout.getTabAt(1).setText("锁定中(" + locked + ")");
                tabLayout.getTabAt(2).setText("已使用(" + used + ")");
                tabLayout.getTabAt(3).setText("已失效(" + expired + ")");
            }
        });
    }

    class CouponPagerAdapter extends FragmentPagerAdapter {

        public CouponPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
            // Asks the pager container to lay itself out again at the start of every page update.
            container.requestLayout();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance. FragmentPagerAdapter calls getItem only when it finds
            // no fragment already attached for the position.
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }
    }
}
