/*
 * Lets the user choose exchange-purchase items for a cart promotion identified by the id, type and
 * shop id arguments. initViews shows the loading state and calls loadData. A non-empty response is
 * kept in data, and refreshUi copies its items for ProductAdapter and shows the checked count
 * against the rule's limit. When the status is satisfied, rows that are on shelf with real above
 * zero get a checkbox whose total is capped at that limit, and confirm sends the checked items
 * through submitExchange. Otherwise rows are view-only and confirm closes the screen.
 */
package com.obveren.shopping.component.shoppingbag;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.dialog.LoadingDialog2;
import com.obveren.base.router.UrlRouter;
import com.obveren.base.utils.EventRegistry;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.base.utils.MoneyUtils;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.core.widget.img.ImgView;
import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.CartCheck;
import com.obveren.shopping.model.bean.ExchangeResult;
import com.obveren.shopping.model.bean.ItemSku;
import com.obveren.shopping.model.request.ExchangeRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动换购界面
 */
public class ExchangeBuyFragment extends BaseFragment2 {
    private TextView hintText, selectedNumText;
    /**
     * Argument keys set in newInstance and read back in loadData and submitExchange.
     */
    private static final String ARG_ID = "id";
    private static final String ARG_TYPE = "type";
    private static final String ARG_SHOP_ID = "shop_id";
    private LoadingHelper loadingHelper;
    /**
     * Guards loadData against overlapping requests; every callback branch clears it so a retry can
     * run.
     */
    private boolean requesting = false;
    private LoadingDialog2 progressDialog;
    /**
     * Set only from a non-empty response. refreshUi, bindItem and the confirm click read its
     * status and rule.
     */
    private CartCheck data;
    /**
     * Holds the same CheckItem objects as data.items, because addAll copies references. Toggling
     * isChecked here therefore also changes data.items.
     */
    private List<CartCheck.CheckItem> items = new ArrayList<>();
    /**
     * Rebuilt by collectSelected right before each submit.
     */
    private List<ItemSku> selectedItems = new ArrayList<>();
    private ProductAdapter adapter = new ProductAdapter();
    /**
     * Retry action for the loading view's error state; it reruns loadData.
     */
    private Runnable retryRunnable = new SafeRunnable() {
        @Override
        public void runWithExceptionCaught() {
            loadData();
        }
    };

    public ExchangeBuyFragment() {
    }

    /**
     * @param id     CartCheck：id
     * @param type   CartCheck：type
     * @param shopId CartCheck：shopId
     * @return A new instance of fragment ExchangeBuyFragment.
     */
    public static ExchangeBuyFragment newInstance(String id, String type, String shopId) {
        // loadData and submitExchange read these arguments through getArguments.
        ExchangeBuyFragment fragment = new ExchangeBuyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, id);
        args.putString(ARG_TYPE, type);
        args.putString(ARG_SHOP_ID, shopId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_trc_fragment_exchange_buy;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        hintText = findView(R.id.exchange_buy_of_hint);
        RecyclerView recyclerView = findView(R.id.exchange_buy_of_recyclerview);
        selectedNumText = findView(R.id.exchange_buy_of_selected_num);
        View loadingView = findView(R.id.exchange_buy_of_loadingView);
        EventRegistry.register("换购商品", this);
        setClickListener(this, R.id.exchange_buy_of_confirm);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        progressDialog = new LoadingDialog2(getActivity());
        // The loading state is shown before the first request; loadData's callbacks later hide it
        // or switch it to an error with retryRunnable.
        loadingHelper = LoadingHelper.create(loadingView, retryRunnable);
        loadingHelper.showLoading();
        loadData();
    }

    @Override
    protected void onResumeSafe() throws Throwable {
        super.onResumeSafe();
    }

