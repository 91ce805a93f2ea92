/*
 * Wraps the RecyclerView's existing adapter and adds one footer row after its items, which is
 * either a load-more view or a thin spacer depending on loadMoreEnabled. When scrolling stops with
 * the footer as the last visible item, the footer is shown and the subclass's onLoadMore runs.
 * Whole-set changes on the wrapped adapter are forwarded so the footer position stays in step.
 */
package com.obveren.finance.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.finance.R;

public abstract class LoadMoreAdapter extends BaseAdapter2<BaseViewHolder> {

    private RecyclerView recyclerView;
    private BaseAdapter2<BaseViewHolder> wrappedAdapter;
    private View loadMoreView;
    private View spacerView;
    private boolean loadMoreEnabled = true;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            // With 20 wrapped items the footer sits at position 20, so loading fires only once the
            // list is scrolled to the very end. The layout manager must be a LinearLayoutManager
            // for the cast to succeed.
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && loadMoreEnabled
                    && ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() == wrappedAdapter.getItemCount()//getItemCount in wrapped adapter, not this
                    && loadMoreEnabled) {//强制再检查一遍状态


                loadMoreView.setVisibility(View.VISIBLE);
                onLoadMore(loadMoreView);
            }
        }
    };

    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {//data change
            // Only onChanged is forwarded, so the wrapped adapter must call notifyDataSetChanged
            // for this list to refresh.
            notifyDataSetChanged();
        }
    };

    /**
     * The RecyclerView must already hold a BaseAdapter2 when this runs; that adapter becomes the
     * wrapped one and is then replaced by this adapter.
     */
    public LoadMoreAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;

        wrappedAdapter = (BaseAdapter2<BaseViewHolder>) this.recyclerView.getAdapter();
        wrappedAdapter.registerAdapterDataObserver(dataObserver);
        this.recyclerView.setAdapter(this);

        this.recyclerView.addOnScrollListener(scrollListener);
        // Inflated against the RecyclerView without attaching, so the view gets layout params; the
        // spacer is 10 px tall.
        loadMoreView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.finance_load_more, this.recyclerView, false);
        spacerView = new View(recyclerView.getContext());
        spacerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,10));
    }

    /**
     * Only adds the scroll listener; setting this adapter on the new view is left to the caller.
     */
    public void attachRecyclerView(RecyclerView recyclerView){
        this.recyclerView = recyclerView;
        this.recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 101) {//空余布局（仅作间隔）
            return new FooterViewHolder(spacerView);
        } else if (viewType == 100) {//没数据、正在加载布局
            return new FooterViewHolder(loadMoreView);
        } else {//正常布局
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer uses type 100 or 101, so the wrapped adapter's own view types must avoid
        // those values.
        return position == wrappedAdapter.getItemCount() ?  (loadMoreEnabled ? 100 : 101) : wrappedAdapter.getItemViewType(position);
    }

    @Override
    public void onBindViewHolderSafe(BaseViewHolder holder, int position) {
        // Footer holders are skipped because they carry fixed views.
        if (position < wrappedAdapter.getItemCount()) {
            wrappedAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return wrappedAdapter.getItemCount() + 1;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public static class FooterViewHolder extends BaseViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public abstract void onLoadMore(View loadMoreView);
}
