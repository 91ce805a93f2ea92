/*
 * Lists the user's investing orders page by page and lets the user act on each order by its
 * status. loadPage fetches a RepayPage through InvestApi.getInvestingRecords, and the isRequesting
 * flag keeps it to one request at a time; it is driven by resume, pull-to-refresh, the load-more
 * footer and the error view's retry. bindRecord picks one of three layouts from the record's
 * status string. "待付款" rows get pay and cancel actions from bindActions, "已付款" rows open a popup
 * through showDetailPopup that closes itself after a delay, and "付款失败" rows show only the repay
 * method. Paying fetches the tender detail and passes it to BjcgDetailBaseFragment.openTenderPay,
 * while cancelling asks for confirmation, calls cancelOrder and reloads page one.
 */
package com.obveren.finance.fragment.cunguan.beijing.invest;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brateria.android.common.widget.dialog.AlertHelper;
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
import com.obveren.finance.api.InvestApi;
import com.obveren.finance.api.TenderApi;
import com.obveren.finance.api.model.FinancialBjcgTenderDetailModel;
import com.obveren.finance.api.model.RepayPage;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.fragment.cunguan.beijing.BjcgDetailBaseFragment;
import com.obveren.finance.utils.LoadMoreAdapter;
import com.obveren.finance.widget.LoadingDialog2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 投资记录
 */

public class InvestRecordsFragment2 extends AutoRefreshFragment {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private LoadingDialog2 loadingDialog;
    private LoadMoreAdapter loadMoreListener;
    private LinearLayoutManager layoutManager;
    /**
     * Index of the last page shown. The footer raises it before a request, onFailure lowers it
     * again, and onSuccess replaces it with the server's pageIndex.
     */
    private int page = 1;
    private String pageSize = "10";

    /**
     * Adapter data. It is created in initViews and read again by click listeners at tap time.
     */
    private ArrayList<RepayPage.RepayRecord> records;
    // 状态视图
    private LoadingHelper stateView;
    // 插入第一页
    private boolean isAppending = false;
    // 正在请求
    private boolean isRequesting = false;
    /**
     * Holds the popup opened most recently. dismissPopupTask reads this field when it runs, so it
     * closes whichever popup is current at that moment.
     */
    private PopupWindow popupWindow;
    /**
     * Set when the cancel confirmation opens and cleared by either of its buttons, so repeated
     * taps cannot stack several dialogs.
     */
    private boolean isCancelDialogShowing = false;

    public static InvestRecordsFragment2 newInstance() {
        return new InvestRecordsFragment2();
    }

