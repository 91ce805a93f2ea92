/*
 * Shows a card's variants as an auto-advancing image carousel. bind stores the card, sizes the
 * frame from the card's ratio and resets the pager. With more than one variant, the adapter
 * reports Integer.MAX_VALUE pages and the pager starts far from zero, so the user can swipe both
 * ways; each page position is reduced modulo the variant count. One Handler drives the five-second
 * advance: attach or the end of a touch arms it, and detach or the start of a touch clears it.
 * Page views removed by the pager are queued and reused for new pages.
 */
package com.obveren.shopping.component.channel.holder;

import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obveren.base.router.UrlRouter;
import com.obveren.base.widget.BannerViewPager;
import com.obveren.base.widget.IndicatorText;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.Logger;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.widget.img.ImgView;
import com.obveren.core.widget.ratiosupport.FixRatioFrameLayout;
import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.GoodsItem2;

import java.util.LinkedList;

/**
 * banner.
 */

public class BannerHolder extends ChannelHolder {

    /**
     * Recreated views are not needed on rebind because this adapter, with its recycled-view queue,
     * lives as long as the holder.
     */
    private final BannerPagerAdapter pagerAdapter;
    private       FixRatioFrameLayout        frameLayout;
    private       BannerViewPager            viewPager;
    private       Handler                    handler;
    private       Runnable                   autoScrollTask;
    private IndicatorText indicator;

    /**
     * The card currently shown; it is null until the first bind that passes the checks in bind.
     */
    private GoodsItem2 item;

    public BannerHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_type_banner, parent, false));
        pagerAdapter = new BannerPagerAdapter();
        handler = new Handler();
        autoScrollTask = new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() {
                // Clearing every pending post first means a timer never stacks; the task reposts
                // itself before advancing and only moves the page while the window is visible, so
                // a hidden banner keeps ticking without scrolling.
                handler.removeCallbacksAndMessages(null);
                if (item != null && item.variants.size() > 1) {
                    handler.postDelayed(this, 5000);
                    if (frameLayout.getWindowVisibility() == View.VISIBLE) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    }
                }
            }
        };
        frameLayout = (FixRatioFrameLayout) findView(R.id.frameLayout);
        frameLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removing pending posts before rescheduling keeps a single timer alive even when
                // the view is detached and attached repeatedly.
                handler.removeCallbacksAndMessages(null);
                if (item != null && item.variants.size() > 1) {
                    handler.postDelayed(autoScrollTask, 5000);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacksAndMessages(null);
            }
        });
        viewPager = (BannerViewPager) findView(R.id.banner_viewPager);
        indicator = (IndicatorText) findView(R.id.indicator);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnTouchActionListener(new BannerViewPager.OnTouchActionListener() {
            @Override
            public void onTouchStart() {
                handler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onTouchEnd() {
                // Restarts the five-second countdown after the user lets go of the pager.
                handler.postDelayed(autoScrollTask, 5000);
            }
        });
        // At construction item is still null, so the indicator always starts hidden; refreshBanner
        // shows it once a card with several variants is bound.
        if (item != null && item.variants != null && item.variants.size() > 1) {
            indicator.bindViewPager(viewPager, item.variants.size());
            setVisiable(indicator);
        } else {
            setGone(indicator);
        }
    }

    @Override
    public void bind(GoodsItem2 item) {
        // The card is skipped when its ratio is zero, since that ratio is used as a divisor, when
        // it has no variants, or when it equals the card already shown, which avoids resetting the
        // pager on every rebind.
        if (item.ratio != 0 && !item.variants.isEmpty() && !item.equals(this.item)) {
            this.item = item;
            // The reciprocal of the card ratio is passed; for example, a ratio of 2 gives 0.5.
            frameLayout.setRatio(true, 1 / this.item.ratio);
            // Clearing the pager's children and queued views, then setting the adapter again,
            // makes the pager build fresh pages, so images from the previous card are not reused.
            pagerAdapter.clearViews();
            viewPager.setAdapter(pagerAdapter);
            refreshBanner();
        }
    }

    private void refreshBanner() {
        try {
            pagerAdapter.notifyDataSetChanged();
            if (item.variants.size() > 1) {
                if (viewPager.getCurrentItem() == 0) {
                    // Example: with 4 variants the pager starts at page 4000, and 4000 % 4 = 0
                    // shows the first variant with thousands of pages of room to swipe back; this
                    // jump only happens while the pager is still at page 0.
                    viewPager.setCurrentItem(item.variants.size() * 1000, false);
                }
                setVisiable(indicator);
                indicator.bindViewPager(viewPager, item.variants.size());
                handler.postDelayed(autoScrollTask, 5000);
            } else {
                setGone(indicator);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void bindBannerItem(final ViewGroup container, int i, final ImgView convertView) {
        try {
            // Maps the pseudo-infinite page position onto a variant; for example, page 4001 with 4
            // variants shows variant 1.
            i = i % item.variants.size();
            final GoodsItem2.GoodsInfo info = item.variants.get(i);
            // Aspect ratios are compared by cross-multiplying the measured sizes, which avoids
            // division; the negated result tells loadImageIfChanged whether the view's shape
            // differs from the pager's.
            boolean sameRatio = convertView.getMeasuredHeight() * container.getMeasuredWidth()
                    == convertView.getMeasuredWidth() * container.getMeasuredHeight();
            convertView.loadImageIfChanged(info.imageSrc, !sameRatio);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.open(container.getContext(), info.link);
                }
            });
            // A queued view may still have a parent, and instantiateItem adds it to the container
            // right after this, which Android rejects for a view that already has a parent.
            if (convertView.getParent() != null)
                ((ViewGroup) convertView.getParent()).removeView(convertView);
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }

    private class BannerPagerAdapter extends PagerAdapter {
        /**
         * Holds views taken out by destroyItem so instantiateItem can reuse them instead of
         * creating new ImgViews.
         */
        private LinkedList<ImgView> recycledViews = new LinkedList<>();

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(((View) object));
            ImgView removedView = ((ImgView) object);
            recycledViews.add(removedView);
        }

        @Override
        public int getCount() {
            if (item == null || item.variants.size() == 0) return 0;
            // One variant gives a single static page, and several variants give an effectively
            // endless pager.
            return item.variants.size() > 1 ? Integer.MAX_VALUE : 1;
        }

        private void clearViews() {
            viewPager.removeAllViews();
            recycledViews.clear();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // poll returns null when the queue is empty, and in that case a new ImgView is built
            // and styled.
            ImgView v = recycledViews.poll();
            if (v == null) {
                v = new ImgView(container.getContext());
                v.enableForegroundRipple();
                v.setBackgroundResource(R.drawable.shopping_ad_default_trc);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                v.setLayoutParams(params);
                v.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            bindBannerItem(container, position, v);
            container.addView(v);
            return v;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own view, so the pager matches them by identity.
            return view == object;
        }
    }
}
