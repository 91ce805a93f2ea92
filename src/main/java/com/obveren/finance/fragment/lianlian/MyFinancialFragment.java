/*
 * Shows a paged list of the user's investments for one status category, fetched page by page from
 * FinanceApi into the shared items list that the RecyclerView adapter reads. Every reload path
 * (resume, becoming visible, pull-to-refresh, the status-view retry, and success after cancelling
 * or reinvesting) goes through requestPage, whose loading flag blocks overlapping list requests;
 * load-more asks for the next page instead. Each row is bound by branching on string codes for
 * loan type, status and pay status. In-progress rows get buttons that either re-tender (fetching
 * coupons, then opening payment confirmation) or cancel after a confirmation dialog. Reinvest
 * buttons run a chain, checkAutoInvestAuth then showRebidDialog then saveRebid, which shares the
 * busy flag and loadingDialog.
 */
package com.obveren.finance.fragment.lianlian;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.router.web.page.PageRouter;
import com.obveren.base.router.UrlRouter;
import com.obveren.base.tmp.ActivityNavigator;
import com.obveren.base.tmp.model.CouponUsableListModel;
import com.obveren.base.tmp.model.TenderModel;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.base.utils.ViewUtils;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.EmptyResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.Logger;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.finance.R;
import com.obveren.finance.api.CouponApi;
import com.obveren.finance.api.FinanceApi;
import com.obveren.finance.api.model.FinancialListModel;
import com.obveren.finance.api.model.MyFinancialListItemModel;
import com.obveren.finance.api.model.RebidListItemModel;
import com.obveren.finance.api.model.RebidStatusModel;
import com.obveren.finance.api.model.SubscribeLinkModel;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.utils.LoadMoreAdapter;
import com.obveren.finance.widget.LoadingDialog2;
import com.obveren.finance.widget.RebidListDialogFragment;
import com.brateria.android.common.widget.dialog.AlertHelper;

import java.util.ArrayList;

/**
 * Must be created through newInstance, because initViews reads the action type from the arguments
 * bundle, and getArguments() returns null when no arguments were set. setListener must also be
 * called before the first non-empty page arrives, since the success callback calls the listener
 * without checking for null.
 */
public class MyFinancialFragment extends AutoRefreshFragment {

    /**
     * Bundle key for the status category. It is written by newInstance and read once in initViews.
     */
    public static final String ACTION_TYPE = "actionType";
    /**
     * Its refreshing spinner is the only progress indicator for list loads: requestPage turns it
     * on and both callbacks turn it off.
     */
    public SwipeRefreshLayout swipeRefreshLayout;// 下拉刷新
    private RecyclerView recyclerView;
    /**
     * Sent unchanged to getLoanOutList as the server-side filter, so each instance only ever lists
     * one category.
     */
    private int actionType;//状态分类
    /**
     * Written only by requestPage's success callback and read by the adapter. Click handlers look
     * rows up by position when clicked, so they see whatever list is current at that moment.
     */
    private ArrayList<MyFinancialListItemModel> items;// 我的理财列表model数组

    /**
     * Wraps the RecyclerView after the real adapter is set. List changes are announced through
     * this wrapper's notifyDataSetChanged, not on adapter directly.
     */
    private LoadMoreAdapter endlessScrollListener;
    /**
     * Overlay built on loadingView. It shows loading until the first response, shows an error with
     * retryTask as its retry action, and is hidden once rows exist.
     */
    private LoadingHelper statusView;
    private View loadingView;

    /**
     * One-based. It is overwritten with the server's currentPage on success, and pre-incremented
     * by load-more and rolled back on failure.
     */
    private int currentPage = 1;
    private int pageSize = 10;

    /**
     * Only ever assigned false (in refresh), so a successful page-1 response always clears the
     * list before appending.
     */
    private boolean reloading = false;
    /**
     * Set just before a list request and cleared in both callbacks. refresh also clears it so that
     * it can start a new request.
     */
    private boolean loading = false;// 是否正在请求列表数据，防止重复请求
    /**
     * Cleared by both buttons of the cancel confirmation, so another confirmation can then be
     * opened.
     */
    private boolean cancelling = false;// 取消投资的确认弹框是否已显示
    /**
     * Guards the reinvest chain so a second tap cannot start a parallel one. It is cleared when
     * the chain ends in an error, the authorization prompt, or the rebid list response.
     */
    private boolean busy = false;
    /**
     * Receives totalAmount and totalFrozenAmount from every non-empty list response.
     */
    private MyFinancialFragment2.AmountsListener listener;

    /**
     * Replaced each time a rebid list loads. The saveRebid callbacks dismiss whichever instance
     * the field holds at that moment.
     */
    private RebidListDialogFragment rebidDialog;// 续投弹出框
    /**
     * Created once in initViews and not cancelable. checkAutoInvestAuth shows it, and the last
     * step of the reinvest chain dismisses it.
     */
    private LoadingDialog2 loadingDialog;
    /**
     * Stops the authorization prompt from stacking when the status check succeeds repeatedly.
     * Either prompt button resets it.
     */
    private boolean showingAuthDialog = false;
    /**
     * Retry action handed to statusView. SafeRunnable runs refresh with its exceptions caught.
     */
    private Runnable retryTask = new SafeRunnable() {
        @Override
        public void runWithExceptionCaught() {
            refresh();
        }
    };

