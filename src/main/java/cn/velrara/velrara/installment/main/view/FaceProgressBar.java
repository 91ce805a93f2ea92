/*
 * Ring view that shows a liveness-check result. showResult() picks a colour and a result icon,
 * then sets the arc's sweep either at once or through an 800 ms animation. onDraw() paints that
 * sweep. The sweep and colour fields are the only state the drawing reads.
 */
package cn.velrara.velrara.installment.main.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import pay.tairan.com.sdk.R;

/**
 * 活体检测结果的环形进度条：检测中转圈，出结果后画满一圈并显示成功/失败图标
 */
public class FaceProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Arc length in degrees, from 0 to 360; it starts at 0, so nothing is visible before
     * showResult.
     */
    private float sweep = 0;
    private int color = Color.parseColor("#27a1e5");

    public FaceProgressBar(Context context) {
        this(context, null);
    }

    public FaceProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke of 4 dp, converted to pixels through the screen density.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 4);
    }

    /**
     * @param animate     是否以动画画满
     * @param success     检测是否成功
     * @param resultImage 显示结果图标的ImageView
     */
    public void showResult(boolean animate, boolean success, ImageView resultImage) {
        // Success keeps the default blue; failure draws the ring gray.
        color = success ? Color.parseColor("#27a1e5") : Color.GRAY;
        resultImage.setImageResource(success ? R.drawable.trpay_face_success : R.drawable.trpay_face_fail);
        resultImage.setVisibility(VISIBLE);
        if (animate) {
            // Each animation frame stores the new angle and redraws, so the ring grows clockwise
            // from empty to a full circle.
            ValueAnimator animator = ValueAnimator.ofFloat(0, 360);
            animator.setDuration(800);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    sweep = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            sweep = 360;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = paint.getStrokeWidth();
        // Insets the oval by the stroke width so the thick line is not clipped at the view edges.
        // For example, a 100 px view with an 8 px stroke gets an oval from 8 to 92.
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(color);
        // A start angle of -90 puts the beginning of the arc at the top of the circle.
        canvas.drawArc(oval, -90, sweep, false, paint);
    }
}
