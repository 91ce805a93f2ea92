/*
 * Lists custody products in a pull-to-refresh RecyclerView and opens a product's detail screen on
 * tap. Each refresh reloads the whole list, with no paging. onRefresh is the only loader: the
 * loading flag drops refreshes that arrive while a request is running, and both callbacks clear
 * the flag and stop the spinner. Loads start when the fragment is resumed while visible, or when
 * it becomes visible while resumed. ProductAdapter and ProductViewHolder read the shared products
 * list, which only the success callback changes.
 */
package com.obveren.finance.fragment.cunguan.beijing;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.finance.R;
import com.obveren.finance.api.TenderApi;
import com.obveren.finance.api.model.ProductListWrapper;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.utils.NumberFormats;

import java.util.ArrayList;
import java.util.List;

/**
 * 理财页"北京存管"标签：存管产品列表，点击进入产品详情
 */
public class BeijingCunguanFragment extends AutoRefreshFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private List<ProductListWrapper.ProductItem> products = new ArrayList<>();
    /**
     * Guards against overlapping loads, since both lifecycle hooks and swipes call onRefresh.
     */
    private boolean loading = false;

    public static BeijingCunguanFragment newInstance() {
        return new BeijingCunguanFragment();
    }

    @Override
    @Nullable
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and a recreated view reuses the cached root, so listeners are
        // not attached twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_root_recyclerview, container, false);
            rootView.setClickable(true);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        recyclerView = (RecyclerView) findView(R.id.financialRootRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new ProductAdapter());

        refreshLayout = (SwipeRefreshLayout) findView(R.id.financialRootSwipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // Covers a resume while this is already the visible tab; setUserVisibleHint below covers
        // switching to it later.
        if (getUserVisibleHint()) {
            onRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed() && isVisibleToUser)
            onRefresh();
    }

    @Override
    public void onRefresh() {
        if (loading) {
            return;
        }
        loading = true;
        // Set explicitly because a refresh triggered by the lifecycle has no swipe to show the
        // spinner.
        refreshLayout.setRefreshing(true);
        run(TenderApi.getBicgListInfo(), new HttpCallback<ProductListWrapper>() {
            @Override
            public void onSuccess(ProductListWrapper result) {
                loading = false;
                refreshLayout.setRefreshing(false);
                // The list is cleared before the null check, so a null result or null list empties
                // the screen instead of keeping stale rows.
                products.clear();
                if (result != null && result.list != null) {
                    products.addAll(result.list);
                }
                recyclerView.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                // A failure leaves the previous rows on screen.
                loading = false;
                refreshLayout.setRefreshing(false);
            }
        });
    }

    class ProductAdapter extends BaseAdapter2<BaseViewHolder> {

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ProductViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.finance_bjcg_product_item, parent, false));
        }

        @Override
        public void onBindViewHolderSafe(BaseViewHolder holder, int position) {
            ((ProductViewHolder) holder).bind(products.get(position));
        }

        @Override
        public int getItemCount() {
            return products.size();
        }
    }

    class ProductViewHolder extends BaseViewHolder {
        private TextView nameTv;
        private TextView rateTv;
        private TextView addRateTv;
        private TextView termTv;
        private TextView balanceTv;
        private TextView buttonTv;

        ProductViewHolder(View view) {
            super(view);
            nameTv = (TextView) findView(R.id.financeBjcgProductName);
            rateTv = (TextView) findView(R.id.financeBjcgProductRate);
            addRateTv = (TextView) findView(R.id.financeBjcgProductAddRate);
            termTv = (TextView) findView(R.id.financeBjcgProductTerm);
            balanceTv = (TextView) findView(R.id.financeBjcgProductBalance);
            buttonTv = (TextView) findView(R.id.financeBjcgProductButton);
        }

        void bind(final ProductListWrapper.ProductItem product) {
            nameTv.setText(product.name);
            rateTv.setText(NumberFormats.formatSafe(product.baseRate) + "%");
            // The extra rate line is hidden explicitly when addRate is 0 or less, because a
            // recycled holder may still show a previous product's value; for example, addRate 1.5
            // shows the line and 0 hides it.
            if (product.addRate > 0) {
                addRateTv.setText("+" + NumberFormats.formatBoxedDouble(product.addRate) + "%");
                addRateTv.setVisibility(View.VISIBLE);
            } else {
                addRateTv.setVisibility(View.GONE);
            }
            termTv.setText(product.term + "天");
            balanceTv.setText("剩余" + NumberFormats.formatSafe(product.availAmount) + "元");
            // Calling "1".equals(...) also handles a null field, which counts as not sold out.
            // Example: settlement "0" with isPause "1" still marks the product sold out.
            boolean soldOut = "1".equals(product.settlement) || "1".equals(product.isPause);
            // Set both ways on every bind, so a recycled holder does not keep a previous product's
            // sold-out state.
            itemView.setSelected(soldOut);
            // The server's button text is used only for sold-out products whose text is non-empty;
            // otherwise the default label shows.
            buttonTv.setText(soldOut && !TextUtils.isEmpty(product.buttonContent) ? product.buttonContent : "立即投资");
            // Taps open the detail screen whether or not the product is sold out.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FinancialBjcgInvestDetailAvtivity.start(product.id, product.type, getActivity());
                }
            });
        }
    }
}
