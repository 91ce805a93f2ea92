/*
 * Shows one promotion's items as a paged, pull-to-refresh list, configured by the arguments that
 * newInstance stores (promotion id, flag, end time, page index). initViews wires the list and
 * requests page 1 through loadPage, and scrolling near the end asks for the next page, with the
 * loading flag allowing one request at a time. Results build up in the shared items list, which
 * SaleAdapter reads to choose a one-picture row, a three-picture group row with its own nested
 * grid adapter, or an extra trailing slot. Each time the fragment becomes visible it fetches the
 * server time and passes the remaining countdown and flag to TimeCallback, and a refresh reports
 * the page index to IndexCallback.
 */
package com.obveren.shopping.component.specialsale;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.service.login.LoginNavigator;
import com.obveren.base.router.UrlRouter;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.base.utils.MoneyUtils;
import com.obveren.base.utils.Scrollable;
import com.obveren.base.utils.ViewUtils;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.DisplayUtils;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.core.widget.LoadingImageView;
import com.obveren.shopping.R;
import com.obveren.shopping.listener.EndlessScrollListener;
import com.obveren.shopping.model.bean.CollectResult;
import com.obveren.shopping.model.bean.ServerTime;
import com.obveren.shopping.model.bean.SpecialPromotionPage;
import com.obveren.shopping.model.request.HomeApi;
import com.obveren.shopping.model.request.SpecialSaleApi;
import com.obveren.shopping.widget.CustomerLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class SpecialSaleListFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener, Scrollable {
    /**
     * Argument keys: newInstance writes them into the Bundle and the fragment reads them back
     * through getArguments().
     */
    public static final String PROMOTION_ID="promotionId";
    public static final String FLAG="flag";
    public static final String TIME="time";
    public static final String INDEX="index";
    public static final String IS_REFRESH="isRefresh";

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Shared by loadPage, the adapters, the holders and toggleCollect, always by adapter position;
     * a page-1 result replaces its contents and later pages append.
     */
    private List<SpecialPromotionPage.SpecialPromotion> items = new ArrayList<>();
    private LoadingHelper loadingView;
    /**
     * Read from the arguments in initViews; "present" switches OnePicItemHolder to buy mode, and
     * the value is also passed out with each countdown.
     */
    private String flag;//标志
    /**
     * Holds the pageIndex the server returned, not the requested page; load-more asks for page +
     * 1.
     */
    private int page = 1;//当前页数
    /**
     * Sum of the server's totalCount and specialCount; compared with items.size() to decide
     * whether more pages exist and where the footer slot falls.
     */
    private int totalCount = 0;//项目总数
    private EndlessScrollListener loadMoreListener;//滑动的监听
    /**
     * Set before a request and cleared in both callbacks, so load-more calls made during a request
     * are ignored.
     */
    private boolean loading = false;//判断是否在加载
    private TimeCallback timeCallback;//向外输出倒计时和当前标志位
    private IndexCallback indexCallback;//刷新时向外通知当前页的index
    /**
     * Read from the arguments only when the fragment becomes visible, then reported by onRefresh.
     */
    private int index;//页码
    private SaleAdapter adapter;

    public void setTimeCallback(TimeCallback timeCallback) {
        this.timeCallback = timeCallback;
    }

    public void setIndexCallback(IndexCallback indexCallback) {
        this.indexCallback = indexCallback;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadServerTime();//加载获取服务器时间的方法
            index = getArguments().getInt(INDEX);//绑定页码
        }
    }

    /**
     * Packs the arguments read later by initViews, loadPage and loadServerTime; time is an end
     * moment that loadServerTime multiplies by 1000 to get milliseconds.
     */
    public static SpecialSaleListFragment newInstance(int promotionId, String flag, long time, int pageIndex) {
        SpecialSaleListFragment fragment = new SpecialSaleListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PROMOTION_ID, promotionId);//活动的id
        bundle.putString(FLAG,flag);//标志位
        bundle.putLong(TIME,time);//活动结束时间
        bundle.putInt(INDEX,pageIndex);//页码
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_specialsale_list;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.special_list_swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        ViewUtils.applyColorScheme(refreshLayout);
        recyclerView = (RecyclerView) findView(R.id.special_list_recyclerview);
        View loadingContainer = findView(R.id.special_list_loadingView);
        flag=getArguments().getString(FLAG);
        adapter=new SaleAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));//用线性布局加载数据
        recyclerView.setAdapter(adapter);
        //滑动时加载下一页
        loadMoreListener = new EndlessScrollListener(this.recyclerView) {
            @Override
            public void onLoadMore(View loadingView) {
                if (!loading)
                    loadPage(page + 1);
            }
        };
        //加载状态视图，出错时可重新加载
        this.loadingView = LoadingHelper.create(loadingContainer, reloadTask);
        loadingView.showLoading();
        loadPage(page);
    }

    /**
     * Retry action for the loading view's error state: it restarts from page 1 so the list is
     * rebuilt.
     */
    private Runnable reloadTask = new SafeRunnable() {
        @Override
        public void runWithExceptionCaught() {
            page = 1;
            loadPage(page);
        }
    };

    @Override
    protected void onResumeSafe() throws Throwable {
        super.onResumeSafe();
    }

    @Override
    public void scrollToTop() {//重写Scrollable中的scrollToTop方法
        if (this.recyclerView != null && this.recyclerView.getLayoutManager() != null) {
            recyclerView.stopScroll();//返回顶部
            ((LinearLayoutManager) this.recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {//下拉刷新
        page = 1;
        loading = false;
        loadPage(page);//重新加载第一页数据
        indexCallback.onIndexChanged(index);//通知当前页的index
    }

    /**
     * The parameter is the requested page; the field of the same name is only updated from the
     * server's pageIndex on success.
     */
    private void loadPage(final int page) {
        if (this.loading)
            return;
        // Only starts the spinner when it is not already showing, as happens when the user pulled
        // to refresh.
        if (!this.refreshLayout.isRefreshing())
            this.refreshLayout.setRefreshing(true);
        loading = true;//loading设置正在加载
        run(SpecialSaleApi.getPromotionItems(getArguments().getInt(PROMOTION_ID), page), new HttpCallback<SpecialPromotionPage>() {
            @Override
            public void onSuccess(SpecialPromotionPage result) {
                loading = false;
                refreshLayout.setRefreshing(false);
                // A null result or an empty item list shows the no-data state in loadingView and
                // leaves items unchanged.
                if (result==null || result.items == null || result.items.size() == 0)
                    loadingView.showError(ServerResultCode.NO_DATA, "暂时没有活动商品");
                else {
                    loadingView.hide();
                    SpecialSaleListFragment.this.page = result.pageIndex;
                    // For example, totalCount 40 and specialCount 2 give 42; after a first page of
                    // 20 items, 20 < 42 so more pages are still available.
                    totalCount = result.totalCount + result.specialCount;//总数
                    // A page-1 result replaces the list and jumps back to the top instead of
                    // appending.
                    if (items != null && SpecialSaleListFragment.this.page == 1) {
                        items.clear();
                        recyclerView.getLayoutManager().scrollToPosition(0);
                    }
                    items.addAll(result.items);//添加数据
                    // Page 1 redraws everything; later pages report only the new range, e.g. 15
                    // new items after 20 existing gives notifyItemRangeInserted(20, 15).
                    if (SpecialSaleListFragment.this.page == 1)
                        loadMoreListener.notifyDataSetChanged();
                    else
                        recyclerView.getAdapter().notifyItemRangeInserted(items.size() - result.items.size(), result.items.size());
                    //判断是否有更多的数据
                    loadMoreListener.setHasMore(items.size() < totalCount);

                }
            }

            @Override
            public void onError(ServerResultCode code, String message) {
                // Clears the loading state so a retry or load-more can run again, and shows the
                // error with its code in the loading view.
                loading = false;
                refreshLayout.setRefreshing(false);
                loadingView.showError(code, message);
            }
        });
    }

    /**
     * Remaining time in milliseconds is (end - serverNow) * 1000, e.g. end 1000 and server now 940
     * give 60000.
     */
    private void loadServerTime() {//获取服务器时间后回调倒计时
        run(HomeApi.getServerTime(), new HttpCallback<ServerTime>() {
            @Override
            public void onSuccess(ServerTime result) {
                timeCallback.onCountdown((getArguments().getLong(TIME)-result.nowTime)*1000L, flag);
            }

            @Override
            public void onError(ServerResultCode code, String message) {
                // Without a server time it falls back to the device clock: end * 1000 minus
                // System.currentTimeMillis().
                timeCallback.onCountdown(getArguments().getLong(TIME)*1000L-System.currentTimeMillis(),flag);
            }
        });
    }

    /**
     * Drops the decimals for whole prices: 12.0 prints as "12" after the symbol, while 12.5 has a
     * fractional part of 0.5 > 0 and goes through MoneyUtils.format.
     */
    private void setPriceText(TextView textView, double price, String symbol) {//新建一个设置价格的方法
        String priceString = String.valueOf(price);
        // The whole-number part is the text before the first '.', which String.valueOf adds even
        // for whole doubles such as "12.0".
        String in = priceString.substring(0, priceString.indexOf("."));
        double ce = price - Double.parseDouble(in);
        if (ce > 0) {
            textView.setText(symbol + MoneyUtils.format(price));//设置小数点后面的数
        } else {
            textView.setText(symbol + in);//不设置.00
        }
    }
    private void toggleCollect(int itemId,final int position) {//设置收藏商品
        // Users who are not logged in are sent to login and no request is made.
        if (UserPrefs.isUserLoggedIn()) {
            run(SpecialSaleApi.collect(itemId), new HttpCallback<CollectResult>() {
                @Override
                public void onSuccess(CollectResult result) {
                    // The server reply holds the new collected state, so the same call both
                    // collects and uncollects.
                    if(result.isFaved)
                        ToastUtils2.show("商品收藏添加成功");
                    else
                        ToastUtils2.show("取消成功");
                    // Writes the returned state into the item at the position captured when the
                    // row was bound and rebinds only that row.
                    items.get(position).isFaved=result.isFaved;
                    recyclerView.getAdapter().notifyItemChanged(position);
                }

                @Override
                public void onError(ServerResultCode code, String message) {
                    ToastUtils2.show(message);
                }
            });
        }else{
            LoginNavigator.toLogin((Context) getActivity());
        }
    }

    /**
     * Positions below items.size() map to items, plus one extra slot after them.
     */
    private class SaleAdapter extends BaseAdapter2<BaseViewHolder> {//活动商品分页列表的适配器
        static final int TYPE_ONE_PIC=1;
        static final int TYPE_THREE_PIC=2;
        static final int TYPE_LOADING=3;

        @Override
        public int getItemViewType(int position) {//根据position判断ViewHolder的样式
            if(position==0)
                return items.get(position).showType.equals("specialflashsale")?TYPE_THREE_PIC:TYPE_ONE_PIC;
            else if(position==totalCount)
                return TYPE_LOADING;
            else if(position!=items.size() && items.get(position).showType.equals("specialflashsale"))
                return TYPE_THREE_PIC;
            else if(position!=items.size())
                return TYPE_ONE_PIC;
            return 0;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {//后初始化ViewHolder
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            if (viewType == TYPE_ONE_PIC)
                return new OnePicItemHolder(inflater.inflate(R.layout.shopping_adapter_specialsale_item_one_pic, parent, false));
            else if (viewType == TYPE_THREE_PIC)
                return new ThreePicGroupHolder(inflater.inflate(R.layout.shopping_adapter_specialsale_item_three_pic, parent, false));
            else if (viewType == TYPE_LOADING)
                return new BaseViewHolder(inflater.inflate(R.layout.shopping_adapter_item_loading_more, parent, false));
            // Type 0 and any unknown type get an empty plain View.
            return new BaseViewHolder(new View(getActivity()));
        }

        @Override
        protected void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
            // Footer and empty slots bind nothing; only the two item types read items.
            if(getItemViewType(position)==TYPE_ONE_PIC) {
                SpecialPromotionPage.SpecialPromotion sale = items.get(position);
                ((OnePicItemHolder)holder).bind(position,sale);
            }else if(getItemViewType(position)==TYPE_THREE_PIC){
                SpecialPromotionPage.SpecialPromotion sale=items.get(position);
                ((ThreePicGroupHolder)holder).bind(position,sale);
            }
        }
        @Override
        public int getItemCount() {
            // Zero when empty, otherwise one extra slot after the items for the footer or the
            // empty view.
            return items.size()==0?0:items.size()+1;//条目个数加上底部一项
        }

    }

    /**
     * Row for a single promoted item: image, title, prices, stock text, tags and a buy or collect
     * button.
     */
    private class OnePicItemHolder extends BaseViewHolder {//一张活动图片的ViewHolder
        private LoadingImageView image;//缩略图
        private TextView originalPriceLabel;//原价格
        private TextView priceLabel;//现在的价格
        private TextView limitLabel;//限量数量
        private TextView lastLabel;//剩余个数
        private TextView chanceLabel;//抢不到
        private LinearLayout tagContainer;//标签
        private TextView buyButton;//按钮状态
        private TextView titleLabel;//商品标题
        private View itemView;//item

        OnePicItemHolder(View itemView) {
            super(itemView);
            this.itemView = this.findView(R.id.specialsale_item_one_pic_viewItem);
            this.image = (LoadingImageView) this.findView(R.id.specialsale_item_one_pic_img);
            this.titleLabel = (TextView) this.findView(R.id.specialsale_item_one_pic_title);
            this.tagContainer = (LinearLayout) this.findView(R.id.specialsale_item_one_pic_view_tag);
            this.priceLabel = (TextView) this.findView(R.id.specialsale_item_one_pic_price);
            this.originalPriceLabel = (TextView) this.findView(R.id.specialsale_item_one_pic_originalprice);
            this.limitLabel = (TextView) this.findView(R.id.specialsale_item_one_pic_limit_num);
            this.lastLabel = (TextView) this.findView(R.id.specialsale_item_one_pic_last);
            this.buyButton = (TextView) this.findView(R.id.specialsale_item_one_pic_tobuy);
            this.chanceLabel=(TextView)this.findView(R.id.specialsale_item_one_pic_chance);
        }

        private void bind(final int position,final SpecialPromotionPage.SpecialPromotion sale) {
            image.loadImage(sale.primaryImage, true);//图片
            titleLabel.setText(sale.title);
            priceLabel.setText(MoneyUtils.format(sale.promotionPrice));//现价格
            // A market price that formats as "0.00" hides the original-price label instead of
            // showing a struck-through zero.
            if (MoneyUtils.format(sale.marketPrice).equals("0.00")) {
                originalPriceLabel.setVisibility(View.GONE);
            } else {
                originalPriceLabel.setVisibility(View.VISIBLE);
                originalPriceLabel.setText("￥"+MoneyUtils.format(sale.marketPrice));
                // setFlags replaces every paint flag, so anti-aliasing is set again together with
                // strike-through.
                originalPriceLabel.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
            }//原价格
            // Resets all stock labels and the button first, because holders are recycled and may
            // hold another row's state.
            if (flag.equals("present")) {
                limitLabel.setVisibility(View.GONE);
                chanceLabel.setVisibility(View.GONE);
                lastLabel.setVisibility(View.GONE);
                buyButton.setBackgroundResource(R.drawable.shopping_bg_specialsale_one_pic_tobuy);
                buyButton.setText("马上抢");
                buyButton.setTextColor(Color.parseColor("#ffffff"));
                // Stock from 1 to 10 shows the remaining count; stock 0 switches to the sold-out
                // label and see-more button; stock above 10 keeps the defaults set just above.
                if(sale.realStore>0 && (sale.realStore<10 || sale.realStore==10)){
                    chanceLabel.setVisibility(View.GONE);
                    lastLabel.setVisibility(View.VISIBLE);
                    lastLabel.setText("仅剩"+sale.realStore+"件");
                }else if(sale.realStore==0){
                    chanceLabel.setVisibility(View.VISIBLE);
                    lastLabel.setVisibility(View.GONE);
                    buyButton.setBackgroundResource(R.drawable.shopping_bg_specialsale_one_pic_tosee);
                    buyButton.setText("去看看");
                    buyButton.setTextColor(Color.parseColor("#e60a30"));
                }
            }
            else {
                // Non-present mode shows the limited quantity and a collect button whose look
                // follows isFaved.
                limitLabel.setVisibility(View.VISIBLE);
                chanceLabel.setVisibility(View.GONE);
                lastLabel.setVisibility(View.GONE);
                limitLabel.setText("限量"+sale.realStore+"件");
                // Reads isFaved through items, the same object as sale, so the state written by
                // toggleCollect is used at rebind.
                if(items.get(position).isFaved){
                    buyButton.setBackgroundResource(R.drawable.shopping_bg_specialsale_one_pic_tocollected);
                    buyButton.setText("已收藏");
                    buyButton.setTextColor(Color.parseColor("#27a1e5"));
                    // Both branches attach the same action; whether it collects or uncollects is
                    // decided by the server reply.
                    buyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            toggleCollect(items.get(position).itemId, position);
                        }
                    });

                }
                else{
                    buyButton.setBackgroundResource(R.drawable.shopping_bg_specialsale_one_pic_tocollect);
                    buyButton.setText("抢先收藏");
                    buyButton.setTextColor(Color.parseColor("#ffffff"));
                    buyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleCollect(items.get(position).itemId, position);
                        }
                    });
                }
            }
            if (sale.promotionTags == null || sale.promotionTags.size() == 0) {
                tagContainer.setVisibility(View.GONE);
            }
            else {
                tagContainer.setVisibility(View.VISIBLE);
                // Recycled holders may still hold tags from another item, so the container is
                // emptied before tags are added.
                tagContainer.removeAllViews();
                for (int i = 0; i < sale.promotionTags.size(); i++) {
                    TextView tag = new TextView(getActivity());
                    tag.setText(sale.promotionTags.get(i).promotionTag);
                    tag.setTextColor(Color.parseColor("#e60a30"));
                    // Each tag's size is converted from 20 px to dp before being passed to
                    // setTextSize.
                    tag.setTextSize(DisplayUtils.pxToDp(20.0F));
                    tag.setBackgroundResource(R.drawable.shopping_red_tag_frame);
                    tag.setPadding(3, 3, 3, 3);
                    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(3,0,0,0);
                    tag.setLayoutParams(params);
                    tagContainer.addView(tag);
                }
            }
            // Tapping the row opens the item page for this sale's itemId through UrlRouter.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.open(getActivity(), "https://m.shop.example/item?item_id="+sale.itemId);
                }
            });
        }
    }

    /**
     * Group row for a flash-sale entry: title, subtitle and a nested grid of its promotionItems.
     */
    private class ThreePicGroupHolder extends BaseViewHolder{//里面展示三个图片
        private CustomerLinearLayout itemContainer;//整组的点击区域
        private TextView typeLabel;//类型标题
        private TextView titleLabel;//副标题
        private RecyclerView itemList;//三列的商品列表

        ThreePicGroupHolder(View itemView) {
            super(itemView);
            itemContainer=(CustomerLinearLayout) findView(R.id.specialsale_item_three_pic_viewitem);
            typeLabel=(TextView)findView(R.id.specialsale_item_three_pic_type);
            titleLabel=(TextView)findView(R.id.specialsale_item_three_pic_title);
            itemList=(RecyclerView)findView(R.id.specialsale_item_three_pic_recyclerView);
        }

        private void bind(final int position,final SpecialPromotionPage.SpecialPromotion sale){
            typeLabel.setText(sale.specialFlashSaleTitle);
            titleLabel.setText(sale.specialFlashSaleSubtitle);
            // A new layout manager and adapter are created on every bind, so a recycled holder
            // never shows the previous group's items.
            GridLayoutManager layoutManager=new GridLayoutManager(SpecialSaleListFragment.this.getContext(),3);//三列布局的recyclerview
            //每个item占一格，一行由三个item填满
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    return 1;
                }
            });
            itemList.setLayoutManager(layoutManager);
            itemList.setAdapter(new ThreePicAdapter(sale));
            // Tapping the group opens the flash-sale page for this sale's promotionId.
            itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.open(getActivity(),"https://m.shop.example/specialFlashsale?promotion_id="+sale.promotionId);
                }
            });
        }

    }

    /**
     * Nested adapter with one cell for each entry in the group's promotionItems.
     */
    private class ThreePicAdapter extends BaseAdapter2<BaseViewHolder> {//活动展示的每个条目的样式

        private SpecialPromotionPage.SpecialPromotion data;//数据

        @Override
        protected void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
            // The cast holds because onCreateViewHolder only creates ThreePicItemHolder.
            bindItem((ThreePicItemHolder) holder, position);
        }

        ThreePicAdapter(SpecialPromotionPage.SpecialPromotion item){
            data=item;
        }
        @Override
        public ThreePicItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {//后初始化ViewHolder
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            ThreePicItemHolder threePicItem=new ThreePicItemHolder(inflater.inflate(R.layout.shopping_adapter_specialsale_three_pic_item, parent, false));
            return threePicItem;
        }

        protected void bindItem(ThreePicItemHolder holder, int position) throws Throwable {
            holder.bind(position,data);
        }

        @Override
        public int getItemCount() {
            // Cell count follows the size of promotionItems.
            return data.promotionItems.size();
        }
    }

    /**
     * One grid cell showing an item's image and its promotion price.
     */
    private class ThreePicItemHolder extends BaseViewHolder{
        private TextView price;//价格
        private LoadingImageView image;//图片

        ThreePicItemHolder(View itemView) {
                super(itemView);
            this.image = (LoadingImageView) this.findView(R.id.specialsale_item_three_pic_first_img);
            this.price=(TextView)findView(R.id.specialsale_item_three_pic_first_price);
        }

        void bind(int position,SpecialPromotionPage.SpecialPromotion item){
            // Position indexes promotionItems of the group passed in, not the outer items list.
            price.setText("￥"+MoneyUtils.format(item.promotionItems.get(position).promotionPrice));
            image.loadImage(item.promotionItems.get(position).primaryImage,true);
        }
    }

    /**
     * Receives milliseconds left until the promotion end together with the fragment's flag.
     */
    public interface TimeCallback{//将倒计时和标志位传给外部
        void onCountdown(long timeRemain, String flag);
    }

    /**
     * Receives the page index stored in the arguments whenever the list is refreshed.
     */
    public interface IndexCallback {
        void onIndexChanged(int index);
    }
}
