/*
 * Runs the shop home screen: a category tab strip over a pager with one child fragment per
 * category, a server-themed toolbar, a draggable floating activity banner and a category panel for
 * reordering. initViews shows any cached category list first and then always fetches a fresh one;
 * each accepted list goes through setupViewPager, which rebuilds tabs and pages and then fetches
 * the navigation theme for bindThemeConfig. categoryList is the shared state read by the adapter,
 * createFragment, the panel and refresh, while fragmentCache keeps one fragment per category item
 * across rebuilds. Resuming more than ten minutes after the last load reloads the categories.
 */
package com.obveren.shopping.component.home;

import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.UrlRouter;
import com.obveren.base.utils.Refreshable;
import com.obveren.base.utils.StatusBarUtils2;
import com.obveren.base.widget.SwipeCompatViewPager;
import com.obveren.core.util.DataCache;
import com.obveren.core.util.DisplayUtils;
import com.obveren.core.util.ToastUtils2;
import com.obveren.core.util.ValueUtils;
import com.obveren.core.util.image.ImageLoader2;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.widget.ratiosupport.FixRatioImageView;
import com.obveren.crm.CustomerServiceNewsActivity;
import com.obveren.shopping.R;
import com.obveren.shopping.component.category.CategoryFragment;
import com.obveren.shopping.component.channel.ChannelFragment;
import com.obveren.shopping.component.home.panel.RankFragment;
import com.obveren.shopping.model.api.HomeApi;
import com.obveren.shopping.model.api.HomeConfigApi;
import com.obveren.shopping.model.bean.ActivityBanner;
import com.obveren.shopping.model.bean.CategoryItem;
import com.obveren.shopping.model.bean.CategoryListModel;
import com.obveren.shopping.model.bean.NavigationTheme;
import com.obveren.shopping.routing.actions.ScanCodeLauncher;
import com.obveren.shopping.widget.SpecialTabLayout;

import java.util.HashMap;

/**
 * 主页   Fragment
 */
public class HomeFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener, Refreshable {
    private SwipeCompatViewPager viewPager;
    private SpecialTabLayout tabLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View moreCover;
    /**
     * Set at the start of every loadCategories; it starts at 0, so the first onResumeSafe always
     * triggers a refresh.
     */
    private long lastRefreshTime;
    /**
     * Null until the cache or the network delivers a list; setupViewPager, createFragment and
     * refresh read its data list.
     */
    private CategoryListModel categoryList;
    private RankFragment categoryPanel;
    private View contextView;
    /**
     * Hash of the category data captured each time the panel opens, so onCategoriesChanged can
     * tell whether the panel actually altered the list.
     */
    private int categoryHash;

