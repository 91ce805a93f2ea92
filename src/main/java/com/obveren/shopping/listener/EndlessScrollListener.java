/*
 * Watches a RecyclerView and calls onLoadMore once the last item comes into view, on both scroll
 * movement and scroll stop. The listener registers itself in the constructor. requestedCount
 * blocks repeated triggers for the same item count until the owner reports new data or a new
 * hasMore state.
 */
package com.obveren.shopping.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表滑动到最后一项时加载下一页。
 * 数据加载完成后调用 notifyDataSetChanged()，并用 setHasMore()/setLoadMoreEnabled() 告知是否还有下一页。
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private final RecyclerView recyclerView;
    private boolean hasMore = true;
    // 本次加载已触发时的条目数，数据变化前不重复触发
    private int requestedCount = -1;

    /**
     * The listener attaches itself here, so callers must not add it to the RecyclerView a second
     * time.
     */
    public EndlessScrollListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(this);
    }

    /**
     * @param loadingView 列表最后一项（加载更多）的视图
     */
    public abstract void onLoadMore(View loadingView);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        checkLoadMore();
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
    }

    private void checkLoadMore() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // No trigger happens after setHasMore(false), with no adapter, or with a layout manager
        // that is not a LinearLayoutManager.
        if (!hasMore || adapter == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int count = adapter.getItemCount();
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int last = layoutManager.findLastVisibleItemPosition();
        // Example: with 20 items and position 19 visible, onLoadMore fires once and requestedCount
        // becomes 20. Further scrolling with 20 items does nothing. After the list grows to 40,
        // reaching position 39 fires again. An empty list never fires.
        if (count > 0 && last == count - 1 && requestedCount != count) {
            requestedCount = count;
            onLoadMore(layoutManager.findViewByPosition(last));
        }
    }

    public void notifyDataSetChanged() {
        // The guard is reset so that the last item can trigger loading again, even if the item
        // count stayed the same.
        requestedCount = -1;
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        // The guard is also reset here, so re-enabling loading lets the current last item fire
        // again without any further scrolling.
        requestedCount = -1;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        setHasMore(enabled);
    }
}
