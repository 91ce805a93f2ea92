/*
 * Clips the inherited image drawing to a rounded rectangle with 6 dp corners. onLayout stores the
 * view size, and onDraw rebuilds the path from it on every draw. Until the first layout both sizes
 * are 0, so no clip is applied. Below API 18 a software layer is used, since clipPath is not
 * supported on hardware-accelerated canvases before that level.
 */
package com.example.broadcast.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.cactus.ctbaselibrary.utils.Utils;
import com.obveren.core.widget.LoadingImageView;

/**
 * 圆角图片
 */

public class RoundLoadingImageView extends LoadingImageView {

    /**
     * Each constructor overwrites this with 6 dp in pixels.
     */
    private float cornerRadius = 12;
    float viewWidth;
    float viewHeight;

    public RoundLoadingImageView(Context context) {
        super(context);
        cornerRadius = Utils.dip2px(context, 6.0F);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public RoundLoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cornerRadius = Utils.dip2px(context, 6.0F);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is built only when both sides exceed the radius. At 18 px radius, a 10 px wide
        // view is drawn unclipped.
        if (viewWidth > cornerRadius && viewHeight > cornerRadius) {
            Path path = new Path();
            //顺时针绘制
            //四个圆角
            //左上
            path.moveTo(cornerRadius, 0);
//            右上
            path.lineTo(viewWidth - cornerRadius, 0);
            // The corner point is the control point, so each corner is a quadratic curve, not a
            // true circular arc.
            path.quadTo(viewWidth, 0, viewWidth, cornerRadius);
//            右下
            path.lineTo(viewWidth, viewHeight - cornerRadius);
            path.quadTo(viewWidth, viewHeight, viewWidth - cornerRadius, viewHeight);
//            左下
            path.lineTo(cornerRadius, viewHeight);
            path.quadTo(0, viewHeight, 0, viewHeight - cornerRadius);
//            左上
            path.lineTo(0, cornerRadius);
            path.quadTo(0, 0, cornerRadius, 0);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
