/*
 * Frame layout that fixes one axis to the other axis times a ratio. By default the height becomes
 * width × ratio; with baseOnWidth false the width becomes height × ratio. Both values come from
 * the Ratio styleable attributes or from setRatio at runtime, which requests a new layout only
 * when either value changes.
 */
package com.obveren.core.widget.ratiosupport;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obveren.core.R;

public class FixRatioFrameLayout extends FrameLayout {

    private boolean baseOnWidth = true;
    private float ratio = 1.0f;

    public FixRatioFrameLayout(Context context) {
        super(context);
    }

    public FixRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!ratioSet) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Ratio);
            ratio = a.getFloat(R.styleable.Ratio_ratio, 1.0f);
            baseOnWidth = a.getBoolean(R.styleable.Ratio_baseOnWidth, true);
            a.recycle();
        }
    }

    public FixRatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Only the derived axis is forced to EXACTLY; the other keeps the parent's mode. A width
        // of 300 with ratio 0.5625 gives height ceil(168.75) = 169.
        if (baseOnWidth) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) Math.ceil(width * ratio), MeasureSpec.EXACTLY);
        } else {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) Math.ceil(height * ratio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private boolean ratioSet;

    public void setRatio(boolean baseOnWidth, float ratio) {
        ratioSet = true;
        // Comparing before assignment avoids a layout pass when the same values are set again.
        boolean changed = baseOnWidth != this.baseOnWidth || ratio != this.ratio;
        this.baseOnWidth = baseOnWidth;
        this.ratio = ratio;
        if (changed) {
            requestLayout();
        }
    }
}
