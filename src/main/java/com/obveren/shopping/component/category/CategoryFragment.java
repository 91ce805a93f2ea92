/*
 * Shows a two-column grid of shopping categories and global-buy product banners, with a header row
 * over each section and one all-categories banner cell after the categories. On resume, while
 * nothing has been shown yet, a cached HomeCategory is displayed first and loadData then fetches
 * from the server; pull-to-refresh also calls loadData. A fetched result that differs from the
 * current one replaces it, is rendered by showData and is written back to the cache. The adapter,
 * the span lookup and the view holders all read the shared categories and products lists, and work
 * out each row's kind and column purely from its position and the two list sizes.
 */
package com.obveren.shopping.component.category;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.router.UrlRouter;
import com.obveren.base.utils.ViewUtils;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.DataCache;
import com.obveren.core.util.DisplayUtils;
import com.obveren.core.widget.LoadingImageView;
import com.obveren.shopping.R;
import com.obveren.shopping.model.api.CategoryApi;
import com.obveren.shopping.model.bean.Background;
import com.obveren.shopping.model.bean.Category2;
import com.obveren.shopping.model.bean.HomeCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类Fragment，内含两列GridLayout
 * 应用BaseRecyclerView，一维数组，占满整屏，部分Item跨两列布局
 */
public class CategoryFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private CategoryAdapter adapter;
    /**
     * Category cells of the grid; refilled in place by showData and shown from adapter position 1
     * onward.
     */
    private List<Category2> categories = new ArrayList<>();
    /**
     * Product banners of the global-buy section, read by the adapter, the span lookup and
     * ProductHolder.
     */
    private List<Background> products = new ArrayList<>();
    /**
     * Last data shown, from cache or server; while it is null onResumeSafe reads the cache and
     * fetches again, and loadData compares each response with it.
     */
    private HomeCategory categoryData;

    public static CategoryFragment newInstance() {
        return new CategoryFragment();
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_trc_category_new;
    }

    /**
     * 搜索按钮
     */
    private void openSearch() {
        // Hands a fixed search address to UrlRouter.
        UrlRouter.open(getActivity(), "https://m.shop.example/search");
    }

    /**
     * 关闭按钮
     */
    private void closeActivity() {
        getActivity().finish();
    }

    @Override
    public void onClickSafe(View v) throws Throwable {
        // The base class handles the click first, then the view ids registered in initViews are
        // dispatched here.
        super.onClickSafe(v);
        int id = v.getId();
        if (id == R.id.iv_search) {
            openSearch();
        } else if (id == R.id.close) {
            closeActivity();
        }
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipeRefreshLayout);
        // 设置点击事件
        setClickListener(this, new int[]{R.id.iv_search, R.id.close});
        refreshLayout.setOnRefreshListener(this);
        ViewUtils.applyColorScheme(refreshLayout);

        // Two spans per row; the lookup below makes header rows span both columns, while category,
        // product and banner cells take one.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 标题栏占用两列，其余占用单列
                if (categories == null || products == null) {
                    return 1;
                } else if (categories.size() == 0 && products.size() != 0) {
                    if (position == 0) {
                        return 2;
                    } else if (position < products.size() + 1) {
                        return 1;
                    }
                }
                // Categories only: header at 0 and categories at 1..C; the banner at C+1 falls
                // through to the single span below.
                if (products.size() == 0 && categories.size() != 0) {
                    if (position == 0) {
                        return 2;
                    } else if (position < categories.size() + 1) {
                        return 1;
                    }
                }
                if (categories.size() == 0 || products.size() == 0) {
                    return 1;
                }
                // Both sections: header 0, categories 1..C, banner C+1, second header C+2,
                // products C+3..C+P+2. Example C=5, P=4: positions 0 and 7 span two, 1-6 and 8-11
                // span one, so the banner at 6 sits beside category 5.
                if (position == 0) {
                    return 2;
                } else if (position < categories.size() + 1) {
                    return 1;
                } else if (position == categories.size() + 2) {
                    return 2;
                } else if (position > categories.size() + 2 && position < categories.size() + products.size() + 3) {
                    return 1;
                }
                return 1;
            }

        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CategoryAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * 获取缓存，有缓存先展示缓存
     */
    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // Fetches only while nothing has been shown, so coming back to the page after a load keeps
        // the current data; pull-to-refresh reloads through onRefresh.
        if (categoryData == null) {
            // The callback shows cached data when present and then always starts the network load,
            // so the cached content is visible while the request runs.
            DataCache.read(new DataCache.DataCacheCallback() {
                @Override
                public void onResult(Object o) {
                    onCacheLoaded((HomeCategory) o);
                }

                public void onCacheLoaded(HomeCategory data) {
                    if (data != null) {
                        categoryData = data;
                        showData(categoryData);
                    }
                    loadData();
                }
            }, "TRC_CATEGORY_LV1_FRAGMENT_CATEGORY");
        }
    }

    /**
     * 请求分类页数据，01
     */
    private void loadData() {
        // The spinner is used for both the first load and pull-to-refresh, and each callback stops
        // it.
        refreshLayout.setRefreshing(true);
        run(CategoryApi.getCategoryList(), new HttpCallback<HomeCategory>() {
            @Override
            public void onSuccess(HomeCategory s) {
                refreshLayout.setRefreshing(false);
                // Comparing with the shown data skips the redraw and the cache write when the
                // server returns the same content; with nothing shown yet, equals against null is
                // false, so the first response is always used.
                if (!s.equals(categoryData)) {
                    categoryData = s;
                    showData(s);
                    DataCache.save("TRC_CATEGORY_LV1_FRAGMENT_CATEGORY", categoryData);
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 页面显示数据，02
     */
    private void showData(HomeCategory data) {
        // Clears and refills the existing lists instead of replacing them, because the adapter and
        // the span lookup read these fields on every call.
        categories.clear();
        products.clear();
        categories.addAll(data.allCategory.list);
        products.addAll(data.globalBuy);
        // A full data-set change is needed because every row kind and span is derived from the two
        // list sizes, which may both change.
        adapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * Maps each position to one of four row kinds from the sizes of categories and products,
     * builds the matching holder, and binds it with column-dependent margins. The position
     * arithmetic is repeated in the span lookup and in getItemCount, so a change to the row order
     * has to be made in all three.
     */
    class CategoryAdapter extends BaseAdapter2<BaseViewHolder> {

        /**
         * Records the type last returned by getItemViewType.
         */
        private int viewType;

        /**
         * 设置View的类型
         */
        @Override
        public int getItemViewType(int position) {
            // 1：标题栏（全部分类or全球购物）
            // 2：一二级分类
            // 3：全球购物产品
            // 4：全部分类（中间态）
            if (categories.size() == 0 && products.size() != 0) {
                // Products only: header at 0, products at 1..P.
                if (position == 0) {
                    viewType = 1;
                    return 1;
                } else if (position > 0 && position < products.size() + 1) {
                    viewType = 3;
                    return 3;
                }
            }
            if (products.size() == 0 && categories.size() != 0) {
                // Categories only: header at 0, categories at 1..C and the all-categories banner
                // at C+1.
                if (position == 0) {
                    viewType = 1;
                    return 1;
                } else if (position > 0 && position < categories.size() + 1) {
                    viewType = 2;
                    return 2;
                } else if (position == categories.size() + 1) {
                    viewType = 4;
                    return 4;
                }
            }
            // Any position the single-section branches above did not match gets type 0.
            if (categories.size() == 0 || products.size() == 0) {
                return 0;
            }
            // Both sections, e.g. C=5, P=4: headers at 0 and 7, categories 1-5, banner 6, products
            // 8-11.
            if (position == 0 || position == categories.size() + 2) {
                viewType = 1;
                return 1;
            } else if (position > 0 && position < categories.size() + 1) {
                viewType = 2;
                return 2;
            } else if (position > categories.size() + 2 && position < categories.size() + products.size() + 3) {
                viewType = 3;
                return 3;
            } else if (position == categories.size() + 1) {
                viewType = 4;
                return 4;
            }
            return 0;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Products only: type 1 gets a header holder and every other type a product holder.
            if (categories.size() == 0 && products.size() != 0) {
                if (viewType == 1) {
                    return new HeaderHolder(LayoutInflater.from(getActivity()).inflate(R.layout.shopping_adapter_category_type1, parent, false));
                } else {
                    return new ProductHolder(LayoutInflater.from(getActivity()).inflate(R.layout.shopping_adapter_category_type3, parent, false));
                }
            }
            // Categories only: every type other than 1 and 2 becomes the all-categories banner
            // holder.
            if (products.size() == 0 && categories.size() != 0) {
                if (viewType == 1) {
                    return new HeaderHolder(LayoutInflater.from(getActivity()).inflate(R.layout.shopping_adapter_category_type1, parent, false));
                } else if (viewType == 2) {
                    return new CategoryItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.shopping_adapter_category_type2, parent, false));
                } else {
                    return new AllCategoryHolder(LayoutInflater.from(getActivity()).inflate(R.layout.shopping_adapter_category_type4, parent, false));
                }
            }
            // Both sections: types 1 to 3 map to their own holders, and any other type, 4 or 0,
            // becomes the banner holder.
            if (viewType == 1) {
                return new HeaderHolder(LayoutInflater.from(getActivity()).inflate(R.layout.shopping_adapter_category_type1, parent, false));
            }
            else if (viewType == 2) {
                return new CategoryItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.shopping_adapter_category_type2, parent, false));
            }
            else if (viewType == 3) {
                return new ProductHolder(LayoutInflater.from(getActivity()).inflate(R.layout.shopping_adapter_category_type3, parent, false));
            } else {
                return new AllCategoryHolder(LayoutInflater.from(getActivity()).inflate(R.layout.shopping_adapter_category_type4, parent, false));
            }
        }

        @Override
        public void onBindViewHolderSafe(BaseViewHolder holder, int position) {
            // The type is computed again from the position rather than read from the holder, so
            // the casts below assume the holder was created for the type of this same position.
            int viewType = getItemViewType(position);
            if (categories.size() == 0 && products.size() != 0) {
                if (viewType == 1) {
                    // Products only: the header uses the plain variant, which hides both its top
                    // and bottom views.
                    if (position == 0) {
                        ((HeaderHolder) holder).showDestinationHeaderPlain();
                    }
                } else if (viewType == 3) {
                    // Product at position p has index p-1; the header fills row 0, so odd
                    // positions are in the left column, e.g. position 1 left and 2 right.
                    if (position % 2 == 0) {
                        ((ProductHolder) holder).bindRightColumn(position - 1);
                    } else {
                        ((ProductHolder) holder).bindLeftColumn(position - 1);
                    }
                }
            }
            if (products.size() == 0 && categories.size() != 0) {
                if (viewType == 1) {
                    if (position == 0) {
                        ((HeaderHolder) holder).showCategoryHeader();
                    }
                } else if (viewType == 2) {
                    // Category at position p has index p-1; even positions are the right column,
                    // and an odd position equal to C is the last category, alone on the left of
                    // its row beside the banner.
                    if (position % 2 == 0) {
                        ((CategoryItemHolder) holder).bindLastColumn(position - 1);
                    } else if (position == categories.size()) {
                        ((CategoryItemHolder) holder).bindMiddleColumn(position - 1);
                    } else {
                        ((CategoryItemHolder) holder).bindLeftColumn(position - 1);
                    }
                } else if (viewType == 4) {
                    // Banner at C+1: on an even position it is in the right column and gets a
                    // bottom margin, on an odd one it is in the left column and gets none.
                    if (position % 2 == 0) {
                        ((AllCategoryHolder) holder).bindEndMargin();
                    } else {
                        ((AllCategoryHolder) holder).bindRightMargin();
                    }
                }
            }
            // The single-section branches above fall through to here; this return keeps them out
            // of the two-section binding below.
            if (categories.size() == 0 || products.size() == 0) {
                return;
            }
            // Position 0 is the categories header; the only other type-1 row, at C+2, is the
            // destinations header.
            if (viewType == 1) {
                if (position == 0) {
                    ((HeaderHolder) holder).showCategoryHeader();
                } else {
                    ((HeaderHolder) holder).showDestinationHeader();
                }
            } else if (viewType == 2) {
                if (position % 2 == 0) {
                    ((CategoryItemHolder) holder).bindLastColumn(position - 1);
                } else if (position == categories.size()) {
                    ((CategoryItemHolder) holder).bindMiddleColumn(position - 1);
                } else {
                    ((CategoryItemHolder) holder).bindLeftColumn(position - 1);
                }
            } else if (viewType == 3) {
                // Which parity is the left column depends on C. With C=5 the banner ends row 3 and
                // the header takes 7, so product 8 is left; with C=4 the banner sits alone at 5
                // and the header takes 6, so product 7 is left. The holder gets p-3, which is C
                // plus the product index.
                if (categories.size() % 2 != 0) {
                    if (position % 2 == 0) {
                        ((ProductHolder) holder).bindLeftColumn(position - 3);
                    } else {
                        ((ProductHolder) holder).bindRightColumn(position - 3);
                    }
                } else {
                    if (position % 2 == 0) {
                        ((ProductHolder) holder).bindRightColumn(position - 3);
                    } else {
                        ((ProductHolder) holder).bindLeftColumn(position - 3);
                    }
                }
            } else if (viewType == 4) {
                if (position % 2 == 0) {
                    ((AllCategoryHolder) holder).bindEndMargin();
                } else {
                    ((AllCategoryHolder) holder).bindRightMargin();
                }
            }
        }

        @Override
        public int getItemCount() {
            // Sizes follow the row layout: P+1 for products only, C+2 for categories only, C+P+3
            // for both, e.g. C=5, P=4 gives 12.
            if (categories.size() == 0 && products.size() == 0) {
                return 0;
            } else if (categories.size() == 0) {
                return categories.size() + products.size() + 1;// 标题栏
            } else if (products.size() == 0) {
                return categories.size() + products.size() + 2;// 标题栏、全部分类
            } else if (categories.size() == 0 || products.size() == 0) {
                return 0;
            } else {
                return categories.size() + products.size() + 3;// 两个标题栏、一个全部分类
            }
        }
    }

    /**
     * 全球产品holder
     */
    class ProductHolder extends BaseViewHolder {
        /**
         * A copy of the image's layout params is made once per holder; every bind overwrites all
         * four margins on it, so a recycled holder carries nothing over from its previous row.
         */
        LoadingImageView productImage;
        FrameLayout.LayoutParams layoutParams;

        public ProductHolder(View itemView) {
            super(itemView);
            productImage = (LoadingImageView) findView(R.id.cay3_img);
            productImage.init();
            layoutParams = new FrameLayout.LayoutParams(productImage.getLayoutParams());
        }

        /**
         * 左列Margin，一列
         */
        public void bindLeftColumn(int position) {
            // position is C plus the product index, so subtracting C gives the index. The last
            // item of an odd count and the second-to-last of an even count are the left cell of
            // the final row and get a 20dp bottom margin; the others get 4dp. Example P=4: index 2
            // gets 20dp, index 0 gets 4dp.
            if (position - categories.size() == products.size() - 1 && (position - categories.size()) % 2 == 0) {
                // 奇数个item时最后一个（左列）底部加大间距
                layoutParams.setMargins((int) DisplayUtils.dpToPx(14), 0, (int) DisplayUtils.dpToPx(2), (int) DisplayUtils.dpToPx(20));
            } else if (position - categories.size() == products.size() - 2) {
                // 偶数个item时倒数第二个item
                layoutParams.setMargins((int) DisplayUtils.dpToPx(14), 0, (int) DisplayUtils.dpToPx(2), (int) DisplayUtils.dpToPx(20));
            } else {
                layoutParams.setMargins((int) DisplayUtils.dpToPx(14), 0, (int) DisplayUtils.dpToPx(2), (int) DisplayUtils.dpToPx(4));
            }
            productImage.setLayoutParams(layoutParams);
            bindProduct(position);
        }

        public void bindRightColumn(int position) {
            // Only the last index gets the 20dp bottom margin here, and it is in the right column
            // only when the count is even; the side margins mirror the left column, 14dp outside
            // and 2dp toward the gap.
            if (position - categories.size() == products.size() - 1) {
                // 偶数个时最后一个item右列
                layoutParams.setMargins((int) DisplayUtils.dpToPx(2), 0, (int) DisplayUtils.dpToPx(14), (int) DisplayUtils.dpToPx(20));
            } else {
                layoutParams.setMargins((int) DisplayUtils.dpToPx(2), 0, (int) DisplayUtils.dpToPx(14), (int) DisplayUtils.dpToPx(4));
            }
            productImage.setLayoutParams(layoutParams);
            bindProduct(position);
        }

        private void bindProduct(int position) {
            // Subtracting C turns the shifted position back into an index into products.
            Background background = products.get(position - categories.size());
            // The second argument is true while the view still has zero width or height.
            productImage.load(background.background, productImage.getWidth() * productImage.getHeight() == 0);
            // The handler re-reads the product at click time and opens its link only when the link
            // is non-empty.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(products.get(position - categories.size()).link)) {
                        UrlRouter.open(getActivity(), products.get(position - categories.size()).link);
                    }
                }
            });
        }
    }

    /**
     * 品类holder
     */
    class CategoryItemHolder extends BaseViewHolder {
        LoadingImageView categoryImage;
        FrameLayout.LayoutParams layoutParams;

        public CategoryItemHolder(View itemView) {
            super(itemView);
            categoryImage = (LoadingImageView) findView(R.id.cay2_img);
            categoryImage.init();
            layoutParams = new FrameLayout.LayoutParams(categoryImage.getLayoutParams());
        }

        /**
         * Left and middle cells get a 1dp gap on the right and bottom; the right-column cell gets
         * only the bottom gap.
         */
        public void bindLeftColumn(int position) {
            layoutParams.setMargins(0, 0, (int) DisplayUtils.dpToPx(1), (int) DisplayUtils.dpToPx(1));
            categoryImage.setLayoutParams(layoutParams);
            bindCategory(position);
        }

        public void bindLastColumn(int position) {
            layoutParams.setMargins(0, 0, 0, (int) DisplayUtils.dpToPx(1));
            categoryImage.setLayoutParams(layoutParams);
            bindCategory(position);
        }

        public void bindMiddleColumn(int position) {
            layoutParams.setMargins(0, 0, (int) DisplayUtils.dpToPx(1), (int) DisplayUtils.dpToPx(1));
            categoryImage.setLayoutParams(layoutParams);
            bindCategory(position);
        }

        private void bindCategory(int position) {
            // position is already the category index, shifted back by one for the header.
            Category2 category = categories.get(position);
            categoryImage.load(category.catLogo, categoryImage.getWidth() * categoryImage.getHeight() == 0);
            // Opens the sub-category page for this category, passing its id as a string.
            categoryImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到二级分类列表页
                    FragmentHostActivity.startFragment(getContext(), CategorySubFragment.newInstance("" + categories.get(position).catId));
                }
            });
        }
    }

    /**
     * 文字title holder
     */
    class HeaderHolder extends BaseViewHolder {
        /**
         * The three variants share one layout and differ in title text and in which of the top and
         * bottom views is visible: the categories header shows only the bottom view, the
         * destinations header only the top view, and the plain destinations header neither.
         */
        private TextView titleText, subtitleText;
        View topView, bottomView;

        public HeaderHolder(View itemView) {
            super(itemView);
            titleText = (TextView) findView(R.id.cay_title);
            subtitleText = (TextView) findView(R.id.cay_des);
            topView = itemView.findViewById(R.id.cay_top);
            bottomView = itemView.findViewById(R.id.cay_botton);
        }

        public void showCategoryHeader() {
            titleText.setText("全部分类 ");
            subtitleText.setText("/ Classification");
            bottomView.setVisibility(View.VISIBLE);
            topView.setVisibility(View.GONE);
        }

        public void showDestinationHeader() {
            titleText.setText("全球购物 ");
            subtitleText.setText("/ Destinations");
            bottomView.setVisibility(View.GONE);
            topView.setVisibility(View.VISIBLE);
        }

        public void showDestinationHeaderPlain() {
            titleText.setText("全球购物 ");
            subtitleText.setText("/ Destinations");
            bottomView.setVisibility(View.GONE);
            topView.setVisibility(View.GONE);
        }
    }

    /**
     * 全部分类holder[中间态]
     */
    class AllCategoryHolder extends BaseViewHolder {
        private ImageView bannerImage;
        FrameLayout.LayoutParams layoutParams;
        private View clickArea;

        public AllCategoryHolder(View itemView) {
            super(itemView);
            bannerImage = (ImageView) findView(R.id.cay4_img);
            clickArea = itemView.findViewById(R.id.clickView);
            // As in the other holders, each bind sets fresh margins on this reused copy.
            layoutParams = new FrameLayout.LayoutParams(bannerImage.getLayoutParams());
        }

        public void bindEndMargin() {
            layoutParams.setMargins(0, 0, (int) DisplayUtils.dpToPx(1), (int) DisplayUtils.dpToPx(1));
            bannerImage.setLayoutParams(layoutParams);
            updateVisibility();
        }

        public void bindRightMargin() {
            layoutParams.setMargins(0, 0, (int) DisplayUtils.dpToPx(1), 0);
            bannerImage.setLayoutParams(layoutParams);
            updateVisibility();
        }

        public void updateVisibility() {
            // The banner is shown and opens the brand page on tap only while categories exist;
            // otherwise it is hidden.
            if (categories.size() > 0) {
                bannerImage.setVisibility(View.VISIBLE);
                clickArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentHostActivity.startFragment(getContext(), CategoryBrandFragment.newInstance());
                    }
                });
            } else {
                bannerImage.setVisibility(View.GONE);
            }
        }
    }
}
