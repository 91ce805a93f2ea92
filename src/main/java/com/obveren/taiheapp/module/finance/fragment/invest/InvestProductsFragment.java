/*
 * Shows a paged, pull-to-refresh list of the items that make up one investment, fetched from
 * ConstituteListApi by item id and loan-info type, and opens an item's link in a web view when its
 * row is tapped. The fragment is built through newInstance, and initViews reads those arguments
 * before the first request. The swipe-refresh listener, the LoadMoreAdapter scroll callback and
 * the retry task all request data through loadPage, which the loading flag turns into a no-op
 * while a request is in flight. The request callback merges each page into the shared products
 * list that backs productAdapter, and LoadingHelper covers the list with a loading or error state.
 */
package com.obveren.taiheapp.module.finance.fragment.invest;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.utils.EventRegistry;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.base.utils.ViewUtils;
import com.obveren.base.webview.WebViewActivity;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.Logger;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.model.InvestTxProductsItemModel;
import com.obveren.taiheapp.model.InvestTxProductsListModel;
import com.obveren.taiheapp.module.finance.api.ConstituteListApi;
import com.obveren.taiheapp.widget.LoadMoreAdapter;

import java.util.ArrayList;

/**
 * 产品组成列表
 */
public class InvestProductsFragment extends BaseFragment2 {

    /**
     * Argument keys written by newInstance and read back in initViews.
     */
    public static final String ITEM_ID_KEY = "ITEMID";
    public static final String LOAN_INFO_TYPE_KEY = "loanInfoType";

    /**
     * Backing list for productAdapter; created in initViews, and only the success callback appends
     * to it or clears it.
     */
    private ArrayList<InvestTxProductsItemModel> products;
    /**
     * Last page number reported by the server, one-based; load-more requests this value plus one.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    private boolean reloading = false;
    /**
     * True from the moment loadPage sends a request until its callback runs; every entry point
     * checks it, so at most one page request is outstanding.
     */
    private boolean loading = false;
    private String itemId;
    private String loanInfoType;

    private RecyclerView recyclerView;
    private LoadMoreAdapter endlessScrollListener;
    private SwipeRefreshLayout refreshLayout;

    private LoadingHelper pageState;
    private View loadingView;

    /**
     * Retry action handed to LoadingHelper, so retrying from the error view restarts from page 1.
     */
    private Runnable retryTask = new SafeRunnable() {
        @Override
        public void runWithExceptionCaught() {
            reloadFirstPage();
        }
    };

