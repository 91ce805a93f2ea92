package com.pili.pldroid.player.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;

/**
 * Stand-in for com.pili.pldroid.player.widget.PLVideoView (PLDroid video renderer, not served; a plain
 * renderer that decodes nothing). start(), or setVideoPath() when the options say start-on-prepared (the
 * player's default), opens the source: the buffering indicator shows, then on
 * the main looper the view reports onPrepared and onInfo(MEDIA_INFO_VIDEO_RENDERING_START) to the listeners the
 * code set, and hides the cover and the indicator. Having no media, it reports no completion or error by itself:
 * a stream that ends or fails reaches the completion/error listeners the code set.
 */
public class PLVideoView extends FrameLayout {

    public static final int ASPECT_RATIO_ORIGIN = 0;
    public static final int ASPECT_RATIO_FIT_PARENT = 1;
    public static final int ASPECT_RATIO_PAVED_PARENT = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PLMediaPlayer.OnPreparedListener preparedListener;
    private PLMediaPlayer.OnInfoListener infoListener;
    private PLMediaPlayer.OnCompletionListener completionListener;
    private PLMediaPlayer.OnErrorListener errorListener;
    private View coverView;
    private View bufferingIndicator;
    private AVOptions options;
    private int aspectRatio = ASPECT_RATIO_FIT_PARENT;
    private String path;
    private PLMediaPlayer player;
    private boolean playing;

    public PLVideoView(Context context) {
        super(context);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PLVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The ratio is only stored: this stub scales nothing by it, while the player's view fits its
     * video to the chosen ratio.
     */
    public void setDisplayAspectRatio(int ratio) {
        this.aspectRatio = ratio;
    }

    public void setCoverView(View view) {
        this.coverView = view;
    }

    public void setBufferingIndicator(View view) {
        this.bufferingIndicator = view;
    }

    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    public void setOnPreparedListener(PLMediaPlayer.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    public void setOnInfoListener(PLMediaPlayer.OnInfoListener listener) {
        this.infoListener = listener;
    }

    public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setOnErrorListener(PLMediaPlayer.OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setVideoPath(String path) {
        if (!TextUtils.equals(this.path, path)) {
            this.path = path;
            player = null;
        }
        if (options == null || options.getInteger("start-on-prepared", 1) == 1) {
            start();
        }
    }

    public void start() {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        playing = true;
        if (player != null) {
            return;
        }
        final PLMediaPlayer opened = new PLMediaPlayer();
        player = opened;
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(VISIBLE);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (player != opened) {
                    return;
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared(opened);
                }
                if (coverView != null) {
                    coverView.setVisibility(GONE);
                }
                if (bufferingIndicator != null) {
                    bufferingIndicator.setVisibility(GONE);
                }
                if (infoListener != null) {
                    infoListener.onInfo(opened, PLMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            }
        });
    }

    /**
     * Only the flag clears here, since nothing decodes; the player's view halts its playback.
     */
    public void pause() {
        playing = false;
    }

    public void stopPlayback() {
        playing = false;
        player = null;
    }

    public boolean isPlaying() {
        return playing;
    }
}
