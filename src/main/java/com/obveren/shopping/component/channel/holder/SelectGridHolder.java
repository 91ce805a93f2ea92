/*
 * Shows a GoodsItem2 as a title, a count line and a grid of image cells, one cell per variant.
 * bind grows or shrinks the grid to match the variant count, taking cells from a local pool before
 * inflating new ones and returning removed cells to that pool. It then rebinds each cell in order.
 * Each cell keeps its GoodsInfo under TAG_KEY, and onClick opens that item's link.
 */
package com.obveren.shopping.component.channel.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.base.router.UrlRouter;
import com.obveren.core.widget.SimpleGridLayout;
import com.obveren.core.widget.img.ImgView;
import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.GoodsItem2;

import java.util.LinkedList;

public class SelectGridHolder extends ChannelHolder {

    private GoodsItem2 bean;

    /**
     * Cells removed from the grid wait here, and obtainItemView reuses them before inflating new
     * ones.
     */
    private LinkedList<View> recycledViews = new LinkedList<>();
    // tag key under which each grid cell keeps its bound item
    private static final int TAG_KEY = 50331648;

    private SimpleGridLayout gridLayout;
    private TextView titleView, descView;


    public SelectGridHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shopping_type_select_2, parent, false));

        titleView = findView(R.id.tv_title);
        descView = findView(R.id.tv_des);
        gridLayout = findView(R.id.simpleGridLayout);
    }

    @Override
    public void bind(GoodsItem2 bean) {
        if (bean.equals(this.bean)) {
            return;
        }
        this.bean = bean;

        titleView.setText(this.bean.title);
        // The count line is a fixed prefix followed by the item's total.
        descView.setText("商品 " + this.bean.total);

        // For example 5 variants and 3 cells give diff 2 and two cells are added; 2 variants and 3
        // cells give -1 and one cell goes to the pool. Afterwards the cell count equals the
        // variant count, so the loop below can index variants by cell position.
        int diff = this.bean.variants.size() - gridLayout.getChildCount();
        if (diff > 0) {
            for (int i = 0; i < diff; i++) {
                gridLayout.addView(obtainItemView(gridLayout));
            }
        } else {
            for (int i = 0; i < -diff; i++) {
                // Removes from the front; every remaining cell is rebound below, so which cells go
                // does not matter.
                View remove = gridLayout.getChildAt(0);
                gridLayout.removeViewAt(0);
                recycledViews.add(remove);
            }
        }

        for (int i = 0; i < gridLayout.getChildCount(); i++) {
            ViewGroup item = (ViewGroup) gridLayout.getChildAt(i);
            GoodsItem2.GoodsInfo data = this.bean.variants.get(i);
            // Uses a keyed tag so the cell's plain tag stays free.
            item.setTag(TAG_KEY, data);
            // Each cell's children must be, in order, the image, the label and the sold-out
            // overlay.
            ImgView iconView = (ImgView) item.getChildAt(0);
            iconView.loadImageIfChanged(data.imageSrc,
                    iconView.getWidth() * iconView.getHeight() == 0);

            ImgView labelView = (ImgView) item.getChildAt(1);
            if (data.h5Pic == null || data.h5Pic.isEmpty()) {
                labelView.setVisibility(View.GONE);
            } else {
                labelView.setVisibility(View.VISIBLE);
                labelView.loadImageIfChanged(data.h5Pic, true);
            }

            View soldOut = item.getChildAt(2);
            // GONE here, so a cell that is not sold out reserves no space for the overlay.
            soldOut.setVisibility(data.soldOut ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Pooled cells keep the click listener from their first inflation, so only new cells need it
     * set.
     */
    private View obtainItemView(SimpleGridLayout parent) {
        View view = recycledViews.poll();
        if (view == null) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shopping_gird_item_special_select, parent, false);
            view.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Reads the GoodsInfo stored under TAG_KEY during bind.
        GoodsItem2.GoodsInfo data = (GoodsItem2.GoodsInfo) v.getTag(TAG_KEY);
        UrlRouter.open(v.getContext(), data.link);
    }
}
