/*
 * Shows one tab of the user's order list. It pages trades from OrderApi2 for the status string
 * given to newInstance and keeps them in the shared trades list. OrderListAdapter renders each
 * trade as a one-picture or multi-picture row whose buttons depend on the trade's status. Loads
 * come from onResumeSafe, setUserVisibleHint, pull-to-refresh, the retry action and the
 * endless-scroll listener, and all of them go through loadOrders, whose isLoading flag drops calls
 * while a request is pending; onRefresh clears that flag first. Online payment registers an
 * EventBus listener before opening the cashier, then queries the payment and opens a result page,
 * and confirmReceipt needs setViewPager to have been called beforehand.
 */
package com.obveren.shopping.component.myorder;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brateria.android.common.widget.dialog.AlertHelper;
import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.dialog.LoadingDialog2;
import com.obveren.base.router.UrlRouter;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.base.utils.MoneyUtils;
import com.obveren.base.utils.CashierUrlBuilder;
import com.obveren.base.utils.ViewUtils;
import com.obveren.core.base.AppContext;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.core.widget.img.ImgView;
import com.obveren.shopping.R;
import com.obveren.shopping.config.AppUrls;
import com.obveren.shopping.listener.EndlessScrollListener;
import com.obveren.shopping.model.api.OrderApi2;
import com.obveren.shopping.model.bean.ApiResponse;
import com.obveren.shopping.model.bean.ApiStatus;
import com.obveren.shopping.model.bean.MyOrderListItemModel;
import com.obveren.shopping.model.bean.PaymentRequest;
import com.obveren.shopping.model.bean.PaymentResponse;
import com.obveren.shopping.model.bean.TypedObjectRef;
import com.obveren.shopping.widget.FingerprintGuideDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnRefreshListener so that the SwipeRefreshLayout's pull gesture calls onRefresh. The
 * same layout's spinner also marks every load that loadOrders starts, whatever started it.
 */