    /**
     * Packs the two request parameters into the arguments bundle, so they survive re-creation of
     * the fragment.
     */
    public static InvestProductsFragment newInstance(String itemId, String loanInfoType) {
        Bundle args = new Bundle();
        args.putString(ITEM_ID_KEY, itemId);
        args.putString(LOAN_INFO_TYPE_KEY, loanInfoType);
        InvestProductsFragment fragment = new InvestProductsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // The inflated view is cached in rootView, so a re-created view reuses it and initViews,
        // with its first request, runs only once per fragment instance.
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frg_main_toinvest_tplusx_detail_products, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        EventRegistry.register("产品组成", this);

        final Bundle args = getArguments();
        // Requires a fragment created by newInstance; without arguments, args is null and this
        // line throws.
        itemId = args.getString(ITEM_ID_KEY);
        loanInfoType = args.getString(LOAN_INFO_TYPE_KEY);

        refreshLayout = findView(R.id.frg_main_toinvest_tplusx_detail_products_swipe);
        ViewUtils.applyColorScheme(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull during a running request only stops the spinner; otherwise load-more is
                // switched off during the refresh and page 1 is requested, and the success
                // callback turns load-more back on from the total page count.
                if (!loading) {
                    endlessScrollListener.setLoadMoreEnabled(false);
                    loadPage(1);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        recyclerView = findView(R.id.recyclerView);
        loadingView = findView(R.id.frg_main_toinvest_tplusx_detail_products_loadingView);

        products = new ArrayList<>();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        // productAdapter is a field initializer, so it already exists here; its item count reads
        // products, which is created just above.
        recyclerView.setAdapter(productAdapter);

        // Wraps recyclerView; the callback's notifyDataSetChanged and setLoadMoreEnabled go
        // through this wrapper. Scrolling to the end asks for the page after currentPage unless a
        // request is in flight.
        endlessScrollListener = new LoadMoreAdapter(recyclerView) {
            @Override
            public void onLoadMore(View view) {
                if (!loading) {
                    loadPage(currentPage + 1);
                }
            }
        };

        // The loading view stays up until the first response, which either hides it or turns it
        // into an error view with retry.
        pageState = LoadingHelper.create(loadingView, retryTask);
        pageState.showLoading();
        reloadFirstPage();
    }

    /**
     * Resets paging and forces both flags off, so the request is sent even after a failed load.
     */
    private void reloadFirstPage() {
        currentPage = 1;
        reloading = false;
        loading = false;
        loadPage(currentPage);
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
    }

    /**
     * 网络请求
     */
    private void loadPage(int page) {
        // Ignored while another request runs. The spinner is started here unless the user's pull
        // has already started it.
        if (!loading) {
            if (!refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(true);
            }
            loading = true;

            ConstituteListApi.getConstituteList(page, pageSize, itemId, loanInfoType, new HttpCallback<InvestTxProductsListModel>() {
                @Override
                public void onSuccess(InvestTxProductsListModel model) {
                    loading = false;
                    refreshLayout.setRefreshing(false);

                    // A missing or empty detail list shows the no-data state instead of the list,
                    // whatever page was asked for.
                    if (model == null || model.getDetail() == null || model.getDetail().size() == 0) {
                        pageState.showError(ServerResultCode.NO_DATA, "暂无数据");
                        return;
                    }

                    pageState.hide();
                    // Paging follows the page number in the response, not the requested one.
                    // Example: a pull asks for page 1, the server answers currentPage 1, so the
                    // old items are cleared before the new ones are added; a response for page 2
                    // is appended instead.
                    currentPage = model.getCurrentPage();

                    if (!reloading && products != null && currentPage == 1) {
                        products.clear();
                    }

                    products.addAll(model.getDetail());
                    // After the update, load-more stays enabled until currentPage equals
                    // totalPage; for example, page 3 of 3 disables it.
                    endlessScrollListener.notifyDataSetChanged();

                    // 控制还有没有下一页
                    endlessScrollListener.setLoadMoreEnabled(!(currentPage == model.getTotalPage()));
                }

                @Override
                public void onFailure(ServerResultCode resultCode, String message) {
                    // Flags are reset before any UI call, so a later pull or retry can start a new
                    // request even if the toast or error view throws.
                    loading = false;
                    refreshLayout.setRefreshing(false);
                    try {
                        ToastUtils2.show(message);
                        pageState.showError(resultCode, message);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            });
        }
    }

    /**
     * Holds the three text views of one row; every row shares itemClickListener, which finds its
     * item through the view tag.
     */
    class ProductViewHolder extends BaseViewHolder {
        private TextView titleView;
        private TextView dateView;
        private TextView amountView;

        public ProductViewHolder(View view) {
            super(view);

            titleView = findView(R.id.toinvest_tplusx_detail_products_name);    // 名称
            dateView = findView(R.id.toinvest_tplusx_detail_products_time);     // 日期
            amountView = findView(R.id.toinvest_tplusx_detail_products_money);  // 金额

            view.setClickable(true);
            view.setOnClickListener(itemClickListener);
        }
    }

    private BaseAdapter2 productAdapter = new BaseAdapter2() {
        @Override
        public void onBindViewHolderSafe(BaseViewHolder viewHolder, int position) throws Throwable {
            ProductViewHolder holder = (ProductViewHolder) viewHolder;
            InvestTxProductsItemModel currItem = products.get(position);

            // The model is stored as the tag so that the shared click listener can find the tapped
            // item.
            holder.itemView.setTag(currItem);
            holder.titleView.setText(currItem.getItemTitle());
            holder.dateView.setText(currItem.getItemStopDate());
            // The amount arrives as a string and is parsed to a double before it is formatted with
            // the double_format resource; a non-numeric amount makes parseDouble throw
            // NumberFormatException out of this method.
            holder.amountView.setText(String.format(getActivity().getString(R.string.double_format), Double.parseDouble(currItem.getItemAmount())));
        }

        @Override
        public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ProductViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.adapter_main_toinvest_tplusx_detail_products, parent, false));
        }

        @Override
        public int getItemCount() {
            return products.size();
        }
    };

    /**
     * 子项点击监听器，打开链接
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens the row's link in WebViewActivity, using the item title as the page title.
            InvestTxProductsItemModel product = (InvestTxProductsItemModel) view.getTag();
            startActivity(WebViewActivity.createIntent(getActivity(), product.getItemTitle(), product.getItenUrl()));
        }
    };
}
