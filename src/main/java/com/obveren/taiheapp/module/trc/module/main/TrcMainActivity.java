/*
 * Main tab screen, with a ViewPager of five fragments (home, finance, sale, shopping bag, user
 * page) kept in step with the row of tab views in tabContainer. Both swipes and tab taps update
 * the static selectedPage and move the highlight through deselectTab and selectTab, which also ask
 * MainTabController to update the icons. Tab channel data from the server maps each tab index to a
 * URL: a non-empty URL shows a ServerDownCoverFragment over the content area, and an empty one
 * hides it. The starting page and an optional finance sub-tab come from intent extras in
 * onCreateSafe and again in onNewIntentSafe.
 */
package com.obveren.taiheapp.module.trc.module.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.utils.Refreshable;
import com.obveren.base.utils.StatusBarUtils2;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.SimpleHttpCallback;
import com.obveren.core.util.ValueUtils;
import com.obveren.finance.fragment.FinanceRootFragment;
import com.obveren.shopping.component.home.HomeFragment;
import com.obveren.shopping.component.home.sale.SpecialSaleFragment;
import com.obveren.shopping.component.shoppingbag.ShoppingBagFragment;
import com.obveren.shopping.model.bean.TabTitles;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.base.GuardedActivity;
import com.obveren.taiheapp.api.request.app.WorkStateApi;
import com.obveren.taiheapp.module.trc.module.main.tab.MainTabController;
import com.obveren.taiheapp.utils.DoubleBackExit;
import com.obveren.taiheapp.utils.annotation.BindView;
import com.obveren.taiheapp.utils.annotation.ContentLayout;
import com.obveren.taiheapp.widget.CoverLayerDialog;

import java.util.ArrayList;
import java.util.List;

@ContentLayout(value = R.layout.activity_trc_main)
public class TrcMainActivity extends GuardedActivity {
    private static final String SELECT_PAGE_KEY = "selectPage";
    private static final String FINANCE_CHANNEL_KEY = "financeChannel";
    /**
     * Static, so the last chosen index outlives this instance; onCreateSafe overwrites it from the
     * intent with a default of 0, and onNewIntentSafe keeps it when the extra is absent.
     */
    private static int selectedPage = 0;
    private View selectedTab;

    private List<Fragment> fragments;
    private MainTabController tabSelector;
    /**
     * Created on the first channel lookup, added over android.R.id.content, then reused for every
     * later tab.
     */
    private ServerDownCoverFragment accountFragment;

    private TabTitles channelConfig;

    @BindView(value = R.id.main_viewpager)
    private ViewPager viewPager;
    @BindView(value = R.id.tab_container)
    private LinearLayout tabContainer;

    public static Intent createIntent(Context context, int selectedTab) {
        return createIntent(context, selectedTab, null);
    }

    /**
     * financeChannelTab may be null, and it is used only when the selected page is 1.
     */
    public static Intent createIntent(Context context, int selectedTab, String financeChannelTab) {
        Intent intent = new Intent(context, TrcMainActivity.class);
        intent.putExtra(SELECT_PAGE_KEY, selectedTab);
        intent.putExtra(FINANCE_CHANNEL_KEY, financeChannelTab);
        return intent;
    }

    // 取消选中底部VIEW
    private void deselectTab(int index) {
        // The index must be a valid child; onPageSelected passes the index of the previously
        // highlighted tab view.
        View tab = tabContainer.getChildAt(index);
        tab.setSelected(false);
        tabSelector.updateTabIcon(index);
    }

    // 选择底部VIEW
    private void selectTab(int index) {
        selectedTab = tabContainer.getChildAt(index);
        selectedTab.setSelected(true);
        // Selecting a tab also re-applies the channel cover for that index, so switching tabs
        // shows or hides the cover for the new tab.
        applyTabChannel(index);
        tabSelector.updateTabIcon(index);
    }

    // 设置全部页面
    private void setupPages() {
        fragments = new ArrayList<>();

        // Order matters: the indexes must match the tab views in tabContainer and the cases in
        // applyTabChannel, and index 1 must stay FinanceRootFragment for the cast in
        // applyFinanceChannel.
        fragments.add(HomeFragment.newInstance());
        fragments.add(FinanceRootFragment.newInstance());
        fragments.add(SpecialSaleFragment.newInstance());
        fragments.add(ShoppingBagFragment.newInstance());
        fragments.add(TrcUserPageFragment.newInstance());
        PageAdapter pageAdapter = new PageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pageAdapter);
        // With five pages and a limit of 5, each page stays alive once created, so switching tabs
        // does not rebuild fragments.
        viewPager.setOffscreenPageLimit(5);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The old highlight is cleared by looking up the stored view's index before the
                // new tab is set; this runs for swipes and for taps that change the page.
                deselectTab(tabContainer.indexOfChild(selectedTab));
                selectedPage = position;
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onBackPressedSafe() {
        // ServerDownCoverFragment is the only fragment this class adds to android.R.id.content.
        // When it or nothing sits there, back goes to the double-press exit; otherwise the
        // fragment there handles back.
        BaseFragment2 currentFragment = (BaseFragment2) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (currentFragment == null || currentFragment instanceof ServerDownCoverFragment) {
            DoubleBackExit.exitOnDoubleBack(1000, this);
        } else {
            currentFragment.onBackpressed();
        }
    }

