/*
 * Shows a paged product list in a pull-to-refresh RecyclerView and opens an item's investment
 * detail on tap. A refresh requests page 1 and replaces the list, and load-more requests the next
 * page and appends it. Every request goes through loadPage, whose loading flag allows only one
 * request at a time, and page records the last page that actually delivered rows. Refreshes start
 * when the fragment is resumed while visible, or when it becomes visible while resumed.
 */
package com.obveren.finance.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.base.tmp.ActivityNavigator;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.finance.R;
import com.obveren.finance.api.HomeApi;
import com.obveren.finance.api.model.LzListModel;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.utils.LoadMoreAdapter;
import com.obveren.finance.utils.NumberFormats;

import java.util.ArrayList;
import java.util.List;

/**
 * 理财页第三个标签（type 3）：乐赚列表，分页加载，点击进入投资详情
 */
public class ThirdTypeFragment extends AutoRefreshFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LoadMoreAdapter adapter;
    private List<LzListModel.LzItem> items = new ArrayList<>();
    /**
     * Last page whose rows were appended; it starts at 1, and load-more asks for page + 1.
     */
    private int page = 1;
    /**
     * True while a request is in flight; further loadPage calls are dropped, not queued.
     */
    private boolean loading = false;

    public static ThirdTypeFragment newInstance() {
        return new ThirdTypeFragment();
    }

    @Override
    @Nullable
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and the cached root is reused afterwards, so initViews never
        // runs twice.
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
        recyclerView.setAdapter(new BaseAdapter2<BaseViewHolder>() {
            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ItemViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.finance_lz_product_item, parent, false));
            }

            @Override
            public void onBindViewHolderSafe(BaseViewHolder holder, int position) {
                ((ItemViewHolder) holder).bind(items.get(position));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        // Wraps the RecyclerView set up above; its onLoadMore hook asks loadPage for the page
        // after the last loaded one.
        adapter = new LoadMoreAdapter(recyclerView) {
            @Override
            public void onLoadMore(View loadMoreView) {
                loadPage(page + 1);
            }
        };

        refreshLayout = (SwipeRefreshLayout) findView(R.id.financialRootSwipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // A resume while the tab is hidden does not load; setUserVisibleHint covers the later
        // switch to this tab.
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
        // A swipe during a load-more is dropped by the loading guard, and the spinner stays until
        // the running request finishes and clears it.
        loadPage(1);
    }

    private void loadPage(final int pageNum) {
        if (loading) {
            return;
        }
        loading = true;
        run(HomeApi.getLzListInfo(pageNum), new HttpCallback<LzListModel>() {
            @Override
            public void onSuccess(LzListModel result) {
                loading = false;
                refreshLayout.setRefreshing(false);
                // Page 1 is a refresh, so the old rows go before the new ones are added; later
                // pages are appended.
                if (pageNum == 1) {
                    items.clear();
                }
                if (result != null && result.detail != null) {
                    items.addAll(result.detail);
                    // page advances only when rows came back, so a null detail leaves the next
                    // load-more asking for the same page again.
                    page = pageNum;
                }
                // Example: with totalPage 3, load-more stays on after page 2 loads because 2 < 3,
                // and turns off after page 3. A null result also turns it off.
                adapter.setLoadMoreEnabled(result != null && page < result.totalPage);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                // A failure keeps the rows and page as they were, so a later load-more retries the
                // same page.
                loading = false;
                refreshLayout.setRefreshing(false);
            }
        });
    }

    class ItemViewHolder extends BaseViewHolder {
        private TextView titleTv;
        private TextView rateTv;
        private TextView termTv;
        private TextView balanceTv;

        ItemViewHolder(View view) {
            super(view);
            titleTv = (TextView) findView(R.id.financeLzItemTitle);
            rateTv = (TextView) findView(R.id.financeLzItemRate);
            termTv = (TextView) findView(R.id.financeLzItemTerm);
            balanceTv = (TextView) findView(R.id.financeLzItemBalance);
        }

        void bind(final LzListModel.LzItem item) {
            titleTv.setText(item.itemTitle);
            rateTv.setText(NumberFormats.formatSafe(item.itemRate) + "%");
            termTv.setText(item.loanPeriodUnit);
            balanceTv.setText("剩余" + NumberFormats.formatSafe(item.residualAmount) + "元");
            // The listener is reset on every bind because holders are recycled; it captures the
            // item from this bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNavigator.openInvestDetail(getActivity(), item.itemId, item.itemType, item.loanInfoType);
                }
            });
        }
    }
}
