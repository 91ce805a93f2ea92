/*
 * Shows the user's bill history as a paged list that is loaded on creation, reloaded by
 * pull-to-refresh and extended by scrolling to the end. getBill is the single entry for all three
 * triggers: it asks BillApi for one page and, in its callback, updates the shared list, pageIndex,
 * hasNextPage, requestSuccess and errorMsg before notifying BillAdapter. BillAdapter reads that
 * same state to choose between bill rows, one trailing footer, or a single placeholder row when
 * the list is empty. isLoading keeps at most one request in flight, so refresh and load-more never
 * overlap.
 */
package com.synono.pay.module.cardbag.fragment;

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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synono.pay.common.base.SdkBaseFragment;
import com.synono.pay.module.cardbag.api.BillApi;
import com.synono.pay.module.cardbag.model.BillModel;
import com.synono.pay.util.http.Callback;
import com.synono.pay.widget.CircleImageView;
import com.synono.pay.widget.SwipeRefreshLayoutUtil;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.util.ToastUtils2;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pay.tairan.com.sdk.R;

/**
 * 账单列表
 */
public class BillFragment extends SdkBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * View types returned by BillAdapter.getItemViewType and switched on in onCreateViewHolder to
     * pick the row layout.
     */
    public static final int ITEM_NO_RECODE = 1;
    public static final int ITEM_RECODE = 0;
    public static final int ITEM_FOOTER = 2;
    /**
     * Bills loaded so far, in page order; cleared only when a first page succeeds, so a failed
     * refresh leaves the old rows in place.
     */
    public List<BillModel.InfoBean> list = new ArrayList<>();
    public boolean hasNextPage;
    /**
     * currentTime is the end of the queried time range; it is renewed only for page 1, so later
     * pages query the same window as the first page did.
     */
    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    String currentTime = sDateFormat.format(new Date());
    private RecyclerView recyclerView;
    private BillAdapter billAdapter;
    private LinearLayout noEcard;
    private TextView noMessage;
    /**
     * Last page that loaded successfully; load-more requests pageIndex + 1.
     */
    private int pageIndex = 1;
    /**
     * A response with at least this many entries is taken to mean another page exists.
     */
    private int pageSize = 100;
    private boolean isLoading;
    /**
     * requestSuccess and errorMsg together decide which text the empty-list placeholder shows.
     */
    private boolean requestSuccess;
    private String errorMsg;
    private SwipeRefreshLayout swipeRefreshLayout;


    public static BillFragment newInstance() {
        return new BillFragment();
    }

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // rootView is kept across view recreation, so setup and the first getBill(1) run only once
        // per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.trpay_fragment_bill, container, false);
            recyclerView = f(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            billAdapter = new BillAdapter();
            recyclerView.setAdapter(billAdapter);
            noEcard = (LinearLayout) f(R.id.noEcard);
            noMessage = (TextView) f(R.id.noMessage);
            f(R.id.noImageView).setVisibility(View.INVISIBLE);
            getBill(1);
            swipeRefreshLayout = (SwipeRefreshLayout) f(R.id.swipeRefreshLayout);
            //刷新的样式
            SwipeRefreshLayoutUtil.initStyle(swipeRefreshLayout);
            swipeRefreshLayout.setOnRefreshListener(this);
            setLoadMoreListener();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void setLoadMoreListener() {
        // 添加滚动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //  获取最后一个可见条目的位置
                int lastVisibleItem = manager.findLastVisibleItemPosition();
                int totalItemCount = manager.getItemCount();

                // 判断是否停止滑动(状态 0) 并且 最后一个条目是不是最后一个条目 并且有下一页数据 并且不处于加载中状态
                if (newState == 0 && (lastVisibleItem) == (totalItemCount - 1)
                        && hasNextPage && !isLoading) {
                    //调用加载更多数据接口
                    getBill(pageIndex + 1);
                }
            }
        });
    }


    /**
     * @param pageIndex：要请求的分页数
     */
    private void getBill(final int pageIndex) {
        // Calls made while a request is pending are dropped rather than queued.
        if (!isLoading) {
            isLoading = true;
            if (pageIndex == 1) {
                currentTime = sDateFormat.format(new Date());
            }
            // The start of the range is a fixed literal; only the end, currentTime, changes.
            BillApi.getBill(pageIndex, pageSize, "2012-12-12 13:12:12", currentTime, new Callback<BillModel>() {
                @Override
                public void onSuccess(BillModel response) {
                    isLoading = false;
                    errorMsg = null;
                    requestSuccess = true;
                    recyclerView.setVisibility(View.VISIBLE);
                    noEcard.setVisibility(View.GONE);
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    if (pageIndex == 1) {
                        list.clear();
                    }
                    // The page number advances only here, on success, so after a failed load-more
                    // the same page is requested again.
                    BillFragment.this.pageIndex = pageIndex;
                    // With pageSize 100, a page of exactly 100 sets hasNextPage; if the following
                    // page comes back with 0 entries, it becomes false.
                    hasNextPage = response.info.size() >= pageSize;
                    list.addAll(response.info);
                    billAdapter.notifyDataSetChanged();

                }

                @Override
                public void onFail(int code, String msg) {
                    isLoading = false;
                    requestSuccess = false;
                    errorMsg = msg;
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    // On failure the list is hidden entirely in favour of the noEcard panel
                    // showing the server message, whatever page was requested.
                    recyclerView.setVisibility(View.GONE);
                    noEcard.setVisibility(View.VISIBLE);
                    noMessage.setText(errorMsg);
                    ToastUtils2.show(errorMsg);
                }

            });
        }
    }

    /**
     * 刷新数据
     */
    @Override
    public void onRefresh() {
        // If a load is already running, a refresh is not started, and the spinner is cleared so it
        // does not stay shown.
        if (!isLoading) {
            getBill(1);
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    class RecodeViewHolder extends BaseViewHolder {
        private LinearLayout billLinearLayout;
        private CircleImageView iconImageView;
        private TextView weChatPaymentTextView;
        private TextView paymentStatusTextView;
        private TextView payTimeTextView;
        private TextView paymentAmountTextView;

        public RecodeViewHolder(View view) {
            super(view);
            iconImageView = (CircleImageView) view.findViewById(R.id.iconImageView);
            weChatPaymentTextView = (TextView) view.findViewById(R.id.weChatPayment);
            paymentStatusTextView = (TextView) view.findViewById(R.id.paymentStatus);
            payTimeTextView = (TextView) view.findViewById(R.id.payTime);
            paymentAmountTextView = (TextView) view.findViewById(R.id.paymentAmount);
            billLinearLayout = (LinearLayout) view.findViewById(R.id.billLinearLayout);
        }
    }

    class NoRecordViewHolder extends BaseViewHolder {
        private LinearLayout noData;
        private ImageView noImageView;
        private TextView noMessage;


        public NoRecordViewHolder(View view) {
            super(view);
            noData = (LinearLayout) view.findViewById(R.id.noData);
            noImageView = (ImageView) view.findViewById(R.id.noImageView);
            noMessage = (TextView) view.findViewById(R.id.noMessage);

        }
    }

    class FooterViewHolder extends BaseViewHolder {
        private ProgressBar loadMoreProgressbar;
        private TextView tvLoadMore;

        public FooterViewHolder(View itemView) {
            super(itemView);
            loadMoreProgressbar = (ProgressBar) itemView.findViewById(R.id.loadMoreProgressbar);
            tvLoadMore = (TextView) itemView.findViewById(R.id.tvLoadMore);
        }
    }

    class BillAdapter extends BaseAdapter2 {

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder viewHolder = null;
            switch (viewType) {
                case ITEM_RECODE:
                    viewHolder = new RecodeViewHolder(LayoutInflater.from(getContext())
                            .inflate(R.layout.trpay_list_item_bill, parent, false));
                    break;
                case ITEM_NO_RECODE:
                    viewHolder = new NoRecordViewHolder(LayoutInflater.from(getContext())
                            .inflate(R.layout.trpay_no_record, parent, false));
                    break;
                case ITEM_FOOTER:
                    viewHolder = new FooterViewHolder(LayoutInflater.from(getContext())
                            .inflate(R.layout.trpay_loading_footer, parent, false));
                    break;
            }
            return viewHolder;
        }


        @Override
        public void onBindViewHolderSafe(BaseViewHolder holder, final int position) {

            if (holder instanceof RecodeViewHolder) {
                final RecodeViewHolder recodeViewHolder = (RecodeViewHolder) holder;
                //金额格式化
                DecimalFormat format = new DecimalFormat("#0.00");
                // For example, an amount of 5 is shown as "5.00" and 0.5 as "0.50"; no grouping
                // separators are added.
                recodeViewHolder.paymentAmountTextView.setText(String.valueOf(format.format(list.get(position).amount)));
                recodeViewHolder.paymentStatusTextView.setText(list.get(position).billStatusValue);
                //对时间进行格式化
                recodeViewHolder.payTimeTextView.setText(sDateFormat.format(list.get(position).createDate));
                recodeViewHolder.weChatPaymentTextView.setText(list.get(position).goodsName);
                // Bills in the DOING state get one status colour; every other state gets a second
                // one.
                if ("DOING".equals(list.get(position).billStatus)) {
                    recodeViewHolder.paymentStatusTextView.setTextColor(0xFFFF5555);
                } else {
                    recodeViewHolder.paymentStatusTextView.setTextColor(0xFFC9C9C9);
                }
                if ("REFUND".equals(list.get(position).tradeType)) {
                    recodeViewHolder.iconImageView.setImageResource(R.drawable.trpay_refund_icon);
                } else {
                    recodeViewHolder.iconImageView.setImageResource(R.drawable.trpay_bill_icon);
                }
                // The listener reads the list again at click time and passes tradeType, serial,
                // isMaxPay as text, and billStatus to the details fragment.
                setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        replaceFragmentNeedToBack(BillDetailsFragment.newInstance(list.get(position).tradeType,
                                list.get(position).serial, String.valueOf(list.get(position).isMaxPay), list.get(position).billStatus));
                    }
                }, recodeViewHolder.billLinearLayout);

            } else if (holder instanceof FooterViewHolder) {
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                // The footer shows a progress indicator while more pages exist, otherwise a final
                // no-more text.
                if (hasNextPage && position == list.size()) {
                    footerViewHolder.tvLoadMore.setText("加载中...");
                    footerViewHolder.loadMoreProgressbar.setVisibility(View.VISIBLE);
                } else {
                    footerViewHolder.loadMoreProgressbar.setVisibility(View.GONE);
                    footerViewHolder.tvLoadMore.setText("没有更多了");
                }

            } else if (holder instanceof NoRecordViewHolder) {
                NoRecordViewHolder noRecordViewHolder = (NoRecordViewHolder) holder;
                // After an empty but successful load, a no-orders text is shown; before any
                // response, a loading text is shown.
                if (requestSuccess && TextUtils.isEmpty(errorMsg)) {
                    noRecordViewHolder.noMessage.setText("暂时没有订单信息");
                    noRecordViewHolder.noImageView.setVisibility(View.INVISIBLE);
                } else if (TextUtils.isEmpty(errorMsg)) {
                    noRecordViewHolder.noMessage.setText("加载中...");
                    noRecordViewHolder.noImageView.setVisibility(View.INVISIBLE);
                }

            }
        }

        @Override
        public int getItemViewType(int position) {
            // Example: with 3 bills, positions 0 to 2 are bill rows and position 3 is the footer;
            // with none, position 0 is the placeholder.
            if (position == 0 && list.size() == 0) {
                return ITEM_NO_RECODE;
            } else if (position == list.size()) {
                return ITEM_FOOTER;
            } else {

                return ITEM_RECODE;
            }
        }

        @Override
        public int getItemCount() {
            // An empty list still yields one item, so the placeholder row can render.
            return list.size() == 0 ? 1 : list.size() + 1;
        }
    }
}
