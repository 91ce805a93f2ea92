/*
 * Draws a ring chart of how an investment total splits across six categories, with each category's
 * share as a colored arc clockwise from 12 o'clock. Data arrives either as raw amounts through
 * setInvestModel or as ready ratios through updateRatios. Either way the view stores six ratio
 * fields, resets progress and, when animation is on, posts startAnimation after a delay. The
 * animator then steps progress from 0 to 100 and triggers a redraw at each step, so onDraw reveals
 * the ring gradually. With no data, a grey full circle is drawn instead.
 */
package com.obveren.finance.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.obveren.core.util.DisplayUtils;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.SafeRunnable;
import com.obveren.finance.api.model.FinancialInvestDisModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：按各个类型投资比例画圆
 */
public class ColorfulCirclePercentView extends View {

    /**
     * Its stroke width sets the ring thickness, and its color is switched before each segment is
     * drawn.
     */
    private Paint arcPaint;
    /**
     * Used only by the label drawing methods drawLabel and drawLabelText.
     */
    private Paint linePaint;
    private Paint textPaint;

    /**
     * Rebuilt on every draw from the current width, so the ring follows size changes.
     */
    private RectF arcRect;

    /**
     * Each category's share as a fraction of the total. onDraw lays segments out in the order
     * newBee, ic, ux, eq, lz, lx, which differs from the field order here.
     */
    private float newBeeRatio;
    private float lzRatio;
    private float uxRatio;
    private float icRatio;
    private float eqRatio;
    private float lxRatio;

    /**
     * Copied from the model only so the ratios can be computed from them.
     */
    private double newBeeAmount;
    private double lzAmount;
    private double uxAmount;
    private double icAmount;
    private double eqAmount;
    private double lxAmount;

    /**
     * Animation position, 0 to 100, as a percentage of the full circle. The animated draw stops
     * the ring at this point.
     */
    private int progress;

    private int colorNewBee;
    private int colorLz;
    private int colorUx;
    private int colorIc;
    private int colorEq;
    private int colorLx;

    /**
     * A sixth of the view width, set in onDraw. The ring's diameter is two of these units.
     */
    private int unitSize;

    /**
     * Scratch map from fixed keys to the six ratios. Each refill overwrites the same six keys, so
     * it never grows past six entries.
     */
    Map<String, Float> ratioMap = new HashMap<>();

    /**
     * Running totals for normalizeRatios. This one is the original total of the ratios that get
     * raised to 5%.
     */
    private float smallRatioSum;

    /**
     * What those same ratios total after each is raised to 0.05.
     */
    private float minRatioSum;

    /**
     * minRatioSum minus smallRatioSum: the share that must be taken back from the ratios above 5%.
     */
    private float ratioDelta;

    /**
     * Total of the ratios above 5%. It is used to split ratioDelta among them in proportion to
     * their size.
     */
    private float largeRatioSum;

    /**
     * Set in onMeasure and read by label placement. It holds the width from the last measure pass.
     */
    private int viewWidth;

    /**
     * Anchor point written by computeLabelPosition and read by drawLabel, so that method must run
     * first.
     */
    private float labelX;
    private float labelY;

    private double sinAngle;
    private double cosAngle;

    private float arcOffsetX;
    private float arcOffsetY;

    /**
     * When false, onDraw paints a grey full circle instead of segments.
     */
    private boolean hasData = true;

    /**
     * When false, onDraw draws every segment whole. When true, it draws only up to progress.
     */
    private boolean animate = true;

    public ColorfulCirclePercentView(Context context) {
        super(context);
        initPaints();
    }

    public ColorfulCirclePercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ColorfulCirclePercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Called by every constructor. It builds all three paints and the six category colors, so
     * onDraw can rely on them being set.
     */
    public void initPaints() {
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        // The stroke is centred on the oval of arcRect, so the 35dp ring spreads half inside and
        // half outside that rectangle.
        arcPaint.setStrokeWidth(DisplayUtils.dpToPx(35f));

        linePaint = new Paint();

        // 连线画笔的几何特征设置
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DisplayUtils.dpToPx(1f));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // 画笔样式，空心
        textPaint.setStyle(Paint.Style.STROKE);

