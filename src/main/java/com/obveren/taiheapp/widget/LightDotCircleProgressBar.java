/*
 * Draws an animated rate gauge: a 240-degree arc open at the bottom, ticks and percent labels, a
 * central block of texts and a glowing dot that travels along the arc. animateTo stores the
 * targets and picks the dot's end angle from where rate plus gain falls in the label list. It then
 * runs a ValueAnimator over the angle, and each update advances the angle and the counting
 * numbers, then invalidates. onDraw only reads these shared fields. Every arc is centered at
 * (width/2, radius + 2*dotSize).
 */
package com.obveren.taiheapp.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.obveren.base.utils.MoneyUtils;
import com.obveren.core.util.DisplayUtils;
import com.obveren.taiheapp.R;

import java.util.ArrayList;

public class LightDotCircleProgressBar extends View {

    private float radius;
    private float thinStroke = DisplayUtils.dpToPx(2.5f);
    private float thickStroke = DisplayUtils.dpToPx(10f);
    private float dotSize = DisplayUtils.dpToPx(7.5f);
    private int arcColor = Color.parseColor("#ffb9ab");
    private float dotX = 0;
    private float dotY = 0;
    private double cosAngle = 0;
    private double sinAngle = 0;
    /**
     * Canvas degrees: 0 points right and values grow clockwise, so 150 is the lower-left start of
     * the arc and 270 its top.
     */
    private float currentAngle = 150f;
    private float targetAngle = 150f;
    private ValueAnimator animator;
    private float displayedValue = 0; //显示在圆弧中央的值（比如年华收益率为25.68）
    private float displayedGain = 0; //显示加成百分比的值（比如年化收益率为10.00%）
    private float amount = 0; //剩余金额
    private float rate = 0; //具体年化收益率（比如年华收益率为25.68）
    private float gainTarget = 0; //具体加成百分比
    private float amountTarget = 0; //具体剩余金额
    private float bigTextSize = DisplayUtils.dpToPx(38);
    private float mediumTextSize = DisplayUtils.dpToPx(18);
    private float percentTextSize = DisplayUtils.dpToPx(20);
    private float smallTextSize = DisplayUtils.dpToPx(12);
    private RectF arcRect; //外层圆环
    private Paint strokePaint; //外层圆环绘制
    private Paint textPaint; //中间文字/数字绘制
    private Bitmap dotBitmap;
    private float centerX = 0;
    private float rateTextY = 0;
    private float gainY = 0;
    private float titleY = 0;
    private float amountY = 0;
    private float labelY = 0;
    private int whiteColor = Color.parseColor("#ffffff");
    private int orangeColor = Color.parseColor("#f25a2b");
    /**
     * Added to the displayed numbers on each animation update; computed in animateTo.
     */
    private float rateStep = 0;
    private float gainStep = 0;
    /**
     * A 20-degree arc centered on the top of the thin ring. Every label is drawn along it after
     * the canvas is rotated about the ring center.
     */
    private Path arcPath = new Path();
    private float tickWidth = DisplayUtils.dpToPx(1);
    private float tickOffset = DisplayUtils.dpToPx(2);
    private ArrayList<String> labels = new ArrayList<>();
    /**
     * Set by animateTo so the next onDraw rebuilds arcPath from the current ring rectangle.
     */
    private boolean firstDraw = true;

    public LightDotCircleProgressBar(Context context) {
        this(context, null);
    }

    public LightDotCircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LightDotCircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setTextAlign(Paint.Align.CENTER);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(whiteColor);
        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        arcRect = new RectF();

        animator = new ValueAnimator();
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        Bitmap original = BitmapFactory.decodeResource(getResources(), R.drawable.dot_light);
        int originalWidth = original.getWidth();
        int originalHeight = original.getHeight();

