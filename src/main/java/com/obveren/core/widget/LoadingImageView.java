/*
 * Image view that paints a light grey fill while it has no picture and leaves loading and drawing
 * to ImgView. init clears the picture, and load passes the url and the deferred flag straight to
 * loadImage.
 */
package com.obveren.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.obveren.core.widget.img.ImgView;

/**
 * 网络图片控件：图片下载、解码完成前显示占位色
 */
public class LoadingImageView extends ImgView {

    private static final int PLACEHOLDER_COLOR = 0xFFF2F2F2;

    public LoadingImageView(Context context) {
        super(context);
    }

    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 重置为加载中的状态（清除旧图片，显示占位色）
     */
    public void init() {
        setImageBitmap(null);
    }

    /**
     * 加载网络图片
     *
     * @param url      图片地址
     * @param deferred 控件尚未布局时为 true，布局后再加载
     */
    public void load(String url, boolean deferred) {
        loadImage(url, deferred);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The fill is drawn only when both the inherited curBitmap and the drawable are null. It
        // is drawn before super.onDraw, so any picture covers it.
        if (curBitmap == null && getDrawable() == null) {
            canvas.drawColor(PLACEHOLDER_COLOR);
        }
        super.onDraw(canvas);
    }
}