    @Override
    @Nullable
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate and wire the views only once; later calls return the cached rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_bjcg_frg_investrecords_child, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        recyclerView = findView(R.id.finance_child_recyclerView);
        recyclerView.setHasFixedSize(true);
        refreshLayout = findView(R.id.finance_child_swipe);
        ViewUtils.applyColorScheme(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A gesture during a running request only stops its spinner. Otherwise the footer
                // is disabled until onSuccess sets it again from the total.
                if (!isRequesting) {
                    loadMoreListener.setLoadMoreEnabled(false);
                    loadPage("1");
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        loadingDialog = new LoadingDialog2(getActivity());
        // Built non-cancelable, so the back key cannot close it.
        loadingDialog.setCancelable(false);
        records = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        loadMoreListener = new LoadMoreAdapter(recyclerView) {
            @Override
            public void onLoadMore(View footerView) {
                if (!isRequesting) {
                    // Pre-increment: with page 2 shown this requests "3", and onFailure puts page
                    // back to 2.
                    loadPage("" + (++page));
                }
            }
        };

        stateView = LoadingHelper.create(findView(R.id.finance_child_loadingView), retryTask);
        stateView.showLoading();
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // Every resume reloads page one, which also shows the results of a payment made on another
        // screen.
        page = 1;
        loadPage("" + page);
    }

    /**
     * Created with the looper of the thread that constructs the fragment; dismissPopupTask is
     * posted here.
     */
    private Handler handler = new Handler();
    private Runnable dismissPopupTask = new Runnable() {
        @Override
        public void run() {
            popupWindow.dismiss();
        }
    };

    /**
     * Run by the state view's retry action.
     */
    private Runnable retryTask = new SafeRunnable() {
        @Override
        public void runWithExceptionCaught() {
            reloadFirstPage();
        }
    };

    /**
     * Clears isRequesting too, so the retry always sends a request.
     */
    private void reloadFirstPage() {
        page = 1;
        loadMoreListener.notifyDataSetChanged();
        isAppending = false;
        isRequesting = false;
        loadPage("" + page);
    }

    private void loadPage(String page) {
        if (!isRequesting) {// 没有正在请求
            if (!refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(true);
            }
            isRequesting = true;
            run(InvestApi.getInvestingRecords(page, pageSize), new HttpCallback<RepayPage>() {
                @Override
                public void onSuccess(RepayPage result) {
                    isRequesting = false;
                    refreshLayout.setRefreshing(false);
                    // No rows shows the no-data state and keeps the current list and page
                    // unchanged.
                    if (result == null || result.list == null || result.list.size() == 0) {
                        stateView.showError(ServerResultCode.NO_DATA, "暂无数据");
                        return;
                    }

                    stateView.hide();
                    // The server's page index decides the merge: 1 replaces the list and scrolls
                    // to the top, and any other value appends.
                    InvestRecordsFragment2.this.page = result.pageInfo.pageIndex;
                    if (!isAppending) {
                        if ((records != null) && (InvestRecordsFragment2.this.page == 1)) {// 非插入且是第一页
                            records.clear();
                            recyclerView.getLayoutManager().scrollToPosition(0);
                        }
                    }
                    records.addAll(result.list);
                    loadMoreListener.notifyDataSetChanged();
                    // For example, with total 15 the first page holds 10 rows and load-more stays
                    // on, and the second page makes 15 rows, which switches it off.
                    loadMoreListener.setLoadMoreEnabled(!(records.size() >= result.pageInfo.total));
                }

                @Override
                public void onFailure(ServerResultCode serverResultCode, String message) {
                    isRequesting = false;
                    refreshLayout.setRefreshing(false);
                    // Undo the footer's increment so the same page is asked for again; page one
                    // stays at 1.
                    if (InvestRecordsFragment2.this.page > 1) {
                        InvestRecordsFragment2.this.page -= 1;
                    }
                    ToastUtils2.show(message);
                    stateView.showError(serverResultCode, message);
                }
            });
        }
    }

    private BaseAdapter2 adapter = new BaseAdapter2() {
        @Override
        public void onBindViewHolderSafe(BaseViewHolder viewHolder, int position) throws Throwable {
            // onCreateViewHolder only makes RecordHolder instances, so this cast holds.
            RecordHolder holder1 = (RecordHolder) viewHolder;
            bindRecord(holder1, position);
        }

        @Override
        public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.finance_bjcg_adapter_investrecords_list, parent, false);
            return new RecordHolder(itemView);
        }

