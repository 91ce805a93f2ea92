/*
 * Shows a full-screen, swipeable guide of three images and hands off to the main screen from a
 * button on the last page. onCreateSafe first sets window and system-bar flags by API level. It
 * then calls the base class, records the current app version as the guide page version, and wires
 * the adapter and indicator to the pager. The anonymous adapter builds each page on demand, and
 * only the last page gets the button, which opens the main activity with argument 0 and finishes
 * this one. The gesture and touch callbacks do nothing or return false.
 */
package com.obveren.taiheapp.module.finance.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brateria.android.toolkit.utils.AndroidUtils;
import com.obveren.base.common.prefs.AppPrefs;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.utils.StatusBarUtils2;
import com.obveren.base.widget.Indicator;
import com.obveren.core.util.image.ImageLoader2;
import com.obveren.core.util.DisplayUtils;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.base.GuardedActivity;
import com.obveren.taiheapp.module.trc.module.main.TrcMainActivity;
import com.obveren.taiheapp.utils.annotation.BindView;
import com.obveren.taiheapp.utils.annotation.ContentLayout;

@ContentLayout(value = R.layout.activity_guide)
public class GuideActivity extends GuardedActivity implements GestureDetector.OnGestureListener,
        View.OnTouchListener {

    @BindView(value = R.id.viewPager)
    private ViewPager pager;
    @BindView(value = R.id.indicator)
    private Indicator indicator;
    /**
     * Order here sets both page order and getCount, and the exit button goes on whichever entry is
     * last, so adding or removing an entry changes which page carries it.
     */
    private int[] imageResIds = new int[]{R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3};
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return imageResIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's FrameLayout itself as the key object, so an
            // identity comparison is enough to match a view to its page.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key object is that same FrameLayout, so removing it undoes the addView done in
            // instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(GuideActivity.this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            FrameLayout layout = new FrameLayout(GuideActivity.this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layout.setLayoutParams(params);
            imageView.setLayoutParams(params);

            // White is used both while loading and on failure, so a missing image leaves a plain
            // white page.
            ImageLoader2.load(imageResIds[position]).placeholder(R.color.white).error(R.color.white).into(imageView);
            layout.addView(imageView);
            // Only the last index gets the button; with three images that is position 2, and pages
            // 0 and 1 carry only their image.
            if (position == imageResIds.length - 1) {
                // last page
                Button button = new Button(GuideActivity.this);
                button.setText("立即体验");
                button.setTextColor(Color.parseColor("#ffffff"));
                button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                button.setBackgroundResource(R.drawable.btn_guide_bg);
                // Both helpers turn dp into pixels for the current screen density: 200 by 45 dp
                // for the button and a 36 dp bottom margin.
                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams((int) DisplayUtils.dpToPx(200), (int) DisplayUtils.dpToPx(45));
                params1.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                params1.bottomMargin = AndroidUtils.dpToPx(GuideActivity.this, 36);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Finishing after starting the main screen removes the guide from the back
                        // stack, so Back from the main screen does not return here.
                        GuideActivity.this.startActivity(TrcMainActivity.createIntent(GuideActivity.this, 0));
                        GuideActivity.this.finish();
                    }
                });
                layout.addView(button, params1);
            }
            container.addView(layout);
            return layout;
        }
    };

    @Override
    protected void onCreateSafe(Bundle savedInstanceState) throws Throwable {
        // On API 23 and up the status bar is fully transparent with dark icons. API 21 and 22
        // cannot use SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, so they get a translucent dark tint instead.
        // Older versions only hide the navigation bar. LAYOUT_FULLSCREEN lets the pager draw under
        // the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils2.clearTranslucentStatus(getWindow());
            StatusBarUtils2.addSystemBarBackgroundFlag(getWindow());
            getWindow().setStatusBarColor(0);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtils2.clearTranslucentStatus(getWindow());
            StatusBarUtils2.addSystemBarBackgroundFlag(getWindow());
            getWindow().setStatusBarColor(Color.parseColor("#33000000"));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        super.onCreateSafe(savedInstanceState);
        // This runs as soon as the guide opens, so the version is stored even if the user leaves
        // before reaching the last page.
        UserPrefs.setGuidePageVersion(AppPrefs.getAppVersion());
        pager.setAdapter(pagerAdapter);
        indicator.setUpWithViewPager(pager);
        // The count comes from the same adapter, so it always matches the length of imageResIds.
        indicator.setCount(pagerAdapter.getCount());
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false leaves the event unconsumed, so touches routed here pass on to normal
        // handling.
        return false;
    }
}
