/*
 * Shows the shopping cart in one RecyclerView: valid rows grouped by shop and promotion activity,
 * then invalid rows, then a grid of recommended goods. On resume, a logged-out user gets only
 * recommendations. A logged-in user gets the cart first, kept in cartData, and loadRecommendItems
 * later passes it to applyCartData. Each cart change sends a CartApi request, and the returned
 * CartResult goes through applyCartData, which rebuilds cartItems, totals and the settle button,
 * then notifies the adapter. ShoppingBagAdapter derives positions from cartItems, recommendItems,
 * isEmptyCart and the login flag, so these must change together.
 */
package com.obveren.shopping.component.shoppingbag;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brateria.android.common.widget.dialog.AlertHelper;
import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.dialog.LoadingDialog2;
import com.obveren.base.router.UrlRouter;
import com.obveren.base.router.service.login.LoginNavigator;
import com.obveren.base.utils.ClickSafeListener;
import com.obveren.base.utils.Refreshable;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.base.utils.StatusBarUtils2;
import com.obveren.base.utils.ViewUtils;
import com.obveren.base.widget.SlideListWithDoubleItemWrapper;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.DisplayUtils;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.core.util.ValueUtils;
import com.obveren.core.widget.img.ImgView;
import com.obveren.shopping.R;
import com.obveren.shopping.span.CenteredImageSpan;
import com.obveren.shopping.util.PriceFormatter;
import com.obveren.shopping.util.TextFormatter;
import com.obveren.shopping.component.orderconfirm.OrderConfirmFragment;
import com.obveren.shopping.model.bean.CartItem;
import com.obveren.shopping.model.bean.CartResult;
import com.obveren.shopping.model.bean.CartTotal;
import com.obveren.shopping.model.bean.CountLink;
import com.obveren.shopping.model.bean.GoodsItem;
import com.obveren.shopping.model.request.CartApi;
import com.obveren.shopping.widget.ShoppingToClearingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The fragment is its own pull-to-refresh listener, its own click handler for the footer and
 * header buttons, and a Refreshable, so the host can ask it to scroll to the top and reload.
 */
public class ShoppingBagFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener, ClickSafeListener, Refreshable {
    /**
     * Order-confirmation links handed to ShoppingToClearingDialog when the checked goods mix both
     * kinds of shops; the second link adds a buy_type parameter to the first.
     */
    private static final String ORDER_CONFIRM_URL = "https://m.shop.example/orderConfirm?mode=cart_buy";
    private static final String ORDER_CONFIRM_URL_WITH_BUY_TYPE = "https://m.shop.example/orderConfirm?mode=cart_buy&buy_type=1";
    /**
     * Bundle key written by newInstanceWithBackButton and read in initViews; a fragment built
     * without arguments keeps showBackButton false.
     */
    private static final String ARG_KEY = "key";
    private boolean showBackButton = false;

    private TextView titleView;
    private TextView editButton;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View loadingView;
    private CheckBox selectAllBox;
    private View editStateView;
    private View unEditStateView;
    private TextView totalPriceView;
    private TextView taxView;
    private TextView settleView;
    private LoadingDialog2 loadingDialog;

    /**
     * Guards loadCart and loadCartAndRecommend against starting a second cart request while one is
     * running. Success and error handlers clear it. onRefresh and onResumeSafe also clear it, so
     * an explicit reload can start even while an earlier request has not finished.
     */
    private boolean isRequesting = false;
    /**
     * Lets only one confirmation dialog open at a time. deleteItems, moveItemsToFavorite and
     * clearCart return early while it is set, and both buttons of each dialog clear it before
     * dismissing.
     */
    private boolean isDialogShowing = false;
    /**
     * Global edit mode from the header edit button. While true, every valid row binds its edit
     * layout and hides its per-shop edit button, whatever the row's own isEditing says.
     */
    private boolean isEditing = false;

    private LoadingHelper statePlaceholder;
    /**
     * Retry hook given to LoadingHelper. It goes through onRefresh, which reloads only the cart;
     * recommendItems is left as it is.
     */
    private Runnable retryAction = new SafeRunnable() {
        @Override
        public void runWithExceptionCaught() {
            onRefresh();
        }
    };

    /**
     * Last cart snapshot, set by loadCart, loadCartAndRecommend and a successful updateQuantity.
     * loadRecommendItems rebuilds the list from it, and a failed quantity update reapplies it to
     * restore the shown numbers.
     */
    private CartResult cartData;

    /**
     * Flat list the adapter binds by position: position i below cartItems.size() is
     * cartItems.get(i). applyCartData clears and refills it. The same CartItem objects from the
     * CartResult go in, so flags set here are written onto those objects.
     */
    private List<CartItem> cartItems = new ArrayList<>();
    /**
     * The row whose slide actions are currently open. Opening another row closes this one, and any
     * scroll of the list closes it and clears the field.
     */
    private SlideListWithDoubleItemWrapper openedSlideWrapper;

    /**
     * Replaced as a whole on each successful loadRecommendItems. An empty result while logged out
     * or with an empty cart leaves it unchanged.
     */
    private List<GoodsItem> recommendItems = new ArrayList<>();
    private ShoppingBagAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * Set by the footer click. The next recommendation result then only notifies the adapter
     * instead of rebuilding the cart, and the flag is reset there.
     */
    private boolean isLoadMore = false;
    /**
     * True means setupCartLayout still has to set the adapter on the RecyclerView. setupCartLayout
     * sets it false after attaching. The empty layout and a resume with the bag-info flag set it
     * back to true, so the cart layout attaches again after the empty one was shown.
     */
    private boolean adapterAttached = true;

