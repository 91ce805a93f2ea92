/*
 * Binds an item view to a ViewHelper that links back to this holder, and turns taps on the item
 * view into listener callbacks carrying the current adapter position.
 */
package cn.velrara.velrara.installment.main.adapter;

import android.content.Context;
import android.view.View;

import com.obveren.core.base.BaseViewHolder;

/**
 * <p>描述：默认列表适配器ViewHolder</p>
 */

public class ViewHolder extends BaseViewHolder implements View.OnClickListener {

    protected ViewHelper helper;
    protected OnItemClickListener listener;
    protected Context context;
    public int position;

    public ViewHolder(View itemView, int position, OnItemClickListener listener) {
        super(itemView);
        this.context = itemView.getContext();
        this.listener = listener;
        // The holder itself handles item taps; child taps go through the helper instead.
        itemView.setOnClickListener(this);
        helper = new ViewHelper(itemView);
        // Linking back lets helper.getPosition use this holder's adapter position.
        helper.setHolder(this);
        this.position = position;
    }

    public ViewHolder(View itemView, OnItemClickListener listener) {
        super(itemView);
        this.context = itemView.getContext();
        this.listener = listener;
        itemView.setOnClickListener(this);
        helper = new ViewHelper(itemView);
        helper.setHolder(this);
    }

    public ViewHelper getHelper() {
        return helper;
    }

    @Override
    public void onClick(View view) {
        // Only a view with the item view's own id passes this check.
        if (view.getId() == itemView.getId())
            if (listener != null) {
                listener.onItemClick(view, getAdapterPosition());
            }
    }
}
