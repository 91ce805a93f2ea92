/*
 * Shows the user's debt-transfer records in a paged RecyclerView with pull-to-refresh and
 * load-more. Pages come from FinanceApi.getDebtAssignmentList through loadPage, which writes each
 * response into the shared items list that the field-initialized adapter reads. The page, loading
 * and reloading fields tie refresh, load-more, retry and reload together, and the loading flag
 * stops refresh and load-more from starting a second request while one is pending. Each row's
 * status string picks its labels, amount text and an optional action button; the button opens a
 * confirmation dialog before starting a transfer application or cancelling a transfer. Page 1 is
 * reloaded when the fragment becomes visible, on EventBus action 1012 and after a successful
 * cancel.
 */
package com.obveren.finance.fragment.lianlian;

import android.graphics.Color;
import android.net.Uri;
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

import com.brateria.android.common.widget.dialog.AlertHelper;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.router.HandlerRegistry;
import com.obveren.base.router.UrlRouter;
import com.obveren.base.router.web.page.PageRouter;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.base.utils.ViewUtils;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.EmptyResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.finance.R;
import com.obveren.finance.api.FinanceApi;
import com.obveren.finance.api.model.DebtItem;
import com.obveren.finance.api.model.DebtPageModel;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.utils.LoadMoreAdapter;

import java.util.ArrayList;

/**
 * 债权转让列表
 *
 */
public class DebtListFragment extends AutoRefreshFragment {
    private RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Rows read by the adapter. It is created in initViews. A page-1 response clears it and later
     * pages append to it.
     */
    private ArrayList<DebtItem> items;

    /**
     * Watches scrolling for load-more. Its onLoadMore asks for page + 1, and loadPage switches it
     * off once the reported page is the last.
     */
    private LoadMoreAdapter loadMoreListener;

    /**
     * 加载错误页
     */
    private View loadingView;
    /**
     * Switches loadingView between its loading, error and hidden states. Its retry action is
     * retryTask, which reloads page 1.
     */
    private LoadingHelper loadingHelper;

    /**
     * Holds the last page the server reported as current (data.currentPage), not the page that was
     * requested. Load-more asks for this value plus one.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * reload sets this to false. While it is false, a page-1 response in loadPage clears items
     * before appending.
     */
    private boolean reloading = false;
    /**
     * True while a list request is pending. Refresh, load-more and loadPage itself do nothing
     * while it is set.
     */
    private boolean loading = false;

    /**
     * 防止连续点击重复弹出确认框
     */
    private boolean actionPending = false;

    /**
     * Called when EventBus delivers action 1012. The fragment registers in onCreateSafe and
     * unregisters in onDestroySafe, so events arrive only between those two calls.
     */
    @Action(value = 1012)
    public void onReloadEvent() {
        reload();
    }

    /**
     * Reloads page 1 each time the fragment becomes visible while resumed. A hint that arrives
     * before resume does nothing here; the first load comes from onActivityCreated.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) reload();
    }

    @Override
    public void onCreateSafe(@Nullable Bundle savedInstanceState) throws Throwable {
        super.onCreateSafe(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // The inflated view is kept in rootView and reused, so initViews and its listeners are set
        // up only once even if the view is requested again.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.finance_frg_myfinancial_zhaiquan, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        loadingView = findView(R.id.myfinancial_zhaiquan_loadingView);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe2);
        ViewUtils.applyColorScheme(refreshLayout);
        // A pull starts a page-1 load only when no request is pending; otherwise the spinner stops
        // at once instead of queuing a request. Load-more is switched off first and stays off
        // until loadPage decides from the response whether more pages remain.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(!loading) {
                    loadMoreListener.setLoadMoreEnabled(false);
                    loadPage(1);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        // The adapter field already exists from construction. It reads items only when counting or
        // binding rows, so items must be set before the first layout pass.
        items = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // Built after setAdapter. Load-more requests the page after the last one the server
        // reported.
        loadMoreListener = new LoadMoreAdapter(recyclerView) {
            @Override
            public void onLoadMore(View view) {
                if(!loading) {
                    loadPage(page + 1);
                }
            }
        };

        // The loading state stays visible until the first response arrives.
        loadingHelper = LoadingHelper.create(loadingView, retryTask);
        loadingHelper.showLoading();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Initial load of page 1. It runs after initViews has created items, the adapter and
        // loadMoreListener.
        page = 1;
        loadPage(page);
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
    }

    @Override
    public void onDestroySafe() throws Throwable {
        super.onDestroySafe();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Adapter over items. Each row is inflated from finance_adapter_myfinancial_list and filled in
     * by bindHolder.
     */
    private BaseAdapter2 adapter = new BaseAdapter2() {

        @Override
        public void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
            bindHolder((TenderViewHolder) holder, position);
        }

