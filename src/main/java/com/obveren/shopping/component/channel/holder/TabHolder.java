/*
 * A tab bar row that switches the goods list below it between categories and pages that list from
 * the server. setData builds one tab per category, selects the first, and caches the section's
 * first page on that tab. A tab click clears section.variants, then either replays the tab's
 * cached pages or requests page 1. loadPage fetches through HomeApi, and onPageLoaded appends the
 * results to section.variants, notifies the outer adapter, updates the LoadMoreHolder footer and
 * re-caches the full list on the selected tab. A scroll listener on the parent RecyclerView loads
 * the next page at the end of the list and moves the tab grid between this row and the
 * RecyclerView's parent, so it stays pinned while goods scroll past.
 */
package com.obveren.shopping.component.channel.holder;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpManager;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ToastUtils2;
import com.obveren.core.widget.SimpleGridLayout;
import com.obveren.shopping.R;
import com.obveren.shopping.model.api.HomeApi;
import com.obveren.shopping.model.bean.GoodsItem2;
import com.obveren.shopping.model.bean.GoodsListPage;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签UI
 */
public class TabHolder extends ChannelHolder implements View.OnClickListener {
    /**
     * Keys for View.setTag(int, Object): TAG_DATA holds a tab's cached GoodsListPage and TAG_PAGE
     * holds the last page number loaded for that tab.
     */
    private static final int TAG_DATA = Integer.MAX_VALUE;
    private static final int TAG_PAGE = Integer.MAX_VALUE - 1;

    private SimpleGridLayout tabGrid;
    private GoodsItem2 section;
    /**
     * The category whose goods are shown; updateTabSelection compares each category to it by
     * equals.
     */
    private GoodsItem2.GoodsCategory selectedTab;

    /**
     * hasMore and loading together keep the scroll listener from starting a request past the last
     * page or while one is running.
     */
    private boolean hasMore = true;
    /**
     * The in-flight request; it is disposed before a new request starts or before a tab replays
     * its cache.
     */
    private Disposable pendingRequest;
    private boolean loading;
    /**
     * Last page loaded for the selected tab; the scroll listener requests page + 1.
     */
    private int page = 1;
    /**
     * The footer row whose state and height this holder sets.
     */
    private LoadMoreHolder loadMoreCallback;
    /**
     * Rows ahead of the goods in the outer adapter; its size is the adapter position of the first
     * goods row.
     */
    private List<GoodsItem2> items;
    /**
     * Parent of the RecyclerView; the tab grid moves here to stay pinned at the top.
     */
    private ViewGroup parentView;
    private RecyclerView recyclerView;