    /**
     * Keyed by CategoryItem, so lookups depend on its equals/hashCode; no entry is removed in this
     * class, so a category keeps the same fragment across adapter rebuilds.
     */
    private HashMap<CategoryItem, Fragment> fragmentCache = new HashMap<>(10);

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_home_frame;
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    protected void initViews(View container) {
        super.initViews(container);
        findViews();
        // The content view is pushed below the status bar by its height, and the toolbar
        // background grows by the same amount so it spans both areas.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusHeight = StatusBarUtils2.getStatusBarHeight(getContext());
            ((ViewGroup.MarginLayoutParams) contextView.getLayoutParams()).topMargin = statusHeight;
            ViewGroup.LayoutParams layoutParams = toolbarBackground.getLayoutParams();
            layoutParams.height += statusHeight;
        }
        swipeRefreshLayout.setOnRefreshListener(this);
        // The same cache key is written by loadCategories and onCategoriesChanged. A cached list
        // is shown at once, but loadCategories runs whether or not the cache held anything.
        DataCache.get(new DataCache.DataCacheCallback() {
            @Override
            public void onResult(Object cacheValue) {
                onCacheLoaded((CategoryListModel) cacheValue);
            }

            public void onCacheLoaded(CategoryListModel cacheValue) {
                if (cacheValue != null) {
                    categoryList = cacheValue;
                    setupViewPager();
                }
                loadCategories();
            }
        }, "HOME_FRAGMENT_CATEGORY_LIST_INFO");
    }

    private ImageView toolbarBackground;
    private FixRatioImageView activityPic;

    /**
     * Must run before any other method that touches these fields; the listed clicks are routed to
     * onClickSafe.
     */
    public void findViews() {
        tabLayout = findView(R.id.tabLayout);
        viewPager = findView(R.id.viewPager);
        moreCover = findView(R.id.more_cover);
        swipeRefreshLayout = findView(R.id.swipeRefreshLayout);
        activityPic = findView(R.id.iv_activity_pic);
        contextView = findView(R.id.contextView);
        toolbarBackground = findView(R.id.ivToolbarBackground);
        setClickListener(this, R.id.btn_more, R.id.iv_scan, R.id.iv_category, R.id.iv_custom_service, R.id.iv_activity_pic, R.id.iv_search);
    }

    /**
     * Called after setupViewPager has given each tab a custom view, since the tab colouring below
     * looks those views up. The background image is used only when its URL starts with "http" in
     * any case; the divider and the more cover are then hidden.
     */
    private void bindThemeConfig(NavigationTheme theme) {
        if (theme == null) return;
        String activityBG = theme.navigationBar.backgroundImg;
        if (ValueUtils.isNotEmpty(activityBG) && activityBG.toLowerCase().startsWith("http")) {
            setGone(R.id.divider);
            ImageLoader2.load(activityBG).transform(new ImageLoader2.Transformer() {
                @Override
                public Bitmap transform(Bitmap source) {
                    // 防止背景图片过大，
                    if (source.getHeight() * toolbarBackground.getWidth() >
                            toolbarBackground.getHeight() * source.getWidth()) {
                        // Source and view aspects are compared by cross-multiplying. A taller
                        // source is cropped to the view's aspect, keeping the bottom rows: view
                        // 1080x200 and source 1080x400 give crop height 1080*200/1080 = 200
                        // starting at row 400-200 = 200. The original bitmap is recycled once the
                        // crop is made.
                        Bitmap b = Bitmap.createBitmap(source, 0, source.getHeight() - source.getWidth() * toolbarBackground.getHeight() / toolbarBackground.getWidth(),
                                source.getWidth(), source.getWidth() * toolbarBackground.getHeight() / toolbarBackground.getWidth());
                        source.recycle();
                        return b;
                    } else {
                        return source;
                    }
                }
            }).into(toolbarBackground);
            moreCover.setVisibility(View.GONE);
        }

        // 搜索栏文字及颜色
        String color;
        if (ValueUtils.allNotNull(theme.navigationBar.searchText, theme.navigationBar.searchTextColor)) {
            TextView title = findView(R.id.tv_search);
            title.setText(theme.navigationBar.searchText);
            color = theme.navigationBar.searchTextColor;
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse; the
            // same holds for the segment bar colours below.
            int realColor = Color.parseColor(color);
            title.setTextColor(realColor);
            ImageView sIcon = findView(R.id.iv_search_icon);
            sIcon.setColorFilter(realColor);
        }

        if (ValueUtils.isNotEmpty(theme.navigationBar.scanIcon)) {
            ImageView scan = findView(R.id.iv_scan);
            ImageLoader2.load(theme.navigationBar.scanIcon).into(scan);
        }

        if (ValueUtils.isNotEmpty(theme.navigationBar.categoryIcon)) {
            ImageView category = findView(R.id.iv_category);
            ImageLoader2.load(theme.navigationBar.categoryIcon).into(category);
        }

        if (ValueUtils.isNotEmpty(theme.navigationBar.serviceIcon)) {
            ImageView customService = (findView(R.id.iv_custom_service));
            String imgUrl = theme.navigationBar.serviceIcon;
            // Unlike the background check, this prefix test is case-sensitive and requires
            // "https".
            if (imgUrl != null && imgUrl.startsWith("https"))
                ImageLoader2.load(imgUrl).into(customService);
        }

        // Tab
        String selectedColor;
        String normalColor;
        normalColor = theme.segmentBar.normalColor;
        selectedColor = theme.segmentBar.selectedColor;
        if (ValueUtils.allNotEmpty(normalColor, selectedColor)) {
            // State order matters: the selected entry must come first, because the empty state set
            // matches every state.
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_selected},
                            new int[0],
                    },
                    new int[]{
                            Color.parseColor(selectedColor),
                            Color.parseColor(normalColor),
                    }
            );
            TextView tv;
            // Every tab's tv_title gets the colour list, so selected tabs take selectedColor and
            // the rest take normalColor.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                tv = (TextView) tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tv_title);
                tv.setTextColor(colorStateList);
            }
        }

        // The more button is tinted with the tabs' normal colour whenever that colour is given,
        // even if selectedColor is missing.
        ImageView more = findView(R.id.btn_more);
        if (ValueUtils.isNotEmpty(normalColor)) {
            int pureColor = Color.parseColor(normalColor);
            more.setColorFilter(pureColor);
        }

        // color is reused here for the indicator; an empty value keeps the current indicator
        // colour.
        color = theme.segmentBar.indicatorColor;
        if (ValueUtils.isNotEmpty(color))
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor(color));
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        if (viewPager != null)
            viewPager.setDisallowIntercept(true);
        // 1000 * 60 * 10 = 600000 ms, so the list reloads only if the last load began more than
        // ten minutes ago.
        if (System.currentTimeMillis() - lastRefreshTime > 1000 * 60 * 10) {
            onRefresh();
        }
        if (getUserVisibleHint()) {
            loadActivityBanner();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // loadActivityBanner's requestingBanner guard stops this and onResumeSafe from starting
        // overlapping requests.
        if (isVisibleToUser) {
            loadActivityBanner();
        }
    }

    @Override
    protected void onDestroySafe() throws Throwable {
        super.onDestroySafe();
    }

    private void loadCategories() {
        lastRefreshTime = System.currentTimeMillis();
        swipeRefreshLayout.setRefreshing(true);
        run(HomeApi.getCategories(), new HttpCallback<CategoryListModel>() {
            @Override
            public void onSuccess(CategoryListModel result) {
                swipeRefreshLayout.setRefreshing(false);
                // The pager is rebuilt and the cache rewritten only on the first list or when the
                // etag differs; an unchanged etag keeps the current pages and their state.
                if (categoryList == null || !categoryList.etag.equals(result.etag)) {
                    categoryList = result;
                    setupViewPager();
                    DataCache.put("HOME_FRAGMENT_CATEGORY_LIST_INFO", result);
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                swipeRefreshLayout.setRefreshing(false);
                ToastUtils2.show(msg);
            }
        });
    }

    /**
     * Runs from a posted Runnable after loadActivityBanner has sized the view, so parent and view
     * dimensions are available. The touch listener lets the banner be dragged, treats a short tap
     * as a click and snaps the banner to an edge on release; the banner's position is held in its
     * bottom and right margins.
     */
    private void setupActivityBanner() {
        activityPic.setOnTouchListener(new View.OnTouchListener() {
            float X;
            float Y;
            float left;
            float top;
            long time;
            ViewGroup.MarginLayoutParams params;
            int startBottomMargin;
            int startRightMargin;
            int maxBottomMargin;
            int maxRightMargin;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Cached on first touch; the animators below mutate this same LayoutParams object.
                if (params == null)
                    params = ((ViewGroup.MarginLayoutParams) v.getLayoutParams());
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        time = System.currentTimeMillis();
                        X = event.getRawX();
                        Y = event.getRawY();
                        top = v.getTop();
                        left = v.getLeft();
                        startBottomMargin = params.bottomMargin;
                        startRightMargin = params.rightMargin;
                        // The largest margins keep the banner fully inside its parent.
                        maxBottomMargin = ((ViewGroup) v.getParent()).getHeight() - v.getHeight();
                        maxRightMargin = ((ViewGroup) v.getParent()).getWidth() - v.getWidth();
                        break;
                    case MotionEvent.ACTION_UP:
                        long duration = System.currentTimeMillis() - time;
                        // A release within 200 ms and with little finger travel (under 100 px)
                        // counts as a tap and opens the banner, skipping the snap animation.
                        if (duration < 200 && (Math.abs(X - event.getRawX() + Math.abs(Y - event.getRawY())) < 100)) {
                            onActivityBannerClick();
                            break;
                        }
                        ViewGroup parent = (ViewGroup) activityPic.getParent();
                        // Horizontal centre of the banner, measured from the parent's right edge.
                        int center = params.rightMargin + activityPic.getWidth() / 2;
                        // Within twice its height of the bottom, the banner slides down to bottom
                        // margin 0. Otherwise it slides sideways to the nearer edge: with parent
                        // 1080, banner 200 and right margin 600, centre 700 > 540, so the right
                        // margin animates to 880, the left edge.
                        if (params.bottomMargin < activityPic.getHeight() * 2) {
                            ValueAnimator valueAnimator = ValueAnimator.ofInt(params.bottomMargin, 0);
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    params.bottomMargin = (int) animation.getAnimatedValue();
                                    activityPic.requestLayout();
                                }
                            });
                            valueAnimator.start();
                        } else {
                            if (center > parent.getWidth() / 2) {
                                ValueAnimator valueAnimator = ValueAnimator.ofInt(params.rightMargin, parent.getWidth() - activityPic.getWidth());
                                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        params.rightMargin = (int) animation.getAnimatedValue();
                                        activityPic.requestLayout();
                                    }
                                });
                                valueAnimator.start();
                            } else {
                                ValueAnimator valueAnimator = ValueAnimator.ofInt(params.rightMargin, 0);
                                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        params.rightMargin = (int) animation.getAnimatedValue();
                                        activityPic.requestLayout();
                                    }
                                });
                                valueAnimator.start();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 位置由底部和右侧外边距决定，手指移动方向与外边距变化相反
                        int t = (int) (startBottomMargin - event.getRawY() + Y);
                        int l = (int) (startRightMargin - event.getRawX() + X);
                        if (t > maxBottomMargin) {
                            t = maxBottomMargin;
                        }
                        if (l > maxRightMargin) {
                            l = maxRightMargin;
                        }
                        // Together with the checks above, this clamps both margins to the range
                        // from 0 to the parent size minus the view size.
                        if (t < 0) t = 0;
                        if (l < 0) l = 0;

                        // Computed before the assignment, so the view is relaid out only when a
                        // clamped margin actually moves.
                        boolean hasChanged = !(t == params.bottomMargin && l == params.rightMargin);

                        params.bottomMargin = t;
                        params.rightMargin = l;


                        // The view is also moved directly with layout(), using the same finger
                        // offset clamped to the parent, so it follows the finger without waiting
                        // for a layout pass.
                        int top = (int) (this.top + event.getRawY() - Y);
                        int left = (int) (this.left + event.getRawX() - X);
                        if (top < 0) {
                            top = 0;
                        }
                        if (left < 0) {
                            left = 0;
                        }
                        if (top > ((ViewGroup) v.getParent()).getHeight() - v.getHeight()) {
                            top = ((ViewGroup) v.getParent()).getHeight() - v.getHeight();
                        }
                        if (left > ((ViewGroup) v.getParent()).getWidth() - v.getWidth()) {
                            left = ((ViewGroup) v.getParent()).getWidth() - v.getWidth();
                        }
                        if (hasChanged)
                            v.layout(left, top, left + v.getWidth(), top + v.getHeight());

                        break;
                }
                // Consuming every event keeps the view's own onTouchEvent from running; taps reach
                // onActivityBannerClick only through the ACTION_UP branch.
                return true;
            }
        });

        // A failed load hides the banner. Returning true from onResourceReady tells Glide the
        // result is handled, so it is not set on the target; a second load into activityPic then
        // displays the image, and the view is made visible.
        Glide.with(getContext()).load(activityBanner.image.url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                activityPic.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                Glide.with(getContext()).load(activityBanner.image.url).into(activityPic);
                activityPic.setVisibility(View.VISIBLE);
                return true;
            }
        }).into(activityPic);
    }

    @Override
    protected void onNetConnect(boolean isConnected) {
        super.onNetConnect(isConnected);
        // Categories are reloaded on connection only while none have been shown yet.
        if (categoryList == null) {
            loadCategories();
        }
    }

    private ActivityBanner activityBanner;
    /**
     * Set while a banner request is in flight and cleared in both callbacks, so at most one
     * request runs at a time.
     */
    private boolean requestingBanner = false;

    private void loadActivityBanner() {
        if (!requestingBanner) {
            requestingBanner = true;
        } else {
            return;
        }

        run(HomeApi.getActivityBanner(), new HttpCallback<ActivityBanner>() {
            @Override
            public void onSuccess(ActivityBanner result) {
                requestingBanner = false;
                // The banner is hidden when it has no id, or when its image lacks a url or title
                // or has a non-positive aspect or width.
                if (result == null || TextUtils.isEmpty(result.id)) {
                    activityPic.setVisibility(View.GONE);
                    return;
                } else if (result.image == null || TextUtils.isEmpty(result.image.url) ||
                        TextUtils.isEmpty(result.image.title) ||
                        !(result.image.aspect > 0) || !(result.image.width > 0)) {
                    activityPic.setVisibility(View.GONE);
                    return;
                }

                activityBanner = result;

                // The width comes from the server in dp; the ratio passed is the reciprocal of
                // aspect, so aspect 2 gives 0.5. Setup is posted so it runs after this size change
                // is laid out.
                activityPic.getLayoutParams().width = (int) DisplayUtils.dpToPx(result.image.width);
                activityPic.setRatioSilently(true, 1f / result.image.aspect);
                activityPic.post(new Runnable() {
                    @Override
                    public void run() {
                        setupActivityBanner();
                    }
                });
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                requestingBanner = false;
                activityPic.setVisibility(View.GONE);
            }
        });
    }


    // <editor-fold desc="ViewPager">
    private void setupViewPager() {
        // Each call installs a new adapter, rebuilds the tabs and their custom views, re-adds the
        // tab listeners and requests the theme again.
        swipeRefreshLayout.setVisibility(View.GONE);

        // ViewPager
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return createFragment(position);
            }

            @Override
            public int getCount() {
                // An absent list or data gives an empty pager rather than an exception.
                return categoryList == null || categoryList.data == null
                        ? 0 : categoryList.data.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return categoryList.data.get(position).title;
            }

            @Override
            public long getItemId(int position) {
                // FragmentPagerAdapter names its fragments by item id, so returning the cached
                // fragment's hash ties each id to that category's fragment instance.
                return createFragment(position).hashCode();
            }
        });
        // setupWithViewPager recreates the tabs from the adapter's titles, so the custom views
        // must be applied after it.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only a jump to an adjacent page is animated; more distant jumps switch
                // instantly.
                viewPager.setCurrentItem(tab.getPosition(), Math.abs(tab.getPosition() - viewPager.getCurrentItem()) < 2);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        TextView tv;
        ImageView icon;
        CategoryItem cData;
        // The first tab starts selected. A tab with an image shows only the image and hides its
        // text.
        for (int i = 0; i < categoryList.data.size(); i++) {
            cData = categoryList.data.get(i);
            View tabLayout2 = getActivity().getLayoutInflater().inflate(R.layout.shopping_home_tab_layout, tabLayout, false);
            tv = tabLayout2.findViewById(R.id.tv_title);
            icon = tabLayout2.findViewById(R.id.icon);
            tv.setText(cData.title);
            tv.setSelected(i == 0);
            if (!TextUtils.isEmpty(cData.imgSrc)) {
                icon.setVisibility(View.VISIBLE);
                tv.setVisibility(View.GONE);
                Glide.with(getContext()).load(cData.imgSrc).into(icon);
            }
            tabLayout.getTabAt(i).setCustomView(tabLayout2);
        }

        // The more cover is shown while the last tab's right edge extends more than 15 dp past the
        // visible right edge. Once hidden as GONE by a themed background, it stays untouched.
        tabLayout.setOnScrollWatcher(new SpecialTabLayout.OnScrollWatcher() {
            @Override
            public void onScroll(int offset) {
                // 是否头部可以滑动，以及是否显示 more cover
                boolean able;
                ViewGroup tabParent = (ViewGroup) tabLayout.getChildAt(0);
                View last = tabParent.getChildAt(tabParent.getChildCount() - 1);
                int width = last.getWidth();
                int left = last.getLeft();
                able = left + width > tabLayout.getScrollX() + tabLayout.getWidth() + DisplayUtils.dpToPx(15);
                if (moreCover.getVisibility() != View.GONE)
                    moreCover.setVisibility(able ? View.VISIBLE : View.INVISIBLE);
            }
        });
        showGuideCover();

        // A failed theme request is ignored, leaving the layout's default look.
        run(HomeConfigApi.getConfig(), new HttpCallback<NavigationTheme>() {
            @Override
            public void onSuccess(NavigationTheme result) {
                bindThemeConfig(result);
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                // ignore
            }
        });
    }

    private boolean guideShowing = false;

    /**
     * The guide appears while UserPrefs.isTabMoreGuideCoverShown() returns true; pressing the
     * known button sets it false, so it shows until dismissed once. guideShowing stops repeat
     * rebuilds from stacking covers.
     */
    private void showGuideCover() {
        if (getUserVisibleHint() && UserPrefs.isTabMoreGuideCoverShown() && !guideShowing) {
            guideShowing = true;

            final ViewGroup container = (ViewGroup) getActivity().getWindow().findViewById(android.R.id.content);
            // Inflated into the activity's content root so it covers the whole window; dismissal
            // removes the guide_first_page view from that root.
            LayoutInflater.from(getContext()).inflate(R.layout.shopping_home_frame_guide_cover, container, true);
            container.findViewById(R.id.guide_known).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideShowing = false;
                    UserPrefs.setTabMoreGuideCoverShown(false);
                    container.removeView(container.findViewById(R.id.guide_first_page));
                }
            });
        }
    }

    /**
     * Type 1 gives a channel page, type 2 an empty Fragment and any other type a web page for the
     * item's link. The result is cached per item, so repeated calls for the same category return
     * the same instance.
     */
    private Fragment createFragment(int position) {
        CategoryItem data = categoryList.data.get(position);
        Fragment fragment = fragmentCache.get(data);
        if (fragment == null) {
            switch (data.type) {
                case 1:
                    fragment = ChannelFragment.newInstance(data.channelId);
                    break;
                case 2:
                    fragment = new Fragment();
                    fragment.getTag();
                    break;
                default:
                    fragment = HomeWebFragment.newInstance(data.link);
                    break;
            }
            fragmentCache.put(data, fragment);
        }
        return fragment;
    }
    // </editor-fold>

    @Override
    public void onClickSafe(View v) {
        // The banner can also be opened from the drag listener's tap handling.
        int id = v.getId();
        if (id == R.id.btn_more) {
            showCategoryPanel();
        } else if (id == R.id.iv_scan) {
            openScan();
        } else if (id == R.id.iv_category) {
            openCategoryList();
        } else if (id == R.id.iv_custom_service) {
            openCustomerService();
        } else if (id == R.id.iv_search) {
            openSearch();
        } else if (id == R.id.iv_activity_pic) {
            onActivityBannerClick();
        }
    }

    private void showCategoryPanel() {
        if (categoryList != null) {
            // Recaptured on every open, so only changes made during this panel session trigger a
            // rebuild.
            categoryHash = categoryList.data.hashCode();
        }

        // The panel is created once, with the list current at that time, and reused afterwards. A
        // changed list rebuilds the pager, updates the cache and is sent to the server.
        if (categoryList != null && categoryPanel == null) {
            categoryPanel = RankFragment.newInstance(categoryList);
            categoryPanel.setListener(new RankFragment.Listener() {
                @Override
                public void onCategoriesChanged(CategoryListModel categories) {
                    if (categoryHash != categories.data.hashCode()) {
                        categoryList = categories;
                        setupViewPager();
                        DataCache.put("HOME_FRAGMENT_CATEGORY_LIST_INFO", categories);
                        HomeApi.saveCategories(categoryList.data);
                    }
                }

                @Override
                public void onCategoryClicked(CategoryItem categoryItem) {
                    // Finds the clicked item by equals and switches the pager to it; nothing
                    // happens if it is not in the list.
                    for (int i = 0; i < categoryList.data.size(); i++) {
                        if (categoryItem.equals(categoryList.data.get(i))) {
                            viewPager.setCurrentItem(i);
                            break;
                        }
                    }
                }
            });
        }
        // Pushed onto the back stack only when not already attached, so repeated taps do not add
        // it twice.
        if (categoryPanel != null && !categoryPanel.isAdded())
            addFragmentNeedToStack(categoryPanel);
    }

    private void openScan() {
        // A visible category panel is popped before the scanner opens.
        if (categoryPanel != null && categoryPanel.isResumed()) {
            popFragment();
        }
        ScanCodeLauncher.registerScanCode(getActivity());
    }

    private void openCategoryList() {
        FragmentHostActivity.startFragment(getContext(), CategoryFragment.newInstance());
    }

    private void openCustomerService() {
        startActivity(CustomerServiceNewsActivity.newIntent(getContext()));
    }

    private void openSearch() {
        UrlRouter.open(getActivity(), "https://m.shop.example/search");
    }

    public void onActivityBannerClick() {
        // The banner link opens only when a banner with an image, id and action url has been
        // loaded.
        if (ValueUtils.allNotNull(activityBanner, activityBanner.image)
                && ValueUtils.allNotEmpty(activityBanner.id, activityBanner.action.url)) {
            UrlRouter.open(getActivity(), activityBanner.action.url);
        }
    }

    @Override
    public void onRefresh() {
        loadCategories();
    }

    @Override
    public void refresh() {
        // Does nothing until a category list exists. Besides reloading the list, it refreshes the
        // current page, which createFragment returns from the cache rather than recreating.
        if (categoryList != null) {
            onRefresh();
            Fragment fragment = createFragment(viewPager.getCurrentItem());
            if (fragment instanceof Refreshable) {
                ((Refreshable) fragment).refresh();
            }
        }
    }
}
