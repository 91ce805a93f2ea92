/*
 * Shows one paged list of coupons, chosen by the integer type in the arguments, and lets the user
 * redeem a coupon code. Every load goes through loadCoupons: it fetches ten coupons per page,
 * keeps only one request in flight through the loading flag, reports the available, used and
 * expired counts to the listener, and either shows the empty state or adds the page to the shared
 * coupons list. CouponAdapter reads that list together with totalCount and the type to lay out its
 * rows. Refresh, resume, retry and a successful redemption all restart loading from page 1, and
 * scrolling near the end asks for the next page.
 */
package com.obveren.shopping.component.coupon;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synono.pay.widget.SwipeRefreshLayoutUtil;
import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.dialog.LoadingDialog2;
import com.obveren.base.router.UrlRouter;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.base.utils.MoneyUtils;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.EmptyResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.shopping.R;
import com.obveren.shopping.listener.EndlessScrollListener;
import com.obveren.shopping.model.bean.CouponPage;
import com.obveren.shopping.model.request.RedPacketApi2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Function : 优惠券列表 Fragment
 */
public class CouponListFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Argument key for the list type. The adapter and the loader read it on every call, so
     * newInstance must be used for the fragment to have it.
     */
    public static final String ARG_TYPE = "type";

    /**
     * Receives the coupon counts after each successful load that includes them. It is called
     * without a null check, so a listener has to be set before the first load finishes.
     */
    private CouponStatsListener listener;

    public void setListener(CouponStatsListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for the counts sent with each page. The fragment does not use them itself.
     */
    interface CouponStatsListener {
        void onStatsLoaded(int available, int used, int expired);
    }

    private LoadingHelper loadingHelper;
    private SwipeRefreshLayout refreshLayout;
    private ClearEditText convertEdit;
    private TextView convertCommit;
    private RecyclerView recyclerView;
    /**
     * Coupons loaded so far, across pages. Page 1 replaces the contents, and each later page is
     * appended. The adapter indexes into this list.
     */
    private List<CouponPage.CouponList.Coupon> coupons = new ArrayList<>();
    private LoadingDialog2 loadingDialog;
    /**
     * Scroll listener that requests the next page. It is also the object that is told to refresh
     * the adapter and whether more pages exist.
     */
    private EndlessScrollListener loadMoreAdapter;
    /**
     * Current page as reported by the server. It starts at 1 and is reset to 1 by refresh, resume,
     * retry and a successful redemption.
     */
    private int page = 1;
    /**
     * Total number of coupons reported by the server. Paging uses it to stop, and the adapter uses
     * it to decide where the footer row goes.
     */
    private int totalCount = 0;
    /**
     * True while a coupon request is in flight. loadCoupons ignores new calls while it is set.
     */
    private boolean loading = false;

    /**
     * Stores the type in the arguments, where the rest of the fragment expects to find it.
     */
    public static CouponListFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TYPE, type);
        CouponListFragment fragment = new CouponListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_coupon_list;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        refreshLayout = findView(R.id.red_packet_list_swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        SwipeRefreshLayoutUtil.initStyle(refreshLayout);
        convertEdit = findView(R.id.red_packet_list_of_convert_edit);
        // Enables the redeem button only while the code field has text. The listener refers to
        // convertCommit, which is assigned further down. This works because the callback only runs
        // later, once the user types.
        convertEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!convertEdit.getText().toString().isEmpty()) {
                    convertCommit.setBackgroundResource(R.drawable.shopping_bg_coupon_convert_of_selected);
                    convertCommit.setClickable(true);
                } else {
                    convertCommit.setBackgroundResource(R.drawable.shopping_bg_coupon_convert_of_no_selected);
                    convertCommit.setClickable(false);
                }
            }
        });
        // The click handling for this button is attached below through setClickListener, and the
        // clicks are routed to onClickSafe.
        convertCommit = findView(R.id.red_packet_list_of_convert_commit);
        recyclerView = findView(R.id.red_packet_list_recyclerview);
        View loadingView = findView(R.id.red_packet_list_loadingView);
        final CouponAdapter adapter = new CouponAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        loadingDialog = new LoadingDialog2(getActivity());

        // When the list scrolls near its end, it requests page + 1, unless a load is already
        // running.
        loadMoreAdapter = new EndlessScrollListener(recyclerView) {
            @Override
            public void onLoadMore(View view) {
                if (!loading) {
                    loadCoupons(page + 1);
                }
            }
        };

        setClickListener(this, R.id.red_packet_list_of_convert_commit);
        // The retry task runs when the user retries from the error view, and it reloads page 1.
        // The loading view is shown until the first response arrives.
        loadingHelper = LoadingHelper.create(loadingView, retryTask);
        loadingHelper.showLoading();
    }

    /**
     * Clears the loading flag before reloading. A pull-to-refresh therefore always sends a page-1
     * request, even if an earlier request has not returned yet.
     */
    @Override
    public void onRefresh() {
        page = 1;
        loading = false;
        loadCoupons(page);
    }

    /**
     * Reloads page 1 each time the fragment resumes, so the list reflects changes made on other
     * screens. The flag is not cleared here, so the call is skipped while a load is running.
     */
    @Override
    protected void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        page = 1;
        loadCoupons(page);
    }

    @Override
    protected void onClickSafe(View v) throws Throwable {
        super.onClickSafe(v);
        if (v.getId() == R.id.red_packet_list_of_convert_commit) {
            exchangeCoupon(convertEdit);
        }
    }

    /**
     * Runs from the loading helper's retry action. SafeRunnable catches any exception raised
     * during the reload.
     */
    private Runnable retryTask = new SafeRunnable() {
        @Override
        public void runWithExceptionCaught() {
            page = 1;
            loadCoupons(page);
        }
    };

    /**
     * Loads one page of ten coupons for the current type. The page parameter hides the field; the
     * field is only updated from the server's reply.
     */
    private void loadCoupons(final int page) {
        if (!loading) {
            // Shows the refresh spinner for loads that did not come from a pull. onSuccess and
            // onFailure both hide it again.
            if (!refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(true);
            }
            loading = true;

            run(RedPacketApi2.getCoupons(getArguments().getInt(ARG_TYPE), page, 10), new HttpCallback<CouponPage>() {
                @Override
                public void onSuccess(CouponPage couponPage) {
                    // 更新列表数据
                    loading = false;
                    refreshLayout.setRefreshing(false);
                    // Counts are forwarded whenever the response has them, even if this page holds
                    // no coupons.
                    if (couponPage != null && couponPage.couponList != null && couponPage.couponList.count != null) {
                        listener.onStatsLoaded(couponPage.couponList.count.available, couponPage.couponList.count.used, couponPage.couponList.count.expired);
                    }
                    // An empty page shows the empty state. For type 1, the fragment's own redeem
                    // area becomes visible, because the adapter's redeem row is not on screen in
                    // the empty state. The coupons list and the paging fields keep their previous
                    // values.
                    if (couponPage == null || couponPage.couponList == null || couponPage.couponList.data == null || couponPage.couponList.data.size() == 0) {
                        loadingHelper.showCouponEmpty(ServerResultCode.NO_DATA, true);
                        if (getArguments().getInt(ARG_TYPE) == 1) {
                            setVisiable(R.id.red_packet_list_of_convert_exchange);
                        } else {
                            setGone(R.id.red_packet_list_of_convert_exchange);
                        }
                        return;
                    }
                    loadingHelper.hide();
                    setGone(R.id.red_packet_list_of_convert_exchange);
                    // The page number comes from the server's pager, not from the requested value.
                    // The next load-more request therefore asks for the page after the one
                    // actually returned.
                    CouponListFragment.this.page = couponPage.pagers.current;
                    CouponListFragment.this.totalCount = couponPage.pagers.count;
                    // On the first page the old items are dropped and the list scrolls back to the
                    // top, so a refresh does not stack duplicates.
                    if (CouponListFragment.this.coupons != null && CouponListFragment.this.page == 1) {
                        CouponListFragment.this.coupons.clear();
                        recyclerView.getLayoutManager().scrollToPosition(0);
                    }
                    CouponListFragment.this.coupons.addAll(couponPage.couponList.data);
                    loadMoreAdapter.notifyDataSetChanged();
                    // Stops load-more once everything has arrived. For example, with a total of 25
                    // and pages of 10, the list holds 25 after page 3, and hasMore becomes false.
                    loadMoreAdapter.setHasMore(coupons.size() >= totalCount ? false : true);

                }

                @Override
                public void onFailure(ServerResultCode code, String msg) {
                    // Clears the flag so that retry or refresh can load again, then shows the
                    // error view with the server's code and message.
                    loading = false;
                    refreshLayout.setRefreshing(false);
                    loadingHelper.showError(code, msg);
                }
            });
        }
    }

    /**
     * Redeems the code typed into the given field. Both the fragment's redeem area and the
     * adapter's redeem row call this method with their own field.
     */
    private void exchangeCoupon(final ClearEditText exchangeEdit) {
        if (exchangeEdit.getText().toString().isEmpty()) {
            ToastUtils2.show("请输入优惠券兑换码");
        } else {
            loadingDialog.show();
            // The loading dialog stays up until the server replies, whether the result is success
            // or failure.
            run(RedPacketApi2.convertCoupon(exchangeEdit.getText().toString()), new HttpCallback<EmptyResponse>() {
                @Override
                public void onSuccess(EmptyResponse emptyResponse) {
                    loadingDialog.dismiss();
                    ToastUtils2.show("优惠券兑换成功！");
                    // Reloads from page 1 so the redeemed coupon appears and the counts update.
                    // The typed code is left in the field.
                    page = 1;
                    loadCoupons(page);
                }

                @Override
                public void onFailure(ServerResultCode code, String msg) {
                    loadingDialog.dismiss();
                    ToastUtils2.show(msg);
                }
            });
        }
    }

    /**
     * Returns the price as text without a trailing ".0" when it is a whole number. For example,
     * 20.0 gives "20" and 12.5 gives "12.5". It is only used to measure the length of the amount
     * when choosing a text size.
     */
    private String formatPrice(double price) {
        String moneyToString = String.valueOf(price);
        // This is the integer part, taken from the characters before the first dot. String.valueOf
        // on a double always contains a dot.
        String moneyToStringPoint = moneyToString.substring(0, moneyToString.indexOf("."));
        double moneyAfterPoint = price - Double.parseDouble(moneyToStringPoint);
        StringBuilder moneyString = new StringBuilder();
        if (moneyAfterPoint > 0) {
            moneyString.append(String.valueOf(price));
        } else {
            moneyString.append(moneyToStringPoint);
        }
        return moneyString.toString();
    }

    /**
     * Writes the condition line for a coupon. Type 4 shows the original price, and other types
     * show the minimum spend. It uses the same whole-number test as formatPrice: 100.0 shows
     * "100", while a fractional value goes through MoneyUtils.format.
     */
    private void bindPriceText(TextView textView, double price, CouponPage.CouponList.Coupon coupon) {
        String moneyToString = String.valueOf(price);
        String moneyToStringPoint = moneyToString.substring(0, moneyToString.indexOf("."));
        double moneyAfterPoint = price - Double.parseDouble(moneyToStringPoint);
        if (moneyAfterPoint > 0) {
            if (coupon.couponType == 4) {
                textView.setText("原价" + MoneyUtils.format(price));
            } else {
                textView.setText("满" + MoneyUtils.format(price) + "使用");
            }
        } else {
            if (coupon.couponType == 4) {
                textView.setText("原价" + moneyToStringPoint);
            } else {
                textView.setText("满" + moneyToStringPoint + "使用");
            }
        }
    }

    /**
     * Formats epoch milliseconds as year.month.day in the device's default time zone.
     */
    private String formatDate(long milliseconds) {
        Date date = new Date(milliseconds);
        return new SimpleDateFormat("yyyy.MM.dd").format(date);
    }

    /**
     * Row at the top of the type-1 list that holds its own code field and redeem button. It
     * behaves like the fragment's redeem area.
     */
    private class CouponConvertHolder extends BaseViewHolder {
        private ClearEditText convertEdit;
        private TextView convertCommit;

        CouponConvertHolder(View itemView) {
            super(itemView);
            convertEdit = findView(R.id.coupon_of_convert_edit);
            convertCommit = findView(R.id.coupon_of_convert_commit);
            convertCommit.setOnClickListener(this);
            // The button starts disabled. The watcher below enables it once text is entered.
            convertCommit.setClickable(false);
            convertEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!convertEdit.getText().toString().isEmpty()) {
                        convertCommit.setBackgroundResource(R.drawable.shopping_bg_coupon_convert_of_selected);
                        convertCommit.setClickable(true);
                    } else {
                        convertCommit.setBackgroundResource(R.drawable.shopping_bg_coupon_convert_of_no_selected);
                        convertCommit.setClickable(false);
                    }
                }
            });
        }

        /**
         * Clicks on this row's redeem button redeem the code typed into this row's field.
         */
        @Override
        public void onClickSafe(View v) throws Throwable {
            super.onClickSafe(v);
            if (v.getId() == R.id.coupon_of_convert_commit) {
                exchangeCoupon(convertEdit);
            }
        }
    }

    /**
     * Adapter whose rows come from the coupons list plus at most one extra row. Type 1 gets a
     * redeem row at position 0. Type 2 gets a footer after the last coupon once every coupon has
     * been loaded.
     */
    class CouponAdapter extends BaseAdapter2<BaseViewHolder> {

        /**
         * View type codes returned by getItemViewType. They are used to pick the holder and to
         * decide whether to bind coupon data.
         */
        static final int VIEW_TYPE_CONVERT = 1;
        static final int VIEW_TYPE_COUPON = 2;
        static final int VIEW_TYPE_FOOTER = 3;

        /**
         * Only position 0 is a redeem row, and only for type 1. Position totalCount is a footer
         * only for type 2. For example, a type-2 list with 5 of 5 coupons loaded has its footer at
         * position 5.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0 && getArguments().getInt(ARG_TYPE) == 1) {//可用列表并且为第一条数据
                return VIEW_TYPE_CONVERT;
            } else if (position == totalCount && getArguments().getInt(ARG_TYPE) == 2) {//已过期列表并且已经是最后一条数据
                return VIEW_TYPE_FOOTER;
            } else {//其他情况下都不需要添加优惠券兑换的 item
                return VIEW_TYPE_COUPON;
            }
        }

        /**
         * The footer is a plain BaseViewHolder. Only coupon rows get a CouponItemHolder, which
         * matches the cast made in onBindViewHolderSafe.
         */
        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_CONVERT) {
                return new CouponConvertHolder(LayoutInflater.from(getActivity()).inflate(R.layout.shopping_adapter_coupon_of_convert, parent, false));
            } else if (viewType == VIEW_TYPE_FOOTER) {
                return new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.shopping_adapter_item_footer, parent, false));
            } else {
                return new CouponItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.shopping_adapter_coupon_item, parent, false));
            }
        }

        /**
         * Binds coupon rows only, since the redeem and footer rows keep their inflated content.
         * Each branch sets every colour, visibility and click state, because recycled holders can
         * carry values from another row.
         */
        @Override
        protected void onBindViewHolderSafe(BaseViewHolder holder, final int position) throws Throwable {
            if (getItemViewType(position) == VIEW_TYPE_COUPON) {
                final CouponPage.CouponList.Coupon coupon;
                CouponItemHolder couponItemHolder = (CouponItemHolder) holder;
                // In type 1 the redeem row takes position 0, so coupon i sits at position i + 1.
                // For example, position 3 shows coupons.get(2).
                if (getArguments().getInt(ARG_TYPE) == 1) {//可用列表
                    coupon = coupons.get(position - 1);
                    couponItemHolder.status.setVisibility(View.VISIBLE);
                    couponItemHolder.item.setClickable(true);
                    // issetLimitMoney picks one of two colour and background schemes for the
                    // amount, the status label and the card.
                    if (coupon.issetLimitMoney) {
                        couponItemHolder.mark.setTextColor(Color.parseColor("#e60a30"));
                        couponItemHolder.money.setTextColor(Color.parseColor("#e60a30"));
                        couponItemHolder.startMoney.setTextColor(Color.parseColor("#e60a30"));
                        couponItemHolder.endMoney.setTextColor(Color.parseColor("#e60a30"));
                        couponItemHolder.status.setTextColor(Color.parseColor("#e60a30"));
                        couponItemHolder.status.setBackgroundResource(R.drawable.shopping_bg_coupon_use_now_of_shop);
                        couponItemHolder.item.setBackgroundResource(R.drawable.shopping_trc_coupons_of_shop);
                    } else {
                        couponItemHolder.mark.setTextColor(Color.parseColor("#e6a50a"));
                        couponItemHolder.money.setTextColor(Color.parseColor("#e6a50a"));
                        couponItemHolder.startMoney.setTextColor(Color.parseColor("#e6a50a"));
                        couponItemHolder.endMoney.setTextColor(Color.parseColor("#e6a50a"));
                        couponItemHolder.status.setTextColor(Color.parseColor("#e6a50a"));
                        couponItemHolder.status.setBackgroundResource(R.drawable.shopping_bg_coupon_use_now_of_pt);
                        couponItemHolder.item.setBackgroundResource(R.drawable.shopping_trc_coupons_of_pt);
                    }
                    couponItemHolder.rule.setTextColor(Color.parseColor("#999999"));
                    couponItemHolder.title.setTextColor(Color.parseColor("#353535"));
                    couponItemHolder.ruleUp.setTextColor(Color.parseColor("#999999"));
                    couponItemHolder.time.setTextColor(Color.parseColor("#999999"));
                    // Tapping a type-1 coupon opens a destination that depends on its type. Type 2
                    // opens the home page, type 4 opens its item's page, type 0 with shop
                    // attribute "biz" opens a shop search, and any other coupon opens a search
                    // filtered by its coupon id.
                    couponItemHolder.item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (coupon.couponType == 2) {
                                UrlRouter.open(getActivity(), "trc://main?page=home");
                            } else if (coupon.couponType == 4) {
                                UrlRouter.open(getActivity(), "https://m.shop.example/item?item_id=" + coupon.itemId);
                            } else if (coupon.couponType == 0 && coupon.shopAttr.equals("biz")) {
                                UrlRouter.open(getActivity(), "https://m.shop.example/search?coupon_id=" + coupon.couponId + "&type=biz");
                            } else {
                                UrlRouter.open(getActivity(), "https://m.shop.example/searchResult?coupon_id=" + coupon.couponId);
                            }
                        }
                    });
                } else {//过期列表
                    // Every type other than 1 has no leading row, so the position maps straight to
                    // the list index. The cards are greyed out, not clickable, and hide the status
                    // label.
                    coupon = coupons.get(position);
                    couponItemHolder.item.setClickable(false);
                    couponItemHolder.status.setVisibility(View.GONE);
                    couponItemHolder.item.setBackgroundResource(R.drawable.shopping_trc_coupons_of_gq);
                    couponItemHolder.mark.setTextColor(Color.parseColor("#999999"));
                    couponItemHolder.money.setTextColor(Color.parseColor("#999999"));
                    couponItemHolder.startMoney.setTextColor(Color.parseColor("#999999"));
                    couponItemHolder.endMoney.setTextColor(Color.parseColor("#999999"));
                    couponItemHolder.rule.setTextColor(Color.parseColor("#999999"));
                    couponItemHolder.title.setTextColor(Color.parseColor("#999999"));
                    couponItemHolder.ruleUp.setTextColor(Color.parseColor("#999999"));
                    couponItemHolder.time.setTextColor(Color.parseColor("#999999"));
                }

                // Platform restriction text is shown unless the coupon applies on "all" platforms.
                if (coupon.usedPlatform.equals("all")) {
                    couponItemHolder.platformLimit.setVisibility(View.GONE);
                } else {
                    couponItemHolder.platformLimit.setVisibility(View.VISIBLE);
                    couponItemHolder.platformLimit.setText("(限" + coupon.usedPlatform + "可用)");
                }

                // The scope line is built from the coupon type. For type 1 and type 2 it also
                // depends on whether the category and the brand are each "all". Any other type
                // keeps whatever text the recycled view already had.
                if (coupon.couponType == 0) {
                    couponItemHolder.ruleUp.setText(coupon.shopName + "适用");
                } else if (coupon.couponType == 1) {
                    // For type 1, "self" shop types use wording for the shop's own goods, and any
                    // other value uses wording that spans shops.
                    if (coupon.usedShopType.equals("self")) {
                        if (coupon.usedCategory.equals("all") && coupon.usedBrand.equals("all")) {
                            couponItemHolder.ruleUp.setText("指定自营商品适用");
                        } else if (coupon.usedCategory.equals("all") && !coupon.usedBrand.equals("all")) {
                            couponItemHolder.ruleUp.setText("自营商品指定品牌适用");
                        } else if (!coupon.usedCategory.equals("all") && coupon.usedBrand.equals("all")) {
                            couponItemHolder.ruleUp.setText("自营商品指定分类适用");
                        } else if (!coupon.usedCategory.equals("all") && !coupon.usedBrand.equals("all")) {
                            couponItemHolder.ruleUp.setText("自营商品指定分类、品牌适用");
                        }
                    } else {
                        if (coupon.usedCategory.equals("all") && coupon.usedBrand.equals("all")) {
                            couponItemHolder.ruleUp.setText("指定商品适用");
                        } else if (coupon.usedCategory.equals("all") && !coupon.usedBrand.equals("all")) {
                            couponItemHolder.ruleUp.setText("指定品牌适用");
                        } else if (!coupon.usedCategory.equals("all") && coupon.usedBrand.equals("all")) {
                            couponItemHolder.ruleUp.setText("指定分类适用");
                        } else if (!coupon.usedCategory.equals("all") && !coupon.usedBrand.equals("all")) {
                            couponItemHolder.ruleUp.setText("指定分类、品牌适用");
                        }
                    }
                } else if (coupon.couponType == 2) {
                    if (coupon.usedCategory.equals("all") && coupon.usedBrand.equals("all")) {
                        couponItemHolder.ruleUp.setText("全平台(特殊商品除外)");
                    } else if (coupon.usedCategory.equals("all") && !coupon.usedBrand.equals("all")) {
                        couponItemHolder.ruleUp.setText("指定品牌适用");
                    } else if (!coupon.usedCategory.equals("all") && coupon.usedBrand.equals("all")) {
                        couponItemHolder.ruleUp.setText("指定分类适用");
                    } else if (!coupon.usedCategory.equals("all") && !coupon.usedBrand.equals("all")) {
                        couponItemHolder.ruleUp.setText("指定分类、品牌适用");
                    }
                } else if (coupon.couponType == 4) {
                    // Type 4 shows the server's rule description when one is present. Otherwise
                    // the previous text stays in the view.
                    if (coupon.rules != null && coupon.rules.description != null) {
                        couponItemHolder.ruleUp.setText(coupon.rules.description);
                    }
                }
                // Type 4 shows its price split into two text views, and the other types show the
                // deducted amount in the single money view. The amount gets a smaller text size
                // when its shortened text is 5 or more characters long. For example, 10000.0
                // becomes "10000", which has 5 characters, so the size is 25dip.
                if (coupon.couponType == 4) {// 免单券
                    // The size is set on the money view, which is hidden for this type just below.
                    if (formatPrice(coupon.price).length() >= 5) {
                        couponItemHolder.money.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                    } else {
                        couponItemHolder.money.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                    }
                    couponItemHolder.money.setVisibility(View.GONE);
                    couponItemHolder.moneyView.setVisibility(View.VISIBLE);
                    String priceText = MoneyUtils.format(coupon.price);
                    // Puts the last three characters of the formatted price in the end view and
                    // the rest in the start view. For example, "12.50" would split into "12" and
                    // ".50".
                    int pointIndex = priceText.length() - 3;
                    couponItemHolder.startMoney.setText(priceText.substring(0, pointIndex));
                    couponItemHolder.endMoney.setText(priceText.substring(pointIndex));
                    bindPriceText(couponItemHolder.rule, coupon.marketPrice, coupon);
                } else {
                    couponItemHolder.money.setVisibility(View.VISIBLE);
                    couponItemHolder.moneyView.setVisibility(View.GONE);
                    if (formatPrice(coupon.deductMoney).length() >= 5) {
                        couponItemHolder.money.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                    } else {
                        couponItemHolder.money.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                    }
                    // Casting to int drops any fraction, so 9.9 is displayed as "9".
                    couponItemHolder.money.setText("" + (int) coupon.deductMoney);
                    bindPriceText(couponItemHolder.rule, coupon.limitMoney, coupon);
                }

                // The title depends on the type. Type 1 also checks whether the shop type is
                // "self". Other types keep the previous title.
                if (coupon.couponType == 0) {
                    couponItemHolder.title.setText("店铺券");
                } else if (coupon.couponType == 1) {
                    if (coupon.usedShopType.equals("self")) {
                        couponItemHolder.title.setText("自营券");
                    } else {
                        couponItemHolder.title.setText("跨店券");
                    }
                } else if (coupon.couponType == 2) {
                    couponItemHolder.title.setText("平台券");
                } else if (coupon.couponType == 4) {
                    couponItemHolder.title.setText("免单券");
                }
                // The status text is always set. It is only visible in type-1 lists.
                couponItemHolder.status.setText("立即使用");
                // The server sends the start and end times in seconds, so they are multiplied by
                // 1000 to get milliseconds. For example, 86400 becomes 86400000.
                couponItemHolder.time.setText(formatDate(coupon.useStartTime * 1000L) + " 到 " + formatDate(coupon.useEndTime * 1000L));
            }
        }

        /**
         * Holds the views of one coupon card so that binding does not look them up again.
         */
        class CouponItemHolder extends BaseViewHolder {
            private View item;
            private TextView startMoney;
            private TextView endMoney;
            private TextView mark;
            private TextView money;
            private TextView title;
            private TextView platformLimit;
            private TextView ruleUp;
            private TextView status;
            private TextView time;
            private TextView rule;
            private View moneyView;

            public CouponItemHolder(View itemView) {
                super(itemView);
                item = findView(R.id.coupon_item);
                moneyView = findView(R.id.coupon_item_money_view);
                startMoney = findView(R.id.coupon_item_money_of_start);
                endMoney = findView(R.id.coupon_item_money_of_end);
                mark = findView(R.id.coupon_item_mark);
                money = findView(R.id.coupon_item_money);
                title = findView(R.id.coupon_item_title);
                platformLimit = findView(R.id.coupon_item_limit_platform);
                ruleUp = findView(R.id.coupon_item_rule_up);
                status = findView(R.id.coupon_item_status);
                time = findView(R.id.coupon_item_time);
                rule = findView(R.id.coupon_item_rule);
            }
        }

        /**
         * Type 1 always adds the redeem row, so 5 coupons make 6 rows. Type 2 adds the footer only
         * once the loaded count equals the total count. Any other type, or a partly loaded type-2
         * list, has exactly one row per coupon.
         */
        @Override
        public int getItemCount() {
            if (getArguments().getInt(ARG_TYPE) == 1) {//可用列表需要额外添加一个 item 用于优惠券的兑换
                return coupons.size() + 1;
            } else if (getArguments().getInt(ARG_TYPE) == 2 && coupons.size() == totalCount) {//如果是已过期列表并且已到达最后一条数据
                return coupons.size() + 1;
            } else {
                return coupons.size();
            }
        }
    }
}
