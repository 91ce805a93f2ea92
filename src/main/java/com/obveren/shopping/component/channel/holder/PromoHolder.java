/*
 * Channel list row with an image in a fixed-ratio frame and an optional title; a click opens the
 * bound item's link through UrlRouter.
 */
package com.obveren.shopping.component.channel.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.base.router.UrlRouter;
import com.obveren.core.widget.img.ImgView;
import com.obveren.core.widget.ratiosupport.FixRatioFrameLayout;
import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.GoodsItem2;

/**
 * 促销活动卡片：活动图和标题，点击进入活动
 */
public class PromoHolder extends ChannelHolder {
    private FixRatioFrameLayout frameLayout;
    private ImgView imageView;
    private TextView titleText;
    private GoodsItem2 bean;

    public PromoHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_type_promo, parent, false));
        frameLayout = (FixRatioFrameLayout) findView(R.id.fixRatioFrameLayout);
        imageView = (ImgView) findView(R.id.iv_pic);
        titleText = (TextView) findView(R.id.tv_title);
        itemView.setOnClickListener(this);
    }

    @Override
    public void bind(GoodsItem2 bean) {
        // An item equal to the current one skips rebinding, so its image is not requested again;
        // bean must not be null here.
        if (bean.equals(this.bean)) {
            return;
        }
        this.bean = bean;
        if (bean.ratio > 0) {
            // The item's ratio is inverted before use, e.g. 2 passes 0.5. A ratio of 0 or less
            // leaves whatever ratio the frame had from an earlier bind.
            frameLayout.setRatio(true, 1f / bean.ratio);
        }
        imageView.loadImageIfChanged(bean.imageSrc, true);
        titleText.setText(bean.title);
        // The title view is hidden for a null or empty title.
        titleText.setVisibility(TextUtils.isEmpty(bean.title) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (bean != null) {
            UrlRouter.open(v.getContext(), bean.link);
        }
    }
}
