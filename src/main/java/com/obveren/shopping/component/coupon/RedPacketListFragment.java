/*
 * Loads red packet coupons of one type page by page and shows them in a RecyclerView whose first
 * row is a rule header, with pull-to-refresh, endless scrolling and empty or error states. Resume,
 * pull-to-refresh, the retry task and the scroll listener all go through loadPage, whose loading
 * flag allows one request at a time. A successful response reports valid and invalid counts to the
 * CountCallback, stores the page as pageData for the rule dialog, and either shows the empty state
 * or replaces or extends dataList. The adapter reads dataList directly and shifts each position by
 * one to make room for the header row.
 */
package com.obveren.shopping.component.coupon;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synono.pay.widget.SwipeRefreshLayoutUtil;
import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.SafeRunnable;
import com.obveren.shopping.R;
import com.obveren.shopping.listener.EndlessScrollListener;
import com.obveren.shopping.model.bean.CouponPacketList;
import com.obveren.shopping.model.request.RedPacketApi2;
import com.obveren.shopping.widget.RedPacketDetailsDialog;
import com.obveren.shopping.widget.RedPacketRuleDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RedPacketListFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Argument key for the list type. newInstance stores it, loadPage sends it as the request
     * type, and the adapter styles rows as the valid list when it is 1 and as expired rows for any
     * other value.
     */
    public static final String TYPE_KEY = "type";

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RedPacketAdapter adapter;
    /**
     * Last response, read by both rule dialog paths for packetRule. It is replaced on every
     * success, including a null result.
     */
    private CouponPacketList pageData;

    /**
     * Receives the counts from every non-null response. onSuccess calls it with no null check, and
     * RedPacketTabFragment sets it right after newInstance, before any load.
     */
    private CountCallback callback;

    private EndlessScrollListener loadMoreListener;
    private LoadingHelper statusHelper;
    /**
     * Coupons from all pages loaded so far. Adapter row i+1 shows dataList[i], and the list is
     * cleared only when the server reports page 1.
     */
    private List<CouponPacketList.Coupon> dataList = new ArrayList<>();


    public void setCallback(CountCallback callback) {
        this.callback = callback;
    }

    public static RedPacketListFragment newInstance(int type) {
        RedPacketListFragment fragment = new RedPacketListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_KEY, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_red_packet_list;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        refreshLayout = findView(R.id.red_packet_list_swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        SwipeRefreshLayoutUtil.initStyle(refreshLayout);
        recyclerView = findView(R.id.red_packet_list_recyclerview);
        View loadingView = findView(R.id.red_packet_list_loadingView);
        adapter = new RedPacketAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // The loading check here and the one inside loadPage both stop a scroll from starting a
        // second request while one is pending.
        loadMoreListener = new EndlessScrollListener(recyclerView) {
            @Override
            public void onLoadMore(View content) {
                if (!loading) {
                    loadPage(pageIndex + 1);
                }
            }
        };
        // The helper runs refreshTask to retry. showLoading keeps the loading view up until the
        // first response hides it or replaces it.
        statusHelper = LoadingHelper.create(loadingView, refreshTask);
        statusHelper.showLoading();
        setClickListener(this, R.id.red_packet_rule_view);

    }

    @Override
    public void onRefresh() {
        // A pull always restarts from page 1; the page-1 response clears dataList, so the list is
        // replaced, not appended.
        pageIndex = 1;
        loadPage(pageIndex);
    }

    @Override
    protected void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // Reloads page 1 on every resume, so coming back to the screen shows fresh data and fresh
        // tab counts.
        pageIndex = 1;
        loadPage(pageIndex);
    }

    @Override
    protected void onClickSafe(View view) throws Throwable {
        super.onClickSafe(view);
        if (view.getId() == R.id.red_packet_rule_view) {
            new RedPacketRuleDialog(getActivity(), pageData.packetRule).show();
        }
    }

    /**
     * Page the server last reported as current. The next load-more asks for this plus one.
     */
    private int pageIndex = 1;
    /**
     * Taken from pager.count and compared against dataList.size(), so load-more stays on while
     * fewer items than this value are held.
     */
    private int pageCount = 0;
    /**
     * True from the moment a request is sent until onSuccess or onFailure clears it.
     */
    private boolean loading = false;

    /**
     * Retry action for the loading helper. It restarts at page 1, like a pull-to-refresh.
     */
    private Runnable refreshTask = new SafeRunnable() {
        @Override
        public void runWithExceptionCaught() {
            pageIndex = 1;
            loadPage(pageIndex);
        }
    };

    /**
     * Does nothing while a request is pending. Otherwise it shows the spinner and asks for page
     * pageNumber, 10 items per page.
     */
    private void loadPage(final int pageNumber) {
        if (!loading) {
            // The pull gesture already shows the spinner, so it is only switched on for loads
            // started by code.
            if (!refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(true);
            }
            loading = true;
            run(RedPacketApi2.getRedPacketList(getArguments().getInt(TYPE_KEY), pageNumber, 10), new HttpCallback<CouponPacketList>() {
                @Override
                public void onSuccess(CouponPacketList result) {
                    loading = false;
                    refreshLayout.setRefreshing(false);
                    // Counts are only reported for a non-null result; the tab titles keep their
                    // old numbers otherwise.
                    if (result != null) {
                        callback.onCountChanged(result.validCount, result.invalidCount);
                    }
                    pageData = result;
                    // A null result or an empty coupon list shows the empty state and the rule
                    // view. The non-empty branch hides both again.
                    if (result == null || result.coupons.size() == 0) {
                        statusHelper.showRedPacketEmpty(ServerResultCode.NO_DATA, true);
                        setVisiable(R.id.red_packet_rule_view);

                    } else {
                        statusHelper.hide();
                        setGone(R.id.red_packet_rule_view);
                        // The page number comes from the server, not from pageNumber, so the next
                        // load-more follows the server's paging.
                        pageIndex = result.pager.current;
                        pageCount = result.pager.count;
                        // When the server reports page 1, the old rows are dropped and the list
                        // scrolls back to the top. Later pages only append.
                        if (dataList != null && pageIndex == 1) {
                            dataList.clear();
                            recyclerView.getLayoutManager().scrollToPosition(0);
                        }
                        dataList.addAll(result.coupons);
                        loadMoreListener.notifyDataSetChanged();
                        // Example: pageCount 25; after two pages dataList holds 20, and 20 < 25
                        // keeps load-more on. After page three it holds 25, and 25 >= 25 turns it
                        // off.
                        loadMoreListener.setLoadMoreEnabled(dataList.size() >= pageCount ? false : true);
                    }
                }

                @Override
                public void onFailure(ServerResultCode errorCode, String errorMsg) {
                    loading = false;
                    refreshLayout.setRefreshing(false);
                    // A failure keeps dataList and pageIndex as they were; only the status view
                    // changes.
                    statusHelper.showError(errorCode, errorMsg);
                }
            });
        }
    }

    /**
     * Adapter with one header row followed by one row per coupon in dataList, so it holds
     * dataList.size() + 1 rows.
     */
    class RedPacketAdapter extends BaseAdapter2<BaseViewHolder> {
        public static final int TYPE_RULE = 1;
        public static final int TYPE_ITEM = 2;

        // 第一项为红包规则说明，其余为红包列表
        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_RULE : TYPE_ITEM;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewType == TYPE_RULE ? new RuleViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.shopping_adapter_red_packet_rule, parent, false)) :
                    new ItemViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.shopping_adapter_red_packet, parent, false));

        }

        @Override
        protected void onBindViewHolderSafe(BaseViewHolder holder, final int position) throws Throwable {
            // The header row binds nothing here; RuleViewHolder sets its click when it is created.
            if (getItemViewType(position) == TYPE_ITEM) {
                // Subtract one for the header row, so position 1 shows dataList[0].
                CouponPacketList.Coupon coupon = dataList.get(position - 1);
                ItemViewHolder vh = ((ItemViewHolder) holder);
                vh.moneyText.setText(coupon.deductMoney + "");
                vh.titleText.setText(coupon.couponName);

                // Each check is a substring test, and any later match overwrites the text set by
                // an earlier one, so the widest combination wins. For "Normal,Virtual" the text
                // goes Normal-only, then Virtual-only, and ends on the Normal+Virtual text set
                // below.
                if (coupon.usedItemType.contains("all")) {
                    vh.ruleUpView.setVisibility(View.GONE);
                }
                if (coupon.usedItemType.contains("Normal")) {
                    vh.ruleUpView.setVisibility(View.VISIBLE);
                    vh.ruleUpText.setText("仅限普通商品使用");
                }
                if (coupon.usedItemType.contains("Virtual")) {
                    vh.ruleUpView.setVisibility(View.VISIBLE);
                    vh.ruleUpText.setText("仅限虚拟商品使用");
                }
                if (coupon.usedItemType.contains("Internal")) {
                    vh.ruleUpView.setVisibility(View.VISIBLE);
                    vh.ruleUpText.setText("仅限内购商品使用");
                }
                if (coupon.usedItemType.contains("Normal") && coupon.usedItemType.contains("Virtual")) {
                    vh.ruleUpView.setVisibility(View.VISIBLE);
                    vh.ruleUpText.setText("仅限普通商品、虚拟商品使用");
                }
                if (coupon.usedItemType.contains("Normal") && coupon.usedItemType.contains("Internal")) {
                    vh.ruleUpView.setVisibility(View.VISIBLE);
                    vh.ruleUpText.setText("仅限普通商品、内购商品使用");
                }
                if (coupon.usedItemType.contains("Virtual") && coupon.usedItemType.contains("Internal")) {
                    vh.ruleUpView.setVisibility(View.VISIBLE);
                    vh.ruleUpText.setText("仅限虚拟商品、内购商品使用");
                }
                if (coupon.usedItemType.contains("Normal") && coupon.usedItemType.contains("Virtual") && coupon.usedItemType.contains("Internal")) {
                    vh.ruleUpView.setVisibility(View.VISIBLE);
                    vh.ruleUpText.setText("普通商品、虚拟商品、内购商品");
                }

                // In the type-1 list, an inactive packet is greyed out with its dates in red, and
                // any other status gets the active colours. In every other list, each row gets the
                // expired grey style and status text.
                if (getArguments().getInt(TYPE_KEY) == 1) {
                    if (coupon.packetStatusText.equals("未生效")) {
                        vh.statusText.setText("未生效");
                        vh.markText.setTextColor(Color.parseColor("#999999"));
                        vh.moneyText.setTextColor(Color.parseColor("#999999"));
                        vh.titleText.setTextColor(Color.parseColor("#999999"));
                        vh.ruleUpText.setTextColor(Color.parseColor("#999999"));
                        vh.ruleDownText.setTextColor(Color.parseColor("#999999"));
                        vh.statusText.setTextColor(Color.parseColor("#999999"));
                        vh.startTimeLabel.setTextColor(Color.parseColor("#999999"));
                        vh.endTimeLabel.setTextColor(Color.parseColor("#999999"));
                        vh.startTimeText.setTextColor(Color.parseColor("#e60a30"));
                        vh.endTimeText.setTextColor(Color.parseColor("#e60a30"));
                        vh.detailsText.setTextColor(Color.parseColor("#999999"));

                    } else {
                        vh.statusText.setText("已生效");
                        vh.markText.setTextColor(Color.parseColor("#e60a30"));
                        vh.moneyText.setTextColor(Color.parseColor("#e60a30"));
                        vh.titleText.setTextColor(Color.parseColor("#353535"));
                        vh.ruleUpText.setTextColor(Color.parseColor("#999999"));
                        vh.ruleDownText.setTextColor(Color.parseColor("#999999"));
                        vh.statusText.setTextColor(Color.parseColor("#27a1e5"));
                        vh.startTimeLabel.setTextColor(Color.parseColor("#999999"));
                        vh.endTimeLabel.setTextColor(Color.parseColor("#999999"));
                        vh.startTimeText.setTextColor(Color.parseColor("#999999"));
                        vh.endTimeText.setTextColor(Color.parseColor("#999999"));
                        vh.detailsText.setTextColor(Color.parseColor("#353535"));
                    }
                } else {
                    vh.markText.setTextColor(Color.parseColor("#c9c9c9"));
                    vh.moneyText.setTextColor(Color.parseColor("#c9c9c9"));
                    vh.titleText.setTextColor(Color.parseColor("#c9c9c9"));
                    vh.ruleUpText.setTextColor(Color.parseColor("#c9c9c9"));
                    vh.ruleDownText.setTextColor(Color.parseColor("#c9c9c9"));
                    vh.statusText.setTextColor(Color.parseColor("#999999"));
                    vh.statusText.setText("已失效");
                    vh.startTimeLabel.setTextColor(Color.parseColor("#c9c9c9"));
                    vh.endTimeLabel.setTextColor(Color.parseColor("#c9c9c9"));
                    vh.startTimeText.setTextColor(Color.parseColor("#c9c9c9"));
                    vh.endTimeText.setTextColor(Color.parseColor("#c9c9c9"));
                    vh.detailsText.setTextColor(Color.parseColor("#353535"));

                }

                // The platform line is hidden when usedPlatform is exactly "all". Otherwise it
                // shows the platform name followed by the restriction suffix.
                if (coupon.usedPlatform.equals("all")) {
                    ((ItemViewHolder) holder).ruleDownView.setVisibility(View.GONE);
                } else {
                    ((ItemViewHolder) holder).ruleDownView.setVisibility(View.VISIBLE);
                    vh.ruleDownText.setText(coupon.usedPlatform + "专用");
                }
                // The timestamps are in seconds. Multiplying by the long literal 1000L does the
                // math in long milliseconds, e.g. 1500000000 becomes 1500000000000.
                vh.startTimeText.setText(formatDate(coupon.useStartTime * 1000L));
                vh.endTimeText.setText(formatDate(coupon.useEndTime * 1000L));
                vh.detailsText.setText("查看更多");
                vh.detailsText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener reads dataList when it is clicked, using the position
                        // captured at bind time, so it shows whatever coupon sits at that index
                        // then.
                        new RedPacketDetailsDialog(getActivity(), dataList.get(position - 1).records,
                                dataList.get(position - 1).deductMoney,
                                dataList.get(position - 1).couponName).show();
                    }
                });

            }

        }

        @Override
        public int getItemCount() {
            // Plus one for the header, so an empty dataList still shows the rule row.
            return dataList.size() + 1;
        }
    }

    /**
     * Formats as year.month.day using the default locale and time zone. It builds a new
     * SimpleDateFormat on every call, so no formatter is shared across rows.
     */
    private String formatDate(long timestamp) {
        Date date = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        return sdf.format(date);
    }

    /**
     * Holds the row views that onBindViewHolderSafe fills and recolours for each coupon.
     */
    class ItemViewHolder extends BaseViewHolder {
        private View container;
        private TextView markText;
        private TextView moneyText;
        private TextView titleText;
        private View ruleUpView;
        private TextView ruleUpText;
        private View ruleDownView;
        private TextView ruleDownText;

        private TextView statusText;
        private TextView startTimeLabel;
        private TextView startTimeText;

        private TextView endTimeLabel;
        private TextView endTimeText;
        private TextView detailsText;

        public ItemViewHolder(View v) {
            super(v);
            container = findView(R.id.red_packet_item);
            markText = findView(R.id.red_packet_item_mark);
            moneyText = findView(R.id.red_packet_item_money);
            titleText = findView(R.id.red_packet_item_title);
            ruleUpView = findView(R.id.red_packet_item_rule_up_view);
            ruleUpText = findView(R.id.red_packet_item_rule_up);
            ruleDownView = findView(R.id.red_packet_item_rule_down_view);
            ruleDownText = findView(R.id.red_packet_item_rule_down);
            statusText = findView(R.id.red_packet_item_status);
            startTimeLabel = findView(R.id.red_packet_item_time_of_start_txt);
            startTimeText = findView(R.id.red_packet_item_start_time);
            endTimeLabel = findView(R.id.red_packet_item_time_of_middle_txt);
            endTimeText = findView(R.id.red_packet_item_end_time);
            detailsText = findView(R.id.red_packet_item_details);
        }
    }

    /**
     * Header row; tapping anywhere on it opens the rule dialog with the rule text from the last
     * loaded page.
     */
    class RuleViewHolder extends BaseViewHolder {
        public RuleViewHolder(View v) {
            super(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new RedPacketRuleDialog(getActivity(), pageData.packetRule).show();
                }
            });

        }
    }

    /**
     * Reports the valid and invalid totals from a loaded page to the host.
     */
    public interface CountCallback {
        void onCountChanged(int validCount, int invalidCount);
    }
}
