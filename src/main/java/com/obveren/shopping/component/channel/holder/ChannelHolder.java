/*
 * Base for channel card holders: subclasses render one GoodsItem2 in bind, which may throw, and
 * may override the empty onPause hook.
 */
package com.obveren.shopping.component.channel.holder;

import android.view.View;

import com.obveren.core.base.BaseViewHolder;
import com.obveren.shopping.model.bean.GoodsItem2;

public abstract class ChannelHolder extends BaseViewHolder{

    public ChannelHolder(View itemView) {
        super(itemView);
    }

    public void onPause() {
    }

    public abstract void bind(GoodsItem2 item) throws Throwable;
}
