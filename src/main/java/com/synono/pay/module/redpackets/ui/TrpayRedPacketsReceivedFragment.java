/*
 * Shows the signed-in user's received red packets as a paged list with pull-to-refresh and
 * load-more on scroll. requestReceiveRedList is the single loader: each response updates the
 * shared list, paging state and latest model, then redraws the whole adapter. The adapter lays the
 * list out as a header row (totals, avatar, year), one row per record, then a footer that says
 * whether more pages exist. Refresh loads page 1 again and replaces the list; scrolling to the end
 * loads pageIndex + 1 and appends. The isLoading flag keeps at most one request running.
 */
package com.synono.pay.module.redpackets.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.synono.pay.common.base.SdkBaseFragment;
import com.synono.pay.module.redpackets.ui.api.RedPacketApi;
import com.synono.pay.module.redpackets.ui.model.TrpayRedPacketsReceivedModel;
import com.synono.pay.util.MoneyUtil;
import com.synono.pay.util.http.Callback;
import com.synono.pay.widget.CircleImageView;
import com.synono.pay.widget.SwipeRefreshLayoutUtil;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.util.ToastUtils2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pay.tairan.com.sdk.R;

/**
 * <p>description：我收到的红包列表
 */
public class TrpayRedPacketsReceivedFragment extends SdkBaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * List of received packets, bound through the adapter; a page-1 response clears it and every
     * successful response appends to it.
     */
    private RecyclerView recyclerView;
    private TrpayRedPacketsReceivedAdapter trpayRedPacketsReceivedAdapter;
    public List<TrpayRedPacketsReceivedModel.ListBean> list = new ArrayList<>();
    /**
     * Set when a request starts and cleared in both callbacks, so no second request starts while
     * one is running.
     */
    private boolean isLoading;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * requestSuccess and errorMessage hold the result of the latest request; they are read only
     * when a no-data row is bound.
     */
    private boolean requestSuccess;
    private String errorMessage;
    /**
     * Most recent page response; the header reads its totals and avatar URL, not the sum of the
     * loaded records.
     */
    private TrpayRedPacketsReceivedModel trpayRedPacketsReceivedModels;
    /**
     * Formats each record's time as month-day hour:minute; the year is shown once in the header
     * through yearFormat.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final static int ITEM_RECORD = 1;
    private final static int ITEM_NO_DATA = 2;
    private static final int ITEM_HEADER = 0;
    private static final int ITEM_FOOTER = 3;
    /**
     * Number of the last page loaded successfully, starting at 1; load-more asks for pageIndex +
     * 1.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * True when the last page came back full, meaning another page may exist.
     */
    private boolean hasNextPage;

    /**
     * Inflates the layout only the first time and returns the same rootView later, so the view
     * survives being recreated.
     */
    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext())
                    .inflate(R.layout.trpay_fragment_red_packets_received, container, false);
        }
        return rootView;
    }

    public static TrpayRedPacketsReceivedFragment newInstance() {

        Bundle args = new Bundle();

        TrpayRedPacketsReceivedFragment fragment = new TrpayRedPacketsReceivedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = f(R.id.recyclerView);
        trpayRedPacketsReceivedAdapter = new TrpayRedPacketsReceivedAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(trpayRedPacketsReceivedAdapter);
        swipeRefreshLayout = f(R.id.swipeRefreshLayout);
        SwipeRefreshLayoutUtil.initStyle(swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Loads page 1 before the scroll listener is attached; after this, more pages come only
        // from scrolling or refresh.
        requestReceiveRedList(1);
        loadMore();
    }


    /**
     * Adds a scroll listener that loads the next page when scrolling stops with the last adapter
     * row, the footer, on screen, as long as another page may exist and nothing is loading. With
     * 10 records the count is 12, so this fires when position 11 is visible.
     */
    private void loadMore() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    if (hasNextPage && !isLoading) {
                        requestReceiveRedList(pageIndex + 1);
                    }

                }
            }
        });
    }

    /**
     * Pull-to-refresh handler: reloads page 1, or if a request is already running, just hides the
     * spinner without starting another.
     */
    @Override
    public void onRefresh() {
        if (!isLoading) {
            requestReceiveRedList(1);
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Loads one page of pageSize records; index 1 means replace the list, any other index means
     * append. If a request is already running, the call returns at once.
     */
    private void requestReceiveRedList(final int index) {
        if (!isLoading) {
            isLoading = true;
        } else {
            return;
        }
        RedPacketApi.requestReceiveRedList(pageSize, index, new Callback<TrpayRedPacketsReceivedModel>() {
            @Override
            public void onSuccess(TrpayRedPacketsReceivedModel model) {
                isLoading = false;
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Page 1 is a refresh, so old rows are dropped before the new ones are added.
                if (1 == index) {
                    list.clear();
                }
                requestSuccess = true;
                errorMessage = null;
                // pageIndex moves only on success, so after a failed load-more the next scroll
                // asks for the same page again.
                pageIndex = index;
                // A full page means more may follow: with pageSize 10, getting 10 rows sets true
                // and getting 7 sets false. An exact multiple leads to one more request that
                // returns fewer rows.
                hasNextPage = model.list.size() >= pageSize;
                trpayRedPacketsReceivedModels = model;
                list.addAll(model.list);
                // Redraws every row, because the header totals and footer text may change along
                // with the records.
                trpayRedPacketsReceivedAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int errorCode, String errorDes) {
                isLoading = false;
                requestSuccess = false;
                errorMessage = errorDes;
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                ToastUtils2.show(errorDes);

            }
        });
    }


    /**
     * Maps adapter positions onto the list: 0 is the header, 1 to list.size() are records at list
     * index position - 1, and list.size() + 1 is the footer. An empty list gives a single header
     * row.
     */
    class TrpayRedPacketsReceivedAdapter extends RecyclerView.Adapter {

        /**
         * Builds a holder for each view type code; NoDataViewHolder is built only for
         * ITEM_NO_DATA.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder holder = null;
            switch (viewType) {
                case ITEM_HEADER:
                    View trpayItemItemRedPacketsHeader = LayoutInflater.from(getContext())
                            .inflate(R.layout.trpay_item_red_packets_header, parent, false);
                    holder = new HeadViewHolder(trpayItemItemRedPacketsHeader);
                    break;
                case ITEM_RECORD:
                    View trpayItemItemRedPacketsRecord = LayoutInflater.from(getContext())
                            .inflate(R.layout.trpay_item_red_packets_record, parent, false);
                    holder = new RecordViewHolder(trpayItemItemRedPacketsRecord);
                    break;
                case ITEM_NO_DATA:
                    View noEcardView = LayoutInflater.from(getContext())
                            .inflate(R.layout.trpay_no_ecard, parent, false);
                    holder = new NoDataViewHolder(noEcardView);
                    break;
                case ITEM_FOOTER:
                    View loadingFooter = LayoutInflater.from(getContext())
                            .inflate(R.layout.trpay_loading_footer, parent, false);
                    holder = new FooterViewHolder(loadingFooter);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof HeadViewHolder) {
                HeadViewHolder headViewHolder = (HeadViewHolder) holder;
                // Empty list: header shows a zero amount, a default icon and no year row.
                if (list.size() == 0) {
                    headViewHolder.totalAmountTextView.setText("0.00");
                    SpannableString ss = new SpannableString("收到0个红包，共");
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#fa525b"));
                    // Colours the single character at index 2, the "0" after the two-character
                    // prefix.
                    ss.setSpan(span, 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    headViewHolder.receiveRedPacketsTextView.setText(ss);
                    headViewHolder.iconImageView.setBackgroundResource(R.drawable.trpay_default_icon);
                    headViewHolder.yearLinearLayout.setVisibility(View.GONE);
                } else {
                    headViewHolder.yearLinearLayout.setVisibility(View.VISIBLE);
                    // Amount and count come from the latest response's totals, not from the loaded
                    // rows.
                    headViewHolder.totalAmountTextView.setText("" + MoneyUtil.getDefStr(trpayRedPacketsReceivedModels.totalAmount));
                    SpannableString ss = new SpannableString("收到" + trpayRedPacketsReceivedModels.totalData + "个红包，共");
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#fa525b"));
                    // The colour span starts after the two-character prefix and covers the count's
                    // digits; a totalData of 25 gives the span 2 to 4.
                    ss.setSpan(span, 2, 2 + String.valueOf(trpayRedPacketsReceivedModels.totalData).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    headViewHolder.receiveRedPacketsTextView.setText(ss);
                    // Uses the default icon when there is no face URL; otherwise Picasso loads the
                    // URL and shows the default icon until it arrives.
                    if (TextUtils.isEmpty(trpayRedPacketsReceivedModels.faceUrl)) {
                        headViewHolder.iconImageView.setBackgroundResource(R.drawable.trpay_default_icon);
                    } else {
                        Picasso.with(getContext())
                                .load(trpayRedPacketsReceivedModels.faceUrl)
                                .placeholder(R.drawable.trpay_default_icon)
                                .into(headViewHolder.iconImageView);
                    }
                    // Here position is 0, so the year shown is taken from the first record in the
                    // list.
                    if (!TextUtils.isEmpty(String.valueOf(list.get(position).createDate))) {
                        headViewHolder.yearTextView.setVisibility(View.VISIBLE);
                        headViewHolder.yearTextView.setText(yearFormat.format(list.get(position).createDate) + "年");
                    } else {
                        headViewHolder.yearTextView.setVisibility(View.GONE);
                    }
                }
            } else if (holder instanceof RecordViewHolder) {
                // Subtracts one for the header row, so adapter position 1 maps to list index 0.
                final int currentPostion = position - 1;
                RecordViewHolder recordViewHolder = (RecordViewHolder) holder;
                recordViewHolder.iconTextView.setText("收");
                recordViewHolder.amountTextView.setText(MoneyUtil.getDefStr(list.get(currentPostion).amount));
                recordViewHolder.timeTextView.setText("来自" + list.get(currentPostion).sendUser + " " + dateFormat.format(list.get(currentPostion).createDate));
                //点击红包转到详情
                recordViewHolder.redLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the detail screen for this record's businessNo, pushing it so the
                        // user can go back to the list.
                        replaceFragmentNeedToBack(TrpayReceiveRedDetailsFragment.newInstance(list.get(currentPostion).businessNo));
                    }
                });
                // Maps the type code to its label; any other code returns here, leaving the label
                // and status views as they were last bound.
                String type = list.get(currentPostion).type;
                if ("TRANSFER".equals(type)) {
                    recordViewHolder.redEnvelopesTextView.setText("个人红包");
                } else if ("AVERAGE".equals(type)) {
                    recordViewHolder.redEnvelopesTextView.setText("均分红包");
                } else if ("REDOM".equals(type)) {
                    recordViewHolder.redEnvelopesTextView.setText("拼手气红包");
                } else {
                    return;
                }
                // The expired label and amount row are reset first because holders are reused;
                // only EXPIRED hides the amount and shows the label.
                String status = list.get(currentPostion).status;
                //设置状态
                recordViewHolder.expiredTextView.setVisibility(View.GONE);
                recordViewHolder.amountLinearLayout.setVisibility(View.VISIBLE);
                if ("WAIT_RECEIVE".equals(status)) {
                    recordViewHolder.collectionStatusTextView.setText("待领取");
                } else if ("RECEIVED".equals(status)) {
                    recordViewHolder.collectionStatusTextView.setText("已领取");
                } else if ("EXPIRED".equals(status)) {
                    recordViewHolder.expiredTextView.setVisibility(View.VISIBLE);
                    recordViewHolder.expiredTextView.setText("已过期");
                    recordViewHolder.amountLinearLayout.setVisibility(View.GONE);
                }
            } else if (holder instanceof NoDataViewHolder) {
                // Checks are made in order: a successful request with an error message, then a
                // successful request with no rows, then no error message at all. Each shows the
                // message row with the image hidden.
                NoDataViewHolder noDataViewHolder = (NoDataViewHolder) holder;
                //没有卡券
                if (requestSuccess && !TextUtils.isEmpty(errorMessage)) {
                    noDataViewHolder.noEcard.setVisibility(View.VISIBLE);
                    noDataViewHolder.noMessage.setText("暂时没有红包信息");
                    noDataViewHolder.noImageView.setVisibility(View.INVISIBLE);
                } else if (requestSuccess && (list.size() == 0)) {
                    noDataViewHolder.noEcard.setVisibility(View.VISIBLE);
                    noDataViewHolder.noMessage.setText("暂时没有红包信息");
                    noDataViewHolder.noImageView.setVisibility(View.INVISIBLE);
                } else if (TextUtils.isEmpty(errorMessage)) {
                    noDataViewHolder.noEcard.setVisibility(View.VISIBLE);
                    noDataViewHolder.noMessage.setText("加载中...");
                    noDataViewHolder.noImageView.setVisibility(View.INVISIBLE);

                }
            } else if (holder instanceof FooterViewHolder) {
                FooterViewHolder viewHolder = (FooterViewHolder) holder;
                // The footer sits at list.size() + 1, so this shows the loading text whenever
                // another page may exist and the end text otherwise.
                if (hasNextPage && (list.size() + 1) == position) {
                    viewHolder.loadMoreProgressbar.setVisibility(View.VISIBLE);
                    viewHolder.tvLoadMore.setText("加载中...");
                } else {
                    viewHolder.loadMoreProgressbar.setVisibility(View.GONE);
                    viewHolder.tvLoadMore.setText("没有更多了");
                }
            }
        }


        /**
         * Position 0 is always the header whatever the list size, list.size() + 1 is the footer,
         * and every other position is a record.
         */
        @Override
        public int getItemViewType(int position) {
            //判断是否有数据
            if ((position == 0 && list.size() > 0) || (position == 0 && list.size() == 0)) {
                return ITEM_HEADER;
            } else if (position == (list.size() + 1)) {
                return ITEM_FOOTER;
            } else {
                return ITEM_RECORD;
            }
        }

        /**
         * An empty list gives one header row; otherwise the count is the header plus the records
         * plus the footer, so 10 records give 12.
         */
        @Override
        public int getItemCount() {
            return list.size() == 0 ? 1 : list.size() + 2;
        }
    }


    /**
     * Holds the header's avatar, count, total and year views, bound from the latest model.
     */
    class HeadViewHolder extends BaseViewHolder {
        private CircleImageView iconImageView;
        private TextView receiveRedPacketsTextView;
        private TextView totalAmountTextView;
        private TextView yearTextView;
        private android.widget.LinearLayout yearLinearLayout;

        public HeadViewHolder(View itemView) {
            super(itemView);
            yearLinearLayout = itemView.findViewById(R.id.yearLinearLayout);
            yearTextView = itemView.findViewById(R.id.yearTextView);
            iconImageView = itemView.findViewById(R.id.iconImageView);
            receiveRedPacketsTextView = itemView.findViewById(R.id.receiveRedPacketsTextView);
            totalAmountTextView = itemView.findViewById(R.id.totalAmountTextView);
        }
    }

    /**
     * Holds one record row's type label, sender and time, amount, status and expired views, plus
     * the clickable container that opens its details.
     */
    class RecordViewHolder extends BaseViewHolder {
        private TextView iconTextView;
        private TextView redEnvelopesTextView;
        private TextView timeTextView;
        private TextView amountTextView;
        private TextView collectionStatusTextView;
        private LinearLayout amountLinearLayout;
        private TextView expiredTextView;
        private LinearLayout redLinearLayout;

        public RecordViewHolder(View itemView) {
            super(itemView);
            iconTextView = itemView.findViewById(R.id.iconTextView);
            redEnvelopesTextView = itemView.findViewById(R.id.redEnvelopesTextView);
            timeTextView = itemView.findViewById(R.id.timeTextView);
            amountTextView = itemView.findViewById(R.id.amountTextView);
            collectionStatusTextView = itemView.findViewById(R.id.collectionStatusTextView);
            expiredTextView = itemView.findViewById(R.id.expiredTextView);
            amountLinearLayout = itemView.findViewById(R.id.amountLinearLayout);
            redLinearLayout = itemView.findViewById(R.id.redLinearLayout);
        }
    }

    /**
     * Holds the views of an empty-state row: message container, image and text.
     */
    class NoDataViewHolder extends BaseViewHolder {
        private ImageView noImageView;
        private TextView noMessage;
        private LinearLayout noEcard;

        public NoDataViewHolder(View itemView) {
            super(itemView);
            noEcard = itemView.findViewById(R.id.noEcard);
            noImageView = itemView.findViewById(R.id.noImageView);
            noMessage = itemView.findViewById(R.id.noMessage);

        }
    }

    /**
     * Holds the footer's progress bar and its loading or end text.
     */
    class FooterViewHolder extends BaseViewHolder {
        private TextView tvLoadMore;
        private ProgressBar loadMoreProgressbar;

        public FooterViewHolder(View itemView) {
            super(itemView);
            loadMoreProgressbar = itemView.findViewById(R.id.loadMoreProgressbar);
            tvLoadMore = itemView.findViewById(R.id.tvLoadMore);
        }
    }


}
