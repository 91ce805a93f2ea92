/*
 * Shows one category's sub-categories as tabs over a pager, with one SpecificCategoryFragment per
 * sub-category that receives its third-level list. initViews reads a CategoryDetail cached under
 * the category id and shows it, or shows the loading view when there is none, and then always
 * calls loadSubCategories; the loading helper's retry action runs the same fetch. A response that
 * differs from the cached detail is rendered by showCategory and saved to the cache. The optional
 * SUB_ID argument chooses which tab is selected after rendering.
 */
package com.obveren.shopping.component.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.router.UrlRouter;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.DataCache;
import com.obveren.shopping.R;
import com.obveren.shopping.model.api.CategoryApi;
import com.obveren.shopping.model.bean.CategoryDetail;
import com.obveren.shopping.model.bean.SubCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级分类Fragment。内含子Fragment
 */
public class CategorySubFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Argument keys: initViews and loadSubCategories need CATEGORY_ID, while SUB_ID is optional.
     */
    public static final String CATEGORY_ID = "category_id";
    public static final String SUB_ID = "sub_id";
    private TabLayout tabLayout; // 二级分类TabLayout
    private ViewPager viewPager; // 二级分类PageView
    private TextView titleText; // 二级分类title
    /**
     * Detail read from the cache. The parameter of showCategory shadows this name, so rendering
     * server data leaves it unchanged, and loadSubCategories compares every response with it.
     */
    private CategoryDetail category;
    private List<Fragment> fragments = new ArrayList<>();
    private LoadingHelper loadingHelper; // 首屏加载器
    /**
     * Tab selected after rendering; it keeps its earlier value when SUB_ID matches no
     * sub-category.
     */
    private int selectedIndex = 0;
    private int adapterGeneration = 0; // 每次重建adapter递增，区分子Fragment的tag

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_frg_trc_category_sub;
    }

    /**
     * 关闭按钮，跳出当前页面
     */
    private void closeActivity() {
        getActivity().finish();
    }

    private void openSearch() {
        UrlRouter.open(getActivity(), "https://m.shop.example/search");
    }

    @Override
    public void onClickSafe(View v) throws Throwable {
        super.onClickSafe(v);
        int id = v.getId();
        if (id == R.id.btn_return) {
            closeActivity();
        } else if (id == R.id.iv_search) {
            openSearch();
        }
    }

    @Override
    protected void initViews(View rootView) {
        titleText = (TextView) findView(R.id.tv_title);
        viewPager = (ViewPager) findView(R.id.viewPager);
        tabLayout = (TabLayout) findView(R.id.tabLayout);

        setClickListener(this, new int[]{R.id.btn_return, R.id.iv_search});

        // Retry action for the error state: shows the loading view again and repeats the request.
        loadingHelper = LoadingHelper.create(findView(R.id.loadingView), new Runnable() {
            @Override
            public void run() {
                loadingHelper.showLoading();
                loadSubCategories();
            }
        });
        // The category id is appended to the cache key, so each category keeps its own entry.
        DataCache.read(new DataCache.DataCacheCallback() {
            @Override
            public void onResult(Object o) {
                onCacheLoaded((CategoryDetail) o);
            }

            public void onCacheLoaded(CategoryDetail data) {
                category = data;
                if (category == null) {
                    loadingHelper.showLoading();
                } else {
                    showCategory(category);
                }
                loadSubCategories();
            }
        }, "TRC_CATEGORY_LV1_FRAGMENT_CATEGORY" + getArguments().getString(CATEGORY_ID));
    }

    /**
     * 加载二级分类数据，01
     */
    private void loadSubCategories() {
        final String categoryId = getArguments().getString(CATEGORY_ID);
        run(CategoryApi.getCategoryDetail(categoryId), new HttpCallback<CategoryDetail>() {
            @Override
            public void onSuccess(CategoryDetail s) {
                loadingHelper.hide();
                // Skips the redraw and the cache write when the response equals the cached detail.
                if (!s.equals(category)) {
                    showCategory(s);
                    DataCache.save("TRC_CATEGORY_LV1_FRAGMENT_CATEGORY" + categoryId, s);
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                loadingHelper.hide();
                // The error is shown only when no cached content is on screen.
                if (category == null) {
                    loadingHelper.showError(code, message);
                }
            }
        });
    }

    /**
     * 显示二级分类数据，02
     */
    private void showCategory(final CategoryDetail category) {
        titleText.setText(category.catName);
        // The fragment list and the tabs are rebuilt from scratch on every call.
        fragments.clear();
        tabLayout.removeAllTabs();
        for (SubCategory item : category.lv2Category) {
            SpecificCategoryFragment fragment = SpecificCategoryFragment.newInstance(item.catId, item.lv3Category);
            fragments.add(fragment);
        }
        // Picks the first sub-category whose id, as a string, equals SUB_ID.
        if (!TextUtils.isEmpty(getArguments().getString(SUB_ID))) {
            for (int i = 0; i < category.lv2Category.size(); i++) {
                if (String.valueOf(category.lv2Category.get(i).catId).equals(getArguments().getString(SUB_ID))) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        // Each adapter gets a new item-id range. FragmentPagerAdapter tags fragments by item id,
        // so fresh ids keep the child fragment manager from handing back pages of an earlier
        // adapter. Generation 2, position 3 gives 2·2^32+3 = 8589934595.
        adapterGeneration++;
        final long itemIdBase = (long) adapterGeneration << 32;
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public long getItemId(int position) {
                return itemIdBase + position;
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public int getItemPosition(Object object) {
                return 8;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles come from the same detail the fragments were built from, so the tab order
                // matches the pages.
                return category.lv2Category.get(position).catName;
            }
        });
        // The tabs are created from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
        setVisiable(new int[]{R.id.content_view});
        loadingHelper.hide();
        // Selection happens after the adapter is set, so the index refers to the new pages.
        viewPager.setCurrentItem(selectedIndex);
    }

    /**
     * 显示二级分类Tabbar
     */
    public static CategorySubFragment newInstance(String categoryId) {
        CategorySubFragment fragment = new CategorySubFragment();
        Bundle bundle = new Bundle();
        bundle.putString(CATEGORY_ID, categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static CategorySubFragment newInstance(String categoryId, String subId) {
        CategorySubFragment fragment = new CategorySubFragment();
        Bundle bundle = new Bundle();
        bundle.putString(CATEGORY_ID, categoryId);
        bundle.putString(SUB_ID, subId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Wraps a new instance without SUB_ID in the host activity's intent.
     */
    public static Intent createIntent(Context context, String categoryId) {
        return FragmentHostActivity.createIntent(context, newInstance(categoryId));
    }


    @Override
    public void onRefresh() {
        // Reloads without showing the loading view; on failure any cached content stays on screen.
        loadSubCategories();
    }


}
