/*
 * Wraps whatever adapter the RecyclerView already holds, puts itself in that adapter's place, and
 * adds one footer row after the wrapped items. The footer is the inflated load-more view while
 * loading is enabled, and a 10-pixel spacer otherwise. When scrolling stops with the footer as the
 * last visible row, the scroll listener shows the footer and calls onLoadMore. A full change
 * reported by the wrapped adapter is passed on as a full refresh. The RecyclerView must already
 * hold an adapter and use a LinearLayoutManager before construction.
 */
package com.obveren.taiheapp.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.taiheapp.R;

public abstract class LoadMoreAdapter extends BaseAdapter2<BaseViewHolder> {
  private static final int ITEM_TYPE_LOADMORE = 100;
  private static final int ITEM_TYPE_DISABLED = 101;

  private RecyclerView recyclerView;
  private RecyclerView.Adapter<BaseViewHolder> wrappedAdapter;
  private View spacerView, loadMoreView;
  private boolean loadMoreEnabled = true;

  public LoadMoreAdapter(RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
    // The existing adapter has to be read before setAdapter(this) replaces it; with no adapter
    // set, the next line throws a NullPointerException.
    wrappedAdapter = this.recyclerView.getAdapter();
    wrappedAdapter.registerAdapterDataObserver(dataObserver);
    this.recyclerView.setAdapter(this);
    this.recyclerView.addOnScrollListener(scrollListener);

    // Inflated once with attachToRoot false, so this single footer view is reused by every holder
    // created for the load-more type.
    loadMoreView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.loadmore, this.recyclerView, false);
    spacerView = new View(recyclerView.getContext());
    // -1 is MATCH_PARENT for the width, and the height is 10 pixels.
    spacerView.setLayoutParams(new RecyclerView.LayoutParams(-1,10));
  }

  /**
   * Stores the given view and removes the scroll listener from it; the data observer stays
   * registered on the wrapped adapter.
   */
  public void detachRecyclerView(RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
    this.recyclerView.removeOnScrollListener(scrollListener);
  }

  private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      // The footer sits right after the wrapped items; load more once it becomes the last visible item
      if (newState == RecyclerView.SCROLL_STATE_IDLE && loadMoreEnabled && ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() == wrappedAdapter.getItemCount()) {
        if (loadMoreEnabled) {
          // The footer is made visible before the callback, so the subclass receives a view that
          // is already showing.
          loadMoreView.setVisibility(View.VISIBLE);
          onLoadMore(loadMoreView);
        }
      }
    }
  };

  private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
    @Override
    public void onChanged() {
      LoadMoreAdapter.this.notifyDataSetChanged();
    }
  };

  @Override
  public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == ITEM_TYPE_DISABLED) {
      return new LoadMoreViewHolder(spacerView);
    } else if (viewType == ITEM_TYPE_LOADMORE) {
      return new LoadMoreViewHolder(loadMoreView);
    } else {
      return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }
  }

  @Override
  public int getItemViewType(int position) {
    // The footer's index equals the wrapped count: with 5 items, positions 0 to 4 are delegated
    // and position 5 gets 100 or 101, so the wrapped adapter must not use those view types.
    return position == wrappedAdapter.getItemCount() ? loadMoreEnabled ? ITEM_TYPE_LOADMORE : ITEM_TYPE_DISABLED : wrappedAdapter.getItemViewType(position);
  }

  @Override
  public void onBindViewHolderSafe(BaseViewHolder holder, int position) {
    // The footer position has nothing to bind, so only wrapped positions are delegated.
    if (position < wrappedAdapter.getItemCount()) {
      wrappedAdapter.onBindViewHolder(holder, position);
    }
  }

  @Override
  public int getItemCount() {
    // The extra row is the footer, so an empty wrapped adapter still gives one row.
    return wrappedAdapter.getItemCount() + 1;
  }

  public abstract void onLoadMore(View loadMoreView);

  /**
   * Only stores the flag and does not notify; the footer's type changes the next time that row is
   * rebound.
   */
  public void setLoadMoreEnabled(boolean enabled) {
    loadMoreEnabled = enabled;
  }

  public static class LoadMoreViewHolder extends BaseViewHolder {
    public LoadMoreViewHolder(View itemView) {
      super(itemView);
    }
  }
}
