/*
 * Shows the user's sent red packets as a paged list with pull-to-refresh and load-more.
 * onViewCreated connects a RecyclerView to the inner adapter, requests page 1 and installs a
 * scroll listener. requestIssueRedList fetches pages through RedPacketApi, appends them to
 * issueList and keeps the latest response for the header totals. The adapter shows a header at
 * position 0, one row per issueList entry, then a footer, and reads the shared issueList,
 * hasNextPage and response fields on every bind. The isLoading flag lets only one request run at a
 * time, and both request callbacks clear it.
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
import com.synono.pay.module.redpackets.ui.model.TrpayIssuedRedPacketsModel;
import com.synono.pay.util.MoneyUtil;
import com.synono.pay.util.http.Callback;
import com.synono.pay.widget.CircleImageView;
import com.synono.pay.widget.SwipeRefreshLayoutUtil;
import com.obveren.core.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pay.tairan.com.sdk.R;

/**
 * 已发出
 */
public class TrpayRedPacketsIssuedFragment extends SdkBaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; the
     * header always sits at adapter position 0 and the footer right after the last record.
     */
    private static final int ITEM_HEADER = 0;
    private static final int ITEM_RECORD = 1;
    private static final int ITEM_NO_DATA = 2;
    private static final int ITEM_FOOTER = 3;
    private RecyclerView recyclerView;
    private TrpayRedPacketsIssuedAdapter trpayRedPacketsIssuedAdapter;
    /**
     * Every loaded record in page order, shared by the request callbacks, which fill it, and the
     * adapter, which reads it. Adapter position p shows issueList.get(p - 1).
     */
    public List<TrpayIssuedRedPacketsModel.ListBean> issueList = new ArrayList<>();
    /**
     * Latest successful response, replaced on every page; the header reads totalAmount, totalData
     * and faceUrl from it, so these always reflect the most recent page's reply.
     */
    private TrpayIssuedRedPacketsModel trpayIssuedRedPacketsModels;
    /**
     * Both formats take a record's createDate as a Long, which SimpleDateFormat formats as
     * milliseconds since the epoch: a month-day-time label for rows and a four-digit year for the
     * header.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());

    /**
     * Set from the last successful page: true when that page came back full, which keeps the
     * footer spinner and scroll-triggered loading active.
     */
    private boolean hasNextPage;// 是否有下一页
    /**
     * Last page that loaded successfully; the next load-more asks for pageIndex + 1.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * requestSuccess and errorMessage record the outcome of the last request for the no-data view;
     * a success clears errorMessage and a failure stores the server message.
     */
    private boolean requestSuccess;//能否请求到数据
    private String errorMessage;//异常信息
    private boolean isLoading;//是否正在加载

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout only once and returns the same rootView if the fragment's view is
        // created again, so the view tree is kept across recreations.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.trpay_fragment_red_packets_received, container, false);
        }
        return rootView;
    }

    /**
     * Factory that attaches an empty argument Bundle; the fragment needs no arguments.
     */
    public static TrpayRedPacketsIssuedFragment newInstance() {
        Bundle bundle = new Bundle();

        TrpayRedPacketsIssuedFragment trpayRedPacketsIssuedFragment = new TrpayRedPacketsIssuedFragment();
        trpayRedPacketsIssuedFragment.setArguments(bundle);
        return trpayRedPacketsIssuedFragment;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = f(R.id.recyclerView);

        // The adapter must exist and be attached before requestIssueRedList(1), because the
        // success callback calls notifyDataSetChanged on it.
        trpayRedPacketsIssuedAdapter = new TrpayRedPacketsIssuedAdapter();
        LinearLayoutManager layoutManagers = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManagers);
        recyclerView.setAdapter(trpayRedPacketsIssuedAdapter);
        swipeRefreshLayout = f(R.id.swipeRefreshLayout);
        SwipeRefreshLayoutUtil.initStyle(swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The first page loads right away; loadMore only adds the scroll listener that asks for
        // later pages.
        requestIssueRedList(1);
        loadMore();
    }

    private void loadMore() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Loads the next page when scrolling stops with the last adapter item (the footer)
                // visible, more pages are expected and no request is running. Example: with 10
                // records the item count is 12, so stopping with position 11 visible requests page
                // pageIndex + 1.
                if ((newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) && hasNextPage && !isLoading) {
                    requestIssueRedList(pageIndex + 1);
                }
            }
        });
    }

    /**
     * 分页请求已发出列表
     *
     * @param pageIndex 页码
     */
    private void requestIssueRedList(final int pageIndex) {
        // Does nothing while another request is running, so pull-to-refresh and load-more cannot
        // overlap or load the same page twice.
        if (!isLoading) {
            isLoading = true;
            RedPacketApi.requestIssueRedList1(pageSize, pageIndex, new Callback<TrpayIssuedRedPacketsModel>() {
                @Override
                public void onSuccess(TrpayIssuedRedPacketsModel obj) {
                    isLoading = false;
                    // Stops the pull-to-refresh spinner whether this reply came from a refresh or
                    // a load-more.
                    if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
                    // Old rows are removed only when page 1 succeeds, so a refresh keeps the
                    // current list on screen until new data arrives.
                    if (1 == pageIndex) issueList.clear();
                    requestSuccess = true;
                    errorMessage = null;
                    // The page counter moves forward only on success, so after a failure the next
                    // load-more asks for the same page again.
                    TrpayRedPacketsIssuedFragment.this.pageIndex = pageIndex;
                    // A page shorter than pageSize is treated as the last. Example: pageSize 10
                    // and 7 items returned sets hasNextPage false; exactly 10 items sets it true,
                    // and one more request may come back empty.
                    hasNextPage = obj.list.size() >= pageSize;
                    trpayIssuedRedPacketsModels = obj;
                    issueList.addAll(obj.list);
                    trpayRedPacketsIssuedAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    // On failure the list and adapter are left as they are; only the flags and the
                    // spinner change.
                    isLoading = false;
                    requestSuccess = false;
                    errorMessage = errorMsg;
                    if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // A refresh during a running request is ignored and its spinner hidden at once; otherwise
        // page 1 is reloaded and its reply replaces the list.
        if (!isLoading) {
            requestIssueRedList(1);
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Summary row at position 0: optional year label, avatar, sent-packet count and total amount.
     */
    class HeadViewHolder extends BaseViewHolder {
        private LinearLayout yearLinearLayout;
        private TextView yearTextView;
        private CircleImageView iconImageView;
        private TextView receiveRedPacketsTextView, totalAmountTextView;

        public HeadViewHolder(View view) {

            super(view);
            yearLinearLayout = (LinearLayout) view.findViewById(R.id.yearLinearLayout);
            yearTextView = (TextView) view.findViewById(R.id.yearTextView);
            iconImageView = (CircleImageView) view.findViewById(R.id.iconImageView);
            receiveRedPacketsTextView = (TextView) view.findViewById(R.id.receiveRedPacketsTextView);
            totalAmountTextView = (TextView) view.findViewById(R.id.totalAmountTextView);
        }
    }

    /**
     * One sent red packet: type label, recipient or packet count with time, amount and either a
     * claim status or an expired label.
     */
    class RecordViewHolder extends BaseViewHolder {
        private TextView iconTextView, redEnvelopesTextView, timeTextView, amountTextView;
        private TextView collectionStatusTextView, expiredTextView;
        private LinearLayout amountLinearLayout, redLinearLayout;

        public RecordViewHolder(View view) {

            super(view);
            iconTextView = (TextView) view.findViewById(R.id.iconTextView);
            redEnvelopesTextView = (TextView) view.findViewById(R.id.redEnvelopesTextView);
            timeTextView = (TextView) view.findViewById(R.id.timeTextView);
            amountTextView = (TextView) view.findViewById(R.id.amountTextView);
            collectionStatusTextView = (TextView) view.findViewById(R.id.collectionStatusTextView);
            expiredTextView = (TextView) view.findViewById(R.id.expiredTextView);
            amountLinearLayout = (LinearLayout) view.findViewById(R.id.amountLinearLayout);
            redLinearLayout = (LinearLayout) view.findViewById(R.id.redLinearLayout);
        }
    }

    class NoDataViewHolder extends BaseViewHolder {
        private LinearLayout noEcard;
        private ImageView noImageView;
        private TextView noMessage;

        public NoDataViewHolder(View view) {
            super(view);
            noEcard = (LinearLayout) view.findViewById(R.id.noEcard);
            noImageView = (ImageView) view.findViewById(R.id.noImageView);
            noMessage = (TextView) view.findViewById(R.id.noMessage);
        }
    }

    class FooterViewHolder extends BaseViewHolder {
        private ProgressBar loadMoreProgressbar;
        private TextView tvLoadMore;

        public FooterViewHolder(View view) {
            super(view);
            loadMoreProgressbar = (ProgressBar) view.findViewById(R.id.loadMoreProgressbar);
            tvLoadMore = (TextView) view.findViewById(R.id.tvLoadMore);
        }
    }

    /**
     * Adapter over issueList. The list is empty: one item, the header. It has n records: n + 2
     * items, the header at 0, records at 1..n and the footer at n + 1.
     */
    class TrpayRedPacketsIssuedAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            switch (viewType) {
                case ITEM_HEADER:
                    return new HeadViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.trpay_item_red_packets_header, parent, false));
                case ITEM_RECORD:
                    return new RecordViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.trpay_item_red_packets_record, parent, false));
                case ITEM_NO_DATA:
                    return new NoDataViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.trpay_no_ecard, parent, false));
                case ITEM_FOOTER:
                    return new FooterViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.trpay_loading_footer, parent, false));
            }

            // Reached only for a view type other than the four constants.
            return null;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HeadViewHolder) {
                HeadViewHolder viewHolder = (HeadViewHolder) holder;
                // Empty list: shows a zero total and a zero count and hides the year row;
                // trpayIssuedRedPacketsModels is not read here, so this branch works before the
                // first reply.
                if (0 == issueList.size()) {// 无数据满屏的背景
                    viewHolder.totalAmountTextView.setText("0.00");
                    SpannableString spannableString = new SpannableString("发出0个红包，共");
                    // Colors index 2 to 3 of the text, the single digit "0" after the
                    // two-character "发出" prefix.
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fa525b")), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.receiveRedPacketsTextView.setText(spannableString);
                    viewHolder.iconImageView.setBackgroundResource(R.drawable.trpay_default_icon);
                    viewHolder.yearLinearLayout.setVisibility(View.GONE);
                } else {
                    viewHolder.yearLinearLayout.setVisibility(View.VISIBLE);
                    viewHolder.totalAmountTextView.setText(MoneyUtil.getDefStr(Double.valueOf(trpayIssuedRedPacketsModels.totalAmount)) + "");
                    SpannableString spannableString = new SpannableString("发出" + trpayIssuedRedPacketsModels.totalData + "个红包，共");
                    // Colors the count digits, from index 2 to 2 + their length. Example:
                    // totalData 15 gives "发出15个红包，共" and a span from 2 to 4.
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fa525b")), 2, String.valueOf(trpayIssuedRedPacketsModels.totalData).length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.receiveRedPacketsTextView.setText(spannableString);
                    if (TextUtils.isEmpty(trpayIssuedRedPacketsModels.faceUrl)) {// 头像
                        viewHolder.iconImageView.setBackgroundResource(R.drawable.trpay_default_icon);
                    } else {
                        // Picasso shows the default icon while the avatar URL loads.
                        Picasso.with(getContext()).load(trpayIssuedRedPacketsModels.faceUrl).placeholder(R.drawable.trpay_default_icon).into(viewHolder.iconImageView);
                    }

                    // Position here is 0, so the year comes from the first record in issueList.
                    if (!TextUtils.isEmpty(String.valueOf(issueList.get(position).createDate))) {// 年份显示
                        viewHolder.yearTextView.setVisibility(View.VISIBLE);
                        viewHolder.yearTextView.setText(yearFormat.format(Long.valueOf(issueList.get(position).createDate)) + "年");
                    } else {
                        viewHolder.yearTextView.setVisibility(View.GONE);
                    }
                }
            } else if (holder instanceof RecordViewHolder) {
                // Subtracts one because position 0 is the header: adapter position 1 maps to
                // issueList index 0.
                final int currentPostion = position - 1;
                RecordViewHolder viewHolder = (RecordViewHolder) holder;
                viewHolder.iconTextView.setText("发");
                viewHolder.amountTextView.setText(MoneyUtil.getDefStr(Double.valueOf(issueList.get(currentPostion).totalAmount)));
                // A new listener is set on every bind, so a recycled row always opens the record
                // it now shows; it passes that record's businessNo to
                // TrpayIssueRedDetailsFragment.newInstance and hands the fragment to
                // replaceFragmentNeedToBack.
                viewHolder.redLinearLayout.setOnClickListener(new View.OnClickListener() {// 跳转
                    @Override
                    public void onClick(View v) {
                        replaceFragmentNeedToBack(TrpayIssueRedDetailsFragment.newInstance(issueList.get(currentPostion).businessNo));
                    }
                });

                String type = (issueList.get(currentPostion).type);
                String status = (issueList.get(currentPostion).status);
                // Each branch sets the visibility of both amountLinearLayout and expiredTextView,
                // because recycled holders keep whatever an earlier bind left.
                if ("TRANSFER".equals(type)) {// 转赠
                    viewHolder.redEnvelopesTextView.setText("个人红包");
                    viewHolder.timeTextView.setText("转赠给" + issueList.get(currentPostion).receiveUser + " " + dateFormat.format(Long.valueOf(issueList.get(currentPostion).createDate)));
                    // Transfer status comes straight from the status code: SENDED, RECEIVED and
                    // EXPIRED each have their own display, and any other value shows the amount
                    // and hides the expired label.
                    if ("SENDED".equals(issueList.get(currentPostion).status)) {
                        viewHolder.amountLinearLayout.setVisibility(View.VISIBLE);
                        viewHolder.expiredTextView.setVisibility(View.GONE);
                        viewHolder.collectionStatusTextView.setText("待领取");
                    } else if ("RECEIVED".equals(issueList.get(currentPostion).status)) {
                        viewHolder.amountLinearLayout.setVisibility(View.VISIBLE);
                        viewHolder.expiredTextView.setVisibility(View.GONE);
                        viewHolder.collectionStatusTextView.setText("已领完");
                    } else if ("EXPIRED".equals(issueList.get(currentPostion).status)) {
                        viewHolder.expiredTextView.setVisibility(View.VISIBLE);
                        viewHolder.expiredTextView.setText("已过期");
                        viewHolder.amountLinearLayout.setVisibility(View.GONE);
                    } else {
                        viewHolder.amountLinearLayout.setVisibility(View.VISIBLE);
                        viewHolder.expiredTextView.setVisibility(View.GONE);
                    }
                } else if ("AVERAGE".equals(type)) {// 均分
                    viewHolder.redEnvelopesTextView.setText("均分红包");
                    viewHolder.timeTextView.setText("包" + issueList.get(currentPostion).totalNum + "个红包 " + dateFormat.format(Long.valueOf(issueList.get(currentPostion).createDate)));
                    if ("EXPIRED".equals(status)) {
                        viewHolder.expiredTextView.setVisibility(View.VISIBLE);
                        viewHolder.expiredTextView.setText("已过期");
                        viewHolder.amountLinearLayout.setVisibility(View.GONE);
                    } else {
                        // For AVERAGE packets the status is derived from counts. Example: totalNum
                        // 5 and receivedNum 5 gives "已领完", receivedNum 0 gives "待领取", receivedNum
                        // 2 gives "已领取2个".
                        if (issueList.get(currentPostion).totalNum == (issueList.get(currentPostion).receivedNum)) {
                            viewHolder.collectionStatusTextView.setText("已领完");
                            viewHolder.amountLinearLayout.setVisibility(View.VISIBLE);
                            viewHolder.expiredTextView.setVisibility(View.GONE);
                        } else {
                            if (0 == (issueList.get(currentPostion).receivedNum)) {
                                viewHolder.collectionStatusTextView.setText("待领取");
                            } else {
                                viewHolder.collectionStatusTextView.setText("已领取" + issueList.get(currentPostion).receivedNum + "个");
                            }
                            viewHolder.amountLinearLayout.setVisibility(View.VISIBLE);
                            viewHolder.expiredTextView.setVisibility(View.GONE);
                        }
                    }
                } else if ("REDOM".equals(type)) {// 拼手气
                    viewHolder.redEnvelopesTextView.setText("拼手气红包");
                    viewHolder.timeTextView.setText("包" + issueList.get(currentPostion).totalNum + "个红包 " + dateFormat.format(Long.valueOf(issueList.get(currentPostion).createDate)));
                    // REDOM packets use the same count rules as AVERAGE, except that the amount
                    // row and expired label are set before the count checks.
                    if ("EXPIRED".equals(status)) {
                        viewHolder.expiredTextView.setVisibility(View.VISIBLE);
                        viewHolder.expiredTextView.setText("已过期");
                        viewHolder.amountLinearLayout.setVisibility(View.GONE);
                    } else {
                        viewHolder.amountLinearLayout.setVisibility(View.VISIBLE);
                        viewHolder.expiredTextView.setVisibility(View.GONE);
                        if (issueList.get(currentPostion).totalNum == (issueList.get(currentPostion).receivedNum)) {
                            viewHolder.collectionStatusTextView.setText("已领完");
                        } else {
                            if (0 == (issueList.get(currentPostion).receivedNum)) {
                                viewHolder.collectionStatusTextView.setText("待领取");
                            } else {
                                viewHolder.collectionStatusTextView.setText("已领取" + issueList.get(currentPostion).receivedNum + "个");
                            }
                        }
                    }
                }
            } else if (holder instanceof NoDataViewHolder) {
                NoDataViewHolder viewHolder = (NoDataViewHolder) holder;
                // Chooses the empty-state text from the last request's outcome: "no red packets"
                // after a success with an error message or an empty list, otherwise "loading" when
                // there is no error message.
                if (requestSuccess && !TextUtils.isEmpty(errorMessage)) {
                    viewHolder.noEcard.setVisibility(View.VISIBLE);
                    viewHolder.noMessage.setText("暂时没有红包信息");
                    viewHolder.noImageView.setVisibility(View.INVISIBLE);
                } else if (requestSuccess && issueList.size() == 0) {
                    viewHolder.noEcard.setVisibility(View.VISIBLE);
                    viewHolder.noMessage.setText("暂时没有红包信息");
                    viewHolder.noImageView.setVisibility(View.INVISIBLE);
                } else {
                    if (TextUtils.isEmpty(errorMessage)) {
                        viewHolder.noEcard.setVisibility(View.VISIBLE);
                        viewHolder.noMessage.setText("加载中...");
                        viewHolder.noImageView.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                FooterViewHolder viewHolder = (FooterViewHolder) holder;
                // The spinner and "加载中..." show only on the footer's slot (issueList.size() + 1)
                // while more pages are expected; otherwise the footer says there are no more.
                if (hasNextPage && issueList.size() + 1 == position) {
                    viewHolder.loadMoreProgressbar.setVisibility(View.VISIBLE);
                    viewHolder.tvLoadMore.setText("加载中...");
                } else {
                    viewHolder.loadMoreProgressbar.setVisibility(View.GONE);
                    viewHolder.tvLoadMore.setText("没有更多了");
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Both conditions reduce to position 0, so position 0 is the header whether or not the
            // list has records.
            if (position == 0 && issueList.size() > 0 || position == 0 && issueList.size() == 0) {
                return ITEM_HEADER;
            } else if (position == issueList.size() + 1) {
                return ITEM_FOOTER;
            } else {
                return ITEM_RECORD;
            }
        }

        @Override
        public int getItemCount() {
            // An empty list still returns one item, so the header with zero totals stays visible.
            if (issueList.size() == 0) {
                return 1;
            } else {
                return issueList.size() + 2;
            }
        }
    }
}