        // 设置画笔的颜色
        textPaint.setColor(Color.parseColor("#666666"));

        // 文字的大小
        textPaint.setStrokeWidth(0);
        textPaint.setTextSize(DisplayUtils.dpToPx(12f));

        // One color per category, each paired with the ratio field of the same name in onDraw.
        colorNewBee = Color.parseColor("#f25a2b");
        colorLz = Color.parseColor("#f9cd38");
        colorUx = Color.parseColor("#2dd2c1");
        colorIc = Color.parseColor("#4abafa");
        colorEq = Color.parseColor("#ff795f");
        colorLx = Color.parseColor("#9a95cd");
    }


    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        int viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The height is half the width plus 20dp, which fits the ring placed 20dp from the top.
        // The sum is turned to text and cut at any decimal point, so a fractional part is dropped.
        // The mode and height from the spec are ignored.
        setMeasuredDimension(viewWidth, Integer.parseInt(("" + (viewWidth / 2 + DisplayUtils.dpToPx(20f))).split("\\.")[0]));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(Color.parseColor("#FFFFFF"));

        // For a 600px width, unitSize is 100.
        unitSize = getWidth() / 6;

        // With unitSize 100, the oval spans x 200 to 400, so the ring is centred and a third of
        // the width across. Its top sits 20dp down, matching the extra height added in onMeasure.
        arcRect = new RectF(unitSize * 2, DisplayUtils.dpToPx(20f), unitSize * 4, unitSize * 2 + DisplayUtils.dpToPx(20f));

        //当还没有后端数据返回时，画一个背景圆圈
        if (!hasData) {
            arcPaint.setColor(Color.parseColor("#e4e4e4"));
            canvas.drawArc(arcRect, 0, 360, false, arcPaint);            //绘制灰色的背景圆圈
        } else {
            // Each segment starts where the earlier ratios end. Android angles run clockwise from
            // 3 o'clock, so 270 is 12 o'clock. The extra 1 degree overlaps the next segment so no
            // gap shows at the joins. For newBee at 0.25, the arc runs from 270 for 91 degrees.
            if (!animate) {
                // A zero ratio is skipped, so an empty category leaves no 1-degree sliver.
                if (newBeeRatio > 0) {
                    arcPaint.setColor(colorNewBee);
                    canvas.drawArc(arcRect, 270, newBeeRatio * 360 + 1, false, arcPaint);
                }

                if (icRatio > 0) {
                    arcPaint.setColor(colorIc);
                    canvas.drawArc(arcRect, 270 + newBeeRatio * 360, icRatio * 360 + 1, false, arcPaint);
                }

                if (uxRatio > 0) {
                    arcPaint.setColor(colorUx);
                    canvas.drawArc(arcRect, 270 + (newBeeRatio + icRatio) * 360, uxRatio * 360 + 1, false, arcPaint);
                }

                if (eqRatio > 0) {
                    arcPaint.setColor(colorEq);
                    canvas.drawArc(arcRect, 270 + (newBeeRatio + icRatio + uxRatio) * 360, eqRatio * 360 + 1, false, arcPaint);
                }

                if (lzRatio > 0) {
                    arcPaint.setColor(colorLz);
                    canvas.drawArc(arcRect, 270 + (newBeeRatio + icRatio + uxRatio + eqRatio) * 360, lzRatio * 360 + 1, false, arcPaint);
                }

                if (lxRatio > 0) {
                    arcPaint.setColor(colorLx);
                    canvas.drawArc(arcRect, 270 + (newBeeRatio + icRatio + uxRatio + eqRatio + lzRatio) * 360, lxRatio * 360 + 1, false, arcPaint);
                }
            } else {
                // At progress 0 nothing is drawn, so only white shows until the first animator
                // step.
                if (progress > 0) {
                    // Each branch finds the segment holding the sweep front by comparing progress
                    // with the running ratio sums times 100. Earlier segments are drawn whole and
                    // the current one only partly.
                    if (progress < newBeeRatio * 100) {
                        // draw arc for newbee amount
                        arcPaint.setColor(colorNewBee);
                        // progress * 360 / 100 uses integer division, so the sweep moves in whole
                        // degrees. At progress 33 that is 11880 / 100 = 118.
                        canvas.drawArc(arcRect, 270, progress * 360 / 100 + 1, false, arcPaint);
                    } else if (progress >= newBeeRatio * 100 && progress < (newBeeRatio + icRatio) * 100) {
                        // draw arc for newbee amount
                        if (newBeeRatio > 0) {
                            arcPaint.setColor(colorNewBee);
                            canvas.drawArc(arcRect, 270, newBeeRatio * 360 + 1, false, arcPaint);
                        }

                        // draw arc for IC amount
                        float sweepIc = progress * 360 / 100 - newBeeRatio * 360;
                        // The sweep is 0 when progress sits exactly on the segment's start, as at
                        // progress 30 above. The arc is then skipped.
                        if (sweepIc > 0) {
                            arcPaint.setColor(colorIc);
                            canvas.drawArc(arcRect, 270 + newBeeRatio * 360, sweepIc + 1, false, arcPaint);
                        }
                    } else if (progress >= (newBeeRatio + icRatio) * 100 && progress < (newBeeRatio + icRatio + uxRatio) * 100) {
                        // draw arc for newbee amount
                        if (newBeeRatio > 0) {
                            arcPaint.setColor(colorNewBee);
                            canvas.drawArc(arcRect, 270, newBeeRatio * 360 + 1, false, arcPaint);
                        }

                        // draw arc for IC amount
                        if (icRatio > 0) {
                            arcPaint.setColor(colorIc);
                            canvas.drawArc(arcRect, 270 + newBeeRatio * 360, icRatio * 360 + 1, false, arcPaint);
                        }

                        // draw arc for UX amount
                        float sweepUx = progress * 360 / 100 - (newBeeRatio + icRatio) * 360;
                        if (sweepUx > 0) {
                            arcPaint.setColor(colorUx);
                            canvas.drawArc(arcRect, 270 + (newBeeRatio + icRatio) * 360, sweepUx + 1, false, arcPaint);
                        }
                    } else if (progress >= (newBeeRatio + icRatio + uxRatio) * 100 && progress < (newBeeRatio + icRatio + uxRatio + eqRatio) * 100) {
                        // draw arc for newbee amount
                        if (newBeeRatio > 0) {
                            arcPaint.setColor(colorNewBee);
                            canvas.drawArc(arcRect, 270, newBeeRatio * 360 + 1, false, arcPaint);
                        }

                        // draw arc for IC amount
                        if (icRatio > 0) {
                            arcPaint.setColor(colorIc);
                            canvas.drawArc(arcRect, 270 + newBeeRatio * 360, icRatio * 360 + 1, false, arcPaint);
                        }

                        // draw arc for UX amount
                        if (uxRatio > 0) {
                            arcPaint.setColor(colorUx);
                            canvas.drawArc(arcRect, 270 + (newBeeRatio + icRatio) * 360, uxRatio * 360 + 1, false, arcPaint);
                        }

                        // draw arc for EQ amount
                        float sweepEQ = progress * 360 / 100 - (newBeeRatio + icRatio + uxRatio) * 360;
                        if (sweepEQ > 0) {
                            arcPaint.setColor(colorEq);
                            canvas.drawArc(arcRect, 270 + (newBeeRatio + icRatio + uxRatio) * 360, sweepEQ + 1, false, arcPaint);
                        }
                    } else if (progress >= (newBeeRatio + icRatio + uxRatio + eqRatio) * 100 && progress < (newBeeRatio + icRatio + uxRatio + eqRatio + lzRatio) * 100) {
                        // draw arc for newbee amount
                        if (newBeeRatio > 0) {
                            arcPaint.setColor(colorNewBee);
                            canvas.drawArc(arcRect, 270, newBeeRatio * 360 + 1, false, arcPaint);
                        }

                        // draw arc for IC amount
                        if (icRatio > 0) {
                            arcPaint.setColor(colorIc);
                            canvas.drawArc(arcRect, 270 + newBeeRatio * 360, icRatio * 360 + 1, false, arcPaint);
                        }

                        // draw arc for UX amount
                        if (uxRatio > 0) {
                            arcPaint.setColor(colorUx);
                            canvas.drawArc(arcRect, 270 + (newBeeRatio + icRatio) * 360, uxRatio * 360 + 1, false, arcPaint);
                        }

                        // draw arc for EQ amount
                        if (eqRatio > 0) {
                            arcPaint.setColor(colorEq);
                            canvas.drawArc(arcRect, 270 + (newBeeRatio + icRatio + uxRatio) * 360, eqRatio * 360 + 1, false, arcPaint);
                        }

                        // draw arc for LZ amount
                        float sweepLz = progress * 360 / 100 - (newBeeRatio + icRatio + uxRatio + eqRatio) * 360;
                        if (sweepLz > 0) {
                            arcPaint.setColor(colorLz);
                            canvas.drawArc(arcRect, 270 + (newBeeRatio + icRatio + uxRatio + eqRatio) * 360, sweepLz + 1, false, arcPaint);
                        }
                    } else if (progress >= (newBeeRatio + icRatio + uxRatio + eqRatio + lzRatio) * 100 && progress < (newBeeRatio + icRatio + uxRatio + eqRatio + lzRatio + lxRatio) * 100) {
                        // draw arc for newbee amount
                        if (newBeeRatio > 0) {
                            arcPaint.setColor(colorNewBee);
                            canvas.drawArc(arcRect, 270, newBeeRatio * 360 + 1, false, arcPaint);
                        }

                        // draw arc for IC amount
                        if (icRatio > 0) {
                            arcPaint.setColor(colorIc);
                            canvas.drawArc(arcRect, 270 + newBeeRatio * 360, icRatio * 360 + 1, false, arcPaint);
                        }

                        // draw arc for UX amount
                        if (uxRatio > 0) {
                            arcPaint.setColor(colorUx);
                            canvas.drawArc(arcRect, 270 + (newBeeRatio + icRatio) * 360, uxRatio * 360 + 1, false, arcPaint);
                        }

                        // draw arc for EQ amount
                        if (eqRatio > 0) {
                            arcPaint.setColor(colorEq);
                            canvas.drawArc(arcRect, 270 + (newBeeRatio + icRatio + uxRatio) * 360, eqRatio * 360 + 1, false, arcPaint);
                        }

                        // draw arc for LZ amount
                        if (lzRatio > 0) {
                            arcPaint.setColor(colorLz);
                            canvas.drawArc(arcRect, 270 + (newBeeRatio + icRatio + uxRatio + eqRatio) * 360, lzRatio * 360 + 1, false, arcPaint);
                        }

                        // draw arc for LX amount
                        float sweepLx = progress * 360 / 100 - (newBeeRatio + icRatio + uxRatio + eqRatio + lzRatio) * 360;
                        if (sweepLx > 0) {
                            arcPaint.setColor(colorLx);
                            canvas.drawArc(arcRect, 270 + (newBeeRatio + icRatio + uxRatio + eqRatio + lzRatio) * 360, sweepLx + 1, false, arcPaint);
                        }
                    } else {
                        // just show whatever we have right now
                        // draw arc for newbee amount
                        if (newBeeRatio > 0) {
                            arcPaint.setColor(colorNewBee);
                            canvas.drawArc(arcRect, 270, newBeeRatio * 360 + 1, false, arcPaint);
                        }

                        // draw arc for IC amount
                        if (icRatio > 0) {
                            arcPaint.setColor(colorIc);
                            canvas.drawArc(arcRect, 270 + newBeeRatio * 360, icRatio * 360 + 1, false, arcPaint);
                        }

                        // draw arc for UX amount
                        if (uxRatio > 0) {
                            arcPaint.setColor(colorUx);
                            canvas.drawArc(arcRect, 270 + (newBeeRatio + icRatio) * 360, uxRatio * 360 + 1, false, arcPaint);
                        }

                        // draw arc for EQ amount
                        if (eqRatio > 0) {
                            arcPaint.setColor(colorEq);
                            canvas.drawArc(arcRect, 270 + (newBeeRatio + icRatio + uxRatio) * 360, eqRatio * 360 + 1, false, arcPaint);
                        }

                        // draw arc for LZ amount
                        if (lzRatio > 0) {
                            arcPaint.setColor(colorLz);
                            canvas.drawArc(arcRect, 270 + (newBeeRatio + icRatio + uxRatio + eqRatio) * 360, lzRatio * 360 + 1, false, arcPaint);
                        }

                        // draw arc for LX amount
                        if (lxRatio > 0) {
                            arcPaint.setColor(colorLx);
                            canvas.drawArc(arcRect, 270 + (newBeeRatio + icRatio + uxRatio + eqRatio + lzRatio) * 360, lxRatio * 360 + 1, false, arcPaint);
                        }

                        // draw the unfinished portion with the last item
                        float sweepLx = progress * 360 / 100 - (newBeeRatio + icRatio + uxRatio + eqRatio + lzRatio + lxRatio) * 360;
                        if (sweepLx > 0) {
                            arcPaint.setColor(colorLx);
                            canvas.drawArc(arcRect, 270 + (newBeeRatio + icRatio + uxRatio + eqRatio + lzRatio + lxRatio) * 360, sweepLx + 1, false, arcPaint);
                        }
                    }
                }
            }
        }

    }

    /**
     * Takes ratios directly, without normalizeRatios. When both flags are true, it stores the
     * ratios, resets progress and starts the animation after 1000ms. Otherwise the passed ratios
     * are not stored, and the redraw uses the ratios already held, or the grey circle when
     * hasRatios is false.
     */
    public void updateRatios(boolean aniOn, boolean hasRatios, float ratioNewBee, float ratioLz, float ratioUx, float ratioIc, float ratioEq, float ratioLx) {
        animate = aniOn;
        hasData = hasRatios;

        if (hasData && animate) {
            newBeeRatio = ratioNewBee;
            lzRatio = ratioLz;
            uxRatio = ratioUx;
            icRatio = ratioIc;
            eqRatio = ratioEq;
            lxRatio = ratioLx;

            progress = 0;
            // View.postDelayed runs this on the view's thread. The SafeRunnable subclass supplies
            // its body through runWithExceptionCaught.
            postDelayed(new SafeRunnable() {
                @Override
                public void runWithExceptionCaught() {
                    startAnimation();
                }
            }, 1000);
        } else {
            invalidate();
        }
    }

    /**
     * Public entry for model data. rotate chooses between the animated and the immediate draw.
     */
    public void setInvestModel(FinancialInvestDisModel model, boolean rotate) {
        applyModel(model, rotate);
    }

    private void applyModel(FinancialInvestDisModel model, boolean rotate) {
        if (model != null) {
            // calc ratios
            newBeeAmount = model.typeNewBee;
            lzAmount = model.typeLz;
            uxAmount = model.typeUx;
            icAmount = model.typeIc;
            eqAmount = model.typeEq;
            lxAmount = model.typeLx;

            // A null model or a zero total sets hasData to false, which gives the grey circle.
            // animate is then left at its previous value.
            double totalAmount = newBeeAmount + lzAmount + uxAmount + icAmount + eqAmount + lxAmount;
            if (totalAmount != 0) {
                // Amounts 600, 300 and 100 give ratios 0.6, 0.3 and 0.1.
                newBeeRatio = (float) (newBeeAmount / totalAmount);
                lzRatio = (float) (lzAmount / totalAmount);
                uxRatio = (float) (uxAmount / totalAmount);
                icRatio = (float) (icAmount / totalAmount);
                eqRatio = (float) (eqAmount / totalAmount);
                lxRatio = (float) (lxAmount / totalAmount);

                // This must follow all six assignments, because it reads every ratio field.
                normalizeRatios();

                // Starts the animated draw from an empty ring.
                progress = 0;
                hasData = true;
                animate = rotate;
            } else hasData = false;
        } else hasData = false;

        // With data and animation, the sweep starts after 300ms. Otherwise the view redraws at
        // once, showing the whole ring or the grey circle.
        if (hasData && animate) {
            postDelayed(new SafeRunnable() {
                @Override
                public void runWithExceptionCaught() {
                    startAnimation();
                }
            }, 300);
        } else invalidate();
    }

    /**
     * Raises every non-zero ratio up to 5% and takes the difference proportionally from the larger ones.
     */
    private void normalizeRatios() {
        // The totals are fields kept between calls, so they are zeroed first. Any exception goes
        // to ErrorReporter.report, and the ratios may then be only partly adjusted.
        try {
            smallRatioSum = 0;
            minRatioSum = 0;
            largeRatioSum = 0;
            ratioDelta = 0;

            // The map keeps the unadjusted values. The second loop reads these, not the raised
            // fields, to pick out the large ratios.
            ratioMap.put("ratioNewBee", newBeeRatio);
            ratioMap.put("ratioLz", lzRatio);
            ratioMap.put("ratioUx", uxRatio);
            ratioMap.put("ratioIc", icRatio);
            ratioMap.put("ratioEq", eqRatio);
            ratioMap.put("ratioLx", lxRatio);

            for (Map.Entry entry : ratioMap.entrySet()) {
                String key = entry.getKey().toString();
                Float value = (Float) entry.getValue();

                // A value of exactly 0.05 counts as small. It is set to 0.05, unchanged, and adds
                // nothing to the delta. Zero ratios are left alone.
                if (value > 0 && value <= 0.05f) {
                    smallRatioSum += value;

                    if (key.equals("ratioNewBee")) {
                        newBeeRatio = 0.05f;
                    } else if (key.equals("ratioLz")) {
                        lzRatio = 0.05f;
                    } else if (key.equals("ratioUx")) {
                        uxRatio = 0.05f;
                    } else if (key.equals("ratioIc")) {
                        icRatio = 0.05f;
                    } else if (key.equals("ratioEq")) {
                        eqRatio = 0.05f;
                    } else if (key.equals("ratioLx")) {
                        lxRatio = 0.05f;
                    }

                    minRatioSum += 0.05f;
                } else if (value > 0.05f) {
                    largeRatioSum += value;
                }
            }

            // For ratios 0.02, 0.03 and 0.95: smallRatioSum is 0.05, minRatioSum is 0.10,
            // ratioDelta is 0.05 and largeRatioSum is 0.95.
            ratioDelta = minRatioSum - smallRatioSum;

            for (Map.Entry entry : ratioMap.entrySet()) {
                String key = entry.getKey().toString();
                Float value = (Float) entry.getValue();

                // Each large ratio gives up ratioDelta times its share of largeRatioSum, so the
                // total stays as before. In the case above, 0.95 - 0.05 × 0.95 / 0.95 = 0.90.
                // Division only happens when some value is above 0.05, and largeRatioSum is then
                // non-zero.
                if (value > 0.05f) {

                    if (key.equals("ratioNewBee")) {
                        newBeeRatio -= ratioDelta * newBeeRatio / largeRatioSum;
                    } else if (key.equals("ratioLz")) {
                        lzRatio -= ratioDelta * lzRatio / largeRatioSum;
                    } else if (key.equals("ratioUx")) {
                        uxRatio -= ratioDelta * uxRatio / largeRatioSum;
                    } else if (key.equals("ratioIc")) {
                        icRatio -= ratioDelta * icRatio / largeRatioSum;
                    } else if (key.equals("ratioEq")) {
                        eqRatio -= ratioDelta * eqRatio / largeRatioSum;
                    } else if (key.equals("ratioLx")) {
                        lxRatio -= ratioDelta * lxRatio / largeRatioSum;
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Reloads the map from the current ratios. If any ratio lies strictly between 0 and 0.05, it
     * zeroes the totals and runs normalizeRatios once. A ratio of exactly 0.05 does not trigger
     * it, and break stops a second run.
     */
    private void resetSmallRatios() {
        ratioMap.put("ratioNewBee", newBeeRatio);
        ratioMap.put("ratioLz", lzRatio);
        ratioMap.put("ratioUx", uxRatio);
        ratioMap.put("ratioIc", icRatio);
        ratioMap.put("ratioEq", eqRatio);
        ratioMap.put("ratioLx", lxRatio);

        for (Map.Entry entry : ratioMap.entrySet()) {
            String key = entry.getKey().toString();
            Float value = (Float) entry.getValue();

            if (value > 0 && value < 0.05f) {
                smallRatioSum = 0;
                minRatioSum = 0;
                largeRatioSum = 0;
                ratioDelta = 0;

                normalizeRatios();

                break;
            }
        }
    }

    /**
     * Builds a new animator on each call that runs 0 to 100 linearly over 2000ms, about 20ms per
     * step. Frames often repeat the same integer, so the view redraws only when the value changes.
     */
    public void startAnimation() {
        ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curValue = (int) animation.getAnimatedValue();

                if (curValue != progress) {
                    progress = curValue;
                    invalidate();
                }
            }
        });

        animator.start();
    }

    /**
     * angle is in degrees, clockwise from 3 o'clock, because screen y grows downward. The sine
     * part is stored in arcOffsetX but added to y, and the cosine part is stored in arcOffsetY and
     * added to x. At 0 degrees, labelX is viewWidth / 2 + radiusPlus and labelY is radiusPlus +
     * 55dp. At 90 degrees, x is the centre and y is 2 × radiusPlus + 55dp.
     */
    private void computeLabelPosition(double angle) {
        double radiansAngle = Math.toRadians(angle);

        // Places the label 15dp beyond unitSize from the centre.
        float radiusPlus = unitSize + DisplayUtils.dpToPx(15f);

        sinAngle = Math.sin(radiansAngle);
        cosAngle = Math.cos(radiansAngle);

        arcOffsetX = (float) (radiusPlus * sinAngle);
        arcOffsetY = (float) (radiusPlus * cosAngle);
        labelX = viewWidth / 2 + arcOffsetY;
        labelY = radiusPlus + DisplayUtils.dpToPx(55f) + arcOffsetX;
    }

    /**
     * Picks the side by comparing labelX with the centre, and upper or lower by whether labelY -
     * 70dp is at most unitSize. The leader line runs diagonally outward from 10dp to 25dp off the
     * anchor, then horizontally to 10dp from the view edge. The first text sits 5dp above that
     * horizontal line and the second 15dp below it.
     */
    private void drawLabel(Canvas canvas, String label, String desc) {
        Path path = new Path();

        if (labelX <= viewWidth / 2) {
            if (labelY - DisplayUtils.dpToPx(70f) <= unitSize) {
                path.moveTo(labelX - DisplayUtils.dpToPx(10f), labelY - DisplayUtils.dpToPx(10f));
                path.lineTo(labelX - DisplayUtils.dpToPx(25f), labelY - DisplayUtils.dpToPx(25f));
                // The line ends 10dp from the left edge, where the left-aligned text also starts.
                path.lineTo(DisplayUtils.dpToPx(10f), labelY - DisplayUtils.dpToPx(25f));

                canvas.drawPath(path, linePaint);

                drawLabelText(canvas, label,
                        DisplayUtils.dpToPx(10f), labelY - DisplayUtils.dpToPx(30f),
                        desc,
                        DisplayUtils.dpToPx(10f), labelY - DisplayUtils.dpToPx(10f),
                        Paint.Align.LEFT);
            } else {
                path.moveTo(labelX - DisplayUtils.dpToPx(10f), labelY + DisplayUtils.dpToPx(10f));
                path.lineTo(labelX - DisplayUtils.dpToPx(25f), labelY + DisplayUtils.dpToPx(25f));
                path.lineTo(DisplayUtils.dpToPx(10f), labelY + DisplayUtils.dpToPx(25f));

                canvas.drawPath(path, linePaint);

                drawLabelText(canvas, label,
                        DisplayUtils.dpToPx(10f), labelY + DisplayUtils.dpToPx(20f),
                        desc,
                        DisplayUtils.dpToPx(10f), labelY + DisplayUtils.dpToPx(40f),
                        Paint.Align.LEFT);
            }
        } else {
            if (labelY - DisplayUtils.dpToPx(70f) <= unitSize) {
                path.moveTo(labelX + DisplayUtils.dpToPx(10f), labelY - DisplayUtils.dpToPx(10f));
                path.lineTo(labelX + DisplayUtils.dpToPx(25f), labelY - DisplayUtils.dpToPx(25f));
                // Mirrors the left side. The text is right-aligned, ending 10dp from the right
                // edge.
                path.lineTo(viewWidth - DisplayUtils.dpToPx(10f), labelY - DisplayUtils.dpToPx(25f));

                canvas.drawPath(path, linePaint);

                drawLabelText(canvas, label,
                        viewWidth - DisplayUtils.dpToPx(10f), labelY - DisplayUtils.dpToPx(30f),
                        desc,
                        viewWidth - DisplayUtils.dpToPx(10f), labelY - DisplayUtils.dpToPx(10f),
                        Paint.Align.RIGHT);
            } else {
                path.moveTo(labelX + DisplayUtils.dpToPx(10f), labelY + DisplayUtils.dpToPx(10f));
                path.lineTo(labelX + DisplayUtils.dpToPx(25f), labelY + DisplayUtils.dpToPx(25f));
                path.lineTo(viewWidth - DisplayUtils.dpToPx(10f), labelY + DisplayUtils.dpToPx(25f));

                canvas.drawPath(path, linePaint);

                drawLabelText(canvas, label,
                        viewWidth - DisplayUtils.dpToPx(10f), labelY + DisplayUtils.dpToPx(20f),
                        desc,
                        viewWidth - DisplayUtils.dpToPx(10f), labelY + DisplayUtils.dpToPx(40f),
                        Paint.Align.RIGHT);
            }
        }
    }

    /**
     * Draws the first text at 14dp and the second at 12dp. It leaves the size at the 12dp set in
     * initPaints. The alignment stays on the shared textPaint for later draws.
     */
    private void drawLabelText(Canvas canvas, String firstLabel, float firstLabelX, float firstLabelY,
                               String secondLabel, float secondLabelX, float secondLabelY,
                               Paint.Align align) {
        textPaint.setTextAlign(align);
        textPaint.setTextSize(DisplayUtils.dpToPx(14f));
        canvas.drawText(firstLabel, firstLabelX, firstLabelY, textPaint);
        textPaint.setTextSize(DisplayUtils.dpToPx(12f));
        canvas.drawText(secondLabel, secondLabelX, secondLabelY, textPaint);
    }
}
