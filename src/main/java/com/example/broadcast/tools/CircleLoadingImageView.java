/*
 * Clips the inherited image drawing to a circle inside the padded content area. onSizeChanged
 * rebuilds the shared circlePath, and onDraw applies it as a clip before the base class draws.
 */
package com.example.broadcast.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.obveren.core.widget.LoadingImageView;

/**
 * 圆形图片
 */

public class CircleLoadingImageView extends LoadingImageView {

    Path circlePath = new Path();

    public CircleLoadingImageView(Context context) {
        super(context);
    }

    public CircleLoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleLoadingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.clipPath(circlePath);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Clears the old circle so that circles from earlier sizes do not pile up in the same
        // path.
        circlePath.rewind();
        int halfW = (w - this.getPaddingLeft() - this.getPaddingRight()) / 2;
        int halfH = (h - this.getPaddingTop() - this.getPaddingBottom()) / 2;
        // The radius is the smaller half-dimension. For example, w=200, h=120 and padding 10 on
        // each side give halfW=90, halfH=50 and r=50, so the circle is centred at (60,60) and sits
        // against the left padding.
        int r = halfW > halfH ? halfH : halfW;
        circlePath.addCircle(this.getPaddingLeft() + r, this.getPaddingTop() + r, r, Path.Direction.CCW);
    }


}
