/*
 * Discovery screen whose ViewPager holds one live page followed by one page per flash sale
 * session, with a shared countdown above the pager. loadSales fetches the sessions and stores them
 * in sales. It then either rebuilds the adapter and tabs through setupPages or, when the list is
 * unchanged, only rebinds the tab texts. Each sale page reports back through two callbacks: a
 * remaining time that restarts the countdown, and an index that reloads the sessions and selects
 * that one. The countdown ticks once a second through the handler and stops on destroy.
 */
package com.obveren.shopping.component.home.sale;

import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.example.broadcast.LiveListFragment;
import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.utils.ActionCallback;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.base.utils.Refreshable;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.SafeRunnable;
import com.obveren.shopping.R;
import com.obveren.shopping.component.specialsale.SpecialSaleListFragment;
import com.obveren.shopping.model.bean.FlashSaleList;
import com.obveren.shopping.model.request.SpecialSaleApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现：第一页为直播，其后为各场限时抢购（每场一页商品列表），顶部显示当前场次的倒计时
 */
public class SpecialSaleFragment extends BaseFragment2 implements Refreshable {
    public static final String FLAG_PRESENT = "present";
    /** 特卖场次前的页数（直播） */
    private static final int LIVE_PAGES = 1;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView countdownLabel;
    private TextView countdownText;
    private LoadingHelper loadingHelper;

    /**
     * Replaced as a whole on each load; getItem, getCount, bindTabs and sameSales all read it.
     */
    private List<FlashSaleList.FlashSale> sales = new ArrayList<>();
    private final Handler handler = new Handler();
    private long deadline;   // 倒计时截止时刻（本机 elapsed 时间）
    private String countdownFlag;

    private final Runnable tick = new SafeRunnable() {
        @Override
        public void runWithExceptionCaught() {
            showCountdown();
        }
    };

