/*
 * Displays one filtered, paged fund-flow list with pull-to-refresh, load-more paging and a
 * loading/error overlay. Every fetch goes through loadPage, which sends the page number, a page
 * size of ten and the actionType from the arguments to InvestApi.getFundList. Its loading flag
 * lets one request run at a time. A non-empty page is merged by appendPage into items, which the
 * adapter reads, and load-more stays enabled only while fewer rows are held than the server's
 * total. Resume, swipe refresh and the overlay's retry restart from page 1, while reaching the end
 * asks for currentPage plus one.
 */
package com.obveren.finance.fragment.cunguan.beijing.invest;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.base.utils.LoadingHelper;
import com.obveren.base.utils.ViewUtils;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.Logger;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.finance.R;
import com.obveren.finance.api.InvestApi;
import com.obveren.finance.api.result.ApiResult;
import com.obveren.finance.api.model.PagedOrderList;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.utils.LoadMoreAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FundListFragment extends AutoRefreshFragment {

    private RecyclerView recyclerView;
    private View loadingView;
    private LoadingHelper loadingHelper;
    private LoadMoreAdapter loadMoreListener;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Sent to the API as text; the page counter itself is taken from the server's reply in
     * appendPage rather than counted here.
     */
    private final String pageSize = "10";
    private int currentPage = 1;
    private ArrayList<PagedOrderList.OrderRecord> items = new ArrayList<>();
    /**
     * loading keeps loadPage from starting overlapping requests and is cleared in both callbacks;
     * reloading is read by appendPage when deciding whether page 1 clears the list.
     */
    private boolean reloading = false, loading = false;
    private String actionType;
    /**
     * Argument key for the filter string that initViews reads and loadPage forwards to the API.
     */
    public static final String ACTION_TYPE = "actionType";

    public static final FundListFragment newInstance(String actionType) {
        FundListFragment f = new FundListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ACTION_TYPE, actionType);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_bjcg_frg_fund_child, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        swipeRefresh = (SwipeRefreshLayout) findView(R.id.fund_child_swipe);
        ViewUtils.applyColorScheme(swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // If a request is already running the refresh is skipped and the spinner stopped
                // at once. Otherwise load-more is switched off until the page 1 response decides
                // again whether more rows remain.
                if (!loading) {
                    loadMoreListener.setLoadMoreEnabled(false);
                    loadPage(1);
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        loadingView = findView(R.id.fund_child_loadingView);
        actionType = getArguments().getString(ACTION_TYPE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // appendPage notifies changes through this object rather than through adapter directly,
        // and loadPage toggles its load-more state after each page.
        loadMoreListener = new LoadMoreAdapter(recyclerView) {
            @Override
            public void onLoadMore(View view) {
                if (!loading) {
                    loadPage(currentPage + 1);
                }
            }
        };
        loadingHelper = LoadingHelper.create(loadingView, retryTask);
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // Each resume shows the overlay and reloads page 1; since appendPage clears items for page
        // 1, rows from later pages loaded before are dropped.
        loadingHelper.showLoading();
        loadPage(1);
    }

    private Runnable retryTask = new SafeRunnable() {
        @Override
        public void runWithExceptionCaught() {
            // Resets paging so a retry always fetches the first page, which also replaces the list
            // when it succeeds.
            reloading = false;
            currentPage = 1;
            loadPage(currentPage);
        }
    };
    private BaseAdapter2 adapter = new BaseAdapter2() {
        @Override
        public void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
            bindItem((FundViewHolder) holder, position);
        }

        @Override
        public FundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.finance_bjcg_adapter_fundlist, parent, false);
            return new FundViewHolder(view);
        }

        private void bindItem(FundViewHolder holder, int position) {
            final PagedOrderList.OrderRecord orderItem = items.get(position);
            holder.typeText.setText(orderItem.itemName);
            holder.timeText.setText(formatTime(orderItem.updateDate));
            // Net amount for the row, e.g. 0.0 in and 50.0 out gives -50.0.
            Double amount = orderItem.amountIn - orderItem.amountOut;
            // Reads the sign from the first character of the number's text: -50.0 prints as -50.0
            // and gets the negative color, while 50.0 or 0.0 get the other one.
            if ("-".equals(amount.toString().subSequence(0, 1))) {
                holder.countText.setTextColor(Color.parseColor("#f25a2b"));
            } else {
                holder.countText.setTextColor(Color.parseColor("#666666"));
            }
            // The displayed precision comes from the pattern in the finance_double_format string
            // resource.
            holder.countText.setText(String.format(getActivity().getString(R.string.finance_double_format), amount));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    };

    private void loadPage(int page) {
        // A call made while a request is outstanding does nothing, so a refresh or load-more
        // during a fetch is simply dropped.
        if (!loading) {
            loading = true;
            run(InvestApi.getFundList(page + "", pageSize, actionType), new HttpCallback<ApiResult<PagedOrderList>>() {
                @Override
                public void onSuccess(ApiResult<PagedOrderList> result) {
                    loading = false;
                    swipeRefresh.setRefreshing(false);
                    // Only a page with at least one record counts as data; a null body, null list
                    // or empty list, even on a later page, shows the no-data error on the overlay.
                    if (result.data != null && result.data.records != null && result.data.records.size() > 0) {
                        loadingHelper.hide();
                        loadingView.setVisibility(View.GONE);
                        appendPage(result.data);
                        // Example: with total 25 and page size 10, items holds 10, 20, then 25
                        // rows, so load-more stays on after pages 1 and 2 and turns off after page
                        // 3.
                        loadMoreListener.setLoadMoreEnabled(items.size() < result.data.total);
                    } else {
                        loadingView.setVisibility(View.VISIBLE);
                        loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                    }
                }

                @Override
                public void onFailure(ServerResultCode code, String message) {
                    // Both callbacks clear loading and stop the spinner first, so a failed request
                    // does not block later loads; the message is shown both as a toast and on the
                    // overlay.
                    loading = false;
                    swipeRefresh.setRefreshing(false);
                    ToastUtils2.show(message);
                    loadingView.setVisibility(View.VISIBLE);
                    loadingHelper.showError(code, message);
                }
            });
        }
    }

    private void appendPage(PagedOrderList pageResult) {
        // Adopts the server's page number, so the next load-more asks for that number plus one.
        currentPage = pageResult.pageNumber;
        if (items == null) {
            items = new ArrayList<>();
        } else if (!reloading && currentPage == 1) {
            // A page 1 result replaces the list, which is how refresh, resume and retry discard
            // old rows; any other page is appended after them.
            items.clear();
        }
        // Exceptions while adding rows or notifying are logged and swallowed, so the request still
        // counts as finished.
        try {
            items.addAll(pageResult.records);
            loadMoreListener.notifyDataSetChanged();
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Caches the three text views of one row so bindItem can fill them without looking them up
     * again.
     */
    class FundViewHolder extends BaseViewHolder {
        private TextView typeText, timeText, countText;

        public FundViewHolder(View itemView) {
            super(itemView);
            typeText = (TextView) findView(R.id.item_type);
            timeText = (TextView) findView(R.id.item_time);
            countText = (TextView) findView(R.id.item_count);
        }
    }


    /**
     * 将时间戳转换为时间
     */
    private String formatTime(long time) {
        // time is taken as milliseconds since the epoch and printed in the device's default time
        // zone, e.g. 0 prints as 1970-01-01 00:00:00 only where that zone is UTC; a new formatter
        // is built on each call.
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

}
