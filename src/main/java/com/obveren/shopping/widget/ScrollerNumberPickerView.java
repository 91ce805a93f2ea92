/*
 * A wheel picker that draws its items in rows around the selected index, shifted by the drag
 * offset. Touch moves add to offset. Each time the offset passes a whole row, moveBy shifts
 * selected and subtracts that distance, so the rows stay under the finger while selected tracks
 * the centre. On release the remainder is rounded to the nearest row, offset returns to zero, and
 * onSelected reports the result.
 */
package com.obveren.shopping.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 滚轮选择器：上下拖动选择一项，居中的一项为选中项。
 * 滚动中选中项变化时回调 onSelecting，停止时回调 onSelected。
 */
public class ScrollerNumberPickerView extends View {
    private static final int SHOW_COUNT = 5;

    private ArrayList<String> data = new ArrayList<>();
    private int selected = 0;
    private boolean enable = true;
    private OnSelectListener onSelectListener;

    private float offset;       // 拖动中的偏移(px)
    private float lastY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScrollerNumberPickerView(Context context) {
        super(context);
    }

    public ScrollerNumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollerNumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(ArrayList<String> data) {
        // Keeps the caller's list itself, not a copy, and resets to the first item without
        // notifying the listener.
        this.data = data == null ? new ArrayList<String>() : data;
        selected = 0;
        offset = 0;
        invalidate();
    }

    public void setDefault(int index) {
        // Out-of-range indexes are ignored, and no callback fires in either case.
        if (index >= 0 && index < data.size()) {
            selected = index;
            offset = 0;
            invalidate();
        }
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getSelected() {
        return selected;
    }

    public String getSelectedText() {
        return selected < data.size() ? data.get(selected) : "";
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    private float itemHeight() {
        // Before layout the height is zero, so a 40 dp row height is used instead.
        return getHeight() > 0 ? (float) getHeight() / SHOW_COUNT
                : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < data.size(); i++) {
            float y = centerY + (i - selected) * itemHeight + offset;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            boolean center = i == selected;
            paint.setColor(center ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, center ? 16 : 14, getResources().getDisplayMetrics()));
            // Adding a third of the text size to the row centre roughly centres the glyph on it.
            canvas.drawText(data.get(i), getWidth() / 2f, y + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enable || data.isEmpty()) {
            // Disabled or empty pickers still consume touches, so they neither move nor pass the
            // touch on.
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down makes offset positive and moves toward earlier items: an offset of
                // 90 with 40 px rows gives (int) -2.25 = -2, so selected drops by 2 and offset
                // becomes 10.
                moveBy((int) (-offset / itemHeight()));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Math.round snaps to the nearer row: an offset of 25 on 40 px rows moves one more
                // item back, while 15 stays put. onSelected then fires on every release, even if
                // nothing changed.
                moveBy(Math.round(-offset / itemHeight()));
                offset = 0;
                invalidate();
                if (onSelectListener != null) {
                    onSelectListener.onSelected(selected, getSelectedText());
                }
                break;
        }
        return true;
    }

    /**
     * 选中项移动 steps 格，偏移量随之调整
     */
    private void moveBy(int steps) {
        // Clamping at the ends means offset is not reduced there, so the list can be dragged past
        // its first or last item until release resets offset.
        int target = Math.max(0, Math.min(data.size() - 1, selected + steps));
        if (target != selected) {
            offset += (target - selected) * itemHeight();
            selected = target;
            if (onSelectListener != null) {
                onSelectListener.onSelecting(selected, getSelectedText());
            }
        }
    }

    /**
     * 选择回调。调用方写作 onSelecting/onSelected、selecting/endSelect 或 onScroll/onSelect，按需实现其一。
     */
    public interface OnSelectListener {
        /** 滚动中选中项变化 */
        default void onSelecting(int id, String text) {
            // Forwards to both alias methods, whose defaults do nothing, so a listener that
            // implements either name still receives the event.
            selecting(id, text);
            onScroll(id, text);
        }

        /** 滚动结束时的选中项 */
        default void onSelected(int id, String text) {
            endSelect(id, text);
            onSelect(id, text);
        }

        default void selecting(int id, String text) {
        }

        default void endSelect(int id, String text) {
        }

        default void onScroll(int id, String text) {
        }

        default void onSelect(int id, String text) {
        }
    }
}
