/*
 * Shows a brand catalogue as one flat scrolling list: picture entries first, then text entries
 * grouped under section titles, with a sticky section title and an index side bar for jumping
 * between sections. On resume with an empty list it reads a cached flattened list and rebuilds the
 * side-bar titles and picture entries from it. It then requests fresh brand groups, flattens them
 * into the same three lists, redraws, and saves the result back to the cache under the same key.
 * The outer adapter reserves the first imageItems.size() positions for picture rows, and only the
 * last of those rows holds an inner grid driven by ImageAdapter.
 */
package com.obveren.shopping.component.category;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.router.UrlRouter;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.DataCache;
import com.obveren.core.widget.img.ImgView;
import com.obveren.shopping.R;
import com.obveren.shopping.config.AppUrls;
import com.obveren.shopping.model.bean.BrandGroup;
import com.obveren.shopping.model.bean.BrandResponse;
import com.obveren.shopping.model.bean.CategoryItem;
import com.obveren.shopping.model.request.CategoryRequest;
import com.obveren.shopping.widget.ListSideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryBrandFragment extends BaseFragment2 implements View.OnClickListener {
    private RecyclerView recyclerView;
    private TextView popupText;
    private TextView titleText;
    private ListSideBar sideBar;
    private View loadingView;
    private LoadingHelper loadingHelper;
    private CategoryAdapter adapter;
    /**
     * Guards loadCategories so that only one brand request is in flight at a time; both the
     * success and failure callbacks reset it.
     */
    private boolean requesting = false;
    /**
     * Set once non-empty cached data has been shown. While it is true, no LoadingHelper is created
     * and request outcomes leave the loading view alone.
     */
    private boolean hasCache=false;
    /**
     * Set when the side-bar target row lies below the visible range; the scroll listener added in
     * bindSideBar consumes it to finish aligning that row.
     */
    private boolean pendingScroll = false;

    /**
     * Raw groups from the last successful brand response, before flattening.
     */
    private ArrayList<BrandGroup> categories = new ArrayList<>();
    /**
     * Flattened list whose indexes are the outer adapter positions. The adapter treats its first
     * imageItems.size() entries as picture rows, which matches the data only when the pic group
     * comes first.
     */
    private ArrayList<CategoryItem> items = new ArrayList<>();
    /**
     * Distinct non-pic section names in list order, fed to the side bar.
     */
    private ArrayList<String> titles = new ArrayList<>();
    /**
     * One single-entry map per pic entry, label to url. Its size sets how many leading rows count
     * as picture rows.
     */
    private List<Map<String, String>> imageItems = new ArrayList<>();

    public CategoryBrandFragment() {
        // Required empty public constructor
    }

    public static CategoryBrandFragment newInstance() {
        CategoryBrandFragment fragment = new CategoryBrandFragment();
        return fragment;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_trc_category_brand_new;
    }

    /**
     * Handles the two views registered with setClickListener in initViews.
     */
    @Override
    public void onClickSafe(View v) throws Throwable {
        super.onClickSafe(v);
        int id = v.getId();
        if (id == R.id.iv_search) {
            openSearch();
        } else if (id == R.id.title_back) {
            goBack();
        }
    }

    /**
     * Opens the search page through UrlRouter, building its address from AppUrls.BASE_URL.
     */
    private void openSearch(){
        UrlRouter.open(getActivity(), AppUrls.BASE_URL + "wap/newsearch.html");
    }

    private void goBack(){
        getActivity().finish();
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        recyclerView = findView(R.id.recyclerView);
        popupText = findView(R.id.popupTextView);
        sideBar = findView(R.id.sidrbar);
        titleText = findView(R.id.category_title_view);
        loadingView = findView(R.id.category_loadingView);

        setClickListener(this, R.id.iv_search,
                R.id.title_back
        );

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CategoryAdapter();
        recyclerView.setAdapter(adapter);

        // Hides the sticky title and side bar while the first visible row is a picture row, and
        // shows and updates them otherwise. For example, with 3 picture entries, positions 0–2
        // hide them and position 3 onward shows them.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int currentPos = layoutManager.findFirstVisibleItemPosition();
                if (currentPos < imageItems.size()) {
                    titleText.setVisibility(View.GONE);
                    sideBar.setVisibility(View.GONE);
                } else {
                    titleText.setVisibility(View.VISIBLE);
                    sideBar.setVisibility(View.VISIBLE);
                    updateStickyTitle();
                }
            }
        });
        sideBar.setTextView(popupText);
        bindSideBar();
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // Loads only when the list is empty, so resuming a fragment that already holds data does
        // not reload.
        if (items.isEmpty()){
            DataCache.load(new DataCache.DataCacheCallback() {
                @Override
                public void onResult(Object data) {
                    onDataLoaded((ArrayList<CategoryItem>) data);
                }

                // Rebuilds titles and imageItems from the cached items using the adapter's header
                // rule. Each pic item adds a map. A title is added for the item at index
                // imageItems.size() and whenever a section differs from the previous item's. Items
                // with a null section are skipped. Example: sections pic,pic,A,A,B give imageItems
                // size 2, A at i=2, nothing at i=3, and B at i=4, so titles are [A,B].
                public void onDataLoaded(final ArrayList<CategoryItem>items){
                    if (items != null && items.size() >0){
                        hasCache=true;
                        titles.clear();
                        imageItems.clear();
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).section != null) {
                                if (items.get(i).section.equals("pic")) {
                                    Map<String, String> map = new HashMap<>();
                                    map.put(items.get(i).label, items.get(i).url);
                                    imageItems.add(map);
                                } else if (i == imageItems.size()) {
                                    titles.add(items.get(i).section);
                                } else if (!TextUtils.equals(items.get(i).section, items.get(i - 1).section)) {
                                    titles.add(items.get(i).section);
                                }
                            }
                        }
                        sideBar.setData(titles);
                        // The cached list replaces the field only after titles and imageItems are
                        // rebuilt, so notifyDataSetChanged sees all three lists consistent.
                        CategoryBrandFragment.this.items = items;
                        adapter.notifyDataSetChanged();

                    }
                    //初始化loadingHelper，显示正在加载中，直到加载成功或失败
                    if (!CategoryBrandFragment.this.hasCache){
                    // The loading view is used only when nothing was cached. Its retry runnable
                    // calls loadCategories again.
                    loadingHelper = LoadingHelper.create(loadingView, new Runnable() {
                        @Override
                        public void run() {
                            loadCategories();
                        }
                    });
                        loadingHelper.showLoading();
                    }
                    // The network request runs even when cached data is already on screen, to
                    // refresh it.
                    loadCategories();
                }
            }, "TRC_CATEGORY_BRAND_FRAGMENT_BRAND_INFO");
        }
    }

    /**
     * 加载品牌
     */
    private void loadCategories() {
        if (!requesting) {
            requesting = true;
            run(CategoryRequest.loadBrands(), new HttpCallback<BrandResponse>() {
                @Override
                public void onSuccess(BrandResponse brandResponse) {
                    requesting = false;
                    CategoryBrandFragment.this.categories = (ArrayList<BrandGroup>) brandResponse.groups;
                    // Without a cache, an empty response shows the no-data error and stops, and
                    // any other response hides the loading view.
                    if (!CategoryBrandFragment.this.hasCache){
                        //如果有缓存，就不显示loading
                        if (categories.isEmpty() || categories.size() <= 0){
                            loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                            return;
                        }
                        loadingHelper.hide();
                    }

                    // With a cache, an empty response returns here and leaves the cached list
                    // showing.
                    if (categories.isEmpty() || categories.size() <= 0){
                        return;
                    }
                    // The lists are cleared in place because the adapters and scroll listener read
                    // them through these fields.
                    CategoryBrandFragment.this.items.clear();
                    CategoryBrandFragment.this.titles.clear();
                    CategoryBrandFragment.this.imageItems.clear();
                    //对分组和条目的数组进行展开
                    for (int i = 0; i < categories.size(); i++) {
                        if (categories.get(i).entries != null) {
                            for (int j = 0; j < categories.get(i).entries.size(); j++) {
                                CategoryItem item = new CategoryItem();
                                if (categories.get(i).section.equals("pic")) {
                                    Map<String, String> map = new HashMap<>();
                                    map.put(categories.get(i).entries.get(j).key, categories.get(i).entries.get(j).value);
                                    imageItems.add(map);
                                } else {
                                    if (j == 0) {
                                        titles.add(categories.get(i).section);
                                    }
                                }
                                item.section = categories.get(i).section;
                                item.label = categories.get(i).entries.get(j).key;
                                item.url = categories.get(i).entries.get(j).value;
                                items.add(item);
                            }
                        }
                    }
                    sideBar.setData(titles);
                    adapter.notifyDataSetChanged();
                    // Stores the flattened list so the next resume with an empty list can show it
                    // before this request returns.
                    DataCache.save("TRC_CATEGORY_BRAND_FRAGMENT_BRAND_INFO", items);
                }

                @Override
                public void onFailure(ServerResultCode result, String msg) {
                    requesting = false;
                    // With a cache on screen, a failed refresh is silent. Otherwise the error is
                    // shown with the retry action.
                    if (!CategoryBrandFragment.this.hasCache){
                        loadingHelper.showError(result, msg);
                    }
                }
            });
        }
    }

    /**
     * 更新有吸顶性质的View
     */
    private void updateStickyTitle() {

        // The row at the list's top edge gives the current section through its content
        // description, which bindItem sets to the item's section.
        View topView = recyclerView.findChildViewUnder(recyclerView.getPaddingLeft(), 0);
        if (topView != null && topView.getContentDescription() != null) {
            titleText.setText(topView.getContentDescription());
        }
//        处理吸顶效果

        View nextView = recyclerView.findChildViewUnder((float) (recyclerView.getPaddingLeft()), titleText.getMeasuredHeight());

        // Checks the row under the title's bottom edge. A section header still below the top
        // pushes the title up by its top minus the title height, so the old title slides out as
        // the new header arrives. Example: title height 40 and header top 25 give translationY
        // −15. A plain item, or a header at or above the top, resets the offset to 0.
        // TAG_FIRST_SECTION matches neither branch and leaves the offset unchanged.
        if (nextView != null && nextView.getTag() != null) {
            int what = (int) nextView.getTag();
            int dealtY = nextView.getTop() - titleText.getMeasuredHeight();
//            首部特殊处理
            if (what == CategoryAdapter.TAG_SECTION_HEADER) {
                if (nextView.getTop() > 0) {
                    titleText.setTranslationY(dealtY);
                } else {
                    titleText.setTranslationY(0);
                }
            } else if (what == CategoryAdapter.TAG_ITEM) {
                titleText.setTranslationY(0);
            }
        }
    }


    /**
     * Jumps to the first row of the touched section, found by positionOf. A target at or above the
     * first visible row is brought to the top by scrollToPosition. A visible target is scrolled by
     * its own top offset; for example, with first visible 10 and target 14, child 4's top is used.
     * A target below the screen only becomes visible at the bottom, so pendingScroll defers the
     * alignment to the next scroll event.
     */
    private void bindSideBar() {
        sideBar.setOnTouchingLetterChangedListener(new ListSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                final int position = adapter.positionOf(s);
                if (position != -1) {
                    final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    final int currentFirstPosition = layoutManager.findFirstVisibleItemPosition();
                    final int currentLastPosition = layoutManager.findLastVisibleItemPosition();
                    if (position <= currentFirstPosition) {
                        recyclerView.scrollToPosition(position);
                    } else if (position <= currentLastPosition) {
                        int top = recyclerView.getChildAt(position - currentFirstPosition).getTop();
                        recyclerView.scrollBy(0, top);
                    } else {
                        recyclerView.scrollToPosition(position);
                        pendingScroll = true;
                    }
                    // Registers a listener that captures this touch's target position. It acts
                    // only while pendingScroll is set and clears the flag on first use.
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            if (pendingScroll) {
                                pendingScroll = false;
                                int n = position - layoutManager.findFirstVisibleItemPosition();
                                // The bounds check skips alignment when the target row is not
                                // among the laid-out children.
                                if (0 <= n && n < recyclerView.getChildCount()) {
                                    int top = recyclerView.getChildAt(n).getTop();
                                    recyclerView.scrollBy(0, top);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 图标
     */
    class BrandImageViewHolder extends BaseViewHolder {
        private com.obveren.core.widget.img.ImgView image;

        public BrandImageViewHolder(View itemView) {
            super(itemView);
            image = (ImgView) itemView.findViewById(R.id.cay_img);
        }

        /**
         * Flattens imageItems into parallel key and value lists on every bind. Because each map
         * holds exactly one entry, index i of both lists comes from the same picture entry. The
         * key is loaded as the image, and the value is opened on click.
         */
        public void bindImage(final int position) {
            List<String> keys = new ArrayList<>();
            final List<String> values = new ArrayList<>();
            if (position < imageItems.size()) {
                for (Map<String, String> map : imageItems) {
                    for (String key : map.keySet()) {
                        keys.add(key);
                    }
                    for (String value : map.values()) {
                        values.add(value);
                    }
                }
                // The second argument passes whether the view currently has zero area, for example
                // before it has been measured.
                image.loadImageIfChanged(keys.get(position), image.getWidth() * image.getHeight() == 0);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Entries with an empty url are not clickable targets.
                        if (!TextUtils.isEmpty(values.get(position))) {
                            UrlRouter.open(getActivity(), values.get(position));
                        }
                    }
                });
            }
        }
    }

    /**
     * 标题 品牌
     */
    class CategoryViewHolder extends BaseViewHolder {
        public TextView titleText, countText;
        private RecyclerView innerRecycler;

        /**
         * Each outer row carries an inner picture grid, a section title and a label text. bindItem
         * decides which of them are visible.
         */
        public CategoryViewHolder(View itemView) {
            super(itemView);
            innerRecycler = (RecyclerView) itemView.findViewById(R.id.item_recycleView);
            titleText = (TextView) itemView.findViewById(R.id.category_title_view);
            countText = (TextView) itemView.findViewById(R.id.contactsListItemNumberTextView);
        }
    }

    /**
     * 图标数据的适配
     */
    class ImageAdapter extends BaseAdapter2 {
        @Override
        public void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
            bindItem((BrandImageViewHolder) holder, position);
        }

        @Override
        public BrandImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.shopping_adapter_trc_category_brand_img, parent, false);
            return new BrandImageViewHolder(inflate);
        }

        public void bindItem(BrandImageViewHolder holder, int position) {
            holder.bindImage(position);
        }

        @Override
        public int getItemCount() {
            // The grid shows every picture entry, independent of which outer row hosts it.
            return imageItems.size();
        }
    }

    /**
     * 品牌适配
     */
    private class CategoryAdapter extends BaseAdapter2 {
        /**
         * These tags are stored on row views in bindItem and read back by updateStickyTitle to
         * decide how to shift the sticky title.
         */
        public static final int TAG_FIRST_SECTION = 1;
        public static final int TAG_SECTION_HEADER = 2;
        public static final int TAG_ITEM = 3;

        @Override
        public void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
            bindItem((CategoryViewHolder) holder, position);
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.shopping_adapter_trc_category_brand_new, parent, false);
            return new CategoryViewHolder(inflate);
        }

        /**
         * Chooses a row's layout from its position relative to imageItems.size(). Rows below that
         * size are picture rows, and the rest are text rows.
         */
        public void bindItem(final CategoryViewHolder holder, final int position) {

            final CategoryItem item = items.get(position);
            if (item != null) {
                // All picture rows except the last are fully collapsed, and the last one shows the
                // whole grid. With 3 picture entries, rows 0 and 1 are empty and row 2 holds the
                // grid.
                if (position < imageItems.size()) {
                    if (position == imageItems.size() - 1) {
                        holder.innerRecycler.setVisibility(View.VISIBLE);
                        holder.titleText.setVisibility(View.GONE);
                        holder.countText.setVisibility(View.GONE);
                    } else {
                        holder.innerRecycler.setVisibility(View.GONE);
                        holder.titleText.setVisibility(View.GONE);
                        holder.countText.setVisibility(View.GONE);
                    }

                } else {
                    holder.innerRecycler.setVisibility(View.GONE);
                    holder.countText.setVisibility(View.VISIBLE);
                    //无论是第一个还是section变换的时候都显示标题
                    if (position == imageItems.size()) {
                        holder.titleText.setVisibility(View.VISIBLE);
                        holder.titleText.setText(item.section);
                        holder.itemView.setTag(TAG_FIRST_SECTION);


                    } else if (!(TextUtils.equals(items.get(position).section, items.get(position - 1).section))) {
                        holder.titleText.setVisibility(View.VISIBLE);
                        holder.titleText.setText(item.section);
                        holder.itemView.setTag(TAG_SECTION_HEADER);
                    } else {
                        holder.titleText.setVisibility(View.GONE);
                        holder.itemView.setTag(TAG_ITEM);
                    }
                }

                // Up to 8 pictures are laid out in a vertical 4-column grid. More pictures use a
                // horizontal 2-row grid that scrolls sideways. Every span size is 1. A new layout
                // manager and ImageAdapter are attached on each bind, including text rows where
                // the grid is hidden.
                if (imageItems.size() <= 8) {
                    GridLayoutManager manager = new GridLayoutManager(getActivity(), 4);
                    manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return 1;
                        }
                    });
                    holder.innerRecycler.setLayoutManager(manager);
                    ImageAdapter imageAdapter = new ImageAdapter();
                    holder.innerRecycler.setAdapter(imageAdapter);
                } else {
                    GridLayoutManager manager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.HORIZONTAL, false);
                    manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return 1;
                        }
                    });
                    holder.innerRecycler.setLayoutManager(manager);
                    ImageAdapter imageAdapter = new ImageAdapter();
                    holder.innerRecycler.setAdapter(imageAdapter);
                }
                // Read by updateStickyTitle to set the sticky title text.
                holder.itemView.setContentDescription(item.section);
                holder.countText.setText(item.label);
                holder.countText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the item at click time through the bound position, so it follows
                        // the current contents of items.
                        if (!TextUtils.isEmpty(items.get(position).url)) {
                            UrlRouter.open(getActivity(), items.get(position).url);
                        }
                    }
                });
            }
        }

        /**
         * Linear scan that returns the index of the first item whose section equals the given one,
         * or -1 when none matches or the list is empty.
         */
        public int positionOf(String section) {
            for (int i = 0; i < items.size(); i++) {
                String tmp = items.get(i).section;
                if (tmp != null && tmp.equals(section))
                    return i;
            }
            return -1;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
