/*
 * Shows one of two paged lists of investment products, chosen by the type argument, with
 * pull-to-refresh and load-more paging. All network requests go through loadPage. initViews calls
 * it directly for page 1, the load-more footer calls it for the next page, and refresh, retry,
 * resume and becoming visible reach it through onRefresh. Callers check the shared loading flag
 * before they start a request. A successful response passes through appendItems into items, which
 * the inner adapter binds row by row, and the page field records the last page that loaded
 * successfully.
 */
package com.obveren.taiheapp.module.finance.fragment.invest.invest;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.obveren.core.util.image.ImageLoader2;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.base.LockFragment;
import com.obveren.taiheapp.model.InvestIcAndUxListModel;
import com.obveren.taiheapp.model.InvestmentListModel;
import com.obveren.taiheapp.module.finance.activity.InvestDetailActivity;
import com.obveren.taiheapp.module.finance.api.InvestmentListApi;
import com.obveren.taiheapp.utils.ResidualUtils;
import com.obveren.taiheapp.utils.annotation.BindView;
import com.obveren.taiheapp.utils.annotation.ContentLayout;
import com.obveren.taiheapp.utils.annotation.ViewInjector;
import com.obveren.taiheapp.widget.LoadMoreAdapter;
import com.obveren.taiheapp.widget.RoundedBackgroundDrawable;

import java.util.ArrayList;
import java.util.List;

