/*
 * Shows a paged list of e-card transaction records loaded through EcardCenterApi. The records are
 * filtered by the card type given in the fragment arguments and by a trade type picked in a
 * TrpayScreenDialog. onViewCreated wires the views, requests page 1 and installs a scroll listener
 * that fetches the next page. Pull-to-refresh and each new dialog choice reload page 1. Every load
 * goes through requestEcardDetails, whose callbacks update the shared list, pageIndex,
 * hasNextPage, requestSuccess and errerMessage. EcardDetailsAdapter reads those fields to draw
 * record rows, a single no-data row, or a trailing footer.
 */
package com.synono.pay.module.redpackets.ui;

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
import com.synono.pay.module.cardbag.api.EcardCenterApi;
import com.synono.pay.module.cardbag.model.ecardcenter.EcardDetailsModel;
import com.synono.pay.util.MoneyUtil;
import com.synono.pay.util.http.Callback;
import com.synono.pay.widget.SwipeRefreshLayoutUtil;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pay.tairan.com.sdk.R;

/**
 * Implements OnRefreshListener so that the swipe gesture on swipeRefreshLayout calls onRefresh.
 */
public class TrpayEcardDetailsFragment extends SdkBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private LinearLayout noEcard;
    private TextView noMessage;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView screenTextView;
    private RecyclerView recyclerView;
    private EcardDetailsAdapter ecardDetailsAdapter;

    /**
     * Starts null and is passed to the API as it is until the screen dialog sets it; refresh and
     * load-more reuse whatever value is stored here.
     */
    private String tradeType;
    /**
     * Page last loaded with success; only onSuccess writes it, so a failed request keeps the old
     * value and load-more asks for pageIndex + 1.
     */
    private int pageIndex = 1;
    /**
     * Also the threshold for hasNextPage: a response shorter than this means the last page was
     * reached.
     */
    private int pageSize = 10;
    /**
     * Guards against overlapping requests: it is set before the call and cleared in both
     * callbacks, and requestEcardDetails silently drops any call made while it is true.
     */
    private boolean isLoading;
    private boolean hasNextPage;
    /**
     * Null after a success and the server message after a failure; together with requestSuccess it
     * picks the text shown by the no-data row.
     */
    private String errerMessage;
    /**
     * Stays false until the first successful response, which lets the no-data row tell "still
     * loading" apart from "empty result".
     */
    private boolean requestSuccess;
    public static final String ECARD_TYPE = "type";
    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder.
     */
    public static final int ITEM_RECORD = 1;
    public static final int ITEM_NO_DATA = 2;
    public static final int ITEM_FOOTER = 3;

    /**
     * Records from all loaded pages in arrival order; it is cleared only when a page 1 response
     * succeeds, so a refresh keeps the old rows visible until the new ones arrive.
     */
    public List<EcardDetailsModel.ListBean> list = new ArrayList<>();
    /**
     * Formats the time shown on each row as month-day hour:minute; yearSDateFormat gives the year
     * text used for grouping headers.
     */
    SimpleDateFormat sDateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    SimpleDateFormat yearSDateFormat = new SimpleDateFormat("yyyy", Locale.getDefault());

    @Override
    @Nullable
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // rootView persists across calls, so the layout is inflated once and returned again when
        // the view is recreated.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.trpay_fragment_ecard_details, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noEcard = (LinearLayout) f(R.id.noEcard);
        noMessage = (TextView) f(R.id.noMessage);
        swipeRefreshLayout = (SwipeRefreshLayout) f(R.id.swipeRefreshLayout);
        SwipeRefreshLayoutUtil.initStyle(swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        screenTextView = (TextView) f(R.id.screenTextView);
        recyclerView = (RecyclerView) f(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ecardDetailsAdapter = new EcardDetailsAdapter();
        recyclerView.setAdapter(ecardDetailsAdapter);
        // Tapping screenTextView opens the filter dialog; the chosen code is stored in tradeType
        // before the page 1 reload.
        setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrpayScreenDialog trpayScreenDialog = new TrpayScreenDialog(getContext(),new TrpayScreenDialog.Listener(){
                    @Override
                    public void tradeTypeCode(String typeCode) {
                        tradeType = typeCode;
                        // If a load is already in flight this request is dropped, but tradeType
                        // has already been updated, so the next refresh or load-more uses the new
                        // filter.
                        requestEcardDetails(tradeType, 1);
                    }
                });
                trpayScreenDialog.show();
            }
        }, R.id.screenTextView);
        // Initial load uses page 1 with tradeType still null unless it was set earlier.
        requestEcardDetails(tradeType, 1);
        setLoadMoreListener();
    }

    /**
     * Arguments must be set as they are here, because requestEcardDetails reads ECARD_TYPE from
     * getArguments() without a null check.
     */
    public static TrpayEcardDetailsFragment newInstance(String ecardType) {
        Bundle bundle = new Bundle();
        bundle.putString(ECARD_TYPE, ecardType);
        TrpayEcardDetailsFragment ecardDetailsFragment = new TrpayEcardDetailsFragment();
        ecardDetailsFragment.setArguments(bundle);
        return ecardDetailsFragment;
    }

    /**
     * Load-more fires only when scrolling comes to rest and the last visible position equals the
     * last adapter position. With 10 records, itemCount is 11 and position 10 is the footer; once
     * it is visible and hasNextPage is true, page 2 is requested.
     */
    private void setLoadMoreListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                        // hasNextPage starts false, so no load-more happens before a successful
                        // response; isLoading stops a second fetch while one is pending.
                        if (!isLoading && hasNextPage) {
                            requestEcardDetails(tradeType, pageIndex + 1);
                        }
                    }
                }
            }
        });
    }

    /**
     * The parameter shadows the field and is final so that the callback can capture the page it
     * asked for; the field is assigned only on success.
     */
    private void requestEcardDetails(String tradeType, final int pageIndex) {
        if (!isLoading) {
            isLoading = true;
            // The card type comes from the fragment arguments, while the trade type and paging
            // come from the caller.
            EcardCenterApi.requestEcardDetails(tradeType, getArguments().getString(ECARD_TYPE), pageIndex, pageSize, new Callback<EcardDetailsModel>() {
                @Override
                public void onSuccess(EcardDetailsModel result) {
                    isLoading = false;
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    // A page 1 response replaces the list, and later pages append to it.
                    if (1 == pageIndex) {
                        list.clear();
                    }
                    errerMessage = null;
                    requestSuccess = true;
                    TrpayEcardDetailsFragment.this.pageIndex = pageIndex;
                    // A full page sets hasNextPage. For example, 10 items gives true and 7 gives
                    // false; if the last page holds exactly 10 items, one more request returns
                    // fewer items and clears the flag.
                    hasNextPage = !(result.list.size() < pageSize);
                    list.addAll(result.list);
                    // Rebinding every row also refreshes the footer text to match the new
                    // hasNextPage.
                    ecardDetailsAdapter.notifyDataSetChanged();
                    recyclerView.setVisibility(View.VISIBLE);
                    noEcard.setVisibility(View.GONE);
                }

                @Override
                public void onFail(int code, String message) {
                    isLoading = false;
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    // On failure the whole list is hidden and the fragment-level noEcard view
                    // shows the server message, even if earlier pages were loaded; the list itself
                    // is kept.
                    requestSuccess = false;
                    errerMessage = message;
                    recyclerView.setVisibility(View.GONE);
                    noEcard.setVisibility(View.VISIBLE);
                    noMessage.setText(message);
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // When a load is running, a new request would be dropped by the isLoading guard, so the
        // spinner is stopped at once instead of waiting.
        if (!isLoading) {
            requestEcardDetails(tradeType, 1);
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Adapter layout: records occupy positions 0 to list.size()-1 and the footer sits at
     * list.size(); an empty list shows only the no-data row at position 0.
     */
    class EcardDetailsAdapter extends BaseAdapter2<BaseViewHolder> {

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Stays null for an unknown viewType; getItemViewType only ever returns the three
            // ITEM_ constants.
            BaseViewHolder baseViewHolder = null;
            switch (viewType) {
                case ITEM_RECORD:
                    baseViewHolder = new RecordViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.trpay_item_ecard_details_record, parent, false));
                    break;
                case ITEM_NO_DATA:
                    baseViewHolder = new NoDataViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.trpay_no_ecard, parent, false));
                    break;
                case ITEM_FOOTER:
                    baseViewHolder = new FooterViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.trpay_loading_footer, parent, false));
                    break;
            }
            return baseViewHolder;
        }

        @Override
        public void onBindViewHolderSafe(BaseViewHolder holder, int position) {
            if (holder instanceof RecordViewHolder) {
                RecordViewHolder recordViewHolder = (RecordViewHolder) holder;
                recordViewHolder.time.setText(sDateFormat.format(list.get(position).tradeTime));
                // Default "+" amount, which the subtype branches below may overwrite; an unmatched
                // subtype keeps this sign.
                recordViewHolder.amount.setText("+" + MoneyUtil.getDefStr(list.get(position).tradeAmount));
                // Each subtype code chooses the sign and the icon. EK_PT_KC, EK_PT_DX, EK_HB_FF,
                // EK_PM_PC and EK_TRC_GW show "-", and every other matched code shows "+".
                if ("EK_CZ".equals(list.get(position).tradeSubType)) {
                    recordViewHolder.amount.setText("+" + MoneyUtil.getDefStr(list.get(position).tradeAmount));
                    recordViewHolder.icon.setImageResource(R.drawable.trpay_recharge_ecard_bg);
                } else if ("EK_PT_FF".equals(list.get(position).tradeSubType)) {
                    recordViewHolder.amount.setText("+" + MoneyUtil.getDefStr(list.get(position).tradeAmount));
                    recordViewHolder.icon.setImageResource(R.drawable.trpay_issue_ecard_bg);
                } else if ("EK_PT_KC".equals(list.get(position).tradeSubType)) {
                    recordViewHolder.amount.setText("-" + MoneyUtil.getDefStr(list.get(position).tradeAmount));
                    recordViewHolder.icon.setImageResource(R.drawable.trpay_deduction_ecard_bg);
                } else if ("EK_PT_DX".equals(list.get(position).tradeSubType)) {
                    recordViewHolder.amount.setText("-" + MoneyUtil.getDefStr(list.get(position).tradeAmount));
                    recordViewHolder.icon.setImageResource(R.drawable.trpay_invalid_bg);
                } else if ("EK_HB_FF".equals(list.get(position).tradeSubType)) {
                    recordViewHolder.amount.setText("-" + MoneyUtil.getDefStr(list.get(position).tradeAmount));
                    recordViewHolder.icon.setImageResource(R.drawable.trpay_issue_ecard_bg);
                } else if ("EK_HB_JS".equals(list.get(position).tradeSubType)) {
                    recordViewHolder.amount.setText("+" + MoneyUtil.getDefStr(list.get(position).tradeAmount));
                    recordViewHolder.icon.setImageResource(R.drawable.trpay_receive_ecard_bg);
                } else if ("EK_HB_TH".equals(list.get(position).tradeSubType)) {
                    recordViewHolder.amount.setText("+" + MoneyUtil.getDefStr(list.get(position).tradeAmount));
                    recordViewHolder.icon.setImageResource(R.drawable.trpay_return_ecard_bg);
                } else if ("EK_QY_HB".equals(list.get(position).tradeSubType)) {
                    recordViewHolder.amount.setText("+" + MoneyUtil.getDefStr(list.get(position).tradeAmount));
                    recordViewHolder.icon.setImageResource(R.drawable.trpay_merge_ecard_bg);
                } else if ("EK_PM_PR".equals(list.get(position).tradeSubType)) {
                    recordViewHolder.amount.setText("+" + MoneyUtil.getDefStr(list.get(position).tradeAmount));
                    recordViewHolder.icon.setImageResource(R.drawable.trpay_auction_ecard_bg);
                } else if ("EK_PM_PC".equals(list.get(position).tradeSubType)) {
                    recordViewHolder.amount.setText("-" + MoneyUtil.getDefStr(list.get(position).tradeAmount));
                    recordViewHolder.icon.setImageResource(R.drawable.trpay_auction_ecard_bg);
                } else if ("EK_TRC_GW".equals(list.get(position).tradeSubType)) {
                    recordViewHolder.amount.setText("-" + MoneyUtil.getDefStr(list.get(position).tradeAmount));
                    recordViewHolder.icon.setImageResource(R.drawable.trpay_shopping_ecard_bg);
                } else if ("EK_TRC_GWTK".equals(list.get(position).tradeSubType)) {
                    recordViewHolder.amount.setText("+" + MoneyUtil.getDefStr(list.get(position).tradeAmount));
                    recordViewHolder.icon.setImageResource(R.drawable.trpay_return_ecard_bg);
                }
                // The year header shows on the first row and wherever a row's year differs from
                // the row above it, so grouping depends on the server's order. If rows 4 and 5
                // fall in different years, row 5 shows a header with its own year.
                if (position == 0) {
                    recordViewHolder.title.setVisibility(View.VISIBLE);
                    recordViewHolder.year.setText(yearSDateFormat.format(list.get(position).tradeTime));
                } else if (yearSDateFormat.format(list.get(position - 1).tradeTime).equals(yearSDateFormat.format(list.get(position).tradeTime))) {
                    // The header must be hidden explicitly, because a recycled holder may still
                    // have it visible from an earlier binding.
                    recordViewHolder.title.setVisibility(View.GONE);
                } else {
                    recordViewHolder.title.setVisibility(View.VISIBLE);
                    recordViewHolder.year.setText(yearSDateFormat.format(list.get(position).tradeTime));
                }
                recordViewHolder.details.setText(list.get(position).remark);
                recordViewHolder.ecardStyle.setText(list.get(position).tradeName);
            } else if (holder instanceof NoDataViewHolder) {
                NoDataViewHolder noDataViewHolder = (NoDataViewHolder) holder;
                // Success with no error shows the empty-result text; no success yet and no error
                // shows the loading text. The image is hidden in both cases. After a failure the
                // holder is left as is, since the list is hidden and the fragment-level view shows
                // the error.
                if (requestSuccess&&TextUtils.isEmpty(errerMessage)) {
                    noDataViewHolder.noEcard.setVisibility(View.VISIBLE);
                    noDataViewHolder.noMessage.setText("暂无数据");
                    noDataViewHolder.noImageView.setVisibility(View.INVISIBLE);
                } else if (TextUtils.isEmpty(errerMessage)){
                    noDataViewHolder.noEcard.setVisibility(View.VISIBLE);
                    noDataViewHolder.noMessage.setText("加载中...");
                    noDataViewHolder.noImageView.setVisibility(View.INVISIBLE);
                }
            } else if (holder instanceof FooterViewHolder) {
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                // The footer shows the spinner and loading text only while more pages are
                // expected; otherwise it shows the end-of-list text.
                if (hasNextPage && position == list.size()) {
                    footerViewHolder.tvLoadMore.setText("加载中...");
                    footerViewHolder.loadMoreProgressbar.setVisibility(View.VISIBLE);
                } else {
                    footerViewHolder.loadMoreProgressbar.setVisibility(View.GONE);
                    footerViewHolder.tvLoadMore.setText("没有更多了");
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0 && list.size() == 0) {
                return ITEM_NO_DATA;
            }
            if (position == list.size()) {
                return ITEM_FOOTER;
            }
            return ITEM_RECORD;
        }

        @Override
        public int getItemCount() {
            // One extra slot either way: the no-data row when the list is empty, otherwise the
            // footer.
            return list.size() == 0 ? 1 : list.size() + 1;
        }
    }

    /**
     * The title container wraps the year text and is toggled per row to form the year headers.
     */
    class RecordViewHolder extends BaseViewHolder {

        private LinearLayout title;
        private TextView year;
        private ImageView icon;
        private TextView ecardStyle;
        private TextView time;
        private TextView amount;
        private TextView details;

        public RecordViewHolder(View itemView) {
            super(itemView);
            title = (LinearLayout) itemView.findViewById(R.id.title);
            year = (TextView) itemView.findViewById(R.id.year);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            ecardStyle = (TextView) itemView.findViewById(R.id.ecardStyle);
            time = (TextView) itemView.findViewById(R.id.time);
            amount = (TextView) itemView.findViewById(R.id.amount);
            details = (TextView) itemView.findViewById(R.id.details);
        }
    }

    /**
     * Holds the views of the single row shown when the list is empty.
     */
    class NoDataViewHolder extends BaseViewHolder {

        private LinearLayout noEcard;
        private ImageView noImageView;
        private TextView noMessage;

        public NoDataViewHolder(View itemView) {
            super(itemView);
            noEcard = (LinearLayout) itemView.findViewById(R.id.noEcard);
            noImageView = (ImageView) itemView.findViewById(R.id.noImageView);
            noMessage = (TextView) itemView.findViewById(R.id.noMessage);
        }
    }

    /**
     * Holds the views of the trailing row that shows either the loading spinner or the end-of-list
     * text.
     */
    class FooterViewHolder extends BaseViewHolder {

        private LinearLayout loadingMore;
        private ProgressBar loadMoreProgressbar;
        private TextView tvLoadMore;

        public FooterViewHolder(View itemView) {
            super(itemView);
            loadingMore = (LinearLayout) itemView.findViewById(R.id.loadingMore);
            loadMoreProgressbar = (ProgressBar) itemView.findViewById(R.id.loadMoreProgressbar);
            tvLoadMore = (TextView) itemView.findViewById(R.id.tvLoadMore);
        }
    }
}
