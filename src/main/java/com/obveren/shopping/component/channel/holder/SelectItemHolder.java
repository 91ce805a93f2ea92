/*
 * Shows one GoodsItem2 as a row with an icon, an optional label image, a title and a count line
 * whose number is drawn in red. bind skips equal items and stores the item's link as the row's
 * tag. The row's click listener reads that tag and opens the link through UrlRouter.
 */
package com.obveren.shopping.component.channel.holder;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.base.router.UrlRouter;
import com.obveren.core.widget.img.ImgView;
import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.GoodsItem2;

public class SelectItemHolder extends ChannelHolder implements View.OnClickListener {

    private TextView titleView;
    private TextView descView;
    private ImgView iconView, labelView;

    private GoodsItem2 bean;

    public SelectItemHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shopping_list_item_select_1, parent, false));

        titleView = findView(R.id.tv_title);
        descView = findView(R.id.tv_des);
        iconView = findView(R.id.iv_icon);
        labelView = findView(R.id.iv_label);

        // The whole row is clickable, and onClick reads the link set in bind.
        itemView.setOnClickListener(this);
    }

    @Override
    public void bind(GoodsItem2 bean) {
        if (bean.equals(this.bean)) {
            return;
        }
        this.bean = bean;

        // Passes true while the icon has no measured size.
        iconView.loadImageIfChanged(this.bean.imageSrc,
                iconView.getWidth() * iconView.getHeight() == 0);
        if (this.bean.h5Pic == null || this.bean.h5Pic.isEmpty()) {
            labelView.setVisibility(View.GONE);
        } else {
            labelView.setVisibility(View.VISIBLE);
            labelView.loadImageIfChanged(this.bean.h5Pic, true);
        }
        titleView.setText(this.bean.title);
        // The link stored here is what onClick opens.
        itemView.setTag(this.bean.link);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("相关商品");
        // For total 12 the builder holds the 4-character prefix, "12" and a 1-character unit,
        // length 7, so the span below covers indexes 4 and 5.
        ssb.append(this.bean.total + "");
        ssb.append("款");

        // highlight the item count between the prefix and the trailing unit
        ssb.setSpan(new ForegroundColorSpan(Color.RED), 4, ssb.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        descView.setText(ssb);
    }

    @Override
    public void onClick(View v) {
        String link = (String) v.getTag();
        UrlRouter.open(v.getContext(), link);
    }
}
