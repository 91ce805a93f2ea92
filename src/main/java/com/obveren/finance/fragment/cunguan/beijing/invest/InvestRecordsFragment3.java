/*
 * Shows one paged list of investment records for the action type given at creation, fetched
 * through InvestApi.getInvestRecords ten at a time. Resume, the error view's retry and
 * pull-to-refresh ask for page 1, and scrolling to the end asks for the page after pageIndex. All
 * of them go through loadPage, whose loading flag lets only one request run at a time. Results are
 * appended to the shared records list that the inline adapter reads, and a page-1 result clears
 * that list first while firstPageLoad is false. LoadingHelper covers the list with a loading,
 * empty or error state, and its retry runs reload.
 */
package com.obveren.finance.fragment.cunguan.beijing.invest;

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
 * 投资记录列表
 */
public class InvestRecordsFragment3 extends AutoRefreshFragment {
    /**
     * Argument key read back in loadPage; newInstance stores the action type under the same string
     * literal, so the two must stay equal.
     */
    public static final String ACTION_TYPE = "actionType";

    private RecyclerView recyclerView;
    private LoadingHelper loadingHelper;
    private SwipeRefreshLayout swipeRefresh;
    private LoadMoreAdapter loadMoreHelper;
    private LoadingDialog2 loadingDialog;

    /**
     * Last page number confirmed by the server; starts at 1 and is overwritten from each
     * successful response.
     */
    private int pageIndex = 1;
    /**
     * Sent as-is with every request, so each page holds up to ten records.
     */
    private String pageSize = "10";
    /**
     * Page 1 clears the list only while this is false; reload resets it to false.
     */
    private boolean firstPageLoad = false;
    /**
     * Set while a request is in flight; loadPage, refresh and load-more all check it, so a second
     * request is not started on top of the first.
     */
    private boolean loading = false;

    /**
     * Created in initViews, so the adapter below must not count or bind rows before then.
     */
    private ArrayList<CashbackPage.CashbackRecord> records;

    /**
     * Retry action handed to LoadingHelper; tapping retry on the error view restarts from page 1.
     */
    private Runnable retryTask = new SafeRunnable() {
        @Override
        public void runWithExceptionCaught() {
            reload();
        }
    };
    private BaseAdapter2 adapter = new BaseAdapter2() {

        @Override
        public void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
            bindRecord((RecordViewHolder) holder, position);
        }

