/*
 * Shows a paged list for one item in one of two modes, loan claims or investment records, chosen
 * by the page-type argument. initViews reads the arguments. onResumeSafe, a visibility change and
 * the retry action on the loading view each restart at page 1. The load-more listener asks for the
 * following pages. Both load methods share the loading flag, append the returned page to the list
 * for the current mode, and turn load-more off once that list reaches the server's total. The
 * adapter puts a header row at position 0. Empty or failed loads show the catalog layout, whose
 * column titles come from updateTitles.
 */
package com.obveren.finance.fragment.cunguan.beijing.invest;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.SafeRunnable;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.base.utils.MoneyUtils;
import com.obveren.base.router.UrlRouter;
import com.obveren.finance.R;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.api.InvestApi;
import com.obveren.finance.api.model.LoanPage;
import com.obveren.finance.api.model.LoanPage.LoanItem;
import com.obveren.finance.api.model.UserBidPage;
import com.obveren.finance.api.model.UserBidPage.BidRecord;
import com.obveren.finance.utils.LoadMoreAdapter;
import com.obveren.finance.fragment.cunguan.beijing.BjcgDetailBaseFragment.FrgClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class InvestProductsFragment extends AutoRefreshFragment {

    /**
     * Bundle keys for the factory methods. ARG_ITEM_TYPE is read only when header and catalog text
     * is chosen, where "1" selects the share wording for investment records.
     */
    public static final String ARG_ITEM_ID = "itemId";
    public static final String ARG_PAGE_TYPE = "pageType";
    public static final String ARG_ITEM_TYPE = "itemType";
    public static final String ARG_LOANINFO_TYPE = "loaninfoType";

    /**
     * Values for ARG_PAGE_TYPE. Every page type except PAGE_PRODUCTS is loaded as investment
     * records, but header text is set only for exactly these two values.
     */
    public static final String PAGE_PRODUCTS = "products";
    public static final String PAGE_INVEST_RECORDS = "investRecords";


    private RecyclerView recyclerView;
    private RelativeLayout catalogLayout;
    private String pageType;
    private String itemId;
    /**
     * One-based page cursor. It is overwritten with the page number the server reports on success
     * and stepped back on failure, so the next load-more asks for the same page again.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private TextView titleView, amountView;
    /**
     * Only reset to false here. While it is false, a response for page 1 clears the list before
     * appending, so a reload replaces rows instead of duplicating them.
     */
    private boolean refreshing = false;
    /**
     * Shared by both load methods and the load-more listener so that only one page request runs at
     * a time. It is cleared in every callback and in reload.
     */
    private boolean loading = false;
    private View loadingView;
    /**
     * Only the list that matches pageType is filled, and the adapter reads only that one.
     */
    private ArrayList<LoanItem> productList;
    private ArrayList<BidRecord> investRecordList;
    private LoadingHelper loadingHelper;
    private LoadMoreAdapter loadMoreListener;
    private FrgClickListener callback;

    /**
     * Leaves ARG_ITEM_TYPE unset, so investment-record headers fall through to the amount wording
     * rather than the share wording.
     */
    public static InvestProductsFragment newInstance(String itemId, String pageType, String loaninfoType) {
        InvestProductsFragment fragment = new InvestProductsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ITEM_ID, itemId);
        args.putString(ARG_PAGE_TYPE, pageType);
        args.putString(ARG_LOANINFO_TYPE, loaninfoType);
        fragment.setArguments(args);
        return fragment;
    }

    public static InvestProductsFragment newInstanceWithItemType(String itemType, String pageType, String loaninfoType, String itemId) {
        InvestProductsFragment fragment = new InvestProductsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ITEM_TYPE, itemType);
        args.putString(ARG_PAGE_TYPE, pageType);
        args.putString(ARG_LOANINFO_TYPE, loaninfoType);
        args.putString(ARG_ITEM_ID, itemId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * onTopClick is called on a click on the root view and before a product opens, so the callback
     * must be set before the view can be clicked.
     */
    public void setCallback(FrgClickListener callback) {
        this.callback = callback;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads only when the fragment is already resumed; before that point, onResumeSafe
        // performs the first load.
        if (isVisibleToUser && isResumed()) {
            reload();
        }
    }

    @Override
    @Nullable
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept and returned when the view is created again, so initViews and
        // the root click listener are set up only once per root.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_bjcg_frg_second_invest_txpro, container, false);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onTopClick();
                }
            });
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        catalogLayout = (RelativeLayout) findView(R.id.catalog);
        titleView = (TextView) findView(R.id.title);
        amountView = (TextView) findView(R.id.amount);
        loadingView = findView(R.id.frg_main_toinvest_tplusx_detail_products_loadingView);
        if (null != getArguments()) {
            pageType = getArguments().getString(ARG_PAGE_TYPE);
            // An empty or missing id leaves itemId at its previous value, which is null on first
            // use, and that value is passed on to the API.
            if (!TextUtils.isEmpty(getArguments().getString(ARG_ITEM_ID))) {
                itemId = getArguments().getString(ARG_ITEM_ID);
            }
        }
        productList = new ArrayList<>();
        investRecordList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        // The adapter is a field initializer, so it already exists when it is attached here.
        recyclerView.setAdapter(adapter);
        loadMoreListener = new LoadMoreAdapter(recyclerView) {
            @Override
            public void onLoadMore(View v) {
                if (!loading) {
                    if (PAGE_PRODUCTS.equals(pageType)) {
                        // Pre-increment: while on page 2 this requests page 3. When a request is
                        // in flight, nothing runs and the cursor is not bumped.
                        loadProducts(++pageIndex);
                    } else {
                        loadInvestRecords(++pageIndex);
                    }
                }
            }
        };
        // The retry action on the loading view's error state runs a full reload from page 1.
        loadingHelper = LoadingHelper.create(loadingView, new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() {
                reload();
            }
        });
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // Unlike reload, this does not clear the loading flag, so if a request is still in flight
        // the first-page load is skipped.
        pageIndex = 1;
        loadingHelper.showLoading();
        if (PAGE_PRODUCTS.equals(pageType)) {
            loadProducts(pageIndex);
        } else {
            loadInvestRecords(pageIndex);
        }
    }

    /**
     * Resets the flags before loading so that a request in flight cannot block the reload. The
     * list is not cleared here; the page-1 response clears it. The list is scrolled to the top.
     */
    private void reload() {
        pageIndex = 1;
        loadMoreListener.notifyDataSetChanged();
        refreshing = false;
        loading = false;
        if (PAGE_PRODUCTS.equals(pageType)) {
            loadProducts(pageIndex);
            recyclerView.getLayoutManager().scrollToPosition(0);
        } else {
            loadInvestRecords(pageIndex);
            recyclerView.getLayoutManager().scrollToPosition(0);
        }
    }

    /**
     * 获取借款债权
     */
    private void loadProducts(int index) {
        // A call made while another request is pending is ignored.
        if (!loading) {
            loading = true;
            run(InvestApi.getInvestTxProductsList(index + "", pageSize + "", itemId), new HttpCallback<LoanPage>() {

                @Override
                public void onSuccess(LoanPage data) {
                    loading = false;
                    catalogLayout.setVisibility(View.GONE);
                    // A null, missing or empty page on any index shows the no-data state and the
                    // catalog titles. The existing rows stay in place.
                    if (data == null || data.list == null || data.list.size() == 0) {
                        loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                        catalogLayout.setVisibility(View.VISIBLE);
                        updateTitles();
                        return;
                    }
                    catalogLayout.setVisibility(View.GONE);
                    loadingHelper.hide();
                    // The cursor follows the page number the server returned rather than the index
                    // that was requested.
                    pageIndex = data.pageInfo.pageIndex;
                    // Only page 1 clears the list. For example, after a reload the page-1 response
                    // replaces the old rows, while the response for page 2 appends to them.
                    if (!refreshing && productList != null && pageIndex == 1) {
                        productList.clear();
                    }
                    productList.addAll(data.list);
                    loadMoreListener.notifyDataSetChanged();
                    // With a total of 25 and a page size of 10, the list holds 25 rows after pages
                    // 1 to 3. Since 25 >= 25, load-more is switched off.
                    loadMoreListener.setLoadMoreEnabled(productList.size() >= data.pageInfo.total ? false : true);
                }

                @Override
                public void onFailure(ServerResultCode resultCode, String errorMessage) {
                    loading = false;
                    catalogLayout.setVisibility(View.VISIBLE);
                    updateTitles();
                    // Rolls back the increment made by onLoadMore so that a scroll retries the
                    // failed page. The cursor never drops below 1.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    loadingHelper.showError(resultCode, errorMessage);
                }

            });
        }
    }

    /**
     * 获取投资记录
     */
    private void loadInvestRecords(int index) {
        // Mirrors loadProducts for bid records and keeps the same flag, cursor and load-more
        // rules.
        if (!loading) {
            loading = true;
            run(InvestApi.getInvestRecordsList(index + "", pageSize + "", itemId), new HttpCallback<UserBidPage>() {

                @Override
                public void onSuccess(UserBidPage data) {
                    loading = false;
                    if (data == null || data.list == null || data.list.size() == 0) {
                        loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                        catalogLayout.setVisibility(View.VISIBLE);
                        updateTitles();
                        return;
                    }
                    catalogLayout.setVisibility(View.GONE);
                    loadingHelper.hide();
                    pageIndex = data.pageInfo.pageIndex;
                    if (!refreshing && investRecordList != null && pageIndex == 1) {
                        investRecordList.clear();
                    }
                    investRecordList.addAll(data.list);
                    loadMoreListener.notifyDataSetChanged();
                    loadMoreListener.setLoadMoreEnabled(investRecordList.size() >= data.pageInfo.total ? false : true);
                }

                @Override
                public void onFailure(ServerResultCode resultCode, String errorMessage) {
                    loading = false;
                    catalogLayout.setVisibility(View.VISIBLE);
                    updateTitles();
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    loadingHelper.showError(resultCode, errorMessage);
                }

            });
        }
    }

    /**
     * 毫秒转换字符串
     */
    private String formatDate(long ms) {
        // Converts milliseconds since the epoch to minute precision, using the default time zone
        // and locale. A new formatter is created on each call.
        Date date = new Date(ms);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateString = formatter.format(date);
        return dateString;
    }

    /**
     * Row for either mode. Rows are clickable only in product mode, where the bound LoanItem is
     * stored as the view tag for productClickListener.
     */
    class ProductViewHolder extends BaseViewHolder {

        private TextView nameView, timeView, moneyView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) findView(R.id.toinvest_tplusx_detail_products_name);
            timeView = (TextView) findView(R.id.toinvest_tplusx_detail_products_time);
            moneyView = (TextView) findView(R.id.toinvest_tplusx_detail_products_money);
            if (PAGE_PRODUCTS.equals(pageType)) {
                itemView.setClickable(true);
                itemView.setOnClickListener(productClickListener);
            } else {
                itemView.setClickable(false);
            }
        }

        /**
         * position is an index into the data list; the adapter has already subtracted the header
         * row.
         */
        public void bind(int position) {
            if (PAGE_PRODUCTS.equals(pageType)) {
                LoanItem item = productList.get(position);
                itemView.setTag(item);
                nameView.setText(item.loanTitle);
                timeView.setText(formatDate(item.stopDate));
                moneyView.setText(MoneyUtils.format(item.loanShare));
            } else {
                BidRecord record = investRecordList.get(position);
                itemView.setTag(record);
                nameView.setText(record.userName);
                timeView.setText(formatDate(record.createDate));
                moneyView.setText(MoneyUtils.format(Double.valueOf(record.money)));
            }
        }
    }

    /**
     * Header row at adapter position 0. It uses the same wording rules as updateTitles.
     */
    class HeaderViewHolder extends BaseViewHolder {

        private TextView headerTitle, headerAmount;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerTitle = (TextView) findView(R.id.header_title);
            headerAmount = (TextView) findView(R.id.header_amount);
        }

        public void bindHeader() {
            // When the page-type argument is empty, no text is set and the layout defaults stay.
            if (!TextUtils.isEmpty(getArguments().getString(ARG_PAGE_TYPE))) {
                if (PAGE_PRODUCTS.equals(pageType)) {
                    headerTitle.setText("债权名称");
                    headerAmount.setText("借款金额");
                } else if (PAGE_INVEST_RECORDS.equals(pageType)) {
                    if ("1".equals((getArguments().getString(ARG_ITEM_TYPE)))) {
                        headerTitle.setText("投资人");
                        headerAmount.setText("投资份额");
                    } else {
                        headerTitle.setText("投资人");
                        headerAmount.setText("投资金额");
                    }
                }
            }
        }
    }

    /**
     * Sets the labels of the catalog layout, which appears when a load returns nothing or fails.
     */
    private void updateTitles() {
        if (!TextUtils.isEmpty(getArguments().getString(ARG_PAGE_TYPE))) {
            if (PAGE_PRODUCTS.equals(pageType)) {
                titleView.setText("债权名称");
                amountView.setText("借款金额");
            } else if (PAGE_INVEST_RECORDS.equals(pageType)) {
                if ("1".equals((getArguments().getString(ARG_ITEM_TYPE)))) {
                    titleView.setText("投资人");
                    amountView.setText("投资份额");
                } else {
                    titleView.setText("投资人");
                    amountView.setText("投资金额");
                }
            }
        }
    }

    /**
     * Reads the LoanItem that bind stored as the tag and opens that loan's detail page by its id.
     */
    private View.OnClickListener productClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            callback.onTopClick();
            LoanItem loanItem = (LoanItem) v.getTag();
            UrlRouter.open(getActivity(), "https://jrcg.platform.example/app/product/sanbiao/" + loanItem.id);
        }
    };

    private BaseAdapter2<BaseViewHolder> adapter = new BaseAdapter2<BaseViewHolder>() {

        // View type 0 is the header at position 0, and every other position uses type 1.
        private int headerType = 0, itemType = 1;

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return headerType;
            }
            return itemType;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (headerType == viewType) {
                return new HeaderViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout
                        .finance_bjcg_adapter_toinvest_tplusx_header_detail_products, parent, false));
            }
            return new ProductViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout
                    .finance_bjcg_adapter_toinvest_tplusx_detail_products, parent, false));
        }

        @Override
        public void onBindViewHolderSafe(BaseViewHolder holder, int position) {
            // Shifts the position by one for the header, so adapter position 3 binds list index 2.
            if (position == 0) {
                ((HeaderViewHolder) holder).bindHeader();
            } else {
                ((ProductViewHolder) holder).bind(position - 1);
            }
        }

        // One extra slot for the header, so an empty list still shows the header row.
        @Override
        public int getItemCount() {
            if (PAGE_PRODUCTS.equals(pageType)) {
                return productList.size() + 1;
            }
            return investRecordList.size() + 1;
        }
    };

}