    /**
     * 数据加载
     */
    private void loadData() {
        if (!requesting) {
            requesting = true;
            run(ExchangeRequest.getExchangeItems(getArguments().getString(ARG_ID), getArguments().getString(ARG_TYPE), getArguments().getString(ARG_SHOP_ID)), new HttpCallback<CartCheck>() {
                @Override
                public void onSuccess(CartCheck cartCheck) {
                    // A null response, null items or an empty list all end in the no-data error
                    // with the hint hidden.
                    if (cartCheck == null || cartCheck.items == null || cartCheck.items.size() == 0) {
                        requesting = false;
                        hintText.setVisibility(View.GONE);
                        loadingHelper.showError(ServerResultCode.NO_DATA, "暂时没有活动商品");
                    } else {
                        requesting = false;
                        loadingHelper.hide();
                        data = cartCheck;
                        hintText.setVisibility(View.VISIBLE);
                        refreshUi();
                    }
                }

                @Override
                public void onFailure(ServerResultCode result, String msg) {
                    requesting = false;
                    loadingHelper.showError(result, msg);
                }
            });
        }
    }

    private void refreshUi() {
        // The footer view is shown only when the promotion status is satisfied, and the registered
        // event name differs between the two states.
        if (data.status.isSatisfied) {
            setVisiable(R.id.shoppingFooterView);
            EventRegistry.register("选择换购商品", this);
        } else {
            setGone(R.id.shoppingFooterView);
            EventRegistry.register("查看换购商品", this);
        }
        // Counts items the response already marks as checked (isChecked == 1). For example, 1
        // checked with exchangeCount "3" shows 1 of 3.
        int selectedNum = 0;
        for (int k = 0; k < data.items.size(); k++) {
            if (data.items.get(k).isChecked == 1) {
                selectedNum++;
            }
        }
        selectedNumText.setText("已选" + selectedNum + "/" + data.rule.exchangeCount);
        hintText.setText("最多可换购" + data.rule.exchangeCount + "件，已选择" + selectedNum + "件");
        // Refilled in place because ProductAdapter reads this same list.
        this.items.clear();
        this.items.addAll(data.items);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    protected void onClickSafe(View v) throws Throwable {
        super.onClickSafe(v);
        if (v.getId() == R.id.exchange_buy_of_confirm) {
            // When the status is not satisfied, confirm only closes the screen.
            if (data.status.isSatisfied) {
                collectSelected();
                submitExchange();
            } else {
                getActivity().finish();
            }
        }
    }

    /**
     * 获取到选中的商品列表
     */
    private void collectSelected() {
        // Only items that are checked and still have status "Shelves" are sent, each as an ItemSku
        // built from itemId, skuId and 1. Checked items whose status changed are dropped.
        selectedItems.clear();
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i).isChecked == 1 && this.items.get(i).status.equals("Shelves")) {
                selectedItems.add(new ItemSku(this.items.get(i).itemId, this.items.get(i).skuId, 1));
            }
        }
    }

    /**
     * 换购请求
     */
    private void submitExchange() {
        // Both callbacks dismiss the dialog. Success closes the screen; failure keeps it open and
        // shows the server message.
        progressDialog.show();
        run(ExchangeRequest.buyExchange("exchange", getArguments().getString(ARG_ID), "cart_buy", selectedItems), new HttpCallback<ExchangeResult>() {
            @Override
            public void onSuccess(ExchangeResult ExchangeResult) {
                progressDialog.dismiss();
                getActivity().finish();
            }

            @Override
            public void onFailure(ServerResultCode result, String msg) {
                progressDialog.dismiss();
                ToastUtils2.show(msg);
            }
        });

    }

    /**
     * 适配器
     */
    private class ProductAdapter extends BaseAdapter2 {

        @Override
        protected void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
            bindItem((ProductViewHolder) holder, position);
        }

        @Override
        public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ProductViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.shopping_adapter_exchange_buy_item, parent, false));
        }

        protected void bindItem(final ProductViewHolder holder, final int position) throws Throwable {
            final CartCheck.CheckItem item = items.get(position);
            holder.titleText.setText(item.title);
            holder.describeText.setText(item.text);
            holder.priceText.setText("¥" + MoneyUtils.format(item.promotionPrice));
            // The market price is hidden when it formats to "0.00" and is otherwise shown struck
            // through. setFlags replaces the paint's flags with strike-through plus anti-alias.
            if (MoneyUtils.format(item.marketPrice).equals("0.00")) {
                holder.marketPriceText.setVisibility(View.GONE);
            } else {
                holder.marketPriceText.setVisibility(View.VISIBLE);
                holder.marketPriceText.setText("¥" + MoneyUtils.format(item.marketPrice));
                holder.marketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }

            holder.productImage.loadImageIfChanged(item.primaryImage, true);
            // Tapping the row opens the item page built from item.itemId.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UrlRouter.open(getActivity(), "https://m.shop.example/item?item_id=" + item.itemId);
                }
            });
            if (data.status.isSatisfied) {
                // A row is selectable only when the promotion is satisfied, the item is on shelf
                // and real is above zero. Other rows get the grey background, no checkbox and the
                // expired label.
                if (item.status.equals("Shelves") && item.real > 0) {
                    //正常商品能够选择
                    holder.itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setChecked(item.isChecked == 1);
                    // The listener captures the bind position and reads items at click time.
                    holder.checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (items.get(position).isChecked == 1) {
                                items.get(position).isChecked = 0;
                            } else {
                                items.get(position).isChecked = 1;
                            }
                            // After the toggle, maxCount counts all checked items and count ends
                            // equal to it. Over the limit, the toggle is undone and the limit is
                            // shown. For example, with a limit of "2" and two checked, tapping a
                            // third gives 3 > 2, so it is unchecked again, 2/2 is shown and a
                            // toast appears.
                            int maxCount = 0;
                            int count = 0;
                            for (int m = 0; m < items.size(); m++) {
                                if (items.get(m).isChecked == 1) {
                                    maxCount++;
                                }
                                count = maxCount;
                            }
                            // exchangeCount is a string parsed on every click; a non-numeric value
                            // makes Integer.parseInt throw NumberFormatException.
                            if (maxCount > Integer.parseInt(data.rule.exchangeCount)) {
                                items.get(position).isChecked = 0;
                                holder.checkBox.setChecked(false);
                                count = Integer.parseInt(data.rule.exchangeCount);
                                ToastUtils2.show("您超出了可换购的数量哦！");
                            }
                            selectedNumText.setText("已选" + count + "/" + data.rule.exchangeCount);
                            hintText.setText("最多可换购" + data.rule.exchangeCount + "件，已选择" + count + "件");
                        }
                    });
                    holder.expiredText.setVisibility(View.GONE);
                } else {
                    //失效的商品
                    holder.itemLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));
                    holder.checkBox.setVisibility(View.INVISIBLE);
                    holder.expiredText.setVisibility(View.VISIBLE);
                }
            } else {
                // When the status is not satisfied, no row has a visible checkbox; only the
                // expired label depends on whether the item is on shelf.
                if (item.status.equals("Shelves")) {
                    //正常商品
                    holder.checkBox.setVisibility(View.INVISIBLE);
                    holder.expiredText.setVisibility(View.GONE);
                } else {
                    //失效的商品
                    holder.checkBox.setVisibility(View.INVISIBLE);
                    holder.expiredText.setVisibility(View.VISIBLE);
                }
            }

        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Holds the row views that bindItem fills; the visibility of checkBox and expiredText is
     * decided on each bind.
     */
    private class ProductViewHolder extends BaseViewHolder {
        private View itemLayout;
        private ImgView productImage;
        private TextView titleText, describeText,
                priceText, marketPriceText, expiredText;
        private CheckBox checkBox;

        public ProductViewHolder(View itemView) {
            super(itemView);
            itemLayout = findView(R.id.productItem);
            productImage = findView(R.id.productImg);
            titleText = findView(R.id.productTitle);
            describeText = findView(R.id.productDescribe);
            priceText = findView(R.id.productPrice);
            marketPriceText = findView(R.id.productMarketPrice);
            checkBox = findView(R.id.productCheckBox);
            expiredText = findView(R.id.productLoseEfficacy);
        }


    }
}
