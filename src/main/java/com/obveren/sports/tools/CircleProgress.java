/*
 * Custom view that draws a 270-degree gauge: a faint full track, a bright arc for value over
 * maxValue, and centred text. Each setter stores its value and calls invalidate, so onDraw redraws
 * from the fields. All sizes scale from the smaller of width and height.
 */
package com.obveren.sports.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 今日步数圆环：圆环按 value/maxValue 画出进度，中间是步数，步数上下各一行说明文字
 */
public class CircleProgress extends View {

  /**
   * Angles run clockwise from three o'clock, so starting at 135 and sweeping 270 ends at 45. That
   * leaves a 90-degree gap at the bottom.
   */
  private static final float START_ANGLE = 135;
  private static final float SWEEP_ANGLE = 270;

  private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final RectF ringRect = new RectF();
  private float density;

  private String unit, unitTwo;
  private int maxValue = 100;
  private int value;

  public CircleProgress(Context context) {
    this(context, null);
  }

  public CircleProgress(Context context, AttributeSet attrs) {
    super(context, attrs);
    density = context.getResources().getDisplayMetrics().density;
    ringPaint.setStyle(Paint.Style.STROKE);
    ringPaint.setStrokeCap(Paint.Cap.ROUND);
    // A 10dp stroke, converted to pixels using the display density.
    ringPaint.setStrokeWidth(10 * density);
    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.setColor(0xFFFFFFFF);
  }

  public void setUnit(String unit) {
    this.unit = unit;
    invalidate();
  }

  public void setUnitTwo(String unitTwo) {
    this.unitTwo = unitTwo;
    invalidate();
  }

  public void setMaxValue(int maxValue) {
    this.maxValue = maxValue;
    invalidate();
  }

  public void setValue(int value) {
    this.value = value;
    invalidate();
  }

  public int getMaxValue() {
    return maxValue;
  }

  public int getValue() {
    return value;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    float size = Math.min(getWidth(), getHeight());
    // The ring rectangle is inset by half the stroke width so the whole stroke stays inside the
    // square.
    float half = ringPaint.getStrokeWidth() / 2;
    float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
    ringRect.set(left + half, top + half, left + size - half, top + size - half);

    ringPaint.setColor(0x33FFFFFF);
    canvas.drawArc(ringRect, START_ANGLE, SWEEP_ANGLE, false, ringPaint);
    // Progress is capped at the full sweep. With value 12000 and maxValue 8000, min(1, 1.5) = 1
    // gives a 270-degree arc. A zero or negative maxValue skips the arc entirely.
    if (maxValue > 0 && value > 0) {
      ringPaint.setColor(0xFFFFFFFF);
      canvas.drawArc(ringRect, START_ANGLE, SWEEP_ANGLE * Math.min(1f, (float) value / maxValue), false, ringPaint);
    }

    float cx = getWidth() / 2f, cy = getHeight() / 2f;
    textPaint.setTextSize(size / 5);
    // Moving the baseline down by a third of the text size roughly centres the number on cy.
    canvas.drawText(String.valueOf(value), cx, cy + textPaint.getTextSize() / 3, textPaint);
    textPaint.setTextSize(size / 14);
    if (unit != null) {
      canvas.drawText(unit, cx, cy - size / 6, textPaint);
    }
    if (unitTwo != null) {
      canvas.drawText(unitTwo, cx, cy + size / 4, textPaint);
    }
  }
}