public class MyOrderListFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Argument key for the status filter. loadOrders sends its value to OrderApi2.listOrders on
     * every page, and the value "all" selects a different empty-state view than any other status.
     */
    public static final String STATUS_KEY = "status";
    /**
     * Parent pager set from outside through setViewPager. confirmReceipt switches it to page index
     * 4 after a successful confirmation, so it has to be set before a receipt can be confirmed
     * from this list.
     */
    ViewPager viewPager;

    /**
     * Stores the status filter in the fragment's arguments rather than in a field, so it is still
     * there when the framework re-creates the fragment and loadOrders reads it again.
     */
    public static MyOrderListFragment newInstance(String status) {
        MyOrderListFragment fragment = new MyOrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(STATUS_KEY, status);
        fragment.setArguments(bundle);

        return fragment;
    }

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private OrderListAdapter adapter;
    /**
     * Non-cancelable progress dialog shown around the pay, payOffline, confirmReceipt and
     * deleteOrder requests. Each of those callbacks dismisses it on both success and failure, so
     * it never stays up after a response.
     */
    private LoadingDialog2 loadingDialog;

    /**
     * Paging helper. Its onLoadMore asks loadOrders for pageIndex + 1, and after each successful
     * page loadOrders tells it through setHasMore whether the server holds more trades.
     */
    private EndlessScrollListener loadMoreListener;
    /**
     * Full-page loading, empty and error view. It is created with retryAction, which reloads from
     * the first page.
     */
    private LoadingHelper pageState;

    /**
     * Must be called by the host before the user can confirm a receipt, because confirmReceipt
     * moves this pager on success.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * 订单列表
     */
    private List<MyOrderListItemModel.TradesBean> trades = new ArrayList<>();

    /**
     * Last page index the server reported back, not the page that was requested. loadOrders
     * overwrites it from pagers.pageIndex, and onLoadMore asks for one past it. Every reload from
     * the top resets it to 1 first.
     */
    private int pageIndex = 1;
    /**
     * Server's total trade count for the current filter. Comparing it with trades.size() after
     * each page decides whether more pages exist.
     */
    private int totalCount = 0;

    /**
     * True while a listOrders request is pending. Both callbacks of that request clear it, and
     * onRefresh clears it too so that a pull always sends a request. loadOrders and onLoadMore
     * ignore calls while it is set.
     */
    private boolean isLoading = false;

    /**
     * Retry action handed to pageState. It reloads from page 1, and a successful page 1 clears and
     * replaces the whole list.
     */
    private Runnable retryAction = new SafeRunnable() {
        @Override
        public void runWithExceptionCaught() {
            pageIndex = 1;
            loadOrders(pageIndex);
        }
    };

    /**
     * Reloads page 1 each time this tab becomes visible in a fragment that is already resumed.
     * Before resume, onResumeSafe makes the load instead, so the two paths do not overlap at
     * startup.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            //resume之前调用不做处理
            pageIndex = 1;
            loadOrders(pageIndex);
        }
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_myorder_list;
    }

    /**
     * Adapter over the fragment's shared trades list. Each row's view type comes from how many
     * goods the trade holds. Binding fills the goods area first, then sets the status label and
     * footer buttons from the status string.
     */
    private class OrderListAdapter extends BaseAdapter2 {
        /**
         * ONE_PIC is for a trade with at most one goods entry and shows that entry's picture,
         * title and spec text. MORE_PIC is for two or more goods and shows their pictures in a
         * horizontal list with no title line.
         */
        final static int ITEM_TYPE_ONE_PIC = 1;
        final static int ITEM_TYPE_MORE_PIC = 2;

        @Override
        public int getItemViewType(int position) {
            // Example: a trade whose goodOrders has 3 entries gives ITEM_TYPE_MORE_PIC, and one
            // with 1 entry gives ITEM_TYPE_ONE_PIC. onBindViewHolderSafe calls this again to
            // choose which holder class to cast to, so the two must agree.
            return trades.get(position).goodOrders.size() > 1 ? ITEM_TYPE_MORE_PIC : ITEM_TYPE_ONE_PIC;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each view type inflates its own layout and holder class. The casts in
            // onBindViewHolderSafe rely on this pairing.
            if (viewType == ITEM_TYPE_ONE_PIC) {
                return new OnePicHolder(LayoutInflater.from(getActivity())
                        .inflate(R.layout.shopping_adapter_myorder_item_one_pic, parent, false));
            } else {
                return new MorePicHolder(LayoutInflater.from(getActivity())
                        .inflate(R.layout.shopping_adapter_myorder_item_more_pic, parent, false));
            }
        }

        @Override
        protected void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
            // item is captured by every click listener set below. Each button therefore acts on
            // the trade that was bound here, and a reused holder gets new listeners on its next
            // bind.
            MyOrderListItemModel.TradesBean item = trades.get(position);

            if (getItemViewType(position) == ITEM_TYPE_ONE_PIC) {
                // The one-picture layout shows only the first goods entry. Its picPath is passed
                // to loadImageIfChanged, and its title and specNatureInfo fill the two text lines.
                MyOrderListItemModel.TradesBean.GoodOrdersBean goodsItem = item.goodOrders.get(0);
                OnePicHolder onePicHolder = (OnePicHolder) holder;

                onePicHolder.picView.loadImageIfChanged(goodsItem.picPath, true);

                onePicHolder.titleText.setText(goodsItem.title);
                onePicHolder.desText.setText(goodsItem.specNatureInfo);
                // The goods count and the paid amount come from the trade, not from the goods
                // line. MoneyUtils.format turns item.payment into the amount text.
                onePicHolder.numText.setText("共" + item.itemNum + "件商品");
                onePicHolder.priceText.setText("实付款：￥" + MoneyUtils.format(item.payment));
                // Tapping anywhere on the row opens the trade detail page for item.id.
                onePicHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UrlRouter.open(getActivity(), "https://m.shop.example/tradeDetail?tid=" + item.id);
                    }
                });
            } else {
                // The multi-picture row has no title or spec text; only the count, the amount and
                // the picture strip are filled.
                MorePicHolder morePicHolder = (MorePicHolder) holder;
                morePicHolder.numText.setText("共" + item.itemNum + "件商品");
                morePicHolder.priceText.setText("实付款：￥" + MoneyUtils.format(item.payment));
                // A new horizontal LinearLayoutManager and a new GoodsPicAdapter are created on
                // each bind, so a recycled holder always shows the pictures of the trade that is
                // bound now.
                morePicHolder.picRecycler.setLayoutManager(
                        new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                morePicHolder.picRecycler.setAdapter(new GoodsPicAdapter(item));
                // The tap target here is picContainer. Each picture cell also opens the same
                // detail page on its own, through GoodsPicAdapter.
                morePicHolder.picContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UrlRouter.open(getActivity(), "https://m.shop.example/tradeDetail?tid=" + item.id);
                    }
                });
            }

            // The status string picks the label and the footer buttons. Every listed case sets the
            // visibility of footer and afterSalesView, and it sets text, color, background and
            // listener for each button it shows, because holders are reused across rows with
            // different statuses.
            switch (item.status) {
                // Awaiting payment: after-sales is hidden, the cancel button opens
                // CancelOrderFragment for this trade, and the pay button's label and action depend
                // on payType.
                case "WAIT_BUYER_PAY":
                    if (getItemViewType(position) == ITEM_TYPE_ONE_PIC) {
                        OnePicHolder onePicHolder = (OnePicHolder) holder;
                        onePicHolder.statusText.setText("待付款");
                        onePicHolder.footer.setVisibility(View.VISIBLE);
                        onePicHolder.cancelView.setVisibility(View.VISIBLE);
                        onePicHolder.payView.setVisibility(View.VISIBLE);
                        onePicHolder.afterSalesView.setVisibility(View.GONE);

                        // Text, color and background are set again on every bind because other
                        // cases give these same two views different labels and styles.
                        onePicHolder.cancelView.setText("取消订单");
                        onePicHolder.cancelView.setTextColor(Color.parseColor("#353535"));
                        onePicHolder.cancelView.setBackgroundResource(R.drawable.shopping_bg_myorder_item_cancel);

                        onePicHolder.payView.setTextColor(Color.parseColor("#e60a30"));
                        onePicHolder.payView.setBackgroundResource(R.drawable.shopping_bg_myorder_item_to_pay);

                        onePicHolder.cancelView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FragmentHostActivity.startFragment(getActivity(), CancelOrderFragment.newInstance(item.id));
                            }
                        });

                        // payType "offline" shows the company-transfer label and sends a tap to
                        // payOffline; any other value shows the pay label and goes to pay. The
                        // listener repeats the same test when it fires.
                        if (item.payType.equals("offline")) {
                            onePicHolder.payView.setText("线下公司转账");
                        } else {
                            onePicHolder.payView.setText("去付款");
                        }
                        onePicHolder.payView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (item.payType.equals("offline")) {
                                    payOffline(item);
                                } else {
                                    pay(item);
                                }
                            }
                        });
                    } else {
                        // Same buttons, styles and actions as the one-picture branch, applied to
                        // MorePicHolder's views.
                        MorePicHolder morePicHolder = (MorePicHolder) holder;
                        morePicHolder.statusText.setText("待付款");
                        morePicHolder.footer.setVisibility(View.VISIBLE);
                        morePicHolder.cancelView.setVisibility(View.VISIBLE);
                        morePicHolder.payView.setVisibility(View.VISIBLE);
                        morePicHolder.afterSalesView.setVisibility(View.GONE);

                        morePicHolder.cancelView.setText("取消订单");
                        morePicHolder.cancelView.setTextColor(Color.parseColor("#353535"));
                        morePicHolder.cancelView.setBackgroundResource(R.drawable.shopping_bg_myorder_item_cancel);

                        morePicHolder.payView.setTextColor(Color.parseColor("#e60a30"));
                        morePicHolder.payView.setBackgroundResource(R.drawable.shopping_bg_myorder_item_to_pay);

                        morePicHolder.cancelView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FragmentHostActivity.startFragment(getActivity(), CancelOrderFragment.newInstance(item.id));
                            }
                        });

                        if (item.payType.equals("offline")) {
                            morePicHolder.payView.setText("线下公司转账");
                        } else {
                            morePicHolder.payView.setText("去付款");
                        }
                        morePicHolder.payView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (item.payType.equals("offline")) {
                                    payOffline(item);
                                } else {
                                    pay(item);
                                }
                            }
                        });
                    }
                    break;
                // Awaiting shipment: the whole footer and the after-sales button are hidden, so no
                // action is offered. Only the label changes, and it shows the group-buy label
                // while groupBuyStatus is "IN_PROCESS".
                case "WAIT_SELLER_SEND":
                    if (item.groupBuyStatus.equals("IN_PROCESS")) {//拼团中
                        if (getItemViewType(position) == ITEM_TYPE_ONE_PIC) {
                            OnePicHolder onePicHolder = (OnePicHolder) holder;
                            onePicHolder.statusText.setText("拼团中");
                            onePicHolder.footer.setVisibility(View.GONE);
                            onePicHolder.afterSalesView.setVisibility(View.GONE);
                        } else {
                            MorePicHolder morePicHolder = (MorePicHolder) holder;
                            morePicHolder.statusText.setText("拼团中");
                            morePicHolder.footer.setVisibility(View.GONE);
                            morePicHolder.afterSalesView.setVisibility(View.GONE);
                        }
                    } else {
                        // Ordinary awaiting-shipment label with the same hidden footer as the
                        // group-buy case.
                        if (getItemViewType(position) == ITEM_TYPE_ONE_PIC) {
                            OnePicHolder onePicHolder = (OnePicHolder) holder;
                            onePicHolder.statusText.setText("待发货");
                            onePicHolder.footer.setVisibility(View.GONE);
                            onePicHolder.afterSalesView.setVisibility(View.GONE);
                        } else {
                            MorePicHolder morePicHolder = (MorePicHolder) holder;
                            morePicHolder.statusText.setText("待发货");
                            morePicHolder.footer.setVisibility(View.GONE);
                            morePicHolder.afterSalesView.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Shipped and awaiting the buyer: a logistics button, a confirm-receipt button,
                // and an after-sales button when the trade qualifies.
                case "WAIT_BUYER_CONFIRM":
                    // Starts false and becomes true only inside the multi-picture loop, so it
                    // matters only in that branch. The later cases assign it again before their
                    // own loops.
                    boolean isAfterSalesTradesBean = false;

                    if (getItemViewType(position) == ITEM_TYPE_ONE_PIC) {
                        // Besides the rules in the note below, type 3 also hides the after-sales
                        // button here. Example: type 2, isVirtual 0, not timed out and
                        // afterSalesNum 2 show the button, while afterSalesNum 3 hides it.
                        OnePicHolder onePicHolder = (OnePicHolder) holder;

                        //非type 1、非虚拟订单、未超时且售后次数小于3时显示申请售后
                        if(item.type != 1 && item.isVirtual != 1 && item.isTimeOut != true && item.goodOrders.get(0).afterSalesNum < 3 && item.type != 3){
                            onePicHolder.afterSalesView.setVisibility(View.VISIBLE);
                            onePicHolder.afterSalesView.setText("申请售后");
                            onePicHolder.afterSalesView.setTextColor(Color.parseColor("#353535"));
                            onePicHolder.afterSalesView.setBackgroundResource(R.drawable.shopping_bg_myorder_item_cancel);
                            onePicHolder.afterSalesView.setClickable(true);

                            // The after-sales button opens the trade detail page for item.id, the
                            // same page as a row tap.
                            onePicHolder.afterSalesView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UrlRouter.open(getActivity(), "https://m.shop.example/tradeDetail?tid=" + item.id);

                                }
                            });
                        }else {
                            onePicHolder.afterSalesView.setVisibility(View.GONE);
                        }

                        // The footer and both action buttons are made visible again because
                        // WAIT_SELLER_SEND hides the footer and the closed cases hide payView on
                        // reused holders.
                        onePicHolder.statusText.setText("待收货");
                        onePicHolder.footer.setVisibility(View.VISIBLE);
                        onePicHolder.cancelView.setVisibility(View.VISIBLE);
                        onePicHolder.payView.setVisibility(View.VISIBLE);

                        onePicHolder.cancelView.setText("查看物流");
                        onePicHolder.cancelView.setTextColor(Color.parseColor("#353535"));
                        onePicHolder.cancelView.setBackgroundResource(R.drawable.shopping_bg_myorder_item_cancel);

                        onePicHolder.payView.setTextColor(Color.parseColor("#e60a30"));
                        onePicHolder.payView.setBackgroundResource(R.drawable.shopping_bg_myorder_item_to_pay);
                        onePicHolder.cancelView.setClickable(true);

                        // The logistics button opens the logistics page for this trade id.
                        onePicHolder.cancelView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UrlRouter.open(getActivity(), "https://m.shop.example/logistics?tid=" + item.id);
                            }
                        });

                        // Confirm receipt goes through confirmReceipt, which asks the user to
                        // confirm before calling the server.
                        onePicHolder.payView.setText("确认收货");
                        onePicHolder.payView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmReceipt(item);
                            }
                        });

                    } else {
                        MorePicHolder morePicHolder = (MorePicHolder) holder;

                        //任一商品售后次数小于3即可申请售后
                        for (int i = 0; i < item.goodOrders.size(); i++) {
                            // Example: afterSalesNum values 3, 1, 3 set the flag at the second
                            // entry and leave it true. Only the result after the whole loop is
                            // used.
                            if (item.goodOrders.get(i).afterSalesNum < 3) {
                                isAfterSalesTradesBean = true;
                            }
                        }

                        // The goods limit is met when any one entry is below 3. Even so, type 1,
                        // isVirtual 1 or a timed-out trade still hides the button.
                        if(item.type != 1 && item.isVirtual != 1 && item.isTimeOut != true && isAfterSalesTradesBean == true){
                            morePicHolder.afterSalesView.setVisibility(View.VISIBLE);
                            morePicHolder.afterSalesView.setText("申请售后");
                            morePicHolder.afterSalesView.setTextColor(Color.parseColor("#353535"));
                            morePicHolder.afterSalesView.setBackgroundResource(R.drawable.shopping_bg_myorder_item_cancel);
                            morePicHolder.afterSalesView.setClickable(true);

                            morePicHolder.afterSalesView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UrlRouter.open(getActivity(), "https://m.shop.example/tradeDetail?tid=" + item.id);

                                }
                            });
                        }else {
                            morePicHolder.afterSalesView.setVisibility(View.GONE);
                        }

                        // Footer and buttons are shown and restyled on every bind for the same
                        // recycling reason as in the one-picture branch.
                        morePicHolder.statusText.setText("待收货");
                        morePicHolder.footer.setVisibility(View.VISIBLE);
                        morePicHolder.cancelView.setVisibility(View.VISIBLE);
                        morePicHolder.payView.setVisibility(View.VISIBLE);

                        morePicHolder.cancelView.setText("查看物流");
                        morePicHolder.cancelView.setTextColor(Color.parseColor("#353535"));
                        morePicHolder.cancelView.setBackgroundResource(R.drawable.shopping_bg_myorder_item_cancel);

                        morePicHolder.payView.setTextColor(Color.parseColor("#e60a30"));
                        morePicHolder.payView.setBackgroundResource(R.drawable.shopping_bg_myorder_item_to_pay);

                        morePicHolder.cancelView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UrlRouter.open(getActivity(), "https://m.shop.example/logistics?tid=" + item.id);
                            }
                        });

                        morePicHolder.payView.setText("确认收货");
                        morePicHolder.payView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmReceipt(item);
                            }
                        });
                    }
                    break;
                // Signed for and awaiting review: a logistics button and a review button that
                // opens the evaluation page. After-sales shows when type is not 1, isVirtual is
                // not 1, the trade is not timed out and afterSalesNum is below 3.
                case "WAIT_BUYER_SIGNED":
                    if (getItemViewType(position) == ITEM_TYPE_ONE_PIC) {
                        OnePicHolder onePicHolder = (OnePicHolder) holder;
                        if(item.type != 1 && item.isVirtual != 1 && item.isTimeOut != true && item.goodOrders.get(0).afterSalesNum < 3){
                            onePicHolder.afterSalesView.setVisibility(View.VISIBLE);
                            onePicHolder.afterSalesView.setText("申请售后");
                            onePicHolder.afterSalesView.setTextColor(Color.parseColor("#353535"));
                            onePicHolder.afterSalesView.setBackgroundResource(R.drawable.shopping_bg_myorder_item_cancel);
                            onePicHolder.afterSalesView.setClickable(true);

                            onePicHolder.afterSalesView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UrlRouter.open(getActivity(), "https://m.shop.example/tradeDetail?tid=" + item.id);
                                }
                            });
                        }else {
                            onePicHolder.afterSalesView.setVisibility(View.GONE);
                        }

                        // The label, footer and button visibility are all reset here, so a holder
                        // that last showed another status looks right.
                        onePicHolder.statusText.setText("待评价");
                        onePicHolder.footer.setVisibility(View.VISIBLE);
                        onePicHolder.cancelView.setVisibility(View.VISIBLE);
                        onePicHolder.payView.setVisibility(View.VISIBLE);

                        onePicHolder.cancelView.setText("查看物流");
                        onePicHolder.cancelView.setTextColor(Color.parseColor("#353535"));
                        onePicHolder.cancelView.setBackgroundResource(R.drawable.shopping_bg_myorder_item_cancel);

                        onePicHolder.payView.setTextColor(Color.parseColor("#e60a30"));
                        onePicHolder.payView.setBackgroundResource(R.drawable.shopping_bg_myorder_item_to_pay);

                        onePicHolder.cancelView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UrlRouter.open(getActivity(), "https://m.shop.example/logistics?tid=" + item.id);
                            }
                        });

                        // The review button opens the evaluation input page for this trade id
                        // instead of calling the server.
                        onePicHolder.payView.setText("评价晒单");
                        onePicHolder.payView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UrlRouter.open(getActivity(), "https://m.shop.example/evaluateInput?tid=" + item.id);
                            }
                        });

                    } else {
                        MorePicHolder morePicHolder = (MorePicHolder) holder;

                        // Needed: the variable is declared in the WAIT_BUYER_CONFIRM case, and
                        // when the switch jumps straight here it has no value. Java's
                        // definite-assignment rule requires this assignment before the condition
                        // below reads it.
                        isAfterSalesTradesBean = false;
                        for (int i = 0; i < item.goodOrders.size(); i++) {
                            if (item.goodOrders.get(i).afterSalesNum < 3) {
                                isAfterSalesTradesBean = true;
                            }
                        }

                        // The per-goods limit is met by any one entry through the flag. The
                        // trade-level tests on type, isVirtual and isTimeOut can still hide the
                        // button.
                        if(item.type != 1 && item.isVirtual != 1 && item.isTimeOut != true && isAfterSalesTradesBean == true){
                            morePicHolder.afterSalesView.setVisibility(View.VISIBLE);
                            morePicHolder.afterSalesView.setText("申请售后");
                            morePicHolder.afterSalesView.setTextColor(Color.parseColor("#353535"));
                            morePicHolder.afterSalesView.setBackgroundResource(R.drawable.shopping_bg_myorder_item_cancel);
                            morePicHolder.afterSalesView.setClickable(true);

                            morePicHolder.afterSalesView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UrlRouter.open(getActivity(), "https://m.shop.example/tradeDetail?tid=" + item.id);

                                }
                            });
                        }else {
                            morePicHolder.afterSalesView.setVisibility(View.GONE);
                        }

                        // Same footer setup as the one-picture branch, using MorePicHolder's
                        // views.
                        morePicHolder.statusText.setText("待评价");
                        morePicHolder.footer.setVisibility(View.VISIBLE);
                        morePicHolder.cancelView.setVisibility(View.VISIBLE);
                        morePicHolder.payView.setVisibility(View.VISIBLE);

                        morePicHolder.cancelView.setText("查看物流");
                        morePicHolder.cancelView.setTextColor(Color.parseColor("#353535"));
                        morePicHolder.cancelView.setBackgroundResource(R.drawable.shopping_bg_myorder_item_cancel);

                        morePicHolder.payView.setTextColor(Color.parseColor("#e60a30"));
                        morePicHolder.payView.setBackgroundResource(R.drawable.shopping_bg_myorder_item_to_pay);

                        morePicHolder.cancelView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UrlRouter.open(getActivity(), "https://m.shop.example/logistics?tid=" + item.id);
                            }
                        });

                        morePicHolder.payView.setText("评价晒单");
                        morePicHolder.payView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UrlRouter.open(getActivity(), "https://m.shop.example/evaluateInput?tid=" + item.id);
                            }
                        });
                    }
                    break;
                // Finished: the two buttons swap styles. The logistics button gets the to-pay
                // color and background, and the delete button gets the cancel look. Both styles
                // are set here because a reused holder may carry the other one.
                case "TRADE_FINISHED":
                    if (getItemViewType(position) == ITEM_TYPE_ONE_PIC) {
                        OnePicHolder onePicHolder = (OnePicHolder) holder;
                        if(item.type != 1 && item.isVirtual != 1 && item.isTimeOut != true && item.goodOrders.get(0).afterSalesNum < 3){
                            onePicHolder.afterSalesView.setVisibility(View.VISIBLE);
                            onePicHolder.afterSalesView.setText("申请售后");
                            onePicHolder.afterSalesView.setTextColor(Color.parseColor("#353535"));
                            onePicHolder.afterSalesView.setBackgroundResource(R.drawable.shopping_bg_myorder_item_cancel);
                            onePicHolder.afterSalesView.setClickable(true);

                            onePicHolder.afterSalesView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UrlRouter.open(getActivity(), "https://m.shop.example/tradeDetail?tid=" + item.id);
                                }
                            });
                        }else {
                            onePicHolder.afterSalesView.setVisibility(View.GONE);
                        }

                        onePicHolder.statusText.setText("已完成");
                        onePicHolder.footer.setVisibility(View.VISIBLE);
                        onePicHolder.cancelView.setVisibility(View.VISIBLE);
                        onePicHolder.payView.setVisibility(View.VISIBLE);

                        onePicHolder.cancelView.setText("查看物流");
                        onePicHolder.cancelView.setTextColor(Color.parseColor("#e60a30"));
                        onePicHolder.cancelView.setBackgroundResource(R.drawable.shopping_bg_myorder_item_to_pay);

                        onePicHolder.cancelView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UrlRouter.open(getActivity(), "https://m.shop.example/logistics?tid=" + item.id);
                            }
                        });

                        // The right-hand button becomes delete for finished trades and uses the
                        // cancel style set below.
                        onePicHolder.payView.setText("删除订单");
                        onePicHolder.payView.setTextColor(Color.parseColor("#353535"));
                        onePicHolder.payView.setBackgroundResource(R.drawable.shopping_bg_myorder_item_cancel);
                        onePicHolder.payView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // On success deleteOrder reloads the list from page 1, which
                                // rebuilds every row.
                                deleteOrder(item, position);
                            }
                        });
                    } else {
                        MorePicHolder morePicHolder = (MorePicHolder) holder;

                        // Reset for the same definite-assignment reason as in the
                        // WAIT_BUYER_SIGNED case.
                        isAfterSalesTradesBean = false;
                        for (int i = 0; i < item.goodOrders.size(); i++) {
                            if (item.goodOrders.get(i).afterSalesNum < 3) {
                                isAfterSalesTradesBean = true;
                            }
                        }

                        if(item.type != 1 && item.isVirtual != 1 && item.isTimeOut != true && isAfterSalesTradesBean == true){
                            morePicHolder.afterSalesView.setVisibility(View.VISIBLE);
                            morePicHolder.afterSalesView.setText("申请售后");
                            morePicHolder.afterSalesView.setTextColor(Color.parseColor("#353535"));
                            morePicHolder.afterSalesView.setBackgroundResource(R.drawable.shopping_bg_myorder_item_cancel);
                            morePicHolder.afterSalesView.setClickable(true);

                            morePicHolder.afterSalesView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UrlRouter.open(getActivity(), "https://m.shop.example/tradeDetail?tid=" + item.id);
                                }
                            });
                        }else {
                            morePicHolder.afterSalesView.setVisibility(View.GONE);
                        }

                        // Label and visibility are reset as in every other case.
                        morePicHolder.statusText.setText("已完成");
                        morePicHolder.footer.setVisibility(View.VISIBLE);
                        morePicHolder.cancelView.setVisibility(View.VISIBLE);
                        morePicHolder.payView.setVisibility(View.VISIBLE);

                        morePicHolder.cancelView.setText("查看物流");
                        morePicHolder.cancelView.setTextColor(Color.parseColor("#e60a30"));
                        morePicHolder.cancelView.setBackgroundResource(R.drawable.shopping_bg_myorder_item_to_pay);

                        morePicHolder.cancelView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UrlRouter.open(getActivity(), "https://m.shop.example/logistics?tid=" + item.id);
                            }
                        });

                        morePicHolder.payView.setText("删除订单");
                        morePicHolder.payView.setTextColor(Color.parseColor("#353535"));
                        morePicHolder.payView.setBackgroundResource(R.drawable.shopping_bg_myorder_item_cancel);
                        morePicHolder.payView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteOrder(item, position);
                            }
                        });
                    }
                    break;
                // Both closed statuses share one look: only the left button is shown, relabeled as
                // delete, and payView and after-sales are hidden.
                case "TRADE_CLOSED_BY_REFUND":
                case "TRADE_CLOSED_BY_CANCEL":
                    if (getItemViewType(position) == ITEM_TYPE_ONE_PIC) {
                        OnePicHolder onePicHolder = (OnePicHolder) holder;
                        onePicHolder.statusText.setText("已关闭");
                        onePicHolder.footer.setVisibility(View.VISIBLE);
                        onePicHolder.cancelView.setVisibility(View.VISIBLE);
                        onePicHolder.afterSalesView.setVisibility(View.GONE);
                        onePicHolder.payView.setVisibility(View.GONE);

                        // The cancel view takes the delete role here, so its text and listener
                        // replace the cancel action it has for unpaid trades.
                        onePicHolder.cancelView.setText("删除订单");
                        onePicHolder.cancelView.setTextColor(Color.parseColor("#353535"));
                        onePicHolder.cancelView.setBackgroundResource(R.drawable.shopping_bg_myorder_item_cancel);
                        onePicHolder.cancelView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteOrder(item, position);
                            }
                        });
                    } else {
                        // Same closed-state layout for the multi-picture holder.
                        MorePicHolder morePicHolder = (MorePicHolder) holder;
                        morePicHolder.statusText.setText("已关闭");
                        morePicHolder.footer.setVisibility(View.VISIBLE);
                        morePicHolder.cancelView.setVisibility(View.VISIBLE);
                        morePicHolder.afterSalesView.setVisibility(View.GONE);
                        morePicHolder.payView.setVisibility(View.GONE);

                        morePicHolder.cancelView.setText("删除订单");
                        morePicHolder.cancelView.setTextColor(Color.parseColor("#353535"));
                        morePicHolder.cancelView.setBackgroundResource(R.drawable.shopping_bg_myorder_item_cancel);
                        morePicHolder.cancelView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteOrder(item, position);
                            }
                        });
                    }
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return trades.size();
        }
    }

    /**
     * 更多商品的图片容器
     */
    private class MorePicHolder extends BaseViewHolder {
        /**
         * Views are looked up once per holder through field initializers. These run after
         * super(itemView) returns, so findView already has the item view to search.
         */
        private LinearLayout picContainer = findView(R.id.myorder_item_more_pic_item);
        private RecyclerView picRecycler = findView(R.id.myorder_item_more_pic_recyclerView);
        private TextView numText = findView(R.id.myorder_item_more_pic_num);
        private TextView priceText = findView(R.id.myorder_item_more_pic_price);
        private TextView statusText = findView(R.id.myorder_item_more_pic_status);

        /**
         * footer is hidden as a whole for WAIT_SELLER_SEND and shown by every other listed status.
         */
        private View footer = findView(R.id.myorder_item_more_pic_foot);
        private TextView afterSalesView = findView(R.id.myorder_item_more_pic_after_sales);
        private TextView cancelView = findView(R.id.myorder_item_more_pic_cancel);
        private TextView payView = findView(R.id.myorder_item_more_pic_to_pay);

        MorePicHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 1张图片
     */
    private class OnePicHolder extends BaseViewHolder {
        /**
         * itemLayout takes the row tap in this layout; the multi-picture holder uses picContainer
         * instead.
         */
        private View itemLayout = findView(R.id.myorder_item_one_pic_item);
        private ImgView picView = findView(R.id.myorder_item_one_pic_img);
        private TextView titleText = findView(R.id.myorder_item_one_pic_title);
        private TextView desText = findView(R.id.myorder_item_one_pic_des);
        private TextView numText = findView(R.id.myorder_item_one_pic_num);
        private TextView priceText = findView(R.id.myorder_item_one_pic_price);
        private TextView statusText = findView(R.id.myorder_item_one_pic_status);

        private View footer = findView(R.id.myorder_item_one_pic_foot);
        private TextView afterSalesView = findView(R.id.myorder_item_one_pic_after_sales);
        private TextView cancelView = findView(R.id.myorder_item_one_pic_cancel);
        private TextView payView = findView(R.id.myorder_item_one_pic_to_pay);

        OnePicHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 订单中商品图片adapter
     */
    private class GoodsPicAdapter extends BaseAdapter2 {

        /**
         * Trade whose goods are shown. It stays fixed for the life of this adapter because
         * OrderListAdapter creates a new adapter on each bind.
         */
        private MyOrderListItemModel.TradesBean tradesBean;

        @Override
        protected void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
            // The cast holds because onCreateViewHolder only ever creates ImgItemHolder.
            bindPicture((ImgItemHolder) holder, position);
        }

        GoodsPicAdapter(MyOrderListItemModel.TradesBean tradesBean) {
            this.tradesBean = tradesBean;
        }

        @Override
        public ImgItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ImgItemHolder(LayoutInflater.from(getActivity())
                    .inflate(R.layout.shopping_adapter_myorder_item_recycleview_item, parent, false));
        }

        /**
         * One cell per goods entry, using that entry's picPath. Every cell opens the same trade
         * detail page for tradesBean.id.
         */
        protected void bindPicture(ImgItemHolder holder, final int position) throws Throwable {
            holder.picView.loadImageIfChanged(tradesBean.goodOrders.get(position).picPath, true);
            holder.picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.open(getActivity(), "https://m.shop.example/tradeDetail?tid=" + tradesBean.id);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Equals the goods count, which is at least two for rows that use this adapter, since
            // only MORE_PIC rows create it.
            return tradesBean.goodOrders.size();
        }
    }

    /**
     * 图片
     */
    private class ImgItemHolder extends BaseViewHolder {
        /**
         * Single image view for one goods picture in the horizontal strip.
         */
        private ImgView picView = findView(R.id.myorder_item_recycleview_item_img);

        ImgItemHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Wires the refresh layout, the list, the dialog and the paging listener, then shows the
     * loading state. The first request is made in onResumeSafe, not here.
     */
    @Override
    protected void initViews(View view) {
        super.initViews(view);
        swipeRefreshLayout = findView(R.id.myorder_list_swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // ViewUtils.applyColorScheme styles the refresh spinner for the layout found just above.
        ViewUtils.applyColorScheme(swipeRefreshLayout);

        recyclerView = findView(R.id.myorder_list_recyclerview);
        View loadingView = findView(R.id.myorder_list_loadingView);

        // The adapter reads the fragment's trades list directly. Later changes to that list reach
        // the screen only when they are reported through loadMoreListener.
        adapter = new OrderListAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        loadingDialog = new LoadingDialog2(getActivity());
        // Non-cancelable, so the back key does not close it while a payment, confirm or delete
        // request is pending.
        loadingDialog.setCancelable(false);

        // The listener is built over the same RecyclerView, and loadOrders later calls it for
        // change notification and for the has-more flag.
        loadMoreListener = new EndlessScrollListener(recyclerView) {
            @Override
            public void onLoadMore(View view) {
                //根据页索引加载数据
                if (!isLoading) {
                    // Asks for the page after the last one the server reported. The isLoading test
                    // here matches the one loadOrders does itself.
                    loadOrders(pageIndex + 1);
                }
            }
        };

        // The loading view stays until a load succeeds with trades, comes back empty, or fails.
        pageState = LoadingHelper.create(loadingView, retryAction);
        pageState.showLoading();
    }

    @Override
    protected void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        pageIndex = 1;
        loadOrders(pageIndex);
    }

    @Override
    public void onRefresh() {
        isLoading = false;
        pageIndex = 1;
        loadOrders(pageIndex);
    }

    /**
     * 加载数据
     *
     * @param pageIdx 加载item的页索引
     */
    private void loadOrders(final int pageIdx) {
        //正在loading的时候不能再次被调用
        if (!isLoading) {
            // Turns on the spinner for loads not started by a pull, such as resume, retry or load
            // more. A pull gesture has already shown it.
            if (!swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(true);
            }
            //正在loading
            isLoading = true;
            // Requests 20 trades per page for the status stored in the arguments. Apart from
            // onRefresh, the two callbacks below are the only places that clear isLoading.
            run(OrderApi2.listOrders(pageIdx, 20, getArguments().getString(STATUS_KEY)), new HttpCallback<MyOrderListItemModel>() {
                @Override
                public void onSuccess(MyOrderListItemModel tradesBeanModel) {
                    //loading 完成
                    isLoading = false;
                    // The spinner is stopped in both callbacks, so every started load ends with it
                    // hidden.
                    swipeRefreshLayout.setRefreshing(false);
                    // A null model, a null trade list or an empty one all go to the else branch,
                    // whatever page was asked for.
                    if (tradesBeanModel != null && tradesBeanModel.trades != null && tradesBeanModel.trades.size() != 0) {
                        pageState.hide();
                        // pageIndex follows the server's value, so the next onLoadMore asks for
                        // the page after the one actually returned.
                        pageIndex = tradesBeanModel.pagers.pageIndex;
                        totalCount = tradesBeanModel.pagers.totalCount;

                        // Page 1 replaces the list and scrolls to the top; later pages append.
                        // Example with totalCount 45: after page 1 there are 20 trades (more),
                        // after page 2 there are 40 (more), and after page 3 there are 45, where
                        // 45 < 45 is false and loading more stops.
                        if (trades != null && pageIndex == 1) {
                            //清空集合
                            trades.clear();
                            recyclerView.getLayoutManager().scrollToPosition(0);
                        }
                        //添加集合
                        trades.addAll(tradesBeanModel.trades);
                        loadMoreListener.notifyDataSetChanged();
                        //告诉Listener是否全部加载完毕
                        loadMoreListener.setHasMore(trades.size() < totalCount);
                    } else {
                        // The "all" tab passes true to showOrderEmpty and every other status
                        // passes false. The trades list is left unchanged in this branch.
                        if ("all".equals(getArguments().getString(MyOrderListFragment.STATUS_KEY))) {
                            pageState.showOrderEmpty(ServerResultCode.NO_DATA, true);
                        } else {
                            pageState.showOrderEmpty(ServerResultCode.NO_DATA, false);
                        }
                    }
                }

                @Override
                public void onFailure(ServerResultCode code, String message) {
                    //loading 完成
                    isLoading = false;
                    // Failure shows the error view with the server code and message. Its retry
                    // runs retryAction, which starts over from page 1.
                    swipeRefreshLayout.setRefreshing(false);
                    pageState.showError(code, message);
                }
            });
        }
    }

    /**
     * 支付逻辑
     *
     * @param tradesBean 当前点击支付的订单
     */
    private void pay(final MyOrderListItemModel.TradesBean tradesBean) {
        // Fetches the payment request for the trade. Type 1 trades open an in-app route keyed by a
        // tender order id, and every other type goes through the cashier via awaitPayment.
        loadingDialog.show();
        run(OrderApi2.getPayment(tradesBean.id), new HttpCallback<PaymentRequest>() {
            @Override
            public void onSuccess(PaymentRequest model) {
                loadingDialog.dismiss();

                if (tradesBean.type == 1) {
                    // A non-empty reTenderOrderId takes priority; otherwise the route uses
                    // tenderOrderId.
                    if (model.params.reTenderOrderId != null && !model.params.reTenderOrderId.isEmpty()) {
                        UrlRouter.open(getActivity(), "taihe://to_reTenderZero?trcorderId=" + model.params.reTenderOrderId);
                    } else {
                        UrlRouter.open(getActivity(), "taihe://to_tenderZero?trcorderId=" + model.params.tenderOrderId);
                    }
                } else {
                    awaitPayment(model, tradesBean);
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                loadingDialog.dismiss();
                // On failure the server message is shown as a toast and the list is not reloaded.
                ToastUtils2.show(message);
            }
        });
    }

    /**
     * 等待支付结果
     */
    private void awaitPayment(final PaymentRequest body, final MyOrderListItemModel.TradesBean trade) {
        // Builds the cashier URL from payId and loanPeriods. The listener below is registered
        // before the cashier opens, so it is in place before the cashier can post a result.
        final String url = CashierUrlBuilder.buildCashierUrl(body.payId, body.loanPeriods);
        EventBus.getInstance().register(new Object() {
            // Receives action 3 events. An event for another payId is ignored and leaves this
            // listener registered. A matching event unregisters it whatever the status, and only
            // status 100 goes on to queryPay.
            @Action(value = 3)
            public void onPayResult(String payId, int status, String payWay, boolean showPaySuccessDialog) {
                if (body.payId.equals(payId)) {
                    EventBus.getInstance().unregister(this);
                    if (status == 100) {
                        queryPay(body, trade, showPaySuccessDialog);
                    }
                }
            }
        });
        // Opens the cashier only after the listener is registered.
        UrlRouter.open(getContext(), url);
    }

    /**
     * 查询支付结果
     */
    private void queryPay(final PaymentRequest body, final MyOrderListItemModel.TradesBean trade, final boolean showSuccessDialog) {
        // Asks the server for the payment by paymentId, not payId. A result page opens in every
        // outcome, including a failed query.
        run(OrderApi2.queryPayment(body.paymentId), new HttpCallback<PaymentResponse>() {
            @Override
            public void onSuccess(PaymentResponse model) {
                // Only a status equal to "Completed" counts as paid. A null model, a null payment
                // or any other status opens the paying result page.
                if (model != null && model.payment != null && model.payment.status.equals("Completed")) {
                    //跳转到 拼团详情 页
                    if (trade.type == 3) {
                        // Type 3 trades look up their group-buy object and open its detail page
                        // with the returned objectId. If that lookup fails, the paying result page
                        // opens instead and no dialog is offered.
                        run(OrderApi2.getGroupBuy(trade.id), new HttpCallback<TypedObjectRef>() {
                            @Override
                            public void onSuccess(TypedObjectRef model) {
                                UrlRouter.open(AppContext.getAppContext(), "https://m.shop.example/groupDetail?pay=1&object_id=" + model.data.objectId);
                                // The fingerprint guide is offered only when the cashier's event
                                // asked for a success dialog.
                                if (showSuccessDialog) {
                                    showPaySuccessDialog();
                                }
                            }

                            @Override
                            public void onFailure(ServerResultCode code, String message) {
                                UrlRouter.open(AppContext.getAppContext(), "https://m.shop.example/payResult?status=Paying");
                            }
                        });

                    } else {
                        // Other paid trades open the completed result page. The application
                        // context is used here rather than getActivity().
                        UrlRouter.open(AppContext.getAppContext(), "https://m.shop.example/payResult?status=Completed");
                        if (showSuccessDialog) {
                            showPaySuccessDialog();
                        }
                    }
                } else {
                    UrlRouter.open(AppContext.getAppContext(), "https://m.shop.example/payResult?status=Paying");
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                UrlRouter.open(AppContext.getAppContext(), "https://m.shop.example/payResult?status=Paying");
            }
        });
    }


    private void showPaySuccessDialog() {
        // A new Handler on the calling thread delays the dialog by 300 ms. It is then shown on
        // whatever activity is on top at that moment, not necessarily this fragment's.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FingerprintGuideDialog.showIfNeeded(AppContext.getTopActivity());
            }
        }, 300);
    }

    /**
     * Requests offline payment for the trade. When the response carries data, it opens the
     * offline-success checkstand page under AppUrls.baseUrl with that data's payId and from
     * values; a null model or null data only dismisses the dialog.
     */
    private void payOffline(MyOrderListItemModel.TradesBean trade) {
        loadingDialog.show();
        run(OrderApi2.payOffline(trade.id), new HttpCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse model) {
                loadingDialog.dismiss();
                if (model != null && model.data != null) {
                    UrlRouter.open(getActivity(), AppUrls.baseUrl + "/checkstand_wx/#/successByOffline?payId=" + model.data.payId + "&from=" + model.data.from);
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                loadingDialog.dismiss();
                ToastUtils2.show(message);
            }
        });
    }

    /**
     * 确认收货
     *
     * @param tradesBean
     */
    private void confirmReceipt(final MyOrderListItemModel.TradesBean tradesBean) {
        // Asks before confirming receipt. Both buttons close the prompt through the static
        // AlertHelper.dialog, and only the confirm button sends a request.
        AlertHelper.show(getActivity(), "是否要确认收货？", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertHelper.dialog.dismiss();
            }
        }, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertHelper.dialog.dismiss();
                loadingDialog.show();
                run(OrderApi2.confirmReceipt(tradesBean.id), new HttpCallback<ApiStatus>() {
                    @Override
                    public void onSuccess(ApiStatus model) {
                        loadingDialog.dismiss();
                        ToastUtils2.show("确认收货成功");

                        // Switches the parent pager to page 4 and then reloads this fragment's
                        // list from page 1. viewPager must have been set through setViewPager
                        // before this point.
                        viewPager.setCurrentItem(4);

                        pageIndex = 1;
                        loadOrders(pageIndex);//刷新数据
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String message) {
                        loadingDialog.dismiss();
                        // On failure the server message is shown as a toast and neither the pager
                        // nor the list changes.
                        ToastUtils2.show(message);
                    }
                });
            }
        });
    }

    /**
     * 删除订单
     *
     * @param tradesBean
     */
    private void deleteOrder(final MyOrderListItemModel.TradesBean tradesBean, final int position) {
        // Same confirm, request and reload flow as confirmReceipt, except the pager is left where
        // it is. A successful delete rebuilds the list by reloading page 1.
        AlertHelper.show(getActivity(), "确认删除该订单？", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertHelper.dialog.dismiss();
            }
        }, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertHelper.dialog.dismiss();
                loadingDialog.show();
                run(OrderApi2.deleteOrder(tradesBean.id), new HttpCallback<ApiStatus>() {
                    @Override
                    public void onSuccess(ApiStatus model) {
                        loadingDialog.dismiss();
                        ToastUtils2.show("删除订单成功");
                        pageIndex = 1;
                        loadOrders(pageIndex);//刷新数据
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String message) {
                        loadingDialog.dismiss();
                        // On failure the row stays in the list and the server message is shown as
                        // a toast.
                        ToastUtils2.show(message);
                    }
                });
            }
        });
    }
}
