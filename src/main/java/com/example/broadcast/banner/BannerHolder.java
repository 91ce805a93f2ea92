/*
 * View holder for the banner pager at the top of the live list. bind stores the banner list and
 * the host activity, then refreshes the pager. The inner PagerAdapter reads that list to build one
 * center-cropped ImageView per item, loads the item's image, and routes taps to its link through
 * UrlRouter with the bound activity. Because activity is only set in bind, bind must run before
 * any tap is handled.
 */
package com.example.broadcast.banner;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.broadcast.BannerGlideImageLoader;
import com.example.broadcast.R;
import com.example.broadcast.model.BannerItem;
import com.obveren.base.router.UrlRouter;
import com.obveren.core.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播列表顶部 banner
 */
public class BannerHolder extends BaseViewHolder {

    private final ViewPager viewPager;
    private final BannerGlideImageLoader imageLoader = new BannerGlideImageLoader();
    /**
     * Starts empty, and bind keeps it non-null; bind stores the caller's list itself, so the
     * adapter reads whatever that list holds on each call.
     */
    private List<BannerItem> bannerList = new ArrayList<>();
    private Activity activity;

    private final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return bannerList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // item is final so that the click listener below captures the banner that belongs to
            // this page.
            final BannerItem item = bannerList.get(position);
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageLoader.displayImage(container.getContext(), item.imgUrl, imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.open(activity, item.linkUrl);
                }
            });
            // The pager expects instantiateItem to add its own view to the container. The returned
            // view is the key object that isViewFromObject compares against.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so a
            // rebound list with different images replaces all the old pages.
            return POSITION_NONE;
        }
    };

    public BannerHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.broadcast_banner_holder, parent, false));
        viewPager = findView(R.id.vp_banner);
        viewPager.setAdapter(pagerAdapter);
    }

    public void bind(List<BannerItem> bannerList, Activity activity) {
        this.activity = activity;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.bannerList = bannerList == null ? new ArrayList<BannerItem>() : bannerList;
        pagerAdapter.notifyDataSetChanged();
    }
}
