/*
 * Shows one paged list inside the investment detail screen, either the products that make up an
 * item or its investment records, chosen by the page type argument. The factory methods store the
 * arguments in a Bundle, and onCreateViewSafe copies them into fields and builds the RecyclerView
 * once. Page 1 is requested on every resume, when the page becomes visible after resume, and on
 * retry through refresh. Load-more asks for the page after currentPage. Each success appends rows
 * to the list for the current type, sets currentPage from the server's value, and turns load-more
 * off on the last page. An empty or failed response shows the error state and a fixed column
 * header instead, and isLoading keeps a second request from starting while one is in flight.
 */
package com.obveren.taiheapp.module.finance.fragment.invest.invest.detail;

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

import com.obveren.base.utils.LoadingHelper;
import com.obveren.base.webview.WebViewActivity;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.SafeRunnable;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.base.LockFragment;
import com.obveren.taiheapp.model.InvestRecordsItemModel;
import com.obveren.taiheapp.model.InvestRecordsListModel;
import com.obveren.taiheapp.model.InvestTxProductsItemModel;
import com.obveren.taiheapp.model.InvestTxProductsListModel;
import com.obveren.taiheapp.module.finance.api.ConstituteListApi;
import com.obveren.taiheapp.module.finance.api.InvestRecordApi;
import com.obveren.taiheapp.widget.LoadMoreAdapter;

import java.util.ArrayList;

/**
 * 项目详情_产品详情
 */

public class InvestDetailListFragment extends LockFragment {

    /**
     * Bundle keys written by the factory methods and read in onCreateViewSafe,
     * HeaderViewHolder.bind and updateTitles.
     */
    public static final String ARG_PAGE_TYPE  = "pageType";
    public static final String ARG_LOANINFO_TYPE = "loaninfoType";
    public static final String ARG_ITEM_ID = "itemId";
    public static final String ARG_ITEM_TYPE = "itemType";

    /**
     * Values for pageType; in the adapter count, row binding, onLoadMore, onResumeSafe and
     * refresh, any value other than TYPE_PRODUCTS takes the investment records branch.
     */
    public static final String TYPE_PRODUCTS       = "products";       //产品组成列表
    public static final String TYPE_INVEST_RECORDS = "investRecords";  //投资记录列表

    /**
     * Copied from the arguments in onCreateViewSafe; loaninfoType and itemId are only assigned
     * when the argument is non-empty, otherwise they stay null and are passed to the API as null.
     */
    private String pageType;
    private String loaninfoType;
    private String itemId;

    /**
     * Column header kept outside the list; it is shown with labels from updateTitles when there is
     * no data or a request fails, and hidden when rows arrive.
     */
    private RelativeLayout catalogLayout;
    private TextView       titleView;
    private TextView       amountView;

    /**
     * Backing lists for the two page types, created in onCreateViewSafe; only the one matching
     * pageType is read by the adapter.
     */
    private ArrayList<InvestTxProductsItemModel> products;
    private ArrayList<InvestRecordsItemModel> investRecords;

    private RecyclerView recyclerView;

    private LoadingHelper loadingHelper;
    private View loadingView;

    private LoadMoreAdapter loadMoreListener;

    private BaseInvestDetailFragment.PageSwitchListener actionListener;

    /**
     * currentPage is 1-based and replaced by the server's current page on each non-empty success;
     * isLoading is set when a request starts and cleared in both callbacks.
     */
    private int     currentPage   = 1;
    private int     pageSize      = 10;
    private boolean isRefreshing  = false;
    private boolean isLoading     = false;

    /**
     * Its onShow is called on a root view tap and a product row tap, so it must be set before the
     * view can be clicked.
     */
    public void setCallback(BaseInvestDetailFragment.PageSwitchListener listener) {
        this.actionListener = listener;
    }

