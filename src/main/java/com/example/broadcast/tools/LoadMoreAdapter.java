/*
 * Wraps the adapter already set on a RecyclerView, takes its place, and appends one extra row
 * after the wrapped items. That row is a load-more footer when loading is enabled and a spacer
 * otherwise. Lower positions are passed to the wrapped adapter for view type, holder creation and
 * binding. A scroll listener calls onLoadMore when scrolling stops with the extra row last on
 * screen. The RecyclerView must already hold a BaseAdapter2 and use a LinearLayoutManager.
 */
package com.example.broadcast.tools;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.broadcast.R;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;

/**
 * 上拉加载适配器
 */

public abstract class LoadMoreAdapter extends BaseAdapter2<BaseViewHolder> {

    /**
     * The wrapped adapter must not use these two type codes, or its rows would be built as footer
     * or spacer rows.
     */
    private static final int TYPE_FOOTER = 100;
    private static final int TYPE_SPACER = 101;
    private BaseAdapter2<BaseViewHolder> adapter;
    private RecyclerView recyclerView;
    private View loadMoreView;
    private View spacerView;
    private boolean loadMoreEnabled = true;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && loadMoreEnabled) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // The extra row's position equals the wrapped count. With 20 wrapped items it is
                // position 20, so the check fires only when the footer is the last visible row
                // after the list comes to rest.
                if (loadMoreEnabled && lastVisibleItemPosition == adapter.getItemCount() && loadMoreEnabled) {
                    loadMoreView.setVisibility(View.VISIBLE);
                    onLoadMore(loadMoreView);
                }
            }

        }
    };
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            // The RecyclerView now observes this wrapper, not the wrapped adapter, so a whole-set
            // change there must be re-announced here.
            notifyDataSetChanged();
        }
    };

    public LoadMoreAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // A null adapter fails on the next line.
        this.adapter = (BaseAdapter2<BaseViewHolder>) this.recyclerView.getAdapter();
        this.adapter.registerAdapterDataObserver(dataObserver);
        // The wrapped adapter and observer are captured before this call replaces the
        // RecyclerView's adapter.
        this.recyclerView.setAdapter(this);
        this.recyclerView.addOnScrollListener(scrollListener);
        // Inflated against the RecyclerView without attaching, so it gets matching layout params.
        loadMoreView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.broadcast_load_more, this.recyclerView, false);

        spacerView = new View(recyclerView.getContext());
        // Height is 10 pixels.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 10);
        spacerView.setLayoutParams(lp);
    }

    public void detachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.recyclerView.removeOnScrollListener(scrollListener);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SPACER) {
            // The footer and spacer are single view instances, reused by every holder created for
            // them.
            return new FooterViewHolder(spacerView);
        } else if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(loadMoreView);
        } else {
            return adapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == adapter.getItemCount()) {
            return loadMoreEnabled ? TYPE_FOOTER : TYPE_SPACER;
        } else {
            return adapter.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolderSafe(BaseViewHolder holder, int position) {
        // The extra row has no data and is left unbound.
        if (position < adapter.getItemCount()) {
            adapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // 多出的一项为底部视图
        return adapter.getItemCount() + 1;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
        // Hides the footer. The extra row's type switches to spacer the next time getItemViewType
        // is called.
        loadMoreView.setVisibility(View.GONE);
    }

    /**
     * Receives the footer view after it has been made visible.
     */
    public abstract void onLoadMore(View loadMoreView);

    public static class FooterViewHolder extends BaseViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
