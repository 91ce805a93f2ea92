/*
 * Shows a paged list of investment records of the one action type given in the fragment arguments.
 * Each resume resets to page one and calls loadPage, which fetches a page through InvestApi. A
 * page-one answer replaces the list and any later page is appended to it. Pull-to-refresh, the
 * load-more footer and the error view's retry all end in loadPage, and the isRequesting flag lets
 * only one request run at a time. The adapter binds each record into a shared item layout and
 * hides the parts this list does not use.
 */
package com.obveren.finance.fragment.cunguan.beijing.invest;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.base.router.web.page.PageRouter;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.base.utils.MoneyUtils;
import com.obveren.base.utils.ViewUtils;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.finance.R;
import com.obveren.finance.api.InvestApi;
import com.obveren.finance.api.model.CashbackPage;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.utils.LoadMoreAdapter;
import com.obveren.finance.widget.LoadingDialog2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 按 actionType 查询的投资记录列表
 */

public class InvestRecordsChildFragment extends AutoRefreshFragment {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private LoadingDialog2 loadingDialog;
    private LoadMoreAdapter loadMoreListener;
    /**
     * Index of the last page shown. Load-more raises it before sending the request, a failure
     * lowers it again, and a successful response overwrites it with the server's pageIndex.
     */
    private int page = 1;
    /**
     * Sent to the server as a string, so every request asks for 10 records.
     */
    private String pageSize = "10";

    /**
     * Backs the adapter. It is created in initViews, so nothing may bind or count items before the
     * views are set up.
     */
    private ArrayList<CashbackPage.CashbackRecord> records;
    // 状态视图
    private LoadingHelper stateView;
    // 插入第一页
    private boolean isAppending = false;
    // 正在请求
    private boolean isRequesting = false;

    /**
     * Argument key. loadPage reads the action type from the arguments on every request, so the
     * fragment must be created through newInstance or getArguments() has nothing to read.
     */
    public static final String ACTION_TYPE = "actionType";

    public static InvestRecordsChildFragment newInstance(String actionType) {
        InvestRecordsChildFragment fragment = new InvestRecordsChildFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ACTION_TYPE, actionType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate and wire the views only on the first call; later calls return the cached view,
        // so the listeners and the adapter are set up once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_bjcg_frg_investrecords_child, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        recyclerView = findView(R.id.finance_child_recyclerView);
        recyclerView.setHasFixedSize(true);
        refreshLayout = findView(R.id.finance_child_swipe);
        ViewUtils.applyColorScheme(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // During a running request the gesture only stops the spinner it started, because
                // loadPage would drop the call anyway. Otherwise the footer is switched off first,
                // so it cannot fire while page one reloads; onSuccess switches it on again from
                // the new total.
                if (!isRequesting) {
                    loadMoreListener.setLoadMoreEnabled(false);
                    loadPage("1");
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        loadingDialog = new LoadingDialog2(getActivity());
        records = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // The footer callback raises page before asking for it. For example, with page 2 shown it
        // requests "3", and a failure puts page back to 2.
        loadMoreListener = new LoadMoreAdapter(recyclerView) {
            @Override
            public void onLoadMore(View footerView) {
                if (!isRequesting) {
                    page += 1;
                    loadPage("" + page);
                }
            }
        };

        // The state view covers the list, shows the loading state until the first answer, and runs
        // retryTask from its retry action.
        stateView = LoadingHelper.create(findView(R.id.finance_child_loadingView), retryTask);
        stateView.showLoading();
    }

    /**
     * Every resume reloads from page one, so returning to this screen refreshes the list and a
     * page-one answer scrolls it to the top.
     */
    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        page = 1;
        loadPage("" + page);
    }

    private Runnable retryTask = new SafeRunnable() {
        @Override
        public void runWithExceptionCaught() {
            reloadFirstPage();
        }
    };

    /**
     * Clears isRequesting as well, so a retry always starts a new request even if a flag was left
     * set.
     */
    private void reloadFirstPage() {
        page = 1;
        loadMoreListener.notifyDataSetChanged();
        isAppending = false;
        isRequesting = false;
        loadPage("" + page);
    }

    /**
     * The parameter hides the page field; the field is only changed from the response or on
     * failure.
     */
    private void loadPage(String page) {
        if (!isRequesting) {// 没有正在请求
            if (!refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(true);
            }
            isRequesting = true;

            // Read on every call, so the filter always matches the arguments the fragment was
            // built with.
            String actionType = getArguments().getString(ACTION_TYPE);

            run(InvestApi.getInvestRecords(page, pageSize, actionType), new HttpCallback<CashbackPage>() {
                @Override
                public void onSuccess(CashbackPage result) {
                    isRequesting = false;
                    refreshLayout.setRefreshing(false);
                    // An empty or missing page shows the no-data state. The records already held
                    // stay in the adapter, and page is left unchanged.
                    if (result == null || result.record == null || result.record.size() == 0) {
                        stateView.showError(ServerResultCode.NO_DATA, "暂无数据");
                        return;
                    }

                    stateView.hide();
                    // The server's page index decides whether to replace or append. For example,
                    // load-more asks for 3, the server returns pageIndex 3, and the rows are
                    // appended; a pageIndex of 1 clears the list first.
                    InvestRecordsChildFragment.this.page = result.pageInfo.pageIndex;
                    if (!isAppending) {
                        // isAppending stays false in this class, so every page-one answer replaces
                        // the list.
                        if ((records != null) && (InvestRecordsChildFragment.this.page == 1)) {// 非插入且是第一页
                            records.clear();
                            recyclerView.getLayoutManager().scrollToPosition(0);
                        }
                    }
                    records.addAll(result.record);
                    loadMoreListener.notifyDataSetChanged();
                    // Load-more stays on until the number of held rows reaches the server total.
                    // For example, with total 23 the third page brings 23 rows, and 23 >= 23
                    // switches it off.
                    loadMoreListener.setLoadMoreEnabled(!(records.size() >= result.pageInfo.total));
                }

                @Override
                public void onFailure(ServerResultCode serverResultCode, String message) {
                    isRequesting = false;
                    refreshLayout.setRefreshing(false);
                    // Undo the footer's increment so the next scroll asks for the same page again;
                    // page one is never lowered below 1.
                    if (InvestRecordsChildFragment.this.page > 1) {
                        InvestRecordsChildFragment.this.page -= 1;
                    }
                    ToastUtils2.show(message);
                    stateView.showError(serverResultCode, message);
                }
            });
        }
    }

    private BaseAdapter2 adapter = new BaseAdapter2() {
        @Override
        public void onBindViewHolderSafe(BaseViewHolder viewHolder, int position) throws Throwable {
            // Each created holder is a ChildRecordHolder, so the cast holds for every position.
            ChildRecordHolder holder1 = (ChildRecordHolder) viewHolder;
            bindRecord(holder1, position);
        }

        @Override
        public ChildRecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.finance_bjcg_adapter_investrecords_list, parent, false);
            return new ChildRecordHolder(itemView);
        }