    /**
     * Position 0 is always the header and position n shows list index n-1; with 3 products the
     * count is 4 and position 3 binds products.get(2).
     */
    private BaseAdapter2<BaseViewHolder> adapter = new BaseAdapter2<BaseViewHolder>() {

        private int headerViewType = 0;
        private int itemViewType   = 1;

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? headerViewType : itemViewType;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder holder;
            if (headerViewType == viewType) {
                View itemView = LayoutInflater.from(getActivity()).inflate(R.layout
                        .adapter_main_toinvest_tplusx_header_detail_products, parent, false);
                holder = new HeaderViewHolder(itemView);
            } else {
                View itemView = LayoutInflater.from(getActivity()).inflate(R.layout
                        .adapter_main_toinvest_tplusx_detail_products, parent, false);
                holder = new ProductViewHolder(itemView);
            }
            return holder;
        }

        @Override
        public void onBindViewHolderSafe(BaseViewHolder holder, int position) {
            if (position == 0) {
                ((HeaderViewHolder) holder).bind();
            } else {
                ((ProductViewHolder) holder).bind(position - 1);
            }
        }

        @Override
        public int getItemCount() {
            return TYPE_PRODUCTS.equals(pageType) ? products.size() + 1 : investRecords.size() + 1;
        }
    };

    /**
     * Used for both list types; pageType is read when the holder is created to decide whether the
     * row is clickable.
     */
    class ProductViewHolder extends BaseViewHolder {

        private TextView nameView;
        private TextView timeView;
        private TextView moneyView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) findView(R.id.toinvest_tplusx_detail_products_name);
            timeView = (TextView) findView(R.id.toinvest_tplusx_detail_products_time);
            moneyView = (TextView) findView(R.id.toinvest_tplusx_detail_products_money);
            // Only product rows get the click listener, because itemClickListener casts the row
            // tag to a product model.
            if (TYPE_PRODUCTS.equals(pageType)) {
                itemView.setClickable(true);
                itemView.setOnClickListener(itemClickListener);
            } else {
                itemView.setClickable(false);
            }
        }

        public void bind(int position) {
            if (TYPE_PRODUCTS.equals(pageType)) {
                InvestTxProductsItemModel item = products.get(position);
                // The model is kept as the view tag so itemClickListener can read its title and
                // URL.
                itemView.setTag(item);
                nameView.setText(item.getItemTitle());
                timeView.setText(item.getItemStopDate());
                // The amount text goes through Double.parseDouble before formatting, so it must be
                // numeric.
                moneyView.setText(String.format(getActivity().getString(
                        R.string.double_format), Double.parseDouble(item.getItemAmount())));
            } else {
                InvestRecordsItemModel item = investRecords.get(position);
                itemView.setTag(item);
                nameView.setText(item.getUserName());
                timeView.setText(item.getPayTime());
                // Record amounts are shown as received, without the number format used for
                // products.
                moneyView.setText(item.getInvestMoney());
            }
        }
    }

    /**
     * Fills the in-list header row with the same labels that updateTitles puts on the fixed column
     * header.
     */
    class HeaderViewHolder extends BaseViewHolder {
        private TextView headerTitleView;
        private TextView headerAmountView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerTitleView = (TextView) findView(R.id.header_title);
            headerAmountView = (TextView) findView(R.id.header_amount);
        }

        public void bind() {
            // When the page type argument is empty or not one of the two types, no label is set
            // and the layout's own text stays.
            if (!TextUtils.isEmpty(getArguments().getString(ARG_PAGE_TYPE))) {
                if (TYPE_PRODUCTS.equals(InvestDetailListFragment.this.pageType)) {
                    headerTitleView.setText("债权名称");
                    headerAmountView.setText("借款金额");
                } else if (TYPE_INVEST_RECORDS.equals(InvestDetailListFragment.this.pageType)) {
                    // Item type "1" selects the share label and any other or missing value selects
                    // the amount label; only the four-argument factory stores an item type.
                    if ("1".equals(getArguments().getString(ARG_ITEM_TYPE))) {
                        headerTitleView.setText("投资人");
                        headerAmountView.setText("投资份额");
                    } else {
                        headerTitleView.setText("投资人");
                        headerAmountView.setText("投资金额");
                    }
                }
            }
        }
    }



    /**
     * 债务清单/投资记录详情
     */
    public static InvestDetailListFragment newInstance(String itemId, String pageType, String
            loaninfoType) {

        // This overload stores no item type, so an investment records page made with it shows the
        // amount label.
        InvestDetailListFragment fragment = new InvestDetailListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_ITEM_ID, itemId);
        bundle.putString(ARG_PAGE_TYPE, pageType);
        bundle.putString(ARG_LOANINFO_TYPE, loaninfoType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Unlike the other overload, itemId comes last here and itemType first; all four are Strings,
     * so swapped arguments still compile.
     */
    public static InvestDetailListFragment newInstance(String itemType, String pageType,
                                                       String loaninfoType,
                                                       String itemId) {
        InvestDetailListFragment fragment = new InvestDetailListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_ITEM_TYPE, itemType);
        bundle.putString(ARG_PAGE_TYPE, pageType);
        bundle.putString(ARG_LOANINFO_TYPE, loaninfoType);
        bundle.putString(ARG_ITEM_ID, itemId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads when the page is shown after it is already resumed; before that, onResumeSafe
        // does the first load.
        if (isVisibleToUser && isResumed()) {
            InvestDetailListFragment.this.refresh();
        }
    }

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) throws Throwable {
        // The inflated view is cached in rootView, so all setup below runs once and later calls
        // return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout
                    .frg_main_newtoinvest_tplusx_detail_products, container, false);
            // Tapping the root view outside the rows calls onShow.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onShow();
                }
            });

            recyclerView = (RecyclerView) findView(R.id.recyclerView);
            catalogLayout = (RelativeLayout) findView(R.id.catalog);
            titleView = (TextView) findView(R.id.title);
            amountView = (TextView) findView(R.id.amount);

            loadingView = findView(R.id.frg_main_toinvest_tplusx_detail_products_loadingView);

            String pageType;
            // Without arguments pageType stays null and the page acts as investment records.
            if (getArguments() != null) {
                pageType = getArguments().getString(ARG_PAGE_TYPE);
                this.pageType = pageType;
                String loaninfoType;
                if (!TextUtils.isEmpty((loaninfoType = getArguments().getString
                        (ARG_LOANINFO_TYPE)))) {
                    this.loaninfoType = loaninfoType;
                }
                String itemId;
                if (!TextUtils.isEmpty((itemId = getArguments().getString(ARG_ITEM_ID)))) {
                    this.itemId = itemId;
                }
            }

            // The lists are created before the adapter is attached, because getItemCount reads
            // them.
            products = new ArrayList<>();
            investRecords = new ArrayList<>();

            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);

            // Load-more does nothing while a request is in flight and otherwise asks for the page
            // after the last one received.
            loadMoreListener = new LoadMoreAdapter(recyclerView) {

                @Override
                public void onLoadMore(View view) {
                    if (!isLoading) {
                        if (TYPE_PRODUCTS.equals(InvestDetailListFragment.this.pageType)) {
                            loadProducts(currentPage + 1);
                        } else {
                            loadInvestRecords(currentPage + 1);
                        }
                    }
                }
            };
            // The retry action of the loading view runs refresh, which starts again from page 1.
            loadingHelper = LoadingHelper.create(loadingView,
                    new SafeRunnable() {
                        @Override
                        public void runWithExceptionCaught() {
                            refresh();
                        }
                    });
        }
        return rootView;
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // Each resume shows the loading view and reloads page 1; a page-1 response clears the list
        // before appending, so rows are not duplicated.
        loadingHelper.showLoading();
        if (TYPE_PRODUCTS.equals(pageType)) {
            loadProducts(1);
        } else {
            loadInvestRecords(1);
        }
    }

    /**
     * Resets paging and clears isLoading so page 1 is requested even if a request was in flight;
     * the old rows stay until the page-1 response clears them.
     */
    private void refresh() {
        currentPage = 1;
        loadMoreListener.notifyDataSetChanged();
        isRefreshing = false;
        isLoading = false;
        if (TYPE_PRODUCTS.equals(pageType)) {
            loadProducts(currentPage);
            recyclerView.getLayoutManager().scrollToPosition(0);
        } else {
            loadInvestRecords(currentPage);
            recyclerView.getLayoutManager().scrollToPosition(0);
        }
    }

    /**
     * Skips the call while a request is in flight; on success the list is updated and load-more
     * stays on until currentPage equals the total page count, e.g. with 3 pages it is on after
     * page 2 and off after page 3.
     */
    private void loadProducts(int page) {
        if (!isLoading) {
            isLoading = true;
            ConstituteListApi.getConstituteList(page, pageSize, this.itemId, loaninfoType, new
                    HttpCallback<InvestTxProductsListModel>() {
                        @Override
                        public void onSuccess(InvestTxProductsListModel model) {
                            isLoading = false;
                            catalogLayout.setVisibility(View.GONE);
                            // A null model, null detail or empty detail counts as no data: the
                            // error state and column header are shown, while earlier rows and
                            // currentPage are kept.
                            if (model == null || model.getDetail() == null || model.getDetail()
                                    .size() == 0) {
                                loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                                catalogLayout.setVisibility(View.VISIBLE);
                                updateTitles();
                            } else {
                                catalogLayout.setVisibility(View.GONE);
                                loadingHelper.hide();
                                currentPage = model.getCurrentPage();
                                // A page-1 response replaces earlier rows; any later page is
                                // appended.
                                if (!isRefreshing && products != null) {
                                    if (currentPage == 1) {
                                        products.clear();
                                    }
                                }
                                products.addAll(model.getDetail());
                                loadMoreListener.notifyDataSetChanged();
                                loadMoreListener.setLoadMoreEnabled(currentPage != model
                                        .getTotalPage());
                            }
                        }

                        @Override
                        public void onFailure(ServerResultCode code, String message) {
                            isLoading = false;
                            catalogLayout.setVisibility(View.VISIBLE);
                            updateTitles();
                            loadingHelper.showError(code, message);
                        }
                    });
        }
    }

    /**
     * Same flow as loadProducts, on investRecords; this API takes loaninfoType before itemId.
     */
    private void loadInvestRecords(int page) {
        if (!isLoading) {
            isLoading = true;
            InvestRecordApi.getInvestRecords(page, pageSize, loaninfoType, itemId, new
                    HttpCallback<InvestRecordsListModel>
                            () {
                        @Override
                        public void onSuccess(InvestRecordsListModel model) {
                            isLoading = false;
                            if (model == null || model.getDetail() == null || model.getDetail()
                                    .size() == 0) {
                                loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                                catalogLayout.setVisibility(View.VISIBLE);
                                updateTitles();
                            } else {
                                catalogLayout.setVisibility(View.GONE);
                                loadingHelper.hide();
                                currentPage = model.getCurrentPage();
                                if (!isRefreshing && investRecords != null) {
                                    if (currentPage == 1) {
                                        investRecords.clear();
                                    }
                                }
                                investRecords.addAll(model.getDetail());
                                loadMoreListener.notifyDataSetChanged();
                                loadMoreListener.setLoadMoreEnabled(currentPage !=
                                            model.getTotalPage());
                            }
                        }

                        @Override
                        public void onFailure(ServerResultCode code, String message) {
                            isLoading = false;
                            catalogLayout.setVisibility(View.VISIBLE);
                            updateTitles();
                            loadingHelper.showError(code, message);
                        }
                    });
        }
    }

    /**
     * Called only on empty or failed responses, so the column header has labels while the list
     * shows no rows; uses the same rules as HeaderViewHolder.bind.
     */
    private void updateTitles() {
        if (!TextUtils.isEmpty(getArguments().getString(ARG_PAGE_TYPE))) {
            if (TYPE_PRODUCTS.equals(this.pageType)) {
                titleView.setText("债权名称");
                amountView.setText("借款金额");
            } else if (TYPE_INVEST_RECORDS.equals(this.pageType)) {
                if ("1".equals(getArguments().getString(ARG_ITEM_TYPE))) {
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
     * Only set on product rows; it notifies the listener and opens the row's URL in a web view
     * titled with the item title.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            actionListener.onShow();
            InvestTxProductsItemModel item = (InvestTxProductsItemModel) v.getTag();
            startActivity(WebViewActivity.createIntent(getActivity(),
                    item.getItemTitle(), item.getItenUrl()));
        }
    };
}
