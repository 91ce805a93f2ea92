/*
 * Loading image view that keeps a fixed aspect ratio, from the Ratio attributes or setRatio. When
 * matchDrawableRatio is on, each drawable set through setImageDrawable recomputes the ratio from
 * its intrinsic width and height, until setRatio disables matching. setRatio requests layout only
 * while the view is visible, while setRatioSilently just stores the values for the next measure
 * pass.
 */
package com.obveren.core.widget.ratiosupport;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.obveren.core.R;
import com.obveren.core.widget.LoadingImageView;

public class FixRatioLoadingImageView extends LoadingImageView {

    private boolean baseOnWidth = true;
    private float ratio = 1.0f;
    private boolean matchDrawableRatio = false;

    public FixRatioLoadingImageView(Context context) {
        super(context);
    }

    public FixRatioLoadingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Ratio);
        ratio = a.getFloat(R.styleable.Ratio_ratio, 1.0f);
        baseOnWidth = a.getBoolean(R.styleable.Ratio_baseOnWidth, true);
        matchDrawableRatio = a.getBoolean(R.styleable.Ratio_matchDrawableRatio, false);
        a.recycle();
        // Applies drawable matching to whatever drawable the view already holds, now that the flag
        // is known.
        setRatioByDrawableRatio(getDrawable());
    }

    public FixRatioLoadingImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setRatio(boolean baseOnWidth, float ratio) {
        this.baseOnWidth = baseOnWidth;
        this.ratio = ratio;
        // An explicit ratio stops later drawables from replacing it.
        matchDrawableRatio = false;
        if(getVisibility() == VISIBLE){
            requestLayout();
        }
    }

    public void setRatioSilently(boolean baseOnWidth, float ratio) {
        this.baseOnWidth = baseOnWidth;
        this.ratio = ratio;
    }

    private void setRatioByDrawableRatio(Drawable drawable) {
        if (matchDrawableRatio  && drawable != null  && matchDrawableRatio) {
            if (baseOnWidth) {
                ratio = drawable.getIntrinsicHeight() * 1.0f / drawable.getIntrinsicWidth();
            } else {
                // Height-based ratio is width over height: a 600×800 drawable gives 0.75, so a
                // view 400 px tall measures 300 px wide.
                ratio = drawable.getIntrinsicWidth() * 1.0f / drawable.getIntrinsicHeight();
            }
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Both axes are forced to EXACTLY here, so the base axis takes the parent's size whatever
        // mode the parent gave.
        if (baseOnWidth) {
            int h = (int) Math.ceil(width * ratio);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        } else {
            int w = (int) Math.ceil(height * ratio);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Recomputes the ratio after the superclass has taken the new drawable.
        setRatioByDrawableRatio(drawable);
    }
}
