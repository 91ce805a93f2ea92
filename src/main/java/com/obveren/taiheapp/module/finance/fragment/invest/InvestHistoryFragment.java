/*
 * Shows one paged list of equity investment records, with pull-to-refresh, scroll-to-load-more and
 * a loading/error view. The record type comes from the action_type argument written by
 * newInstance, and each request through InvestEqApi.getEquityRecordList asks for ten records.
 * Every load goes through loadPage, whose isLoading flag allows one request at a time. A
 * successful page is merged into items by showHistoryPage, which also takes the server's page
 * number as currentPage. That number decides whether load-more stays on, and every resume reloads
 * page 1.
 */
package com.obveren.taiheapp.module.finance.fragment.invest;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.base.utils.ViewUtils;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.Logger;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.base.TitleBarFragment;
import com.obveren.taiheapp.model.InvestEqHistoryItemModel;
import com.obveren.taiheapp.model.InvestEqHistoryListModel;
import com.obveren.taiheapp.module.finance.api.InvestEqApi;
import com.obveren.taiheapp.widget.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 股权投资记录页面
 */
@SuppressLint("ValidFragment")
public class InvestHistoryFragment extends TitleBarFragment {
    /**
     * Bundle key written by newInstance and read back into actionType by onCreateViewSafe.
     */
    private static final String ARG_ACTION_TYPE = "action_type";
    /**
     * recycleView上拉加载更多的监听
     */
    private LoadMoreAdapter loadMoreListener;
    /**
     * 股权投资记录数据集合
     */
    private List<InvestEqHistoryItemModel> items;
    /**
     * 下拉刷新控件
     */
    private SwipeRefreshLayout refreshLayout;
    /**
     * 股权投资记录列表
     */
    private RecyclerView recyclerView;
    /**
     * 记录加载失败时空数据展示View类
     */
    private View loadingView;
    /**
     * 加载状态动画类，包含无数据处理
     */
    private LoadingHelper loadingStateHelper;
    /**
     * 当前列表需要展示的状态
     */
    private int actionType;
    /**
     * 分页大小
     */
    private final int pageSize = 10;
    /**
     * 分页的页码，从1开始
     */
    private int currentPage = 1;
    /**
     * 是否正在增加分页数据状态
     */
    private boolean isAppending = false;
    /**
     * 是否正在加载数据
     */
    private boolean isLoading = false;
    /**
     * 重试数据加载
     */
    private Runnable retryAction = new SafeRunnable() {
        @Override
        public void runWithExceptionCaught() {
            //重置分页状态到初始值
            isAppending = false;
            // Resetting the page means a retry after a failed load-more restarts from the first
            // page rather than repeating the failed one.
            currentPage = 1;
            //再次加载第1页数据
            loadPage(currentPage);
        }
    };

