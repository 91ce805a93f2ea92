/*
 * Shows a login-gated, auto-scrolling image carousel at the top of the recommendation page. When
 * the view is created, cached banners are shown first and then fresh ones are requested.
 * showBanners stores the list, caches it, binds the indicator and starts a five-second auto-scroll
 * through the handler. With more than one banner the pager reports Integer.MAX_VALUE pages and
 * maps each position back with a modulo, so swiping never reaches an end. For logged-out users the
 * whole root view is hidden.
 */
package com.obveren.finance.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.web.page.PageRouter;
import com.obveren.base.widget.IndicatorText;
import com.obveren.core.util.image.ImageLoader2;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.DataCache;
import com.obveren.core.util.SafeRunnable;
import com.obveren.finance.R;
import com.obveren.finance.api.HomeApi;
import com.obveren.finance.api.model.FinancialBannerModel;
import com.obveren.finance.base.AutoRefreshFragment;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 推荐Fragment头部Banner
 */
public class RecommendBannerFragment extends AutoRefreshFragment {

    private ViewPager bannerPager;

    private IndicatorText indicator;

    private ArrayList<FinancialBannerModel> banners = new ArrayList<>();

    private BannerPagerAdapter adapter = new BannerPagerAdapter();

    private Handler handler = new Handler();

    /**
     * Clears every pending message first so only one scroll chain runs. It reschedules itself only
     * while the fragment is resumed and there is more than one banner; otherwise the chain stops
     * until showBanners posts it again.
     */
    private Runnable autoScrollRunnable = new SafeRunnable() {
        @Override
        public void runWithExceptionCaught() {
            handler.removeCallbacksAndMessages(null);
            if (isResumed() && null != banners) {
                if (banners.size() > 1) {
                    handler.postDelayed(this, 5000);
                    bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1, true);
                }
            }
        }
    };

    /**
     * Prevents overlapping banner requests; both callbacks reset it.
     */
    private boolean loading = false;

    public static RecommendBannerFragment newInstance() {
        RecommendBannerFragment fragment = new RecommendBannerFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.finance_root_recommend_top_banner, container, false);
            rootView.setClickable(true);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        bannerPager = (ViewPager) findView(R.id.financialBannerViewPager);
        indicator = (IndicatorText) findView(R.id.financialBannerIndicator);
        // Starts empty so the adapter reports zero pages until cached or network banners arrive.
        banners = new ArrayList<>();
        bannerPager.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cached banners are requested first so the carousel can fill before the network answers;
        // both paths end in showBanners.
        loadCachedBanners();
        loadBanners();
    }

    private void loadCachedBanners() {
        if (UserPrefs.isUserLoggedIn()) {
            DataCache.get(new DataCache.DataCacheCallback() {
                @Override
                public void onResult(@Nullable Object object) {
                    onCachedBanners((ArrayList<FinancialBannerModel>) object);
                }

                private void onCachedBanners(ArrayList<FinancialBannerModel> models) {
                    showBanners(models);
                }
            }, "FINANCIAL_RECOMMEND_TOP_BANNER");
        } else {
            // Logged-out users never see the carousel, and the cache is not read for them.
            setGone(new View[]{rootView});
        }
    }

    public void loadBanners() {
        if (!UserPrefs.isUserLoggedIn()) {
            setGone(new View[]{rootView});
            return;
        }
        if (loading) return;
        loading = true;
        run(HomeApi.getBannerInfo(), new HttpCallback<ArrayList<FinancialBannerModel>>() {
            @Override
            public void onSuccess(ArrayList<FinancialBannerModel> result) {
                loading = false;
                if (!UserPrefs.isUserLoggedIn()){
                    if (View.GONE == rootView.getVisibility()){
                        setVisiable(new View[]{rootView});
                    }
                    return;
                }
                // Empty or null results leave the current banners and visibility untouched; a list
                // equal to the current one is not reapplied.
                if (null != result && result.size() > 0) {
                    if (View.GONE == rootView.getVisibility()){
                        setVisiable(new View[]{rootView});
                    }
                    if (!result.equals(banners)) {
                        showBanners(result);
                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                loading = false;
                // Only NEED_LOGIN hides the carousel; other failures keep whatever is showing.
                if (ServerResultCode.NEED_LOGIN == code) {
                    if (View.VISIBLE == rootView.getVisibility()) {
                        setGone(new View[]{rootView});
                    }
                }
            }
        });
    }

    /**
     * Null or empty lists are ignored, so a failed cache read never clears banners already shown.
     */
    private void showBanners(ArrayList<FinancialBannerModel> models) {
        if (null != models && models.size() > 0) {
            banners = models;
            handler.postDelayed(autoScrollRunnable, 5000);
            bannerPager.getAdapter().notifyDataSetChanged();
            if (banners.size() > 1) {
                // Starting at size × 1000 lets the user swipe backwards as well; for example, with
                // 3 banners the pager jumps to item 3000, and 3000 % 3 = 0 is the first banner.
                if (bannerPager.getCurrentItem() == 0) {
                    bannerPager.setCurrentItem(banners.size() * 1000, false);
                }
                setVisiable(new View[]{indicator});
                indicator.bindViewPager(bannerPager, banners.size());
            } else {
                setGone(new View[]{indicator});
            }
            DataCache.put("FINANCIAL_RECOMMEND_TOP_BANNER", models);
        }
    }

    class BannerPagerAdapter extends PagerAdapter {

        private LinkedList<ImageView> cachedViews = new LinkedList<>();

        @Override
        public int getCount() {
            // Zero pages when empty and exactly one for a single banner; otherwise the count is
            // effectively endless for wrap-around paging.
            return null == banners || banners.isEmpty() ? 0 : banners.size() == 1 ? 1 : Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Views released by destroyItem are reused; only new views get the default
            // placeholder, layout params and center-crop scaling.
            ImageView imageView = cachedViews.poll();
            if (null == imageView) {
                imageView = new ImageView(getContext());
                imageView.setImageResource(R.drawable.finance_ad_default_jr);
                imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // The modulo maps the huge page index back onto the real list, so any position selects
            // a valid banner.
            final FinancialBannerModel banner = banners.get(position % banners.size());
            ImageLoader2.load(banner.iconUrl, imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(banner.urlLink)) {
                        PageRouter.open(getActivity(), banner.title, banner.urlLink, banner.shareTitle, banner.shareContent, banner.shareUrl, banner.shareLogo);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Removed pages go back to the pool for instantiateItem to reuse.
            cachedViews.add((ImageView) object);
        }
    }

    /**
     * Called by the parent fragment's action 2005 handler to hide the carousel.
     */
    public void hideBanner() {
        setGone(new View[]{rootView});
    }
}
