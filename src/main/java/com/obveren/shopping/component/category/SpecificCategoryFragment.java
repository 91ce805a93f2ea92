/*
 * Shows a paged two-column grid of recommended goods for one level-2 category, topped by a header
 * row that lists its level-3 categories in a five-column grid. On resume with an empty list,
 * onResumeSafe first shows any page cached under getCacheKey, then loadData requests page 1.
 * loadData sends CategoryApi.getRecommendGoods and advances pageNum on success; the scroll
 * listener and onRefresh decide when it runs, using isLoading and hasMore. ContentAdapter lays
 * rows out as header at 0, products at 1..n (read from items at position - 1) and a trailing
 * status row. When items is empty, that status row shows loading, empty or error state.
 */
package com.obveren.shopping.component.category;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.router.UrlRouter;
import com.obveren.base.utils.ViewUtils;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.DataCache;
import com.obveren.core.util.DisplayUtils;
import com.obveren.core.widget.img.ImgView;
import com.obveren.shopping.R;
import com.obveren.shopping.model.api.CategoryApi;
import com.obveren.shopping.model.bean.Lv3CategoryModel;
import com.obveren.shopping.model.bean.ProductItem;
import com.obveren.shopping.model.bean.RecommendGoodsPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own pull-to-refresh listener; arguments must come from newInstance because
 * initViews, loadData and getCacheKey all read them.
 */
