/*
 * Arranges visible children into a grid with a fixed column count and equal cells, with optional
 * dividers between the cells. The constructor reads attributes that set the column count, the
 * divider widths, the divider color and the rule for cell height. onMeasure then computes
 * cellWidth and cellHeight, which onLayout and onDraw reuse, so both depend on a prior measure
 * pass. GONE children are skipped when placing children and counting rows, so the visible ones
 * pack without gaps.
 */
package com.obveren.core.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obveren.core.R;

public class SimpleGridLayout extends ViewGroup {
    /**
     * Cell size is computed in onMeasure and read by onLayout and onDraw.
     */
    private int cellWidth;
    private int cellHeight;
    private int column;
    private int verticalDivider;
    private int horizontalDivider;
    /**
     * Height-to-width ratio for cells; zero means cells use rowHeight instead.
     */
    private float itemRatio;
    private int dividerColor = 0x00000000;
    private int rowHeight;
    /**
     * Stays null unless the constructor's divider condition holds, and onDraw paints nothing while
     * it is null.
     */
    private Paint dividerPaint;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SimpleGridLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

    public SimpleGridLayout(Context context) {
        this(context, null);
    }

    public SimpleGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimpleGridLayout,
                defStyleAttr, 0);
        column = a.getInteger(R.styleable.SimpleGridLayout_grid_column, 3);
        // The shared divider width is the fallback for each direction-specific width read next.
        verticalDivider = horizontalDivider = (int) a.getDimension(R.styleable.SimpleGridLayout_grid_divider_width, 0);
        horizontalDivider = (int) a.getDimension(R.styleable.SimpleGridLayout_grid_horizontal_divider_width, horizontalDivider);
        verticalDivider = (int) a.getDimension(R.styleable.SimpleGridLayout_grid_vertical_divider_width, verticalDivider);
        itemRatio = a.getFloat(R.styleable.SimpleGridLayout_grid_item_height_width_ratio, 0);
        dividerColor = a.getColor(R.styleable.SimpleGridLayout_grid_divider_color, 0x00000000);
        rowHeight = (int) a.getDimension(R.styleable.SimpleGridLayout_grid_row_height, 1);
        a.recycle();
        if (horizontalDivider > 0 || verticalDivider > 0 && Color.alpha(dividerColor) != 0) {
            dividerPaint = new Paint();
            dividerPaint.setColor(dividerColor);
            // ViewGroups skip onDraw by default; this enables it so the dividers get painted.
            setWillNotDraw(false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);
        cellWidth = computeCellWidth(width);
        // Example: a cellWidth of 100 with a ratio of 1.5 gives a cellHeight of 150; with a ratio
        // of 0 the rowHeight attribute is used, which defaults to 1 pixel.
        if (itemRatio == 0) {
            cellHeight = rowHeight;
        }
        else {
            cellHeight = (int) (((float) cellWidth) * itemRatio);
        }

        // 计算自身大小
        int selfWidth = getPaddingLeft() + getPaddingRight() + column * (cellWidth + verticalDivider) - verticalDivider;
        // 计算自身高度，需要确保不被GONE的item数量
        int selfHeight = getPaddingTop() + getPaddingBottom() + ((getNotGoneChildCount() - 1) / column + 1) * (cellHeight + horizontalDivider) - horizontalDivider;
        // Every child, including GONE ones, is measured at exactly the cell size, so child content
        // cannot change the grid.
        int cellW = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
        int cellH = MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY);
        // 测量每个Item
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellW, cellH);
        }
        // The grid size comes from the cells alone, without regard to the modes of the incoming
        // measure specs.
        setMeasuredDimension(selfWidth, selfHeight);
    }

    /**
     * Does not request a new layout; the new count takes effect on the next measure pass.
     */
    public void setColumn(int column) {
        this.column = column;
    }

    private int getNotGoneChildCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE)
                count += 1;
        }
        return count;
    }

    private int computeCellWidth(int width) {
        // Example: a width of 340 with 3 columns, a divider of 10 and no padding gives (340 - 20)
        // / 3 = 106; the integer remainder is left unused at the right.
        return (width - (column - 1) * verticalDivider - getPaddingLeft() - getPaddingRight()) / column;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dividerPaint == null) return;
        for (int i = 1; i < column; i++) {
            // Vertical divider i sits after i cells and i-1 dividers: with cellWidth 100 and a
            // divider of 10, 3 columns put lines at x 100 and 210.
            int l = getPaddingLeft() + cellWidth * i + (i - 1) * verticalDivider;
            canvas.drawRect(l, getPaddingTop(), l + verticalDivider, getHeight() - getPaddingBottom(), dividerPaint);
        }
        // rows is the ceiling of visible children over column: 7 children in 3 columns give 6/3 +
        // 1 = 3 rows, and zero children give -1/3 + 1 = 1 row, the same count onMeasure uses for
        // its height.
        for (int j = 1, rows = (getNotGoneChildCount() - 1) / column + 1; j < rows; j++) {
            int t = getPaddingTop() + cellHeight * j + (j - 1) * horizontalDivider;
            canvas.drawRect(getPaddingLeft(), t, getWidth() - getPaddingRight(), t + horizontalDivider, dividerPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // index counts only visible children, so the column is index % column and the row is
            // index / column; the sixth visible child in 3 columns lands at column 2, row 1.
            int currentAndroidLeft = getPaddingLeft() + index % column * cellWidth + index % column * verticalDivider;
            int currentTop = getPaddingTop() + index / column * cellHeight + index / column * horizontalDivider;
            int currentRight = currentAndroidLeft + cellWidth;
            int currentBottom = currentTop + cellHeight;
            child.layout(currentAndroidLeft, currentTop, currentRight, currentBottom);
            index++;
        }
    }

}
