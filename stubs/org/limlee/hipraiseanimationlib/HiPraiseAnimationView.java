package org.limlee.hipraiseanimationlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Stand-in for org.limlee.hipraiseanimationlib.HiPraiseAnimationView (praise animation library, not served):
 * while started, each added heart rises from the bottom of the view and fades out within two seconds.
 */
public class HiPraiseAnimationView extends View {

    private static final long DURATION_MS = 2000;
    private final List<HiPraise> praises = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private boolean started;

    public HiPraiseAnimationView(Context context) {
        super(context);
    }

    public HiPraiseAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HiPraiseAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start() {
        started = true;
        invalidate();
    }

    public void stop() {
        started = false;
        praises.clear();
        invalidate();
    }

    public void addPraise(HiPraise praise) {
        if (!started || praise == null || praise.bitmap == null) {
            return;
        }
        praise.startTime = SystemClock.uptimeMillis();
        praise.drift = random.nextFloat() - 0.5f;
        praises.add(praise);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        Iterator<HiPraise> it = praises.iterator();
        while (it.hasNext()) {
            HiPraise praise = it.next();
            float progress = (now - praise.startTime) / (float) DURATION_MS;
            if (progress >= 1f) {
                it.remove();
                continue;
            }
            float x = getWidth() / 2f - praise.bitmap.getWidth() / 2f + praise.drift * getWidth() * progress;
            float y = (getHeight() - praise.bitmap.getHeight()) * (1f - progress);
            paint.setAlpha((int) (255 * (1f - progress)));
            canvas.drawBitmap(praise.bitmap, x, y, paint);
        }
        if (!praises.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }
}
