/*
 * Shows a GoodsItem2 as a fixed-ratio row of image views, one child per variant, and opens a
 * variant's link through UrlRouter when its image is tapped. The constructor makes this holder the
 * click listener of every child. bind stores each variant as its child's tag, and onClick reads
 * that tag back, so the tags are the only link between binding and clicks. Children past the
 * variant count get a null tag, so tapping them does nothing.
 */
package com.obveren.shopping.component.channel.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obveren.base.router.UrlRouter;
import com.obveren.core.widget.LoadingImageView;
import com.obveren.core.widget.ratiosupport.FixRatioLinearLayout;
import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.GoodsItem2;

public class FourPicHolder extends ChannelHolder implements View.OnClickListener {


    FixRatioLinearLayout layout;
    private GoodsItem2 bean;

    public FourPicHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shopping_type_4pic, parent, false));

        layout = (FixRatioLinearLayout) itemView;
        for (int i = 0; i < layout.getChildCount(); i++) {
            layout.getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void bind(GoodsItem2 bean) {
        // Skips rebinding when the new item equals the one already shown, so ratio updates and
        // image loads run only on change.
        if (bean.equals(this.bean)) {
            return;
        }
        this.bean = bean;

        // The layout ratio is the inverse of variant count times the item's ratio; for example
        // four variants with ratio 0.5 give 1 / (4 * 0.5) = 0.5.
        float ratio = 1 / (this.bean.variants.size() * this.bean.ratio);
        layout.setRatio(true, ratio);
        for (int i = 0; i < this.bean.variants.size(); i++) {
            // Requires at least as many children as variants, and each of those children must be a
            // LoadingImageView.
            LoadingImageView view = (LoadingImageView) layout.getChildAt(i);
            GoodsItem2.GoodsInfo data = this.bean.variants.get(i);
            view.loadImageIfChanged(data.imageSrc, true);
            view.setTag(data);

            view.enableForegroundRipple();
        }
        // Clears tags on surplus children so the null check in onClick ignores taps on them.
        for (int i = this.bean.variants.size(); i < layout.getChildCount(); i++) {
            layout.getChildAt(i).setTag(null);
        }
    }

    @Override
    public void onClick(View view) {
        GoodsItem2.GoodsInfo data = (GoodsItem2.GoodsInfo) view.getTag();
        if (data == null) {
            return;
        }
        UrlRouter.open(itemView.getContext(), data.link);
    }
}
