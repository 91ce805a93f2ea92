/*
 * Places children by proportions of one base size: the view's width, or its height when
 * measureByWidth is false. onMeasure fixes its own size first, deriving the other side from the
 * base times ratio. It then gives each child an exact size equal to its percentages times the
 * base, less margins. onLayout places each child at its offset ratios times the base, plus
 * margins. Child params come from generateLayoutParams, which reads the FormLayout styleable.
 */
package com.obveren.taiheapp.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obveren.taiheapp.R;

public class FormLayout extends ViewGroup {

    private float ratio;
    private boolean measureByWidth;

    @SuppressWarnings("unused")
    @TargetApi(21)
    public FormLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FormLayout(Context context, AttributeSet attrs, int theme) {
        super(context, attrs, theme);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FormLayout);
        // Attribute index 5 chooses the base side, width by default; index 4 is the ratio, default
        // 0.
        measureByWidth = a.getBoolean(5, true);
        ratio = a.getFloat(4, 0f);
        a.recycle();
    }

    public FormLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Holds the base size, which is the measured height when measureByWidth is false.
        int width = measureByWidth ? getMeasuredWidth() : getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            FormParams params = (FormParams) child.getLayoutParams();
            int left, top, right, bottom;
            left = (int) (width * params.leftRatio);
            // The top offset is taken from rightRatio, which FormParams reads from attribute index
            // 3.
            top = (int) (width * params.rightRatio);
            right = child.getMeasuredWidth() + left + params.leftMargin;
            bottom = child.getMeasuredHeight() + top + params.topMargin;
            // Example: base 1000, leftRatio 0.1, leftMargin 10 and a measured width of 280 place
            // the child from x 110 to 390. The right and bottom edges include the margin, so the
            // bounds match the measured size.
            child.layout(left + params.leftMargin, top + params.topMargin, right, bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (measureByWidth) {
            // In width mode the height is replaced only when ratio is nonzero. Example: width 1000
            // with ratio 0.5 gives height 500.
            if (0 != ratio) heightSize = (int) (widthSize * ratio);
        } else widthSize = (int) (heightSize * ratio);


        setMeasuredDimension(widthSize, heightSize);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            FormParams params = (FormParams) child.getLayoutParams();
            int w = measureByWidth ? widthSize : heightSize;
            int actWidth = (int) (w * params.percentWidth);
            // Both percentages multiply the same base, so equal percentWidth and percentHeight
            // give a square child. Example: base 1000, percentWidth 0.3 and horizontal margins of
            // 10 each yield an exact width of 280.
            int actHeight = (int) (w * params.percentHeight);
            child.measure(MeasureSpec.makeMeasureSpec(actWidth - params.leftMargin - params.rightMargin, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(actHeight - params.topMargin - params.bottomMargin, MeasureSpec.EXACTLY));
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    public FormParams createLayoutParams(AttributeSet attrs) {
        // Every child's params must be FormParams, since onMeasure and onLayout cast them without
        // checking.
        return new FormParams(getContext(), attrs);
    }


    public static class FormParams extends ViewGroup.MarginLayoutParams {
        /**
         * 组件宽度相对于父容器基准尺寸的比例
         */
        public float percentWidth;
        /**
         * 组件高度相对于父容器基准尺寸的比例
         */
        public float percentHeight;
        /**
         * 组件距离父容器左侧的距离比例
         */
        public float leftRatio;
        /**
         * 组件距离父容器顶部的距离比例
         */
        public float rightRatio;

        public FormParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FormLayout);
            percentWidth = a.getFloat(0, 0f);
            percentHeight = a.getFloat(1, 0f);
            leftRatio = a.getFloat(2, 0f);
            rightRatio = a.getFloat(3, 0f);
            a.recycle();
        }

        /**
         * pr is stored in rightRatio, the field onLayout uses for the top offset.
         */
        public FormParams(int w, int h, int pw, int ph, int pl, int pr) {
            super(w, h);
            leftRatio = pl;
            percentHeight = ph;
            rightRatio = pr;
            percentWidth = pw;
        }

        /**
         * With this constructor and the next one, the four proportion fields stay 0, so the child
         * gets no percent size or offset.
         */
        public FormParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public FormParams(MarginLayoutParams source) {
            super(source);
        }
    }
}
