/*
 * Shows one type of fund transaction record in a paged RecyclerView with pull-to-refresh and
 * load-more. The record type comes from the actionType argument set by newInstance and is sent
 * with every FinanceApi.getFundTransList request. loadRecords allows one request at a time under
 * the loading flag and passes non-empty pages to addRecords, which replaces the list on page 1 and
 * appends later pages. Every resume reloads page 1.
 */
package com.obveren.finance.fragment.lianlian;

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
import com.obveren.finance.api.FinanceApi;
import com.obveren.finance.api.model.TransactionPageModel;
import com.obveren.finance.api.model.TransactionRecord;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.utils.LoadMoreAdapter;

import java.util.ArrayList;

public class FundRecordFragment extends AutoRefreshFragment {
    /**
     * Argument key read in initViews. newInstance writes the same string as a literal, so the two
     * must stay equal.
     */
    public static final String ACTION_TYPE_KEY = "actionType";

    private final int pageSize = 10;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View loadingView;
    private LoadingHelper loadingHelper;
    private LoadMoreAdapter loadMoreListener;

    private int page = 1;
    private ArrayList<TransactionRecord> records = new ArrayList<TransactionRecord>();
    /**
     * 当前请求页类型
     */
    private int actionType;

    /**
     * retryTask sets this to false. While it is false, a page-1 response clears records before
     * appending.
     */
    private boolean refreshing = false;
    private boolean loading = false;

    /**
     * Builds the fragment with the record type it will request. initViews reads the type back from
     * the arguments, so an instance created without this argument would request type 0.
     */
    public static FundRecordFragment newInstance(int type) {
        FundRecordFragment fragment = new FundRecordFragment();
        Bundle args = new Bundle();
        args.putInt("actionType", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        if(rootView == null){
            rootView = inflater.inflate(R.layout.finance_frg_fund_child, container, false);
            initViews(rootView);
        }
        return rootView;
    }


    @Override
    protected void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout)findView(R.id.fund_child_swipe);
        ViewUtils.applyColorScheme(refreshLayout);
        // A pull starts a page-1 load unless a request is pending, in which case the spinner just
        // stops. Load-more is switched off until the response decides whether more pages remain.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(!loading) {
                    loadMoreListener.setLoadMoreEnabled(false);
                    loadRecords(1);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        loadingView = findView(R.id.fund_child_loadingView);
        actionType = getArguments().getInt(ACTION_TYPE_KEY);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        loadMoreListener = new LoadMoreAdapter(recyclerView) {
            @Override
            public void onLoadMore(View view) {
                // Asks for the page after the last one the server reported.
                if(!loading) loadRecords(page+1);
            }
        };
        loadingHelper = LoadingHelper.create(loadingView, retryTask);
    }

    /**
     * Each resume shows the loading state and requests page 1, which replaces the list when it
     * arrives.
     */
    @Override
    public void onResumeSafe() throws Throwable{
        super.onResumeSafe();
        loadingHelper.showLoading();
        loadRecords(1);
    }

    /**
     * Does nothing while another request is pending. Here the requested page, not the server's
     * currentPage, decides whether more pages remain.
     */
    private void loadRecords(final int page) {
        if(!loading) {
            loading = true;
            run(FinanceApi.getFundTransList(page, pageSize, actionType), new HttpCallback<TransactionPageModel>() {
                @Override
                public void onSuccess(TransactionPageModel data) {
                    loading = false;
                    refreshLayout.setRefreshing(false);
                    // An empty or missing list shows no-data and keeps the records already loaded.
                    if(data == null || data.list == null || data.list.size() <= 0) {
                        loadingView.setVisibility(View.VISIBLE);
                        loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                    } else {
                        loadingHelper.hide();
                        loadingView.setVisibility(View.GONE);
                        addRecords(data);
                        // For example, requesting page 2 of 3 leaves load-more on, and page 3 of 3
                        // turns it off.
                        loadMoreListener.setLoadMoreEnabled(page != data.totalPages);
                    }
                }

                @Override
                public void onFailure(ServerResultCode resultCode, String resultMsg) {
                    loading = false;
                    refreshLayout.setRefreshing(false);
                    ToastUtils2.show(resultMsg);
                    loadingView.setVisibility(View.VISIBLE);
                    loadingHelper.showError(resultCode, resultMsg);
                }
            });
        }
    }

    /**
     * page takes the server's currentPage, so the next load-more asks for the page after it.
     */
    private void addRecords(TransactionPageModel data) {
        page = data.currentPage;
        if(records == null) {
            records = new ArrayList<>();
        } else if(!refreshing && page == 1) {
            records.clear();
        }
        try {
            // Any exception while appending or notifying is logged and then ignored, so the list
            // keeps whatever was added.
            records.addAll(data.list);
            loadMoreListener.notifyDataSetChanged();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Retry from the error view resets paging and loads page 1.
     */
    private Runnable retryTask = new SafeRunnable() {
        @Override
        public void runWithExceptionCaught(){
            refreshing = false;
            page = 1;
            loadRecords(page);
        }
    };

    private BaseAdapter2 adapter = new BaseAdapter2(){

        @Override
        public void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
            bindHolder((RecordViewHolder)holder, position);
        }

        @Override
        public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.finance_adapter_tcoin_list, parent, false);
            return new RecordViewHolder(view);
        }

        public void bindHolder(RecordViewHolder holder, int position) {
            TransactionRecord record = records.get(position);
            holder.typeText.setText(record.typeName);
            holder.timeText.setText(record.time);

            // A leading minus sign in the amount string selects the highlight color; anything else
            // is shown in gray.
            if ("-".equals(record.amount.subSequence(0, 1))) {
                holder.countText.setTextColor(Color.parseColor("#f25a2b"));
            }else {
                holder.countText.setTextColor(Color.parseColor("#666666"));
            }

            // The amount is parsed as a double and formatted with the finance_double_format string
            // resource. For example, "-12.5" is shown in that format in the highlight color.
            double real = Double.parseDouble(record.amount);
            holder.countText.setText(String.format(getActivity().getString(R.string.finance_double_format), real));

        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    };

    class RecordViewHolder extends BaseViewHolder {
        private TextView typeText;
        private TextView timeText;
        private TextView countText;

        public RecordViewHolder(View itemView) {
            super(itemView);
            typeText = (TextView)findView(R.id.item_type);
            timeText = (TextView)findView(R.id.item_time);
            countText = (TextView)findView(R.id.item_count);
        }
    }

}
