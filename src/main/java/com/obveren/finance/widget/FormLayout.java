/*
 * Sizes and places children as fractions of one reference length, which is either its own width or
 * its height. onMeasure fixes the container size, optionally deriving one side from the other with
 * a ratio, and measures each child at an exact fractional size. onLayout then places each child at
 * fractional offsets plus its margins. Each child must carry RelativeLayoutParams, which
 * generateLayoutParams supplies for children inflated from XML.
 */
package com.obveren.finance.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obveren.finance.R;

/**
 * Positions and sizes its children relative to its own width or height.
 */
public class FormLayout extends ViewGroup {
    /**
     * Factor between the two sides: height is width × ratio when based on width, or width is
     * height × ratio otherwise.
     */
    private float           whRatio;
    private boolean         baseOnWidth;

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return newLayoutParams(attrs);
    }

    public FormLayout(Context context) { this(context, null); }

    public FormLayout(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    /**
     * Defaults are width-based with ratio 0, which keeps the height from the spec.
     */
    public FormLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FinanceFormLayout);
        baseOnWidth = a.getBoolean(R.styleable.FinanceFormLayout_finance_base_on_width, true);
        whRatio     = a.getFloat(R.styleable.FinanceFormLayout_finance_w_h_ratio, 0);
        a.recycle();
    }

    /**
     * Reads no attributes, so baseOnWidth stays false and whRatio stays 0.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FormLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int unit = baseOnWidth ? getMeasuredWidth() : getMeasuredHeight();

        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            // Any child with another type of layout params makes this cast throw.
            RelativeLayoutParams params = (RelativeLayoutParams) childAt.getLayoutParams();

            // For unit 1000, relativeLeft 0.1 and leftMargin 8, the child's left edge lands at
            // 108.
            int left = (int) (unit * params.relativeLeft);
            int top  = (int) (unit * params.relativeTop);
            int right = left + params.leftMargin + childAt.getMeasuredWidth();
            int bottom = top + params.topMargin + childAt.getMeasuredHeight();

            childAt.layout(left + params.leftMargin, top + params.topMargin, right, bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (baseOnWidth) {
            // For width 1000 and ratio 0.5, the height becomes 500. When based on height, the
            // width is always height × ratio, so a ratio of 0 gives width 0.
            if (0.0f != whRatio) measuredHeight = (int) (measuredWidth * whRatio);
        } else {
            measuredWidth = (int) (measuredHeight * whRatio);
        }

        setMeasuredDimension(measuredWidth, measuredHeight);

        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);

            RelativeLayoutParams params = (RelativeLayoutParams) childAt.getLayoutParams();

            int unit = baseOnWidth ? measuredWidth : measuredHeight;

            // Both child sides scale from the same unit. For unit 1000, relativeWidth 0.3 and
            // margins of 10 each side, the child is measured at exactly 280.
            childAt.measure(
                    MeasureSpec.makeMeasureSpec((int) (unit * params.relativeWidth) - params.leftMargin - params.rightMargin, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) (unit * params.relativeHeight) - params.topMargin - params.bottomMargin, MeasureSpec.EXACTLY)
            );
        }
    }

    /**
     * The relative fields are fractions of the parent's reference length.
     */
    public static class RelativeLayoutParams extends MarginLayoutParams {
        public float relativeWidth;
        public float relativeHeight;
        public float relativeLeft;
        public float relativeTop;

        public RelativeLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);

            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FinanceFormLayout);
            relativeWidth = a.getFloat(R.styleable.FinanceFormLayout_finance_relative_width, 0);
            relativeHeight = a.getFloat(R.styleable.FinanceFormLayout_finance_relative_height, 0);
            relativeLeft = a.getFloat(R.styleable.FinanceFormLayout_finance_relative_left, 0);
            relativeTop = a.getFloat(R.styleable.FinanceFormLayout_finance_relative_top, 0);
            a.recycle();
        }

        /**
         * The int arguments are stored as floats.
         */
        public RelativeLayoutParams(int w, int h, int relativeW, int relativeH, int relativeL, int relativeT) {
            super(w, h);

            relativeLeft = relativeL;
            relativeHeight = relativeH;
            relativeTop = relativeT;
            relativeWidth = relativeW;
        }

        /**
         * Both copy constructors leave every relative field at 0.
         */
        public RelativeLayoutParams(LayoutParams source) {
            super(source);
        }

        public RelativeLayoutParams(MarginLayoutParams source) {
            super(source);
        }
    }

    public RelativeLayoutParams newLayoutParams(AttributeSet attrs) {
        return new RelativeLayoutParams(getContext(), attrs);
    }
}
