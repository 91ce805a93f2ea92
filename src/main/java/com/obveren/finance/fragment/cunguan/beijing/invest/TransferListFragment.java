/*
 * Shows the user's transfer orders page by page from TransferApi.getTransferList and lets each row
 * be opened, cancelled or applied for transfer. Resume, pull-to-refresh and the error view's retry
 * set pageIndex to 1, and load-more increments it. All of them call loadPage, whose loading flag
 * allows one request at a time. Successful pages fill transferList, which TransferAdapter binds by
 * each row's status, storing the row's DetailBean as the item view's tag. TransferViewHolder reads
 * that tag on clicks: cancelling asks for confirmation, calls cancelTransfer and reloads page 1,
 * while applying fetches the order detail, loads coupons when a fee applies and opens
 * TransferSubmitFragment.
 */
package com.obveren.finance.fragment.cunguan.beijing.invest;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brateria.android.common.widget.dialog.AlertHelper;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.router.UrlRouter;
import com.obveren.base.tmp.model.CouponUsableListModel;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.base.utils.MoneyUtils;
import com.obveren.base.utils.ViewUtils;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.EmptyResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.finance.R;
import com.obveren.finance.api.CouponApi;
import com.obveren.finance.api.TransferApi;
import com.obveren.finance.api.model.FinanceBjcgTransferListModel;
import com.obveren.finance.api.model.FinanceBjcgTransferListModel.DetailBean;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.utils.LoadMoreAdapter;
import com.obveren.finance.widget.LoadingDialog2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的债权转让
 */
public class TransferListFragment extends AutoRefreshFragment {

    private RecyclerView recyclerView;
    private LoadingHelper loadingHelper;
    private SwipeRefreshLayout swipeRefresh;
    private LoadMoreAdapter loadMoreHelper;
    private LoadingDialog2 loadingDialog;
    /**
     * Rows bound by TransferAdapter; created with the fragment, so it exists even before the first
     * load.
     */
    private List<DetailBean> transferList = new ArrayList<>();
    /**
     * Page to request next; load-more increments it before calling loadPage, and a failed request
     * steps it back.
     */
    private int pageIndex = 1;
    /**
     * True while a list request is in flight; loadPage and every trigger check it.
     */
    private boolean loading = false;
    
