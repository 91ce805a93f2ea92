/*
 * Shows a paged, pull-to-refresh list of investment items fetched through
 * InvestmentListApi.getSbList, with live countdowns on some rows. loadPage records the request
 * start time and sets the loading flag. A successful, non-empty response goes to bindData, which
 * stores the server time, the request duration and a receive time for each item, replaces or
 * extends bidItems, and starts countdownTask. The adapter's bindItem builds each row's text, icon,
 * remaining time and progress from bidItems and those timestamps. The loading flag lets only one
 * page request run at a time across swipe refresh, load-more, resume and visibility changes.
 */
package com.obveren.taiheapp.module.finance.fragment.invest.invest;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obveren.base.utils.LoadingHelper;
import com.obveren.base.utils.MoneyUtils;
import com.obveren.base.utils.ViewUtils;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.SafeHandler;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.base.LockFragment;
import com.obveren.taiheapp.model.InvestSbItemDetailModel;
import com.obveren.taiheapp.model.InvestmentListModel;
import com.obveren.taiheapp.module.finance.activity.InvestDetailActivity;
import com.obveren.taiheapp.module.finance.api.InvestmentListApi;
import com.obveren.taiheapp.utils.ResidualUtils;
import com.obveren.taiheapp.utils.StringFormatter;
import com.obveren.taiheapp.utils.annotation.BindView;
import com.obveren.taiheapp.utils.annotation.ContentLayout;
import com.obveren.taiheapp.widget.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ContentLayout(R.layout.frg_invest_tab_bids)
public class InvestBidsFragment2 extends LockFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Arguments key that initViews reads to turn swipe-to-refresh on or off.
     */
    private static String ENABLE_FRESH_KEY = "BUNDLE_ENABLE_FRESH";

    @BindView(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    private RecyclerView recyclerView;
    @BindView(R.id.loadingView)
    private View loadingView;

    /**
     * 服务器返回的时间戳
     */
    private long serverTime;
    /**
     * 开始发送请求的时间
     */
    private long requestStartTime;
    /**
     * 请求耗时
     */
    private long requestDuration;
    /**
     * 每条数据返回到本地的时间
     */
    private HashMap<Object, Long> receiveTimes = new HashMap<>();

    /**
     * True while a getSbList request is outstanding. Every refresh and load-more path checks it,
     * so only one page request runs at a time.
     */
    private boolean loading;

    private LoadingHelper loadingController;
    private LoadMoreAdapter loadMoreAdapter;
    /**
     * Last page that loaded successfully. It changes only in onSuccess, so a failed load-more asks
     * for the same page number again next time.
     */
    private int currentPage = 1;
    private OnCountUpdateListener countListener;

    /**
     * Items behind the adapter. Page 1 replaces them and later pages append to them. countdownTask
     * and hasBiddingItems also read them.
     */
    private List<InvestSbItemDetailModel> bidItems = new ArrayList<>();

    private Handler handler = new SafeHandler();
    // Redraws the countdown rows once a second while bidding items are shown
    private Runnable countdownTask = new SafeRunnable() {
        @Override
        public void runWithExceptionCaught() {
            // Clearing every pending callback first means the repeated posts from bindData and
            // onResumeSafe never leave more than one countdown loop running.
            handler.removeCallbacksAndMessages(null);
            // The loop stops without reposting when the fragment is paused, hidden, or has no item
            // in state 0. The next bindData or resume starts it again.
            if (!isResumed() || !getUserVisibleHint() || !hasBiddingItems()) {
                return;
            }
            for (int i = 0; i < bidItems.size(); i++) {
                InvestSbItemDetailModel item = bidItems.get(i);
                // Only rows whose bidding date is neither empty nor "0" are redrawn, because only
                // those can show a ticking countdown in bindItem.
                if (item.getItemState() == 0 && !TextUtils.isEmpty(item.getBiddingDate()) && !"0".equals(item.getBiddingDate())) {
                    recyclerView.getAdapter().notifyItemChanged(i);
                }
            }
            handler.postDelayed(this, 1000L);
        }
    };

    /**
     * Rows are built from bidItems. The colors are parsed once for the adapter rather than on
     * every bind.
     */
    private BaseAdapter2 adapter = new BaseAdapter2() {
        private int orangeColor = Color.parseColor("#f25a2b");
        private int translucentOrangeColor = Color.parseColor("#66f25a2b");
        private int grayColor = Color.parseColor("#c9c9c9");

        @Override
        public void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
            bindItem((BidViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return bidItems.size();
        }

        @Override
        public BidViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_boutique, parent, false);
            return new BidViewHolder(view);
        }


        public void bindItem(final BidViewHolder holder, int position) {
            InvestSbItemDetailModel item = bidItems.get(position);
            // Any item whose state is not 0 is marked selected. The tag carries the item to
            // itemClickListener.
            holder.itemView.setSelected(item.getItemState() != 0);
            holder.itemView.setTag(item);
            holder.titleView.setText(item.getItemTitle());
            holder.rateView.setText(item.getItemRate());
            holder.durationView.setText(item.getItemRepayDate() + item.getLoanperiodunit());
            int rid = R.drawable.invest_tcd;
            String type = item.getItemType();
            // Type "9" shows whole-number counts with the 份 unit, taken from getItemAmount. Every
            // other type shows money taken from getItemLimit, with an icon chosen by type code and
            // invest_tcd as the default.
            if ("9".equals(type)) {
                rid = R.drawable.invest_tzq;
                holder.amountView.setText((int) MoneyUtils.toDouble(item.getItemAmount()) + "份");
                holder.remainView.setText("可投" + (int) MoneyUtils.toDouble(item.getResidualAmount()) + "份");
            } else {
                if ("5".equals(type)) {
                    rid = R.drawable.invest_txb;
                } else if ("6".equals(type)) {
                    rid = R.drawable.invest_tst;
                } else if ("7".equals(type)) {
                    rid = R.drawable.invest_tfd;
                } else if ("8".equals(type)) {
                    rid = R.drawable.invest_txb;
                } else if ("100".equals(type)) {
                    rid = R.drawable.invest_tsy;
                }
                double remain = MoneyUtils.toDouble(item.getResidualAmount());
                // Values of 10000 or more are divided by 10000 and shown with 万: 25000 becomes
                // MoneyUtils.format(2.5) plus 万. Smaller values keep 元.
                if (remain >= 10000) {
                    holder.remainView.setText("可投" + MoneyUtils.format(remain / 10000) + "万");
                } else {
                    holder.remainView.setText("可投" + MoneyUtils.format(remain) + "元");
                }
                double amount = MoneyUtils.toDouble(item.getItemLimit());
                if (amount >= 10000) {
                    holder.amountView.setText(MoneyUtils.format(amount / 10000) + "万");
                } else {
                    holder.amountView.setText(MoneyUtils.format(amount) + "元");
                }
            }

            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(rid, 0, 0, 0);
            if (item.getItemState() == 0) {
                long duration = 0;
                String date = item.getBiddingDate();
                if (!TextUtils.isEmpty(date) && !"0".equals(date)) {
                    // Estimates the current server time as serverTime plus the request duration
                    // plus the time since this item arrived. Example: bidding date 1000060000,
                    // serverTime 1000000000, a 500 ms request, received 2000 ms ago. That gives
                    // 57500 ms, shown as formatDuration(57).
                    duration = Long.parseLong(date) - serverTime - requestDuration - (System.currentTimeMillis() - receiveTimes.get(item));
                }
                holder.remainView.setTextColor(orangeColor);
                // When there is no bidding date or the date has passed, the row keeps its remain
                // text and shows a flag instead of the clock.
                if (duration > 0) {
                    holder.remainView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.adapter_time, 0, 0, 0);
                    holder.remainView.setText(StringFormatter.formatDuration(duration / 1000));
                } else {
                    holder.remainView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.adapter_flag, 0);
                }
            } else {
                // Any state other than 0 replaces the remain text with the state name in gray.
                holder.remainView.setText(item.getItemStateName());
                holder.remainView.setTextColor(grayColor);
                holder.remainView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.adapter_flag_gray, 0);
            }
            String progress = item.getItemProgress();
            // Progress is a decimal string. A null or empty value shows 0%.
            if (item.getItemProgress() == null || item.getItemProgress().length() == 0) {
                holder.percentView.setText("0%");
                holder.progressBar.setProgress(0);
            } else if ("1".equals(progress.split("\\.")[0])) {
                holder.progressBar.setVisibility(View.GONE);
                holder.completeView.setVisibility(View.VISIBLE);
                holder.percentView.setText("100%");
                holder.percentView.setTextColor(translucentOrangeColor);
            } else {
                // Otherwise the digits after the point are parsed as the percentage, so "0.45"
                // gives 45. With no point, "0" is used.
                String[] progressParts = progress.split("\\.");
                String showProgress = progressParts.length > 1 ? progressParts[1] : "0";
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.completeView.setVisibility(View.GONE);
                holder.percentView.setTextColor(orangeColor);
                holder.percentView.setText(Integer.parseInt(showProgress) + "%");
                holder.progressBar.setProgress(Integer.parseInt(showProgress));
            }
        }

    };

    /**
     * Given to LoadingHelper. When it runs it calls onRefresh, which reloads page 1 unless a load
     * is already running.
     */
    private Runnable refreshTask = new SafeRunnable() {
        @Override
        public void runWithExceptionCaught() {
            onRefresh();
        }
    };

    /**
     * Called only after a successful, non-empty response. now is read after the response arrives,
     * so requestDuration covers the full round trip. Every item on this page gets the same receive
     * time, which bindItem looks up by item.
     */
    private void bindData(InvestmentListModel<InvestSbItemDetailModel> model) {
        serverTime = Long.parseLong(model.getCurrentTime());
        long now = System.currentTimeMillis();
        requestDuration = now - requestStartTime;
        for (Object o : model.getDetail()) {
            receiveTimes.put(o, now);
        }
        // Page 1 replaces the list and scrolls to the top. Later pages append.
        if (currentPage == 1) {
            bidItems.clear();
            bidItems.addAll(model.getDetail());
            loadMoreAdapter.notifyDataSetChanged();
            recyclerView.getLayoutManager().scrollToPosition(0);
        } else {
            bidItems.addAll(model.getDetail());
            loadMoreAdapter.notifyDataSetChanged();
        }

        // Starts the ticking as soon as new data is shown. The task clears earlier posts itself.
        handler.post(countdownTask);
    }


    /**
     * True if any item has state 0. countdownTask stops once none do.
     */
    private boolean hasBiddingItems() {
        for (InvestSbItemDetailModel item : bidItems) {
            if (item.getItemState() == 0) {
                return true;
            }
        }
        return false;
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the item that bindItem set on this row.
            InvestSbItemDetailModel tag = (InvestSbItemDetailModel) v.getTag();
            startActivity(InvestDetailActivity.createIntent(getActivity(), tag.getItemId(), "0", tag.getLoanInfoType()));
        }
    };


    /**
     * initViews reads the refresh flag from the arguments, so instances are expected to come from
     * this factory.
     */
    public static InvestBidsFragment2 newInstance(boolean enableRefresh) {
        InvestBidsFragment2 fragment = new InvestBidsFragment2();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ENABLE_FRESH_KEY, enableRefresh);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View result) {
        ViewUtils.applyColorScheme(refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnabled(getArguments().getBoolean(ENABLE_FRESH_KEY));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setContentDescription("SB_LIST_RECYCLERVIEW");
        // Created after the adapter is set on recyclerView. Its onLoadMore asks for the page after
        // currentPage and does nothing while a request is in flight.
        loadMoreAdapter = new LoadMoreAdapter(recyclerView) {
            @Override
            public void onLoadMore(View loadMoreView) {
                if (!loading) {
                    loadPage(currentPage + 1);
                }
            }
        };
        loadingController = LoadingHelper.create(loadingView, refreshTask);
        // The first page loads right away, with the full loading view shown.
        loadingController.showLoading();
        loadPage(1);
    }

    @Override
    public void onRefresh() {
        if (!loading) {
            // Load-more is off during a refresh so the list cannot request a later page meanwhile.
            // onSuccess turns it back on when more pages remain.
            loadMoreAdapter.setLoadMoreEnabled(false);
            loadPage(1);
        }
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // Resuming restarts the countdown. If the fragment is visible and idle, it also reloads
        // page 1 with the refresh spinner.
        handler.post(countdownTask);
        if (!loading && getUserVisibleHint()) {
            refreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    private void loadPage(final int page) {
        // The start time feeds bindData's request duration. While loading is set, other triggers
        // skip until a callback clears it.
        requestStartTime = System.currentTimeMillis();
        loading = true;
        addCall(InvestmentListApi.getSbList(page, new HttpCallback<InvestmentListModel<InvestSbItemDetailModel>>() {
            @Override
            public void onError(ServerResultCode errorCode, String errorMsg) {
                // The loading flag is cleared so a later refresh or load-more can retry. The toast
                // shows only when the fragment is visible.
                loadingController.showError(errorCode, errorMsg);
                if (getUserVisibleHint()) {
                    ToastUtils2.show(errorMsg);
                }
                loading = false;
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(InvestmentListModel<InvestSbItemDetailModel> result) {
                refreshLayout.setRefreshing(false);
                // A missing or empty result shows the no-data state and disables load-more,
                // whatever page was requested.
                if (result == null || result.getDetail() == null || result.getDetail().isEmpty()) {
                    loadingController.showError(ServerResultCode.NO_DATA, "暂无数据");
                    loadMoreAdapter.setLoadMoreEnabled(false);
                    loading = false;
                    return;
                }
                if (countListener != null) {
                    // The listener receives the residual flag after each non-empty page.
                    countListener.onCountUpdated(ResidualUtils.hasResidual(result.getResidualCount()), InvestBidsFragment2.this);
                }
                loadingController.hide();
                currentPage = page;

                bindData(result);
                loading = false;
                // Load-more stays on until the loaded page equals getTotalPage, so page 3 of 3
                // turns it off.
                loadMoreAdapter.setLoadMoreEnabled(currentPage != result.getTotalPage());
            }
        }));
    }

    public void setCountListener(OnCountUpdateListener countListener) {
        this.countListener = countListener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Becoming visible refreshes page 1 only when the fragment is already resumed and
            // idle. Before resume, onResumeSafe does the refresh instead.
            if (!isResumed() || loading) {
                return;
            }
            refreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    /**
     * Looks up the row views once and attaches the shared item click listener.
     */
    class BidViewHolder extends BaseViewHolder {

        TextView titleView;
        TextView remainView;
        TextView rateView;
        TextView durationView;
        TextView amountView;
        ProgressBar progressBar;
        View completeView;
        TextView percentView;

        public BidViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) findView(R.id.toinvestPage_adapter_name);
            remainView = (TextView) findView(R.id.toinvestPage_adapter_remain);
            rateView = (TextView) findView(R.id.toinvestPage_adapter_rate);
            durationView = (TextView) findView(R.id.toinvestPage_adapter_duration);
            amountView = (TextView) findView(R.id.toinvestPage_adapter_amount);
            progressBar = (ProgressBar) findView(R.id.toinvestPage_adapter_bar);
            completeView = findView(R.id.toinvestPage_adapter_view);
            percentView = (TextView) findView(R.id.toinvestPage_adapter_number);
            itemView.setClickable(true);
            itemView.setOnClickListener(itemClickListener);
        }
    }
}
