/*
 * Shows a scrolling list of investment products fetched from the server, grouped into an equity
 * block, two titled series blocks and a trailing new-user card. Each refresh (pull gesture, resume
 * while visible, or becoming visible while resumed) fires two independent HTTP requests: one
 * replaces the three product lists and redraws everything, the other replaces the new-user model
 * and redraws only the last row. The adapter derives every row position from the three list sizes,
 * so getItemViewType, onBindViewHolderSafe, getItemCount and the row index used in loadNewBee must
 * stay in step. The view holders read the fragment's lists and model directly at bind and click
 * time.
 */
package com.obveren.finance.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.SafeRunnable;
import com.obveren.finance.R;
import com.obveren.finance.api.HomeApi;
import com.obveren.finance.api.model.FinancialProductModel;
import com.obveren.finance.api.model.InvestProductModel;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.utils.NumberFormats;
import com.obveren.finance.widget.AuthDataMigrationDialog;
import com.obveren.finance.widget.LoadingDialog2;

import java.util.ArrayList;

/**
 * Acts as its own pull-to-refresh listener, so the swipe gesture and the lifecycle hooks all
 * funnel into onRefresh.
 */
public class FinancialRootFragment2 extends AutoRefreshFragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Single header holder for the row right after the equity items; onCreateViewHolder hands back
     * this same instance every time that view type is requested.
     */
    private TitleViewHolder icUxTitleHolder;

    /**
     * Single header holder for the row between the two series blocks, created and reused the same
     * way as icUxTitleHolder.
     */
    private TitleViewHolder stockTitleHolder;

    /**
     * Single holder for the last row; the notifyItemChanged call in loadNewBee redraws it.
     */
    private NewBeeViewHolder newBeeHolder;

    /**
     * Latest new-user model; stays null until the first successful load, and while null the last
     * row keeps whatever its layout or earlier bind left.
     */
    private InvestProductModel newBeeInfo;

    /**
     * Backing lists for the three blocks; they start empty, so the first render has three rows:
     * two headers, which hide themselves, and the new-user card.
     */
    private ArrayList<FinancialProductModel.ListData.Product> equityList = new ArrayList<>();

    private ArrayList<FinancialProductModel.ListData.Product> icUxList = new ArrayList<>();

    private ArrayList<FinancialProductModel.ListData.Product> longTermList = new ArrayList<>();

    public static FinancialRootFragment2 newInstance() {
        return new FinancialRootFragment2();
    }

    @Override
    @Nullable
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view tree is inflated once and kept, so a later onCreateViewSafe returns the same
        // tree with its adapter and loaded data instead of rebuilding it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_root_recyclerview, container, false);
            rootView.setClickable(true);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        recyclerView = (RecyclerView) findView(R.id.financialRootRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter holds no data of its own; it reads the fragment's lists and their sizes on
        // every call.
        recyclerView.setAdapter(new ProductAdapter());
        recyclerView.setBackgroundColor(Color.parseColor("#ffffff"));

        refreshLayout = (SwipeRefreshLayout) findView(R.id.financialRootSwipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        // Shows the spinner on first layout and hides it after a fixed 2500 ms, without waiting
        // for any request.
        refreshLayout.setRefreshing(true);

        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 2500);
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // Only refreshes when the page is currently shown to the user, so a resumed but hidden
        // page does not hit the network.
        if (getUserVisibleHint()) {
            onRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers a page that becomes visible after it was already resumed; onResumeSafe covers the
        // opposite order.
        if (isResumed() && isVisibleToUser)
            onRefresh();
    }

    @Override
    public void onRefresh() {
        // The two requests run side by side and may finish in either order; neither waits for the
        // other.
        loadProducts();
        loadNewBee();
        // The spinner is hidden after 2500 ms whether or not the requests have finished.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 2500);
    }

    /**
     * Set while a product request is in flight so repeated refreshes do not stack requests; both
     * callbacks clear it.
     */
    private boolean isProductLoading = false;

    private void loadProducts() {
        if (!isProductLoading) {
            isProductLoading = true;
            run(HomeApi.getProListInfo(), new HttpCallback<FinancialProductModel>() {
                @Override
                public void onSuccess(FinancialProductModel financialProductModel) {
                    isProductLoading = false;
                    // A list in the response replaces the current one only when it is non-null and
                    // non-empty, so an empty list leaves the previous items on screen.
                    if (financialProductModel != null && financialProductModel.list != null) {
                        if (financialProductModel.list.equitylist != null && financialProductModel.list.equitylist.size() > 0) {
                            equityList = financialProductModel.list.equitylist;
                        }
                        if (financialProductModel.list.fatrlist != null && financialProductModel.list.fatrlist.size() > 0) {
                            icUxList = financialProductModel.list.fatrlist;
                        }
                        if (financialProductModel.list.longlist != null && financialProductModel.list.longlist.size() > 0) {
                            longTermList = financialProductModel.list.longlist;
                        }
                        // A full redraw is needed because the list sizes, and with them every row
                        // position, may have changed.
                        recyclerView.getAdapter().notifyDataSetChanged();
                        // Publishes the product count to other listeners
                        EventBus.getInstance().post(1001, FinancialRootFragment2.this, financialProductModel.count);
                    }
                }

                @Override
                public void onFailure(ServerResultCode code, String msg) {
                    isProductLoading = false;
                }
            });
        }
    }

    /**
     * Same in-flight guard as isProductLoading, for the new-user request.
     */
    private boolean isNewBeeLoading = false;

    private void loadNewBee() {
        if (!isNewBeeLoading) {
            isNewBeeLoading = true;
            run(HomeApi.getNewbeeInfo(), new HttpCallback<InvestProductModel>() {
                @Override
                public void onSuccess(InvestProductModel investProductModel) {
                    isNewBeeLoading = false;
                    if (investProductModel != null) {
                        newBeeInfo = investProductModel;
                        // This index equals getItemCount() - 1, the last row; with 2 equity, 3
                        // first-series and 1 second-series items it is 2+1+3+1+1 = 8 of 9 rows.
                        recyclerView.getAdapter().notifyItemChanged(getEquityCount() + 1 + getIcUxCount() + 1 + getLongTermCount());
                    }
                }

                @Override
                public void onFailure(ServerResultCode code, String msg) {
                    isNewBeeLoading = false;
                }
            });
        }
    }

    /**
     * Null-safe sizes keep the position arithmetic at zero for a null list; the shown code only
     * ever assigns non-empty lists.
     */
    private int getEquityCount() {
        return equityList == null ? 0 : equityList.size();
    }

    private int getIcUxCount() {
        return icUxList == null ? 0 : icUxList.size();
    }

    private int getLongTermCount() {
        return longTermList == null ? 0 : longTermList.size();
    }

    /**
     * Rows: equity items, i-series title, i-series items, u-series title, u-series items, newbee card.
     */
    class ProductAdapter extends BaseAdapter2<BaseViewHolder> {

        /**
         * TYPE_ITEM covers rows of both series; onBindViewHolderSafe tells them apart by position.
         */
        private static final int TYPE_EQUITY = 0;

        private static final int TYPE_STOCK_TITLE = 1;

        private static final int TYPE_LONG_TITLE = 2;

        private static final int TYPE_ITEM = 3;

        private static final int TYPE_NEWBEE = 4;

        @Override
        public int getItemViewType(int position) {
            // With 2 equity, 3 first-series and 1 second-series items: positions 0–1 are
            // TYPE_EQUITY, 2 is TYPE_STOCK_TITLE, 3–5 TYPE_ITEM, 6 TYPE_LONG_TITLE, 7 TYPE_ITEM
            // and 8 TYPE_NEWBEE.
            if (position < getEquityCount())
                return TYPE_EQUITY;
            else if (position == getEquityCount())
                return TYPE_STOCK_TITLE;
            else if (position >= getEquityCount() + 1 + getIcUxCount()) {
                // Inside this branch the row is at or past the second header; anything after the
                // second-series items is the new-user card.
                if (position == getEquityCount() + 1 + getIcUxCount())
                    return TYPE_LONG_TITLE;
                else if (position < getEquityCount() + 1 + getIcUxCount() + 1 + getLongTermCount())
                    return TYPE_ITEM;
                else
                    return TYPE_NEWBEE;
            } else
                return TYPE_ITEM;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder baseViewHolder;
            // Header and new-user types return one shared holder per fragment; equity and series
            // rows get a fresh holder on each call.
            if (TYPE_STOCK_TITLE == viewType) {
                if (icUxTitleHolder == null) {
                    icUxTitleHolder = new TitleViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.finance_root_product_ic_ux_title, recyclerView, false));
                }
                baseViewHolder = icUxTitleHolder;
            } else if (TYPE_LONG_TITLE == viewType) {
                if (stockTitleHolder == null) {
                    stockTitleHolder = new TitleViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.finance_root_product_ic_ux_title, recyclerView, false));
                }
                baseViewHolder = stockTitleHolder;
            } else if (TYPE_NEWBEE == viewType) {
                if (newBeeHolder == null) {
                    newBeeHolder = new NewBeeViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.finance_root_product_newbee, recyclerView, false));
                }
                baseViewHolder = newBeeHolder;
            } else if (TYPE_EQUITY == viewType) {
                baseViewHolder = new EquityViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.finance_root_product_eq, recyclerView, false));
            } else {
                baseViewHolder = new ProductItemViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.finance_root_product_ic_ux_item, recyclerView, false));
            }
            return baseViewHolder;
        }

        @Override
        public void onBindViewHolderSafe(BaseViewHolder holder, int position) {
            // Branch order mirrors getItemViewType, so each cast matches the holder created for
            // that type; "3" and "4" select the first and second series, and offsets make the
            // index series-relative, e.g. with 2 equity items position 4 becomes 4-1-2 = 1 in the
            // first series.
            if (position < getEquityCount()) {
                ((EquityViewHolder) holder).bind(position);
            } else if (position == getEquityCount()) {
                ((TitleViewHolder) holder).bind("3");
            } else if (position < getEquityCount() + getIcUxCount() + 1) {
                ((ProductItemViewHolder) holder).bind("3", position - 1 - getEquityCount());
            } else if (position == getEquityCount() + getIcUxCount() + 1) {
                ((TitleViewHolder) holder).bind("4");
            } else if (position < getEquityCount() + 1 + getIcUxCount() + 1 + getLongTermCount()) {
                ((ProductItemViewHolder) holder).bind("4", position - 1 - getEquityCount() - getIcUxCount() - 1);
            } else {
                ((NewBeeViewHolder) holder).bind();
            }
        }

        @Override
        public int getItemCount() {
            // The three fixed rows (two headers and the new-user card) are always counted, even
            // when every list is empty.
            return getEquityCount() + 1 + getIcUxCount() + 1 + getLongTermCount() + 1;
        }
    }

    /**
     * Row for one equity product; bind reads equityList at the given adapter position, which
     * equals the list index.
     */
    class EquityViewHolder extends BaseViewHolder {

        private View soldOutView;

        private TextView rateTv;

        private TextView addRateTv;

        private View addRateView;

        private TextView des1Tv;

        public EquityViewHolder(View view) {
            super(view);
            soldOutView = findView(R.id.financialProEqSoldOut);
            addRateView = findView(R.id.financialProEqAddRateView);
            rateTv = (TextView) findView(R.id.financialProRateTv);
            addRateTv = (TextView) findView(R.id.financialProEqAddRateTv);
            des1Tv = (TextView) findView(R.id.financialProEqDes1Tv);
        }

        public void bind(int position) {
            // The product is captured at bind time, and the click handler uses this final
            // reference rather than the list, so it opens the product that was shown.
            final FinancialProductModel.ListData.Product product = equityList.get(position);
            // A balance of exactly zero marks the product sold out: the row goes into selected
            // state and the sold-out overlay is shown.
            if (0 == product.balance) {
                itemView.setSelected(true);
                soldOutView.setVisibility(View.VISIBLE);
                des1Tv.setText("0.00元");
            } else {
                itemView.setSelected(false);
                soldOutView.setVisibility(View.GONE);
                des1Tv.setText(NumberFormats.formatBoxedDouble(product.balance) + "元");
            }
            // With no extra rate, the extra-rate view is hidden and its text reset to just the
            // percent sign.
            if (TextUtils.isEmpty(product.addRate)) {
                addRateTv.setText("%");
                addRateView.setVisibility(View.GONE);
            } else {
                addRateTv.setText("+" + NumberFormats.formatSafe(product.addRate) + "%");
                addRateView.setVisibility(View.VISIBLE);
            }
            rateTv.setText(NumberFormats.formatSafe(product.rate));
            // A new listener is set on every bind, replacing the one left by the product
            // previously bound to this recycled row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The product link opens in an external viewer only once the data-migration
                    // check runs the callback; a blank url does nothing.
                    AuthDataMigrationDialog.checkDataMigration(getActivity(), new LoadingDialog2(getActivity()), true, false, new SafeRunnable() {
                        @Override
                        public void runWithExceptionCaught() throws Exception {
                            if (product != null && !TextUtils.isEmpty(product.url)) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(product.url));
                                getActivity().startActivity(intent);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Holder for the last row; it reads the fragment's newBeeInfo field rather than taking a model
     * argument.
     */
    class NewBeeViewHolder extends BaseViewHolder {

        private TextView titleView;

        private TextView rateView;

        private TextView addRateView;

        public NewBeeViewHolder(View view) {
            super(view);
            titleView = (TextView) findView(R.id.financialNewBeeTitleTv);
            rateView = (TextView) findView(R.id.financialNewBeeRateTv);
            addRateView = (TextView) findView(R.id.financialNewBeeAddRateTv);
        }

        public void bind() {
            setVisiable(findView(R.id.financialNewBeePaddingView));
            // With no model yet, the row's texts and click handler are left as they were.
            if (newBeeInfo != null) {
                itemView.setVisibility(View.VISIBLE);
                titleView.setText(newBeeInfo.title);
                rateView.setText(NumberFormats.formatSafe(newBeeInfo.rate));
                if (TextUtils.isEmpty(newBeeInfo.addRate)) {
                    addRateView.setText("%");
                } else {
                    addRateView.setText("+" + NumberFormats.formatSafe(newBeeInfo.addRate) + "%");
                }
                itemView.findViewById(R.id.financialNewBeeCoverView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callback reads newBeeInfo again at click time, so it opens the link
                        // of the most recently loaded model.
                        AuthDataMigrationDialog.checkDataMigration(getActivity(), new LoadingDialog2(getActivity()), false, false, new SafeRunnable() {
                            @Override
                            public void runWithExceptionCaught() throws Exception {
                                if (newBeeInfo != null && !TextUtils.isEmpty(newBeeInfo.url)) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(newBeeInfo.url));
                                    getActivity().startActivity(intent);
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Header holder shared by both series; bind's type argument picks which series' count and
     * texts apply.
     */
    class TitleViewHolder extends BaseViewHolder {

        private TextView titleTv;

        private TextView subTitleTv;

        public TitleViewHolder(View view) {
            super(view);
            titleTv = (TextView) findView(R.id.financialProIcUxTitleTv);
            subTitleTv = (TextView) findView(R.id.financialProIcUxSubTitleTv);
        }

        public void bind(String type) {
            // A header with no items beneath it is set to GONE so the empty block takes no space.
            if ("3" == type) {
                if (getIcUxCount() == 0) {
                    itemView.setVisibility(View.GONE);
                } else {
                    titleTv.setText("i存系列");
                    subTitleTv.setText("· 短期选择 当日计息");
                    itemView.setVisibility(View.VISIBLE);
                }
            } else {
                if (getLongTermCount() == 0) {
                    itemView.setVisibility(View.GONE);
                } else {
                    titleTv.setText("u选系列");
                    subTitleTv.setText("· 长期选择 60天可转让");
                    itemView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Row for one item of either series; the caller passes the series type and an index already
     * made relative to that series' list.
     */
    class ProductItemViewHolder extends BaseViewHolder {

        private TextView rateTv;

        private View percentView;

        private TextView addRateTv;

        private TextView termTv;

        private TextView balanceTv;


        private View soldOutImg;

        public ProductItemViewHolder(View view) {
            super(view);
            rateTv = (TextView) findView(R.id.financialProItemRateTv);
            percentView = findView(R.id.financialProItemPercentView);
            addRateTv = (TextView) findView(R.id.financialProItemAddRateTv);
            termTv = (TextView) findView(R.id.financialProItemTermTv);
            balanceTv = (TextView) findView(R.id.financialProItemBalanceTv);
            soldOutImg = findView(R.id.financialProItemSoldoutImg);
        }

        public void bind(String type, int position) {
            final FinancialProductModel.ListData.Product product;
            if ("3" == type) {
                product = icUxList.get(position);
            } else {
                product = longTermList.get(position);
            }
            // Zero or negative balances count as sold out, whereas the equity row checks only for
            // exactly zero.
            if (0.0 >= product.balance) {
                soldOutImg.setVisibility(View.VISIBLE);
                itemView.setSelected(true);
                balanceTv.setText("0.00元");
            } else {
                soldOutImg.setVisibility(View.GONE);
                itemView.setSelected(false);
                // Balances of 10000 or more are divided by 10000 and shown with the 万 unit, e.g.
                // 25000 is formatted from 2.5, while 9999 keeps the 元 suffix.
                if (product.balance >= 10000) {
                    balanceTv.setText(NumberFormats.formatBoxedDouble(product.balance / 10000) + "万");
                } else {
                    balanceTv.setText(NumberFormats.formatBoxedDouble(product.balance) + "元");
                }
            }
            // Exactly one of the extra-rate text and the plain percent view is visible.
            if (TextUtils.isEmpty(product.addRate)) {
                addRateTv.setVisibility(View.GONE);
                percentView.setVisibility(View.VISIBLE);
            } else {
                addRateTv.setText("+" + NumberFormats.formatSafe(product.addRate) + "%");
                addRateTv.setVisibility(View.VISIBLE);
                percentView.setVisibility(View.GONE);
            }
            rateTv.setText(NumberFormats.formatSafe(product.rate));
            // The term is printed as it stands in the model, with a 天 suffix.
            termTv.setText(product.term + "天");
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AuthDataMigrationDialog.checkDataMigration(getActivity(), new LoadingDialog2(getActivity()), false, false, new SafeRunnable() {
                        @Override
                        public void runWithExceptionCaught() throws Exception {
                            if (product != null && !TextUtils.isEmpty(product.url)) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(product.url));
                                getActivity().startActivity(intent);
                            }
                        }
                    });
                }
            });
        }
    }
}
