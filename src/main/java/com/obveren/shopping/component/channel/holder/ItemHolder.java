/*
 * Base for holders that show one variant of a card instead of a whole card: bind does nothing, and
 * bindItem gets the variant index and data.
 */
package com.obveren.shopping.component.channel.holder;

import android.view.View;

import com.obveren.shopping.model.bean.GoodsItem2;

public abstract class ItemHolder extends ChannelHolder{

    public ItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(GoodsItem2 item) {
    }

    public abstract void bindItem(int i, GoodsItem2.GoodsInfo info);
}