        Matrix matrix = new Matrix();
        float scaleWidth = dotSize / DisplayUtils.pxToDp(originalWidth);
        float scaleHeight = dotSize / DisplayUtils.pxToDp(originalHeight);
        matrix.setScale(scaleWidth, scaleHeight);
        dotBitmap = Bitmap.createBitmap(original, 0, 0, originalWidth, originalHeight, matrix, true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width follows the spec, and the height is 59% of it plus room for the dot and
        // stroke. Example: width 1000px, dotSize 22.5px and thinStroke 7.5px give 590 + 67.5 + 7.5
        // = 665px.
        int height = (int) (Math.ceil(MeasureSpec.getSize(widthMeasureSpec) * 0.59f) + 3 * dotSize + thinStroke);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Recomputed on every draw, so the ring diameter is 70% of the current width.
        radius = getWidth() * 0.35f;

        strokePaint.setColor(arcColor);

        //绘制外层阴影
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(thickStroke);
        // Outer band: a wide rounded stroke inset by twice its width. The 2*dotSize top offset,
        // shared with the thin ring, leaves room for the dot above the arc.
        arcRect.left = (getWidth() - 2 * radius) / 2 + 2 * thickStroke;
        arcRect.right = (getWidth() + 2 * radius) / 2 - 2 * thickStroke;
        arcRect.top = (2 * thickStroke) + dotSize * 2;
        arcRect.bottom = 2 * radius - (2 * thickStroke) + dotSize * 2;
        // Starting at 150 and sweeping 240 ends at 390, which equals 30 degrees, leaving the
        // bottom 120 degrees open.
        canvas.drawArc(arcRect, 150, 240, false, strokePaint);

        //绘制外层圆弧
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeWidth(thinStroke);
        // arcRect now holds the thin ring, of radius radius - thinStroke. The label path, labelY
        // and the dot all rely on this rectangle, so these steps must come before arcRect is
        // reused for the gain badge.
        arcRect.left = (getWidth() - 2 * radius) / 2 + thinStroke;
        arcRect.right = (getWidth() + 2 * radius) / 2 - thinStroke;
        arcRect.top = thinStroke + dotSize * 2;
        arcRect.bottom = 2 * radius - thinStroke + dotSize * 2;
        canvas.drawArc(arcRect, 150, 240, false, strokePaint);

        //绘制0度刻度和100%刻度
        centerX = getWidth() / 2;
        strokePaint.setTextSize(smallTextSize);
        // The tick at the top (270 degrees) is drawn while the dot is still moving or while a
        // positive gain is shown.
        if (currentAngle < targetAngle || displayedGain > 0) {
            strokePaint.setStrokeWidth(tickWidth);
            canvas.drawLine(centerX, dotSize * 2 - tickOffset, centerX, dotSize * 2 + thinStroke * 2 + tickOffset, strokePaint);
        }
        if (firstDraw) {
            firstDraw = false;
            arcPath.reset();
            arcPath.addArc(arcRect, 260, 20);
        }
        strokePaint.setStrokeWidth(0);
        strokePaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawTextOnPath(MoneyUtils.format(rate) + "%", arcPath, 0, -4 * tickOffset, strokePaint);
        canvas.save();
        // Rotating -120 degrees about the ring center moves the top tick to 150 degrees, the arc
        // start. The 0.00% label uses -110 with left alignment so that it begins near that tick.
        canvas.rotate(-120, centerX, 2 * dotSize + radius);
        strokePaint.setStrokeWidth(tickWidth);
        canvas.drawLine(centerX, dotSize * 2 - tickOffset, centerX, dotSize * 2 + thinStroke * 2 + tickOffset, strokePaint);
        canvas.restore();
        canvas.save();
        strokePaint.setTextAlign(Paint.Align.LEFT);
        strokePaint.setStrokeWidth(0);
        canvas.rotate(-110, centerX, 2 * dotSize + radius);
        canvas.drawTextOnPath("0.00%", arcPath, 0, -4 * tickOffset, strokePaint);
        canvas.restore();

        //绘制刻度上的百分比及其他刻度
        canvas.save();
        if (labels != null && !labels.isEmpty()) {
            strokePaint.setTextAlign(Paint.Align.CENTER);
            canvas.save();
            for (int i = 0; i < labels.size(); i++) {
                // Rotations add up inside one save, so label i lands (i+1)*(120/size) degrees past
                // the top, using integer division. Example: 4 labels step by 30, putting ticks at
                // 300, 330, 360 and 390 degrees.
                canvas.rotate(120 / labels.size(), centerX, radius - thinStroke + thinStroke + 2 * dotSize);
                // Once the dot has reached its target, a label's tick is skipped only when the
                // label equals the displayed rate plus gain exactly.
                if (currentAngle < targetAngle || (displayedValue + displayedGain) != MoneyUtils.toDouble(labels.get(i))) {
                    strokePaint.setStrokeWidth(tickWidth);
                    canvas.drawLine(centerX, dotSize * 2 - tickOffset, centerX, dotSize * 2 + thinStroke * 2 + tickOffset, strokePaint);
                }
                // The last label is skipped here. It is drawn after the loop with right alignment
                // so that its text ends at the arc's end.
                if (i < labels.size() - 1) {
                    strokePaint.setStrokeWidth(0);
                    canvas.drawTextOnPath(labels.get(i) + "%", arcPath, 0, -4 * tickOffset, strokePaint);
                }
            }
            canvas.restore();
            canvas.save();
            canvas.rotate(110, centerX, radius - thinStroke + thinStroke + 2 * dotSize);
            strokePaint.setStrokeWidth(0);
            strokePaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawTextOnPath(labels.get(labels.size() - 1) + "%", arcPath, 0, -4 * tickOffset, strokePaint);
            canvas.restore();
        }

        //绘制年化收益率
        strokePaint.setTextAlign(Paint.Align.CENTER);
        strokePaint.setStrokeWidth(0);
        strokePaint.setTextSize(smallTextSize);
        titleY = getHeight() / 2 + dotSize * 3;
        canvas.drawText("年化收益率", centerX, titleY, strokePaint);

        //绘制剩余金额标题
        strokePaint.setTextSize(smallTextSize);
        // arcRect still holds the thin ring here, so the label sits half a radius above the ring's
        // bottom edge.
        labelY = arcRect.bottom - radius / 2;
        canvas.drawText("剩余金额(元)", centerX, labelY, strokePaint);

        //绘制剩余金额
        if (amount > 0) {
            strokePaint.setColor(whiteColor);
        } else {
            strokePaint.setColor(arcColor);
        }
        strokePaint.setTextSize(mediumTextSize);
        amountY = labelY - mediumTextSize;
        canvas.drawText(MoneyUtils.format(amount), centerX, amountY, strokePaint);

        //绘制加成百分比圆角矩形背景
        gainY = titleY - mediumTextSize;
        textPaint.setColor(orangeColor);
        textPaint.setStyle(Paint.Style.FILL);
        // Badge width grows with the character count of the formatted gain, adding half the medium
        // text size per character on each side. Example: "10.00" at 54px text gives 5 × 54 × 0.5 =
        // 135px on either side of center. arcRect is reused as this rectangle.
        arcRect.set(centerX - MoneyUtils.format(displayedGain).length() * mediumTextSize * 0.5f, gainY - mediumTextSize, centerX + MoneyUtils.format(displayedGain).length() * mediumTextSize * 0.5f, gainY + thinStroke);
        canvas.drawRoundRect(arcRect, (mediumTextSize + thinStroke) / 2, (mediumTextSize + thinStroke) / 2, textPaint);

        //绘制加成百分比：+10.00%
        textPaint.setColor(whiteColor);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextSize(mediumTextSize);
        canvas.drawText("+" + MoneyUtils.format(displayedGain) + "%", centerX, gainY - thinStroke / 2, textPaint);

        //绘制具体的年化收益大数字：18.00%
        textPaint.setTextSize(bigTextSize);
        rateTextY = gainY - bigTextSize * 0.75f;
        canvas.drawText(MoneyUtils.format(displayedValue), centerX, rateTextY, textPaint);
        textPaint.setTextSize(percentTextSize);
        // The percent sign is shifted right by 0.3 of the big text size per character of the
        // number.
        canvas.drawText("%", centerX + bigTextSize * MoneyUtils.format(displayedValue).length() * 0.3f, rateTextY, textPaint);

        cosAngle = Math.cos(Math.toRadians(currentAngle));
        sinAngle = Math.sin(Math.toRadians(currentAngle));
        // Converts polar to Cartesian on the thin ring. At 270 degrees cos is 0 and sin is -1,
        // which puts the dot at the ring's top.
        dotX = (float) (centerX + (radius - thinStroke) * cosAngle);
        dotY = (float) (radius - thinStroke + thinStroke + dotSize * 2 + (radius - thinStroke) * sinAngle);
        canvas.drawBitmap(dotBitmap, dotX - (dotBitmap.getWidth() / 2), dotY - (dotBitmap.getHeight() / 2), textPaint);
    }

