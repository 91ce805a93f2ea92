/*
 * Shows a "current/total" page counter for a ViewPager as coloured HTML text. The constructor
 * takes three colour strings from XML when the useSpecialAttr flag is set. Otherwise it applies a
 * fixed padding, text size and background, and hides the view. bindViewPager writes the first
 * label and adds a page listener that rebuilds the label from those same colour fields on every
 * page selection.
 */
package com.obveren.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.obveren.base.R;
import com.obveren.core.util.DisplayUtils;

public class IndicatorText extends TextView {
    /**
     * Colour strings placed into font color attributes. They default to white and are replaced
     * only when the XML flag is on.
     */
    private String countColor, cutLineColor, selectColor;

    public IndicatorText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        countColor = cutLineColor = selectColor = "#ffffff";
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.IndicatorText, defStyleAttr, 0);
        if (array.getBoolean(R.styleable.IndicatorText_useSpecialAttr, false)) {
            countColor = array.getString(R.styleable.IndicatorText_colorCount);
            cutLineColor = array.getString(R.styleable.IndicatorText_colorCutLine);
            selectColor = array.getString(R.styleable.IndicatorText_colorSelect);
        } else {
            // Default style pads 8dp left and right and 2.5dp top and bottom, converted to pixels.
            int padding8dp = (int) DisplayUtils.dpToPx(8);
            int padding2dot5dp = (int) DisplayUtils.dpToPx(2.5f);
            this.setPadding(padding8dp, padding2dot5dp, padding8dp, padding2dot5dp);
            this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            this.setBackgroundResource(R.drawable.indicator_text_bg);
            // The default-style indicator starts hidden. The view is left hidden here, so showing
            // it is up to the caller.
            setVisibility(GONE);
        }
    }

    public IndicatorText(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void bindViewPager(ViewPager viewPager, final int count) {
        // Before any page is selected the label reads 1/count, or 0/0 when count is zero.
        int pos = count == 0 ? 0 : 1;
        this.setText(Html.fromHtml("<font color=\"" + selectColor + "\">" + pos + "</font><font color" +
                "=\"" + cutLineColor + "\">/</font><font color=\"" + countColor + "\">" + count + "</font>"));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position % count + 1 gives a 1-based index that wraps: with count 5, position 7
                // shows 3/5. The zero check avoids dividing by zero.
                IndicatorText.this
                        .setText(Html.fromHtml("<font color=\"" + selectColor + "\">" + (count == 0 ? 0 : (position % count + 1)) + "</font>" +
                                "<font color=\"" + cutLineColor + "\">/</font><font color=\"" + countColor + "\">" + count + "</font>"));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
