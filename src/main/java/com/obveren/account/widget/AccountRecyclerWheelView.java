/*
 * Turns a RecyclerView into a horizontal picker wheel. setupWheel lays out visibleCount
 * equal-width columns, pads the caller's adapter with invisible items at both ends, and snaps the
 * nearest item to the center whenever scrolling stops. Scrolling and settling both call
 * updateScale, which posts alignRunnable to scale, fade and shift each child by its distance from
 * the center. When an item settles within a pixel of the center, the listener gets its index in
 * the caller's adapter. An initial selection is also reported 200 ms after setup.
 */
package com.obveren.account.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.util.Logger;

public class AccountRecyclerWheelView extends RecyclerView {
    /**
     * View type of the padding items. Every real item reports type 2, and that is what reaches the
     * wrapped adapter's onCreateViewHolder, whatever types that adapter defines.
     */
    public static final int VIEW_TYPE_PLACEHOLDER = 1;

    public AccountRecyclerWheelView(Context context) {
        super(context);
    }

    public AccountRecyclerWheelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountRecyclerWheelView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * halfCount = visibleCount / 2 placeholders go on each side; for example, visibleCount 5 gives
     * 2 before and 2 after. With an odd visibleCount, one column sits exactly at the center.
     */
    public void setupWheel(final int visibleCount, final BaseAdapter2 adapter, final OnItemSelectedListener listener) {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {

            // every child gets an equal share of the width
            @Override
            public void measureChildWithMargins(View child, int left, int width) {
                child.measure(
                        MeasureSpec.makeMeasureSpec(getWidth() / visibleCount, MeasureSpec.EXACTLY),
                        -1);
            }
        };
        final int halfCount = visibleCount / 2;
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);
        // invisible placeholders on both ends let the first and last items reach the center
        setAdapter(new BaseAdapter2() {
            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = null;
                // Placeholders are bare invisible Views: they fill a column but show nothing and
                // are not clickable.
                if (viewType == VIEW_TYPE_PLACEHOLDER) {
                    View view = new View(AccountRecyclerWheelView.this.getContext());
                    view.setVisibility(INVISIBLE);
                    holder = new BaseViewHolder(view);
                } else {
                    holder = adapter.onCreateViewHolder(parent, viewType);
                    holder.itemView.setClickable(true);
                    holder.itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // move is half of (left + right - width), the item's center minus the
                            // wheel's center. For example, left 300, right 400 and width 500
                            // scroll 100 px right.
                            int move = (view.getLeft() + view.getRight() - getWidth()) / 2;
                            AccountRecyclerWheelView.this.smoothScrollBy(move, 0);
                        }
                    });
                }
                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                // Positions below halfCount, and those after the last real item, are placeholders.
                // With halfCount 2 and 3 real items, positions 0, 1, 5 and 6 are placeholders and
                // 2 to 4 are real.
                return position < halfCount || position > adapter.getItemCount() + halfCount - 1
                        ? VIEW_TYPE_PLACEHOLDER : 2;
            }

            @Override
            public void onBindViewHolderSafe(BaseViewHolder holder, int position) {
                if (getItemViewType(position) != VIEW_TYPE_PLACEHOLDER) {
                    Logger.error("position:" + position + " view:" + holder.itemView.hashCode());
                    // Real positions are shifted back by halfCount before binding, so in the
                    // example above, position 2 binds the caller's item 0.
                    adapter.onBindViewHolder(holder, position - halfCount);
                }
            }

            @Override
            public int getItemCount() {
                // The caller's count plus halfCount placeholders at each end.
                return adapter.getItemCount() + halfCount * 2;
            }
        });
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When the centered child is off by less than a pixel, it is reported and
                // rescaled. Otherwise the remaining offset is scrolled, which leads to another
                // idle state that comes back here.
                if (newState == SCROLL_STATE_IDLE) {
                    View view = findCenterView(halfCount);
                    if (Math.abs(view.getLeft() + view.getRight() - getWidth()) < 2) {
                        // Layout position minus halfCount gives the index in the caller's adapter.
                        listener.onItemSelected(layoutManager.getPosition(view) - halfCount, view);
                        // Posted so the rescale runs on a later message-queue pass rather than
                        // inside this scroll callback.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                updateScale();
                            }
                        });
                    } else {
                        int move = (view.getLeft() + view.getRight() - getWidth()) / 2;
                        AccountRecyclerWheelView.this.smoothScrollBy(move, 0);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Each scroll step asks for a rescale; updateScale keeps at most one alignRunnable
                // pending.
                updateScale();
            }
        });
        postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutManager.requestLayout();
                // Passes 0 when the padded count (real items plus placeholders) is below 5,
                // otherwise 1. That value goes to the listener as is, with the child at that
                // adapter position.
                int pos = getAdapter().getItemCount() < 5 ? 0 : 1;
                listener.onItemSelected(pos, layoutManager.findViewByPosition(pos));
            }
        }, 200);
    }

    /**
     * d is a child's center offset from the wheel's center. Scale is 1 - 0.9*d/width and alpha is
     * 1 - 1.8*d/width; for example, width 500 and d 100 give scale 0.82 and alpha 0.64.
     */
    private Runnable alignRunnable = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                final float f;
                int distance = view.getLeft() + view.getMeasuredWidth() / 2;
                distance = Math.abs(distance - getWidth() / 2);
                f = 1 - ((float) distance * 3 / getWidth()) * 0.3f;
                float alpha = 1 - (float) distance * 3 / getWidth() * 0.6f;
                view.setAlpha(alpha);
                view.setScaleX(f);
                view.setScaleY(f);

                // Shifts each child a quarter of its offset toward the center, pulling shrunken
                // neighbours inward. The division is integer, so an offset of 100 moves 25 px.
                view.setTranslationX((getWidth() / 2 - (view.getMeasuredWidth() / 2 + view.getLeft())) / 4);
            }
        }
    };

    /**
     * Removes any pending alignRunnable before posting a new one, so a burst of scroll events runs
     * the alignment once. getHandler is null while the view is detached.
     */
    public void updateScale() {
        getHandler().removeCallbacks(alignRunnable);
        getHandler().post(alignRunnable);
    }

    // returns the child closest to the horizontal center
    private View findCenterView(int halfCount) {
        // Walks children left to right, comparing twice each child's offset from center, and stops
        // once that distance stops shrinking. In a horizontal row, distances fall and then rise.
        View view = getChildAt(0);
        int distance = Math.abs(view.getLeft() + view.getRight() - getWidth());
        for (int i = 1; i < getChildCount(); i++) {
            int newDistance = Math.abs(getChildAt(i).getLeft()
                    + getChildAt(i).getRight() - getWidth());
            // On a tie between children i-1 and i, child i is chosen while i-1 lies in the leading
            // placeholders; otherwise child i-1 is chosen.
            if (distance == newDistance) {
                view = getLayoutManager().getPosition(view) < halfCount ? getChildAt(i) : getChildAt(i - 1);
                break;
            } else if (distance <= newDistance) {
                break;
            } else {
                view = getChildAt(i);
                distance = Math.abs(getChildAt(i).getLeft() + getChildAt(i).getRight() - getWidth());
            }
        }
        return view;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position, View selectedView);
    }
}
