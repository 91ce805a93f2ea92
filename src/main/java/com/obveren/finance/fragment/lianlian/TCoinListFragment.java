/*
 * Paged list of coin records of one type. Every resume shows the loading view and requests page 1;
 * pull-to-refresh also requests page 1, and the load-more callback requests currentPage + 1.
 * loadPage sets requesting and both of its callbacks clear it; refresh and load-more skip new
 * requests while it is set. showPage takes currentPage from the response, clears records when page
 * 1 arrives and refreshing is false, then appends the page's records. Load-more stays enabled
 * until the requested page equals totalPage.
 */
package com.obveren.finance.fragment.lianlian;

import android.annotation.SuppressLint;
import android.graphics.Color;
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
import com.obveren.finance.R;
import com.obveren.finance.api.FinanceApi;
import com.obveren.finance.api.model.RichCoinRecord;
import com.obveren.finance.api.model.RichCoinRecordPage;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.utils.LoadMoreAdapter;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class TCoinListFragment extends AutoRefreshFragment {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View loadingView;
    private View loadMoreView;

    private ArrayList<RichCoinRecord> records;
    private LoadMoreAdapter loadMoreAdapter;
    private LoadingHelper loadingHelper;

    /**
     * Number of records requested per page.
     */
    private final int pageSize = 10;
    /**
     * Record category given to the constructor; it is sent with every page request.
     */
    private int type;
    /**
     * Last page number reported by the server in showPage, not the number that was requested.
     */
    private int currentPage = 1;
    private boolean refreshing = false;
    private boolean requesting = false;

    @SuppressLint("ValidFragment")
    public TCoinListFragment(int type) {
        this.type = type;
    }

    @Override
    @Nullable
    public View onCreateViewSafe(android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup container,
                                 @Nullable android.os.Bundle savedInstanceState) throws Throwable {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_tcoin_child_list, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.tcoin_child_swipe);
        ViewUtils.applyColorScheme(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While a request is pending, the refresh spinner is stopped at once. Otherwise
                // load-more is switched off until page 1 answers and sets it again.
                if (!requesting) {
                    loadMoreAdapter.setLoadMoreEnabled(false);
                    loadPage(1);
                } else {
                    refreshLayout.setRefreshing(false);
                }

            }
        });
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        loadingView = findView(R.id.tcoin_child_loadingView);
        loadMoreView = findView(R.id.finance_paying_loadMoreView);

        records = new ArrayList<>();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // adapter is a field initializer, so it exists before initViews runs; it reads records
        // only when the view asks for rows.
        recyclerView.setAdapter(adapter);
        // LoadMoreAdapter is built on the same RecyclerView, and showPage sends its change
        // notifications through it.
        loadMoreAdapter = new LoadMoreAdapter(recyclerView) {
            @Override
            public void onLoadMore(View v) {
                // Ignored while a request is pending, so the same next page is not requested
                // twice.
                if (!requesting) {
                    loadPage(currentPage + 1);
                }
            }
        };
        loadingHelper = LoadingHelper.create(loadingView, retryTask);
    }

    private Runnable retryTask = new SafeRunnable() {

        @Override
        public void runWithExceptionCaught() {
            // Retry resets to page 1, so the list is rebuilt from the start.
            refreshing = false;
            currentPage = 1;
            loadPage(currentPage);
        }
    };

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // Each resume restarts from page 1 with the loading view shown.
        loadingHelper.showLoading();
        loadPage(1);
    }

    private void loadPage(final int page) {
        requesting = true;
        run(FinanceApi.getRichCoinList(type, page, pageSize), new HttpCallback<RichCoinRecordPage>() {
            @Override
            public void onSuccess(RichCoinRecordPage data) {
                requesting = false;
                refreshLayout.setRefreshing(false);
                // A null or empty page shows the no-data error over the list.
                if (data == null || data.detail == null || data.detail.size() <= 0) {
                    loadingView.setVisibility(View.VISIBLE);
                    loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                    return;
                }
                loadingHelper.hide();
                loadingView.setVisibility(View.GONE);
                loadMoreView.setVisibility(View.GONE);
                showPage(data);
                // For example, page 2 with totalPage 3 keeps load-more on, while page 3 of 3 turns
                // it off.
                loadMoreAdapter.setLoadMoreEnabled(page != data.totalPage);
            }

            @Override
            public void onFailure(ServerResultCode errorCode, String errorMessage) {
                requesting = false;
                refreshLayout.setRefreshing(false);
                loadMoreView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loadingHelper.showError(errorCode, errorMessage);
            }
        });
    }

    private void showPage(RichCoinRecordPage pageData) {
        currentPage = pageData.currentPage;
        if (!refreshing && records != null) {
            // Page 1 replaces the list; later pages are appended.
            if (currentPage == 1) {
                records.clear();
            }
        }
        // Exceptions while appending or notifying are logged and not rethrown.
        try {
            records.addAll(pageData.detail);
            loadMoreAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private BaseAdapter2 adapter = new BaseAdapter2() {
        @Override
        public void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
            bindViewHolder((TCoinViewHolder) holder, position);
        }

        @Override
        public TCoinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.finance_adapter_tcoin_list, parent, false);
            return new TCoinViewHolder(view);
        }

        public void bindViewHolder(TCoinViewHolder holder, int position) {
            RichCoinRecord record = records.get(position);
            holder.typeView.setText(record.type);
            holder.timeView.setText(record.time);
            // Counts whose text starts with "-" are colored #f25a2b; all others are #666666.
            if ("-".equals(record.count.subSequence(0, 1))) {
                holder.countView.setTextColor(Color.parseColor("#f25a2b"));
            } else {
                holder.countView.setTextColor(Color.parseColor("#666666"));
            }
            holder.countView.setText(record.count);
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    };

    /**
     * Holder that looks up the three text views once per inflated row.
     */
    class TCoinViewHolder extends BaseViewHolder {
        private TextView typeView;
        private TextView timeView;
        private TextView countView;

        public TCoinViewHolder(View itemView) {
            super(itemView);
            typeView = (TextView) findView(R.id.item_type);
            timeView = (TextView) findView(R.id.item_time);
            countView = (TextView) findView(R.id.item_count);
        }
    }
}