@ContentLayout(value = R.layout.frg_invest_tab_bids)
public class InvestTabBidsFragment extends LockFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Argument key holding TYPE_IC or TYPE_UX. The type picks the list request, the recycler's
     * content description and the code passed to the detail screen.
     */
    public static final String TYPE_KEY = "BUNDLE_TYPE";
    public static final int TYPE_IC = 1;
    public static final int TYPE_UX = 2;
    /**
     * Argument key that decides whether the pull-to-refresh gesture is enabled.
     */
    private static String ENABLE_FRESH_KEY = "BUNDLE_ENABLE_FRESH";
    @BindView(value = R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @BindView(value = R.id.recyclerView)
    private RecyclerView recyclerView;
    @BindView(value = R.id.loadingView)
    private View loadingView;
    /**
     * Set to true by loadPage and back to false in each callback branch. onRefresh, onLoadMore,
     * onResumeSafe and setUserVisibleHint all skip their work while it is true.
     */
    private boolean loading;
    private LoadingHelper loadingHelper;
    /**
     * Called only after a non-empty successful load, to report whether any residual count remains.
     */
    private OnCountUpdateListener listener;

    /**
     * Stores both values in the arguments bundle so they survive fragment recreation. Both are
     * read back in initViews, loadPage and the click listener.
     */
    public static InvestTabBidsFragment newInstance(int type, boolean haveFresh) {
        InvestTabBidsFragment fragment = new InvestTabBidsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_KEY, type);
        bundle.putBoolean(ENABLE_FRESH_KEY, haveFresh);
        fragment.setArguments(bundle);
        return fragment;
    }

    private LoadMoreAdapter loadMoreHelper;
    /**
     * The last page that loaded successfully. After the first load it is 1, so load-more then asks
     * for page 2.
     */
    private int page = 1;
    private List<InvestIcAndUxListModel> items = new ArrayList<>();
    private BaseAdapter2 adapter = new BaseAdapter2() {
        @Override
        public void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
            bindViewHolder((BidViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void bindViewHolder(final BidViewHolder holder, int position) {
            InvestIcAndUxListModel model = items.get(position);
            // Item state "0" marks the row as selected. Only state "1" shows the remaining amount
            // further down; every other state shows the full label instead.
            holder.itemView.setSelected("0".equals(model.getItemStaet()));
            holder.titleView.setText(model.getItemTitLe());
            // Plain string concatenation, so a period of "12" and a unit of "M" display as "12M".
            holder.periodView.setText(model.getItemRepayDate() + model.getItemRepayPeriodunit());
            holder.rateView.setText(model.getItemRate());
            if (!TextUtils.isEmpty(model.getItemSubTitle())) {
                holder.subtitleView.setVisibility(View.VISIBLE);
                holder.subtitleView.setText(model.getItemSubTitle());
                // Rows are recycled, so the subtitle is shown or hidden explicitly on every bind.
                applyRoundedBackground(holder.subtitleView, model.getItemSubtitleColor());
            } else {
                holder.subtitleView.setVisibility(View.GONE);
            }
            holder.itemView.setTag(model);
            // When there is no add-rate, the prefix view is shown and the extra view hidden. When
            // there is one, the reverse happens: an add-rate of "1.5" displays as "+1.5%".
            if (TextUtils.isEmpty(model.getItemAddrate())) {
                holder.rateExtraView.setVisibility(View.GONE);
                holder.ratePrefixView.setVisibility(View.VISIBLE);
            } else {
                holder.rateExtraView.setText("+" + model.getItemAddrate() + "%");
                holder.ratePrefixView.setVisibility(View.GONE);
                holder.rateExtraView.setVisibility(View.VISIBLE);
            }
            if ("1".equals(model.getItemStaet())) {
                Double balance = MoneyUtils.toDouble(model.getResidualAmount());
                // Amounts above 10000 are shown in units of ten thousand: 25000 is formatted as
                // 2.5 with that unit suffix. Exactly 10000 still takes the plain-yuan branch.
                if (balance > 10000) {
                    holder.balanceView.setText(MoneyUtils.format(Double.valueOf(balance / 10000)) + "万");
                } else {
                    holder.balanceView.setText(MoneyUtils.format(balance) + "元");
                }
            } else {
                holder.balanceView.setText("已投满");
            }
            if (TextUtils.isEmpty(model.getItemIconUrl())) {
                holder.cornerTagView.setVisibility(View.GONE);
            } else {
                // With an icon URL, visibility is set only in the Picasso callback, so the image
                // stays hidden if the load fails.
                ImageLoader2.load(model.getItemIconUrl()).into(holder.cornerTagView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        holder.cornerTagView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError() {
                        holder.cornerTagView.setVisibility(View.GONE);
                    }
                });
            }
        }

        @Override
        public BidViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.invest_tab_save_fragment_item, viewGroup, false);
            return new BidViewHolder(view);
        }

        // A null or empty color leaves the view's current background untouched. The radius passed
        // is 3dp converted to pixels.
        private void applyRoundedBackground(TextView view, String color) {
            if (!TextUtils.isEmpty(color)) {
                try {
                    // setBackground exists only from API 16 (Jelly Bean), so older devices use the
                    // deprecated setter.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        view.setBackgroundDrawable(new RoundedBackgroundDrawable(Color.parseColor(color), 3 * getResources().getDisplayMetrics().density));
                    } else {
                        view.setBackground(new RoundedBackgroundDrawable(Color.parseColor(color), 3 * getResources().getDisplayMetrics().density));
                    }
                } catch (Exception e) {
                    Logger.error(InvestTabBidsFragment.class.getName(), e);
                }
            }
        }
    };
    /**
     * Reads the model that bindViewHolder stored in the row's tag. IC opens the detail screen with
     * code "3", UX with "4", and any other type does nothing.
     */
    private View.OnClickListener itemClickListener = (v) -> {
        InvestIcAndUxListModel model = (InvestIcAndUxListModel) v.getTag();
        switch (getArguments().getInt(TYPE_KEY, TYPE_IC)) {
            case TYPE_IC:
                startActivity(InvestDetailActivity.createIntent(getActivity(), model.getItemId(), "3", model.getLoanInfoType()));
                break;
            case TYPE_UX:
                startActivity(InvestDetailActivity.createIntent(getActivity(), model.getItemId(), "4", model.getLoanInfoType()));
                break;
        }
    };
    /**
     * Given to the loading view as its retry action, so retrying behaves like a pull-to-refresh.
     */
    private Runnable retryTask = new SafeRunnable() {
        @Override
        public void runWithExceptionCaught() {
            onRefresh();
        }
    };

    /**
     * The page checked here is the field, which still holds the previously loaded page. When it is
     * 1, the list is replaced and scrolled to the top; otherwise the new rows are appended.
     */
    private void appendItems(InvestmentListModel<InvestIcAndUxListModel> data) {
        if (page == 1) {
            items.clear();
            recyclerView.getLayoutManager().scrollToPosition(0);
        }
        items.addAll(data.getDetail());
        // Change notifications go through loadMoreHelper rather than directly to adapter.
        loadMoreHelper.notifyDataSetChanged();
    }

    @Override
    protected void initViews(View view) {
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setEnabled(getArguments().getBoolean(ENABLE_FRESH_KEY));
        ViewUtils.applyColorScheme(swipeRefreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        switch (getArguments().getInt(TYPE_KEY)) {
            case TYPE_IC:
                recyclerView.setContentDescription("IC_LIST_CONTENTDESPRITION");
                break;
            case TYPE_UX:
                recyclerView.setContentDescription("UX_LIST_CONTENTDESPRITION");
                break;
        }
        // Must be created after setAdapter. Each load-more request asks for page + 1 and is
        // ignored while a request is running.
        loadMoreHelper = new LoadMoreAdapter(recyclerView) {
            @Override
            public void onLoadMore(View itemView) {
                if (!loading) {
                    loadPage(page + 1);
                }
            }
        };

        loadingHelper = LoadingHelper.create(loadingView, retryTask);
        // Shows the loading placeholder until the first callback hides it or replaces it with an
        // error.
        loadingHelper.showLoading();

        loadPage(1);
    }

    @Override
    public void onRefresh() {
        if (!loading) {
            // Turns load-more off during a refresh so the footer cannot request page + 1 in the
            // meantime. A successful load turns it back on when more pages remain.
            loadMoreHelper.setLoadMoreEnabled(false);
            loadPage(1);
        }
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // Resuming reloads only the tab the user can currently see.
        if (getUserVisibleHint() && !loading) {
            onRefresh();
        }
    }

    private void loadPage(final int page) {
        // Set before the request so that callers arriving during it skip their work.
        loading = true;
        HttpCallback<InvestmentListModel<InvestIcAndUxListModel>> callback = new HttpCallback<InvestmentListModel<InvestIcAndUxListModel>>() {
            @Override
            public void onSuccess(InvestmentListModel<InvestIcAndUxListModel> response) {
                swipeRefreshLayout.setRefreshing(false);
                // A null or empty detail list shows the no-data state and stops paging. The page
                // field stays unchanged.
                if (response == null || response.getDetail() == null || response.getDetail().isEmpty()) {
                    loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                    loadMoreHelper.setLoadMoreEnabled(false);
                    loading = false;
                } else {
                    if (listener != null) {
                        listener.onCountUpdated(ResidualUtils.hasResidual(response.getResidualCount()), InvestTabBidsFragment.this);
                    }
                    loadingHelper.hide();
                    appendItems(response);
                    // The page is recorded only after appendItems has run, and only on success.
                    InvestTabBidsFragment.this.page = page;
                    loading = false;
                    // Paging stays on until the server's last page is reached. With totalPage 3,
                    // page 2 leaves load-more on, while page 3 turns it off.
                    loadMoreHelper.setLoadMoreEnabled(InvestTabBidsFragment.this.page != response.getTotalPage());
                }
            }

            @Override
            public void onFailure(ServerResultCode serverResultCode, String errorMsg) {
                // The page field is left unchanged, so the next load-more asks for the same page
                // again. The toast appears only on the visible tab.
                loadingHelper.showError(serverResultCode, errorMsg);
                if (getUserVisibleHint()) {
                    ToastUtils2.show(errorMsg);
                }
                loading = false;
                swipeRefreshLayout.setRefreshing(false);
            }
        };
        switch (getArguments().getInt(TYPE_KEY, TYPE_IC)) {
            case TYPE_IC:
                addCall(InvestmentListApi.getIcList(page, callback));
                break;
            case TYPE_UX:
                addCall(InvestmentListApi.getUxList(page, callback));
                break;
        }
    }

    public void setListener(OnCountUpdateListener s) {
        this.listener = s;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only when the fragment is resumed and idle does it show the spinner and reload when the
        // tab becomes visible.
        if (isVisibleToUser && isResumed() && !loading) {
            swipeRefreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    /**
     * Fields are filled from their BindView annotations by ViewInjector. Every row shares one
     * click listener, which reads the row's model from its tag.
     */
    class BidViewHolder extends BaseViewHolder {
        @BindView(value = R.id.tv_product_name)
        TextView titleView;
        @BindView(value = R.id.product_activity)
        TextView subtitleView;
        @BindView(value = R.id.rate)
        TextView rateView;
        @BindView(value = R.id.rate_extra)
        TextView rateExtraView;
        @BindView(value = R.id.tv_period)
        TextView periodView;
        @BindView(value = R.id.tv_balance_amount)
        TextView balanceView;
        @BindView(value = R.id.corner_tag)
        ImageView cornerTagView;
        @BindView(value = R.id.rate_prefix)
        View ratePrefixView;

        public BidViewHolder(View itemView) {
            super(itemView);
            ViewInjector.inject(itemView, this);
            itemView.setOnClickListener(itemClickListener);
        }


    }
}
