package com.cactus.ctbaselibrary.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Stand-in for com.cactus.ctbaselibrary.base.BaseRecycleViewHolder (live base library, not served).
 */
public class BaseRecycleViewHolder extends RecyclerView.ViewHolder {

    public BaseRecycleViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int id) {
        return itemView.findViewById(id);
    }
}
