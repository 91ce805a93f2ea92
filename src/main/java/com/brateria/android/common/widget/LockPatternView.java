/*
 * 3x3 pattern-lock view. Touches are hit-tested against nine circles. Each newly touched cell,
 * plus any cell skipped over between two picks, is appended to pattern and marked in
 * patternDrawLookup. The listener hears about start, clear, each added cell and the finished
 * pattern. The list and the lookup grid change together through addCell and clearPattern. onDraw
 * reads that state, the display mode and the last finger position to draw the circles, the
 * connecting path and a trailing line while a stroke is in progress. A new touch-down resets any
 * wrong-pattern display.
 */
package com.brateria.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 九宫格手势密码控件
 * <p>
 * 手指依次划过的点组成图案，抬起时回调 OnPatternListener.onPatternDetected。
 */
public class LockPatternView extends View {

    /**
     * ARGB colours for untouched cells, selected cells and the wrong-pattern state.
     */
    private static final int COLOR_NORMAL = 0xFFCCCCCC;
    private static final int COLOR_SELECTED = 0xFF3D8AF7;
    private static final int COLOR_WRONG = 0xFFF25252;

    private OnPatternListener onPatternListener;
    /**
     * Cells in the order they were picked. A cell appears at most once, because detectAndAddHit
     * skips cells that are already marked.
     */
    private final ArrayList<Cell> pattern = new ArrayList<>(9);
    /**
     * Indexed [row][column] and true for every cell in pattern, so membership checks take constant
     * time.
     */
    private final boolean[][] patternDrawLookup = new boolean[3][3];
    private DisplayMode patternDisplayMode = DisplayMode.Correct;
    /**
     * True between touch-down and touch-up; only then does onDraw extend the path to the finger.
     */
    private boolean patternInProgress;
    /**
     * Last finger coordinates, used as the end point of the trailing line.
     */
    private float inProgressX = -1;
    private float inProgressY = -1;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path currentPath = new Path();

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStyle(Paint.Style.STROKE);
        // Circle outlines are 2 dp wide and the path is 3 dp wide, both scaled by screen density;
        // the path also gets round joins and caps.
        circlePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /**
     * 九宫格中的一个点
     */
    public static class Cell {
        /**
         * One shared instance per position, filled once, so Cell.of returns the same object every
         * time and cells can be compared with ==.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    CELLS[i][j] = new Cell(i, j);
                }
            }
        }

        final int row;
        final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        public static Cell of(int row, int column) {
            // Rejects any value outside 0..2 before indexing the table.
            if (row < 0 || row > 2 || column < 0 || column > 2) {
                throw new IllegalArgumentException("row and column must be in 0..2");
            }
            return CELLS[row][column];
        }

        @Override
        public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

    /**
     * 图案的显示方式
     */
    public enum DisplayMode {
        /** 正确（或正在绘制） */
        Correct,
        /** 演示 */
        Animate,
        /** 错误 */
        Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        this.onPatternListener = onPatternListener;
    }

    /**
     * 图案转为字符串：每个点为 '0' + (行 * 3 + 列)
     */
    public static String patternToString(List<Cell> pattern) {
        if (pattern == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(pattern.size());
        for (Cell cell : pattern) {
            sb.append((char) ('0' + cell.getRow() * 3 + cell.getColumn()));
        }
        return sb.toString();
    }

    /**
     * Changes only the colour; the current pattern stays drawn.
     */
    public void setDisplayMode(DisplayMode displayMode) {
        patternDisplayMode = displayMode;
        invalidate();
    }

    /**
     * Empties the pattern and the lookup grid together and returns to Correct mode. It does not
     * notify the listener.
     */
    public void clearPattern() {
        pattern.clear();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                patternDrawLookup[i][j] = false;
            }
        }
        patternDisplayMode = DisplayMode.Correct;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // An unconstrained height falls back to the width, and the view then takes the smaller
        // side, so the measured size is always square.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = width;
        }
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    private float cellSize() {
        // Width of one column inside the horizontal padding. Rows reuse the same size, so vertical
        // padding only shifts the grid down. For example, a width of 300 with no padding gives
        // 100.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float centerXOf(int column) {
        return getPaddingLeft() + column * cellSize() + cellSize() / 2;
    }

    private float centerYOf(int row) {
        return getPaddingTop() + row * cellSize() + cellSize() / 2;
    }

