/*
 * Shows a carousel of advert banners at the bottom of a user page, and sets a skin image on an
 * externally assigned skinImageView from the same server model. onCreateSafe renders the cached
 * model, and each resume fetches a fresh one. showPageBg applies only what changed, hides the
 * whole view when there are no adverts, and stores the model in DataCache. For two or more adverts
 * the pager loops without end: the adapter reports Integer.MAX_VALUE pages and maps positions
 * modulo the count, while autoScroll advances one page every 5 seconds while the fragment is
 * resumed.
 */
package com.obveren.taiheapp.module.trc.module.main;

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

import com.obveren.base.router.UrlRouter;
import com.obveren.base.widget.IndicatorText;
import com.obveren.core.util.image.ImageLoader2;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.DataCache;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ValueUtils;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.repository.MyPageRepository;
import com.obveren.taiheapp.model.trc.TrcMyPageBgModel;

import java.util.ArrayList;
import java.util.LinkedList;

public class TrcUserPageBottomBannerFragment extends AutoRefreshFragment {

    /**
     * Public and never set in this class. showPageBg skips the skin while it is null, so the owner
     * must assign it before a model arrives.
     */
    public ImageView skinImageView;
    private ViewPager bannerPager;
    private IndicatorText indicator;

    private TrcMyPageBgModel pageBgModel;

    private boolean requesting = false;

    private ArrayList<TrcMyPageBgModel.AdvertBean> adverts = new ArrayList<>();
    private BannerPagerAdapter adapter = new BannerPagerAdapter();
    private Handler handler = new Handler();
    /**
     * Removes every pending callback first, so only one timer chain exists. It then reschedules
     * itself 5000 ms later and moves one page on. The chain stops when the fragment is not resumed
     * or there are fewer than two adverts, and a new advert list starts it again.
     */
    private Runnable autoScroll = new SafeRunnable() {
        @Override
        public void runWithExceptionCaught() {
            handler.removeCallbacksAndMessages(null);
            if (isResumed() && adverts != null && adverts.size() > 1) {
                handler.postDelayed(this, 5000);
                bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1, true);
            }
        }
    };

    public TrcUserPageBottomBannerFragment() {
    }

    public static TrcUserPageBottomBannerFragment newInstance() {
        TrcUserPageBottomBannerFragment fragment = new TrcUserPageBottomBannerFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_userpage_bottom_banner, container, false);
            // A clickable root keeps touches from reaching the views behind it.
            rootView.setClickable(true);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        // Stays hidden until a model with at least one advert arrives.
        setGone(rootView);
        bannerPager = findView(R.id.appUserpageBannerViewPager);
        indicator = findView(R.id.appUserpageBannerIndicator);
        adverts = new ArrayList<>();
        bannerPager.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreateSafe(@Nullable Bundle savedInstanceState) throws Throwable {
        super.onCreateSafe(savedInstanceState);
        DataCache.get(new DataCache.DataCacheCallback() {
            @Override
            public void onResult(Object data) {
                applyCached((TrcMyPageBgModel) data);
            }

            public void applyCached(TrcMyPageBgModel cachedData) {
                showPageBg(cachedData);
            }
        }, "APP_USER_PAGE_BOTTOM_BANNER");
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        fetchBanner();
    }

    public void fetchBanner() {
        // Blocks a second request while one is running; both callbacks clear the flag.
        if (!requesting) {
            requesting = true;
            run(MyPageRepository.fetchMyPageBg(), new HttpCallback<TrcMyPageBgModel>() {
                @Override
                public void onSuccess(TrcMyPageBgModel trcMyPageBgModel) {
                    requesting = false;
                    showPageBg(trcMyPageBgModel);
                }

                @Override
                public void onError(ServerResultCode serverResultCode, String s) {
                    requesting = false;
                }
            });
        }
    }

    private void showPageBg(TrcMyPageBgModel newPageBgModel) {
        // An unchanged model returns at once, so a repeated response on resume reloads nothing.
        if (!ValueUtils.equalsSafe(newPageBgModel, pageBgModel)) {
            // The first model applies its skin unconditionally. An empty iconImgSrc falls back to
            // the bundled drawable.
            if (pageBgModel == null || !ValueUtils.equalsSafe(newPageBgModel.skin, pageBgModel.skin)) {
                if (skinImageView != null) {
                    if (TextUtils.isEmpty(newPageBgModel.skin.iconImgSrc))
                        skinImageView.setImageResource(R.drawable.trc_mypage_bg);
                    else
                        ImageLoader2.load(newPageBgModel.skin.iconImgSrc).placeholder(R.drawable.trc_mypage_bg).into(skinImageView);
                }
            }
            if (newPageBgModel.advert != null && newPageBgModel.advert.size() > 0) {
                setVisiable(rootView);
                // The pager is reset only when the advert list differs from the one shown.
                if (pageBgModel == null || !ValueUtils.equalsSafe(adverts, newPageBgModel.advert)) {
                    adverts = newPageBgModel.advert;
                    handler.postDelayed(autoScroll, 5000);
                    bannerPager.getAdapter().notifyDataSetChanged();
                    if (adverts.size() > 1) {
                        if (bannerPager.getCurrentItem() == 0)
                            bannerPager.setCurrentItem(adverts.size() * 1000, false);
                        setVisiable(indicator);
                        indicator.bindViewPager(bannerPager, adverts.size());
                    } else {
                        setGone(indicator);
                    }
                }
            } else {
                setGone(rootView);
            }

            // The model is stored even when it has no adverts, so an identical later response is
            // skipped.
            pageBgModel = newPageBgModel;
            DataCache.put("APP_USER_PAGE_BOTTOM_BANNER", newPageBgModel);
        }
    }

    class BannerPagerAdapter extends PagerAdapter {
        private LinkedList<ImageView> recycledViews = new LinkedList<>();

        @Override
        public int getCount() {
            // Returns 0 with no adverts and 1 for a single advert, which does not loop; otherwise
            // it returns Integer.MAX_VALUE.
            return adverts == null || adverts.isEmpty() ? 0 : adverts.size() == 1 ? 1 : Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses a view released by destroyItem. Only new views get the default image, size
            // and scale type.
            ImageView v = recycledViews.poll();
            if (v == null) {
                v = new ImageView(getContext());
                v.setImageResource(R.drawable.ad_default_trc);
                v.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                v.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // Positions wrap around the list: with 3 adverts, position 3001 shows advert 3001 % 3
            // = 1.
            final TrcMyPageBgModel.AdvertBean advert = adverts.get(position % adverts.size());

            ImageLoader2.load(advert.iconImgSrc)
                    .placeholder(R.drawable.ad_default_trc)
                    .into(v);

            // A fresh listener is set each time because a recycled view may belong to a different
            // advert.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.open(getActivity(), advert.link);
                }
            });

            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // The removed page is kept for the next instantiateItem instead of being discarded.
            recycledViews.add((ImageView) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
