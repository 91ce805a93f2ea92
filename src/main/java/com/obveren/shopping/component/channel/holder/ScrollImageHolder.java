/*
 * Shows a GoodsItem2's variants as a horizontal strip of images, in a RecyclerView created in
 * code, with about RATIO images fitting across the strip. The layout manager measures each child
 * itself from the strip's current width and height. bind sets the strip's height from the parent's
 * width, RATIO and the item's ratio, so both sizes rest on the same constants and padding. Taps on
 * any image reach this holder's onClick, which opens the GoodsInfo stored as the image's tag.
 */
package com.obveren.shopping.component.channel.holder;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obveren.base.router.UrlRouter;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.util.DisplayUtils;
import com.obveren.core.widget.img.ImgView;
import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.GoodsItem2;

public class ScrollImageHolder extends ChannelHolder {

    private RecyclerView recyclerView;
    private GoodsItem2 bean;
    /**
     * Kept so bind can read the parent's width when it sizes the strip.
     */
    private ViewGroup parent;

    /**
     * Set to 5 dp in pixels in the constructor; margins use it once between images and twice at
     * the ends and vertically.
     */
    private int padding = 0;
    /**
     * How many images fit across the strip's width.
     */
    public static final float RATIO = 2.67f;


    public ScrollImageHolder(ViewGroup parent) {
        super(new RecyclerView(parent.getContext()));
        padding = (int) DisplayUtils.dpToPx(5);
        this.parent = parent;

        recyclerView = (RecyclerView) itemView;
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
                child.measure(
                        View.MeasureSpec.makeMeasureSpec((int) (recyclerView.getWidth() / RATIO) - padding * 2, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(recyclerView.getHeight() - padding * 4, View.MeasureSpec.EXACTLY)
                );
            }
        });
        recyclerView.setAdapter(new BaseAdapter2() {

            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImgView imageView = (ImgView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.shopping_image_view, parent, false);
                imageView.setOnClickListener(ScrollImageHolder.this);
                // The anonymous subclass overrides only toString, and that override returns the
                // inherited result.
                return new BaseViewHolder(imageView) {
                    @Override
                    public String toString() {
                        return super.toString();
                    }
                };
            }

            @Override
            public void onBindViewHolderSafe(BaseViewHolder holder, int position) {
                RecyclerView.LayoutParams lm = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                // Margins are reset on every bind because views are recycled; the first and last
                // images get double padding on their outer side.
                lm.leftMargin = lm.rightMargin = padding;
                lm.topMargin = lm.bottomMargin = padding * 2;
                if (position == 0) {
                    lm.leftMargin = padding * 2;
                } else if (position == getItemCount() - 1) {
                    lm.rightMargin = padding * 2;
                }

                GoodsItem2.GoodsInfo data = ScrollImageHolder.this.bean.variants.get(position);
                ImgView imgView = (ImgView) holder.itemView;
                imgView.setTag(data);
                imgView.loadImageIfChanged(data.imageSrc, true);
            }

            @Override
            public int getItemCount() {
                // An empty strip until bind has set bean.
                return bean == null ? 0 : bean.variants.size();
            }
        });
    }

    @Override
    public void bind(GoodsItem2 bean) {
        // An equal item returns early, so neither the strip height nor the adapter is refreshed.
        if (bean.equals(this.bean)) {
            return;
        }
        this.bean = bean;

        // For example parent width 1080, padding 15 and ratio 1 give (1080 - 75) / 2.67 / 1 = 376,
        // so the strip is 436 px tall and the measured child gets 436 - 60 = 376. When the parent
        // has not been laid out, its width is 0 and the result is negative.
        int itemHeight = (int) ((parent.getWidth() - padding * 5) / RATIO / this.bean.ratio);
        recyclerView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, itemHeight + padding * 4));
        // Refreshes after the new height is set, so the rebinding images use the new sizes.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        GoodsItem2.GoodsInfo data = (GoodsItem2.GoodsInfo) view.getTag();
        UrlRouter.open(view.getContext(), data.link);
    }
}
