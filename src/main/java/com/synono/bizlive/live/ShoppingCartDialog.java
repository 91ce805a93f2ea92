/*
 * Shows a room's goods as a bottom sheet in portrait or a side panel in landscape, loading them
 * page by page from LiveApi.getRoomProds2 for the room id read in onCreate. initView builds the
 * list and fires the first request; pull-to-refresh resets to page 1, and scrolling to the end
 * requests the next page, with pageIndex and loading shared between these paths and the response
 * handler. Each response updates the total-count label and either replaces or extends the
 * adapter's list. Item clicks, explain actions, count changes and dismissal are passed to the
 * ShoppingCartListener set by the caller.
 */
package com.synono.bizlive.live;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cactus.ctbaselibrary.base.BaseDialogFragment;
import com.cactus.ctbaselibrary.base.BaseRecyclerViewAdapter;
import com.cactus.ctbaselibrary.http.exception.ServerApiException;
import com.cactus.ctbaselibrary.http.observer.ServerApiObserve;
import com.cactus.ctbaselibrary.utils.ToastUtils;
import com.cactus.ctbaselibrary.utils.Utils;
import com.synono.bizlive.R;
import com.synono.bizlive.api.LiveApi;
import com.synono.bizlive.utils.LoadMoreScrollListener;
import com.synono.bizlive.model.ShopCartGoodsInfoModel;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 购物车对话框
 */
public class ShoppingCartDialog extends BaseDialogFragment implements SwipeRefreshLayout.OnRefreshListener {
    private GoodsListAdapter cartAdapter;
    private TextView goodsCountView;
    private TextView emptyView;
    private RelativeLayout cartContainer;
    private RecyclerView goodsRecyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Sheet height in dp for portrait; onCreate replaces it with the bundled value, keeping 427
     * when none is given.
     */
    private int dialogHeightDp = 427; // dp
    private ArrayList<ShopCartGoodsInfoModel.ContentBean> goodsList;
    /**
     * Kept as text because refreshCountText uses its length to place the color span.
     */
    private String totalCount = "0";
    private String roomId;
    private WindowManager.LayoutParams layoutParams;

    /**
     * Next page to request, starting at 1; it only advances after a page that returned items, so 1
     * also means no page has loaded since the last reset.
     */
    private int pageIndex = 1;
    private long lastRequestTime = 0L;
    private static final String total = "全部商品";
    /**
     * Set while a load-more request is in flight so further scroll callbacks don't start another;
     * cleared on success and on error.
     */
    private boolean loading = false;
    private ShoppingCartListener cartListener;

    public interface ShoppingCartListener {
        void onGoodsClicked(ShopCartGoodsInfoModel.ContentBean goods);

        void onGoodsDeleted(ShopCartGoodsInfoModel.ContentBean goods);

        void onGoodsCountChanged(String count);

        void onCartDismissed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.ComDialog);
        try {
            // Any exception here is printed and swallowed, leaving the 427 default and a null
            // roomId, which requestGoods then sends unchanged.
            dialogHeightDp = bundle.getInt(getString(R.string.bundle_shopping_cart_data), 427);
            roomId = bundle.getString(getString(R.string.bundle_shopping_cart_roomId));
            //可能为空
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setParams(WindowManager.LayoutParams layoutParams) {
        // Stored so onConfigurationChanged can resize the same attributes later; that method needs
        // this call to have run first.
        this.layoutParams = layoutParams;
        // Portrait gets full width, a height converted from dialogHeightDp and bottom anchoring;
        // landscape gets a fixed width, full height and end-edge anchoring.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = Utils.dip2px(getActivity(), dialogHeightDp);
            layoutParams.gravity = Gravity.BOTTOM;
        } else {
            layoutParams.width = Utils.dip2px(getActivity(), 334);
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.END; //右边
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = Utils.dip2px(getActivity(), dialogHeightDp);
            layoutParams.gravity = Gravity.BOTTOM;
        } else {
            layoutParams.width = Utils.dip2px(getActivity(), 324);
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.END; //右边
        }
        // The changed attributes take effect only once written back to the dialog window.
        getDialog().getWindow().setAttributes(layoutParams);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_shopping_cart;
    }