    // 底部VIEW点击
    @Override
    public void onClickSafe(View v) {
        super.onClickSafe(v);
        // Only direct children of tabContainer are tabs, and a tab's position in the container is
        // its page index.
        if (v.getParent() == tabContainer) {
            int index = tabContainer.indexOfChild(v);
            // Tapping the current tab refreshes it if its fragment is Refreshable; tapping another
            // tab jumps without animation, and onPageSelected then moves the highlight.
            if (index == viewPager.getCurrentItem()) {
                Fragment fragment = fragments.get(index);
                if (fragment instanceof Refreshable) {
                    //已经选中的情况下，再点击自动刷新
                    ((Refreshable) fragment).refresh();
                }
            } else {
                viewPager.setCurrentItem(index, false);
            }
            selectedPage = index;
            // The home-tab fetch runs on every tap of that tab, including repeat taps, as well as
            // on each resume while home is selected.
            if (selectedPage == 0) { //如果是首页,获取弹窗
                CoverLayerDialog.fetch(this);
            }
        }
    }

    // 设置对应页面地址
    private void applyTabChannel(int position) {
        // Does nothing until the server tab data arrives; index 4 and any higher index use the
        // user URL.
        if (channelConfig != null) {
            switch (position) {
                case 0: showAccountFragment(channelConfig.mall); break;
                case 1: showAccountFragment(channelConfig.finance); break;
                case 2: showAccountFragment(channelConfig.discovery); break;
                case 3: showAccountFragment(channelConfig.shopcart); break;
                default: showAccountFragment(channelConfig.user); break;
            }
        }
    }

    private void showAccountFragment(String url) {
        if (accountFragment == null) {
            accountFragment = ServerDownCoverFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, accountFragment).commit();
        }
        // For example, tab 0 with a mall URL shows the cover, and a move to tab 1 with an empty
        // finance URL hides it again.
        if (ValueUtils.isNotEmpty(url)) {
            accountFragment.showUrl(url);
        } else {
            accountFragment.hide2();
        }
    }

    private void setCurrentPage(int currentPage) {
        viewPager.setCurrentItem(currentPage, false);
    }

    @Override
    public void onCreateSafe(Bundle savedInstanceState) throws Throwable {
        applyStatusBarStyle();
        super.onCreateSafe(savedInstanceState);
        EventBus.getInstance().register(this);
        setupPages();

        // 创建底部VIEW处理
        tabSelector = new MainTabController(tabContainer);
        selectedPage = getIntent().getIntExtra(SELECT_PAGE_KEY, 0);
        // tabSelector is created just above because selectTab calls updateTabIcon on it.
        selectTab(selectedPage);
        // The page jump is posted to run later on the pager's queue, while the tab highlight above
        // is applied at once.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                // 按照不平滑效果跳转
                viewPager.setCurrentItem(selectedPage, false);
            }
        });
        // Opens the finance sub-tab named in the intent when page 1 was requested.
        applyFinanceChannel();

        // 获取TAB标签数据
        WorkStateApi.getMendingUrls2(new SimpleHttpCallback<TabTitles>() {
            @Override
            public void onSuccess(TabTitles tabTitles) {
                // Stores the channel data and applies it to the current page straight away,
                // because earlier selectTab calls found channelConfig null and did nothing.
                channelConfig = tabTitles;
                applyTabChannel(selectedPage);
            }
        });
    }

    // 设置状态栏
    private void applyStatusBarStyle() {
        Window window = getWindow();
        // API 23 and up get a transparent bar with the light-status flag; API 21 and 22 get a
        // fixed bar colour without that flag; earlier versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils2.clearTranslucentStatus(window);
            StatusBarUtils2.addSystemBarBackgroundFlag(window);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtils2.clearTranslucentStatus(window);
            StatusBarUtils2.addSystemBarBackgroundFlag(window);
            window.setStatusBarColor(Color.parseColor("#33000000"));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    private void applyFinanceChannel() {
        String finance = getIntent().getStringExtra(FINANCE_CHANNEL_KEY);
        // Applies only when page 1 is selected and the extra is non-empty, and the cast relies on
        // index 1 being FinanceRootFragment.
        if (selectedPage == 1 && ValueUtils.isNotEmpty(finance)) {
            ((FinanceRootFragment) fragments.get(selectedPage)).selectTab(finance);
        }
    }

    @Override
    protected void onNewIntentSafe(Intent intent) throws Throwable {
        super.onNewIntentSafe(intent);
        // Falls back to the current page when the new intent has no page extra; setIntent comes
        // before applyFinanceChannel so the method reads the new intent's finance extra.
        selectedPage = intent.getIntExtra(SELECT_PAGE_KEY, selectedPage);
        setCurrentPage(selectedPage);
        setIntent(intent);
        applyFinanceChannel();
    }

    @Override
    protected void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        if (selectedPage == 0) { //如果是首页,获取弹窗
            CoverLayerDialog.fetch(this);
        }
    }

    @Override
    protected boolean isInterestInNetStatus() {
        return true;
    }

    @Override
    protected void onDestroySafe() throws Throwable {
        super.onDestroySafe();
        // Pairs with the register call in onCreateSafe.
        EventBus.getInstance().unregister(this);
    }

    class PageAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments = new ArrayList<>();

        public PageAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // When fragments is null, getCount returns 0, so the pager requests no items.
            return fragments == null ? null : fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }
    }
}