    public TabHolder(ViewGroup parent, LoadMoreHolder loadMoreCallback) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_type_list_tab, parent, false));
        // The parent passed in must be the RecyclerView itself, and that RecyclerView's parent
        // must be a ViewGroup.
        recyclerView = (RecyclerView) parent;
        parentView = (ViewGroup) recyclerView.getParent();
        this.loadMoreCallback = loadMoreCallback;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //如果滑动到最后，而且有更多数据，直接加载下一页
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                // Fires when the scroll state changes while the last adapter position is visible.
                // For example, with 20 adapter rows and row 19 visible, it requests page + 1 if
                // more pages exist and no load is running.
                if (layoutManager.findLastVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1
                        && hasMore && !loading) {
                    loadPage(page + 1);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 检查条目的可显示范围，如果数量已经超过显示范围，可以切换位置了
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                // Scrolling down: when the first fully visible position reaches the goods
                // (items.size() or later), the header row has left the screen. Its height is then
                // fixed at the current value, so the row keeps its size without the grid, and the
                // grid is moved to parentView. Scrolling up reverses this only while a header row
                // is visible again and this row's top is below the list's top edge.
                if (dy > 0) {
                    // 向底部滑动
                    if (tabGrid.getParent() == itemView
                            && layoutManager.findFirstCompletelyVisibleItemPosition() >= items.size()) {
                        // 切换位置
                        itemView.getLayoutParams().height = itemView.getHeight();
                        ((ViewGroup) itemView).removeView(tabGrid);
                        // addView appends the grid as the last child, so it is drawn above the
                        // RecyclerView.
                        parentView.addView(tabGrid);
                        // Reapplies the selected state from selectedTab after the grid moves.
                        updateTabSelection();
                    }
                } else if (dy < 0) {
                    // 向顶部滑动
                    if (tabGrid.getParent() == parentView
                            && layoutManager.findFirstVisibleItemPosition() < items.size()
                            && itemView.getTop() > 0) {
                        // 切换位置
                        parentView.removeView(tabGrid);
                        ((ViewGroup) itemView).addView(tabGrid);
                        // Same re-sync after the grid returns into the row.
                        updateTabSelection();
                    }
                }
            }
        });
        // The row layout must have the SimpleGridLayout as its first child.
        tabGrid = (SimpleGridLayout) ((ViewGroup) itemView).getChildAt(0);
    }

    /**
     * No-op; this row receives its data through setData.
     */
    @Override
    public void bind(GoodsItem2 item) {
    }

    /**
     * 初始化列表数据
     */
    public void setData(List<GoodsItem2> items, GoodsItem2 section) {
        // The tabs are rebuilt only for a section that differs by equals. The section needs at
        // least one category, because the first tab and category are read below.
        if (!section.equals(this.section)) {
            this.section = section;
            this.items = items;

            // 创建Tabs
            int tabAmount = this.section.categories.size() <= 4 ? this.section.categories.size() : 4;
            // At most 4 columns; with 6 categories the grid has 4 columns, and all 6 tabs are
            // still added.
            tabGrid.setColumn(tabAmount);
            tabGrid.removeAllViews();
            for (GoodsItem2.GoodsCategory tab : this.section.categories) {
                TextView tabItem = (TextView) LayoutInflater.from(itemView.getContext())
                        .inflate(R.layout.shopping_tab_text_view, tabGrid, false);
                tabItem.setOnClickListener(this);
                // Cleared on each new tab; the first one is selected after the loop.
                tabItem.setSelected(false);
                bindTab(tab, tabItem);
                tabGrid.addView(tabItem);
            }

            // 默认选中第一个
            tabGrid.getChildAt(0).setSelected(true);
            // The first category is the one whose goods section.variants already holds.
            selectedTab = this.section.categories.get(0);

            // 构造数据结构
            GoodsListPage goodsListPage = new GoodsListPage();
            // Caches the section's first page on the first tab so that switching back needs no
            // request. goodsList is a separate list, so clearing section.variants later leaves
            // this cache intact.
            goodsListPage.pageSize = this.section.pageSize;
            goodsListPage.totalPage = this.section.totalPage;
            goodsListPage.goodsList = new ArrayList<>();
            goodsListPage.goodsList.addAll(this.section.variants);

            // 更新页码
            page = 1;
            // With totalPage 3, hasMore is true; with totalPage 1 or 0, it is false.
            hasMore = page < this.section.totalPage;
            tabGrid.getChildAt(0).setTag(TAG_DATA, goodsListPage);
            tabGrid.getChildAt(0).setTag(TAG_PAGE, 1);

            updateTabSelection();
            // Shows the end message when only one page exists, and the loading state otherwise.
            loadMoreCallback.setState(!hasMore ? LoadMoreHolder.STATE_END : LoadMoreHolder.STATE_LOADING);
        }
        // Runs even when the section is unchanged, so these fields always point at the latest
        // references.
        this.section = section;
        this.items = items;
    }

    /**
     * 绑定Tab数据
     */
    private void bindTab(GoodsItem2.GoodsCategory tab, TextView tabItem) {
        tabItem.setText(tab.title);
        // onClick reads this tag to learn which category was tapped.
        tabItem.setTag(tab);
    }

    /**
     * 恢复Tab到原始位置
     */
    public void restoreHeader() {
        if (tabGrid != null) {
            // If the grid is pinned, it moves back into this row and the list scrolls to the top;
            // otherwise nothing changes.
            if (tabGrid.getParent() == parentView) {
                parentView.removeView(tabGrid);
                ((ViewGroup) itemView).addView(tabGrid);
                ((GridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
            }
        }
    }

    /**
     * 更新选中tab
     */
    private void updateTabSelection() {
        // The i-th tab view must match the i-th category, as setData creates them in the same
        // order.
        for (int i = 0; i < tabGrid.getChildCount(); i++) {
            tabGrid.getChildAt(i).setSelected(section.categories.get(i).equals(selectedTab));
        }
    }

    @Override
    public void onClick(View v) {
        // Stops a fling so that scroll callbacks cannot move the grid or start a page load during
        // the switch.
        recyclerView.stopScroll();
        // Re-enabled by enableTabsRunnable, which is posted at the end of this method.
        tabGrid.setEnabled(false);
        selectedTab = (GoodsItem2.GoodsCategory) v.getTag();
        updateTabSelection();
        // When the grid is pinned, the list scrolls so the last header row sits 1 px above the top
        // and the goods start at the top edge.
        if (tabGrid.getParent() != itemView) {
            ((GridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(items.size() - 1, -1);
        }
        // Empties the old category's goods before the new ones arrive, so they are never mixed.
        section.variants.clear();
        recyclerView.getAdapter().notifyDataSetChanged();

        // 显示数据
        GoodsListPage goodsListPage = (GoodsListPage) v.getTag(TAG_DATA);
        // A tab visited before replays its cache and disposes any request from the previous tab; a
        // tab never loaded requests page 1.
        if (goodsListPage != null) {
            if (pendingRequest != null) {
                pendingRequest.dispose();
            }
            // Resumes at the tab's cached page; a tab left at page 3 sets page back to 3, so the
            // next scroll load asks for 4.
            onPageLoaded(goodsListPage, (int) v.getTag(TAG_PAGE));
        } else {
            loadPage(1);
        }

        tabGrid.post(enableTabsRunnable);
    }

    private Runnable enableTabsRunnable = new Runnable() {
        @Override
        public void run() {
            tabGrid.setEnabled(true);
        }
    };

    /**
     * 加载分页数据
     */
    public void loadPage(final int pageNumber) {
        // Only one request runs at a time; a newer page or tab replaces the pending one.
        if (pendingRequest != null) {
            pendingRequest.dispose();
        }
        loading = true;
        // Shows the spinner footer while the request runs.
        loadMoreCallback.setState(LoadMoreHolder.STATE_LOADING);
        // 加载数据
        pendingRequest = HttpManager.execute(HomeApi.fetchGoodsList(selectedTab.query,
                pageNumber, section.pageSize), new HttpCallback<GoodsListPage>() {
            @Override
            public void onSuccess(GoodsListPage goodsListPage) {
                loading = false;
                // Clears loading first, so the scroll listener may request the next page once this
                // one is applied.
                onPageLoaded(goodsListPage, pageNumber);
            }

            @Override
            public void onFailure(ServerResultCode code, String reason) {
                loading = false;
                // On failure the footer is hidden and page stays the same, so a later scroll
                // retries the same next page.
                loadMoreCallback.setState(LoadMoreHolder.STATE_HIDDEN);
                // Cancellations end silently; any other failure shows the server's reason.
                if (code != ServerResultCode.CANCELED_BY_USER) {
                    ToastUtils2.show(reason);
                }
            }
        });
    }

    /**
     * 处理Page数据
     */
    private void onPageLoaded(GoodsListPage goodsListPage, int pageNumber) {
        // Page 1 replaces the list and other pages append. On a cache replay the list was already
        // cleared in onClick, so the full cached list is appended to an empty list.
        if (pageNumber == 1) {
            section.variants.clear();
        }
        // totalPage comes from each response, so the page count follows the server.
        section.totalPage = goodsListPage.totalPage;
        section.variants.addAll(goodsListPage.goodsList);

        // 更新页码
        page = pageNumber;
        // Example: after page 2 of 3, hasMore is true and the footer is hidden until the next
        // load; after page 3, the footer shows the end message.
        hasMore = page < section.totalPage;
        if (hasMore) {
            loadMoreCallback.setState(LoadMoreHolder.STATE_HIDDEN);
        } else {
            loadMoreCallback.setState(LoadMoreHolder.STATE_END);
        }
        if (pageNumber == 1) {
            recyclerView.getAdapter().notifyDataSetChanged();
        } else {
            // The insertion start is computed after addAll, so the new count is subtracted. With 3
            // header rows and 40 goods after adding 20, the new rows go in at 3 + 40 - 20 = 23,
            // with 20 items.
            recyclerView.getAdapter()
                    .notifyItemRangeInserted(items.size() + section.variants.size() - goodsListPage.goodsList.size(),
                            goodsListPage.goodsList.size());
        }
        // Returns the first tab view marked selected, or null when none is.
        View selectedTab = findSelectedTab();
        // The page object becomes the tab's cache, holding every page loaded so far; the caller's
        // goodsList is overwritten here.
        goodsListPage.goodsList.clear();
        goodsListPage.goodsList.addAll(section.variants);
        // Stores the accumulated list and the page number on the selected tab for its next replay.
        selectedTab.setTag(TAG_DATA, goodsListPage);
        selectedTab.setTag(TAG_PAGE, pageNumber);
        // Fits the footer to its content after page 1, or when page 1 has more than 3 goods.
        if (pageNumber != 1 || section.variants.size() > 3) {
            loadMoreCallback.adjustHeight();
        }
    }

    /**
     * 寻找当前选中tab
     */
    private View findSelectedTab() {
        View selectedTab = null;
        for (int i = 0; i < tabGrid.getChildCount(); i++) {
            View tab = tabGrid.getChildAt(i);
            if (tab.isSelected()) {
                selectedTab = tab;
                break;
            }
        }
        return selectedTab;
    }
}