    /**
     * 触点落在某个点的圆内时返回该点
     */
    private Cell hitCell(float x, float y) {
        // The hit radius is one third of a cell. With 100 px cells, centres sit at 50, 150 and
        // 250, and a touch counts if it lands within 33.3 px of one.
        float radius = cellSize() / 3;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                float dx = x - centerXOf(j);
                float dy = y - centerYOf(i);
                if (dx * dx + dy * dy <= radius * radius) {
                    return Cell.of(i, j);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        patternDrawLookup[cell.row][cell.column] = true;
        pattern.add(cell);
        if (onPatternListener != null) {
            // The listener receives a read-only snapshot, so later additions do not change the
            // list it was handed.
            onPatternListener.onPatternCellAdded(Collections.unmodifiableList(new ArrayList<>(pattern)));
        }
    }

    /**
     * 加入一个点；两点连线中间跨过的点一并加入
     */
    private void detectAndAddHit(float x, float y) {
        Cell cell = hitCell(x, y);
        // Misses and cells already in the pattern are ignored, which keeps every cell unique.
        if (cell == null || patternDrawLookup[cell.row][cell.column]) {
            return;
        }
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            // A step that is not exactly one row or one column apart jumps over a cell. From (0,0)
            // to (0,2), dRow is 0 and dColumn is 2, so (0,1) is added; from (0,0) to (2,2), (1,1)
            // is added. A move from (0,0) to (2,1) has dColumn 1 and adds nothing.
            if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
                int midRow = last.row + dRow / 2;
                int midColumn = last.column + dColumn / 2;
                // The skipped cell is added only if it is not already picked, and always before
                // the target cell, so the order follows the stroke.
                if (!patternDrawLookup[midRow][midColumn]) {
                    addCell(Cell.of(midRow, midColumn));
                }
            }
        }
        addCell(cell);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch starts from a blank pattern in Correct mode and calls
                // onPatternCleared first. The first cell hit here is reported through
                // onPatternCellAdded before onPatternStart fires.
                clearPattern();
                if (onPatternListener != null) {
                    onPatternListener.onPatternCleared();
                }
                detectAndAddHit(x, y);
                patternInProgress = true;
                if (onPatternListener != null) {
                    onPatternListener.onPatternStart();
                }
                inProgressX = x;
                inProgressY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Batched historical points are hit-tested as well, so a fast swipe still collects
                // cells it passed between two events.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    detectAndAddHit(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                detectAndAddHit(x, y);
                inProgressX = x;
                inProgressY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // The finished pattern stays on screen until the next touch-down or clearPattern.
                // The listener gets a copy, and only when at least one cell was hit.
                patternInProgress = false;
                if (!pattern.isEmpty() && onPatternListener != null) {
                    onPatternListener.onPatternDetected(new ArrayList<>(pattern));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is discarded entirely and reported as cleared.
                patternInProgress = false;
                clearPattern();
                if (onPatternListener != null) {
                    onPatternListener.onPatternCleared();
                }
                return true;
            // Other actions, such as extra pointers going down, are not consumed.
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Wrong mode paints selected cells and the path red; Correct and Animate both use the
        // selected blue.
        int activeColor = patternDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_SELECTED;
        float radius = cellSize() / 3;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                boolean selected = patternDrawLookup[i][j];
                circlePaint.setColor(selected ? activeColor : COLOR_NORMAL);
                circlePaint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(centerXOf(j), centerYOf(i), radius, circlePaint);
                // Selected cells also get a filled dot one third the size of the ring.
                if (selected) {
                    circlePaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(centerXOf(j), centerYOf(i), radius / 3, circlePaint);
                }
            }
        }
        if (pattern.isEmpty()) {
            return;
        }
        // The path is rebuilt on every frame in pattern order: it moves to the first cell and
        // draws lines through the rest.
        currentPath.rewind();
        for (int k = 0; k < pattern.size(); k++) {
            Cell cell = pattern.get(k);
            float cx = centerXOf(cell.column);
            float cy = centerYOf(cell.row);
            if (k == 0) {
                currentPath.moveTo(cx, cy);
            } else {
                currentPath.lineTo(cx, cy);
            }
        }
        // While a stroke is in progress, a final segment follows the finger to its latest
        // position.
        if (patternInProgress) {
            currentPath.lineTo(inProgressX, inProgressY);
        }
        pathPaint.setColor(activeColor);
        canvas.drawPath(currentPath, pathPaint);
    }
}