    /**
     * get instance
     */
    public static Fragment newInstance(int actionType) {
        InvestHistoryFragment fragment = new InvestHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_ACTION_TYPE, actionType);
        // Keeping the type in the arguments Bundle lets the fragment manager recreate the fragment
        // with the same type through its no-argument constructor.
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) throws Throwable {
        // Views and listeners are built only while rootView is null, so a second onCreateView
        // keeps the existing list, adapter and listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frg_main_toinvest_equ_detail_child_history, container, false);
            recyclerView = (RecyclerView) findView(R.id.recyclerView);
            recyclerView.setHasFixedSize(true);
            refreshLayout = (SwipeRefreshLayout) findView(R.id.toinvest_equ_detailhistory_list_child_swipe);
            ViewUtils.applyColorScheme(refreshLayout);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A refresh during a pending request only stops the spinner instead of sending
                    // a second request. Otherwise load-more is switched off until the page-1
                    // response decides whether to enable it again.
                    if (!isLoading) {
                        loadMoreListener.setLoadMoreEnabled(false);
                        loadPage(1);
                    } else {
                        refreshLayout.setRefreshing(false);
                    }
                }
            });
            loadingView = findView(R.id.toinvest_equ_detailhistory_list_child_loadingView);
            // Created before the first load; the adapter's bindItem and getItemCount both read
            // this list.
            items = new ArrayList<>();
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // adapter is a field initializer, so it already exists here even though it is declared
            // further down.
            recyclerView.setAdapter(adapter);
            // Built after setAdapter around the same RecyclerView. It asks for currentPage + 1,
            // e.g. page 3 after page 2 was shown, and loadPage also ignores the call while a
            // request is pending.
            loadMoreListener = new LoadMoreAdapter(recyclerView) {
                @Override
                public void onLoadMore(View view) {
                    if (!isLoading) {
                        loadPage(currentPage + 1);
                    }
                }
            };
            loadingStateHelper = LoadingHelper.create(loadingView, retryAction);
            // Without arguments, actionType keeps its default of 0.
            if (null != getArguments()) {
                actionType = getArguments().getInt(ARG_ACTION_TYPE);
            }
        }
        return rootView;
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // Runs on every resume, including the first, so the list is reloaded from page 1 each time
        // the fragment returns to the foreground.
        loadingStateHelper.showLoading();
        loadPage(1);
    }

    /**
     * 股权投资记录列表adapter
     */
    private BaseAdapter2 adapter = new BaseAdapter2() {
        @Override
        public void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
            bindItem((HistoryViewHolder) holder, position);
        }

        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_toinvest_equ_detailhistory, parent, false);
            return new HistoryViewHolder(view);
        }

        public void bindItem(HistoryViewHolder viewHolder, int position) {
            // position indexes items directly, and getItemCount returns items.size(), so both stay
            // in step.
            InvestEqHistoryItemModel item = items.get(position);
            if (item.getRemarks() == null) {
                // A missing remark is shown as the placeholder "说明".
                viewHolder.remarkText.setText("说明");
            } else {
                if (item.getRemarks().length() >= 3) {
                    viewHolder.remarkText.setText(item.getRemarks());
                }
            }
            viewHolder.timeText.setText(item.getTime());
            if (item.getStatus() == null) {
                // An amount whose first character is '-', e.g. "-500.00", is drawn in #f25a2b; any
                // other, e.g. "500.00", is drawn in #666666.
                if ("-".equals(item.getMoney().subSequence(0, 1))) {
                    viewHolder.amountText.setTextColor(Color.parseColor("#f25a2b"));
                } else {
                    viewHolder.amountText.setTextColor(Color.parseColor("#666666"));
                }
                viewHolder.amountText.setText(item.getMoney());
                viewHolder.statusText.setText(item.getStatus());
            } else {
                if ("-".equals(item.getMoney().subSequence(0, 1))) {
                    viewHolder.amountText.setTextColor(Color.parseColor("#f25a2b"));
                } else {
                    viewHolder.amountText.setTextColor(Color.parseColor("#666666"));
                }
                viewHolder.amountText.setText(item.getMoney());
                viewHolder.statusText.setText(item.getStatus());
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    };

    /**
     * 请求数据
     */
    private void loadPage(final int currentPage) {
        // The parameter is the page to request and shadows the currentPage field; the field
        // changes only when a successful response arrives.
        if (!isLoading) {
            isLoading = true;
            InvestEqApi.getEquityRecordList(actionType, currentPage, pageSize, new HttpCallback<InvestEqHistoryListModel>() {
                @Override
                public void onSuccess(InvestEqHistoryListModel model) {
                    // isLoading is cleared and the spinner stopped before the try block, so an
                    // exception while binding the page can't block later loads.
                    isLoading = false;
                    refreshLayout.setRefreshing(false);
                    try {
                        // Only a non-null model with at least one record counts as data; anything
                        // else shows the no-data error view.
                        if (model != null && !model.getItemList().isEmpty() && model.getItemList().size() > 0) {
                            loadingStateHelper.hide();
                            loadingView.setVisibility(View.GONE);
                            showHistoryPage(model);
                            // showHistoryPage has just set the field currentPage to the server's
                            // page. Page 2 of totalPage 2 therefore disables load-more, and page 1
                            // of 2 keeps it on.
                            loadMoreListener.setLoadMoreEnabled(InvestHistoryFragment.this.currentPage != model.getTotalPage());
                        } else {
                            loadingView.setVisibility(View.VISIBLE);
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
                        // The error appears in the loading view, whose retry runs retryAction, and
                        // also as a toast.
                        loadingView.setVisibility(View.VISIBLE);
                        loadingStateHelper.showError(result, errorInfo);
                        ToastUtils2.show(errorInfo);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            });
        }
    }

    /**
     * show page
     *
     * @param model model
     */
    private void showHistoryPage(InvestEqHistoryListModel model) {
        try {
            // The page number is taken from the response, not from the request.
            currentPage = model.getCurrentPage();
            // The list is cleared only for page 1 when not appending, so a refresh replaces the
            // records while later pages are added to the end.
            if (!isAppending && items != null && currentPage == 1) {
                items.clear();
            }
            items.addAll(model.getItemList());
            // The change notice goes through loadMoreListener, the wrapper built around the
            // RecyclerView, rather than straight to adapter.
            loadMoreListener.notifyDataSetChanged();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * 数据item holder
     */
    class HistoryViewHolder extends BaseViewHolder {

        private TextView remarkText;
        private TextView timeText;
        private TextView amountText;
        private TextView statusText;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            // Looks up the four text views once per holder, so bindItem can reuse them as rows are
            // recycled.
            remarkText = (TextView) findView(R.id.detailHistoryListitem_name);
            timeText = (TextView) findView(R.id.detailHistoryListitem_time);
            amountText = (TextView) findView(R.id.detailHistoryListitem_into_count);
            statusText = (TextView) findView(R.id.detailHistoryListitem_into_type);
        }
    }
}