    public void animateTo(float val, float gainVal, ArrayList<String> labels, float amt) {
        // A running animation is cancelled first, and its listener is removed below, so only the
        // new targets drive updates.
        if (animator.isRunning()) animator.cancel();
        firstDraw = true;
        float interval = 0;
        // With null or empty labels the previous label list is kept for drawing, and interval
        // stays 0, so the dot stops at the top.
        if (null == labels || labels.isEmpty()) {

        } else {
            this.labels.clear();
            this.labels.addAll(labels);
            labelLoop:
            for (int i = 0; i < labels.size(); i++) {
                // A label matches when it is within 0.005 of rate plus gain; the first match wins.
                if (Math.abs(val + gainVal - MoneyUtils.toDouble(labels.get(i))) < 0.005) {
                    // interval is the label's position as a fraction of the list. Example: 4
                    // labels with a match at index 1 give 0.5.
                    interval = (i + 1f) / labels.size();
                    break labelLoop;
                }
            }
        }

        currentAngle = 150f;
        // The target ranges from 270 with no match to 390 for the last label. Example: interval
        // 0.5 gives 330 degrees.
        targetAngle = 270f + interval * 120;
        animator.setFloatValues(150f, targetAngle);
        animator.setDuration(2000L);
        rateTextY = 0;
        gainY = 0;
        titleY = 0;
        amountY = 0;
        labelY = 0;
        gainTarget = gainVal;
        rate = val;
        amountTarget = amt;
        displayedValue = 0;
        displayedGain = 0;
        // The remaining amount shows its final value at once; only the rate and gain count up.
        amount = amountTarget;

        // Example: interval 0.5 gives step 0.5 × 0.25 × 120 + 130 = 145, so the rate grows by
        // val/145 per update.
        float step = interval * 0.25f * 120 + 130f;
        rateStep = val / step;
        gainStep = gainVal / step;

        animator.removeAllUpdateListeners();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentVal = (Float) animation.getAnimatedValue();
                if (currentVal != currentAngle) {
                    currentAngle = currentVal;
                    // The number of updates depends on frame timing, not on step, so the final
                    // update snaps both counters to their exact targets.
                    if (currentAngle == targetAngle) {
                        displayedValue = rate;
                        displayedGain = gainTarget;
                    } else {
                        displayedValue += rateStep;
                        displayedGain += gainStep;
                    }
                    invalidate();
                }
            }
        });
        animator.start();
    }
}