    /**
     * Packs the category into the arguments bundle, so it survives the fragment being recreated by
     * the framework.
     */
    public static MyFinancialFragment newInstance(int actionType) {
        MyFinancialFragment f = new MyFinancialFragment();
        Bundle args = new Bundle();
        args.putInt(ACTION_TYPE, actionType);
        f.setArguments(args);
        return f;
    }

    /**
     * Reloads when a pager makes the fragment visible while it is already resumed. The first
     * appearance is covered by onResumeSafe instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            refresh();
        }
    }

    /**
     * Inflates and initialises the view only once per instance. Later calls return the cached
     * rootView, so initViews and its listener wiring are not repeated.
     */
    @Override
    @Nullable
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_paying, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        // Order matters here: adapter is set on the RecyclerView before LoadMoreAdapter wraps it,
        // and actionType and items are ready before any request can fire.
        loadingView = findView(R.id.paying_loadingView);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        swipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.swipe);
        ViewUtils.applyColorScheme(swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A swipe during an in-flight load just stops the spinner. Otherwise load-more is
                // switched off until the page-1 response decides, from totalPage, whether to turn
                // it back on.
                if (!loading) {
                    endlessScrollListener.setLoadMoreEnabled(false);
                    requestPage(1);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        loadingDialog = new LoadingDialog2(getActivity());
        loadingDialog.setCancelable(false);

        actionType = getArguments().getInt(ACTION_TYPE);
        items = new ArrayList<>();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // Load-more pre-increments currentPage before requesting it. Example: at page 2 a scroll
        // requests page 3, and if that fails onFailure brings currentPage back to 2. The loading
        // check comes first, so the page is not advanced while a request is pending.
        endlessScrollListener = new LoadMoreAdapter(recyclerView) {
            @Override
            public void onLoadMore(View loadmoreView) {
                if (!loading) {
                    requestPage(++currentPage);
                }
            }
        };

        statusView = LoadingHelper.create(loadingView, retryTask);
        // The loading state stays visible until requestPage's first callback shows an error or
        // hides it.
        statusView.showLoading();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {// 此方法会在onResume()之前执行
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Every resume reloads page 1 but leaves the loading flag alone. If a request is still
     * pending, requestPage's guard drops this one.
     */
    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();

        currentPage = 1;
        requestPage(currentPage);
    }

    /**
     * Unlike onResumeSafe, this clears loading, so a new page-1 request starts even while an
     * earlier request has not yet answered.
     */
    private void refresh() {
        this.currentPage = 1;
        // Redraws the current rows before the request goes out. The rows are replaced when page 1
        // arrives.
        endlessScrollListener.notifyDataSetChanged();
        reloading = false;
        loading = false;
        requestPage(currentPage);
    }

    /**
     * 发送网络请求，获取我的理财列表数据
     */
    private void requestPage(final int page) {
        // Drops the call entirely while another list request is pending. Callers such as load-more
        // have already changed currentPage by then.
        if (!loading) {
            // 设置下拉刷新类型为加载状态
            if (!swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(true);
            }
            loading = true;
            run(FinanceApi.getLoanOutList(page, pageSize, actionType), new HttpCallback<FinancialListModel>() {
                @Override
                public void onSuccess(FinancialListModel result) {
                    loading = false;
                    swipeRefreshLayout.setRefreshing(false);

                    // A null or empty page shows the NO_DATA error overlay. items and the
                    // load-more state are left as they were.
                    if (result == null || result.detail == null || result.detail.size() == 0) {
                        statusView.showError(ServerResultCode.NO_DATA, "");
                    } else {
                        statusView.hide();
                        listener.onAmountsChanged(result.totalAmount, result.totalFrozenAmount);

                        // The server's page number is adopted, so the next load-more continues
                        // from what was actually returned.
                        currentPage = result.currentPage;

                        //如果不是重新加载，并且当前页面是1，先清空列表，再添加数据
                        if (!reloading && items != null && currentPage == 1) {
                            items.clear();
                            recyclerView.getLayoutManager().scrollToPosition(0);
                        }
                        items.addAll(result.detail);

                        endlessScrollListener.notifyDataSetChanged();
                        // Load-more stays enabled while the returned page differs from totalPage.
                        // Example: page 2 of 3 keeps it on, page 3 of 3 turns it off.
                        endlessScrollListener.setLoadMoreEnabled(currentPage != result.totalPage);
                    }
                }

                @Override
                public void onFailure(ServerResultCode code, String errorMessage) {
                    loading = false;
                    swipeRefreshLayout.setRefreshing(false);
                    // Undoes the load-more pre-increment, so the same page is requested again on
                    // the next scroll. Page 1 is never decremented.
                    if (page > 1) {
                        currentPage--;
                    }
                    ToastUtils2.show(errorMessage);
                    // Shows the server message both as a toast and on the overlay, which keeps
                    // retryTask available.
                    statusView.showError(code, errorMessage);
                }
            });
        }
    }

    /**
     * Binds rows from items. Every view type is inflated as a TenderViewHolder, so the cast in the
     * bind method holds.
     */
    private BaseAdapter2 adapter = new BaseAdapter2() {

        // Scratch copies for the row being bound, overwritten on every bind and read only within
        // that bind.
        private String loanType;
        private String status;
        private String payStatus;

        @Override
        public void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
            TenderViewHolder tenderViewHolder = (TenderViewHolder) holder;
            bindTender(tenderViewHolder, position);
        }

        @Override
        public TenderViewHolder onCreateViewHolder(ViewGroup holder, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.finance_adapter_myfinancial_list, holder, false);
            return new TenderViewHolder(view);
        }

        // Resets shared views first, then picks the layout from two loan-type groups and the
        // status code. Holders are recycled, so every branch explicitly sets the visibility of the
        // views it uses.
        public void bindTender(final TenderViewHolder holder, int position) {
            final MyFinancialListItemModel item = items.get(position);

            try {
                loanType = item.loanInfoType;
                status = item.status;
                payStatus = item.payStatus;
            } catch (NumberFormatException e) {
                Logger.error(e); // 日志上报
            }

            // Hides all three reinvest views on each bind. Only the status "1" branch shows them
            // again, so recycled rows from other states never keep those buttons.
            holder.tenderName.setVisibility(View.VISIBLE);
            holder.tenderName.setText(item.loanInfoTitle);//标题
            holder.rebidUpdateText.setVisibility(View.GONE);
            holder.rebidUpdate.setVisibility(View.GONE);
            holder.rebid.setVisibility(View.GONE);

            // Shows the coupon name only when usedCoupon equals "1"; any other value hides the
            // tag.
            if (items.get(position).usedCoupon.equals("1")) {//是否使用了加息券
                holder.tenderCoupon.setVisibility(View.VISIBLE);
                holder.tenderCoupon.setText(item.couponName);
            } else {
                holder.tenderCoupon.setVisibility(View.GONE);
            }

            // Loan type "5" rows show the extra image, and all other types hide it.
            if (items.get(position).loanInfoType.equals("5")) {
                holder.tenderLxImg.setVisibility(View.VISIBLE);
            } else {
                holder.tenderLxImg.setVisibility(View.GONE);
            }

            // An empty or null subtitle hides the subtitle line instead of showing blank text.
            if (TextUtils.isEmpty(item.loanInfoSubTitle)) {
                holder.tenderDeadline.setVisibility(View.GONE);
            } else {
                holder.tenderDeadline.setVisibility(View.VISIBLE);
                holder.tenderDeadline.setText(item.loanInfoSubTitle);
            }
            // Double.parseDouble throws if biddingAmount is null or not numeric. The value is
            // printed through the finance_double_format string resource.
            double amount = Double.parseDouble(item.biddingAmount);
            holder.tenderAmount.setText(String.format(getActivity().getString(R.string.finance_double_format), amount));
            holder.tenderAmountRmb.setVisibility(View.VISIBLE);
            holder.tenderAmountRmb.setText(item.biddingAmountUnit);

            // The first group covers loan types 0, 2, 3, 4 and 5, and the second covers 1 and 11.
            // In status "2" with payStatus "1", the first group puts the repayment method name in
            // tenderMethod and the second puts the status name there. Other loan types set only
            // the common views above.
            if (loanType.equals("0") || loanType.equals("2") || loanType.equals("3") || loanType.equals("4") || loanType.equals("5")) {
                // Status "2" shows the bid time and hides the repayment-date, unit and transfer
                // views. The two payStatus checks below are separate ifs.
                if (status.equals("2")) {
                    holder.tenderSum.setText("");
                    holder.tenderTime.setText("");
                    holder.tenderLastDate.setVisibility(View.GONE);
                    holder.tenderRmb.setVisibility(View.GONE);// 金额RMB
                    holder.makeOverStatus.setVisibility(View.GONE);
                    holder.tenderDate.setText(item.biddingTime);// 投标时间
                    // payStatus "0" shows the status name and hides both action buttons, so the
                    // row cannot be re-tendered or cancelled.
                    if (payStatus.equals("0"))//支付状态
                    {
                        holder.tenderWay.setText("");// 还款方式
                        holder.tenderMethod.setText(item.statusName);// 投标状态
                        holder.investingStatus.setVisibility(View.GONE);
                        holder.cancelInvestingStatus.setVisibility(View.GONE);
                    }
                    // payStatus "1" shows the re-tender button, and the cancel button only when
                    // cancelStatus is exactly "1". bindActionButtons then attaches click handlers
                    // for both buttons.
                    if (payStatus.equals("1"))//支付状态
                    {
                        holder.tenderWay.setText("");// 还款方式
                        holder.tenderMethod.setText(item.loanInfoRepayMethodName);
                        holder.investingStatus.setVisibility(View.VISIBLE);
                        String cancel = items.get(position).cancelStatus;
                        if (!TextUtils.isEmpty(cancel)) {
                            if (cancel.equals("1")) {
                                holder.cancelInvestingStatus.setVisibility(View.VISIBLE);
                                holder.cancelInvestingStatus.setText(items.get(position).cancelStatusName);
                            } else holder.cancelInvestingStatus.setVisibility(View.GONE);
                        } else holder.cancelInvestingStatus.setVisibility(View.GONE);
                        bindActionButtons(holder, position);
                    }
                } else if (status.equals("1"))
                {
                    // Status "1" shows repayment info and reinvest controls. The operateType code
                    // picks the control: "0" shows none, "1" or "3" shows rebid (flag false), and
                    // "2" shows rebidUpdate (flag true).
                    holder.tenderSum.setText("");
                    holder.tenderTime.setText("");
                    holder.tenderWay.setText("");
                    holder.tenderRmb.setVisibility(View.GONE);
                    holder.investingStatus.setVisibility(View.GONE);
                    holder.cancelInvestingStatus.setVisibility(View.GONE);

                    holder.tenderLastDate.setVisibility(View.VISIBLE);
                    holder.tenderLastDate.setText(item.repayMentInfo);
                    holder.tenderDate.setText(item.biddingTime);
                    holder.tenderMethod.setText(item.loanInfoRepayMethodName);
                    holder.makeOverStatus.setVisibility(View.GONE);
                    // isEmpty is called directly on investAgainName, so this branch expects that
                    // field to be non-null.
                    if (!item.investAgainName.isEmpty()) {
                        holder.rebidUpdateText.setVisibility(View.VISIBLE);
                        holder.rebidUpdateText.setText(item.investAgainName);
                    } else {
                        holder.rebidUpdateText.setVisibility(View.GONE);
                    }

                    if (item.operateType.equals("0")) {
                        holder.rebidUpdate.setVisibility(View.GONE);
                        holder.rebid.setVisibility(View.GONE);
                    } else if (item.operateType.equals("1") || item.operateType.equals("3")) {
                        holder.rebidUpdate.setVisibility(View.GONE);
                        holder.rebid.setVisibility(View.VISIBLE);
                        holder.rebid.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Passing false marks a first-time reinvest. The flag only travels
                                // down to showRebidDialog, where it selects the success toast.
                                checkAutoInvestAuth(item, false);
                            }
                        });
                    } else if (item.operateType.equals("2")) {
                        holder.rebidUpdate.setVisibility(View.VISIBLE);
                        holder.rebid.setVisibility(View.GONE);
                        holder.rebidUpdate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Passing true marks the update button. It starts the same
                                // authorization and rebid-list chain as the rebid button.
                                checkAutoInvestAuth(item, true);
                            }
                        });
                    }
                } else if (status.equals("3")) {
                    // Status "3" shows the settle time and the formatted settleAmount in
                    // tenderMethod, and hides the in-progress buttons and repayment date.
                    holder.tenderSum.setText("");
                    holder.tenderTime.setText("");
                    holder.tenderWay.setText("");
                    holder.tenderLastDate.setVisibility(View.GONE);
                    holder.makeOverStatus.setVisibility(View.GONE);
                    holder.investingStatus.setVisibility(View.GONE);
                    holder.cancelInvestingStatus.setVisibility(View.GONE);

                    holder.tenderDate.setText(item.settleTime);//到账时间
                    double settleAmount = Double.parseDouble(item.settleAmount);
                    holder.tenderMethod.setText(String.format(getActivity().getString(R.string.finance_double_format), settleAmount));
                    // Color.parseColor turns the hex string into an ARGB int. The colour is set
                    // only in the status "3" branches.
                    holder.tenderMethod.setTextColor(Color.parseColor("#f25a2b"));
                    holder.tenderRmb.setVisibility(View.VISIBLE);
                    holder.tenderRmb.setText(item.settleAmountUnit);
                }
            } else if (loanType.equals("1") || loanType.equals("11")) {
                if (status.equals("2")) {
                    holder.tenderSum.setText("");
                    holder.tenderTime.setText("");
                    holder.tenderLastDate.setVisibility(View.GONE);
                    holder.tenderRmb.setVisibility(View.GONE);// 金额RMB
                    holder.makeOverStatus.setVisibility(View.GONE);
                    holder.tenderDate.setText(item.biddingTime); // 投标时间
                    if (payStatus.equals("0"))//支付状态
                    {
                        holder.tenderWay.setText("");// 还款方式
                        holder.tenderMethod.setText(item.statusName);// 投标状态
                        holder.investingStatus.setVisibility(View.GONE);
                        holder.cancelInvestingStatus.setVisibility(View.GONE);
                    }
                    if (payStatus.equals("1"))//支付状态
                    {
                        holder.tenderWay.setText("");// 还款方式
                        holder.tenderMethod.setText(item.statusName);// 投标状态
                        holder.investingStatus.setVisibility(View.VISIBLE);
                        String cancel = items.get(position).cancelStatus;
                        if (!TextUtils.isEmpty(cancel)) {
                            if (cancel.equals("1")) {
                                holder.cancelInvestingStatus.setVisibility(View.VISIBLE);
                                holder.cancelInvestingStatus.setText(items.get(position).cancelStatusName);
                            } else holder.cancelInvestingStatus.setVisibility(View.GONE);
                        } else holder.cancelInvestingStatus.setVisibility(View.GONE);

                        // Attaches the same re-tender and cancel handlers as the first group.
                        // bindActionButtons itself picks the API by loan type.
                        bindActionButtons(holder, position);
                    }
                } else if (status.equals("1"))
                {
                    holder.tenderSum.setText("");
                    holder.tenderTime.setText("");
                    holder.tenderWay.setText("");
                    // Visibility is set explicitly here in case a recycled holder arrives with
                    // these views hidden.
                    holder.tenderLastDate.setVisibility(View.VISIBLE);
                    holder.tenderWay.setVisibility(View.VISIBLE);
                    holder.tenderMethod.setVisibility(View.VISIBLE);
                    holder.tenderRmb.setVisibility(View.GONE);
                    holder.investingStatus.setVisibility(View.GONE);
                    holder.cancelInvestingStatus.setVisibility(View.GONE);

                    holder.tenderLastDate.setText(item.repayMentInfo);
                    holder.tenderDate.setText(item.biddingTime);
                    holder.tenderMethod.setText(item.loanInfoRepayMethodName);
                    holder.makeOverStatus.setVisibility(View.GONE);

                    if (!item.investAgainName.isEmpty()) {
                        holder.rebidUpdateText.setVisibility(View.VISIBLE);
                        holder.rebidUpdateText.setText(item.investAgainName);
                    } else {
                        holder.rebidUpdateText.setVisibility(View.GONE);
                    }
                    if (item.operateType.equals("0")) {
                        holder.rebidUpdate.setVisibility(View.GONE);
                        holder.rebid.setVisibility(View.GONE);
                    } else if (item.operateType.equals("1") || item.operateType.equals("3")) {
                        holder.rebidUpdate.setVisibility(View.GONE);
                        holder.rebid.setVisibility(View.VISIBLE);
                        holder.rebid.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                checkAutoInvestAuth(item, false);
                            }
                        });
                    } else if (item.operateType.equals("2")) {
                        holder.rebidUpdate.setVisibility(View.VISIBLE);
                        holder.rebid.setVisibility(View.GONE);
                        holder.rebidUpdate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                checkAutoInvestAuth(item, true);
                            }
                        });
                    }
                } else if (status.equals("3")) {
                    holder.tenderSum.setText("");
                    holder.tenderTime.setText("");
                    holder.tenderWay.setText("");
                    holder.tenderLastDate.setVisibility(View.GONE);
                    holder.makeOverStatus.setVisibility(View.GONE);
                    holder.investingStatus.setVisibility(View.GONE);
                    holder.cancelInvestingStatus.setVisibility(View.GONE);


                    holder.tenderDate.setText(item.settleTime); //到账时间
                    // Same parsing as in the first group: a non-numeric settleAmount makes
                    // parseDouble throw during bind.
                    double settleAmount = Double.parseDouble(item.settleAmount);
                    holder.tenderMethod.setText(String.format(getActivity().getString(R.string.finance_double_format), settleAmount));
                    holder.tenderMethod.setTextColor(Color.parseColor("#f25a2b"));
                    holder.tenderRmb.setVisibility(View.VISIBLE);
                    holder.tenderRmb.setText(item.settleAmountUnit);
                }
            }

            //查看标的详情
            holder.tenderDetailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the row again when clicked and opens the URL through UrlRouter only if
                    // it is non-empty; otherwise the tap does nothing.
                    MyFinancialListItemModel data = items.get(position);
                    if (!TextUtils.isEmpty(data.loanOutTitleUrl)) {
                        UrlRouter.open(getActivity(), data.loanOutTitleUrl);
                    }
                }
            });

            //查看收款详情
            holder.collectDetailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status check uses the item captured at bind time, but the URL is read
                    // from items at click time. Only settled ("3") or repaying ("1") rows open the
                    // collection detail.
                    if (item.status.equals("3") || item.status.equals("1"))
                        PageRouter.open(getActivity(), "", items.get(position).loanoutDetailUrl);
                }
            });

        }

        @Override
        public int getItemCount() {
            // Matches items exactly. Load-more's footer is added by the LoadMoreAdapter wrapper,
            // not counted here.
            return items.size();
        }
    };

    /**
     * Field names and view ids are crossed: tenderAmount binds tender_sum, tenderSum binds
     * tv_tender_sum, tenderDate binds tender_time, and tenderMethod binds tender_way. Check the
     * ids before editing the layout.
     */
    class TenderViewHolder extends BaseViewHolder {

        private TextView tenderSum;
        private TextView tenderTime;
        private TextView tenderWay;
        private TextView tenderRmb;

        private TextView tenderName;
        private TextView tenderCoupon;//是否使用了加息券
        private ImageView tenderLxImg;
        private TextView tenderDeadline;
        private TextView tenderAmount;//投标金额
        private TextView tenderAmountRmb;

        private TextView tenderDate;// 底层投标时间
        private TextView tenderLastDate;// 底层剩余时间
        private TextView tenderMethod;
        private TextView investingStatus;// 状态投资中
        private TextView cancelInvestingStatus;// 状态投资中可取消
        private TextView makeOverStatus;
        private TextView rebid;//续投按钮
        private TextView rebidUpdate;//重新授权按钮
        private TextView rebidUpdateText;//续投状态文字

        private LinearLayout tenderDetailsLayout;//查看标的详情
        private LinearLayout collectDetailsLayout;//查看收款详情

        public TenderViewHolder(View item) {
            // Looks up every child view once, so binds only set text, visibility and listeners.
            super(item);

            tenderSum = (TextView) findView(R.id.tv_tender_sum);
            tenderTime = (TextView) findView(R.id.tv_tender_time);
            tenderWay = (TextView) findView(R.id.tv_tender_way);
            tenderRmb = (TextView) findView(R.id.tender_rmb);

            tenderName = (TextView) findView(R.id.tender_name);//标题
            tenderCoupon = (TextView) findView(R.id.tender_coupon);//加息券
            tenderLxImg = (ImageView) findView(R.id.tender_lx_img);
            tenderDeadline = (TextView) findView(R.id.tender_deadline);//借款期限
            tenderAmount = (TextView) findView(R.id.tender_sum);//投标金额
            tenderAmountRmb = (TextView) findView(R.id.tender_sum_rmb);//元

            tenderDate = (TextView) findView(R.id.tender_time);
            tenderLastDate = (TextView) findView(R.id.tender_lastdate);
            tenderMethod = (TextView) findView(R.id.tender_way);
            investingStatus = (TextView) findView(R.id.tender_state_investing);
            cancelInvestingStatus = (TextView) findView(R.id.tender_state_investing_cancle);
            makeOverStatus = (TextView) findView(R.id.tender_make_over);
            rebid = (TextView) findView(R.id.rebid);
            rebidUpdate = (TextView) findView(R.id.rebid_update);
            rebidUpdateText = (TextView) findView(R.id.rebid_update_txt);

            tenderDetailsLayout = (LinearLayout) findView(R.id.item_tender_details);//查看标的详情
            collectDetailsLayout = (LinearLayout) findView(R.id.item_collecte_details);//查看收款详情
        }
    }

    /**
     * 点击投资中的状态按钮重新进行投资
     */
    private void bindActionButtons(final TenderViewHolder holder, final int position) {
        // 点击投资中的状态按钮进行重新投资
        holder.investingStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds and shows its own non-cancelable wait dialog. The API is then
                // picked by loan type: "5" goes to reTenderZero with its own coupon flow, "0",
                // "1", "2" and "11" go to reTender with the type, and "3" and "4" go to
                // reTenderTx. The last two share openTender.
                try {
                    final LoadingDialog2 waitDialog = new LoadingDialog2(getActivity());
                    waitDialog.setCancelable(false);
                    waitDialog.show();

                    // The row is read from items when clicked, so a reload since binding can
                    // change which investment this position refers to.
                    if (items.get(position).loanInfoType.equals("5"))
                    {
                        run(FinanceApi.reTenderZero(items.get(position).investId), new HttpCallback<TenderModel>() {
                            @Override
                            public void onSuccess(final TenderModel model) {
                                waitDialog.dismiss();
                                if (model == null) {
                                    ToastUtils2.show("\u670d\u52a1\u5668\u6709\u70b9\u5fd9\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                                } else {
                                    // A model with status 1 and type 1 goes straight to payment
                                    // confirmation without coupons. Any other model first fetches
                                    // usable coupons.
                                    if (model.getStatus() == 1 && model.getType() == 1) {
                                        ActivityNavigator.openPayConfirm(getActivity(), model, null, false);
                                    } else {
                                        // The dialog was dismissed just above, so it is shown
                                        // again for the coupon request.
                                        waitDialog.show();
                                        // The coupon lookup uses the model's invest money and item
                                        // id. If it fails, payment confirmation still opens, with
                                        // a null coupon list.
                                        run(CouponApi.getCouponList(model.getInvestMoney(), "", model.getItemId()), new HttpCallback<ArrayList<CouponUsableListModel>>() {
                                            @Override
                                            public void onSuccess(ArrayList<CouponUsableListModel> coupons) {
                                                waitDialog.dismiss();
                                                ActivityNavigator.openPayConfirm(getActivity(), model, coupons, false);
                                            }

                                            @Override
                                            public void onFailure(ServerResultCode errorCode, String errorMessage) {
                                                waitDialog.dismiss();
                                                ActivityNavigator.openPayConfirm(getActivity(), model, null, false);
                                            }
                                        }); //获取未使用的加息券列表
                                    }
                                }
                            }

                            @Override
                            public void onFailure(ServerResultCode errorCode, String errorMessage) {
                                waitDialog.dismiss();
                                ToastUtils2.show(errorMessage);
                            }
                        });
                    } else if (items.get(position).loanInfoType.equals("0") || items.get(position).loanInfoType.equals("1") || items.get(position).loanInfoType.equals("2") || items.get(position).loanInfoType.equals("11")) {
                        // reTender also receives the row's loan type, which reTenderZero and
                        // reTenderTx do not. openTender then handles a null model and the coupon
                        // step.
                        run(FinanceApi.reTender(items.get(position).investId, items.get(position).loanInfoType), new HttpCallback<TenderModel>() {
                            @Override
                            public void onSuccess(final TenderModel model) {
                                openTender(position, model, waitDialog);
                            }

                            // 重新投资接口错误处理
                            @Override
                            public void onFailure(ServerResultCode errorCode, String errorMessage) {
                                showErrorAndDismiss(errorMessage, waitDialog);
                            }
                        });
                    } else if (items.get(position).loanInfoType.equals("3") || items.get(position).loanInfoType.equals("4"))
                    {
                        // Loan types "3" and "4" get a tender type inside openTender, which is
                        // passed on to payment confirmation.
                        run(FinanceApi.reTenderTx(items.get(position).investId), new HttpCallback<TenderModel>() {
                            @Override
                            public void onSuccess(final TenderModel model) {
                                openTender(position, model, waitDialog);
                            }

                            // 重新投资接口错误处理
                            @Override
                            public void onFailure(ServerResultCode errorCode, String errorMessage) {
                                showErrorAndDismiss(errorMessage, waitDialog);
                            }
                        });
                    }
                } catch (Exception e) {
                    // An exception thrown while starting the request is logged and swallowed; the
                    // wait dialog shown above is not dismissed on this path.
                    Logger.error(e); // 捕捉异常上报
                }
            }
        });

        holder.cancelInvestingStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens at most one cancel confirmation at a time. Both buttons dismiss the dialog
                // held in the static AlertHelper.dialog, null it, and clear cancelling.
                if (!cancelling) {
                    cancelling = true;
                    AlertHelper.show(getActivity(), "\u53d6\u6d88\u540e\uff0c\u672c\u6b21\u6295\u8d44\u9501\u5b9a\u7684\u91d1\u989d\u5c06\u88ab\u91ca\u653e\uff0c\u662f\u5426\u7ee7\u7eed\uff1f", "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertHelper.dialog.dismiss();
                            AlertHelper.dialog = null;
                            cancelling = false;
                        }
                    }, "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertHelper.dialog.dismiss();
                            AlertHelper.dialog = null;
                            cancelling = false;
                            // The second button sends the cancel request with the row's invest id
                            // and loan type, read from items at click time.
                            run(FinanceApi.cancelPurchase(items.get(position).investId, items.get(position).loanInfoType), new HttpCallback<EmptyResponse>() {
                                @Override
                                public void onSuccess(EmptyResponse response) {
                                    ToastUtils2.show("");
                                    // Reloads through requestPage, not refresh, so the reload is
                                    // skipped if a list request is still pending.
                                    requestPage(1);
                                }

                                @Override
                                public void onFailure(ServerResultCode errorCode, String errorMessage) {
                                    ToastUtils2.show(errorMessage);
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * 查看自动投标授权状态
     */
    private void checkAutoInvestAuth(final MyFinancialListItemModel data, final boolean falg) {
        // Taps are ignored while busy. busy and loadingDialog stay set until a later step clears
        // them, so the dialog covers the whole chain.
        if (!busy) {
            busy = true;
            loadingDialog.show();

            run(FinanceApi.getBaseRebidStatus(), new HttpCallback<RebidStatusModel>() {
                @Override
                public void onSuccess(RebidStatusModel model) {
                    if (model == null) {
                        // A null body is sent through onFailure, which clears busy and dismisses
                        // the dialog.
                        onFailure(ServerResultCode.UNKNOWN_ERROR, "\u670d\u52a1\u5668\u6709\u70b9\u5fd9");
                    } else {
                        // Any status other than "0" passes straight to showRebidDialog with busy
                        // and the dialog still held; showRebidDialog clears them when its request
                        // answers.
                        if (!model.baseRebidStatus.equals("0"))// 已设置过授权，显示续投弹框
                        {
                            showRebidDialog(data, falg);
                        } else {// 0未设置过授权，显示统一弹框，立即设置，点击后跳转到授权页面；取消，重置状态，不做投标操作
                            // The chain ends here, so busy and the dialog are released before the
                            // authorization prompt is shown.
                            busy = false;
                            loadingDialog.dismiss();

                            if (!showingAuthDialog) {
                                showingAuthDialog = true;
                                AlertHelper.show(getActivity(), "\u53ea\u6709\u5f00\u901a\u81ea\u52a8\u6295\u6807\u6388\u6743\u540e\uff0c\u60a8\u624d\u80fd\u4f7f\u7528\u672c\u91d1\u590d\u6295\u529f\u80fd\u54e6\uff01", "", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showingAuthDialog = false;
                                        AlertHelper.dialog.dismiss();
                                    }
                                }, "", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showingAuthDialog = false;
                                        // The second button opens AutoBidFragment in a
                                        // FragmentHostActivity. After authorizing, the user must
                                        // tap the reinvest button again.
                                        FragmentHostActivity.startFragment(getActivity(), AutoBidFragment.newInstance());
                                        AlertHelper.dialog.dismiss();
                                    }
                                });
                            }
                        }
                    }
                }

                @Override
                public void onFailure(ServerResultCode errorCode, String errorMessage) {
                    busy = false;
                    loadingDialog.dismiss();
                    ToastUtils2.show(errorMessage);
                }
            });
        }
    }

    /**
     * 查询风险评估问卷状态，未完成时弹框提示跳转填写
     */
    private void checkRiskAssessment(final MyFinancialListItemModel data, final boolean falg) {
        // Every exit clears busy and dismisses loadingDialog, so a caller is expected to have set
        // them first. A null model or empty url counts as failure. A non-zero frequency continues
        // to the rebid list, and zero shows a prompt whose second button opens model.url.
        run(FinanceApi.getQuestionSurveyFrequency(), new HttpCallback<SubscribeLinkModel>() {
            @Override
            public void onSuccess(final SubscribeLinkModel model) {

                if (model == null || TextUtils.isEmpty(model.url))
                    onFailure(ServerResultCode.UNKNOWN_ERROR, "\u670d\u52a1\u5668\u6709\u70b9\u5fd9");
                else {
                    if (model.frequency != 0) {
                        showRebidDialog(data, falg);
                    } else {
                        busy = false;
                        loadingDialog.dismiss();

                        // Both buttons dismiss the dialog and null AlertHelper.dialog. Only the
                        // second one navigates.
                        AlertHelper.show(getActivity(), "\u6839\u636e\u56fd\u5bb6\u6cd5\u89c4\uff0c\u4e3a\u4e86\u4fdd\u8bc1\u6295\u8d44\u5b89\u5168\uff0c\u8bf7\u5148\u5b8c\u6210\u98ce\u9669\u8bc4\u4f30\u95ee\u5377", "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertHelper.dialog.dismiss();
                                AlertHelper.dialog = null;
                            }
                        }, "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UrlRouter.open(getActivity(), model.url);
                                AlertHelper.dialog.dismiss();
                                AlertHelper.dialog = null;
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode errorCode, String errorMessage) {
                busy = false;
                loadingDialog.dismiss();
                ToastUtils2.show(errorMessage);
            }
        });
    }

    /**
     * 显示续投弹框
     */
    private void showRebidDialog(final MyFinancialListItemModel data, final boolean flag) {
        // Either response ends the busy state. An empty or missing product list shows a toast;
        // otherwise a dialog lists the products.
        run(FinanceApi.getRebidList(data.investId), new HttpCallback<RebidListItemModel>() {
            @Override
            public void onSuccess(final RebidListItemModel model) {

                busy = false;
                loadingDialog.dismiss();

                if (model == null || model.productList == null || model.productList.size() == 0) {
                    ToastUtils2.show("\u670d\u52a1\u5668\u6709\u70b9\u5fd9");
                } else {
                    rebidDialog = RebidListDialogFragment.newInstance(model.productList);
                    rebidDialog.setListener(new RebidListDialogFragment.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // The clicked position indexes the same productList given to the
                            // dialog. The save sends that product's id, the investment's id and
                            // the list's rebidId.
                            run(FinanceApi.saveRebid((model.productList).get(position).id, data.investId, model.rebidId), new HttpCallback<EmptyResponse>() {
                                @Override
                                public void onSuccess(EmptyResponse response) {
                                    rebidDialog.dismiss();
                                    // A successful save reloads page 1 so the row's operateType
                                    // and reinvest text are refreshed. flag only selects the
                                    // toast.
                                    requestPage(1);
                                    if (flag) {
                                        ToastUtils2.show("");
                                    } else {
                                        ToastUtils2.show("");
                                    }
                                }

                                @Override
                                public void onFailure(ServerResultCode errorCode, String errorMessage) {
                                    ToastUtils2.show(errorMessage);
                                    rebidDialog.dismiss();
                                }
                            });
                        }
                    });

                    // Uses the fragment manager for this fragment's host. A new dialog instance is
                    // created on every successful list response.
                    rebidDialog.show(getFragmentManager(), "");
                }
            }

            @Override
            public void onFailure(ServerResultCode errorCode, String errorMessage) {
                busy = false;
                loadingDialog.dismiss();
                ToastUtils2.show(errorMessage);
            }
        });
    }

    /**
     * 预处理打开标的的信息
     */
    private void openTender(final int position, final TenderModel model, final LoadingDialog2 dialog) {
        // A null model ends the flow with a toast and a dismissed dialog. Otherwise the tender
        // type is taken from loan types "3" and "4" for payment confirmation.
        if (model == null) {
            dialog.dismiss();
            ToastUtils2.show("\u670d\u52a1\u5668\u6709\u70b9\u5fd9\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
        } else {
            String type = "";
            if (items.get(position).loanInfoType.equals("3")) {
                type = "";
            } else if (items.get(position).loanInfoType.equals("4")) {
                type = "";
            }

            // Type 1 with status 1 goes straight to payment confirmation with no coupons.
            // Otherwise coupons are fetched for the invest money and item id.
            if (1 == model.getType() && 1 == model.getStatus()) {
                dialog.dismiss();
                ActivityNavigator.openPayConfirm(getActivity(), model, type, model.getRebidType(), null, false); //Coupon为null
            } else {
                double amount;//优惠券使用金额
                String tradeType;//优惠券使用的标的类型

                amount = model.getInvestMoney();
                // The coupon trade type is chosen by whether the tender type equals "1".
                if (type.equals("1")) {
                    tradeType = "";
                } else {
                    tradeType = "";
                }
                // Copied into a final local so the anonymous callback below can read it.
                final String tenderType = type;

                run(CouponApi.getCouponList(amount, tradeType, model.getItemId()), new HttpCallback<ArrayList<CouponUsableListModel>>() {
                    @Override
                    public void onSuccess(ArrayList<CouponUsableListModel> couponUsableListModels) {//获取未使用的加息券列表
                        dialog.dismiss();
                        ActivityNavigator.openPayConfirm(getActivity(), model, tenderType, model.getRebidType(), couponUsableListModels, false);
                    }

                    @Override
                    public void onFailure(ServerResultCode errorCode, String errorMessage) {
                        dialog.dismiss();
                        // A failed coupon fetch still opens payment confirmation, with null
                        // coupons and the last argument true instead of the false used on success.
                        ActivityNavigator.openPayConfirm(getActivity(), model, tenderType, model.getRebidType(), null, true);
                    }
                });
            }
        }
    }

    /**
     * Shared error path for both re-tender calls: it dismisses the wait dialog passed in, then
     * shows the server message.
     */
    private void showErrorAndDismiss(String errMsg, LoadingDialog2 dialog) {
        dialog.dismiss();
        ToastUtils2.show(errMsg);
    }

    /**
     * Must be called before the first non-empty page loads, since the success callback calls it
     * without a null check.
     */
    public void setListener(MyFinancialFragment2.AmountsListener listener) {
        this.listener = listener;
    }

}