        // Sets every view's text and visibility on each bind, because holders are recycled and
        // would otherwise keep the state of an earlier row. yearRate, money and receivedInterest
        // are strings parsed as doubles, so a non-numeric value throws NumberFormatException.
        public void bindRecord(final ChildRecordHolder holder, final int position) {
            final CashbackPage.CashbackRecord record = records.get(position);
            holder.refundView.setVisibility(View.GONE);
            holder.tenderName.setText(record.poolTitle);
            // The tag is shown when couponType is non-empty, but its text comes from
            // couponTypeStr.
            if (record.couponType == null || record.couponType.isEmpty()) {
                holder.tenderCoupon.setVisibility(View.GONE);
            } else {
                holder.tenderCoupon.setVisibility(View.VISIBLE);
                holder.tenderCoupon.setText(record.couponTypeStr);
            }
            holder.tenderDeadline.setText("(期限" + record.term + "天，" + "至年利率" + MoneyUtils.format(Double.valueOf(record.yearRate)) + "%)");
            holder.tenderSum.setText(MoneyUtils.format(Double.valueOf(record.money)));
            holder.tenderSumRmb.setVisibility(View.VISIBLE);
            holder.tenderSumRmb.setText("元");
            holder.tenderSumLabel.setText("投资金额");
            holder.tenderTimeLabel.setText("结清日期");
            holder.tenderWayLabel.setText("投资收益");
            holder.tenderLastDate.setVisibility(View.GONE);
            holder.makeOver.setVisibility(View.GONE);
            holder.stateInvesting.setVisibility(View.GONE);
            // clearDate is epoch milliseconds and is shown as a day in the device time zone.
            holder.tenderTime.setText(formatDate(record.clearDate));
            double receivedInterest = Double.parseDouble(record.receivedInterest);
            holder.tenderWay.setText(MoneyUtils.format(Double.valueOf(receivedInterest)));
            holder.tenderWay.setTextColor(Color.parseColor("#F25A2B"));
            // Opens the "收款明细" web page only for records with a non-empty detailUrl; otherwise the
            // tap does nothing.
            holder.itemDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(records.get(position).detailUrl)) {
                        PageRouter.openWebPage(getActivity(), "收款明细", record.detailUrl);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    };

    /**
     * Looks up each item view by id once per holder, so binding does no view searches.
     */
    class ChildRecordHolder extends BaseViewHolder {

        private TextView tenderSumLabel;
        private TextView tenderTimeLabel;
        private TextView tenderWayLabel;
        private TextView tenderCoupon;
        private TextView tenderName;
        private TextView tenderDeadline;
        private TextView tenderSum;
        private TextView tenderSumRmb;
        private TextView tenderTime;
        private TextView tenderLastDate;
        private TextView tenderWay;
        private TextView stateInvesting;
        private TextView makeOver;
        private View refundView;
        private View itemDetails;

        public ChildRecordHolder(View itemView) {
            super(itemView);
            tenderSumLabel = (TextView) findView(R.id.tv_tender_sum);
            tenderTimeLabel = (TextView) findView(R.id.tv_tender_time);
            tenderWayLabel = (TextView) findView(R.id.tv_tender_way);
            tenderCoupon = (TextView) findView(R.id.tender_coupon);
            tenderName = (TextView) findView(R.id.tender_name);
            tenderDeadline = (TextView) findView(R.id.tender_deadline);
            tenderSum = (TextView) findView(R.id.tender_sum);
            tenderSumRmb = (TextView) findView(R.id.tender_sum_rmb);
            tenderTime = (TextView) findView(R.id.tender_time);
            tenderLastDate = (TextView) findView(R.id.tender_lastdate);
            tenderWay = (TextView) findView(R.id.tender_way);
            stateInvesting = (TextView) findView(R.id.tender_state_investing);
            makeOver = (TextView) findView(R.id.tender_make_over);
            refundView = findView(R.id.view_refund);
            itemDetails = findView(R.id.item_details);
        }
    }

    /**
     * Builds a new formatter on each call and uses the default time zone. For example, 0 gives
     * 1970-01-01 in a UTC zone.
     */
    private String formatDate(long dateMillis) {
        Date date = new Date(dateMillis);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(date);
    }
}
