/*
 * A vertical index strip that splits its height into equal slots, one per letter, and highlights
 * the touched one. dispatchTouchEvent maps the finger's y to a slot, stores it in choose, reports
 * the letter and shows it in the optional hint TextView. Lifting or cancelling clears choose and
 * hides the hint. With no letters, nothing is drawn and touches get normal View handling.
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表右侧的索引条（品牌首字母），按下或滑动时回调选中的索引，并在提示框中显示
 */
public class ListSideBar extends View {
    private List<String> letters = new ArrayList<>();
    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ListSideBar(Context context) {
        super(context);
    }

    public ListSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setData(List<String> letters) {
        // The list is copied, so later edits to the caller's list do not change what is drawn
        // until setData is called again.
        this.letters = new ArrayList<>(letters);
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        int height = getHeight();
        int width = getWidth();
        float singleHeight = (float) height / letters.size();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? Color.parseColor("#e60a30") : Color.parseColor("#666666"));
            float x = width / 2f - paint.measureText(letters.get(i)) / 2;
            // The baseline sits half the text size below the slot's middle, which roughly centres
            // the glyph; e.g. 520 px and 26 letters give 20 px slots, so letter 3 centres at 70.
            float y = singleHeight * i + singleHeight / 2 + paint.getTextSize() / 2;
            canvas.drawText(letters.get(i), x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            return super.dispatchTouchEvent(event);
        }
        // Maps y to a slot by its fraction of the height; e.g. y 105 of 520 with 26 letters gives
        // 5. The int cast truncates toward zero, so a touch slightly above the top still maps to
        // slot 0.
        int c = (int) (event.getY() / getHeight() * letters.size());
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                invalidate();
                if (textView != null) {
                    textView.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // Only a changed, in-range slot fires the listener, so dragging within one slot
                // reports it just once.
                if (c != choose && c >= 0 && c < letters.size()) {
                    choose = c;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(letters.get(c));
                    }
                    if (textView != null) {
                        textView.setText(letters.get(c));
                        textView.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Consuming every event keeps the following MOVE and UP events coming here; because
        // dispatch is overridden, onTouchEvent and touch listeners on this view go unused while
        // letters exist.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