    /**
     * Holds itemId values, not cartId. The header edit button adds every row's itemId, and a
     * shop's edit button adds or removes that shop's valid rows. Each bind recomputes
     * item.isEditing from membership, so this set, not the row flag, is the lasting state.
     */
    private Set<Integer> selectedIds = new HashSet<>();          //处于编辑状态的商品id集合
    /**
     * Holds the cartId of each row whose tax note is open. The rows are rebuilt from server data
     * on every applyCartData, so this set carries the open state across rebuilds and rebinds.
     */
    private Set<Integer> taxSelectedIds = new HashSet<>();          //展开了税费详情的购物车id
    /**
     * Shared by every plus and minus button. A click within 200 ms of the previous one is dropped,
     * and the dropped click also moves the timestamp. Example: clicks at 0, 150 and 300 ms run
     * only the first, since 150 and then 300−150=150 are both under 200.
     */
    private long lastClickTime = 0;
    /**
     * True when the last cart had neither valid nor invalid items. The adapter then uses the same
     * layout as a logged-out user: a top row, a header, recommendations and a footer.
     */
    private boolean isEmptyCart = false;

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_trc_fragment_shoppingbag;
    }

    /**
     * 绑定View
     */
    protected void bindViews() {
        titleView = (TextView) findView(R.id.shoppingBagTitle);
        editButton = (TextView) findView(R.id.shoppingBagEdit);                             //编辑
        refreshLayout = (SwipeRefreshLayout) findView(R.id.shoppingBagSwipeRefreshLayout);
        recyclerView = (RecyclerView) findView(R.id.shoppingBagRecyclerView);
        loadingView = findView(R.id.shoppingBagLoadingView);
        selectAllBox = (CheckBox) findView(R.id.shoppingBagCheckBox);
        editStateView = findView(R.id.shoppingBagEditState);
        unEditStateView = findView(R.id.shoppingBagUnEditState);
        totalPriceView = (TextView) findView(R.id.shoppingBagTotalPrice);
        taxView = (TextView) findView(R.id.shoppingBagTallage);
        settleView = (TextView) findView(R.id.shoppingBagAccosunts);
    }

    /**
     * Builds the fragment with no arguments, so initViews keeps the back button hidden and pads
     * the view for the status bar.
     */
    public static ShoppingBagFragment newInstance() {
        ShoppingBagFragment shoppingBagFragment = new ShoppingBagFragment();
        return shoppingBagFragment;
    }

    /**
     * Stores the flag under ARG_KEY. initViews reads it to show or hide the back button and to
     * decide whether to add status-bar padding.
     */
    public static ShoppingBagFragment newInstanceWithBackButton(boolean showBackButton) {
        ShoppingBagFragment shoppingBagFragment = new ShoppingBagFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_KEY, showBackButton);
        shoppingBagFragment.setArguments(bundle);
        return shoppingBagFragment;
    }

    @Override
    protected void initViews(View v) {
        super.initViews(v);
        bindViews();

        // Arguments are optional; newInstance sets none, and showBackButton then stays false.
        if (getArguments() != null) {
            showBackButton = getArguments().getBoolean(ARG_KEY);
        }

        if (showBackButton) {
            setVisiable(R.id.title_back);
        } else {
            setGone(R.id.title_back);
            // Without a back button, from API 21 on, the root view gets top padding equal to the
            // status bar height, so the title row starts below the status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                v.setPadding(0, StatusBarUtils2.getStatusBarHeight(getContext()), 0, 0);
            }
        }

        // Each listed id goes to onClickSafe, which dispatches on the view id. A new clickable
        // control needs both an entry here and a branch there.
        setClickListener(ShoppingBagFragment.this, new int[]{R.id.shoppingBagEditBg, R.id.shoppingBagCheckBox, R.id.shoppingBagMoveInto, R.id.shoppingBagDeleteProduct, R.id.shoppingBagAccosunts, R.id.title_back, R.id.shoppingBagLogin});
        ViewUtils.applyColorScheme(refreshLayout);     //refreshLayout初始化
        refreshLayout.setOnRefreshListener(this);
        // Shows the spinner at once. loadCart and loadCartAndRecommend only call
        // setRefreshing(true) when it is not already on, and every result path turns it off.
        refreshLayout.setRefreshing(true);
        loadingDialog = new LoadingDialog2(getActivity());
        adapter = new ShoppingBagAdapter();

        // Starts with no rows in edit mode and no tax notes open, so a recreated view does not
        // inherit state from a previous one.
        selectedIds.clear();
        taxSelectedIds.clear();

        // Covers loadingView with the loading state until the first result. Results hide it, and
        // errors or empty data show a message whose retry runs retryAction.
        statePlaceholder = LoadingHelper.create(loadingView, retryAction);
        statePlaceholder.showLoading();
    }

    /** 再次点击底部"购物袋" tab（TrcMainActivity）时：回到顶部并刷新 */
    @Override
    public void refresh() {
        scrollToTopAndRefresh();
    }

    /**
     * Does nothing until a layout manager is attached, which setupEmptyLayout or setupCartLayout
     * does. The cast works because GridLayoutManager extends LinearLayoutManager. Scrolling is
     * stopped first so the jump to position 0 is not overridden by a fling still running.
     */
    public void scrollToTopAndRefresh() {
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            recyclerView.stopScroll();
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
            onRefresh();
        }
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        if (UserPrefs.hasShoppingBagInfo()) {
            selectedIds.clear();
            taxSelectedIds.clear();
            isEditing = false;
            isEmptyCart = false;
            adapterAttached = true;
            // onClickSafe decides the edit state by comparing this label text, so the label and
            // isEditing must be reset together.
            editButton.setText("编辑");
            editStateView.setVisibility(View.GONE);
            unEditStateView.setVisibility(View.VISIBLE);
            UserPrefs.setShoppingBagInfo(false);
        }
        isRequesting = false;
        loadByLoginState();
    }

    @Override
    public void onRefresh() {
        isRequesting = false;
        loadCart();
    }

    /**
     * A logged-out user has no cart, so the footer is hidden and only recommendations are fetched.
     * A logged-in user gets the cart first, and the recommendations come after it.
     */
    private void loadByLoginState() {
        if (!UserPrefs.isUserLoggedIn()) {
            setGone(R.id.shoppingFooterView);
            loadRecommendItems();
        } else {
            setGone(R.id.shoppingBagLogin);
            loadCartAndRecommend();
        }
    }

    /**
     * Layout for a logged-out user or an empty cart. Positions 0 and 1 and the footer at
     * recommendItems.size()+2 take both grid columns, and each recommendation takes one. Example
     * with 4 recommendations: 0 and 1 are full width, 2 to 5 are half width, 6 is the footer, and
     * getItemCount returns 7.
     */
    private void setupEmptyLayout() {
        setGone(R.id.shoppingFooterView);
        if (!UserPrefs.isUserLoggedIn()) setVisiable(R.id.shoppingBagLogin);
        else setGone(R.id.shoppingBagLogin);
        if (layoutManager == null) {
            layoutManager = new GridLayoutManager(getContext(), 2);
        }
        // A fresh SpanSizeLookup replaces the cart one each time. It reads recommendItems at
        // layout time, so spans follow later list changes without a new call.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0 || position == 1 || position == recommendItems.size() + 2) return 2;
                else return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Layout for a non-empty cart. Cart rows and the header at cartItems.size() are full width,
     * recommendations are half width, and the footer is full width. Example with 3 rows and 4
     * recommendations: 0 to 2 are rows, 3 is the header, 4 to 7 span 1 column, 8 is the footer,
     * and getItemCount returns 9.
     */
    private void setupCartLayout() {
        setVisiable(R.id.shoppingFooterView);
        if (layoutManager == null) {
            layoutManager = new GridLayoutManager(getContext(), 2);
        }
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position > cartItems.size() && position < cartItems.size() + recommendItems.size() + 1) return 1;
                else return 2;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // Any scroll closes the open slide row, so swiped actions never stay open on a row that
        // has scrolled out of place.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (openedSlideWrapper != null) {
                    openedSlideWrapper.close();
                    openedSlideWrapper = null;
                }
            }
        });
        // The adapter is attached only while adapterAttached is true, so repeated applyCartData
        // calls only notify the adapter rather than setting it again.
        if (adapterAttached) {
            adapterAttached = false;
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * 根据购物车是否为空切换布局
     *
     * @param result
     */
    private void applyCartState(CartResult result) {
        if (result.validItems.size() == 0 && result.invalidItems.size() == 0) {
            isEmptyCart = true;
            adapterAttached = true;
            setupEmptyLayout();
        } else {
            isEmptyCart = false;
            setupCartLayout();
        }
    }

    @Override
    public void onClickSafe(View v) {
        int id = v.getId();
        if (id == R.id.title_back) {
            getActivity().finish();
        } else if (id == R.id.shoppingBagEditBg) {
            if (editButton.getText().equals("编辑")) {
                isEditing = true;
                editButton.setText("完成");
                unEditStateView.setVisibility(View.GONE);
                editStateView.setVisibility(View.VISIBLE);
                for (int i = 0; i < cartItems.size(); i++) {
                    selectedIds.add(cartItems.get(i).itemId);
                }
            } else {
                isEditing = false;
                hideInput();
                editButton.setText("编辑");
                unEditStateView.setVisibility(View.VISIBLE);
                editStateView.setVisibility(View.GONE);
                selectedIds.clear();
            }
            adapter.notifyDataSetChanged();
        } else if (id == R.id.shoppingBagCheckBox) {
            // Select all. Rows are marked locally first: each shop's first row gets its shop
            // checkbox state and every row gets isChecked. syncSelectAll then sends 1 for all or 0
            // for none, and its response rebuilds the list from the server.
            int flag = 0;
            if (selectAllBox.isChecked()) {
                flag = 1;
                for (int i = 0; i < cartItems.size(); i++) {
                    if (cartItems.get(i).firstInShop == 1) cartItems.get(i).selected = true;
                    cartItems.get(i).isChecked = 1;
                }
            } else {
                for (int i = 0; i < cartItems.size(); i++) {
                    if (cartItems.get(i).firstInShop == 1) cartItems.get(i).selected = false;
                    cartItems.get(i).isChecked = 0;
                }
            }
            syncSelectAll(flag);
        } else if (id == R.id.shoppingBagDeleteProduct) {
            // Batch delete: true collects the checked valid rows, so the cartId argument is not
            // used.
            deleteItems(true, 0);                 //删除
        } else if (id == R.id.shoppingBagMoveInto) {
            moveItemsToFavorite(true, 0, 0);        //移入收藏夹
        } else if (id == R.id.shoppingBagAccosunts) {
            // Before checkout, looks for the last row of any shop flagged overBuyLimit. If one is
            // found, that row is scrolled to, with the offset given in pixels, and the settle
            // button is disabled. Otherwise the button is enabled and goToCheckout decides where
            // to go.
            boolean haveError = false;
            for (int i = 0; i < cartItems.size(); i++) {
                if (cartItems.get(i).lastInShop == 1 && cartItems.get(i).overBuyLimit == 1) {
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 150);
                    haveError = true;
                    break;
                }
            }
            if (haveError) {
                settleView.setBackgroundColor(Color.parseColor("#c9c9c9"));
                settleView.setClickable(false);
            } else {
                settleView.setBackgroundColor(Color.parseColor("#e60a30"));
                settleView.setClickable(true);
                goToCheckout();
            }
        } else if (id == R.id.shoppingBagLogin) {
            LoginNavigator.openLogin(getActivity());
        }
    }

    /**
     * Adds up each shop's totals once, using that shop's first valid row. applyItemDetails gives
     * every row of a shop the same totalCart. With only one kind of goods it opens
     * OrderConfirmFragment directly, with mode 1 or 0. With both kinds it lets the user choose in
     * ShoppingToClearingDialog. With neither it does nothing.
     */
    private void goToCheckout() {
        // 跳转"确认订单"页面
        int crossCount = 0;
        int normalCount = 0;
        double crossPrice = 0;
        double normalPrice = 0;
        for (int position = 0; position < cartItems.size(); position++) {
            if (cartItems.get(position).firstInShop == 1 && !cartItems.get(position).inValid) {
                CartTotal total = cartItems.get(position).totalCart;
                normalCount += total.totalBuyCommon;
                crossCount += total.totalBuyCompany;
                normalPrice += total.totalPriceCommon;
                crossPrice += total.totalPriceCompany;
            }
        }
        // Example: shop A has 2 normal goods and shop B has 1 cross-border good. normalCount=2 and
        // crossCount=1, so the dialog is shown instead of a direct jump.
        if (normalCount == 0 && crossCount != 0) {
            // 跨进
            FragmentHostActivity.startFragment(this.getActivity(), OrderConfirmFragment.newInstance("cart_buy", 1));
        } else if (normalCount != 0 && crossCount == 0) {
            // 正常
            FragmentHostActivity.startFragment(this.getActivity(), OrderConfirmFragment.newInstance("cart_buy", 0));
        } else if (normalCount != 0 && crossCount != 0) {
            // 正常和跨进
            ShoppingToClearingDialog dialog = new ShoppingToClearingDialog(getActivity(),
                    crossCount,
                    normalCount,
                    crossPrice,
                    normalPrice,
                    ORDER_CONFIRM_URL,
                    ORDER_CONFIRM_URL_WITH_BUY_TYPE);
            dialog.show();
        }
    }


    /**
     * =================================================      以下是网络请求处理方法      ==============================================================
     */

    /**
     * 获取购物车纯商品列表
     */
    private void loadCart() {
        // Does nothing while a cart request is running. A logged-out user only gets the spinner
        // stopped, since there is no cart to fetch.
        if (isRequesting) return;
        if (!UserPrefs.isUserLoggedIn()) {
            refreshLayout.setRefreshing(false);
            return;
        }
        if (!refreshLayout.isRefreshing()) refreshLayout.setRefreshing(true);
        isRequesting = true;
        run(CartApi.getCart(), new HttpCallback<CartResult>() {
            @Override
            public void onSuccess(CartResult result) {
                isRequesting = false;
                refreshLayout.setRefreshing(false);
                statePlaceholder.hide();
                cartData = result;
                applyCartData(result);
            }

            @Override
            public void onError(ServerResultCode errorCode, String errorMessage) {
                handleError(errorCode, errorMessage);
            }
        });
    }

    /**
     * 获取购物车商品列表和推荐商品列表
     */
    private void loadCartAndRecommend() {
        // Same guard as loadCart, but a logged-out user returns without stopping the spinner.
        // loadByLoginState only calls this for a logged-in user.
        if (isRequesting || !UserPrefs.isUserLoggedIn()) return;
        if (!refreshLayout.isRefreshing()) refreshLayout.setRefreshing(true);
        isRequesting = true;
        run(CartApi.getCart(), new HttpCallback<CartResult>() {
            @Override
            public void onSuccess(CartResult result) {
                // isRequesting is cleared here, before the recommendation request it starts, so a
                // refresh can begin while recommendations are still loading. The list is not built
                // yet: isEmptyCart is set for loadRecommendItems, which builds it.
                isRequesting = false;
                refreshLayout.setRefreshing(false);
                statePlaceholder.hide();
                cartData = result;
                isEmptyCart = result.validItems.size() == 0 && result.invalidItems.size() == 0;
                loadRecommendItems();
            }

            @Override
            public void onError(ServerResultCode errorCode, String errorMessage) {
                handleError(errorCode, errorMessage);
            }
        });
    }

    /**
     * 获取购物车商品数量
     */
    private void loadBagCount() {
        // Updates only the title and the header edit button. A count of 0 shows the plain title
        // and hides the edit button. A null result or an error leaves both as they are.
        if (!UserPrefs.isUserLoggedIn()) return;
        run(CartApi.getBagCount(), new HttpCallback<CountLink>() {
            @Override
            public void onSuccess(CountLink link) {
                if (link != null) {
                    if (link.count == 0) {
                        titleView.setText("购物袋");
                        setGone(R.id.shoppingBagEditBg);
                    } else {
                        titleView.setText("购物袋(" + link.count + ")");
                        setVisiable(R.id.shoppingBagEditBg);
                    }
                }
            }

            @Override
            public void onError(ServerResultCode errorCode, String errorMessage) {

            }
        });
    }

    /**
     * 获取推荐商品列表
     */
    private void loadRecommendItems() {
        // Not guarded by isRequesting, so the footer can call it at any time. It ends the spinner
        // itself because loadCartAndRecommend leaves the spinner running for it.
        run(CartApi.getRecommendItems(), new HttpCallback<List<GoodsItem>>() {
            @Override
            public void onSuccess(List<GoodsItem> result) {
                isRequesting = false;
                refreshLayout.setRefreshing(false);
                // With no recommendations and nothing else to show (logged out or empty cart), the
                // NO_DATA placeholder covers the list and recommendItems is left unchanged. With a
                // non-empty cart, an empty result still clears the grid below the cart.
                if ((result == null || result.size() == 0) && (!UserPrefs.isUserLoggedIn() || isEmptyCart)) {
                    statePlaceholder.showResult(getActivity(), retryAction, ServerResultCode.NO_DATA, "暂无数据");
                    return;
                }
                statePlaceholder.hide();
                recommendItems.clear();
                if (result != null) recommendItems.addAll(result);
                // Three outcomes: a footer reload only refreshes the grid; a logged-in user with
                // items rebuilds the cart from cartData; otherwise the empty layout is set up with
                // the plain title and no edit button.
                if (isLoadMore) {
                    adapter.notifyDataSetChanged();
                    isLoadMore = false;
                } else if (UserPrefs.isUserLoggedIn() && !isEmptyCart) applyCartData(cartData);
                else {
                    titleView.setText("购物袋");
                    setGone(R.id.shoppingBagEditBg);
                    setupEmptyLayout();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(ServerResultCode errorCode, String errorMessage) {
                // The error placeholder covers the whole list here too, even when a cart is
                // already shown.
                isRequesting = false;
                refreshLayout.setRefreshing(false);
                statePlaceholder.showResult(getActivity(), retryAction, errorCode, errorMessage);
            }
        });
    }

    /**
     * 全选/全不选
     *
     * @param flag 0全不选  1全选
     */
    private void syncSelectAll(int flag) {
        run(CartApi.selectAll(flag), new HttpCallback<CartResult>() {
            @Override
            public void onSuccess(CartResult result) {
                applyCartData(result);
            }

            @Override
            public void onError(ServerResultCode errorCode, String errorMessage) {
                handleError(errorCode, errorMessage);
            }
        });
    }

    /**
     * 修改商品数量
     *
     * @param cartId 购物车ID
     * @param number 数量
     * @param action 加、减
     */
    private void updateQuantity(int cartId, int number, String action) {
        // Sends the new total quantity, not a step. The action string names the button that was
        // pressed. A success becomes the new cartData.
        run(CartApi.updateQuantity(cartId, number, action), new HttpCallback<CartResult>() {
            @Override
            public void onSuccess(CartResult result) {
                cartData = result;
                applyCartData(result);
            }

            @Override
            public void onError(ServerResultCode errorCode, String errorMessage) {
                // Reapplying the last good cartData rebinds the rows from item.quantity, which
                // undoes the number the plus or minus handler already wrote into the EditText.
                applyCartData(cartData);
            }
        });
    }

    /**
     * 删除商品
     *
     * @param flag   true删除所有选中商品  false单个删除
     * @param cartId 购物车ID
     */
    private void deleteItems(boolean flag, int cartId) {
        // flag true takes every valid row with isChecked == 1. Example: two checked valid rows and
        // one checked invalid row give cartIds of size 2, and the prompt counts 2. flag false
        // deletes just the given cartId, counted as 1.
        final List<Integer> cartIds = new ArrayList<>();
        int number = 0;
        cartIds.clear();
        if (flag) {
            for (int i = 0; i < cartItems.size(); i++) {
                if (!cartItems.get(i).inValid && cartItems.get(i).isChecked == 1) {
                    cartIds.add(cartItems.get(i).cartId);
                }
            }
            number = cartIds.size();
            if (number == 0) {
                ToastUtils2.show("您还没有选择商品哦");
                return;
            }
        } else {
            cartIds.add(cartId);
            number = 1;
        }
        // Nothing is sent until the user confirms. The loading dialog covers the request, and the
        // CartResult it returns rebuilds the list.
        if (!isDialogShowing) {
            isDialogShowing = true;
        } else return;
        final int finalNum = number;
        AlertHelper.show(getActivity(), "确定将这" + finalNum + "件商品删除？", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDialogShowing = false;
                AlertHelper.dialog.dismiss();
            }
        }, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDialogShowing = false;
                AlertHelper.dialog.dismiss();
                loadingDialog.show();
                run(CartApi.removeItems(cartIds), new HttpCallback<CartResult>() {
                    @Override
                    public void onSuccess(CartResult result) {
                        loadingDialog.dismiss();
                        applyCartData(result);
                    }

                    @Override
                    public void onError(ServerResultCode errorCode, String errorMessage) {
                        loadingDialog.dismiss();
                        handleError(errorCode, errorMessage);
                    }
                });
            }
        });
    }

    /**
     * 移入收藏夹
     *
     * @param flag   false单个移入 true批量移入
     * @param cartId 购物车ID
     * @param itemId 商品ID
     */
    private void moveItemsToFavorite(boolean flag, final int cartId, final int itemId) {
        // Same selection rule as deleteItems, but both cartId and itemId are collected. Sets drop
        // repeated ids. The request gets both sets after the user confirms.
        final Set<Integer> cartIds = new HashSet<>();
        final Set<Integer> itemIds = new HashSet<>();
        cartIds.clear();
        itemIds.clear();
        if (flag) {
            for (int i = 0; i < cartItems.size(); i++) {
                if (!cartItems.get(i).inValid && cartItems.get(i).isChecked == 1) {
                    cartIds.add(cartItems.get(i).cartId);
                    itemIds.add(cartItems.get(i).itemId);
                }
            }
            if (cartIds.size() == 0 && itemIds.size() == 0) {
                ToastUtils2.show("您还没有选择商品哦");
                return;
            }
        } else {
            cartIds.add(cartId);
            itemIds.add(itemId);
        }
        if (!isDialogShowing) {
            isDialogShowing = true;
        } else return;
        AlertHelper.show(getActivity(), "当前选中的商品移入收藏夹成功后，将从购物袋删除哦", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDialogShowing = false;
                AlertHelper.dialog.dismiss();
            }
        }, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDialogShowing = false;
                AlertHelper.dialog.dismiss();
                loadingDialog.show();
                run(CartApi.moveToFavorite(cartIds, itemIds), new HttpCallback<CartResult>() {
                    @Override
                    public void onSuccess(CartResult result) {
                        loadingDialog.dismiss();
                        applyCartData(result);
                    }

                    @Override
                    public void onError(ServerResultCode errorCode, String errorMessage) {
                        loadingDialog.dismiss();
                        handleError(errorCode, errorMessage);
                    }
                });
            }
        });
    }

    /**
     * 清空所有失效商品
     */
    private void clearCart() {
        // Reached from the clear control on the last invalid row. After confirmation it calls
        // CartApi.emptyCart and rebuilds from the returned cart.
        if (!isDialogShowing) {
            isDialogShowing = true;
        } else return;
        AlertHelper.show(getActivity(), "确定清空吗？", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDialogShowing = false;
                AlertHelper.dialog.dismiss();
            }
        }, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDialogShowing = false;
                AlertHelper.dialog.dismiss();
                loadingDialog.show();
                run(CartApi.emptyCart(), new HttpCallback<CartResult>() {
                    @Override
                    public void onSuccess(CartResult result) {
                        loadingDialog.dismiss();
                        applyCartData(result);
                    }

                    @Override
                    public void onError(ServerResultCode errorCode, String errorMessage) {
                        loadingDialog.dismiss();
                        handleError(errorCode, errorMessage);
                    }
                });
            }
        });
    }


    /**
     * =================================================      以下是adapter内数据定义及处理      ===============================================================
     */

    /**
     * 处理请求回调的数据
     *
     * @param result
     */
    private void applyCartData(CartResult result) {
        double tax = 0.00;
        double price = 0.00;
        int payItemCount = 0;
        loadBagCount();                            // 标题中的商品数量
        applyCartState(result);                             // 判断什么布局
        cartItems.clear();
        resetPriceSummary();        // 全选信息、总价
        buildItemList(result);                              // 组装购物车列表
        computeItemPositions(); // 计算商品在列表中的位置
        applyItemDetails(result); // 合并购物车静态信息与动态信息
        appendInvalidItems(result);

        // Sets the shop checkbox state on each shop's first valid row. A shop counts as selected
        // only if none of its valid rows has isChecked == 0. Example: shop A with rows checked 1
        // and 0 makes the first A row unselected. All rows checked leaves it selected.
        for (int i = 0; i < cartItems.size(); i++) {
            if (cartItems.get(i).firstInShop == 1 && !cartItems.get(i).inValid) {
                for (int j = 0; j < cartItems.size(); j++) {
                    if (!cartItems.get(j).inValid) {
                        //该店铺商品没有全部选中，则该店铺选中按钮不打钩
                        if (cartItems.get(j).shopId == cartItems.get(i).shopId && cartItems.get(j).isChecked == 0) {
                            cartItems.get(i).selected = false;
                            break;
                        } else cartItems.get(i).selected = true;
                    }
                }
            }
        }
        //全选按钮，不同商品被选中则自动取消全选，全部商品被选中则勾选全选按钮
        for (int i = 0; i < cartItems.size(); i++) {
            if (!cartItems.get(i).inValid) {
                if (cartItems.get(i).isChecked == 0) {
                    selectAllBox.setChecked(false);
                    break;
                } else selectAllBox.setChecked(true);
            }
        }

        //计算待支付商品总价
        for (int i = 0; i < cartItems.size(); i++) {
            if (cartItems.get(i).firstInShop == 1 && !cartItems.get(i).inValid) {
                price += cartItems.get(i).totalCart.totalAfterDiscount;
                totalPriceView.setText("¥" + PriceFormatter.format(price));
                tax += cartItems.get(i).totalCart.totalTax;
                taxView.setText("¥" + PriceFormatter.format(tax));
            }
        }

        //计算结算商品数量
        for (int i = 0; i < result.validItems.size(); i++) {
            if (result.validItems.get(i).totalCart != null) payItemCount += result.validItems.get(i).totalCart.totalNum;
        }
        if (payItemCount == 0) {
            settleView.setBackgroundColor(Color.parseColor("#c9c9c9"));
            settleView.setClickable(false);
            settleView.setText("结算");
        } else {
            settleView.setBackgroundColor(Color.parseColor("#e60a30"));
            settleView.setClickable(true);
            settleView.setText("结算(" + payItemCount + ")");
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Shared by most requests: it ends the request state and spinner and shows the error with
     * retryAction over the list.
     */
    private void handleError(ServerResultCode errorCode, String errorMessage) {
        isRequesting = false;
        refreshLayout.setRefreshing(false);
        statePlaceholder.showResult(getActivity(), retryAction, errorCode, errorMessage);
    }

    /**
     * 初始化价格、结算
     */
    private void resetPriceSummary() {
        totalPriceView.setText("¥" + PriceFormatter.format("0.00"));
        taxView.setText("¥" + PriceFormatter.format("0.00"));
        settleView.setBackgroundColor(Color.parseColor("#c9c9c9"));
        settleView.setClickable(false);
        settleView.setText("结算");
    }

    /**
     * 根据cart信息构建商品列表
     *
     * @param result
     */
    private void buildItemList(CartResult result) {
        int i, j, k;
        for (i = 0; i < result.validItems.size(); i++) {
            int size;

            for (j = 0; j < result.validItems.get(i).activities.size(); j++) {
                // 正常商品
                size = cartItems.size();
                cartItems.addAll(result.validItems.get(i).activities.get(j).items);
                // 换购商品
                if (result.validItems.get(i).activities.get(j).subItems != null && result.validItems.get(i).activities.get(j).subItems.size() > 0) {
                    // 标记该组已有换购商品
                    result.validItems.get(i).activities.get(j).items.get(0).hasExchangeItem = 1;
                    // 设置为注定选中商品
                    for (k = 0; k < result.validItems.get(i).activities.get(j).subItems.size(); k++) {
                        result.validItems.get(i).activities.get(j).subItems.get(k).isExchangeItem = true;
                    }
                    cartItems.addAll(result.validItems.get(i).activities.get(j).subItems);
                }
                // 设置购物车分组ID
                for (k = size; k < cartItems.size(); k++) {
                    cartItems.get(k).activityGroup = result.validItems.get(i).activities.get(j).groupTime;
                }
            }
        }
    }

    /**
     * 计算商品在列表中的位置
     */
    private void computeItemPositions() {
        int i;
        if (cartItems != null && cartItems.size() != 0) {
            //first item in a shop
            cartItems.get(0).firstInShop = 1;
            for (i = 1; i < cartItems.size(); i++) {
                if (cartItems.get(i).shopId == cartItems.get(i - 1).shopId) cartItems.get(i).firstInShop = 2;
                else cartItems.get(i).firstInShop = 1;
            }
            //last item in a shop
            cartItems.get(cartItems.size() - 1).lastInShop = 1;
            for (i = 0; i < cartItems.size() - 1; i++) {
                // A pair that involves an invalid row leaves lastInShop unchanged on the first
                // row. The final row of the whole list is forced to 1 above.
                if (cartItems.get(i).inValid || cartItems.get(i + 1).inValid) continue;
                if (cartItems.get(i).shopId == cartItems.get(i + 1).shopId) cartItems.get(i).lastInShop = 2;
                else cartItems.get(i).lastInShop = 1;
            }
            //first item in a activity
            cartItems.get(0).firstInActivity = 1;
            for (i = 1; i < cartItems.size(); i++) {
                if (cartItems.get(i).activityGroup == cartItems.get(i - 1).activityGroup) cartItems.get(i).firstInActivity = 2;
                else cartItems.get(i).firstInActivity = 1;
            }
            //last item in a activity
            cartItems.get(cartItems.size() - 1).lastInActivity = 1;
            for (i = 0; i < cartItems.size() - 1; i++) {
                if (cartItems.get(i).activityGroup == cartItems.get(i + 1).activityGroup) cartItems.get(i).lastInActivity = 2;
                else cartItems.get(i).lastInActivity = 1;
            }
        }
    }

    /**
     * 覆盖cartItems静态信息
     *
     * @param result
     */
    private void applyItemDetails(CartResult result) {
        int i, j, k;
        for (i = 0; i < result.validItems.size(); i++) {
            for (j = 0; j < cartItems.size(); j++) {
                if (result.validItems.get(i).shopId == cartItems.get(j).shopId) {
                    cartItems.get(j).overBuyLimit = result.validItems.get(i).overBuyLimit;
                    cartItems.get(j).shopAliasName = result.validItems.get(i).shopAliasName;
                    cartItems.get(j).shopOpenState = result.validItems.get(i).shopOpenState;
                    cartItems.get(j).shopName = result.validItems.get(i).shopName;
                    cartItems.get(j).shopType = result.validItems.get(i).shopType;
                    cartItems.get(j).sortTime = result.validItems.get(i).sortTime;
                    cartItems.get(j).totalCart = result.validItems.get(i).totalCart;
                    cartItems.get(j).inValid = false;
                }
            }
        }
        for (i = 0; i < result.validItems.size(); i++) {
            for (j = 0; j < result.validItems.get(i).activities.size(); j++) {
                for (k = 0; k < cartItems.size(); k++) {
                    if (result.validItems.get(i).activities.get(j).groupTime == cartItems.get(k).activityGroup) {
                        cartItems.get(k).isSatisfied = result.validItems.get(i).activities.get(j).isSatisfied;
                        cartItems.get(k).activityName = result.validItems.get(i).activities.get(j).name;
                        cartItems.get(k).noCapShow = result.validItems.get(i).activities.get(j).noCapShow;
                        cartItems.get(k).activityTag = result.validItems.get(i).activities.get(j).tag;
                        cartItems.get(k).priceInfo = result.validItems.get(i).activities.get(j).total;
                        cartItems.get(k).activityType = result.validItems.get(i).activities.get(j).type;
                        cartItems.get(k).activityRules = result.validItems.get(i).activities.get(j).rules;
                        cartItems.get(k).activityUrl = result.validItems.get(i).activities.get(j).activityUrl;
                        cartItems.get(k).activityPromotionId = result.validItems.get(i).activities.get(j).promotionId;
                    }
                }
            }
        }
    }

    /**
     * Invalid rows go after all valid ones and are flagged inValid. The adapter shows the clear
     * control on the list's last cart row, which is then the last invalid row.
     */
    private void appendInvalidItems(CartResult result) {
        int i;
        if (result.invalidItems == null || result.invalidItems.size() == 0) return;
        for (i = 0; i < result.invalidItems.size(); i++) {
            cartItems.add(result.invalidItems.get(i));
            cartItems.get(cartItems.size() - 1).inValid = true;
        }
    }

    /**
     * 设置标题的Span
     */
    private void setTitleSpan(TextView titleView, int resId, String resPrice, String text) {
        SpannableString spannableString;
        if (resId != 0) {
            Drawable drawable = getResources().getDrawable(resId);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());    //设置图片大小
            if (!resPrice.isEmpty()) {
                spannableString = new SpannableString("  " + resPrice + text);
                spannableString.setSpan(new CenteredImageSpan(drawable), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8888")), 2, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {
                spannableString = new SpannableString("  " + resPrice + text);
                spannableString.setSpan(new CenteredImageSpan(drawable), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            titleView.setText(spannableString);
        } else {
            if (!resPrice.isEmpty()) {
                spannableString = new SpannableString(resPrice + text);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8888")), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                titleView.setText(spannableString);
            } else titleView.setText(text);
        }
    }

    /**
     * 设置活动的标签
     */
    private void setPromotionText(TextView view, boolean isInvalid, List<String> promotions, String str) {
        int i;
        String text = "";
        if (isInvalid) {
            view.setTextColor(Color.parseColor("#666666"));
            text = "";
        }
        if (promotions.size() != 0) {
            for (i = 0; i < promotions.size(); i++) {
                if (promotions.size() == 1) {
                    if (!ValueUtils.isNotEmpty(str)) {
                        if (isInvalid) text += promotions.get(i);
                        else text += promotions.get(i);
                    } else text += promotions.get(i) + ", " + str;
                } else {
                    //多个标签时，到达最后一个插入“上不封顶”
                    if (i == promotions.size() - 1) {
                        if (!ValueUtils.isNotEmpty(str)) text += promotions.get(i);
                        else text += promotions.get(i) + ", " + str;
                    } else text += promotions.get(i) + ", ";
                }
            }
        }
        view.setText(text + "  >");
    }

    /**
     * 计算商品的限购数
     *
     * @param storeStat     库存信息
     * @param promotionStat 活动信息
     */
    private int calculateLimit(CartItem.StoreInfo storeStat, CartItem.PromotionInfo promotionStat) {
        int storeLimit = 0;
        int activityLimit = 0;
        int limit = 0;
        if (storeStat != null) storeLimit = storeStat.total - storeStat.freeze;
        if (promotionStat != null && (promotionStat.userBuyLimit - promotionStat.userBuyCount) > 0)
            activityLimit = promotionStat.userBuyLimit - promotionStat.userBuyCount;
        // 无活动限购数时，用库存
        if (activityLimit == 0) limit = storeLimit;
            // 比较库存和限购活动数哪个少，少的是当前实际剩余可购买商品数量
        else
            limit = activityLimit < storeLimit ? activityLimit : storeLimit;
        return limit;
    }

    /**
     * 获取文本分配的最大宽度
     *
     * @param view
     */
    private int getTextAvailableWidth(TextView view) {
        int available = getActivity().getWindowManager().getDefaultDisplay().getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        return available;
    }

    /**
     * 当前购物车购买数量是否超过限制
     *
     * @param item 购物车项
     */
    private boolean exceedsLimit(CartItem item) {
        int storeLimit = 0;
        int limit = 0;
        if (item != null && item.store != null) storeLimit = item.store.real;
        if (item.promotion != null && item.promotion.promotionType.equals("flashsale")) {
            if (item.promotion.userBuyLimit > 0 && item.promotion.realStore > (item.promotion.userBuyLimit - item.promotion.userBuyCount)) limit = item.promotion.userBuyLimit - item.promotion.userBuyCount;
            else limit = item.promotion.realStore;
        } else limit = storeLimit;
        return item.quantity > limit;
    }


    /**
     * 商品item ViewHolder
     */
    class ItemHolder extends BaseViewHolder {
        private View shopHeadView;
        private CheckBox shopCheckBox;
        private TextView shopTitleView;
        private View shopEditBgView;
        private TextView shopEditView;
        private TextView shopCheapPriceView;
        private TextView shopTotalPriceView;
        private View shopFooterView;
        private View shopFooterSpaceView;
        private View shopHeaderLineView;
        private View shopLeftLineView;
        private View shopRightLineView;
        private View shopFooterLineView;
        private LinearLayout shopHintLayout;
        private View shopHintImageView;
        private TextView shopHintTextView;

        private View activityHeaderView;
        private TextView activityNameView;
        private TextView activityRuleView;
        private TextView activityExchangeBuyView;

        private SlideListWithDoubleItemWrapper slideWrapper;
        private View productItemView;
        private TextView productTitleView;
        private TextView productDescribeView;
        private View productTaxBgView;
        private TextView productTaxView;
        private TextView productTaxTxtView;
        private ImgView productImage;
        private ImageView productSaleOutImage;
        private TextView productLimitBuyView;
        private LinearLayout productGiftLayout;
        private TextView productLoseEfficacyView;
        private TextView productSeckillStateView;
        private View productMoveIntoBgView;
        private TextView productMoveIntoView;
        private View productClearView;
        private View productUnderlineView;
        private TextView productPriceView;
        private TextView productTotalNumView;
        private LinearLayout productSlideMoveIntoLayout;
        private TextView productSlideMoveView;
        private TextView productSlideCollectView;
        private Button deleteButton;
        private CheckBox productCheckBox;
        private LinearLayout productUnEditStateLayout;
        private LinearLayout productEditStateLayout;
        private View subtractNumView;
        private View addNumView;
        private EditText numEditText;
        private View editSubBgView;
        private View editAddBgView;
        private ImageView editSubImage;
        private ImageView editAddImage;
        private View productDeleteBgView;
        private TextView storeLessView;

        public ItemHolder(View view) {
            super(view);
            shopHeadView = findView(R.id.shopHead);
            shopCheckBox = (CheckBox) findView(R.id.shopCheckBox);
            shopTitleView = (TextView) findView(R.id.shopTitle);
            shopEditBgView = findView(R.id.shopEditBg);
            shopEditView = (TextView) findView(R.id.shopEdit);
            shopCheapPriceView = (TextView) findView(R.id.shopCheapPrice);
            shopTotalPriceView = (TextView) findView(R.id.shopTotalPrice);
            shopFooterView = findView(R.id.shopFooter);
            shopFooterSpaceView = findView(R.id.shopFooterSpace);
            shopHeaderLineView = findView(R.id.shopHeaderLine);
            shopLeftLineView = findView(R.id.shopLeftLine);
            shopRightLineView = findView(R.id.shopRightLine);
            shopFooterLineView = findView(R.id.shopFooterLine);
            shopHintLayout = (LinearLayout) findView(R.id.shopHint);
            shopHintImageView = findView(R.id.shopHintImg);
            shopHintTextView = (TextView) findView(R.id.shopHintTxt);

            activityHeaderView = findView(R.id.activityHeader);
            activityNameView = (TextView) findView(R.id.activityName);
            activityRuleView = (TextView) findView(R.id.activityRule);
            activityExchangeBuyView = (TextView) findView(R.id.activityExchangeBuy);

            slideWrapper = (SlideListWithDoubleItemWrapper) findView(R.id.productSlide);
            productItemView = findView(R.id.productItem);
            productTitleView = (TextView) findView(R.id.productTitle);
            productDescribeView = (TextView) findView(R.id.productDescribe);
            productTaxBgView = findView(R.id.productTaxBg);
            productTaxView = (TextView) findView(R.id.productTax);
            productTaxTxtView = (TextView) findView(R.id.productTaxTxt);
            productImage = (ImgView) findView(R.id.productImg);
            productSaleOutImage = (ImageView) findView(R.id.productImgSaleOut);
            productLimitBuyView = (TextView) findView(R.id.productLimitBuy);
            productGiftLayout = (LinearLayout) findView(R.id.productGiftView);
            productLoseEfficacyView = (TextView) findView(R.id.productLoseEfficacy);
            productSeckillStateView = (TextView) findView(R.id.productSeckillState);
            productMoveIntoBgView = findView(R.id.productMoveIntoBg);
            productMoveIntoView = (TextView) findView(R.id.productMoveInto);
            productClearView = findView(R.id.productClearView);
            productUnderlineView = findView(R.id.productUnderline);
            productPriceView = (TextView) findView(R.id.productPrice);
            productTotalNumView = (TextView) findView(R.id.productTotalNum);
            productSlideMoveIntoLayout = (LinearLayout) findView(R.id.productSlideMoveInto);
            productSlideMoveView = (TextView) findView(R.id.productSlideMove);
            productSlideCollectView = (TextView) findView(R.id.productSlideCollect);
            deleteButton = (Button) findView(R.id.productSlideDelete);
            productCheckBox = (CheckBox) findView(R.id.productCheckBox);
            productUnEditStateLayout = (LinearLayout) findView(R.id.productUnEditState);
            productEditStateLayout = (LinearLayout) findView(R.id.productEditState);
            subtractNumView = findView(R.id.productSubtractNum);
            addNumView = findView(R.id.productAddNum);
            numEditText = (EditText) findView(R.id.productNum);
            editSubBgView = findView(R.id.productEditSubBg);
            editAddBgView = findView(R.id.productEditAddBg);
            editSubImage = (ImageView) findView(R.id.productEditSubImg);
            editAddImage = (ImageView) findView(R.id.productEditAddImg);
            productDeleteBgView = findView(R.id.productDeleteBg);
            storeLessView = (TextView) findView(R.id.productStoreLess);

        }
    }


    /**
     * 未登录时的ViewHolder，点击跳转首页
     */
    private class NotLoginHolder extends BaseViewHolder {

        NotLoginHolder(View itemView) {
            super(itemView);
            setClickListener(NotLoginHolder.this, new int[]{R.id.shopping_bag_not_login_to_shop});
        }

        @Override
        public void onClickSafe(View v) throws Throwable {
            super.onClickSafe(v);
            int id = v.getId();
            if (id == R.id.shopping_bag_not_login_to_shop) {
                // 弹回首页
                UrlRouter.open(v.getContext(), "app://main?page=home");
            }
        }
    }

    /**
     * 购物袋adapter底部ViewHolder
     */
    private class ShoppingBagFooterHolder extends BaseViewHolder {

        ShoppingBagFooterHolder(View itemView) {
            super(itemView);
            setClickListener(ShoppingBagFooterHolder.this, new int[]{R.id.shopping_bag_footer});
        }

        @Override
        public void onClickSafe(View v) throws Throwable {
            super.onClickSafe(v);
            int id = v.getId();
            if (id == R.id.shopping_bag_footer) {
                isLoadMore = true;
                // With no cart rows the header is at position 1. A logged-out user jumps there
                // with a pixel offset, and a logged-in user with an empty cart scrolls smoothly.
                // With cart rows the header sits at cartItems.size().
                if (cartItems.size() == 0) {
                    if (UserPrefs.isUserLoggedIn()) {
                        recyclerView.smoothScrollToPosition(1);
                    } else {
                        layoutManager.scrollToPositionWithOffset(1, 120);
                    }
                } else {
                    recyclerView.smoothScrollToPosition(cartItems.size());
                }
                loadRecommendItems();
            }
        }
    }

    /**
     * 推荐商品ViewHolder
     */
    private class RecommendHolder extends BaseViewHolder {

        private ImgView productImage;
        private ImgView labelImage;
        private TextView titleView;
        private TextView marketPriceView;
        private TextView originalPriceView;
        private ImageView typeIcon;

        RecommendHolder(View itemView) {
            super(itemView);
            productImage = (ImgView) findView(R.id.shopping_bag_recommend_img);
            labelImage = (ImgView) findView(R.id.iv_label);
            titleView = (TextView) findView(R.id.shopping_bag_recommend_title);
            marketPriceView = (TextView) findView(R.id.shopping_bag_recommend_market_price);
            originalPriceView = (TextView) findView(R.id.shopping_bag_recommend_original_price);
            typeIcon = (ImageView) findView(R.id.shopping_bag_recommend_type);
        }
    }

    /**
     * 主ADAPTER
     */
    private class ShoppingBagAdapter extends BaseAdapter2<BaseViewHolder> {

        static final int VIEW_TYPE_NOT_LOGIN = 1;
        static final int VIEW_TYPE_HEAD = 2;
        static final int VIEW_TYPE_RECOMMEND = 3;
        static final int VIEW_TYPE_FOOTER = 4;
        static final int VIEW_TYPE_PRODUCT = 5;


        @Override
        public int getItemViewType(int position) {
            int type = VIEW_TYPE_HEAD;
            if (!UserPrefs.isUserLoggedIn() || isEmptyCart) {
                if (position == 0) type = VIEW_TYPE_NOT_LOGIN;
                else if (position == 1) type = VIEW_TYPE_HEAD;
                else if (position == recommendItems.size() + 2) type = VIEW_TYPE_FOOTER;
                else type = VIEW_TYPE_RECOMMEND;
            } else {
                if (position == cartItems.size()) type = VIEW_TYPE_HEAD;
                else if (position < cartItems.size()) type = VIEW_TYPE_PRODUCT;
                else if (position == cartItems.size() + recommendItems.size() + 1) type = VIEW_TYPE_FOOTER;
                else type = VIEW_TYPE_RECOMMEND;
            }
            return type;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if ((UserPrefs.isUserLoggedIn() && !isEmptyCart)) {
                if (viewType == VIEW_TYPE_HEAD) {
                    return new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.shopping_adapter_shoppingbag_head_item, parent, false));
                } else if (viewType == VIEW_TYPE_PRODUCT) {
                    return new ShoppingBagFragment.ItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.shopping_adapter_shoppingbag_item, parent, false));
                } else if (viewType == VIEW_TYPE_FOOTER) {
                    return new ShoppingBagFragment.ShoppingBagFooterHolder(LayoutInflater.from(getActivity()).inflate(R.layout.shopping_adapter_shoppingbag_footer, parent, false));
                } else {
                    return new ShoppingBagFragment.RecommendHolder(LayoutInflater.from(getActivity()).inflate(R.layout.shopping_adapter_shoppingbag_recommend_item, parent, false));
                }
            } else {
                if (viewType == VIEW_TYPE_NOT_LOGIN) {
                    return new ShoppingBagFragment.NotLoginHolder(LayoutInflater.from(getActivity()).inflate(R.layout.shopping_adapter_shoppingbag_not_login_item, parent, false));
                } else if (viewType == VIEW_TYPE_HEAD) {
                    return new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.shopping_adapter_shoppingbag_head_item, parent, false));
                } else if (viewType == VIEW_TYPE_FOOTER) {
                    return new ShoppingBagFragment.ShoppingBagFooterHolder(LayoutInflater.from(getActivity()).inflate(R.layout.shopping_adapter_shoppingbag_footer, parent, false));
                } else {
                    return new ShoppingBagFragment.RecommendHolder(LayoutInflater.from(getActivity()).inflate(R.layout.shopping_adapter_shoppingbag_recommend_item, parent, false));
                }
            }
        }

        @Override
        public void onBindViewHolderSafe(BaseViewHolder baseHolder, final int position) {
            if ((UserPrefs.isUserLoggedIn() && !isEmptyCart)) {
                if (getItemViewType(position) == VIEW_TYPE_RECOMMEND) {
                    final RecommendHolder holder = (RecommendHolder) baseHolder;
                    // Recommendations start after the cart rows and the header. Example with 3
                    // cart rows: position 4 binds recommendItems.get(0).
                    final GoodsItem goods = recommendItems.get(position - 1 - cartItems.size());
                    holder.productImage.loadImageIfChanged(goods.image, holder.productImage.getWidth() * holder.productImage.getHeight() == 0);
                    if (goods.h5Pic != null && !goods.h5Pic.isEmpty()) {
                        holder.labelImage.setVisibility(View.VISIBLE);
                        holder.labelImage.loadImageIfChanged(goods.h5Pic, true);
                    } else holder.labelImage.setVisibility(View.GONE);
                    holder.titleView.setText(goods.title);
                    holder.marketPriceView.setText("￥" + PriceFormatter.format(goods.sellPrice));
                    if ("0.00".equals(PriceFormatter.format(goods.marketPrice))) {
                        holder.originalPriceView.setVisibility(View.GONE);
                    } else {
                        holder.originalPriceView.setVisibility(View.VISIBLE);
                        holder.originalPriceView.setText("￥" + PriceFormatter.format(goods.marketPrice));
                    }
                    // Flags are set on every bind because holders are reused, so each cell shows
                    // the market price struck through.
                    holder.originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    switch (goods.tradeType) {
                        case "Direct":
                            holder.typeIcon.setVisibility(View.VISIBLE);
                            holder.typeIcon.setImageResource(R.drawable.shopping_trc_shop_direct);
                            break;
                        case "Bonded":
                            holder.typeIcon.setVisibility(View.VISIBLE);
                            holder.typeIcon.setImageResource(R.drawable.shopping_trc_shop_bonded);
                            break;
                        default:
                            holder.typeIcon.setVisibility(View.INVISIBLE);
                            break;
                    }
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UrlRouter.open(getActivity(), "https://m.shop.example/item?item_id=" + goods.itemId);
                        }
                    });
                } else if (getItemViewType(position) == VIEW_TYPE_PRODUCT) {
                    final ItemHolder holder = (ItemHolder) baseHolder;
                    // Recomputes the neighbour flags against the current list, invalid rows
                    // included, before this row's header, footer and underline are chosen.
                    computeItemPositions();
                    final CartItem item = cartItems.get(position);
                    String titlePrice = "";
                    // The trade type picks the title icon, and the promotion type picks a
                    // three-character prefix for setTitleSpan to colour. An unknown promotion type
                    // leaves an empty prefix. Without a type and without a promotion, the plain
                    // title is set.
                    if (ValueUtils.isNotEmpty(item.type)) {
                        int resId;
                        switch (item.type) {
                            case "Direct":
                                resId = R.drawable.shopping_trc_shop_direct;
                                break;
                            case "Bonded":
                                resId = R.drawable.shopping_trc_shop_bonded;
                                break;
                            default:
                                resId = 0;
                                break;
                        }
                        if (item.promotion != null && ValueUtils.isNotEmpty(item.promotion.promotionType)) {
                            switch (item.promotion.promotionType) {
                                case "flashsale":
                                    titlePrice = "特卖 ";
                                    break;
                                case "directreduction":
                                    titlePrice = "直降 ";
                                    break;
                                case "exchangebuy":
                                    titlePrice = "换购 ";
                                    break;
                            }
                        } else titlePrice = "";
                        setTitleSpan(holder.productTitleView, resId, titlePrice, item.title);
                    } else if (item.promotion != null && ValueUtils.isNotEmpty(item.promotion.promotionType)) {
                        switch (item.promotion.promotionType) {
                            case "flashsale":
                                titlePrice = "特卖 ";
                                break;
                            case "directreduction":
                                titlePrice = "直降 ";
                                break;
                            case "exchangebuy":
                                titlePrice = "换购 ";
                                break;
                        }
                        setTitleSpan(holder.productTitleView, 0, titlePrice, item.title);
                    } else holder.productTitleView.setText(item.title);

                    // Opening this row's slide actions closes the one opened before and folds the
                    // tax note. Only the row's flag changes here; taxSelectedIds keeps the cartId.
                    holder.slideWrapper.setSlideListener(new SlideListWithDoubleItemWrapper.OnSlideListener() {
                        @Override
                        public void onSlide(SlideListWithDoubleItemWrapper wrapper) {
                            if (openedSlideWrapper != null) openedSlideWrapper.close();
                            openedSlideWrapper = wrapper;
                            item.taxExpanded = false;
                            holder.productTaxView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_btn_pressed, 0);
                            holder.productTaxTxtView.setVisibility(View.GONE);
                        }
                    });
                    // A row is in edit mode only when selectedIds holds its itemId. Membership is
                    // rechecked at every bind, so the per-shop edit button only has to change the
                    // set and notify.
                    item.isEditing = !(selectedIds.size() == 0 || !selectedIds.contains(item.itemId));

                    // 点击商品到商品详情页
                    holder.productItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!item.isEditing) {
                                UrlRouter.open(getActivity(), "https://m.shop.example/item?item_id=" + item.itemId);
                            } else holder.slideWrapper.close();
                        }
                    });

                    holder.productImage.loadImageIfChanged(item.imageDefaultId, holder.productImage.getWidth() * holder.productImage.getHeight() == 0);             //更新商品图片
                    holder.productDescribeView.setText(item.specInfo);
                    // The promotion price replaces the regular price unless it formats to empty or
                    // 0.00.
                    if (item.promotion != null) {
                        if (PriceFormatter.format(item.promotion.promotionPrice).isEmpty() || PriceFormatter.format(item.promotion.promotionPrice).equals("0.00"))
                            holder.productPriceView.setText("¥" + PriceFormatter.format(item.price));
                        else holder.productPriceView.setText("¥" + PriceFormatter.format(item.promotion.promotionPrice));
                    } else holder.productPriceView.setText("¥" + PriceFormatter.format(item.price));
                    holder.productTotalNumView.setText("×" + item.quantity);
                    //失效商品
                    if (item.inValid) {
                        holder.shopHeadView.setVisibility(View.GONE);
                        holder.activityHeaderView.setVisibility(View.GONE);
                        holder.activityExchangeBuyView.setVisibility(View.GONE);
                        holder.shopFooterView.setVisibility(View.GONE);
                        holder.shopFooterSpaceView.setVisibility(View.GONE);

                        holder.productTaxView.setVisibility(View.GONE);
                        holder.productTaxBgView.setVisibility(View.GONE);
                        holder.storeLessView.setVisibility(View.GONE);
                        holder.productTaxTxtView.setVisibility(View.GONE);
                        holder.productEditStateLayout.setVisibility(View.GONE);
                        holder.productUnEditStateLayout.setVisibility(View.VISIBLE);
                        holder.productCheckBox.setVisibility(View.INVISIBLE);
                        holder.productDeleteBgView.setVisibility(View.GONE);
                        holder.productMoveIntoView.setVisibility(View.VISIBLE);
                        holder.productClearView.setVisibility(View.GONE);
                        holder.productUnderlineView.setVisibility(View.VISIBLE);
                        holder.productGiftLayout.setVisibility(View.GONE);

                        holder.shopHeaderLineView.setVisibility(View.GONE);
                        holder.shopLeftLineView.setVisibility(View.GONE);
                        holder.shopRightLineView.setVisibility(View.GONE);
                        holder.shopFooterLineView.setVisibility(View.GONE);
                        holder.shopHintLayout.setVisibility(View.GONE);
                        holder.shopHintImageView.setVisibility(View.GONE);
                        holder.productTitleView.setTextColor(Color.parseColor("#666666"));
                        holder.productPriceView.setTextColor(Color.parseColor("#666666"));
                        holder.productTotalNumView.setTextColor(Color.parseColor("#666666"));

                        // A seckill promotion gets its own label and a note that it can only be
                        // bought from the detail page. Other invalid rows say delisted when valid
                        // is 0 or the status is Stock, and not on sale when stock or allowance has
                        // run out.
                        if (item.promotion != null && item.promotion.promotionType.equals("seckill")) {
                            holder.productSeckillStateView.setVisibility(View.VISIBLE);
                            holder.productLoseEfficacyView.setVisibility(View.GONE);
                            holder.productLimitBuyView.setVisibility(View.VISIBLE);
                            holder.productLimitBuyView.setText("仅支持商品详情页购买 前往查看 >");
                            holder.productLimitBuyView.setTextColor(Color.parseColor("#666666"));
                        } else {
                            holder.productSeckillStateView.setVisibility(View.GONE);
                            holder.productLoseEfficacyView.setVisibility(View.VISIBLE);
                            if (item.valid == 0 || ("Stock".equals(item.status))) {
                                holder.productLimitBuyView.setVisibility(View.VISIBLE);
                                holder.productLimitBuyView.setText("商品已下架");
                            } else if (item.valid == 1 && !item.status.equals("Stock") && (item.store.real == 0 || (item.promotion != null && ((item.promotion.userBuyLimit - item.promotion.userBuyCount == 0) || item.promotion.realStore == 0)))) {
                                holder.productLimitBuyView.setVisibility(View.VISIBLE);
                                holder.productLimitBuyView.setText("商品暂不销售");
                            } else holder.productLimitBuyView.setVisibility(View.GONE);
                            holder.productLimitBuyView.setTextColor(Color.parseColor("#666666"));
                        }
                        // Invalid rows get a single slide action, relabelled as delete and wired
                        // to deleteItems. Moving to favourites stays available through the visible
                        // move control.
                        holder.slideWrapper.setSingleMode(true);
                        holder.productSlideMoveIntoLayout.setBackgroundColor(Color.parseColor("#ff0000"));
                        holder.productSlideMoveView.setText("删除");
                        holder.productSlideCollectView.setVisibility(View.GONE);


                        holder.productSlideMoveIntoLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteItems(false, item.cartId);
                            }
                        });

                        holder.productDeleteBgView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteItems(false, item.cartId);
                            }
                        });
                        holder.productMoveIntoBgView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                moveItemsToFavorite(false, item.cartId, item.itemId);
                            }
                        });
                        holder.productClearView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //清空所有失效商品
                                clearCart();
                            }
                        });

                        holder.itemView.setBackgroundColor(Color.parseColor("#FaFaFa"));
                        holder.productTitleView.setVisibility(View.VISIBLE);
                        holder.productTitleView.setText(item.title);

                        // A row in edit mode swaps the move control for the delete control.
                        if (item.isEditing) {
                            holder.productDeleteBgView.setVisibility(View.VISIBLE);
                            holder.productMoveIntoView.setVisibility(View.GONE);
                            holder.productMoveIntoBgView.setVisibility(View.GONE);
                        } else {
                            holder.productDeleteBgView.setVisibility(View.GONE);
                            holder.productMoveIntoView.setVisibility(View.VISIBLE);
                            holder.productMoveIntoBgView.setVisibility(View.VISIBLE);
                        }
                        holder.slideWrapper.setInterceptDisabled(false);
                        holder.slideWrapper.close();
                        // Only the last position of the list shows the clear control. Invalid rows
                        // are appended at the end, so this is the last invalid row.
                        if (position == cartItems.size() - 1) {                   //触发失效商品--清空购物车操作
                            holder.productClearView.setVisibility(View.VISIBLE);
                        }
                    } else {                                                 //非失效商品
                        // Valid row: resets every view an invalid or exchange row may have
                        // changed, and restores the two-action slide with move and favourite.
                        holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
                        holder.productClearView.setVisibility(View.GONE);
                        holder.productSeckillStateView.setVisibility(View.GONE);
                        holder.productLoseEfficacyView.setVisibility(View.GONE);
                        holder.productMoveIntoView.setVisibility(View.GONE);
                        holder.productMoveIntoBgView.setVisibility(View.GONE);
                        holder.productLimitBuyView.setVisibility(View.GONE);   //商品限制购买
                        holder.productCheckBox.setVisibility(View.VISIBLE);
                        holder.productSlideMoveIntoLayout.setVisibility(View.VISIBLE);

                        holder.slideWrapper.setSingleMode(false);
                        holder.productSlideMoveIntoLayout.setBackgroundColor(Color.parseColor("#FBB810"));
                        holder.productSlideMoveView.setText("移入");
                        holder.productSlideCollectView.setVisibility(View.VISIBLE);
                        holder.productUnderlineView.setVisibility(View.VISIBLE);
                        holder.productGiftLayout.setVisibility(View.GONE);
                        holder.productTitleView.setTextColor(Color.parseColor("#353535"));
                        holder.productPriceView.setTextColor(Color.parseColor("#353535"));
                        holder.productTotalNumView.setTextColor(Color.parseColor("#353535"));
                        // The shop header appears on a shop's first row. The shop link opens only
                        // when shopOpenState is open. The side and top border lines mark a shop
                        // flagged overBuyLimit.
                        if (item.firstInShop == 1) {                                                            //当前位置是店铺第一个商品时
                            holder.shopHeadView.setVisibility(View.VISIBLE);
                            if (item.showBusiness)
                                holder.shopTitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_trc_qyg_logo, 0, 0, 0);
                            else
                                holder.shopTitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_trc_shop_icon, 0, 0, 0);
                            if (ValueUtils.allNotEmpty(item.shopAliasName)) holder.shopTitleView.setText(item.shopAliasName);
                            else holder.shopTitleView.setText(item.shopName);
                            holder.shopTitleView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (item.shopOpenState.equals("open")) {
                                        UrlRouter.open(getActivity(), "https://m.shop.example/store/home?shop=" + item.shopId);
                                    }
                                }
                            });
                            if (item.overBuyLimit == 1) {
                                holder.shopHeaderLineView.setVisibility(View.VISIBLE);
                                holder.shopLeftLineView.setVisibility(View.VISIBLE);
                                holder.shopRightLineView.setVisibility(View.VISIBLE);
                            } else {
                                holder.shopHeaderLineView.setVisibility(View.GONE);
                                holder.shopLeftLineView.setVisibility(View.GONE);
                                holder.shopRightLineView.setVisibility(View.GONE);
                            }

                            holder.shopFooterLineView.setVisibility(View.GONE);
                            holder.shopHintLayout.setVisibility(View.GONE);
                            holder.shopHintImageView.setVisibility(View.GONE);
                        } else holder.shopHeadView.setVisibility(View.GONE);

                        // The shop footer appears on a shop's last row, with the shop's discount
                        // and total after discount. For an over-limit shop it adds a hint, fitted
                        // by TextFormatter to the width from getTextAvailableWidth, and closes the
                        // border.
                        if (item.lastInShop == 1) {                        //当前位置是店铺最后一个商品时
                            holder.shopFooterView.setVisibility(View.VISIBLE);
                            holder.shopFooterSpaceView.setVisibility(View.VISIBLE);
                            holder.shopCheapPriceView.setText("-¥" + PriceFormatter.format(item.totalCart.totalDiscount));
                            holder.shopTotalPriceView.setText("¥" + PriceFormatter.format(item.totalCart.totalAfterDiscount));

                            if (item.overBuyLimit == 1) {
                                holder.shopFooterLineView.setVisibility(View.VISIBLE);
                                holder.shopHintLayout.setVisibility(View.VISIBLE);
                                String hintString = "※抱歉，海外直邮类和跨进保税类商品总价超过限额¥2000，请分多次购买。";
                                hintString = TextFormatter.format(holder.shopHintTextView, hintString, 2, getTextAvailableWidth(holder.shopHintTextView));
                                holder.shopHintTextView.setText(hintString);
                                holder.shopHintImageView.setVisibility(View.VISIBLE);
                                holder.shopLeftLineView.setVisibility(View.VISIBLE);
                                holder.shopRightLineView.setVisibility(View.VISIBLE);
                            } else {
                                holder.shopFooterLineView.setVisibility(View.GONE);
                                holder.shopHintLayout.setVisibility(View.GONE);
                                holder.shopHintImageView.setVisibility(View.GONE);
                                holder.shopLeftLineView.setVisibility(View.GONE);
                                holder.shopRightLineView.setVisibility(View.GONE);
                            }
                            // A shop with a single row is both first and last. The footer branch
                            // would otherwise hide the top border that the header branch showed.
                            if (item.firstInShop == 1 && item.overBuyLimit == 1) {
                                holder.shopHeaderLineView.setVisibility(View.VISIBLE);
                            } else holder.shopHeaderLineView.setVisibility(View.GONE);
                        } else {
                            holder.shopFooterView.setVisibility(View.GONE);
                            holder.shopFooterSpaceView.setVisibility(View.GONE);
                        }

                        // Middle rows of a shop hide the top and bottom borders but keep the side
                        // lines for an over-limit shop, so the border stays joined.
                        if (item.firstInShop == 2 && item.lastInShop == 2) {
                            holder.shopHeaderLineView.setVisibility(View.GONE);
                            holder.shopFooterLineView.setVisibility(View.GONE);
                            holder.shopHintLayout.setVisibility(View.GONE);
                            holder.shopHintImageView.setVisibility(View.GONE);
                            if (item.overBuyLimit == 1) {
                                holder.shopLeftLineView.setVisibility(View.VISIBLE);
                                holder.shopRightLineView.setVisibility(View.VISIBLE);
                            } else {
                                holder.shopLeftLineView.setVisibility(View.GONE);
                                holder.shopRightLineView.setVisibility(View.GONE);
                            }
                        }
                        // The activity header appears on the first row of an activity group that
                        // has a tag. The unlimited-cap suffix is added only when noCapShow is 1,
                        // the activity is not yet satisfied, and its type is not optionbuy.
                        if (item.activityTag != null && item.firstInActivity == 1) {                  //当前位置是活动第一个商品时
                            holder.activityHeaderView.setVisibility(View.VISIBLE);
                            holder.activityHeaderView.setClickable(true);
                            holder.activityHeaderView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UrlRouter.open(getActivity(), item.activityUrl);
                                }
                            });

                            holder.activityNameView.setText(item.activityTag);
                            if (item.activityRules != null) {
                                String content = "";
                                if (item.noCapShow == 1 && !item.isSatisfied && !item.activityType.equals("optionbuy")) content = "上不封顶";
                                else content = "";
                                setPromotionText(holder.activityRuleView, item.isSatisfied, item.activityRules, content);
                            }
                            // An exchange activity gets a button whose label depends on whether
                            // the condition is met and whether an exchange item is already in the
                            // group. Each label opens ExchangeBuyFragment with the promotion id,
                            // type and shop id as strings.
                            if (item.activityTag.equals("换购")) {
                                holder.activityExchangeBuyView.setVisibility(View.VISIBLE);
                                if (item.isSatisfied) {
                                    if (item.hasExchangeItem == 1) holder.activityExchangeBuyView.setText("重新换购");
                                    else holder.activityExchangeBuyView.setText("立即换购");
                                } else {
                                    holder.activityExchangeBuyView.setText("查看换购商品");
                                }
                                holder.activityExchangeBuyView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        FragmentHostActivity.startFragment(getActivity(), ExchangeBuyFragment.newInstance(item.activityPromotionId + "", item.activityType, item.shopId + ""));
                                    }
                                });
                            } else {
                                holder.activityExchangeBuyView.setVisibility(View.GONE);
                            }
                        } else {
                            holder.activityExchangeBuyView.setVisibility(View.GONE);
                            holder.activityHeaderView.setVisibility(View.GONE);
                            holder.activityHeaderView.setClickable(false);
                        }
                        // A row that is not the last in its activity hides its underline, so rows
                        // of one group look joined.
                        if (item.activityTag != null && item.lastInActivity == 2) holder.productUnderlineView.setVisibility(View.GONE);
                        else holder.productUnderlineView.setVisibility(View.VISIBLE);

                        if (item.isChecked == 1) holder.productCheckBox.setChecked(true);
                        else holder.productCheckBox.setChecked(false);
                        if (item.selected) holder.shopCheckBox.setChecked(true);
                        else holder.shopCheckBox.setChecked(false);

                        // Global edit mode overrides per-shop editing: every row shows its edit
                        // layout and no shop edit button. Outside it, the shop edit label and
                        // layout follow this row's isEditing.
                        if (isEditing) {                        //编辑状态
                            holder.shopEditBgView.setVisibility(View.GONE);
                            holder.productDeleteBgView.setVisibility(View.VISIBLE);
                            holder.productEditStateLayout.setVisibility(View.VISIBLE);
                            holder.productUnEditStateLayout.setVisibility(View.GONE);
                        } else {                        //非编辑状态
                            holder.shopEditBgView.setVisibility(View.VISIBLE);
                            if (!item.isEditing) {
                                holder.shopEditView.setText("编辑");
                                holder.productEditStateLayout.setVisibility(View.GONE);
                                holder.productUnEditStateLayout.setVisibility(View.VISIBLE);
                                holder.productDeleteBgView.setVisibility(View.GONE);
                            } else {
                                holder.shopEditView.setText("完成");
                                holder.productDeleteBgView.setVisibility(View.VISIBLE);
                                holder.productEditStateLayout.setVisibility(View.VISIBLE);
                                holder.productUnEditStateLayout.setVisibility(View.GONE);
                            }
                        }

                        holder.slideWrapper.setInterceptDisabled(false);
                        holder.slideWrapper.close();

                        // The tax note's open state comes from taxSelectedIds, not from the
                        // rebuilt item. It shows only when both tax and taxRate are present and
                        // the row is not editing.
                        if (taxSelectedIds.size() != 0)
                            item.taxExpanded = taxSelectedIds.contains(item.cartId);
                        else
                            item.taxExpanded = false;
                        if (ValueUtils.isNotEmpty(item.tax) && ValueUtils.isNotEmpty(item.taxRate)) {
                            if (item.isEditing) {
                                item.taxExpanded = false;
                                holder.productTaxView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_btn_pressed, 0);
                                holder.productTaxView.setVisibility(View.GONE);
                                holder.productTaxBgView.setVisibility(View.GONE);
                                holder.productTaxTxtView.setVisibility(View.GONE);
                            } else {
                                holder.productTaxBgView.setVisibility(View.VISIBLE);
                                holder.productTaxView.setVisibility(View.VISIBLE);
                                holder.productTaxView.setText("税费:¥" + cartItems.get(position).tax);
                                // A rate of "0" or "0.00000" shows the tax-included note.
                                // Otherwise the rate is multiplied by 100 for a percentage:
                                // "0.119" becomes 11.9 before PriceFormatter.
                                if (item.taxExpanded) {
                                    holder.productTaxView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_btn_normal, 0);
                                    holder.productTaxTxtView.setVisibility(View.VISIBLE);
                                    if (item.taxRate.equals("0") || item.taxRate.equals("0.00000"))
                                        holder.productTaxTxtView.setText("※商品已包税，无需再额外缴纳");
                                    else
                                        holder.productTaxTxtView.setText("※税率" + PriceFormatter.format(Double.parseDouble(item.taxRate) * 100) + "%,结算税率以提交订单时应付总额明细为准");
                                } else {
                                    holder.productTaxView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_btn_pressed, 0);
                                    holder.productTaxTxtView.setVisibility(View.GONE);
                                }
                                // Toggles the note and records it in taxSelectedIds, so it stays
                                // open after the next rebuild. It also closes the slide actions so
                                // the row is not left half open.
                                holder.productTaxBgView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        holder.slideWrapper.close();
                                        if (item.taxExpanded) {
                                            item.taxExpanded = false;
                                            taxSelectedIds.remove(item.cartId);
                                            holder.productTaxView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_btn_pressed, 0);
                                            holder.productTaxTxtView.setVisibility(View.GONE);
                                        } else {
                                            item.taxExpanded = true;
                                            taxSelectedIds.add(item.cartId);
                                            holder.productTaxView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_btn_normal, 0);
                                            holder.productTaxTxtView.setVisibility(View.VISIBLE);
                                            if (item.taxRate.equals("0") || item.taxRate.equals("0.00000"))
                                                holder.productTaxTxtView.setText("※商品已包税，无需再额外缴纳");
                                            else
                                                holder.productTaxTxtView.setText("※税率" + PriceFormatter.format(Double.parseDouble(item.taxRate) * 100) + "%,结算税率以提交订单时应付总额明细为准");
                                        }
                                    }
                                });
                            }
                        } else {
                            item.taxExpanded = false;
                            holder.productTaxView.setVisibility(View.GONE);
                            holder.productTaxBgView.setVisibility(View.GONE);
                            holder.productTaxTxtView.setVisibility(View.GONE);
                        }

                        // Initial button look: minus looks enabled above 1, and plus looks enabled
                        // below the calculateLimit result.
                        holder.numEditText.setText("" + item.quantity);
                        if (item.quantity > 1) {
                            holder.editSubBgView.setBackgroundResource(R.drawable.shopping_rectangle_noround_white_bg);
                            holder.editSubImage.setImageResource(R.drawable.shopping_trc_shop_subtract);
                        } else {
                            holder.editSubBgView.setBackgroundResource(R.drawable.shopping_rectangle_noround_grey_bg);
                            holder.editSubImage.setImageResource(R.drawable.shopping_sub_disabled);
                        }
                        if (item.quantity < calculateLimit(item.store, item.promotion)) {
                            holder.editAddBgView.setBackgroundResource(R.drawable.shopping_rectangle_noround_white_bg);
                            holder.editAddImage.setImageResource(R.drawable.shopping_trc_shop_add);
                        } else {
                            holder.editAddBgView.setBackgroundResource(R.drawable.shopping_rectangle_noround_grey_bg);
                            holder.editAddImage.setImageResource(R.drawable.shopping_add_disabled);
                        }
                        // Plus: with a number in the box, at or above the limit greys the button
                        // and stops. Otherwise the box and the count label go up by one and
                        // updateQuantity sends the new total. Example: quantity 2, limit 5, box
                        // "2" becomes "3" and 3 is sent. Only an empty box reaches the not-on-sale
                        // message.
                        holder.addNumView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                long currentTime = System.currentTimeMillis();
                                if (currentTime - lastClickTime < 200) {
                                    lastClickTime = currentTime;
                                    return;
                                }
                                lastClickTime = currentTime;
                                int qty = calculateLimit(item.store, item.promotion);
                                if (ValueUtils.isNotEmpty(holder.numEditText.getText().toString())) {
                                    if (Integer.parseInt(holder.numEditText.getText().toString()) >= qty) {
                                        holder.editAddBgView.setBackgroundResource(R.drawable.shopping_rectangle_noround_grey_bg);
                                        holder.editAddImage.setImageResource(R.drawable.shopping_add_disabled);
                                        return;
                                    } else {
                                        holder.numEditText.setText("" + (Integer.parseInt(holder.numEditText.getText().toString()) + 1));
                                        holder.productTotalNumView.setText("×" + Integer.parseInt(holder.numEditText.getText().toString()));
                                    }
                                }
                                if (qty > 0 && item.quantity > qty) {
                                    holder.editAddBgView.setBackgroundResource(R.drawable.shopping_rectangle_noround_grey_bg);
                                    holder.editAddImage.setImageResource(R.drawable.shopping_add_disabled);
                                } else if (qty == 0 && item.quantity > qty) {
                                    ToastUtils2.show("对不起，商品暂不销售");
                                } else if (qty >= item.quantity) {
                                    int count;
                                    if (holder.numEditText.getText().toString().isEmpty()) {
                                        if (qty != item.quantity) count = item.quantity + 1;
                                        else count = qty;
                                    } else count = Integer.parseInt(holder.numEditText.getText().toString());
                                    updateQuantity(item.cartId, count, "plus");
                                }
                            }
                        });
                        // Minus: at 1 or less the button greys and stops. A quantity above a
                        // positive limit is cut straight to the limit with a message. Otherwise
                        // the box goes down by one and that total is sent. Example: quantity 7,
                        // limit 5 sends 5. Quantity 3, limit 5, box "3" sends 2.
                        holder.subtractNumView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                long currentTime = System.currentTimeMillis();
                                if (currentTime - lastClickTime < 200) {
                                    lastClickTime = currentTime;
                                    return;
                                }
                                lastClickTime = currentTime;
                                int count;
                                int qty = calculateLimit(item.store, item.promotion);
                                if (!holder.numEditText.getText().toString().isEmpty()) {
                                    if (Integer.parseInt(holder.numEditText.getText().toString()) <= 1) {
                                        holder.editSubBgView.setBackgroundResource(R.drawable.shopping_rectangle_noround_grey_bg);
                                        holder.editSubImage.setImageResource(R.drawable.shopping_sub_disabled);
                                        return;
                                    } else {
                                        if (qty > 0 && item.quantity > qty) {
                                            ToastUtils2.show("已超出可购数量");
                                            updateQuantity(item.cartId, qty, "minus");
                                            return;
                                        }
                                        holder.numEditText.setText("" + (Integer.parseInt(holder.numEditText.getText().toString()) - 1));
                                        holder.productTotalNumView.setText("×" + Integer.parseInt(holder.numEditText.getText().toString()));
                                    }
                                }
                                if (qty == 0 && item.quantity > qty) {
                                    ToastUtils2.show("对不起，商品暂不销售");
                                } else if (qty >= item.quantity) {
                                    if (1 == item.quantity) {
                                        holder.editSubBgView.setBackgroundResource(R.drawable.shopping_rectangle_noround_grey_bg);
                                        holder.editSubImage.setImageResource(R.drawable.shopping_sub_disabled);
                                    }
                                    if (holder.numEditText.getText().toString().isEmpty()) {
                                        if (1 != item.quantity) count = item.quantity - 1;
                                        else count = 1;
                                    } else count = Integer.parseInt(holder.numEditText.getText().toString());
                                    updateQuantity(item.cartId, count, "minus");
                                }
                            }
                        });

                        // Only one limit label is shown, in this order: the user's promotion limit
                        // (the remainder once some were bought), promotion stock of 1 to 5, shop
                        // stock of 1 to 5, then business tiered rules. Example: limit 5 with 2
                        // bought shows 3.
                        if (item.promotion != null && item.promotion.userBuyLimit > 0) {
                            holder.productLimitBuyView.setVisibility(View.VISIBLE);
                            holder.productLimitBuyView.setTextColor(Color.parseColor("#ff8888"));
                            holder.productLimitBuyView.setText("限购" + item.promotion.userBuyLimit + "件");
                            if (item.promotion.userBuyCount > 0)
                                holder.productLimitBuyView.setText("限购" + (item.promotion.userBuyLimit - item.promotion.userBuyCount) + "件");
                        } else {
                            holder.productLimitBuyView.setVisibility(View.GONE);
                            if (item.promotion != null && item.promotion.realStore < 6 && item.promotion.realStore > 0) {
                                holder.productLimitBuyView.setVisibility(View.VISIBLE);
                                holder.productLimitBuyView.setTextColor(Color.parseColor("#ff8888"));
                                holder.productLimitBuyView.setText("仅剩" + item.promotion.realStore + "件");
                            } else {
                                holder.productLimitBuyView.setVisibility(View.GONE);
                                if (item.store != null && item.store.total - item.store.freeze < 6 && item.store.total - item.store.freeze > 0) {
                                    holder.productLimitBuyView.setVisibility(View.VISIBLE);
                                    holder.productLimitBuyView.setTextColor(Color.parseColor("#ff8888"));
                                    holder.productLimitBuyView.setText("仅剩" + (item.store.total - item.store.freeze) + "件");
                                } else {
                                    holder.productLimitBuyView.setVisibility(View.GONE);
                                    if (item.showBusiness) {
                                        // Each business rule with a key above 1 rewrites the
                                        // label, so the last such entry in the map's order is the
                                        // one shown.
                                        for (Map.Entry<String, String> rule : item.marks.business.rules.entrySet()) {
                                            if (Integer.parseInt(rule.getKey()) > 1 && item.showBusiness) {
                                                String promotionRule = "满" + rule.getKey() + "件,每件" + rule.getValue() + "元;";
                                                holder.productLimitBuyView.setVisibility(View.VISIBLE);
                                                holder.productLimitBuyView.setTextColor(Color.parseColor("#ff8888"));
                                                holder.productLimitBuyView.setText(promotionRule);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Gift rows are rebuilt on every bind. Clearing the layout first stops a
                        // reused holder from adding to the gift rows of its previous row. Gifts
                        // marked isGray get an out-of-stock tag and grey text.
                        if (item.gifts != null && item.gifts.size() > 0) {
                            View itemGiftView;

                            holder.productGiftLayout.removeAllViews();
                            holder.productGiftLayout.setVisibility(View.VISIBLE);
                            for (final CartItem.GiftItem gift : item.gifts) {
                                itemGiftView = LayoutInflater.from(getActivity()).inflate(R.layout.shopping_adapter_shoppingbag_item_of_gift_item, null);
                                itemGiftView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UrlRouter.open(getActivity(), "https://m.shop.example/item?item_id=" + gift.itemId);
                                    }
                                });
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                params.setMargins((int) DisplayUtils.dpToPx(45), (int) DisplayUtils.dpToPx(10), (int) DisplayUtils.dpToPx(15), 0);
                                TextView giftTag = (TextView) findViewIn(R.id.productGiftTag, itemGiftView);
                                TextView giftTitle = (TextView) findViewIn(R.id.productGiftTitle, itemGiftView);
                                TextView giftNum = (TextView) findViewIn(R.id.productGiftNum, itemGiftView);
                                if (gift.isGray == 1) {
                                    giftTag.setText("【无货】【赠品】");
                                    giftTag.setTextColor(Color.parseColor("#c9c9c9"));
                                    giftTitle.setTextColor(Color.parseColor("#c9c9c9"));
                                    giftNum.setTextColor(Color.parseColor("#c9c9c9"));
                                } else {
                                    giftTag.setText("【赠品】");
                                    giftTag.setTextColor(Color.parseColor("#Fbb810"));
                                    giftTitle.setTextColor(Color.parseColor("#353535"));
                                    giftNum.setTextColor(Color.parseColor("#353535"));
                                }
                                giftTitle.setText(gift.title);
                                giftNum.setText("x" + gift.giftNum);
                                holder.productGiftLayout.addView(itemGiftView, params);
                            }
                        } else holder.productGiftLayout.setVisibility(View.GONE);

                        // Listeners are set again at each bind because a reused holder may carry
                        // handlers set for an invalid row. Here the slide action moves the item to
                        // favourites.
                        holder.productSlideMoveIntoLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                moveItemsToFavorite(false, item.cartId, item.itemId);
                            }
                        });
                        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteItems(false, item.cartId);
                            }
                        });
                        holder.productDeleteBgView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteItems(false, item.cartId);
                            }
                        });

                        // Flips the row's check flag locally and sends it. The returned cart
                        // rebuilds the list, which also updates the shop checkbox and select-all.
                        // The row is looked up by the position given to this bind.
                        holder.productCheckBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (cartItems.get(position).isChecked == 0) cartItems.get(position).isChecked = 1;
                                else cartItems.get(position).isChecked = 0;
                                run(CartApi.updateChecked(cartItems.get(position).cartId, cartItems.get(position).isChecked), new HttpCallback<CartResult>() {
                                    @Override
                                    public void onSuccess(CartResult result) {
                                        applyCartData(result);
                                    }

                                    @Override
                                    public void onError(ServerResultCode errorCode, String errorMessage) {
                                        handleError(errorCode, errorMessage);
                                    }
                                });
                            }
                        });
                        // Flips this shop's selected flag, then gives every valid row of the same
                        // shop that state in isChecked. The cartId-to-flag map goes to
                        // updateGroupChecked, and its response rebuilds the list.
                        holder.shopCheckBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cartItems.get(position).selected = !cartItems.get(position).selected;
                                final Map<Integer, Integer> cartIdMap = new HashMap<>();
                                for (int i = 0; i < cartItems.size(); i++) {
                                    if (!cartItems.get(i).inValid) {
                                        if (cartItems.get(i).shopId == cartItems.get(position).shopId) {
                                            if (cartItems.get(position).selected) {
                                                cartItems.get(i).isChecked = 1;
                                                cartIdMap.put(cartItems.get(i).cartId, 1);
                                            } else {
                                                cartItems.get(i).isChecked = 0;
                                                cartIdMap.put(cartItems.get(i).cartId, 0);
                                            }
                                        }
                                    }
                                }
                                run(CartApi.updateGroupChecked(cartIdMap), new HttpCallback<CartResult>() {
                                    @Override
                                    public void onSuccess(CartResult result) {
                                        applyCartData(result);
                                    }

                                    @Override
                                    public void onError(ServerResultCode errorCode, String errorMessage) {
                                        handleError(errorCode, errorMessage);
                                    }
                                });
                            }
                        });
                        // The label text decides the direction. This shop's valid itemIds are
                        // added to or removed from selectedIds, and the full notify rebinds the
                        // rows so each recomputes isEditing from the set.
                        holder.shopEditBgView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (holder.shopEditView.getText().equals("编辑")) {
                                    for (int i = 0; i < cartItems.size(); i++) {
                                        if (cartItems.get(i).shopId == item.shopId && !cartItems.get(i).inValid)
                                            selectedIds.add(cartItems.get(i).itemId);
                                    }
                                    item.isEditing = true;
                                } else {
                                    hideInput();
                                    for (int i = 0; i < cartItems.size(); i++) {
                                        if (cartItems.get(i).shopId == item.shopId && !cartItems.get(i).inValid)
                                            selectedIds.remove(cartItems.get(i).itemId);
                                    }
                                    item.isEditing = false;
                                }
                                notifyDataSetChanged();
                            }
                        });
                        // A fixed exchange row has no checkbox, greyed and unclickable quantity
                        // buttons, and only the delete slide action. setClickable(false) must come
                        // after setOnClickListener above, because setting a listener makes the
                        // view clickable again.
                        if (item.isExchangeItem) { // 如果是换购注定选中得商品，按失效项处理
                            holder.storeLessView.setVisibility(View.GONE);
                            holder.productCheckBox.setVisibility(View.INVISIBLE);
                            holder.slideWrapper.setSingleMode(true);
                            holder.productSlideMoveIntoLayout.setBackgroundColor(Color.parseColor("#ff0000"));
                            holder.productSlideMoveView.setText("删除");
                            holder.productSlideCollectView.setVisibility(View.GONE);
                            holder.editSubBgView.setBackgroundResource(R.drawable.shopping_rectangle_noround_grey_bg);
                            holder.editSubImage.setImageResource(R.drawable.shopping_sub_disabled);
                            holder.editAddBgView.setBackgroundResource(R.drawable.shopping_rectangle_noround_grey_bg);
                            holder.editAddImage.setImageResource(R.drawable.shopping_add_disabled);
                            holder.addNumView.setClickable(false);
                            holder.subtractNumView.setClickable(false);

                            if (item.isGray == 1) {
                                holder.productSaleOutImage.setVisibility(View.VISIBLE);
                            } else holder.productSaleOutImage.setVisibility(View.GONE);
                        } else {
                            // A normal row makes the quantity buttons clickable again after a
                            // reused holder may have disabled them. The stock warning shows only
                            // outside any edit mode when exceedsLimit is true.
                            holder.productCheckBox.setVisibility(View.VISIBLE);
                            holder.slideWrapper.setSingleMode(false);
                            holder.addNumView.setClickable(true);
                            holder.subtractNumView.setClickable(true);
                            holder.productSaleOutImage.setVisibility(View.GONE);

                            if (isEditing) {
                                holder.storeLessView.setVisibility(View.GONE);
                            } else {
                                if (item.isEditing) {
                                    holder.storeLessView.setVisibility(View.GONE);
                                } else if (exceedsLimit(item)) {
                                    holder.storeLessView.setVisibility(View.VISIBLE);
                                } else {
                                    holder.storeLessView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            } else {
                if (getItemViewType(position) == VIEW_TYPE_RECOMMEND) {
                    final RecommendHolder holder = (RecommendHolder) baseHolder;
                    // In this layout recommendations start at position 2, after the top row and
                    // the header. Position 2 binds recommendItems.get(0).
                    final GoodsItem goods = recommendItems.get(position - 2);
                    holder.productImage.loadImageIfChanged(goods.image, holder.productImage.getWidth() * holder.productImage.getHeight() == 0);
                    holder.titleView.setText(goods.title);
                    holder.marketPriceView.setText("￥" + PriceFormatter.format(goods.sellPrice));
                    if ("0.00".equals(PriceFormatter.format(goods.marketPrice))) {
                        holder.originalPriceView.setVisibility(View.GONE);
                    } else {
                        holder.originalPriceView.setVisibility(View.VISIBLE);
                        holder.originalPriceView.setText("￥" + PriceFormatter.format(goods.marketPrice));
                    }
                    holder.originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    switch (goods.tradeType) {
                        case "Direct":
                            holder.typeIcon.setVisibility(View.VISIBLE);
                            holder.typeIcon.setImageResource(R.drawable.shopping_trc_shop_direct);
                            break;
                        case "Bonded":
                            holder.typeIcon.setVisibility(View.VISIBLE);
                            holder.typeIcon.setImageResource(R.drawable.shopping_trc_shop_bonded);
                            break;
                        default:
                            holder.typeIcon.setVisibility(View.INVISIBLE);
                            break;
                    }
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UrlRouter.open(getActivity(), "https://m.shop.example/item?item_id=" + goods.itemId);
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            if (UserPrefs.isUserLoggedIn() && !isEmptyCart)
                return cartItems.size() + recommendItems.size() + 2;
            else return recommendItems.size() + 3;
        }
    }
}
