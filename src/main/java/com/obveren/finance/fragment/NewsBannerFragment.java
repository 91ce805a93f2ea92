/*
 * Shows a horizontally swiping image banner that first draws whatever banner list was last cached
 * and then refreshes it from the notice-banner request. showBanners is the single place where the
 * shared banners list is replaced. The pager adapter reads that list for every page, and the
 * auto-scroll task reads it to decide whether to keep advancing. With two or more banners the
 * pager reports a huge page count so the timer can keep moving forward, while positions are folded
 * back onto the list with a modulo. The same response can also carry news items, which are not
 * shown here but broadcast on the event bus.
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

import com.obveren.base.router.web.page.PageRouter;
import com.obveren.base.widget.IndicatorText;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.DataCache;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.image.ImageLoader2;
import com.obveren.finance.R;
import com.obveren.finance.api.HomeApi;
import com.obveren.finance.api.model.NewsAndImagesModel;
import com.obveren.finance.base.AutoRefreshFragment;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 资讯广告通知栏 fragment
 */
public class NewsBannerFragment extends AutoRefreshFragment {
    private ViewPager bannerPager;
    private IndicatorText bannerIndicator;

    /**
     * Shared with the adapter and the auto-scroll task; the shown code replaces it as a whole
     * (initViews, showBanners) rather than editing it in place.
     */
    private ArrayList<NewsAndImagesModel.ShareInfo> banners = new ArrayList<>();

    private BannerPagerAdapter pagerAdapter = new BannerPagerAdapter();

    private Handler handler = new Handler();

    /**
     * Timer body: it first clears every pending message so that repeated showBanners calls cannot
     * stack parallel timers, then re-posts itself every 5 seconds and advances one animated page.
     * It does this only while the fragment is resumed and there is more than one banner; otherwise
     * the chain stops until showBanners posts it again.
     */
    private Runnable autoScrollTask = new SafeRunnable() {
        @Override
        public void runWithExceptionCaught() {
            handler.removeCallbacksAndMessages(null);
            if (isResumed() && banners != null && banners.size() > 1) {
                handler.postDelayed(this, 5000);
                bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1, true);
            }
        }
    };

    /**
     * Keeps loadBanners from starting a second request while one is in flight; reset in both the
     * success and the failure callback.
     */
    private boolean loadingBanner = false;// 是否正在加载

    public static NewsBannerFragment newInstance() {
        return new NewsBannerFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cache goes first so a stored list is on screen before the network answer arrives;
        // the later result replaces it through the same showBanners path.
        loadCachedBanners();
        loadBanners();
    }

    @Override
    @Nullable
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_root_recommend_top_news_banner, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        bannerPager = (ViewPager) findView(R.id.financialNewsBannerViewPager);
        bannerIndicator = (IndicatorText) findView(R.id.financialNewsBannerIndicator);
        banners = new ArrayList<>();
        bannerPager.setAdapter(pagerAdapter);
    }

    private void loadCachedBanners() {
        DataCache.get(new DataCache.DataCacheCallback() {
            @Override
            public void onResult(Object result) {
                // Unchecked cast: the entry under this key is the list that showBanners writes
                // with DataCache.put.
                onCached((ArrayList<NewsAndImagesModel.ShareInfo>) result);
            }

            public void onCached(final ArrayList<NewsAndImagesModel.ShareInfo> cached) {
                showBanners(cached);
            }

        }, "FINANCIAL_RECOMMEND_NEWS_BANNER");
    }

    public void loadBanners() {
        if (!loadingBanner) {
            loadingBanner = true;
            run(HomeApi.getNoticeBanner(), new HttpCallback<NewsAndImagesModel>() {
                @Override
                public void onSuccess(NewsAndImagesModel result) {
                    loadingBanner = false;
                    if (result != null) {
                        if (result.images != null && result.images.size() > 0 && !result.equals(banners)) {
                            showBanners(result.images);
                        }

                        if (result.news != null && result.news.size() > 0) {
                            // News entries from the same response are posted under event code 1003
                            // for whichever subscriber displays them; nothing in this fragment
                            // renders them.
                            EventBus.getInstance().post(1003, result.news);
                        }
                    }
                }

                @Override
                public void onFailure(ServerResultCode errCode, String errMsg) {
                    loadingBanner = false;
                }
            });
        }
    }

    private void showBanners(ArrayList<NewsAndImagesModel.ShareInfo> newBanners) {
        // Null or empty input leaves the current banners, the indicator and the cache untouched.
        if (newBanners != null && newBanners.size() > 0) {
            banners = newBanners;
            // Each call schedules the timer again; when one of these posts fires, the task's
            // removeCallbacksAndMessages drops the other pending ones.
            handler.postDelayed(autoScrollTask, 5000);
            bannerPager.getAdapter().notifyDataSetChanged();
            if (banners.size() > 1) {
                // With more than one banner the pager is parked at 1000 times the list size so
                // there is room to swipe backwards. For 3 banners it lands on page 3000, and 3000
                // % 3 = 0 selects the first banner. The jump happens only from page 0, so a
                // refresh does not reset a pager that the user or the timer has already moved.
                if (bannerPager.getCurrentItem() == 0) {
                    bannerPager.setCurrentItem(1000 * banners.size(), false);
                }
                setVisiable(new View[]{bannerIndicator});
                // The indicator gets the real banner count, not the adapter's page count.
                bannerIndicator.bindViewPager(bannerPager, banners.size());
            } else {
                setGone(new View[]{bannerIndicator});
            }

            // The list just shown is written back under the key that loadCachedBanners reads, so
            // the next time the view is created it starts from this list.
            DataCache.put("FINANCIAL_RECOMMEND_NEWS_BANNER", newBanners);// 更新缓存
        }
    }

    class BannerPagerAdapter extends PagerAdapter {
        /**
         * Image views detached by destroyItem; instantiateItem takes one from here before creating
         * a new one.
         */
        private LinkedList<ImageView> recycledViews = new LinkedList<ImageView>();

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            if (banners == null || banners.isEmpty()) {
                return 0;
            }
            // A single banner gets exactly one page, so it cannot be swiped and the timer does not
            // run. Two or more get Integer.MAX_VALUE pages for endless forward scrolling.
            return banners.size() == 1 ? 1 : Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView iv = recycledViews.poll();
            // Only newly created views get the placeholder image, full-size layout params and
            // center crop; a recycled view keeps the settings from its creation.
            if (iv == null) {
                iv = new ImageView(getContext());
                iv.setImageResource(R.drawable.finance_ad_default_jr);
                iv.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // Folds the virtual page onto the list, e.g. page 3001 with 3 banners shows
            // banners.get(1); getCount returns 0 for an empty list, so no page is built then.
            final int realPosition = position % banners.size();
            final NewsAndImagesModel.ShareInfo item = banners.get(realPosition);
            ImageLoader2.load(item.iconUrl, iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Banners with an empty link are shown but do nothing when tapped.
                    if (!TextUtils.isEmpty(item.linkUrl)) {
                        PageRouter.openWebPage(getActivity(), item.title, item.linkUrl, item.shareTitle, item.shareContent,
                                item.shareUrl, item.shareLogo);
                    }
                }
            });
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            recycledViews.add((ImageView) object);
        }
    }
}
