/*
 * Shows a paged, pull-to-refresh list of bid items fetched through InvestmentListApi, with a live
 * countdown for items whose state is 0. loadPage sends the request. On success, applyListModel
 * records a server-clock offset for each item, then either replaces the list (page 1) or appends
 * to it. bindItem reads those offsets to work out the time left. The shared `loading` flag stops
 * refresh, load-more and visibility-triggered reloads from starting while a request is pending.
 * countdownRunnable redraws the list every second only while the fragment is resumed, visible and
 * has an item in state 0.
 */
package com.obveren.taiheapp.module.finance.fragment.invest.invest;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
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
import com.obveren.taiheapp.model.InvestLzDetailModel;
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

/**
 * 投资页面：竞价表
 */
@ContentLayout(value = R.layout.frg_invest_tab_bids)
public class InvestBidsFragment extends LockFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Bundle key under which newInstance stores the pull-to-refresh flag; initViews reads it back
     * to enable or disable swipeRefreshLayout.
     */
    private static String ENABLE_FRESH_KEY = "BUNDLE_ENABLE_FRESH";

    @BindView(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerView)
    private RecyclerView recyclerView;
    @BindView(R.id.loadingView)
    private View loadingView;
    private LoadingHelper statusHelper;

    /**
     * True from the start of loadPage until either callback runs; onRefresh, onLoadMore,
     * onResumeSafe and setUserVisibleHint skip new loads while it is set.
     */
    private boolean loading;
    /**
     * Updated only after a successful, non-empty response, so a failed load-more asks for the same
     * next page again.
     */
    private int currentPage = 1;
    private LoadMoreAdapter pagingAdapter;
    private OnCountUpdateListener residualListener;
    /**
     * Per item: local time at parse, minus server time, minus request duration. Adding this to
     * System.currentTimeMillis() estimates the server's current time, which bindItem uses for
     * countdowns.
     */
    private HashMap<Object, Long> itemFetchTimes = new HashMap<>();
    /**
     * requestStartTime is set in loadPage; timeOffset is the round trip measured in
     * applyListModel, so the estimate assumes the server time was taken at the end of the request.
     */
    private long requestStartTime, timeOffset, serverTime;
    private List<InvestLzDetailModel> items = new ArrayList<>();
    private Handler handler = new SafeHandler();
    private Runnable countdownRunnable = new SafeRunnable() {
        @Override
        public void runWithExceptionCaught() {
            // Clears pending posts first, so repeated posts from applyListModel and onResumeSafe
            // do not stack several one-second loops.
            handler.removeCallbacksAndMessages(null);
            // The loop stops once no item has state 0, or once the fragment is paused or hidden;
            // onResumeSafe and the next applyListModel post it again.
            if (isResumed() && getUserVisibleHint() && hasUnfinishedItems()) {
                recyclerView.getAdapter().notifyDataSetChanged();
                handler.postDelayed(this, 1000L);
            }
        }
    };

    /**
     * Field initializers run after super(itemView) returns, so each findView call runs once the
     * holder has its item view.
     */
    class BidViewHolder extends BaseViewHolder {
        TextView nameText = (TextView) findView(R.id.toinvestPage_adapter_name);
        TextView remainText = (TextView) findView(R.id.toinvestPage_adapter_remain);
        TextView rateText = (TextView) findView(R.id.toinvestPage_adapter_rate);
        TextView durationText = (TextView) findView(R.id.toinvestPage_adapter_duration);
        TextView amountText = (TextView) findView(R.id.toinvestPage_adapter_amount);
        ProgressBar progressBar = (ProgressBar) findView(R.id.toinvestPage_adapter_bar);
        View progressView = findView(R.id.toinvestPage_adapter_view);
        TextView numberText = (TextView) findView(R.id.toinvestPage_adapter_number);

        public BidViewHolder(View itemView) {
            super(itemView);
            itemView.setClickable(true);
            // The click handler reads the model from the view tag that bindItem sets on each bind.
            itemView.setOnClickListener(itemClickListener);
        }
    }

    private BaseAdapter2 bidAdapter = new BaseAdapter2() {
        private int orangeColor = Color.parseColor("#f25a2b");
        // Same orange as orangeColor with partial alpha; used for the 100% label.
        private int lightOrangeColor = Color.parseColor("#66f25a2b");
        private int grayColor = Color.parseColor("#c9c9c9");

        @Override
        public BidViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_boutique, parent, false);
            return new BidViewHolder(view);
        }

        @Override
        public void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
            bindItem((BidViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void bindItem(BidViewHolder holder, int position) {
            InvestLzDetailModel item = items.get(position);
            // Any non-zero state marks the row selected; state 0 is the only one that gets a
            // countdown below.
            holder.itemView.setSelected(item.getItemState() != 0);
            holder.itemView.setTag(item);
            holder.nameText.setText(item.getItemTitle());
            holder.rateText.setText(item.getItemRate());
            holder.durationText.setText(item.getItemRepayDate() + item.getLoanperiodunit());
            int resId = R.drawable.invest_tcd;
            // Type "9" is counted in 份 rather than 元. For example, an amount of 25000 shows as
            // MoneyUtils.format(2.5) followed by 万份, and 800 shows as 800份.
            if ("9".equals(item.getItemType())) {
                resId = R.drawable.invest_tzq;
                double amount = MoneyUtils.toDouble(item.getItemAmount());
                if (amount >= 10000) {
                    holder.amountText.setText(MoneyUtils.format(amount / 10000.0) + "万份");
                } else {
                    holder.amountText.setText(MoneyUtils.toInt(amount) + "份");
                }
                double remain = MoneyUtils.toDouble(item.getResidualAmount());
                if (remain >= 10000) {
                    holder.remainText.setText("可投" + MoneyUtils.format(remain / 10000.0) + "万份");
                } else {
                    holder.remainText.setText("可投" + MoneyUtils.toInt(remain) + "份");
                }
            } else {
                // Types 5 and 8 share an icon; any other type keeps the default drawable chosen
                // above.
                if ("5".equals(item.getItemType())) {
                    resId = R.drawable.invest_txb;
                } else if ("6".equals(item.getItemType())) {
                    resId = R.drawable.invest_tst;
                } else if ("7".equals(item.getItemType())) {
                    resId = R.drawable.invest_tfd;
                } else if ("8".equals(item.getItemType())) {
                    resId = R.drawable.invest_txb;
                } else if ("100".equals(item.getItemType())) {
                    resId = R.drawable.invest_tsy;
                }
                String amount = item.getItemAmount();
                String totalTips;
                // Picks a unit by size. For example, 5000 shows as formatAmount("5.0") followed by
                // 千, and 120000 as formatAmount("12.0") followed by 万.
                if (Double.valueOf(amount) >= 10000) {
                    totalTips = StringFormatter.formatAmount(Double.valueOf(amount) / 10000 + "") + "万";
                } else if (Double.valueOf(amount) >= 1000 && Double.valueOf(amount) < 10000) {
                    totalTips = StringFormatter.formatAmount(Double.valueOf(amount) / 1000 + "") + "千";
                } else {
                    totalTips = StringFormatter.formatAmount(amount) + "元";
                }
                SpannableString totalUnit = new SpannableString(totalTips);
                // The unit is always the single last character (万, 千 or 元), so only that character
                // is shrunk to 9dip.
                int unitIndex = totalTips.length() - 1;
                int unitLength = totalTips.length();
                totalUnit.setSpan(new AbsoluteSizeSpan(9, true), unitIndex, unitLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.amountText.setText(totalUnit);
                // For state 0 this text stays unless a countdown replaces it below; for other
                // states it is overwritten by the state name.
                holder.remainText.setText("可投" + item.getResidualAmount() + "元");
            }
            holder.nameText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
            long leftTime = 0;
            if (item.getItemState() == 0) {
                String biddingDate = item.getBiddingDate();
                if (biddingDate != null && !biddingDate.isEmpty() && !"0".equals(biddingDate)) {
                    // Worked example: the request starts at 5,000,000 local time, the response is
                    // parsed at 5,000,200, and the server time is 1,000,000. The stored value is
                    // 4,000,000. At local time 5,001,200 the estimated server time is 1,001,200,
                    // so a biddingDate of 1,061,200 leaves 60,000 ms.
                    leftTime = Long.parseLong(biddingDate) - (System.currentTimeMillis() - itemFetchTimes.get(item));
                }
                holder.remainText.setTextColor(orangeColor);
                // A positive time left shows a clock icon and a duration in seconds. Otherwise the
                // 可投 text stays, with a flag on the right.
                if (leftTime > 0) {
                    holder.remainText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.adapter_time, 0, 0, 0);
                    holder.remainText.setText(StringFormatter.formatDuration(leftTime / 1000));
                } else {
                    holder.remainText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.adapter_flag, 0);
                }
            } else {
                holder.remainText.setText(item.getItemStateName());
                holder.remainText.setTextColor(grayColor);
                holder.remainText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.adapter_flag_gray, 0);
            }
            String given = item.getItemProgress();
            if (item.getItemProgress() != null && item.getItemProgress().length() != 0) {
                // Progress is a decimal string. An integer part of "1" means complete; otherwise
                // the digits after the dot are read as an integer percentage, so "0.45" gives 45%.
                String left = given.split("\\.")[0];
                if ("1".equals(left)) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.numberText.setText("100%");
                    holder.numberText.setTextColor(lightOrangeColor);
                } else {
                    String[] givenParts = given.split("\\.");
                    // With no fractional part, for example "0", the percentage is 0.
                    String result = givenParts.length > 1 ? givenParts[1] : "0";
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressView.setVisibility(View.GONE);
                    holder.numberText.setTextColor(orangeColor);
                    holder.numberText.setText(Integer.parseInt(result) + "%");
                    holder.progressBar.setProgress(Integer.parseInt(result));
                }
            } else {
                // With no progress value the row shows 0%, but the bar and full-progress views
                // keep whatever visibility they had from an earlier bind.
                holder.numberText.setText("0%");
                holder.progressBar.setProgress(0);
            }
        }
    };

    /**
     * Handed to LoadingHelper in initViews and used as its retry action; it reloads page 1.
     */
    private Runnable refreshRunnable = new SafeRunnable() {
        @Override
        public void runWithExceptionCaught() {
            onRefresh();
        }
    };

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            InvestLzDetailModel model = (InvestLzDetailModel) v.getTag();
            // The model comes from the view tag set in bindItem.
            startActivity(InvestDetailActivity.createIntent(getActivity(), model.getItemId(), "1", model.getLoaninfoType()));
        }
    };

    /**
     * The flag is stored in the arguments, so the fragment can be recreated with the same setting.
     */
    public static InvestBidsFragment newInstance(boolean enableFresh) {
        InvestBidsFragment fragment = new InvestBidsFragment();
        Bundle args = new Bundle();
        args.putBoolean(ENABLE_FRESH_KEY, enableFresh);
        fragment.setArguments(args);
        return fragment;
    }

    private void applyListModel(InvestmentListModel<InvestLzDetailModel> model) {
        // Parsing throws if the response has no numeric current time; the caller only reaches here
        // with a non-empty detail list.
        serverTime = Long.parseLong(model.getCurrentTime());
        long currentTime = System.currentTimeMillis();
        // Round-trip time of this request, measured from requestStartTime, which loadPage set.
        timeOffset = (currentTime - requestStartTime);
        for (InvestLzDetailModel item : model.getDetail()) {
            itemFetchTimes.put(item, currentTime - serverTime - timeOffset);
        }
        // Page 1 comes from a first load or a refresh, so it replaces the list and scrolls to the
        // top; later pages are appended.
        if (currentPage == 1) {
            items.clear();
            items.addAll(model.getDetail());
            pagingAdapter.notifyDataSetChanged();
            recyclerView.getLayoutManager().scrollToPosition(0);
        } else {
            items.addAll(model.getDetail());
            pagingAdapter.notifyDataSetChanged();
        }
        // Restarts the countdown for the new items; countdownRunnable itself checks whether any
        // are still in state 0.
        handler.post(countdownRunnable);
    }

    private boolean hasUnfinishedItems() {
        for (InvestLzDetailModel item : items) {
            if (item.getItemState() == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void initViews(View rootView) {
        ViewUtils.applyColorScheme(swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The swipe gesture is disabled unless newInstance was given true; onResumeSafe and
        // setUserVisibleHint can still show the refreshing indicator.
        swipeRefreshLayout.setEnabled(getArguments().getBoolean(ENABLE_FRESH_KEY));
        ViewUtils.applyColorScheme(swipeRefreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(bidAdapter);
        // The load-more callback asks for the page after currentPage only when no request is
        // pending.
        pagingAdapter = new LoadMoreAdapter(recyclerView) {
            @Override
            public void onLoadMore(View loadMoreButton) {
                if (!loading) {
                    loadPage(currentPage + 1);
                }
            }
        };
        recyclerView.setContentDescription("LZ_LIST_RECYCLERVIEW");
        // From here the field refers to the paging adapter; the recycler view was given the
        // original bidAdapter on the earlier setAdapter call.
        bidAdapter = pagingAdapter;
        statusHelper = LoadingHelper.create(loadingView, refreshRunnable);
        statusHelper.showLoading();
        // The first load runs here without checking `loading`, since nothing has been requested
        // yet.
        loadPage(1);
    }

    @Override
    public void onRefresh() {
        if (!loading) {
            // Load-more stays off during a refresh; onSuccess turns it back on if page 1 is not
            // the last page.
            pagingAdapter.setLoadMoreEnabled(false);
            loadPage(1);
        }
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // Reloads page 1 on every resume while visible, so data and server time are fresh when the
        // user returns.
        if (!loading && getUserVisibleHint()) {
            swipeRefreshLayout.setRefreshing(true);
            onRefresh();
        }
        // Posted even when no reload starts, so countdowns continue with the data already loaded.
        handler.post(countdownRunnable);
    }

    private void loadPage(final int page) {
        requestStartTime = System.currentTimeMillis();
        loading = true;
        addCall(InvestmentListApi.getLzList(page, new HttpCallback<InvestmentListModel<InvestLzDetailModel>>() {
            @Override
            public void onError(ServerResultCode code, String message) {
                loading = false;
                swipeRefreshLayout.setRefreshing(false);
                statusHelper.showError(code, message);
                if (getUserVisibleHint()) {
                    ToastUtils2.show(message);
                }
            }

            @Override
            public void onSuccess(InvestmentListModel<InvestLzDetailModel> data) {
                loading = false;
                swipeRefreshLayout.setRefreshing(false);
                // An empty or missing detail list shows the 暂无数据 status even when it answers a
                // load-more request.
                if (data != null && data.getDetail() != null && !data.getDetail().isEmpty()) {
                    if (residualListener != null) {
                        // Reports whether the response's residual count means items are still
                        // available, using ResidualUtils.hasResidual.
                        residualListener.onCountUpdated(ResidualUtils.hasResidual(data.getResidualCount()), InvestBidsFragment.this);
                    }
                    statusHelper.hide();
                    currentPage = page;
                    applyListModel(data);
                    // Load-more stays enabled until the loaded page number equals the server's
                    // total page count.
                    pagingAdapter.setLoadMoreEnabled(currentPage != data.getTotalPage());
                } else {
                    statusHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                    pagingAdapter.setLoadMoreEnabled(false);
                }
            }
        }));
    }

    public void setResidualListener(OnCountUpdateListener residualListener) {
        this.residualListener = residualListener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When this tab becomes visible after the fragment is resumed, it reloads page 1. The
        // isResumed check keeps this from running before initViews has bound the views.
        if (isVisibleToUser && isResumed()) {
            if (!loading) {
                swipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        }
    }
}