        @Override
        public TenderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.finance_adapter_myfinancial_list, parent, false);
            return new TenderViewHolder(contentView);
        }



        // Common defaults are set first: hidden deadline, currency, last-date and action-button
        // views, plus the default labels. The status branch below then changes what it needs, so a
        // recycled holder does not keep views from an earlier row.
        public void bindHolder(TenderViewHolder holder, final int position) {
            final DebtItem item = items.get(position);

            holder.nameText.setVisibility(View.VISIBLE);
            holder.nameText.setText(item.title);

            holder.deadlineText.setVisibility(View.GONE);
            // totalShares is parsed as a decimal and truncated to an int for display; for example
            // "12.60" becomes "12". The variable s is reused below.
            Double totalShareAmt = Double.parseDouble(item.totalShares);
            String s = String.valueOf(totalShareAmt.intValue());
            holder.sumText.setText(s);
            // When transferredShares is present, s is overwritten with its truncated value; for
            // example "3.00" becomes "3". The branches below show s only when transferredShares is
            // non-empty and not zero, so wherever s is displayed it holds the transferred count.
            if (!TextUtils.isEmpty(item.transferredShares)) {
                Double KeZhuanRangShare = Double.parseDouble(item.transferredShares);
                s = String.valueOf(KeZhuanRangShare.intValue());
            }

            holder.sumLabel.setText("转出份数");
            holder.timeLabel.setText("结束时间");
            holder.wayLabel.setText("还款方式");
            holder.rmbText.setVisibility(View.GONE);
            holder.lastDateText.setVisibility(View.GONE);
            holder.actionButton.setVisibility(View.GONE);

            holder.timeText.setText(item.timeInfo);
            holder.wayText.setText(item.repaymentType);

            String status = item.status;
            // In this branch the deadline and amount are visible, the time label reads as the
            // investment term, and the action button offers to apply for a transfer.
            if (status.equals("0")) { //转让状态 0 可申请转让
                holder.deadlineText.setVisibility(View.VISIBLE);
                holder.deadlineText.setText(item.deadline);
                holder.sumRmbText.setVisibility(View.VISIBLE);
                holder.sumRmbText.setText(item.amount);

                holder.sumLabel.setText("转出份数");
                holder.timeLabel.setText("投资期限");
                holder.wayLabel.setText("还款方式");

                holder.stateText.setVisibility(View.GONE);
                holder.state2Text.setVisibility(View.GONE);
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setText("申请转让");
                holder.actionButton.setTextColor(Color.parseColor("#ffffff"));
                holder.actionButton.setBackgroundResource(R.drawable.finance_button_assign);

                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // actionPending stops repeated taps from opening a second dialog. Both
                        // dialog buttons dismiss the shared AlertHelper.dialog, set it to null and
                        // clear the flag.
                        if (!actionPending){
                            actionPending = true;
                            AlertHelper.show(getActivity(), "你确定要转让？", "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AlertHelper.dialog.dismiss();
                                    AlertHelper.dialog = null;
                                    actionPending = false;
                                }
                            }, "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AlertHelper.dialog.dismiss();
                                    AlertHelper.dialog = null;
                                    actionPending = false;
                                    // Opens the transfer-application screen in a
                                    // FragmentHostActivity, passing this record's tenderId and
                                    // recordId.
                                    FragmentHostActivity.startFragment(getActivity(), AssignedApplicationFragment.newInstance(item.tenderId,items.get(position).recordId));
                                }
                            });

                        }
                    }
                });

            } else if (status.equals("1")) {//转让状态
                // Status "1" shows the amount and puts stateDesc in stateText. The time label
                // becomes the application time, and no action button is shown.
                holder.sumRmbText.setVisibility(View.VISIBLE);
                holder.sumRmbText.setText(item.amount);

                holder.timeLabel.setText("申请时间");
                holder.stateText.setVisibility(View.VISIBLE);
                holder.state2Text.setVisibility(View.GONE);

                holder.stateText.setText(items.get(position).stateDesc);
            } else if (status.equals("2")) {//转让状态
                // Status "2" puts stateDesc in state2Text, and the action button lets the user
                // cancel the transfer.
                holder.timeLabel.setText("截止时间");
                holder.stateText.setVisibility(View.GONE);
                holder.state2Text.setVisibility(View.VISIBLE);
                holder.state2Text.setText(items.get(position).stateDesc);

                holder.sumRmbText.setVisibility(View.VISIBLE);
                // Missing or zero transferred shares show only the amount; otherwise the count is
                // appended. For example, amount "1000.00" with transferredShares "3.00" gives
                // "1000.00  (已转3份)".
                if (TextUtils.isEmpty(item.transferredShares) || item.transferredShares.equals("0") || item.transferredShares.equals("0.00")) {
                    holder.sumRmbText.setText(item.amount);
                } else {
                    holder.sumRmbText.setText(item.amount + "  (" + "已转" + s + "份" + ")");
                }

                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setText("取消");
                holder.actionButton.setTextColor(Color.parseColor("#c9c9c9"));
                holder.actionButton.setBackgroundResource(R.drawable.base_button_cancle);

                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!actionPending) {
                            actionPending = true;
                            AlertHelper.show(getActivity(), "确定取消转让吗?", "忽略", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AlertHelper.dialog.dismiss();
                                    AlertHelper.dialog = null;
                                    actionPending = false;
                                }
                            }, "确定", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    AlertHelper.dialog.dismiss();
                                    AlertHelper.dialog = null;
                                    actionPending = false;
                                    // Cancels by tenderId and transferId. On success page 1 is
                                    // reloaded so the row shows its new status; on failure the
                                    // server message is only toasted.
                                    run(FinanceApi.cancelAssignment(item.tenderId, item.transferId), new HttpCallback<EmptyResponse>() {
                                        @Override
                                        public void onSuccess(EmptyResponse data) {
                                            reload();
                                        }

                                        @Override
                                        public void onFailure(ServerResultCode resultCode, String resultMsg) {
                                            ToastUtils2.show(resultMsg);
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
            } else {
                // Every other status shows the amount and stateDesc with no button. Status "5"
                // never shows a share count; the others append the actual transferred count under
                // the same zero rule as status "2".
                holder.sumRmbText.setVisibility(View.VISIBLE);
                if (status.equals("5")) {
                    holder.sumRmbText.setText(item.amount);
                } else {
                    if (TextUtils.isEmpty(item.transferredShares) || item.transferredShares.equals("0") || item.transferredShares.equals("0.00")) {
                        holder.sumRmbText.setText(item.amount);
                    } else {
                        holder.sumRmbText.setText(item.amount + "  (" + "实转" + s + "份" + ")");
                    }
                }

                holder.state2Text.setVisibility(View.GONE);
                holder.actionButton.setVisibility(View.GONE);
                holder.stateText.setVisibility(View.VISIBLE);
                holder.stateText.setText(items.get(position).stateDesc);
            }

            //区分链接类型 taihe:// 或 http
            holder.tenderDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the "taihe" scheme (dispatched in-app through HandlerRegistry) and
                    // "http" (opened as a web page titled with the item title) are handled; any
                    // other scheme does nothing.
                    if (!TextUtils.isEmpty(item.detailUrl)) {
                        Uri uri = Uri.parse(item.detailUrl);
                        String scheme = uri.getScheme();
                        if (scheme.equals("taihe"))
                            HandlerRegistry.dispatch(uri, getActivity());
                        else if(scheme.equals("http"))
                            PageRouter.open(getActivity(), item.title, item.detailUrl);
                    }
                }
            });
            holder.collectDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The second detail area passes the same URL to UrlRouter without checking its
                    // scheme.
                    if (!TextUtils.isEmpty(item.detailUrl)) {
                        UrlRouter.open(getActivity(),item.detailUrl);
                    }
                }
            });


        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    };

    /**
     * 加载实现方法
     *
     * @param page 页码
     */
    private void loadPage(final int page) {
        // Returns without doing anything while a request is pending. The spinner is switched on
        // here so that load-more and the initial load also show progress.
        if (!loading) {
            if (!refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(true);
            loading = true;
            run(FinanceApi.getDebtAssignmentList(page, pageSize), new HttpCallback<DebtPageModel>() {
                @Override
                public void onSuccess(DebtPageModel data) {

                    loading = false;
                    refreshLayout.setRefreshing(false);
                    // A missing or empty list shows the no-data error in loadingView and leaves
                    // items and the load-more state as they were.
                    if (data == null || data.list == null || data.list.size() == 0) {
                        loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                        loadingView.setVisibility(View.VISIBLE);
                    } else {
                        loadingHelper.hide();
                        // page follows the server's currentPage; both load-more and the last-page
                        // check below use it.
                        DebtListFragment.this.page = data.currentPage;
                        // When totalPages is reported as 0, this response replaces the list and
                        // load-more is attached to recyclerView again.
                        if(data.totalPages == 0) {
                            if(items != null ) items.clear();
                            loadMoreListener.attachRecyclerView(recyclerView);
                            items.addAll(data.list);
                        } else {
                            // Page 1 replaces the list and scrolls back to the top; later pages
                            // are appended.
                            if (!reloading && items != null && DebtListFragment.this.page == 1) {
                                items.clear();
                                recyclerView.getLayoutManager().scrollToPosition(0);
                            }

                            items.addAll(data.list);
                            adapter.notifyDataSetChanged();
                            loadingView.setVisibility(View.GONE);
                            loadMoreListener.notifyDataSetChanged();
                            // Load-more stays on until the reported page equals totalPages. For
                            // example, currentPage 2 of 3 keeps it on, and 3 of 3 turns it off.
                            loadMoreListener.setLoadMoreEnabled(DebtListFragment.this.page != data.totalPages);
                        }

                    }
                }

                @Override
                public void onFailure(ServerResultCode resultCode, String resultMsg) {
                    // On failure the message is toasted and also shown in loadingView, whose retry
                    // reloads page 1; items are kept.
                    loading = false;
                    refreshLayout.setRefreshing(false);
                    ToastUtils2.show(resultMsg);
                    loadingHelper.showError(resultCode, resultMsg);
                    loadingView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * 重置状态并重新加载第一页
     */
    private void reload() {
        // Resets paging and clears the loading flag, so the page-1 request is sent even if an
        // earlier request has not answered yet.
        page = 1;
        loadMoreListener.notifyDataSetChanged();
        reloading = false;
        loading = false;
        loadPage(page);
    }

    /**
     * 加载重试
     */
    private Runnable retryTask = new SafeRunnable() {
        @Override
        public void runWithExceptionCaught() {
            // Retry from the loading view's error state goes through reload and starts again at
            // page 1.
            reload();
        }
    };

    /**
     * Caches the row's views. actionButton is a TextView that is used as a button.
     */
    class TenderViewHolder extends BaseViewHolder {
        private TextView sumLabel;
        private TextView timeLabel, wayLabel;
        private TextView rmbText, nameText, deadlineText, wayText, stateText, state2Text, actionButton;
        private TextView sumText, timeText, lastDateText;

        private TextView sumRmbText;

        private View tenderDetails, collectDetails;

        public TenderViewHolder(View itemView) {
            super(itemView);
            sumLabel = (TextView) findView(R.id.tv_tender_sum);
            timeLabel = (TextView) findView(R.id.tv_tender_time);
            wayLabel = (TextView) findView(R.id.tv_tender_way);


            rmbText = (TextView) findView(R.id.tender_rmb);
            nameText = (TextView) findView(R.id.tender_name);
            deadlineText = (TextView) findView(R.id.tender_deadline);


            sumText = (TextView) findView(R.id.tender_sum);
            timeText = (TextView) findView(R.id.tender_time);
            lastDateText = (TextView) findView(R.id.tender_lastdate);
            wayText = (TextView) findView(R.id.tender_way);


            stateText = (TextView) findView(R.id.tender_state);
            state2Text = (TextView) findView(R.id.tender_state2);
            actionButton = (TextView) findView(R.id.tender_state_cancel);

            sumRmbText = (TextView) findView(R.id.tender_sum_rmb);
            tenderDetails = findView(R.id.item_tender_details);
            collectDetails = findView(R.id.item_collecte_details);
        }
    }
}
