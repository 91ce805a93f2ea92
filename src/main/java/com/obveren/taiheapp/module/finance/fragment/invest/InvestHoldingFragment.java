/*
 * Shows the user's current equity holdings: a formatted total above a paged list in which each
 * holding shows its name, invested amount and up to four contract links. The view is built once,
 * and initViews sets up refresh, load-more and the loading view and requests page 1 straight away.
 * Resume triggers no reload. On success, loadPage updates the total, takes the server's page
 * number, clears or extends holdings, and keeps load-more on while pages remain. The adapter binds
 * rows from holdings and fills each row's rule strip through bindContractRules, which reads the
 * shared contractRules field.
 */
package com.obveren.taiheapp.module.finance.fragment.invest;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.utils.EventRegistry;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.base.utils.MoneyUtils;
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
import com.obveren.taiheapp.model.InvestEqHoldingListModel;
import com.obveren.taiheapp.module.finance.api.InvestEqApi;
import com.obveren.taiheapp.widget.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * description:当前持有界面
 */
public class InvestHoldingFragment extends BaseFragment2 {

    private View loadingView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView sumText;

    /**
     * Raw total taken from the last successful response with data, before formatting.
     */
    private String holdMoney;
    /*持有列表的所有数据*/
    private List<InvestEqHoldingListModel.DetailEntity> holdings = new ArrayList<>();
    /**
     * Working list for the row being bound. bindItem assigns it, cut to at most four entries, just
     * before bindContractRules reads it, so it holds only the current row's rules.
     */
    private List<HashMap<String, String>> contractRules;

    private LoadingHelper loadingStateHelper;
    /**
     * 分页页码
     */
    private int currentPage = 1;
    private int pageSize = 10;
    private boolean isAppending = false;
    private boolean isLoading = false;
    private LoadMoreAdapter loadMoreListener;

    /**
     * 重试数据加载
     */
    private Runnable retryAction = new SafeRunnable() {
        @Override
        public void runWithExceptionCaught() {
            //重置分页状态到初始值
            isAppending = false;
            currentPage = 1;
            //再次加载第1页数据
            loadPage(currentPage);
        }
    };

    /**
     * Android needs a public no-argument constructor to recreate the fragment after process death
     * or a configuration change.
     */
    public InvestHoldingFragment() {
    }

