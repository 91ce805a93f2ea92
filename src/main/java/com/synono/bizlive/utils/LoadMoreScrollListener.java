/*
 * Abstract RecyclerView scroll listener that calls onLoadMore when scrolling comes to rest with
 * the adapter's last item visible. It resolves the last visible position for grid, linear and
 * staggered grid layout managers; subclasses supply only onLoadMore.
 */
package com.synono.bizlive.utils;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * 滚动到底部时加载更多
 *
 */

public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if(newState == RecyclerView.SCROLL_STATE_IDLE){
            // Stays -1 for other layout managers, which matches the comparison below only when the
            // item count is 0.
            int lastVisiblePosition = -1;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // GridLayoutManager is tested first; as a subclass of LinearLayoutManager it would
            // also match the next branch, which gives the same result.
            if(layoutManager instanceof GridLayoutManager){
                lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            }else if(layoutManager instanceof LinearLayoutManager){
                lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }else if(layoutManager instanceof StaggeredGridLayoutManager){
                // Staggered grids report one last position per span and the largest is taken, e.g.
                // spans ending at 17 and 19 give 19.
                int[] ints = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(ints);
                lastVisiblePosition = maxOf(ints);
            }

            // Fires each time scrolling stops at the end, e.g. with 20 items whenever position 19
            // is visible.
            if(lastVisiblePosition == recyclerView.getLayoutManager().getItemCount() - 1){
                onLoadMore();
            }

        }
    }

    private int maxOf(int[] ints) {
        // Requires at least one span; ints[0] seeds the running maximum.
        int max = ints[0];
        for (int i : ints) {
            max = max > i ? max : i;
        }
        return max;
    }

    public abstract void onLoadMore();
}
