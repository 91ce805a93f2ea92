/*
 * Shows a list of messages one at a time in a single view. Each message fades in over 300 ms,
 * fade-out starts 3 s after fade-in began, and the next message starts 300 ms after that. The
 * steps chain through posts on a main-looper Handler, and index is the shared cursor. When the
 * cursor passes the end, the view is hidden and the listener, if set, gets onFinish. start resets
 * the cursor, so calling it again replays from the first message.
 */
package com.obveren.taiheapp.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.taiheapp.model.BarrageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 投资弹幕：依次淡入淡出显示每条消息，全部显示完后通知 onFinish
 */
public class BarrageAnimator {

    private static final long SHOW_DURATION = 3000;
    private static final long FADE_DURATION = 300;

    private final List<String> messages;
    private final View barrageView;
    private final TextView barrageText;
    private final ImageView barrageImage;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BarrageListener listener;
    private int index = 0;

    public interface BarrageListener {
        void onFinish();
    }

    /**
     * @param messages 要显示的文字
     * @param models   消息对应的投资记录
     */
    public BarrageAnimator(List<String> messages, List<BarrageModel> models, View barrageView, TextView barrageText,
                           ImageView barrageImage) {
        // Copies the list, so later changes the caller makes to its own list do not affect
        // playback.
        this.messages = new ArrayList<>(messages);
        this.barrageView = barrageView;
        this.barrageText = barrageText;
        this.barrageImage = barrageImage;
    }

    public void setListener(BarrageListener listener) {
        this.listener = listener;
    }

    public void start() {
        index = 0;
        showNext();
    }

    private void showNext() {
        // An empty list comes straight here, so the view is hidden and onFinish fires
        // synchronously inside start. With three messages, onFinish arrives about 3 × (3000 + 300)
        // = 9900 ms after start.
        if (index >= messages.size()) {
            barrageView.setVisibility(View.GONE);
            if (listener != null) {
                listener.onFinish();
            }
            return;
        }
        // index advances before the delays, so the chained showNext call reads the following
        // message.
        barrageText.setText(messages.get(index++));
        barrageView.setVisibility(View.VISIBLE);
        if (barrageImage != null) {
            barrageImage.setVisibility(View.VISIBLE);
        }
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(FADE_DURATION);
        barrageView.startAnimation(fadeIn);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
                fadeOut.setDuration(FADE_DURATION);
                barrageView.startAnimation(fadeOut);
                // The view stays invisible from here until the next showNext makes it visible
                // again.
                barrageView.setVisibility(View.INVISIBLE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showNext();
                    }
                }, FADE_DURATION);
            }
        }, SHOW_DURATION);
    }
}
