/*
 * Shows a remote image sized to the view's padded content area, fetched through a memory cache, a
 * source file cache, a download and a background decode. loadImage is the single entry point:
 * while the view is hidden or unmeasured it only stores the path, and onMeasure and visibility
 * changes call it again. A deferred load clears the picture and requests a layout. A normal load
 * looks up the memory cache by URL and size; on a miss it decodes the cached source after a 200 ms
 * delay, or downloads it first and reloads. Download and decode failures get one retry per load,
 * and loadImageIfChanged adds a fade-in when the path changes.
 */
package com.obveren.core.widget.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;

import java.util.concurrent.Future;

public class ImgView extends AppCompatImageView {

    /**
     * The bitmap last passed to setImageBitmap, compared by identity to skip redundant loads.
     */
    protected Bitmap curBitmap;
    private boolean measured;
    /**
     * True from requestLayoutSafely until the next onMeasure; decodes are held back while it is
     * set, so the first decode waits for a measure.
     */
    private boolean needsLayout = true;
    /**
     * Set by loadImageIfChanged when the path differs, and consumed by the next non-null
     * setImageBitmap.
     */
    private boolean pendingFade;
    private AlphaAnimation fadeAnimation;
    protected String imagePath;
    /**
     * When true, a load only requests a layout and shows nothing until a later measure with a
     * non-zero size.
     */
    private boolean deferred;
    /**
     * Allows one retry per loadImage call, shared between download and decode.
     */
    private boolean retried;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Future downloadFuture;
    private Future decodeFuture;
    /**
     * Size-qualified key of the decode in flight, used to avoid restarting an identical decode.
     */
    private String lastKey;
    com.obveren.core.widget.ripplecompat.RippleHelper ripple;
    private boolean foregroundRipple;

    public ImgView(Context context) {
        super(context);
    }

    public ImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measured = true;
        needsLayout = false;
        int oldSize = getMeasuredHeight() * getMeasuredWidth();
        // The view always takes the offered spec sizes and ignores the drawable's own size.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        boolean sizeChanged = oldSize != getMeasuredHeight() * getMeasuredWidth();
        // A deferred load runs for real once the area is non-zero; otherwise any change of area
        // reloads, since cache keys include the size.
        if (deferred && getMeasuredWidth() * getMeasuredHeight() != 0) {
            loadImage(imagePath, false);
        }
        else if (!deferred && sizeChanged) {
            loadImage(imagePath, false);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        this.curBitmap = bm;
        clearAnimation();
        // clearAnimation above stops an earlier fade; a new fade plays only for a non-null bitmap
        // after a path change.
        if (curBitmap != null && pendingFade) {
            pendingFade = false;
            ensureFadeAnimation();
            fadeAnimation.reset();
            startAnimation(fadeAnimation);
        }
        else {
            if (fadeAnimation != null) {
                fadeAnimation.reset();
            }
        }
        super.setImageBitmap(bm);
    }

    private void ensureFadeAnimation() {
        if (fadeAnimation == null) {
            // Fades from transparent to opaque over 300 ms, starting slowly.
            fadeAnimation = new AlphaAnimation(0, 1);
            fadeAnimation.setInterpolator(new AccelerateInterpolator(1f));
            fadeAnimation.setDuration(300);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE && imagePath != null) {
            // A view with zero size is loaded deferred, so the real load waits for a measure.
            boolean isNotShown = (getWidth() * getHeight() == 0);
            loadImage(imagePath, isNotShown);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        int oldVisibility = getVisibility();
        super.setVisibility(visibility);
        if (visibility == VISIBLE && imagePath != null) {
            // Coming back from GONE the old size may be stale, so the load is deferred until the
            // next measure.
            boolean isInvisible = (oldVisibility == GONE);
            loadImage(imagePath, isInvisible);
        }
    }

    public void loadImage(String imagePath, boolean deferred) {
        if (imagePath == null) return;
        // Hidden or unmeasured: the request is remembered and onMeasure or a visibility change
        // calls back in.
        if (getWindowVisibility() != VISIBLE || getVisibility() != VISIBLE || getMeasuredWidth() * getMeasuredHeight() == 0) {
            this.imagePath = imagePath;
            this.deferred = deferred;
            return;
        }
        if (imagePath.equals(this.imagePath)) {
            this.deferred = deferred;
        }
        else {
            this.imagePath = imagePath;
            // A new path drops the unfinished download and decode of the old one.
            cancelDownload();
            cancelDecode();
            this.deferred = deferred;
        }
        retried = false;//重置重试标记
        // Deferred: drop any decode and the current image, then ask for a layout whose measure
        // calls loadImage again with deferred false.
        if (this.deferred) {
            cancelDecode();
            setImageBitmap(null);
            requestLayoutSafely();
        }
        else {
            String key = buildCacheKey(this.imagePath);
            Bitmap bitmap = ImageCache.getInstance().getBitmap(key);
            // The cached bitmap for this size is already shown, so there is nothing to do.
            if (curBitmap != null && curBitmap == bitmap && !curBitmap.isRecycled()) {
                return;
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                setImageBitmap(bitmap);
                ImageCache.getInstance().addBitmap(this, key, bitmap);
            }
            else {
                setImageBitmap(null);
                // If the source is on disk it only needs decoding; otherwise it is downloaded
                // first, and the download listener reloads.
                if (CacheFiles.getSourceFile(this.imagePath).exists()) {
                    decodeImageDelayed(this.imagePath);
                }
                else {
                    downloadImage(this.imagePath);
                }
            }
        }
    }

    public void loadImageIfChanged(String imagePath, boolean deferred) {
        // A null or different path counts as changed and arms the fade; the load is skipped only
        // for an unchanged path whose bitmap is still live and not deferred.
        pendingFade = imagePath == null || !imagePath.equals(this.imagePath);
        if (pendingFade || curBitmap == null || curBitmap.isRecycled() || deferred) {
            loadImage(imagePath, deferred);
        }
    }

    private void requestLayoutSafely() {
        // Requests at most one layout until the next measure, and only after a real non-zero
        // measure; isInLayout exists from API 18, so older versions request unconditionally.
        if (!needsLayout && measured && getMeasuredHeight() * getMeasuredWidth() != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (!isInLayout()) {
                    requestLayout();
                }
            }
            else {
                requestLayout();
            }
            needsLayout = true;
        }
    }

