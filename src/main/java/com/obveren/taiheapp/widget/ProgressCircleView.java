/*
 * Draws a percentage label, a title and a subtitle around a fixed centre, with a gauge of radial
 * ticks along a 270-degree arc below the labels. The ticks run from the lower left, clockwise over
 * the top, to the lower right, and their count grows with progress. update stores the texts and
 * either redraws at once or starts a ProgressAnimator. setProgress only stores the value, so the
 * arc changes only on a later redraw.
 */
package com.obveren.taiheapp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obveren.core.util.DisplayUtils;
import com.obveren.taiheapp.utils.ProgressAnimator;

public class ProgressCircleView extends View {
  private float centerX;
  private float centerY;
  /**
   * Shown as text only; the arc is driven by the separate progress field.
   */
  private int   percent = 0;
  private String title = "";
  private String subtitle = "";
  private int progress = 0;

  /**
   * Ticks span the 20dp ring between these two radii.
   */
  private float outerRadius = DisplayUtils.dpToPx(112F);
  private float innerRadius = DisplayUtils.dpToPx(92F);
  /**
   * Scratch coordinates, overwritten on each tick.
   */
  private float outerX = 0, innerX = 0, outerY = 0, innerY = 0;

  private Paint paint;

  public ProgressCircleView(Context context) {
    this(context,null);
  }

  public ProgressCircleView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ProgressCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    initPaint();
  }

  private void initPaint() {
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setStyle(Paint.Style.STROKE);
    paint.setTextAlign(Paint.Align.CENTER);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    paint.setStrokeWidth(0);
    // Integer division, so an odd width rounds the centre down.
    centerX = getWidth()/2;
    // The vertical centre is fixed at 150dp whatever the view's height is.
    centerY = DisplayUtils.dpToPx(300F)/2F;

    canvas.drawColor(Color.TRANSPARENT);

    paint.setColor(Color.parseColor("#b3ffffff"));
    paint.setTextSize(DisplayUtils.dpToPx(15F));
    // Baseline at centerY minus 116dp, above the title.
    canvas.drawText(percent +"%", centerX, centerY - DisplayUtils.dpToPx(120F) + DisplayUtils.dpToPx(8F)/2F, paint);

    paint.setColor(Color.parseColor("#ffffff"));
    paint.setTextSize(DisplayUtils.dpToPx(25F));
    canvas.drawText(title, centerX-DisplayUtils.dpToPx(16F)/2F, centerY, paint);

    paint.setTextSize(DisplayUtils.dpToPx(18F));
    canvas.drawText(subtitle, centerX, centerY + DisplayUtils.dpToPx(25F) + DisplayUtils.dpToPx(20F), paint);

    // With zero progress no ticks are drawn, not even the first one.
    if (progress == 0) {
      return;
    }
    paint.setStrokeWidth(2);
    // One radial tick every 3 degrees along a 270-degree arc starting at 135 degrees, up to the progress angle
    for (int i = 135; i <= 135+progress*2.7; i+=3) {
      // Each branch folds the angle into 0 to 90 degrees and picks the signs. Together they equal
      // centerX + r·cos(i) and centerY + r·sin(i) with y pointing down, so 135 lies lower left,
      // 270 at the top and 405 lower right.
      if (i<=180) {
        outerX = (float) (centerX - outerRadius * Math.cos(Math.toRadians(180-i)));
        outerY = (float) (centerY + outerRadius * Math.sin(Math.toRadians(180-i)));
        innerX = (float) (centerX - innerRadius * Math.cos(Math.toRadians(180-i)));
        innerY = (float) (centerY + innerRadius * Math.sin(Math.toRadians(180-i)));
      } else if (180<i && i <=270) {
        outerX = (float) (centerX - outerRadius * Math.cos(Math.toRadians(i-180)));
        outerY = (float) (centerY - outerRadius * Math.sin(Math.toRadians(i-180)));
        innerX = (float) (centerX - innerRadius * Math.cos(Math.toRadians(i-180)));
        innerY = (float) (centerY - innerRadius * Math.sin(Math.toRadians(i-180)));
      } else if (270<i && i <= 360){
        outerX = (float) (centerX + outerRadius * Math.cos(Math.toRadians(360-i)));
        outerY = (float) (centerY - outerRadius * Math.sin(Math.toRadians(360-i)));
        innerX = (float) (centerX + innerRadius * Math.cos(Math.toRadians(360-i)));
        innerY = (float) (centerY - innerRadius * Math.sin(Math.toRadians(360-i)));
      } else if (i>360 && i<=405){
        outerX = (float) (centerX + outerRadius * Math.cos(Math.toRadians(i-360)));
        outerY = (float) (centerY + outerRadius * Math.sin(Math.toRadians(i-360)));
        innerX = (float) (centerX + innerRadius * Math.cos(Math.toRadians(i-360)));
        innerY = (float) (centerY + innerRadius * Math.sin(Math.toRadians(i-360)));
      }
      canvas.drawLine(outerX,outerY,innerX,innerY,paint);
    }
  }

  /**
   * A zero percent redraws at once. With boom, the animator gets percent and percent * 30 (e.g. 40
   * and 1200); without it, the view redraws directly.
   */
  public void update(boolean boom, int percent, String title, String subtitle) {
    this.percent = percent;
    this.title = title;
    this.subtitle = subtitle;
    if (percent == 0) {
      invalidate();
    }
    if (boom) {
      new ProgressAnimator(this, percent, percent * 30).start();
    } else {
      invalidate();
    }
  }

  public void setProgress(int progress) {
    this.progress = progress;
  }
}
