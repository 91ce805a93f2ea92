/*
 * Turns a horizontal RecyclerView into a wheel picker. setupWheel wraps the caller's adapter,
 * adding invisible spacer items at both ends so the first and last real items can reach the
 * centre, and sizes every child to an equal share of the width. When scrolling goes idle, the
 * child nearest the centre is snapped there and its index in the wrapped adapter is passed to the
 * listener. Tapping an item scrolls it to the centre. The spacer count computed in setupWheel is
 * shared by the adapter, the scroll listener and findCenterChild.
 */
package com.obveren.base.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obveren.core.util.ErrorReporter;

public class RecyclerWheelView extends RecyclerView {

    public RecyclerWheelView(Context context) {
        super(context);
    }

    public RecyclerWheelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerWheelView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * visibleCount must be non-zero, since the width is divided by it. Each call adds another
     * scroll listener on top of any earlier ones.
     */
    public void setupWheel(final int visibleCount, final Adapter adapter, final OnItemCenteredListener listener) {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext()) {
            @Override
            public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
                // each child takes an exact share of the width
                child.measure(View.MeasureSpec.makeMeasureSpec(getWidth() / visibleCount, View.MeasureSpec.EXACTLY), -1);
            }
        };
        // Spacers per side: visibleCount 5 gives 2, and so does 4.
        final int padding = visibleCount / 2;
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.setLayoutManager(layoutManager);
        this.setAdapter(new Adapter() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Type 1 is a spacer. It is an invisible plain View that takes its share of the
                // width but draws nothing. The anonymous subclass is needed because ViewHolder is
                // abstract.
                if (viewType == 1) {
                    View view = new View(RecyclerWheelView.this.getContext());
                    view.setVisibility(INVISIBLE);
                    return new ViewHolder(view) {
                        @Override
                        public String toString() {
                            return super.toString();
                        }
                    };
                }
                // Real items always arrive with viewType 2, so any view types of the wrapped
                // adapter are never passed through.
                ViewHolder holder = adapter.onCreateViewHolder(parent, viewType);
                holder.itemView.setClickable(true);
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // (left + right - width) / 2 is the gap between the item's centre and the
                        // wheel's centre. For example, left 600, right 800 and width 1000 scrolls
                        // 200px right.
                        RecyclerWheelView.this.smoothScrollBy((v.getLeft() + v.getRight() - RecyclerWheelView.this.getWidth()) / 2,
                                0);
                    }
                });

                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                // With padding 2 and 10 real items, positions 0, 1, 12 and 13 are spacers and
                // positions 2 to 11 are real.
                return position < padding || position > adapter.getItemCount() + padding - 1 ? 1 : 2;
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                try {
                    if (this.getItemViewType(position) != 1) {
                        // Shifts back past the leading spacers, so wheel position 2 binds wrapped
                        // item 0.
                        adapter.onBindViewHolder(holder, position - padding);
                    }
                } catch (Exception e) {
                    // A failure in the wrapped adapter is reported and swallowed, so one bad bind
                    // does not stop the wheel.
                    ErrorReporter.report(e);
                }

            }

            @Override
            public int getItemCount() {
                // The real items plus padding spacers at each end.
                return adapter.getItemCount() + padding * 2;
            }
        });
        this.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Distances are compared doubled (left + right against width), so less than 2
                // means the centres are within 1px. If the child is off-centre, another smooth
                // scroll starts, and its idle state re-runs this check until the child is centred.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View child = RecyclerWheelView.this.findCenterChild(padding);
                    if (Math.abs(child.getLeft() + child
                            .getRight() - RecyclerWheelView.this.getWidth()) < 2) {
                        // Converts the adapter position to the wrapped adapter's index by removing
                        // the leading spacers.
                        listener.onItemCentered(layoutManager.getPosition(child) - padding, child);
                    } else {
                        View child2 = child;
                        RecyclerWheelView.this.smoothScrollBy((child2.getLeft() + child2
                                .getRight() - RecyclerWheelView.this.getWidth()) / 2, 0);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // RecyclerView reports a zero scroll after a layout pass. The 1px nudge starts a
                // real scroll, so the idle handler above then snaps an item to the centre.
                if (dx == 0 && dy == 0) {
                    RecyclerWheelView.this.smoothScrollBy(1, 0);
                }
            }
        });
    }

    /**
     * Walks the attached children from left to right while the distance from the centre keeps
     * shrinking, and stops at the first increase. On a tie it takes the later child if the earlier
     * one is a leading spacer, and the earlier child otherwise. At least one child must be
     * attached.
     */
    private View findCenterChild(int padding) {

        View center = getChildAt(0);
        // min holds the doubled centre distance of the best child so far.
        for (int i = 1, min = Math.abs(center.getLeft() + center.getRight() - getWidth()); i < getChildCount(); i++) {
            int left = getChildAt(i).getLeft() + getChildAt(i).getRight() - getWidth();
            int testMin = Math.abs(left);
            if (min == testMin) {
                if (getLayoutManager().getPosition(center) < padding) {
                    return getChildAt(i);
                }
                // The earlier of the tied pair is the current centre, at index i - 1.
                return getChildAt(--i);
            }
            if (min > testMin) {
                center = getChildAt(i);
                min = testMin;
            } else {
                break;
            }
        }
        return center;
    }

    public interface OnItemCenteredListener {
        void onItemCentered(int position, View child);
    }
}
