/*
 * Connects ItemTouchHelper to RankActionListener: a long press starts a drag of a movable item,
 * each hover over another cell is reported as a move, and the start and end of a drag go to
 * holders implementing ItemTouchHolder.
 */
package com.obveren.shopping.component.rank.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.obveren.shopping.model.bean.CategoryItem;
import com.obveren.shopping.model.bean.CategoryListModel;

import java.util.List;

public class RankTouchCallback extends ItemTouchHelper.Callback {
    private RankActionListener listener;
    /**
     * Set only by the two-argument constructor; getMovementFlags reads it to check an item's
     * sortable flag.
     */
    private List<CategoryItem> items;


    public RankTouchCallback(RankActionListener listener) {
        this.listener = listener;

    }

    public RankTouchCallback(CategoryListModel model, RankActionListener listener){
        this.listener = listener;
        items = model.data;

    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // fixed items cannot be dragged, the others move in all four directions
        return items.get(viewHolder.getAdapterPosition()).sortable == 0 ? makeMovementFlags(0, 0) : makeMovementFlags(15, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // Always returns true, so the helper treats the step as done even when onItemMove ignores
        // a drop on a fixed item.
        listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    /**
     * Swipe flags are 0 in getMovementFlags, so no swipe reaches this method.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }


    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }


    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // On release the helper passes a null holder here, which fails the instanceof check, so
        // only the start of a drag reaches onItemSelected.
        if (viewHolder instanceof ItemTouchHolder) {
            ItemTouchHolder itemViewHolder = (ItemTouchHolder) viewHolder;
            itemViewHolder.onItemSelected();
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // onItemClear calls notifyDataSetChanged, which RecyclerView rejects during layout, so the
        // call is skipped then.
        if (!recyclerView.isComputingLayout() && viewHolder instanceof ItemTouchHolder) {
            ItemTouchHolder itemViewHolder = (ItemTouchHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
    }
}