    public static TransferListFragment newInstance() {
        return new TransferListFragment();
    }


    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_bjcg_frg_investrecords_child, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View v) {
        swipeRefresh = (SwipeRefreshLayout) findView(R.id.finance_child_swipe);

        recyclerView = (RecyclerView) findView(R.id.finance_child_recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new TransferAdapter());
        // Load-more moves to the next page before the request; if that request fails, onFailure
        // undoes the increment.
        loadMoreHelper = new LoadMoreAdapter(recyclerView) {
            @Override
            public void onLoadMore(View contentView) {
                if (!loading) {
                    pageIndex++;
                    loadPage();
                }
            }
        };

        ViewUtils.applyColorScheme(swipeRefresh);
        // Refresh disables load-more and starts over at page 1, unless a request is already
        // running.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!loading) {
                    loadMoreHelper.setLoadMoreEnabled(false);
                    pageIndex = 1;
                    loadPage();
                }
            }
        });


        loadingDialog = new LoadingDialog2(getActivity());
        // Retry on the error view does the same as pull-to-refresh.
        loadingHelper = LoadingHelper.create(findView(R.id.finance_child_loadingView), new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() throws Exception {
                if (!loading) {
                    loadMoreHelper.setLoadMoreEnabled(false);
                    pageIndex = 1;
                    loadPage();
                }
            }
        });
        loadingHelper.showLoading();
    }

    /**
     * Every resume reloads page 1, so the list is re-fetched whenever the fragment becomes visible
     * again.
     */
    @Override
    protected void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        pageIndex = 1;
        loadPage();
    }

    /**
     * Fetches pageIndex and merges it into transferList; skipped while loading is true. The
     * spinner is shown for every request and cleared in both callbacks.
     */
    private void loadPage() {
        if (!loading) {
            if (!swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(true);
            }

            loading = true;
            run(TransferApi.getTransferList(pageIndex), new HttpCallback<FinanceBjcgTransferListModel>() {

                @Override
                public void onSuccess(FinanceBjcgTransferListModel response) {
                    loading = false;
                    swipeRefresh.setRefreshing(false);
                    // A null response, an empty record list, a missing pageInfo or a zero
                    // totalCount each lead to the no-data state.
                    if (response == null || response.record == null || response.record.size() == 0 || response.pageInfo == null || response.pageInfo.totalCount == 0) {
                        loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                    } else {
                        loadingHelper.hide();
                        // The server's pageNum replaces the local counter, and page 1 clears the
                        // list and scrolls to the top before appending.
                        pageIndex = response.pageInfo.pageNum;
                        if (pageIndex == 1) {
                            transferList.clear();
                            recyclerView.getLayoutManager().scrollToPosition(0);
                        }

                        transferList.addAll(response.record);
                        loadMoreHelper.notifyDataSetChanged();
                        // Load-more stays on while fewer rows are held than totalCount: 10 rows of
                        // 15 keeps it on, and 15 of 15 turns it off.
                        loadMoreHelper.setLoadMoreEnabled(transferList.size() < response.pageInfo.totalCount);
                    }
                }

                @Override
                public void onFailure(ServerResultCode resultCode, String errorMsg) {
                    loading = false;
                    loadingHelper.showError(resultCode, errorMsg);
                    swipeRefresh.setRefreshing(false);
                    // Example: load-more raised pageIndex from 1 to 2 and the request failed, so
                    // it returns to 1 and the next load-more asks for 2 again; page 1 is never
                    // lowered.
                    if (pageIndex > 1) {
                        pageIndex -= 1;
                    }
                }
            });
        }
    }


    /**
     * Row views for finance_adapter_bjcg_transfer; the whole item, the cancel button and the apply
     * button report clicks to onClickSafe.
     */
    class TransferViewHolder extends BaseViewHolder {
        final private View transferItemView;
        final private TextView transferTitleView;
        final private View transferCancelView;
        final private TextView countTitleView;
        final private TextView countView;
        final private TextView dateTitleView;
        final private TextView dateView;
        final private TextView payTitleView;
        final private TextView payView;
        final private View transferedView;
        final private View transferApplyView;

        public TransferViewHolder(View itemView) {
            super(itemView);

            transferItemView = findView(R.id.bjcgTransferItemView);

            transferTitleView = (TextView) findView(R.id.bjcgTransferTitle);
            transferCancelView = findView(R.id.bjcgTransferCancle);

            countTitleView = (TextView) findView(R.id.bjcgTransferCountTitle);
            countView = (TextView) findView(R.id.bjcgTransferCount);

            dateTitleView = (TextView) findView(R.id.bjcgTransferDateTitle);
            dateView = (TextView) findView(R.id.bjcgTransferDate);

            payTitleView = (TextView) findView(R.id.bjcgTransferPayTitle);
            payView = (TextView) findView(R.id.bjcgTransferPay);

            transferedView = findView(R.id.bjcgTransfered);
            transferApplyView = findView(R.id.bjcgTransferApply);

            setClickListener(this, transferItemView, transferCancelView, transferApplyView);
        }

        /**
         * Every branch reads the row's DetailBean from the item view's tag set in bindTransfer, so
         * it acts on whichever item the holder currently shows.
         */
        @Override
        public void onClickSafe(View v) {
            int id = v.getId();
            if (R.id.bjcgTransferItemView == id) {
                DetailBean detailBean = (DetailBean) itemView.getTag();
                UrlRouter.open(getActivity(), detailBean.txUrl);
            } else if (R.id.bjcgTransferCancle == id) {
                // Cancelling needs a confirmation first; the confirm handler dismisses the dialog
                // stored in AlertHelper.dialog, sends the cancel, then clears that field.
                AlertHelper.showConfirm(getActivity(), "确定取消该产品转让？", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertHelper.dialog.dismiss();
                        DetailBean f = (DetailBean) itemView.getTag();
                        cancelTransfer(f.orderId);
                        AlertHelper.dialog = null;
                    }
                });
            } else if (R.id.bjcgTransferApply == id) {
                DetailBean bean = (DetailBean) itemView.getTag();
                fetchDetailAndApply(bean.orderId);
            }

        }

        /**
         * Shows the blocking loading dialog during the cancel call. On success it toasts and
         * reloads page 1 with load-more off, unless a list request is already running; on failure
         * it only toasts.
         */
        private void cancelTransfer(String orderId) {
            loadingDialog.show();
            run(TransferApi.cancelTransfer(orderId), new HttpCallback<EmptyResponse>() {
                @Override
                public void onSuccess(EmptyResponse response) {
                    loadingDialog.dismiss();
                    ToastUtils2.show("取消成功");
                    //刷新数据
                    if (!loading) {
                        loadMoreHelper.setLoadMoreEnabled(false);
                        pageIndex = 1;
                        loadPage();
                    }
                }

                @Override
                public void onFailure(ServerResultCode resultCode, String errorMsg) {
                    loadingDialog.dismiss();
                    ToastUtils2.show(errorMsg);
                }
            });
        }

        /**
         * Fetches the full order detail before opening the submit screen; a null detail is routed
         * into onFailure with a generic busy message, which dismisses the dialog and toasts.
         */
        private void fetchDetailAndApply(String orderId) {
            loadingDialog.show();
            run(TransferApi.getTransferDetail(orderId), new HttpCallback<DetailBean>() {

                @Override
                public void onSuccess(DetailBean response) {
                    if (response == null) {
                        onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙，请稍后再试");
                        return;
                    }

                    // Coupons are loaded only when rate × shares × holdDays / 360 is positive:
                    // rate 0.01, 100 shares and 90 days give 0.25, so coupons are fetched; if any
                    // factor is zero the submit screen opens directly with no coupons.
                    if ((response.transferFeeRate * response.transferShare * response.holdDays / 360.0) > 0) {
                        loadCouponsAndOpen(response);
                    } else {
                        //不用优惠券就不用加载。。。
                        loadingDialog.dismiss();
                        FragmentHostActivity.startFragment(getActivity(), TransferSubmitFragment.newInstance(response, null, false));
                    }
                }

                @Override
                public void onFailure(ServerResultCode resultCode, String errorMsg) {
                    loadingDialog.dismiss();
                    ToastUtils2.show(errorMsg);
                }
            });
        }

        /**
         * Fetches coupons usable for the transfer fee rounded to two decimals, e.g. 12.346 becomes
         * Math.round(1234.6) / 100 = 12.35, then opens TransferSubmitFragment either way; the
         * loading dialog shown by fetchDetailAndApply stays up until this call ends.
         */
        private void loadCouponsAndOpen(final DetailBean detailBean) {
            double f = detailBean.transferFee;
            f = Math.round(f * 100d) / 100d;
            run(CouponApi.getCouponList(f, "ZHUANRANG", null), new HttpCallback<ArrayList<CouponUsableListModel>>() {
                @Override
                public void onSuccess(ArrayList<CouponUsableListModel> response) {
                    //加载优惠券的成功
                    loadingDialog.dismiss();
                    FragmentHostActivity.startFragment(getActivity(), TransferSubmitFragment.newInstance(detailBean, response, false));
                }

                @Override
                public void onFailure(ServerResultCode resultCode, String errorMsg) {
                    //加载优惠券的失败
                    loadingDialog.dismiss();
                    // On failure the screen still opens, with a null coupon list and true as the
                    // last argument instead of false.
                    FragmentHostActivity.startFragment(getActivity(), TransferSubmitFragment.newInstance(detailBean, null, true));
                }
            });
        }
    }

    /**
     * Binds transferList rows; each status sets its own labels and values and chooses which of the
     * apply, cancel and state views are visible.
     */
    class TransferAdapter extends BaseAdapter2 {

        @Override
        protected void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
            bindTransfer((TransferViewHolder) holder, position);
        }

        @Override
        public TransferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TransferViewHolder holder = new TransferViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.finance_adapter_bjcg_transfer, parent, false));
            return holder;
        }

        protected void bindTransfer(TransferViewHolder holder, int position) throws Throwable {
            DetailBean item = transferList.get(position);
            // Stores the item on the row so the click handlers in TransferViewHolder find the bean
            // without keeping a position.
            holder.itemView.setTag(item);
            setText(holder.transferTitleView, item.orderName);

            // Status "0": shows transfer shares, the investment period and the repay method, with
            // only the apply button visible.
            if ("0".equals(item.status)) {
                setText(holder.countTitleView, "转出份数");
                setText(holder.countView, item.transferShare + "");
                setText(holder.dateTitleView, "投资期限");
                setText(holder.dateView, formatDate(item.valueDate) + "至" + formatDate(item.stopDate));
                setText(holder.payTitleView, "还款方式");
                setText(holder.payView, item.repayMethod);
                //转让
                setVisiable(holder.transferApplyView);
                setGone(holder.transferedView, holder.transferCancelView);
            } else if ("1".equals(item.status) || "2".equals(item.status)) {
                //可转份数
                setText(holder.countTitleView, "可转份数");
                // Statuses "1" and "2" share these fields: transferable shares, deadline and
                // transfer price, with a state label in place of the apply button.
                setText(holder.countView, item.transferShare + "");
                setText(holder.dateTitleView, "截止日期");
                setText(holder.dateView, formatDate(item.transferStopDate));
                setText(holder.payTitleView, "转让价格");
                setText(holder.payView, MoneyUtils.format(item.transferMoney) + "元");

                setGone(holder.transferApplyView);
                setVisiable(holder.transferedView);
                // Status "2" is labelled 转让中 and cannot be cancelled; status "1" is labelled 审核中
                // and shows cancel unless cancel is "0".
                if ("2".equals(item.status)) {
                    setText(holder.transferedView, "转让中");
                    setGone(holder.transferCancelView);
                } else {
                    setText(holder.transferedView, "审核中");
                    if ("0".equals(item.cancel)) {
                        setGone(holder.transferCancelView);
                    } else {
                        setVisiable(holder.transferCancelView);
                    }
                }

            } else if ("3".equals(item.status)) {
                // Status "3": shows the shares transferred, the transfer date and the amount
                // received, with neither button shown.
                setText(holder.countTitleView, "已转份数");
                setText(holder.countView, item.transferShare + "");
                setText(holder.dateTitleView, "转让日");
                setText(holder.dateView, formatDate(item.transferDate));
                //实收金额
                setText(holder.payTitleView, "实收金额");
                setText(holder.payView, MoneyUtils.format(item.transferMoney) + "元");
                setVisiable(holder.transferedView);
                setText(holder.transferedView, "已转让");
                setGone(holder.transferApplyView, holder.transferCancelView);
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 if transferList is null.
            return transferList == null ? 0 : transferList.size();
        }
    }

    /**
     * Formats epoch milliseconds as yyyy-MM-dd in the device's default time zone;
     * SimpleDateFormat.format accepts the boxed long as a Number.
     */
    private String formatDate(long millSeconds) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(millSeconds);
    }

}
