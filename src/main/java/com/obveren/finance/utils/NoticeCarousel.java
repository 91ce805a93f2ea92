/*
 * Cycles a notice view through a list of titles. Each entry fades and slides in, stays for two
 * seconds, then fades and slides out before the next one starts. Titles and the InvestRecord list
 * are read at the same index, and the record supplies the icon and an age shown in seconds before
 * now. After the last title the listener is told and the index resets to 0; nothing here starts a
 * new pass.
 */
package com.obveren.finance.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.finance.R;
import com.obveren.finance.api.model.InvestRecord;

import java.util.ArrayList;
import java.util.List;

public class NoticeCarousel {
    private List<String> titles = new ArrayList<String>();
    private int currentIndex = 0;
    private OnCycleFinishListener listener;
    private View view;
    private TextView titleView;
    private ImageView iconView;
    private List<InvestRecord> items;
    /**
     * Epoch seconds of the latest record that had a createTime. A record without one reuses the
     * previous value, and before any record is read the value is 0.
     */
    private long lastTimestamp = 0;


    public NoticeCarousel(List<String> titles, List<InvestRecord> list, View view, TextView textView, ImageView imageView) {
        this.titles = titles;
        this.items = list;
        this.view = view;
        titleView = textView;
        iconView = imageView;
    }

    public void setListener(OnCycleFinishListener listener) {
        this.listener = listener;
    }


    /**
     * The listener is called at the end of every pass, so set it before start. items must be
     * non-empty and at least as long as titles.
     */
    public void start() {
        showNext();
    }

    public void showNext() {
        view.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(items.get(currentIndex).productType))
            updateIcon(items.get(currentIndex).productType);
        if (!TextUtils.isEmpty(items.get(currentIndex).createTime))
            lastTimestamp = Long.parseLong(items.get(currentIndex).createTime);
        // createTime is compared against seconds since the epoch: a createTime of 1000 with the
        // clock at 1030 puts "30秒前，" before the title.
        long l = System.currentTimeMillis() / 1000 - lastTimestamp;
        titleView.setText(l+ "秒前，" + titles.get(currentIndex));

        // Slides up 50 px from below the current offset while fading in over 500 ms.
        ObjectAnimator animatorIn = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY() + 50, view.getTranslationY());
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animatorIn).with(animatorAlpha);
        animatorSet.setDuration(500);
        animatorSet.start();

        // After 2000 ms the exit runs: the view moves 50 px up and back while alpha reaches 0
        // halfway, so it ends transparent at its starting offset, which the next entry uses as its
        // baseline.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator animatorOut = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), view.getTranslationY() - 50, view.getTranslationY());
                ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f, 0.0f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(animatorOut).with(animatorAlpha);
                animatorSet.setDuration(1000);
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The index advances only when the exit finishes. With 3 titles, indexes
                        // 0, 1 and 2 are shown, then the listener runs and the index resets.
                        currentIndex++;
                        if (currentIndex >= titles.size()) {
                            listener.onFinished();
                            currentIndex = 0;
                        } else {
                            if (!TextUtils.isEmpty(items.get(currentIndex).productType))
                                updateIcon(items.get(currentIndex).productType);
                            titleView.setText(titles.get(currentIndex));
                            // The next entry is chained straight from the animation end, so one
                            // start() drives the whole pass.
                            showNext();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animatorSet.start();
            }
        }, 2000);
    }

    public interface OnCycleFinishListener {
        void onFinished();
    }

    /**
     * Maps productType codes to bar icons. Several codes share an image, and an unknown code
     * leaves the current icon in place.
     */
    private void updateIcon(String type) {

        switch (type) {
            case "1":
                iconView.setImageResource(R.drawable.finance_bar_lezhuan);
                break;
            case "2":
                iconView.setImageResource(R.drawable.finance_bar_equ);
                break;
            case "icun":
            case "3":
                iconView.setImageResource(R.drawable.finance_bar_icun);
                break;
            case "5":
                iconView.setImageResource(R.drawable.finance_bar_lexiang);
                break;
            case "8":
                iconView.setImageResource(R.drawable.finance_bar_xinshou);
                break;
            case "uxuan":
            case "4":
                iconView.setImageResource(R.drawable.finance_bar_uxuan);
                break;
            case "0":
                iconView.setImageResource(R.drawable.finance_bar_sanbiao);
                break;
            case "10":
                iconView.setImageResource(R.drawable.finance_bar_sanbiao);
                break;
            case "11":
                iconView.setImageResource(R.drawable.finance_bar_lezhuan);
                break;
            case "20":
                iconView.setImageResource(R.drawable.finance_bar_lezhuan);
                break;
        }
    }

}
