/*
 * Base fragment for a pull-to-refresh, two-column grid of channel cards whose data source and
 * cache key come from subclasses. On the first view creation it shows any cached list for the
 * subclass's tag, and then it requests fresh data through loadData. A result replaces the list
 * only when it differs from the current one, and each replacement is passed to the adapter and
 * written back to the cache. A new request also starts on resume when the login state has flipped
 * or ten minutes have passed since the last request, and on a network callback while nothing has
 * loaded yet.
 */
package com.obveren.shopping.component.channel;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.utils.Refreshable;
import com.obveren.base.utils.ViewUtils;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.DataCache;
import com.obveren.shopping.R;
import com.obveren.shopping.component.channel.holder.ChannelAdapter;
import com.obveren.shopping.model.bean.GoodsItem2;

import java.util.List;

/**
 * dynamic.
 */

public abstract class ChannelListFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener, Refreshable {

    /**
     * Argument key that subclasses use to store the channel id when they build the fragment.
     */
    public        static final String       CHANNEL_ID_KEY = "ChannelId";
    private RecyclerView recyclerView;
    protected SwipeRefreshLayout refreshLayout;

    private ChannelAdapter   adapter;
    /**
     * Stays null until the cache or the network delivers a list; onNetConnect treats null as
     * nothing loaded yet.
     */
    private List<GoodsItem2> items;
    /**
     * The last element of items, kept so that isSingleLine can decide span sizes without looking
     * it up again.
     */
    private GoodsItem2       lastItem;
    /**
     * Despite its name, this holds the login state captured at view creation; onResumeSafe
     * compares it with the current state to detect a change.
     */
    private boolean nightMode;
    /**
     * Set when a request starts rather than when it succeeds, so a failed request also postpones
     * the ten-minute auto-refresh.
     */
    private long    lastLoadTime;

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // The inflated root is reused, so returning to this fragment does not inflate the layout
        // again or rerun the cache-then-network load.
        if (rootView == null) {
            nightMode = UserPrefs.isUserLoggedIn();
            rootView = inflater.inflate(R.layout.shopping_fragment_dynamic, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        ViewUtils.applyColorScheme(refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        // The spinner is shown immediately and stays on through the cache read; requestData's
        // callback turns it off.
        refreshLayout.setRefreshing(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                final GridLayoutManager lm = (GridLayoutManager) rv.getLayoutManager();
                // Pull-to-refresh is enabled only while the first row is visible, so a downward
                // swipe in the middle of the list scrolls instead of reloading; the check runs
                // only when the scroll state changes.
                refreshLayout.setEnabled(lm.findFirstVisibleItemPosition() == 0);
            }
        });
        // The adapter must exist before the cache callback runs, because updateItems calls
        // adapter.setItems.
        setupRecycler();
        DataCache.load(new DataCache.DataCacheCallback() {
            @Override
            public void onResult(Object data) {
                onDataLoaded(((List<GoodsItem2>) data));
            }

            public void onDataLoaded(List<GoodsItem2> data) {
                // A cache miss gives null, which is skipped, but the network request is still
                // made.
                if (data != null) updateItems(data);
                requestData();
            }
        }, getChannelTag());
    }

    @Override
    public void refresh() {
        // Called from outside before the views exist; it returns quietly in that case.
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return;
        }
        recyclerView.stopScroll();
        GridLayoutManager lm = (GridLayoutManager) recyclerView.getLayoutManager();
        // Jumps to the top before reloading, so the reloaded list is shown from its first row.
        lm.scrollToPositionWithOffset(0, 0);
        onRefresh();
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();

        if (adapter != null) {
            adapter.pauseHolders();
        }
        // XOR is true only when the two states differ, for example logged out at creation and
        // logged in now; otherwise a reload happens once 10*60*1000 = 600000 ms have passed since
        // the last request.
        if (nightMode ^ UserPrefs.isUserLoggedIn()) {
            nightMode = UserPrefs.isUserLoggedIn();
            onRefresh();
        } else if (System.currentTimeMillis() - lastLoadTime > 10 * 60 * 1000) {
            onRefresh();
        }
    }

    private void requestData() {
        lastLoadTime = System.currentTimeMillis();
        refreshLayout.setRefreshing(true);
        loadData(new HttpCallback<List<GoodsItem2>>() {
            @Override
            public void onError(ServerResultCode code, String message) {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(List<GoodsItem2> data) {
                refreshLayout.setRefreshing(false);
                updateItems(data);
            }
        });
    }

    protected void updateItems(List<GoodsItem2> items) {
        // List.equals compares elements in order, so an unchanged response leaves the adapter and
        // the cache untouched; on the first call this.items is null, so the comparison is false
        // and the list is stored.
        if(!items.equals(this.items)) {
            this.items = items;
            lastItem = this.items.isEmpty() ? null : this.items.get(this.items.size() - 1);
            adapter.setItems(this.items);
            DataCache.save(getChannelTag(), this.items);
        }
    }

    private void setupRecycler() {
        // Reporting the request as handled without scrolling stops the grid from jumping to a
        // child that gains focus.
        final GridLayoutManager lm =new GridLayoutManager(getContext(), 2) {
            @Override
            public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
                return true;
            }
        };
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A span size of 2 fills the whole row of the two-span grid, and 1 fills half of
                // it.
                return isSingleLine(position) ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(lm);
        adapter = new ChannelAdapter(getActivity(), recyclerView);
        recyclerView.setAdapter(adapter);
    }

    private boolean isSingleLine(int position) {
        // only the extra items of a type-10 card after the list share a row, except the trailing loading item
        boolean halfLine = lastItem != null && (lastItem.type == 11 || lastItem.type == 10)
                && position >= items.size() && position != items.size() + lastItem.variants.size()
                && lastItem.type != 11;
        // Example: five items whose last is type 10 with four variants. Positions 5 to 8 return
        // false and pair up into two rows, while rows 0 to 4 and the loader at 9 are full width.
        // Because of the final type check, a type-11 last item makes every row full width.
        return !halfLine;
    }

    @Override
    protected void onNetConnect(boolean isConnected) {
        super.onNetConnect(isConnected);
        // A null list means neither the cache nor the network has delivered anything, so a
        // reconnect retries.
        if (items == null) {
            refreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        requestData();
    }

    /**
     * Implementations must eventually call onSuccess or onError, because the refresh spinner is
     * turned off only in those callbacks.
     */
    public abstract void loadData(HttpCallback<List<GoodsItem2>> callback);

    /**
     * Must be non-null and stable for a given channel, because it is the key under which the list
     * is cached and read back.
     */
    @NonNull
    public abstract String getChannelTag();
}