    private void downloadImage(final String url) {
        downloadFuture = ImageDownloader.download(url, CacheFiles.getSourceFile(url), new ImageDownloader.DownloadListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFinished() {
                // A deferred view only needs a layout, whose measure triggers the real load;
                // otherwise the view reloads if it still shows this URL.
                if (deferred) {
                    requestLayoutSafely();
                }
                else {
                    if (url.equals(imagePath)) {
                        loadImage(url, false);
                    }
                }
            }

            @Override
            public void onFailed() {
                if (!retried) {
                    retried = true;
                    downloadImage(url);
                }
            }
        });
    }

    private void decodeImageDelayed(final String url) {
        handler.removeCallbacks(null);
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // By the time the delay ends the view may show another URL, be deferred or be
                // waiting for a measure, and then the decode is dropped.
                if (url == null || !url.equals(imagePath) || deferred || needsLayout) {
                    return;
                }
                int maxWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
                int maxHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
                final String key = url.length() + "_" + url.hashCode() + "_" + maxWidth + "_" + maxHeight;
                // A decode already running for the same URL and size is left alone; a different
                // one is cancelled without interrupting.
                if (key.equals(lastKey) && decodeFuture != null && !decodeFuture.isDone()) {
                    return;
                }
                else if (decodeFuture != null && !decodeFuture.isDone()) {
                    decodeFuture.cancel(false);
                }
                lastKey = key;
                final int size = maxWidth * maxHeight;
                final String cacheKey = buildCacheKey(url);
                Bitmap bitmap = ImageCache.getInstance().getBitmap(cacheKey);
                // The memory cache may have been filled during the delay.
                if (bitmap != null && url.equals(imagePath)) {
                    ImgView.this.setImageBitmap(bitmap);
                }
                else {
                    decodeFuture = BitmapDecoder.decodeAsync(CacheFiles.getSourceFile(url), maxWidth, maxHeight, new BitmapDecoder.DecodeCallback() {
                        @Override
                        public void onDecoded(Bitmap bitmap) {
                            lastKey = null;
                            ImageCache.getInstance().addBitmap(ImgView.this, cacheKey, bitmap);
                            int newsize = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) * (getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
                            // If the content area changed while decoding, the bitmap no longer
                            // fits this view's key, so loading restarts for the new size; a result
                            // for a URL no longer shown is cached but not displayed.
                            boolean sizeChanged = size != newsize;
                            if (url.equals(imagePath)) {
                                if (sizeChanged) {
                                    loadImage(url, false);
                                }
                                else {
                                    setImageBitmap(bitmap);
                                }
                            }
                        }

                        @Override
                        public void onFailed() {
                            lastKey = null;
                            // Retries only once, and only while nothing is shown and the view is
                            // visible: it decodes again if the source file is still there, or
                            // downloads again if the decoder deleted it.
                            if (!retried && curBitmap == null && getVisibility() == VISIBLE && getWindowVisibility() == VISIBLE) {
                                retried = true;
                                if (CacheFiles.getSourceFile(url).exists()) {
                                    decodeImageDelayed(imagePath);
                                }
                                else {
                                    downloadImage(imagePath);
                                }
                            }
                        }
                    });
                }
            }
        };
        // The 200 ms delay lets rapid changes of size or path settle before a decode starts.
        handler.postDelayed(r, 200);
    }

    public boolean isInvisible() {
        return getContext() == null || !isShown() || getWindowVisibility() == View.GONE;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching interrupts a download but lets a running decode finish; its callback checks
        // the URL before showing anything.
        cancelDownload();
        cancelDecode();
    }

    private void cancelDownload() {
        if (downloadFuture != null && !downloadFuture.isDone()) {
            downloadFuture.cancel(true);
            downloadFuture = null;
        }
    }

    private void cancelDecode() {
        if (decodeFuture != null && !decodeFuture.isDone()) {
            decodeFuture.cancel(false);
            decodeFuture = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // A draw failure, such as one caused by a recycled bitmap, clears the image instead of
            // propagating out of the draw pass.
            super.onDraw(canvas);
        } catch (Throwable e) {
            // 绘制出错时清空图片
            setImageBitmap(null);
        }
    }

    public Bitmap getCurBitmap() {
        return curBitmap;
    }

    public String buildCacheKey(String url) {
        int maxWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int maxHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // The key combines the current path's length, the URL hash and the padded content size, so
        // one URL is cached separately for each size.
        return imagePath.length() + "_" + url.hashCode() + "_" + maxWidth + "_" + maxHeight;
    }

    @Deprecated
    public void enableForegroundRipple() {
        setShowForegroundRipple(true);
    }

    public void setShowForegroundRipple(boolean showForegroundRipple) {
        this.foregroundRipple = showForegroundRipple;
        // ripple is created whenever the flag turns on, so draw and dispatchTouchEvent can use it
        // without a null check.
        if (foregroundRipple && ripple == null) {
            ripple = new com.obveren.core.widget.ripplecompat.RippleHelper(this);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The ripple is drawn after the content so it appears on top.
        super.draw(canvas);
        if (foregroundRipple) {
            ripple.draw(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (foregroundRipple) {
            ripple.onTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

}