        // Resets every shared view on each bind because holders are recycled. refundView is always
        // visible here, and its label, value and click behaviour depend on status. yearRate, money
        // and matchedMoney are numeric strings parsed with Double.valueOf.
        public void bindRecord(final RecordHolder holder, final int position) {
            final RepayPage.RepayRecord record = records.get(position);
            holder.tenderName.setText(record.orderTitle);
            holder.refundView.setVisibility(View.VISIBLE);
            if (record.couponType == null || record.couponType.isEmpty()) {
                holder.tenderCoupon.setVisibility(View.GONE);
            } else {
                holder.tenderCoupon.setVisibility(View.VISIBLE);
                holder.tenderCoupon.setText(record.couponTypeStr);
            }
            holder.tenderDeadline.setText("(期限" + record.term + "天，"
                    + "年利率" + MoneyUtils.format(Double.valueOf(record.yearRate)) + "%)");
            holder.tenderSum.setText(MoneyUtils.format(Double.valueOf(record.money)));
            holder.tenderSumRmb.setVisibility(View.VISIBLE);
            holder.tenderSumRmb.setText("元");
            holder.tenderSumLabel.setText("投资金额");
            holder.tenderTimeLabel.setText("投资期限");
            holder.tenderLastDate.setVisibility(View.GONE);
            holder.tenderRmb.setVisibility(View.GONE);
            holder.makeOver.setVisibility(View.GONE);
            // Shows the span from createDate to stopDate, both as yyyy-MM-dd.
            holder.tenderTime.setText(formatDate(record.createDate) + "至" + formatDate(record.stopDate));
            holder.tenderWayLabel.setText("付款状态");

            // Status is compared as a string constant, so a null status matches no branch. A null
            // or unlisted status leaves the status-dependent views as the previous binding of this
            // holder set them.
            if ("160".equals(record.status) || "170".equals(record.status)) {
                // For "160" and "170", the row shows the repay method and both action buttons;
                // setClickable(false) keeps a listener left by an earlier paid binding on this
                // holder from firing.
                holder.tenderWay.setText("待付款");//待付款
                holder.refundLabel.setText("还款方式");
                holder.refundView.setClickable(false);
                holder.refundAmount.setText(record.repayMethod);
                holder.tenderImage.setVisibility(View.GONE);
                holder.stateInvesting.setVisibility(View.VISIBLE);
                holder.cancelButton.setVisibility(View.VISIBLE);
                // Attaches fresh pay and cancel listeners on every bind, replacing those of the
                // row this holder showed before.
                bindActions(holder, position);
            } else if ("180".equals(record.status) || "193".equals(record.status) || "195".equals(record.status) || "197".equals(record.status)
                    || "196".equals(record.status) || "200".equals(record.status) || "220".equals(record.status)) {
                // Seven statuses share this branch. Only here is the refund area clickable, and it
                // shows matchedMoney with "元" and the icon that anchors the popup.
                holder.tenderWay.setText("已付款");//已付款
                holder.refundLabel.setText("已出借金额");
                holder.refundView.setClickable(true);
                holder.refundView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup is placed from the icon's position in the window at tap time,
                        // not its position at bind time.
                        int wh[] = new int[2];
                        holder.tenderImage.getLocationInWindow(wh);
                        final int x = wh[0];
                        final int y = wh[1];
                        showDetailPopup(holder, x, y);
                    }
                });
                holder.refundAmount.setText(MoneyUtils.format(Double.valueOf(record.matchedMoney)) + "元");
                holder.tenderImage.setVisibility(View.VISIBLE);
                holder.stateInvesting.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.GONE);
            } else if ("190".equals(record.status)) {
                // For "190", the row shows the repay method with no buttons and no popup.
                holder.tenderWay.setText("付款失败");//付款失败
                holder.refundLabel.setText("还款方式");
                holder.refundView.setClickable(false);
                holder.refundAmount.setText(record.repayMethod);
                holder.tenderImage.setVisibility(View.GONE);
                holder.stateInvesting.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    };

    /**
     * Caches every item view once per holder. tenderImage is the anchor whose position
     * showDetailPopup uses.
     */
    class RecordHolder extends BaseViewHolder {

        private TextView tenderSumLabel;
        private TextView tenderTimeLabel;
        private TextView tenderWayLabel;
        private TextView tenderRmb;
        private TextView tenderCoupon;
        private TextView tenderName;
        private TextView tenderDeadline;
        private TextView tenderSum;
        private TextView tenderSumRmb;
        private TextView tenderTime;
        private TextView tenderLastDate;
        private TextView tenderWay;
        private TextView stateInvesting;
        private TextView cancelButton;
        private TextView makeOver;
        private TextView refundLabel;
        private TextView refundAmount;
        private View refundView;
        private ImageView tenderImage;

        public RecordHolder(View itemView) {
            super(itemView);
            tenderSumLabel = (TextView) findView(R.id.tv_tender_sum);
            tenderTimeLabel = (TextView) findView(R.id.tv_tender_time);
            tenderWayLabel = (TextView) findView(R.id.tv_tender_way);
            tenderRmb = (TextView) findView(R.id.tender_rmb);
            tenderCoupon = (TextView) findView(R.id.tender_coupon);
            tenderName = (TextView) findView(R.id.tender_name);
            tenderDeadline = (TextView) findView(R.id.tender_deadline);
            tenderSum = (TextView) findView(R.id.tender_sum);
            tenderSumRmb = (TextView) findView(R.id.tender_sum_rmb);
            tenderTime = (TextView) findView(R.id.tender_time);
            tenderLastDate = (TextView) findView(R.id.tender_lastdate);
            tenderWay = (TextView) findView(R.id.tender_way);
            stateInvesting = (TextView) findView(R.id.tender_state_investing);
            cancelButton = (TextView) findView(R.id.tender_state_investing_cancle);
            makeOver = (TextView) findView(R.id.tender_make_over);
            refundView = findView(R.id.view_refund);
            refundLabel = (TextView) findView(R.id.tv_tender_refund);
            refundAmount = (TextView) findView(R.id.tender_refund);
            tenderImage = (ImageView) findView(R.id.tender_img);
        }
    }

    /**
     * New formatter per call, default time zone.
     */
    private String formatDate(long dateMillis) {
        Date date = new Date(dateMillis);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(date);
    }

    /**
     * Chooses between two popup layouts from the space left below the icon, shows the chosen one,
     * and schedules it to close after 3000 ms.
     */
    private void showDetailPopup(RecordHolder viewHolder, int x, int y) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Height of the default display, in the same pixel units as the window position in y.
        int height = wm.getDefaultDisplay().getHeight();//屏幕的高
        // For example, with height 1920 and y 1800 only 120 remain, which is not more than 210, so
        // the up layout is shown at y - 150 instead.
        if (height - y > 210) {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.finance_bjcg_adapter_child_dkx_down, null);
            // Focusable, with outside touch and a transparent background, so a tap outside the
            // popup closes it.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            // Placed just under the refund area, at y plus its height, and shifted 128 left of the
            // icon.
            popupWindow.showAtLocation(viewHolder.tenderImage, Gravity.NO_GRAVITY, x - 128, y + viewHolder.refundView.getHeight());
        } else {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.finance_bjcg_adapter_child_dkx_up, null);
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            // Placed 150 above the icon's top and shifted 135 left.
            popupWindow.showAtLocation(viewHolder.tenderImage, Gravity.NO_GRAVITY, x - 135, y - 150);
        }

        // Auto-close timer. It shares one Runnable with every popup, so removing it cancels any
        // pending close.
        handler.postDelayed(dismissPopupTask, 3000);

        // When the popup closes by any route, the pending timer is removed so that it cannot close
        // a later popup early.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                handler.removeCallbacks(dismissPopupTask);
            }
        });

    }

    /**
     * Both listeners read records.get(position) when tapped, using the position captured at bind
     * time.
     */
    private void bindActions(final RecordHolder holder, final int position) {
        holder.stateInvesting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-cancelable loading dialog blocks the screen while the order detail loads,
                // and both callbacks close it.
                final LoadingDialog2 dialog = new LoadingDialog2(getActivity());
                dialog.setCancelable(false);
                dialog.show();

                run(TenderApi.getTenderInfo(records.get(position).orderId),
                        new HttpCallback<FinancialBjcgTenderDetailModel>() {
                            @Override
                            public void onSuccess(FinancialBjcgTenderDetailModel model) {
                                dialog.dismiss();
                                // A successful call with no body is reported as a busy-server
                                // toast, and nothing opens.
                                if (model == null) {
                                    ToastUtils2.show("服务器有点忙，请稍后再试");
                                    return;
                                }
                                // Passes the detail, the dialog and this fragment on to start the
                                // payment flow.
                                BjcgDetailBaseFragment.openTenderPay(model, dialog, InvestRecordsFragment2.this);
                            }

                            @Override
                            public void onFailure(ServerResultCode serverResultCode, String message) {
                                dialog.dismiss();
                                ToastUtils2.show(message);
                            }
                        });
            }
        });

        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore taps while a confirmation is already open.
                if (!isCancelDialogShowing) {
                    isCancelDialogShowing = true;
                    // Confirm dialog: "否" only closes it, and "是" closes it and then cancels the
                    // order. Both clear AlertHelper.currentDialog and the flag.
                    AlertHelper.showConfirm(getActivity(), "取消后，本次投资锁定的金额将被释放，是否继续？", "否",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AlertHelper.currentDialog.dismiss();
                                    AlertHelper.currentDialog = null;
                                    isCancelDialogShowing = false;
                                }
                            }, "是", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AlertHelper.currentDialog.dismiss();
                                    AlertHelper.currentDialog = null;
                                    isCancelDialogShowing = false;
                                    // The flag is already cleared before the request, so a new
                                    // confirmation can open while the cancel call is still
                                    // running.
                                    run(InvestApi.cancelOrder(records.get(position).orderId), new HttpCallback<EmptyResponse>() {
                                        @Override
                                        public void onSuccess(EmptyResponse model) {
                                            ToastUtils2.show("取消成功");
                                            // Reload page one so the cancelled order's new state
                                            // shows. If a page load is already running, loadPage
                                            // drops this call.
                                            loadPage("1");
                                        }

                                        @Override
                                        public void onFailure(ServerResultCode serverResultCode, String message) {
                                            // On failure only the message is shown, and the list
                                            // is left as it is.
                                            ToastUtils2.show(message);
                                        }
                                    });
                                }
                            });

                }
            }
        });

    }
}