    /**
     * get instance
     *
     * @return fragment
     */
    public static InvestHoldingFragment newInstance() {

        return new InvestHoldingFragment();
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // Inflation and initViews run only while rootView is null, so the first page is requested
        // once per instance.
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frg_main_toinvest_equ_detail_holding_amount, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void initViews(View view) {
        //title bar
        EventRegistry.register("当前持有", "历史记录", this);
        sumText = (TextView) findView(R.id.equ_detail_holdindAmount_sum);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.equ_holding_loadLayout);
        /*重写下拉刷新样式*/
        ViewUtils.applyColorScheme(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isLoading) {
                    loadMoreListener.setLoadMoreEnabled(false);
                    // Unlike the history list, a refresh resets currentPage to 1 before loading; a
                    // refresh during a pending request only stops the spinner.
                    currentPage = 1;
                    loadPage(currentPage);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        loadingView = findView(R.id.equ_detail_holdindAmount_loadingView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        loadMoreListener = new LoadMoreAdapter(recyclerView) {
            @Override
            public void onLoadMore(View view) {
                if (!isLoading) {
                    // Asks for the page after the one last returned by the server; loadPage also
                    // drops the call while a request is pending.
                    loadPage(currentPage + 1);
                }
            }
        };
        loadingStateHelper = LoadingHelper.create(loadingView, retryAction);
        loadingStateHelper.showLoading();
        // The first page is requested here rather than in onResumeSafe, so returning to this
        // screen does not reload it.
        loadPage(currentPage);
    }

    @Override
    public void onResumeSafe() throws Throwable {
        // Resume adds nothing, so the loaded list survives; pull-to-refresh is the way to reload
        // it.
        super.onResumeSafe();
    }

    /**
     * 加载当前持有股权列表数据
     */
    private void loadPage(final int currentPage) {
        // The parameter is the page to request and shadows the currentPage field, which changes
        // only when a page with data arrives.
        if (!isLoading) {
            isLoading = true;
            InvestEqApi.getCurrentHoldingsList(pageSize, currentPage, new HttpCallback<InvestEqHoldingListModel>() {
                @Override
                public void onSuccess(InvestEqHoldingListModel holdingListModel) {
                    // Cleared before the try block, so a binding exception can't leave later loads
                    // blocked.
                    isLoading = false;
                    refreshLayout.setRefreshing(false);
                    try {
                        // A null model, a null detail list or an empty one all fall through to the
                        // no-data view.
                        if (holdingListModel != null && holdingListModel.getDetail() != null && holdingListModel.getDetail().size() != 0) {
                            loadingStateHelper.hide();
                            holdMoney = holdingListModel.getHoldMoney();
                            // A missing or empty total is shown as "0.00"; anything else goes
                            // through MoneyUtils.format.
                            if (holdMoney == null || holdMoney.isEmpty()) {
                                sumText.setText("0.00");
                            } else {
                                sumText.setText(MoneyUtils.format(holdMoney));
                            }
                            // The server's page number is stored before the clear check and the
                            // load-more comparison below, which both read the field.
                            InvestHoldingFragment.this.currentPage = holdingListModel.getCurrentPage();
                            loadingView.setVisibility(View.GONE);
                            //分页
                            if (!isAppending && InvestHoldingFragment.this.currentPage == 1 && holdings != null) {
                                holdings.clear();
                            }
                            holdings.addAll(holdingListModel.getDetail());
                            loadMoreListener.notifyDataSetChanged();
                            loadMoreListener.setLoadMoreEnabled(InvestHoldingFragment.this.currentPage != (int) MoneyUtils.toDouble(holdingListModel.getTotalPage()));
                        } else {
                            // An empty page shows the no-data error and leaves the total, the list
                            // and the load-more flag as they were.
                            loadingStateHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                        }
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }

                @Override
                public void onFailure(ServerResultCode result, String errorInfo) {
                    isLoading = false;
                    refreshLayout.setRefreshing(false);
                    try {
                        // The failure is raised as a toast and also put into the loading view,
                        // whose retry runs retryAction.
                        ToastUtils2.show(errorInfo);
                        loadingStateHelper.showError(result, errorInfo);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            });
        }
    }

    /**
     * 持有股权列表adapter
     */
    private BaseAdapter2 adapter = new BaseAdapter2() {
        @Override
        public void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
            bindItem((HoldingViewHolder) holder, position);
        }

        @Override
        public HoldingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_toinvest_equ_detailholdindamount, parent, false);
            return new HoldingViewHolder(view);
        }

        public void bindItem(HoldingViewHolder viewHolder, int position) {
            // An empty holdings list binds nothing.
            if (holdings == null || holdings.size() <= 0) {
                return;
            }
            InvestEqHoldingListModel.DetailEntity itemModel = holdings.get(position);
            viewHolder.itemView.setTag(itemModel);
            viewHolder.nameText.setText(itemModel.getName());
            // Money is shown between fixed words, e.g. "1000" becomes "在投金额1000元".
            viewHolder.moneyText.setText("在投金额" + itemModel.getMoney() + "元");
            contractRules = itemModel.getCONTRACTLIST();
            // Rows are recycled, so the rule views of the previously bound holding must be removed
            // before this holding's rules are added.
            viewHolder.rulesLayout.removeAllViews();
            // Only the first four rules are shown: with six, subList(0, 4) keeps entries 0 to 3.
            // Either way bindContractRules then reads contractRules.
            if (contractRules.size() > 4) {
                contractRules = contractRules.subList(0, 4);
                bindContractRules(viewHolder);
            } else {
                bindContractRules(viewHolder);
            }
        }

        @Override
        public int getItemCount() {
            return holdings.size();
        }
    };

    @Override
    public void onClickSafe(View v) {
        switch (v.getId()) {
            case R.id.toolbar_right_txt://历史记录
                // replaceFragmentNeedToStack receives a new InvestDetailTabFragment, which opens
                // on the transfer-in tab.
                replaceFragmentNeedToStack(new InvestDetailTabFragment());
                break;
        }
    }

    class HoldingViewHolder extends BaseViewHolder {
        private TextView nameText;
        private TextView moneyText;
        private LinearLayout rulesLayout;

        public HoldingViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) findView(R.id.equ_detail_holdindAmount_name);
            moneyText = (TextView) findView(R.id.equ_detail_holdindAmount_money);
            rulesLayout = (LinearLayout) findView(R.id.equ_detail_holdindAmount_layout);
            // Makes the whole row clickable; each rule text view sets its own clickability in
            // bindContractRules.
            itemView.setClickable(true);
        }
    }

    /**
     * binding rules
     */
    private void bindContractRules(HoldingViewHolder viewHolder) {
        for (HashMap<String, String> rules : contractRules) {
            // Only the first entry of each rule map is used: the key is the label, and a non-empty
            // value is passed with the key to WebViewActivity.createIntent. entry is final so the
            // click listener can capture it.
            final java.util.Map.Entry<String, String> entry = rules.entrySet().iterator().next();
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_toinvest_equ_detailholdindamount_item, null);
            // -1 is MATCH_PARENT for width and height, and weight 1 gives every rule view an equal
            // share of the strip.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1, 1);
            TextView textView = (TextView) findViewIn(R.id.equ_detail_holdindAmount_rule, view);
            textView.setBackgroundResource(R.drawable.btn_eq_rule);
            // A rule with an empty or null value becomes a plain label that can't be clicked.
            if (TextUtils.isEmpty(entry.getValue())) {
                textView.setText(entry.getKey());
                textView.setClickable(false);
            } else {
                textView.setText(entry.getKey());
                textView.setClickable(true);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(WebViewActivity.createIntent(getActivity(), entry.getKey(), entry.getValue()));
                    }
                });
            }
            view.setLayoutParams(params);
            // Views are appended in list order, so the strip shows the rules in the order the
            // server sent them.
            viewHolder.rulesLayout.addView(view);
        }
    }

}
