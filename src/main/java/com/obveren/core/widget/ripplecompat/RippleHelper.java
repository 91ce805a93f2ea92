/*
 * Draws a touch ripple over a view. The view forwards its touch events to onTouch and calls draw
 * from its own drawing. onTouch records the touch point and the press and release times, and draw
 * turns the elapsed time into the circle's radius and alpha, requesting frames until the animation
 * settles.
 */
package com.obveren.core.widget.ripplecompat;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * 在 View 的前景绘制按压水波纹（兼容 5.0 以下）
 */
public class RippleHelper {

    private static final int DURATION = 300;
    private static final int MAX_ALPHA = 0x30;

    private final View view;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float x;
    private float y;
    /**
     * Zero means no ripple, and draw then does nothing; draw sets it back to zero once the
     * fade-out ends.
     */
    private long downTime;
    private long upTime;
    private boolean pressed;

    public RippleHelper(View view) {
        this.view = view;
        paint.setColor(0xFF000000);
    }

    public void onTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                x = event.getX();
                y = event.getY();
                downTime = SystemClock.uptimeMillis();
                upTime = 0;
                pressed = true;
                view.invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An up or cancel that has no preceding down is ignored.
                if (pressed) {
                    pressed = false;
                    upTime = SystemClock.uptimeMillis();
                    view.invalidate();
                }
                break;
            default:
                break;
        }
    }

    public void draw(Canvas canvas) {
        if (downTime == 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // Growth and fade each take DURATION ms; 150 ms after the touch, grow is 0.5.
        float grow = Math.min(1f, (now - downTime) / (float) DURATION);
        float alpha = 1f;
        if (!pressed) {
            alpha = 1f - Math.min(1f, (now - upTime) / (float) DURATION);
            if (alpha <= 0) {
                downTime = 0;
                return;
            }
        }
        float w = view.getWidth();
        float h = view.getHeight();
        // The diagonal is the largest distance from any point inside the view, so at grow 1 the
        // circle covers the whole view. A 300 x 400 view gives radius 500, or 250 at grow 0.5.
        float radius = (float) Math.sqrt(w * w + h * h) * grow;
        // Alpha is MAX_ALPHA (48 of 255) while pressed and drops to 24 halfway through the fade.
        paint.setAlpha((int) (MAX_ALPHA * alpha));
        canvas.save();
        canvas.clipRect(0, 0, w, h);
        canvas.drawCircle(x, y, radius, paint);
        canvas.restore();
        // While the view stays pressed after the circle has fully grown, no more frames are
        // requested, so the ripple holds still until release.
        if (grow < 1f || !pressed) {
            view.postInvalidateOnAnimation();
        }
    }
}