    @Override
    protected void initView() {
        // If any step throws, the exception is printed and the remaining setup, including the
        // first request, is skipped.
        try {
            goodsCountView = (TextView) rootView.findViewById(R.id.tv_goods_num);
            cartContainer = (RelativeLayout) rootView.findViewById(R.id.rl_shopping_cart);
            goodsRecyclerView = (RecyclerView) rootView.findViewById(R.id.rcv_goods_list);
            emptyView = (TextView) rootView.findViewById(R.id.tv_null);
            refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_refresh);
            refreshLayout.setOnRefreshListener(this);
            cartAdapter = new GoodsListAdapter(getActivity());
            goodsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            goodsRecyclerView.setAdapter(cartAdapter);
            goodsRecyclerView.addOnScrollListener(loadMoreListener);
            cartAdapter.setItemClickListener(new BaseRecyclerViewAdapter.OnRecyclerViewItemClickListener(){
                @Override
                public void onItemClick(View view, int position) {
                    // Null items are skipped; cartListener is called without a null check, so
                    // setCartListener must have run before items can be clicked.
                    if (cartAdapter.getItem(position) != null) {
                        cartListener.onGoodsClicked((ShopCartGoodsInfoModel.ContentBean) cartAdapter.getItem(position));
                    }
                }
            });
            cartAdapter.setExplainListener(itemActionListener);
            // Shows the spinner before the first request; onGoodsLoaded or onError1 hides it.
            refreshLayout.setRefreshing(true);
            requestGoods();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Back at page 1, the next response replaces the list instead of appending, and load-more
        // waits until that page has arrived.
        pageIndex = 1;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void onDialogDismiss() {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is told only after the base dismissal handling, and only if one was set.
        super.onDismiss(dialog);
        if (cartListener != null) {
            cartListener.onCartDismissed();
        }
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes onGoodsLoaded replace the whole list with the first page.
        refreshLayout.setRefreshing(true);
        pageIndex = 1;
        requestGoods();
    }

    GoodsListAdapter.OnGoodsExplainListener itemActionListener = new GoodsListAdapter.OnGoodsExplainListener() {
        @Override
        public void onExplain(ShopCartGoodsInfoModel.ContentBean goodsInfo) {
            // A row's explain action is forwarded to the listener as onGoodsDeleted.
            cartListener.onGoodsDeleted(goodsInfo);
        }
    };


    public LoadMoreScrollListener loadMoreListener = new LoadMoreScrollListener() {
        @Override
        public void onLoadMore() {
            // pageIndex 1 means the first page hasn't arrived yet, so paging waits for it; loading
            // blocks overlapping requests.
            if (!loading && pageIndex != 1) { // 在下拉刷新、上拉加载更多期间不允许翻页
                loading = true;
                requestGoods();
            }
        }
    };

    @SuppressLint("CheckResult")
    private void requestGoods() {
        // The request runs on the IO scheduler and results come back on the main thread, where the
        // views are updated.
        LiveApi.getRoomProds2(roomId, pageIndex)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ServerApiObserve(null) {
                    @Override
                    public void onNext1(@NonNull Object value) {
                        onGoodsLoaded((ShopCartGoodsInfoModel) value);
                    }

                    @Override
                    public void onError1(@NonNull ServerApiException e) {
                        // Errors show the server's message and clear both the loading flag and the
                        // spinner, so a later refresh or scroll can retry the same page.
                        ToastUtils.show(e.getDisplayMessage());
                        loading = false;
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onComplete1() {

                    }

                    public void onGoodsLoaded(@NonNull ShopCartGoodsInfoModel value) {
                        loading = false;
                        refreshLayout.setRefreshing(false);
                        if (value != null && value.getContent() != null) {
                            // The cast assumes getContent returns an ArrayList.
                            ArrayList<ShopCartGoodsInfoModel.ContentBean> list = (ArrayList<ShopCartGoodsInfoModel.ContentBean>) value.getContent();
                            totalCount = "" + value.getTotal();  //总数
                            cartAdapter.setTotalCount(value.getTotal());
                            refreshCountText();
                            // Example: a first page of 10 items replaces the list and moves
                            // pageIndex to 2; a next page of 10 is appended and moves it to 3; an
                            // empty page after that changes nothing, so the next scroll asks for
                            // page 3 again. An empty first page still replaces the list, clearing
                            // old items.
                            if (list.size() > 0 || pageIndex == 1) {
                                if (pageIndex == 1) {
                                    cartAdapter.setItemList(list);
                                } else {
                                    cartAdapter.appendToList(list);
                                }
                                if (list.size() > 0) {
                                    pageIndex++;
                                }
                            }
                        }
                        // The empty view follows the adapter's whole list, not only this page.
                        if (cartAdapter.getList().size() > 0) {
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }

                });
    }

    private void refreshCountText() {
        // With the 4-character label and totalCount "12", the span runs from index 4 to 6 and
        // colors only the digits, leaving the trailing unit character uncolored.
        int spanStart = (total).length();
        int spanEnd = spanStart + totalCount.length();
        SpannableString text = new SpannableString(total + totalCount + "件");
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#F41D4F")), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        goodsCountView.setText(text);
        if (cartListener != null) {
            // The listener receives the same count string after every successful load.
            cartListener.onGoodsCountChanged(totalCount);
        }
    }

    public void applyGoodsModel(ShopCartGoodsInfoModel goodsModel) {
        // The adapter is updated only once initView has created it; the next requestGoods response
        // overwrites totalCount again.
        this.goodsList = (ArrayList<ShopCartGoodsInfoModel.ContentBean>) goodsModel.getContent();
        this.totalCount = "" + goodsModel.getTotal();
        if (this.cartAdapter != null) {
            this.cartAdapter.setItemList(this.goodsList);
        }
    }

    public void setCartListener(ShoppingCartListener listener) {
        this.cartListener = listener;
    }
}