    public static SpecialSaleFragment newInstance() {
        return new SpecialSaleFragment();
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_special_sale;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        tabLayout = findView(R.id.special_sale_tabLayout);
        viewPager = findView(R.id.special_sale_viewPager);
        countdownLabel = findView(R.id.special_sale_countdown_label);
        countdownText = findView(R.id.special_sale_countdown);
        // The retry action reloads with index 0, which selects the first session if there is one.
        loadingHelper = LoadingHelper.create(findView(R.id.special_sale_loadingView), new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() {
                loadSales(0);
            }
        });
        loadingHelper.showLoading();
        // -1 lets the server's ongoing index choose the opening session.
        loadSales(-1);
    }

    /**
     * 加载场次
     *
     * @param selectIndex 加载后选中的场次，小于0时选中进行中的场次
     */
    private void loadSales(final int selectIndex) {
        run(SpecialSaleApi.getFlashSales(), new HttpCallback<FlashSaleList>() {
            @Override
            public void onSuccess(FlashSaleList result) {
                // 没有特卖场次时仍显示直播页
                List<FlashSaleList.FlashSale> flashSales = result == null || result.flashSales == null
                        ? new ArrayList<FlashSaleList.FlashSale>() : result.flashSales;
                loadingHelper.hide();
                // Must be computed before sales is replaced, since sameSales compares against the
                // old list. The first load has no adapter yet and always builds pages.
                boolean sameSales = viewPager.getAdapter() != null && sameSales(flashSales);
                sales = flashSales;
                if (sameSales) {
                    // 场次未变（下拉刷新时），只更新场次状态
                    bindTabs();
                } else {
                    // e.g. selectIndex -1 with ongoing 2 selects page 3, while a null result with
                    // a negative index selects no session.
                    setupPages(selectIndex < 0 && result != null ? result.ongoing : selectIndex);
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                loadingHelper.showError(code, message);
            }
        });
    }

    private void setupPages(int selected) {
        // A new adapter is built each time; getItem reads sales only when the pager asks, so sales
        // must already hold the new list.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position < LIVE_PAGES) {
                    return LiveListFragment.newInstance();
                }
                FlashSaleList.FlashSale sale = sales.get(position - LIVE_PAGES);
                boolean present = FLAG_PRESENT.equals(sale.flag);
                SpecialSaleListFragment fragment = SpecialSaleListFragment.newInstance(sale.promotionId, sale.flag,
                        present ? sale.endTime : sale.startTime, position - LIVE_PAGES);
                fragment.setTimeCallback(new SpecialSaleListFragment.TimeCallback() {
                    @Override
                    public void onCountdown(long timeRemain, String flag) {
                        startCountdown(timeRemain, flag);
                    }
                });
                fragment.setIndexCallback(new SpecialSaleListFragment.IndexCallback() {
                    @Override
                    public void onIndexChanged(int index) {
                        // A sale page can ask for a reload that lands on a given session index.
                        loadSales(index);
                    }
                });
                return fragment;
            }

            @Override
            public int getCount() {
                return sales.size() + LIVE_PAGES;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position < LIVE_PAGES ? "直播" : null;
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager rebuilds the tabs from the adapter, so custom views are attached
        // after it; tab 0 (live) keeps its plain title.
        for (int i = 0; i < sales.size(); i++) {
            tabLayout.getTabAt(i + LIVE_PAGES).setCustomView(R.layout.shopping_special_sale_tab);
        }
        bindTabs();
        // A negative or out-of-range index leaves the pager where setAdapter put it; false
        // switches without animation.
        if (selected >= 0 && selected < sales.size()) {
            viewPager.setCurrentItem(selected + LIVE_PAGES, false);
        }
    }

    private void bindTabs() {
        // Also bounded by the tab count, so a sales list longer than the tabs never asks for a
        // missing tab.
        for (int i = 0; i < sales.size() && i + LIVE_PAGES < tabLayout.getTabCount(); i++) {
            View tab = tabLayout.getTabAt(i + LIVE_PAGES).getCustomView();
            ((TextView) tab.findViewById(R.id.special_sale_tab_time)).setText(sales.get(i).displayTime);
            ((TextView) tab.findViewById(R.id.special_sale_tab_status)).setText(FLAG_PRESENT.equals(sales.get(i).flag) ? "抢购中" : "即将开始");
        }
    }

    /**
     * Same size and pairwise equals in order; two empty lists count as the same.
     */
    private boolean sameSales(List<FlashSaleList.FlashSale> newSales) {
        if (newSales.size() != sales.size()) {
            return false;
        }
        for (int i = 0; i < newSales.size(); i++) {
            if (!newSales.get(i).equals(sales.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param timeRemain 剩余毫秒（由服务器时间算出）
     * @param flag       present：距本场结束；其他：距本场开始
     */
    private void startCountdown(long timeRemain, String flag) {
        countdownFlag = flag;
        // Anchored to elapsedRealtime so wall-clock changes do not shift the deadline; e.g.
        // 5400500 ms left shows 01:30:00.
        deadline = android.os.SystemClock.elapsedRealtime() + timeRemain;
        showCountdown();
    }

    private void showCountdown() {
        // Clearing first keeps one pending tick even when a new countdown starts partway through a
        // second.
        handler.removeCallbacks(tick);
        // Guards calls made before initViews has found the views.
        if (countdownText == null) {
            return;
        }
        countdownLabel.setText(FLAG_PRESENT.equals(countdownFlag) ? "距结束" : "距开始");
        // Integer division truncates, so 1999 ms left shows 00:00:01; a passed deadline clamps to
        // 0, shows 00:00:00 and stops ticking.
        long remain = (deadline - android.os.SystemClock.elapsedRealtime()) / 1000;
        if (remain < 0) {
            remain = 0;
        }
        countdownText.setText(String.format("%02d:%02d:%02d", remain / 3600, remain % 3600 / 60, remain % 60));
        if (remain > 0) {
            handler.postDelayed(tick, 1000);
        }
    }

    @Override
    public void refresh() {
        // Once an adapter is set its count is at least LIVE_PAGES. The visible page then acts on
        // the refresh: the live page reloads through getRoomList and a sale page scrolls to the
        // top.
        if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 0) {
            Object page = viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
            if (page instanceof ActionCallback) {
                ((ActionCallback) page).getRoomList();
            } else if (page instanceof SpecialSaleListFragment) {
                ((SpecialSaleListFragment) page).scrollToTop();
            }
        } else if (loadingHelper != null) {
            // Before any successful load there is no adapter, so refresh retries the load with the
            // ongoing session selected; a set loadingHelper means the views exist.
            loadSales(-1);
        }
    }

    @Override
    protected void onDestroySafe() throws Throwable {
        super.onDestroySafe();
        // Removes the pending tick so it does not run after the fragment is destroyed.
        handler.removeCallbacks(tick);
    }
}
