/*
 * Custom view that draws a line chart with one point per value. Points are spread evenly across
 * the width and scaled against the largest value, and each point's title is split on newlines and
 * drawn along the bottom. setData replaces the series and selects the last point, and onDraw maps
 * indexes to coordinates through xOf and yOf. onTouchEvent maps a touch x back to an index through
 * indexAt. Pressing or dragging reports that index to the listener as touched; lifting the finger
 * selects it, enlarges its dot and reports it as selected.
 */
package com.obveren.finance.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 收益折线图：横轴为月份（文字可含换行），纵轴为金额；点按选中某个月份
 */
public class InvestChartView extends View {
    private String[] titles = new String[0];
    private float[] values = new float[0];
    /**
     * Index of the enlarged dot; -1 means none.
     */
    private int selected = -1;
    private ActionListener actionListener;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public InvestChartView(Context context) {
        this(context, null);
    }

    public InvestChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        // Stroke width is given in dp and text size in sp, both converted with the display
        // metrics.
        linePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        textPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(Color.parseColor("#868686"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        setPaintColor(false);
    }

    /**
     * @param custody true 为存管配色（橙），false 为连连配色（蓝）
     */
    public void setPaintColor(boolean custody) {
        int color = custody ? Color.parseColor("#f25a2b") : Color.parseColor("#0086d1");
        linePaint.setColor(color);
        pointPaint.setColor(color);
        invalidate();
    }

    /**
     * 设置数据，默认选中最后一个点
     */
    public void setData(String[] titles, float[] values) {
        this.titles = titles == null ? new String[0] : titles;
        this.values = values == null ? new float[0] : values;
        // The last index is selected by default, e.g. 6 values give 5; an empty array gives -1.
        selected = this.values.length - 1;
        invalidate();
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    private float xOf(int index) {
        // Each value owns an equal slot and sits at its centre: width 600 with 3 values gives a
        // step of 200 and x of 100, 300 and 500. The max with 1 keeps the divisor above zero.
        float step = getWidth() / (float) Math.max(values.length, 1);
        return step * index + step / 2;
    }

    private float yOf(int index) {
        float max = 0;
        for (float v : values) {
            max = Math.max(max, v);
        }
        float top = getPaddingTop() + textPaint.getTextSize();
        float bottom = getHeight() - getPaddingBottom() - textPaint.getTextSize() * 3;
        // The top keeps one text height of room and the bottom three for titles. Values scale
        // linearly, so the largest sits at top, 0 sits at bottom and half the max lands midway.
        // With no positive value every point sits on the bottom line.
        return max <= 0 ? bottom : bottom - (bottom - top) * values[index] / max;
    }

    private int indexAt(float x) {
        if (values.length == 0) {
            return -1;
        }
        // Inverse of xOf: x 450 in a 600-wide view with 3 values gives 450/200 = 2. Touches
        // outside the view clamp to the first or last index.
        int index = (int) (x / (getWidth() / (float) values.length));
        return Math.max(0, Math.min(values.length - 1, index));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (values.length == 0) {
            return;
        }
        Path path = new Path();
        for (int i = 0; i < values.length; i++) {
            if (i == 0) {
                path.moveTo(xOf(i), yOf(i));
            } else {
                path.lineTo(xOf(i), yOf(i));
            }
        }
        canvas.drawPath(path, linePaint);
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < values.length; i++) {
            // The selected dot is drawn at 5dp radius, the others at 3dp.
            canvas.drawCircle(xOf(i), yOf(i), (i == selected ? 5 : 3) * density, pointPaint);
            // Titles may be shorter than values or hold nulls; those points get no label.
            if (i < titles.length && titles[i] != null) {
                String[] lines = titles[i].split("\n");
                // The first line starts so the last line's baseline ends 2dp above the bottom
                // padding; each further line moves down one text size.
                float y = getHeight() - getPaddingBottom() - textPaint.getTextSize() * (lines.length - 1) - 2 * density;
                for (String line : lines) {
                    canvas.drawText(line, xOf(i), y, textPaint);
                    y += textPaint.getTextSize();
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = indexAt(event.getX());
        if (index < 0) {
            // With no data, touches fall back to the default View handling.
            return super.onTouchEvent(event);
        }
        // Returning true for every action keeps the rest of the gesture coming to this view.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (actionListener != null) {
                    actionListener.onPointTouched(index);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Only the lift changes the selection and redraws; down and move only report the
                // point.
                selected = index;
                invalidate();
                if (actionListener != null) {
                    actionListener.onPointSelected(index);
                }
                return true;
            default:
                return true;
        }
    }

    public interface ActionListener {
        /**
         * 手指按在某个点上
         */
        void onPointTouched(int position);

        /**
         * 选中某个点（手指抬起）
         */
        void onPointSelected(int position);
    }
}
