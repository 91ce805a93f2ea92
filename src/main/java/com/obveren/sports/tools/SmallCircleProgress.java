/*
 * Custom view that draws a full ring: a light grey track, a coloured arc starting at the top for
 * value over maxValue, and the value in the same colour at the centre. Setters store the field and
 * call invalidate. onDraw rebuilds the geometry from the current size on every pass.
 */
package com.obveren.sports.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 一天的健康豆小圆环：圆环按 value/maxValue 画出进度，中间是健康豆数，颜色由 setValueColor 设定
 */
public class SmallCircleProgress extends View {

  private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final RectF ringRect = new RectF();

  private float maxValue = 100;
  private float value;
  private int valueColor = 0xFF999999;

  public SmallCircleProgress(Context context) {
    this(context, null);
  }

  public SmallCircleProgress(Context context, AttributeSet attrs) {
    super(context, attrs);
    ringPaint.setStyle(Paint.Style.STROKE);
    // A 3dp stroke, converted to pixels.
    ringPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    textPaint.setTextAlign(Paint.Align.CENTER);
  }

  public void setMaxValue(float maxValue) {
    this.maxValue = maxValue;
    invalidate();
  }

  public void setValue(float value) {
    this.value = value;
    invalidate();
  }

  public void setValueColor(int valueColor) {
    this.valueColor = valueColor;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    float size = Math.min(getWidth(), getHeight());
    float half = ringPaint.getStrokeWidth() / 2;
    float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
    ringRect.set(left + half, top + half, left + size - half, top + size - half);

    ringPaint.setColor(0xFFE5E5E5);
    canvas.drawOval(ringRect, ringPaint);
    // -90 starts the arc at twelve o'clock. The fraction is capped at 1, so value 30 with maxValue
    // 20 draws the full 360 degrees.
    if (maxValue > 0 && value > 0) {
      ringPaint.setColor(valueColor);
      canvas.drawArc(ringRect, -90, 360 * Math.min(1f, value / maxValue), false, ringPaint);
    }

    textPaint.setColor(valueColor);
    textPaint.setTextSize(size / 3);
    // The value is cast to int before display, so 12.7 shows as 12.
    canvas.drawText(String.valueOf((int) value), getWidth() / 2f, getHeight() / 2f + textPaint.getTextSize() / 3,
        textPaint);
  }
}
