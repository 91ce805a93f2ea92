/*
 * Channel list row showing a title, an image and a live countdown to the bound item's endTime, and
 * opening the item's link on click. updateCountdown redraws the remaining time and reposts itself
 * every second through the handler and the tick runnable. Binding, attaching to a window and each
 * tick all call updateCountdown, while detaching removes the pending tick. Each update clears any
 * pending tick first, so at most one stays queued.
 */
package com.obveren.shopping.component.channel.holder;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.base.router.UrlRouter;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.widget.img.ImgView;
import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.GoodsItem2;

/**
 * 倒计时卡片（限时活动）：标题、活动图和距结束的剩余时间，点击进入活动
 */
public class CountdownHolder extends ChannelHolder {
    private final Handler handler = new Handler();
    private TextView titleText;
    private TextView countdownText;
    private ImgView imageView;
    private GoodsItem2 bean;

    private final Runnable tick = new SafeRunnable() {
        @Override
        public void runWithExceptionCaught() {
            updateCountdown();
        }
    };

    public CountdownHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_type_countdown, parent, false));
        titleText = (TextView) findView(R.id.tv_title);
        countdownText = (TextView) findView(R.id.tv_countdown);
        imageView = (ImgView) findView(R.id.iv_pic);
        itemView.setOnClickListener(this);
        // 显示时计时，移出屏幕后停止
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                updateCountdown();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(tick);
            }
        });
    }

    @Override
    public void bind(GoodsItem2 bean) {
        this.bean = bean;
        titleText.setText(bean.title);
        imageView.loadImageIfChanged(bean.imageSrc, true);
        updateCountdown();
    }

    /**
     * endTime 为活动结束时间（秒）
     */
    private void updateCountdown() {
        // Drop any queued tick so rebinding or reattaching never leaves two tick chains running.
        handler.removeCallbacks(tick);
        if (bean == null) {
            return;
        }
        // endTime is in seconds, so the current time is converted from milliseconds and truncated
        // to whole seconds.
        long remain = bean.endTime - System.currentTimeMillis() / 1000;
        // At or past zero the text stays on the ended label and no further tick is posted.
        if (remain <= 0) {
            countdownText.setText("已结束");
            return;
        }
        // Hours do not wrap: 3725 s shows 01:02:05 and 360000 s shows 100:00:00.
        countdownText.setText(String.format("距结束 %02d:%02d:%02d", remain / 3600, remain % 3600 / 60, remain % 60));
        handler.postDelayed(tick, 1000);
    }

    @Override
    public void onClick(View v) {
        if (bean != null) {
            UrlRouter.open(v.getContext(), bean.link);
        }
    }
}
