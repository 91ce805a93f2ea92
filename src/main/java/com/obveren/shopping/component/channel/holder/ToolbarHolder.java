/*
 * Renders a card's variants as a grid of icon-and-title entries, with an optional ad image that
 * opens the card's link. The column count is chosen so that no row holds more than five entries.
 * Grid children are inflated or removed to match the variant count and then rebound in place, so a
 * recycled holder keeps reusing its entry views.
 */
package com.obveren.shopping.component.channel.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obveren.base.router.UrlRouter;
import com.obveren.core.widget.SimpleGridLayout;
import com.obveren.core.widget.ratiosupport.FixRatioImageView;
import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.GoodsItem2;

/**
 * ToolbarHolder.
 */

public class ToolbarHolder extends ChannelHolder {
    private final SimpleGridLayout gridLayout;
    private final FixRatioImageView adImage;
    private       Activity          activity;
    private       GoodsItem2        item;

    public ToolbarHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_type_toolbar, parent, false));
        gridLayout = (SimpleGridLayout) findView(R.id.simpleGridLayout);
        adImage = (FixRatioImageView) findView(R.id.ad_image);
        setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field when the click happens, so the click always follows the most
                // recently bound card.
                UrlRouter.open(activity, item.link);
            }
        }, R.id.ad_image);
        // The holder's context is cast to Activity, so the parent must be inflated from an
        // Activity context.
        activity = (Activity) itemView.getContext();
    }

    @Override
    public void bind(GoodsItem2 item) {
        this.item = item;
        bindToolbar();
    }

    protected void bindToolbar() {
        int rowItems = 5;
        int count = Math.max(item.variants.size(), 1);
        int row = 1;
        while (count > rowItems) {
            // Integer division while the row count grows; for example, 12 variants give 6 columns
            // at 2 rows, then 4 columns at 3 rows and stop, while 7 variants give 3 columns.
            count = item.variants.size() / ++row;
        }
        if (!TextUtils.isEmpty(item.imageSrc)) {
            adImage.setVisibility(View.VISIBLE);
            // The image height follows the row count; for example, 12 variants in 4 columns give
            // (3 * 180 + 240) / 750 = 1.04.
            adImage.setRatioSilently(true, (item.variants.size() / count * 180 + 240) / 750f);
            Glide.with(gridLayout.getContext())
                    .load(item.imageSrc)
                    .into(adImage);
        } else {
            adImage.setVisibility(View.GONE);
        }
        gridLayout.setColumn(count);
        while (gridLayout.getChildCount() < item.variants.size()) {
            // Passing true attaches each inflated entry to the grid, which raises getChildCount
            // and ends the loop.
            LayoutInflater.from(gridLayout.getContext()).inflate(R.layout.shopping_list_item_toolbar, gridLayout, true);
        }
        if (gridLayout.getChildCount() > item.variants.size()) {
            // Surplus entries are removed from the end, so the first entries keep their views.
            gridLayout.removeViews(item.variants.size(), gridLayout.getChildCount() - item.variants.size());
        }
        for (int i = 0; i < gridLayout.getChildCount(); i++) {
            // Each entry layout must hold its image at child 0 and its text at child 1.
            ViewGroup mcl = (ViewGroup) gridLayout.getChildAt(i);
            ImageView iv = (ImageView) mcl.getChildAt(0);
            TextView tv = (TextView) mcl.getChildAt(1);
            final GoodsItem2.GoodsInfo info = item.variants.get(i);
            tv.setText(info.title);
            Glide.with(gridLayout.getContext()).load(info.imageSrc).into(iv);
            mcl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.open(activity, info.link);
                }
            });
        }
    }
}
