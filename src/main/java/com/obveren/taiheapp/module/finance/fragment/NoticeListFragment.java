/*
 * Shows a paged list of notices with pull-to-refresh and load-more. loadNotices is the single
 * fetch path: it is guarded by the loading flag and requests pageSize items for a page. On
 * success, appendNotices adopts the page number the server reports, replaces or extends the shared
 * notices list, and notifies the adapter. The first load runs from onActivityCreated behind a
 * LoadingHelper overlay whose retry is refreshRunnable; pull-to-refresh reloads page 1 and
 * load-more asks for the next page. After each non-empty page, the first notice's creation time is
 * saved to UserPrefs.
 */
package com.obveren.taiheapp.module.finance.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.base.utils.ViewUtils;
import com.obveren.base.webview.WebViewActivity;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.util.Logger;
import com.obveren.core.util.NetworkUtils2;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.api.NoticeRepository;
import com.obveren.taiheapp.base.TitleBarFragment;
import com.obveren.taiheapp.model.NewNoticeItemModel;
import com.obveren.taiheapp.model.NewNoticeListModel;
import com.obveren.taiheapp.widget.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.List;

public class NoticeListFragment extends TitleBarFragment {


    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private View loadingView;
    private LoadMoreAdapter noticeAdapter;
    private List<NewNoticeItemModel> notices;

    private LoadingHelper loadingHelper;

    /**
     * One-based number of the last page loaded. It is incremented before a load-more request and
     * rolled back if that request fails.
     */
    private int currentPage = 1;
    private int pageSize = 10;

    private boolean loadingMore = false;
    /**
     * In-flight guard: loadNotices returns at once while it is set, and both callbacks clear it.
     */
    private boolean loading = false;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.frg_more_hyzx, null);
        setTitle("");
        setContent(view);

        recyclerView = findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        refreshLayout = findView(R.id.hyzx_sc);
        ViewUtils.applyColorScheme(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh during an active request only stops the spinner. Otherwise load-more
                // is switched off until the page-1 result decides whether more pages exist.
                if (!loading) {
                    noticeAdapter.setLoadMoreEnabled(false);
                    loadNotices(1);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        notices = new ArrayList<>();
        loadingView = findView(R.id.hyzx_loadingView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(listAdapter);
        // onLoadMore increments currentPage before requesting, so from page 2 it asks for page 3.
        // It is skipped entirely while a load is running.
        noticeAdapter = new LoadMoreAdapter(recyclerView) {
            @Override
            public void onLoadMore(View v) {
                if (!loading) {
                    loadNotices(++currentPage);
                }
            }
        };
        // The overlay is shown before the first request; its retry action is refreshRunnable.
        loadingHelper = LoadingHelper.create(loadingView, refreshRunnable);
        loadingHelper.showLoading();
        loadNotices(currentPage);
    }

    private Runnable refreshRunnable = new SafeRunnable() {
        @Override
        public void runWithExceptionCaught() {
            // Resets paging so a retry starts again from page 1.
            loadingMore = false;
            currentPage = 1;
            loadNotices(currentPage);
        }
    };

    private void loadNotices(int page) {
        // Calls made while a request is in flight are dropped, not queued.
        if (loading) {
            return;
        }
        loading = true;
        NoticeRepository.loadNoticeList(pageSize, page, new HttpCallback<NewNoticeListModel>() {
            @Override
            public void onSuccess(NewNoticeListModel loanListModel) {
                loading = false;
                refreshLayout.setRefreshing(false);
                // An empty page shows loadingHelper's no-data state, whichever page was asked for.
                if (loanListModel.getlist().isEmpty() || loanListModel.getlist().size() <= 0) {
                    loadingView.setVisibility(View.VISIBLE);
                    loadingHelper.showError(ServerResultCode.NO_DATA, "");
                } else {
                    loadingHelper.hide();
                    appendNotices(loanListModel);
                    //存储获取最新的公告时间
                    UserPrefs.setNewNoticeComing(TextUtils.isEmpty(loanListModel.getlist().get(0).getCreatedTime()) ? "" : loanListModel.getlist().get(0).getCreatedTime());
                    // appendNotices has already adopted the server's page number, so this compares
                    // it with totalPage: page 3 of 3 disables load-more, page 2 of 3 keeps it on.
                    noticeAdapter.setLoadMoreEnabled(currentPage != loanListModel.getTotalPage());
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                loading = false;
                refreshLayout.setRefreshing(false);
                // Only a failed later page rolls the counter back, so the next load-more asks for
                // the same page again; page 1 stays at 1.
                if (page > 1) {
                    currentPage--;
                }
                loadingHelper.showError(resultCode, msg);
                ToastUtils2.show(msg);
            }
        });
    }

    /**
     * 分页处理
     *
     * @param listModel
     */
    private void appendNotices(NewNoticeListModel listModel) {
        // The server's page number replaces the local counter, so currentPage matches the data
        // even after a refresh that requested page 1 directly.
        currentPage = listModel.getCurrentPage();

        if (notices == null) {
            notices = new ArrayList<>();
        } else if (!loadingMore && currentPage == 1) {
            notices.clear();
        }
        // Exceptions while appending or notifying are logged and not rethrown.
        try {
            notices.addAll(listModel.getlist());
            noticeAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            Logger.error(e);
        }
    }


    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When getNetworkType returns -1 only a toast is shown. Otherwise the tapped row's
            // notice is read from the tag that bindNotice set, and its news URL opens in
            // WebViewActivity.
            if (NetworkUtils2.getNetworkType(getActivity()) == -1) {
                ToastUtils2.show("");
            } else {
                NewNoticeItemModel notice = (NewNoticeItemModel) v.getTag();
                String url = notice.getNewsUrl();
                startActivity(WebViewActivity.createIntent(getActivity(), "", url));
            }
        }
    };

    private BaseAdapter2 listAdapter = new BaseAdapter2() {
        @Override
        public void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
            bindNotice((NoticeViewHolder) holder, position);
        }

        @Override
        public NoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_hyzx_list, parent, false);
            return new NoticeViewHolder(view);
        }

        public void bindNotice(NoticeViewHolder holder, int position) {
            // Skips binding while the list is empty. getItemCount reads the same list, so position
            // stays within its bounds.
            if (notices != null && notices.size() > 0) {
                NewNoticeItemModel notice = notices.get(position);
                holder.itemView.setTag(notice);
                holder.titleView.setText(notice.getNewsName());
                holder.dateView.setText(notice.getCreatedTime());
            }
        }

        @Override
        public int getItemCount() {
            return notices.size();
        }

    };

    /**
     * Non-static inner class, so every holder can attach the fragment's itemClickListener to its
     * row.
     */
    class NoticeViewHolder extends BaseViewHolder {
        private TextView titleView;
        private TextView dateView;

        public NoticeViewHolder(View itemView) {
            super(itemView);

            titleView = findView(R.id.title_txt);
            dateView = findView(R.id.date_txt);

            itemView.setClickable(true);
            itemView.setOnClickListener(itemClickListener);
        }
    }

    public static Fragment newInstance() {
        return new NoticeListFragment();
    }
}
