/*
 * On/off switch drawn as a rounded track with a round knob at the left end (off) or the right end
 * (on). The single piece of state is chosen. onDraw reads it, and a touch release flips or sets it
 * and notifies the listener only when the value changes. setHistoryChosen sets it directly and
 * notifies every time.
 */
package com.brateria.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动开关：点击或滑动切换开/关，切换后回调 OnChangedListener
 */
public class SlipButton extends View {

    private static final int COLOR_ON = 0xFF4CD964;
    private static final int COLOR_OFF = 0xFFE5E5E5;
    private static final int COLOR_KNOB = 0xFFFFFFFF;

    /**
     * Current on/off state; it is false (off) until set.
     */
    private boolean chosen;
    /**
     * X position of the touch-down, compared with the release X to tell a swipe from a tap.
     */
    private float downX;
    private OnChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SlipButton(Context context) {
        super(context);
    }

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlipButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置开关状态，并回调监听
     */
    public void setHistoryChosen(boolean chosen) {
        // Unlike a touch, this calls the listener even when the value is unchanged.
        this.chosen = chosen;
        invalidate();
        if (listener != null) {
            listener.onChanged(chosen);
        }
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Default size is 51x31 dp; resolveSize lets the parent's measure specs override it.
        int w = resolveSize((int) (51 * density), widthMeasureSpec);
        int h = resolveSize((int) (31 * density), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float radius = h / 2;
        paint.setColor(chosen ? COLOR_ON : COLOR_OFF);
        if (!isEnabled()) {
            // Only the track's opacity is halved when disabled; the following setColor for the
            // knob sets a fully opaque colour again.
            paint.setAlpha(0x80);
        }
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(COLOR_KNOB);
        // The knob sits inside the track with an inset of h/16. For h = 62, the radius is 31 and
        // the knob radius is 27.125, centred at x = 31 when off or w - 31 when on.
        float knobRadius = radius - h / 16;
        float cx = chosen ? w - radius : radius;
        canvas.drawCircle(cx, radius, knobRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // Keeps parent views such as scroll containers from taking over the gesture while
                // the finger moves.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                boolean newState;
                // A movement of more than a quarter of the width counts as a swipe. On a 102 px
                // switch, dragging 30 px to the right turns it on, while a 10 px move counts as a
                // tap and toggles it.
                if (Math.abs(dx) > getWidth() / 4f) {
                    newState = dx > 0;   // 滑动：向右为开，向左为关
                } else {
                    newState = !chosen;  // 点击：切换
                }
                if (newState != chosen) {
                    chosen = newState;
                    invalidate();
                    if (listener != null) {
                        listener.onChanged(chosen);
                    }
                }
                // Reports a click on every release, whether or not the state changed.
                performClick();
                return true;
            default:
                // Moves and all other actions are consumed, so the view keeps receiving the
                // gesture until it ends.
                return true;
        }
    }

    public interface OnChangedListener {
        void onChanged(boolean checkState);
    }
}
