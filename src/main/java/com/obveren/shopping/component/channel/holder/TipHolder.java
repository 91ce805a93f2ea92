/*
 * Channel list row with one line of text; the arrow shows, and a click opens the link, only when
 * the bound item has a non-empty link.
 */
package com.obveren.shopping.component.channel.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.base.router.UrlRouter;
import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.GoodsItem2;

/**
 * 提示条：一行文字，有链接时可点击
 */
public class TipHolder extends ChannelHolder {
    private TextView tipText;
    private View arrowView;
    private GoodsItem2 bean;

    public TipHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_type_tip, parent, false));
        tipText = (TextView) findView(R.id.tv_tip);
        arrowView = findView(R.id.iv_arrow);
        itemView.setOnClickListener(this);
    }

    @Override
    public void bind(GoodsItem2 bean) {
        // This rebinds on every call, so the arrow always matches the newest item.
        this.bean = bean;
        tipText.setText(bean.title);
        arrowView.setVisibility(TextUtils.isEmpty(bean.link) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Tips without a link ignore clicks, even though the row listens for them.
        if (bean != null && !TextUtils.isEmpty(bean.link)) {
            UrlRouter.open(v.getContext(), bean.link);
        }
    }
}