public class SpecificCategoryFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_RECORD = 1;
    public static final int TYPE_LOADING = 2;
    public static final int TYPE_FOOTER = 3;
    public static final int TYPE_LOAD_MORE = 4;
    private static final String ARG_SUB2_CATEGORY_ID = "sub2_category_id";
    private static final String ARG_SUB3_CATEGORY_ID = "sub3_category_id";
    /**
     * True from the moment a request is sent until either callback runs; onRefresh and the scroll
     * listener check it so only one request is in flight.
     */
    public boolean isLoading;
    public List<ProductItem.ProductTag> highlights = new ArrayList<>();
    /**
     * Set when the last page received was full (at least pageSize goods), which allows the scroll
     * listener to fetch the next page.
     */
    public boolean hasMore;
    /**
     * Assigned each time ContentAdapter creates a HeaderHolder, so it refers to the most recently
     * created header list.
     */
    HeaderAdapter headerAdapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private ContentAdapter contentAdapter;
    /**
     * Products in display order; adapter position p maps to items.get(p - 1) because position 0 is
     * the header.
     */
    private List<ProductItem> items = new ArrayList<>();
    /**
     * Level-3 categories shown in the header grid, also read by HeaderAdapter.getItemCount.
     */
    private ArrayList<Lv3CategoryModel> categories = new ArrayList<>();
    private int pageSize = 10;
    /**
     * One-based number of the next page to request; reset to 1 on refresh and on first resume,
     * incremented only after a successful response.
     */
    private int pageNum = 1;
    /**
     * Total reported by the server in the latest response; getItemViewType compares it with
     * items.size() to pick the row after the last product.
     */
    private int totalCount = 0;

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_specific_category;
    }

    @Override
    protected void initViews(View view) {
        recyclerView = (RecyclerView) findView(R.id.specificCategoryRecyclerView);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.specificCategorySwipeRefreshLayout);

        // Two columns, with SpanSizeLookup giving every non-product row the full width.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new SpanSizeLookup());
        recyclerView.setLayoutManager(layoutManager);
        contentAdapter = new ContentAdapter();
        recyclerView.setAdapter(contentAdapter);

        // Read back under the same literal key newInstance writes, so both must stay in step.
        categories = (ArrayList<Lv3CategoryModel>) getArguments().getSerializable("sub3_category_id");

        // No request is made here; the first load starts from onResumeSafe.
        addLoadMoreListener();
        ViewUtils.applyColorScheme(refreshLayout);
        refreshLayout.setOnRefreshListener(this);

    }

    /**
     * The int id keys both the request and the cache entry; the list feeds the header grid.
     */
    public static SpecificCategoryFragment newInstance(int subCategoryId, ArrayList<Lv3CategoryModel> subCategories) {
        SpecificCategoryFragment fragment = new SpecificCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SUB2_CATEGORY_ID, subCategoryId);
        bundle.putSerializable("sub3_category_id", subCategories);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * These three fields drive the LoadingHolder: success with no error shows the empty state, a
     * non-null errorCode shows the failure state, anything else hides both.
     */
    private boolean loadSucceeded;
    private ServerResultCode errorCode;
    private String errorMessage;
    /**
     * The category id, pageNum and pageSize at call time choose the page; callbacks update shared
     * fields and then redraw the whole adapter.
     */
    private void loadData() {
        isLoading = true;

        run(CategoryApi.getRecommendGoods(getArguments().getInt(ARG_SUB2_CATEGORY_ID), pageNum, pageSize), new HttpCallback<RecommendGoodsPage>() {
            @Override
            public void onSuccess(RecommendGoodsPage recommendGoodsPage) {
                // Stops the pull-to-refresh spinner whether the request came from a swipe, the
                // first load or scrolling.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                loadSucceeded = true;
                // A page-1 response replaces the list, dropping any goods shown from the cache on
                // resume.
                if (pageNum == 1) {
                    // The cache is rewritten only when the page differs from the last one stored
                    // or loaded, as judged by RecommendGoodsPage.equals.
                    if (!recommendGoodsPage.equals(cachedPage)) {
                        cachedPage = recommendGoodsPage;
                        DataCache.save(getCacheKey(), recommendGoodsPage);
                    }
                    items.clear();
                }
                // Example with pageSize 10: page 1 returns 10 goods, so pageNum becomes 2 and
                // hasMore is true; a later page with 7 goods sets hasMore false.
                pageNum++;
                isLoading = false;
                totalCount = recommendGoodsPage.totalCount;
                hasMore = recommendGoodsPage.recommendGoods.size() >= pageSize;
                items.addAll(recommendGoodsPage.recommendGoods);
                contentAdapter.notifyDataSetChanged();
                errorCode = null;
                errorMessage = null;
            }

            @Override
            public void onFailure(ServerResultCode respCode, String respMessage) {
                // Items and pageNum stay as they were, so the next scroll or refresh asks for the
                // same page again.
                loadSucceeded = false;
                errorCode = respCode;
                errorMessage = respMessage;
                isLoading = false;
                // Redraws so an empty list's status row can switch to the failure image and the
                // server message.
                contentAdapter.notifyDataSetChanged();
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Last page-1 data that was stored or loaded, compared against each new page-1 response to
     * avoid writing the same data again.
     */
    private RecommendGoodsPage cachedPage;

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // Guarding on an empty list means returning to the fragment keeps the goods already loaded
        // instead of starting over.
        if (items.isEmpty()) {
            DataCache.load(new DataCache.DataCacheCallback() {
                @Override
                public void onResult(Object model) {
                    handleCachedPage((RecommendGoodsPage) model);
                }

                // Cached data, when present, is shown at once and sets hasMore from its size; a
                // fresh page 1 is requested either way.
                public void handleCachedPage(RecommendGoodsPage cachedData) {
                    if (cachedData != null) {
                        cachedPage = cachedData;
                        hasMore = cachedData.recommendGoods.size() >= pageSize;
                        items.addAll(cachedData.recommendGoods);
                        contentAdapter.notifyDataSetChanged();
                    }
                    // Resetting here makes the following request page 1, so its success clears the
                    // cached items it replaces.
                    pageNum = 1;
                    loadData();
                }
            }, getCacheKey());
        }

    }

    @NonNull
    private String getCacheKey() {
        return "TRC_CATEGORY_LV3_FRAGMENT_CATEGORY-" + getArguments().getInt(ARG_SUB2_CATEGORY_ID);
    }

    private void addLoadMoreListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The grid manager extends LinearLayoutManager, so this cast gives access to
                // findLastVisibleItemPosition.
                LinearLayoutManager layoutManager = (LinearLayoutManager) SpecificCategoryFragment.this.recyclerView.getLayoutManager();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Fires only when scrolling has stopped with the final adapter row (the footer)
                // visible, then loads only if more pages exist and no request is in flight.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == layoutManager.getItemCount() - 1) {
                    if (hasMore && !isLoading) {

                        loadData();
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // While a request is running the swipe is ignored and its spinner dismissed, since that
        // request will update the list.
        if (!isLoading) {
            pageNum = 1;
            loadData();
        } else
            refreshLayout.setRefreshing(false);
    }

    /**
     * Header, status and load-more rows span both grid columns; products take one, giving two
     * goods per line.
     */
    public class SpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            switch (contentAdapter.getItemViewType(position)) {
                case TYPE_LOAD_MORE:
                case TYPE_FOOTER:
                case TYPE_LOADING:
                case TYPE_HEADER:
                    return 2;
                case TYPE_RECORD:
                    return 1;

            }
            return 1;
        }

    }

    class LoadingHolder extends BaseViewHolder {
        private ImageView loadingImage = findView(R.id.commonLoadingImageView);
        private TextView loadingText = findView(R.id.commonLoadingTxt);

        public LoadingHolder(View itemView) {
            super(itemView);
            // The retry text of the shared loading layout is hidden; this row only shows status.
            setGone(R.id.commonLoadingAgainTxt);
        }
    }

    class FooterHolder extends BaseViewHolder {
        private ProgressBar progressBar = findView(R.id.progressbar);
        private TextView loadMoreText = findView(R.id.tvLoadMore);

        public FooterHolder(View itemView) {
            super(itemView);

        }
    }

    class RecordHolder extends BaseViewHolder {
        private ImgView pictureView = findView(R.id.commodityPicturesImageView);
        private ImgView labelView = findView(R.id.iv_label);
        private TextView nameView = findView(R.id.commodityNameTextView);
        private TextView priceView = findView(R.id.commodityPriceTextView);
        private LinearLayout contentLayout = findView(R.id.commodityLinearLayout);
        private TextView originalPriceView = findView(R.id.originalPrice);
        private TextView addressView = findView(R.id.address);
        private LinearLayout tagLayout = findView(R.id.view_tag);
        private ImageView soldOutImage = findView(R.id.sold_out_img);

        public RecordHolder(View itemView) {
            super(itemView);
        }
    }

    class HeaderHolder extends BaseViewHolder {

        public HeaderHolder(View itemView) {
            super(itemView);
            TextView headerTitle = findView(R.id.specificCategoryHeaderTitleTextView);
            headerTitle.setText("- 热卖推荐 -");
            RecyclerView recyclerView = findView(R.id.specificCategoryHeaderRecyclerView);
            // Lays the level-3 categories out five per row inside the header.
            GridLayoutManager layoutManager = new GridLayoutManager(SpecificCategoryFragment.this.getContext(), 5);
            recyclerView.setLayoutManager(layoutManager);
            // A new adapter is made with each header holder and stored in the fragment field.
            headerAdapter = new HeaderAdapter();
            recyclerView.setAdapter(headerAdapter);
        }
    }

    class FunctionHolder extends BaseViewHolder {
        private ImgView iconView = findView(R.id.specificCategoryFunctionImageView);
        private TextView titleView = findView(R.id.specificCategoryFunctionTextView);
        private LinearLayout itemLayout = findView(R.id.specificCategoryFunctionLinearLayout);

        public FunctionHolder(View itemView) {
            super(itemView);
        }
    }

    class HeaderAdapter extends BaseAdapter2 {

        @Override
        public void onBindViewHolderSafe(BaseViewHolder baseViewHolder, int i) throws Throwable {
            bindItem((FunctionHolder) baseViewHolder, i);
        }

        @Override
        public FunctionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.shopping_frg_item_specific_category_head_recyclerview, parent, false);
            return new FunctionHolder(view);
        }

        public void bindItem(FunctionHolder holder, final int position) {

            // The second argument is true when the icon has zero area, meaning it has not been
            // laid out yet.
            holder.iconView.loadImageIfChanged(categories.get(position).catLogo, holder.iconView.getWidth() * holder.iconView.getHeight() == 0);
            holder.titleView.setText(categories.get(position).catName);
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Categories without a link ignore clicks; otherwise the link is opened
                    // through UrlRouter.
                    if (!TextUtils.isEmpty(categories.get(position).catLink)) {
                        UrlRouter.open(getActivity(), categories.get(position).catLink);
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            // Each level-3 category becomes one cell; the count is read fresh from the field.
            return categories.size();
        }
    }

    class ContentAdapter extends BaseAdapter2 {

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder viewHolder = null;
            View view = null;
            // Returns null for a view type not listed here; getItemViewType only yields these five
            // values.
            switch (viewType) {
                case TYPE_HEADER:
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.shopping_frg_item_specific_category_head, parent, false);
                    viewHolder = new HeaderHolder(view);
                    break;
                case TYPE_RECORD:
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.shopping_frg_item_specific_category_recode, parent, false);
                    viewHolder = new RecordHolder(view);
                    break;
                case TYPE_LOADING:
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.base_common_loading_layout, parent, false);
                    viewHolder = new LoadingHolder(view);
                    break;

                case TYPE_FOOTER:
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.shopping_frg_item_specific_category_footer, parent, false);
                    viewHolder = new FooterHolder(view);
                    break;
                case TYPE_LOAD_MORE:
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.shopping_adapter_item_loading_more, parent, false);
                    // The load-more row uses a plain holder and onBindViewHolderSafe binds nothing
                    // into it.
                    viewHolder = new BaseViewHolder(view);
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolderSafe(BaseViewHolder baseViewHolder, final int position) {

            // Holders are recycled, so every branch below sets each view explicitly instead of
            // relying on earlier state.
            if (baseViewHolder instanceof RecordHolder) {

                RecordHolder holder = (RecordHolder) baseViewHolder;

                /*======================================= tags =======================================*/
                List<ProductItem.ProductTag> tagList = items.get(position - 1).tags;
                // With tags, the name becomes each non-empty tag title padded with spaces followed
                // by the product title; otherwise only the title is shown.
                if (tagList != null && !tagList.isEmpty()) {
                    StringBuffer temp = new StringBuffer();
                    for (int i = 0; i < tagList.size(); i++) {
                        if (!TextUtils.isEmpty(tagList.get(i).title))
                            temp.append(" " + tagList.get(i).title + "  ");
                    }

                    StringBuffer nameBuffer = temp.append(items.get(position - 1).title);
                    SpannableStringBuilder builder = new SpannableStringBuilder(nameBuffer);

                    // each tag takes its title plus three spaces; the span covers all but the last space
                    int index = 0;
                    for (int i = 0; i < tagList.size(); i++) {
                        ProductItem.ProductTag productTag = tagList.get(i);
                        if (TextUtils.isEmpty(productTag.title))
                            continue;
                        // Example with tags "New" and "Hot": the text is " New   Hot  " plus the
                        // title; the first span covers 0 to 5, index moves to 6, the second covers
                        // 6 to 11. Each tag color must be a string Color.parseColor accepts, or it
                        // throws IllegalArgumentException.
                        builder.setSpan(new BackgroundColorSpan(Color.parseColor(productTag.color)), index, index + productTag.title.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), index, index + productTag.title.length() + 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        index += productTag.title.length() + 2 + 1;
                    }
                    holder.nameView.setText(builder);
                } else holder.nameView.setText(items.get(position - 1).title);

                // Activity tags are drawn as separate bordered text views in a row that is hidden
                // when the list is null or empty.
                if (items.get(position - 1).activityTagList != null && items.get(position - 1).activityTagList.size() != 0) {
                    holder.tagLayout.setVisibility(View.VISIBLE);
                    // Clearing first keeps tags from an earlier product bound to this recycled
                    // holder from piling up.
                    holder.tagLayout.removeAllViews();
                    for (int i = 0; i < items.get(position - 1).activityTagList.size(); i++) {
                        TextView tagView = new TextView(getActivity());
                        tagView.setText(items.get(position - 1).activityTagList.get(i));
                        tagView.setTextColor(Color.parseColor("#e60a30"));
                        tagView.setTextSize(DisplayUtils.pxToDp(24.0F));
                        tagView.setBackgroundResource(R.drawable.shopping_red_tag_frame);
                        tagView.setPadding(5, 5, 5, 5);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(5, 0, 0, 0);
                        tagView.setLayoutParams(params);
                        holder.tagLayout.addView(tagView);
                    }
                } else holder.tagLayout.setVisibility(View.GONE);
                // Stock above zero hides the sold-out overlay; zero or less shows it.
                if (items.get(position - 1).realStore > 0) {
                    holder.soldOutImage.setVisibility(View.GONE);
                } else {
                    holder.soldOutImage.setVisibility(View.VISIBLE);
                }

                /*======================================= picture =======================================*/
                holder.pictureView.loadImageIfChanged(items.get(position - 1).imageDefaultId, holder.pictureView.getWidth() * holder.pictureView.getHeight() == 0);
                // The label image shows only when h5Pic is non-empty and is hidden otherwise, so a
                // recycled holder does not keep an old label.
                if (items.get(position - 1).h5Pic != null && !items.get(position - 1).h5Pic.isEmpty()) {
                    holder.labelView.setVisibility(View.VISIBLE);
                    holder.labelView.loadImageIfChanged(items.get(position - 1).h5Pic, true);
                } else {
                    holder.labelView.setVisibility(View.GONE);
                }

                /*======================================= price =======================================*/
                if ("\uffe50.00".equals(items.get(position - 1).promotionPrice) || TextUtils.isEmpty(items.get(position - 1).promotionPrice)) {
                    // The regular price is used when the promotion price is empty or equals the
                    // fixed literal ending in 0.00.
                    holder.priceView.setText(items.get(position - 1).price);
                } else {
                    holder.priceView.setText(items.get(position - 1).promotionPrice);
                }

                /*======================================= original Price =======================================*/

                if (!"\uffe50.00".equals(items.get(position - 1).mktPrice) && !TextUtils.isEmpty(items.get(position - 1).mktPrice)) {
                    // The market price is shown struck through only when it is non-empty and
                    // differs from that same 0.00 literal.
                    holder.originalPriceView.setVisibility(View.VISIBLE);
                    // setFlags replaces all paint flags, so anti-aliasing is set again together
                    // with the strike-through.
                    holder.originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    holder.originalPriceView.setText(items.get(position - 1).mktPrice);
                } else holder.originalPriceView.setVisibility(View.GONE);

                /*======================================= onItem Click =======================================*/
                holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Products without an itemLink ignore clicks.
                        if (!TextUtils.isEmpty(items.get(position - 1).itemLink)) {
                            UrlRouter.open(getActivity(), items.get(position - 1).itemLink);
                        }


                    }
                });
            } else if (baseViewHolder instanceof FooterHolder) {
                FooterHolder footerHolder = (FooterHolder) baseViewHolder;
                // The footer shows a progress bar and loading text only while more pages exist;
                // otherwise both are hidden.
                if (hasMore && position == (items.size() + 1)) {
                    footerHolder.progressBar.setVisibility(View.VISIBLE);
                    footerHolder.loadMoreText.setVisibility(View.VISIBLE);
                    footerHolder.loadMoreText.setText("加载中......");
                } else {
                    footerHolder.loadMoreText.setVisibility(View.GONE);
                    footerHolder.loadMoreText.setText("没有更多了");
                    footerHolder.progressBar.setVisibility(View.GONE);
                }
            } else if (baseViewHolder instanceof LoadingHolder) {
                LoadingHolder loadingHolder = (LoadingHolder) baseViewHolder;
                // Reached only while items is empty: after a successful load this means the
                // category has no goods.
                if (errorCode == null && loadSucceeded) {
                    loadingHolder.loadingImage.setVisibility(View.VISIBLE);
                    loadingHolder.loadingImage.setImageResource(R.drawable.base_loading_none);
                    loadingHolder.loadingText.setVisibility(View.VISIBLE);
                    loadingHolder.loadingText.setText("暂无数据");
                } else if (errorCode == null) {
                    loadingHolder.loadingImage.setVisibility(View.GONE);
                    loadingHolder.loadingText.setVisibility(View.GONE);
                } else {
                    // Any recorded error shows the failure image with the server's message.
                    loadingHolder.loadingImage.setVisibility(View.VISIBLE);
                    loadingHolder.loadingImage.setImageResource(R.drawable.base_loading_failed);
                    loadingHolder.loadingText.setVisibility(View.VISIBLE);
                    loadingHolder.loadingText.setText(errorMessage);
                }
            }

        }

        @Override
        public int getItemCount() {
            // Always one header plus one trailing row: 2 when empty (header and status), n + 2
            // otherwise (header, n goods, footer).
            return items.size() == 0 ? 2 : items.size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Example with totalCount 5 and all 5 goods loaded: position 6 becomes the load-more
            // row instead of the footer; with only 3 of 5 loaded, position 4 is the footer.
            if (position == 0) {
                return TYPE_HEADER;
            } else if (position == (totalCount + 1) && (items.size() == totalCount) && totalCount != 0) {
                return TYPE_LOAD_MORE;
            }
            // An empty list puts the status row right after the header.
            if (items.size() == 0 && position == 1) {
                return TYPE_LOADING;
            }
            // The row after the last product is the footer unless the load-more case above already
            // matched.
            if (items.size() + 1 == position) {
                return TYPE_FOOTER;
            }
            return TYPE_RECORD;
        }
    }

}
