/*
 * Shows a news ticker that rotates through the variants of a GoodsItem2 every five seconds. bind
 * loads the image and calls refresh. refresh resets to the first variant, creates the two
 * animations and the delayed runnable on first use, and queues the first step on the handler. Each
 * cycle runs in order: the runnable starts slideInAnim; when that ends, index advances with
 * wraparound, the text and tag change, and slideOutAnim starts; when that ends, the runnable is
 * posted again after 5000 ms. onClick opens the link of the variant currently tagged on the item
 * view.
 */
package com.obveren.shopping.component.channel.holder;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.obveren.base.router.UrlRouter;
import com.obveren.core.widget.img.ImgView;
import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.GoodsItem2;

/**
 * 热门资讯条
 */
public class HotNewsHolder extends ChannelHolder {

    /**
     * A no-argument Handler is bound to the Looper of the thread that constructs the holder, and
     * the runnables posted here run on that thread.
     */
    private Handler handler = new Handler();

    private View container;
    private ImgView imageView;
    private View animTarget;
    private TextView typeText;
    private TextView titleText;

    private TranslateAnimation slideInAnim;
    private TranslateAnimation slideOutAnim;
    private Runnable scrollRunnable;

    /**
     * Position of the shown variant inside goodsItem.variants; currentItem always mirrors it.
     */
    private int index = 0;
    private GoodsItem2.GoodsInfo currentItem;
    private GoodsItem2 goodsItem;

    public HotNewsHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_type_hot_news, parent, false));

        container = findView(R.id.hot_news_item);
        imageView = (ImgView) findView(R.id.hot_news_img);
        typeText = (TextView) findView(R.id.hot_news_type);
        titleText = (TextView) findView(R.id.hot_news_title);
        animTarget = findView(R.id.hot_news_view);

        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        GoodsItem2.GoodsInfo item = (GoodsItem2.GoodsInfo) v.getTag();
        // The tag is null until refresh has run.
        if (item != null) {
            UrlRouter.open(v.getContext(), item.link);
        }
    }

    @Override
    public void bind(final GoodsItem2 item) throws Throwable {
        // The flag passed is true while the image view has zero measured area.
        imageView.loadImageIfChanged(item.imageSrc, imageView.getMeasuredWidth() * imageView.getMeasuredHeight() == 0);
        refresh(item);
    }

    /**
     * 刷新状态
     */
    private void refresh(final GoodsItem2 goodsItem2) {
        goodsItem = goodsItem2;
        index = 0;
        // variants must hold at least one entry; get(0) throws on an empty list.
        currentItem = goodsItem2.variants.get(index);
        // 设置点击事件，当动画结束之后才会有新的点击事件进来
        // 这里不会发生数据错乱的情况
        itemView.setTag(currentItem);
        //初始化动画
        if (slideInAnim == null || slideOutAnim == null || scrollRunnable == null) {
            // These objects are built once per holder and reused on later binds. The listeners
            // read the goodsItem field rather than a captured argument, so a running cycle
            // switches to new data after a rebind.
            scrollRunnable = new Runnable() {
                @Override
                public void run() {
                    if (slideInAnim != null) {
                        animTarget.startAnimation(slideInAnim);
                    }
                }
            };
            // Moves the content from its place up by its own height, out of view above.
            slideInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1);
            slideInAnim.setDuration(500);
            slideInAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    //刷新view
                    index++;
                    // Wraps back to the first variant; with 3 variants, index goes 0, 1, 2, 0.
                    if (goodsItem.variants.size() == index) {
                        index = 0;
                    }
                    typeText.setText(goodsItem.variants.get(index).type);
                    titleText.setText(goodsItem.variants.get(index).title);
                    // The text has already changed while the view is out of sight, so the new
                    // variant is what slides in.
                    animTarget.startAnimation(slideOutAnim);
                    //设置点击监听，动画可能会未执行完，导致数据错乱
                    currentItem = goodsItem.variants.get(index);
                    itemView.setTag(currentItem);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Moves the content from one own height below back to its place, so it enters from the
            // bottom.
            slideOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0);
            slideOutAnim.setDuration(500);
            slideOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Waits 5 seconds on the new variant before the next cycle.
                    handler.postDelayed(scrollRunnable, 5000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        // Shows the first variant's text immediately, which matters when a reused holder receives
        // new data.
        currentItem=goodsItem2.variants.get(0);
        itemView.setTag(currentItem);
        typeText.setText(goodsItem2.variants.get(0).type);
        titleText.setText(goodsItem2.variants.get(0).title);
        index = 0;

        //启动动画
        animTarget.clearAnimation();
        // Removing any queued runnable before posting keeps a single cycle alive. Without it, each
        // rebind would add one more chain of delayed runs.
        handler.removeCallbacks(scrollRunnable);
        handler.postDelayed(scrollRunnable, 5000);
    }
}
