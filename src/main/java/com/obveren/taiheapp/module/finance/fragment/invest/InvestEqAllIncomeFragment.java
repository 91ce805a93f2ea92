/*
 * Shows the account's cumulative equity earnings: a total at the top and a paged list of earning
 * records below, both loaded from InvestEqApi. loadData is the one entry point for fetching a
 * page. The first page is requested when the views are built, pull-to-refresh asks for page 1,
 * scrolling to the end asks for currentPage + 1, and the loading helper's retry restarts at page
 * 1. The requesting flag is shared by all these paths, so only one request runs at a time. Each
 * successful result is added to itemList, which the adapter reads directly.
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
import com.obveren.base.utils.MoneyUtils;
import com.obveren.base.utils.ViewUtils;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.Logger;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.model.InvestEqTotalEarnsItemModel;
import com.obveren.taiheapp.model.InvestEqTotalEarnsListModel;
import com.obveren.taiheapp.module.finance.api.InvestEqApi;
import com.obveren.taiheapp.widget.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 累计收益
 */
public class InvestEqAllIncomeFragment extends BaseFragment2 {

    private TextView sumView;

    private RecyclerView recyclerView;

    private SwipeRefreshLayout refreshLayout;

    private View loadingView;

    private List<InvestEqTotalEarnsItemModel> itemList;

    private LoadMoreAdapter loadMoreListener;

    private LoadingHelper loadingHelper;

    /**
     * When this is false and the server reports page 1, the list is cleared before the new records
     * are added; retryTask sets it to false.
     */
    private boolean loading = false;

    /**
     * Set when a request starts and cleared in both callbacks; refresh, load-more and loadData
     * itself check it, so a second request is not sent while one is running.
     */
    private boolean requesting = false;

    /**
     * Taken from the server's reply rather than from the page that was asked for; load-more
     * requests the page after it.
     */
    private int currentPage = 1;

    private int pageSize = 10;

    /**
     * Retry from the loading helper's error view: reset to page 1 and request again.
     */
    private Runnable retryTask = new SafeRunnable() {
        @Override
        public void runWithExceptionCaught() {
            loading = false;
            currentPage = 1;
            loadData(currentPage);
        }
    };

    public static InvestEqAllIncomeFragment newInstance() {
        return new InvestEqAllIncomeFragment();
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // The view is inflated and initialized only once; later calls return the cached rootView,
        // so the first page is not requested again.
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frg_main_toinvest_equ_detail_all_income, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void initViews(View view) {
        EventRegistry.register("累计收益", this);
        sumView = (TextView) findView(R.id.equ_detail_allincome_sum);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.equ_allIncome_loadLayout);
        ViewUtils.applyColorScheme(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While a request is running, the refresh is dropped and its spinner is stopped at
                // once.
                if (!requesting) {
                    // Load-more is turned off during a refresh; the success path turns it back on
                    // unless the reply is the last page.
                    loadMoreListener.setLoadMoreEnabled(false);
                    loadData(1);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        loadingView = findView(R.id.equ_detail_allincome_loadingView);

        // itemList must exist before the adapter is attached, since getItemCount reads its size
        // without a null check.
        itemList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        loadMoreListener = new LoadMoreAdapter(recyclerView) {
            @Override
            public void onLoadMore(View recyclerView) {
                if (!requesting) {
                    loadData(currentPage + 1);
                }
            }
        };

        loadingHelper = LoadingHelper.create(loadingView, retryTask);
        loadingHelper.showLoading();

        loadData(currentPage);
    }

    /**
     * Does nothing if a request is already in flight. On success the reply decides the whole view:
     * an empty or missing detail list shows the no-data state; otherwise the total is shown, the
     * records are added, and load-more stays enabled until the last page.
     */
    private void loadData(final int page) {
        if (requesting) {
            return;
        }
        requesting = true;
        InvestEqApi.getEquityIncomeList(pageSize, page, new HttpCallback<InvestEqTotalEarnsListModel>() {
            @Override
            public void onSuccess(InvestEqTotalEarnsListModel responseModel) {
                requesting = false;
                refreshLayout.setRefreshing(false);
                try {
                    // This applies to any page, so an empty later page also replaces the content
                    // with the no-data state and leaves itemList unchanged.
                    if (null == responseModel || null == responseModel.getDetail() || responseModel.getDetail().size() == 0) {
                        loadingHelper.showError(ServerResultCode.NO_DATA,"暂无数据");
                        return;
                    }
                    loadingHelper.hide();
                    String sum = responseModel.getCumulativerevenue();
                    if (null != sum && !sum.isEmpty()) {
                        sumView.setText(MoneyUtils.format(sum));
                    } else {
                        sumView.setText("0.00");
                    }

                    // Example: if the reply is page 1 and loading is false, the old records are
                    // cleared and the new ones replace them; for page 2 they are appended.
                    currentPage = responseModel.getCurrentPage();
                    if (!loading && currentPage == 1 && itemList != null) {
                        itemList.clear();
                    }
                    itemList.addAll(responseModel.getDetail());
                    loadMoreListener.notifyDataSetChanged();
                    // Example: with totalPage "3", load-more stays on after pages 1 and 2 and
                    // turns off after page 3. A totalPage that is not a number throws here and is
                    // only logged, after the list has already been updated.
                    loadMoreListener.setLoadMoreEnabled(currentPage != Integer.parseInt(responseModel.getTotalPage()));
                } catch (Exception e) {
                    Logger.error(e);
                }
            }

            @Override
            public void onFailure(ServerResultCode errorCode, String message) {
                // The busy flag and spinner are reset before the try, so a failing toast or helper
                // call cannot block later requests.
                requesting = false;
                refreshLayout.setRefreshing(false);
                try {
                    ToastUtils2.show(message);
                    loadingHelper.showError(errorCode,message);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        });
    }

    /**
     * Created at field initialization and attached in initViews; rows are bound straight from
     * itemList by position.
     */
    private BaseAdapter2 adapter = new BaseAdapter2() {
        @Override
        public void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
            bindItem((EarningsViewHolder) holder, position);
        }

        @Override
        public EarningsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_toinvest_equ_detailallincom, parent, false);
            return new EarningsViewHolder(view);
        }

        public void bindItem(EarningsViewHolder holder, int position) {
            // Skips binding while the list is empty.
            if (itemList != null && itemList.size() > 0) {
                InvestEqTotalEarnsItemModel model = itemList.get(position);
                holder.remarksView.setText(model.getRemarks());
                holder.timeView.setText(model.getTime());
                holder.moneyView.setText(model.getMoney());
            }
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }
    };

    class EarningsViewHolder extends BaseViewHolder {
        private TextView remarksView;
        private TextView timeView;
        private TextView moneyView;

        public EarningsViewHolder(View itemView) {
            super(itemView);
            remarksView = (TextView) findView(R.id.equ_detail_allincom_remarks);
            timeView = (TextView) findView(R.id.equ_detail_allincom_time);
            moneyView = (TextView) findView(R.id.equ_detail_allincom_sum);
        }
    }
}
