/*
 * Drives one overlay view in three modes: a spinner dialog, a spinner over a background cover, and
 * an error message over the cover. Every mode goes through show, which toggles the child layouts
 * and makes the overlay visible, while dismiss hides it. The isShowing flag, set by show and
 * cleared by dismiss, suppresses repeated dialog requests and cancels pending retries.
 */
package com.synono.pay.util;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import pay.tairan.com.sdk.R;

/**
 * 加载控制器
 */

public class LoadingCoverController {
    /**
     * Installed when no error handler is given, so taps on the overlay are consumed instead of
     * reaching the views underneath.
     */
    private final View.OnClickListener EMPTY_ON_CLICK_LISTENER = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
    private View loadingView;
    private boolean isShowing;

    public LoadingCoverController(View loadingView) {
        // Looks the overlay up inside the given view, whereas setLoadingView takes the overlay
        // view itself.
        this.loadingView = loadingView.findViewById(R.id.loading_view);
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    public void showLoadingDialog() {
        if (!isShowing) {
            show(true, false, false, null, EMPTY_ON_CLICK_LISTENER);
        }
    }

    public void showLoadingCover() {
        show(true, false, true, null, EMPTY_ON_CLICK_LISTENER);
    }

    public void showErrorCover(String errorMsg, View.OnClickListener onErrorClickListener) {
        show(false, true, true, errorMsg, onErrorClickListener);
    }

    private static int[] sLoc = new int[2];

    private void show(final boolean showProgress, final boolean showError, final boolean showBgCover, final String errorMsg, final View.OnClickListener onErrorClickListener) {
        isShowing = true;

        if (loadingView == null) {
            // Without a view yet, show reposts itself to the Handler each turn until a view is set
            // or dismiss clears isShowing.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (isShowing) {
                        show(showProgress, showError, showBgCover, errorMsg, onErrorClickListener);
                    }
                }
            });
            return;
        }
        final View progressImageView = loadingView.findViewById(R.id.progress);
        if (showProgress) {
            // Started in a post to the view's queue; the rotation turns once a second around the
            // view's own center and repeats forever at constant speed.
            progressImageView.post(new Runnable() {
                @Override
                public void run() {
                    RotateAnimation animation = new RotateAnimation(0, 360,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setRepeatCount(-1);
                    animation.setRepeatMode(RotateAnimation.RESTART);
                    animation.setDuration(1000);
                    animation.setInterpolator(new LinearInterpolator());

                    progressImageView.startAnimation(animation);

                }
            });
        } else {
            // Stops a spinner left running from an earlier progress mode.
            progressImageView.clearAnimation();
        }
        TextView tvErrorMsg = (TextView) loadingView.findViewById(R.id.tv_error_msg);
        // Loading modes pass null here, which clears any earlier error text.
        tvErrorMsg.setText(errorMsg);
        loadingView.findViewById(R.id.loading_layout).setVisibility(showProgress ? View.VISIBLE : View.GONE);
        loadingView.findViewById(R.id.cover).setVisibility(showBgCover ? View.VISIBLE : View.GONE);
        loadingView.findViewById(R.id.error_layout).setVisibility(showError ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setOnClickListener(onErrorClickListener);
        loadingView.setFocusableInTouchMode(true);
        loadingView.setFocusable(true);
    }

    public void dismiss() {
        isShowing = false;

        loadingView.setVisibility(View.GONE);
    }

}