        @Override
        public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.finance_bjcg_adapter_investrecords_list, parent, false);
            return new RecordViewHolder(view);
        }

        // Fills one row from records at position; labels and visibility are set on every bind
        // because holders are reused for other rows.
        public void bindRecord(RecordViewHolder holder, int position) {
            final CashbackPage.CashbackRecord record = records.get(position);

            holder.refundView.setVisibility(View.GONE);

            holder.tenderNameView.setText(record.poolTitle);
            // The coupon tag shows couponTypeStr only when couponType is non-empty; otherwise it
            // is hidden so a reused row does not keep an earlier tag.
            if (record.couponType != null && !record.couponType.isEmpty()) {
                holder.tenderCouponView.setVisibility(View.VISIBLE);
                holder.tenderCouponView.setText(record.couponTypeStr);
            } else {
                holder.tenderCouponView.setVisibility(View.GONE);
            }
            holder.tenderDeadlineView.setText("(期限" + record.term + "天，至年利率" + MoneyUtils.format(record.yearRate) + "%)");

            holder.tenderSumView.setText(MoneyUtils.format(record.money));
            holder.tenderSumRmbView.setVisibility(View.VISIBLE);
            holder.tenderSumRmbView.setText("元");
            holder.tenderSumLabel.setText("投资金额");
            holder.tenderTimeLabel.setText("投资期限");
            holder.tenderWayLabel.setText("还款方式");
            holder.tenderRmbView.setVisibility(View.GONE);

            holder.investingStateView.setVisibility(View.GONE);

            // Shows the value date to stop date range, each formatted by formatDate as yyyy-MM-dd.
            holder.tenderTimeView.setText(formatDate(record.valueDate) + "至" + formatDate(record.stopDate));
            // Appending an empty string turns a null repayMethod into the text "null" rather than
            // passing null to setText.
            holder.tenderWayView.setText(record.repayMethod + "");

            holder.makeOverView.setVisibility(View.GONE);

            //详情
            holder.detailsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail page titled 收款明细 only when the record has a non-empty
                    // detailUrl; otherwise the tap does nothing.
                    if (!TextUtils.isEmpty(records.get(position).detailUrl)) {
                        PageRouter.open(InvestRecordsFragment3.this.getActivity(), "收款明细", record.detailUrl);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Row count is the size of the shared records list that loadPage fills.
            return records.size();
        }
    };

    /**
     * Creates the fragment with actionType in its arguments; loadPage reads it through
     * getArguments(), so instances built any other way have no arguments to read.
     */
    public static InvestRecordsFragment3 newInstance(String actionType) {
        InvestRecordsFragment3 fragment = new InvestRecordsFragment3();
        Bundle bundle = new Bundle();
        bundle.putString("actionType", actionType);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView and reused, so initViews runs only on the first
        // call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_bjcg_frg_investrecords_child, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View v) {
        recyclerView = (RecyclerView) findView(R.id.finance_child_recyclerView);
        recyclerView.setHasFixedSize(true);

        swipeRefresh = (SwipeRefreshLayout) findView(R.id.finance_child_swipe);
        ViewUtils.applyColorScheme(swipeRefresh);
        // Pull-to-refresh asks for page 1 and turns load-more off until that page arrives; if a
        // request is already running it just stops the spinner.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!loading) {
                    loadMoreHelper.setLoadMoreEnabled(false);
                    loadPage("1");
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });

        loadingDialog = new LoadingDialog2(getActivity());
        loadingDialog.setCancelable(false);


        records = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // Load-more asks for the page after the last one confirmed: with pageIndex 2 it requests
        // "3".
        loadMoreHelper = new LoadMoreAdapter(recyclerView) {
            @Override
            public void onLoadMore(View contentView) {
                if (!loading) {
                    loadPage(pageIndex + 1 + "");
                }
            }
        };

        loadingHelper = LoadingHelper.create(findView(R.id.finance_child_loadingView), retryTask);
        // The loading state covers the list until the first response replaces it.
        loadingHelper.showLoading();

    }

    /**
     * Each resume restarts at page 1, so the list is re-fetched whenever the fragment comes back;
     * loadPage skips it if a request is already running.
     */
    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        pageIndex = 1;
        loadPage(pageIndex + "");
    }

    /**
     * Retry path: resets paging and clears the loading flag before calling loadPage, so the retry
     * is not blocked by that flag.
     */
    private void reload() {
        pageIndex = 1;
        loadMoreHelper.notifyDataSetChanged();
        firstPageLoad = false;
        loading = false;
        loadPage(pageIndex + "");
    }


    /**
     * Requests one page and applies the result; does nothing while loading is true. The spinner is
     * shown for every request, including load-more, and both callbacks clear loading and the
     * spinner.
     */
    private void loadPage(final String page) {
        if (!loading) {
            if (!swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(true);
            }
            loading = true;
            run(InvestApi.getInvestRecords(page, pageSize, getArguments().getString(ACTION_TYPE)), new HttpCallback<CashbackPage>() {

                @Override
                public void onSuccess(CashbackPage response) {
                    loading = false;
                    swipeRefresh.setRefreshing(false);

                    // A null response or a null or empty record list shows the no-data state,
                    // whatever page was asked for.
                    if (response == null || response.record == null || response.record.size() == 0) {
                        loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                    } else {
                        loadingHelper.hide();
                        // Takes the page number from the server rather than from the request, so
                        // the next load-more continues from what was actually returned.
                        pageIndex = response.pageInfo.pageIndex;

                        if (!firstPageLoad && records != null) {
                            // Only page 1 replaces the list and scrolls to the top; later pages
                            // are appended.
                            if (pageIndex == 1) {
                                records.clear();
                                recyclerView.getLayoutManager().scrollToPosition(0);
                            }
                        }

                        records.addAll(response.record);
                        loadMoreHelper.notifyDataSetChanged();
                        // Load-more stays on while fewer records are held than the server's total:
                        // with total 25, after pages 1 and 2 there are 20 < 25 so it stays on, and
                        // after page 3 there are 25 so it turns off.
                        loadMoreHelper.setLoadMoreEnabled(records.size() < response.pageInfo.total);
                    }
                }

                @Override
                public void onFailure(ServerResultCode resultCode, String errorMsg) {
                    loading = false;
                    swipeRefresh.setRefreshing(false);
                    // A failure both toasts the message and shows it in the error view, whose
                    // retry button runs reload.
                    ToastUtils2.show(errorMsg);
                    loadingHelper.showError(resultCode, errorMsg);
                }
            });
        }
    }

    /**
     * Formats epoch milliseconds as yyyy-MM-dd in the device's default time zone, with a new
     * SimpleDateFormat per call; for example 0 gives 1970-01-01 when the default zone is UTC.
     */
    private String formatDate(long millseconds) {
        Date date = new Date(millseconds);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Holds the row views of finance_bjcg_adapter_investrecords_list, looked up once per holder.
     */
    class RecordViewHolder extends BaseViewHolder {
        final private TextView tenderSumLabel;  //投资金额
        final private TextView tenderTimeLabel; //投资期限
        final private TextView tenderWayLabel;  //还款方式
        final private TextView tenderRmbView;
        final private TextView tenderCouponView;
        final private TextView tenderNameView;
        final private TextView tenderDeadlineView;
        final private TextView tenderSumView;
        final private TextView tenderSumRmbView;
        final private TextView tenderTimeView;
        final private TextView tenderWayView;
        final private TextView investingStateView;
        final private TextView makeOverView;
        final private View refundView;
        final private View detailsView;


        public RecordViewHolder(View itemView) {
            super(itemView);
            tenderSumLabel = (TextView) findView(R.id.tv_tender_sum);
            tenderTimeLabel = (TextView) findView(R.id.tv_tender_time);
            tenderWayLabel = (TextView) findView(R.id.tv_tender_way);
            tenderRmbView = (TextView) findView(R.id.tender_rmb);
            tenderCouponView = (TextView) findView(R.id.tender_coupon);
            tenderNameView = (TextView) findView(R.id.tender_name);
            tenderDeadlineView = (TextView) findView(R.id.tender_deadline);
            tenderSumView = (TextView) findView(R.id.tender_sum);
            tenderSumRmbView = (TextView) findView(R.id.tender_sum_rmb);
            tenderTimeView = (TextView) findView(R.id.tender_time);
            tenderWayView = (TextView) findView(R.id.tender_way);
            investingStateView = (TextView) findView(R.id.tender_state_investing);
            makeOverView = (TextView) findView(R.id.tender_make_over);
            refundView = findView(R.id.view_refund);
            detailsView = findView(R.id.item_details);
        }
    }

}
