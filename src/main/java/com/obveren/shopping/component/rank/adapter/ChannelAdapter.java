/*
 * Binds category titles into grid cells and styles fixed and movable items differently. While an
 * item is dragged its holder runs a short grow-and-fade animation. When the drag ends the holder
 * stores those animators in keyed tags on the title view and refreshes the list, and bindItem then
 * uses them to snap the view back to full size and opacity. The item list is the same object the
 * fragment reorders.
 */
package com.obveren.shopping.component.rank.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.CategoryItem;

import java.util.List;

public class ChannelAdapter extends BaseAdapter2 {

    /**
     * Shared by all holders: each onItemSelected replaces them, so onItemClear stores whichever
     * animators were created last.
     */
    private AnimatorSet animatorSet;
    private ObjectAnimator scaleXAnimator ;
    private ObjectAnimator scaleYAnimator ;
    private ObjectAnimator alphaAnimator ;

    @Override
    public void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
        bindItem((ChannelAdapter.ViewHolder) holder, position);
    }

    /**
     * Held by reference; setItems swaps the reference without notifying, so the caller must
     * trigger a refresh.
     */
    private List<CategoryItem> items;
    private RankActionListener listener;

    public ChannelAdapter(RankActionListener listener, List<CategoryItem> items) {
        this.items = items;
        this.listener = listener;
    }

    public void setItems(List<CategoryItem> items) {
        this.items = items;
    }

    @Override
    public ChannelAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_adapter_channel_item, parent, false);
        return new ChannelAdapter.ViewHolder(view, listener);
    }

    public void bindItem(ViewHolder holder, int position) {
        // Null for views that never finished a drag, since only onItemClear sets these tags.
        ObjectAnimator scaleXAnimator = (ObjectAnimator) holder.titleView.getTag(R.id.shopping_tag_first);
        ObjectAnimator scaleYAnimator = (ObjectAnimator) holder.titleView.getTag(R.id.shopping_tag_second);
        ObjectAnimator alphaAnimator = (ObjectAnimator) holder.titleView.getTag(R.id.shopping_tag_three);

        if (scaleXAnimator != null && scaleYAnimator != null && alphaAnimator != null) {
            // Setting both ends to 1.0 and ending the animators jumps scale and alpha to 1,
            // removing the dragged look from a recycled view.
            scaleXAnimator.setFloatValues(1.0f, 1.0f);
            scaleYAnimator.setFloatValues(1.0f, 1.0f);
            alphaAnimator.setFloatValues(1.0f, 1.0f);
            scaleXAnimator.end();
            scaleYAnimator.end();
            alphaAnimator.end();
        }
        holder.titleView.setText(items.get(position).title);
        // The unkeyed setTag stores the bound position and leaves the three keyed animator tags
        // untouched.
        holder.titleView.setTag(Integer.valueOf(position));
        // A fixed item at position 0 gets the recommend colour and background, other fixed items
        // the no-move style, and movable items the normal one.
        if (items.get(position).sortable == 0) {
            if(position ==0) {
                holder.titleView.setTextColor(Color.parseColor("#e60a30"));
                holder.titleView.setBackgroundResource(R.drawable.shopping_item_recommend_bg);
            }else {
                holder.titleView.setTextColor(Color.parseColor("#999999"));
                holder.titleView.setBackgroundResource(R.drawable.shopping_item_no_move_bg);
            }
        } else {
            holder.titleView.setTextColor(Color.parseColor("#353535"));
            holder.titleView.setBackgroundResource(R.drawable.shopping_item_bg);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends BaseViewHolder implements View.OnClickListener , ItemTouchHolder{

        public TextView titleView;
        private FrameLayout.LayoutParams layoutParams;
        private RankActionListener listener;


        public ViewHolder(View itemView, RankActionListener listener) {
            super(itemView);
            this.listener = listener;
            titleView = (TextView) itemView.findViewById(R.id.text);
            titleView.setOnClickListener(this);
            this.layoutParams = new FrameLayout.LayoutParams(titleView.getLayoutParams());
        }

        @Override
        public void onItemSelected() {
            // Runs when a drag starts: sets the touch background and animates scale to 1.1 and
            // alpha to 0.6 together over 100 ms.
            titleView.setBackgroundResource(R.drawable.shopping_item_touch_bg);

            scaleXAnimator = ObjectAnimator.ofFloat(titleView, "scaleX", 1.0f, 1.1f);
            scaleYAnimator = ObjectAnimator.ofFloat(titleView, "scaleY", 1.0f, 1.1f);
            alphaAnimator = ObjectAnimator.ofFloat(titleView, "alpha", 1.0f, 0.6f);

            animatorSet = new AnimatorSet();
            animatorSet.play(scaleXAnimator).with(scaleYAnimator).with(alphaAnimator);
            animatorSet.setDuration(100);
            animatorSet.start();
        }

        @Override
        public void onItemClear() {
            // keep the animators so that binding can reset the view
            titleView.setTag(R.id.shopping_tag_first, scaleXAnimator);
            titleView.setTag(R.id.shopping_tag_second, scaleYAnimator);
            titleView.setTag(R.id.shopping_tag_three,  alphaAnimator);
            // The full refresh rebinds every cell, restoring normal backgrounds and applying the
            // reset in bindItem.
            notifyDataSetChanged();
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Reports the holder's current adapter position, so after reordering a tap maps to
                // the item now in that cell.
                listener.onItemClick(getAdapterPosition(), v);
            }

        }
    }
}
