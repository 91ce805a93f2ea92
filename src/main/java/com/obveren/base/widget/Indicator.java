/*
 * Draws count dots in a row centred in the view, with the dot at index current in the highlight
 * colour. It can follow a ViewPager by copying its current item and updating on each page
 * selection. The measured size comes from the dot count, radius and spacing, plus padding.
 */
package com.obveren.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 引导页圆点指示器：共 count 个点，当前页的点高亮
 */
public class Indicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int current;
    private final float radius;
    private final float spacing;

    public Indicator(Context context) {
        this(context, null);
    }

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Radius of 3.5dp and gap of 10dp, converted to pixels: at density 2 they are 7px and
        // 20px.
        radius = 3.5f * density;
        spacing = 10 * density;
    }

    public void setCount(int count) {
        this.count = count;
        requestLayout();
        invalidate();
    }

    public int getCurrent() {
        return current;
    }

    public void setUpWithViewPager(ViewPager viewPager) {
        // Syncs once up front, because the listener only reports later page selections.
        current = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Four dots at density 2 give 4*14 + 3*20 = 116px plus horizontal padding, and zero dots
        // give 0. resolveSize lets the parent's constraints win.
        int width = (int) (count * radius * 2 + Math.max(0, count - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = count * radius * 2 + Math.max(0, count - 1) * spacing;
        // Starts at the centre of the first dot so the row is centred in the actual width, which
        // may differ from the measured width. Padding is not subtracted here.
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? 0xFFF25A2B : 0xFFD8D8D8);
            canvas.drawCircle(x, y, radius, paint);
            x += radius * 2 + spacing;
        }
    }
}
