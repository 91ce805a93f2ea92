/*
 * Binds one product to a card in a two-column list. The constructor inflates the layout and caches
 * its views. bindItem sets the card's side margins from the position's parity on every call, but
 * redraws the content only when the incoming item differs from the last one bound. The GoodsInfo
 * stored as the item view's tag is what onClick reads to open the product link. When the item has
 * shop tags, the title is prefixed with colored tag chips built as text spans.
 */
package com.obveren.shopping.component.channel.holder;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.base.router.UrlRouter;
import com.obveren.core.util.DisplayUtils;
import com.obveren.core.widget.img.ImgView;
import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.GoodsItem2;

/**
 * 双列商品列表
 */
public class DoubleColumnItemHolder extends ItemHolder implements View.OnClickListener {

    private ImgView image;
    private ImgView label;
    private TextView titleText;
    private TextView priceText;
    private TextView originalPriceText;
    private TextView repositoryText;
    private TextView tagText;
    private ImageView soldOutView;
    private TextView instalmentText;

    /**
     * 数据集
     */
    private GoodsItem2.GoodsInfo item;
    /**
     * 两列之间的水平间距
     */
    private int horizontalMargin = 0;
    /**
     * Cached once in the constructor and changed in place by bindItem for every position.
     */
    private ViewGroup.MarginLayoutParams layoutParams;

    public DoubleColumnItemHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shopping_type_list_2_cloum, parent, false));
        image = (ImgView) findView(R.id.iv_pic);
        label = (ImgView) findView(R.id.iv_label);
        titleText = (TextView) findView(R.id.tv_title);
        tagText = (TextView) findView(R.id.tv_tag);
        repositoryText = (TextView) findView(R.id.tv_reposity);
        priceText = (TextView) findView(R.id.tv_price);
        originalPriceText = (TextView) findView(R.id.tv_origin_price);
        soldOutView = (ImageView) findView(R.id.iv_sold_out);
        instalmentText = (TextView) findView(R.id.tv_instalment);
        // Draws the original price with a strike-through line and anti-aliasing.
        originalPriceText.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        // The holder is its own listener; onClick depends on the tag that bindItem puts on
        // itemView.
        itemView.setOnClickListener(this);
        // Side margin of 5 dp, converted to pixels once per holder.
        horizontalMargin = (int) DisplayUtils.dpToPx(5);
        layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
    }

    @Override
    public void onClick(View v) {
        // This is the GoodsInfo stored by bindItem, so a click before the first bind finds no tag.
        GoodsItem2.GoodsInfo item = (GoodsItem2.GoodsInfo) v.getTag();
        UrlRouter.open(v.getContext(), item.link);
    }

    @Override
    public void bindItem(int position, GoodsItem2.GoodsInfo item) {
        // Parity picks the side. Position 0 gets left = 1 * m and right = 0, and position 3 gets
        // left = 0 and right = m. Even positions therefore carry only a left margin and odd
        // positions only a right one. This runs before the equality check, so a reused holder
        // always gets margins that match its new position.
        layoutParams.leftMargin = ((position + 1) % 2) * horizontalMargin;
        layoutParams.rightMargin = (position % 2) * horizontalMargin;

        // Skips redrawing when the same item (by equals) is bound again. The argument must be
        // non-null, because equals is called on it.
        if (!item.equals(this.item)) {
            this.item = item;
            // The second argument is true when the image view has not been measured yet, that is,
            // when its width or height is zero.
            image.loadImageIfChanged(this.item.imageSrc, image.getMeasuredWidth() * image.getMeasuredHeight() == 0);
            // A null or empty h5Pic hides the label with GONE, which also frees its layout space.
            if (this.item.h5Pic == null || this.item.h5Pic.isEmpty()) {
                label.setVisibility(View.GONE);
            } else {
                label.setVisibility(View.VISIBLE);
                label.loadImageIfChanged(this.item.h5Pic, true);
            }
            // Each tag becomes " title " with its parsed color as background and white text,
            // followed by one plain space, and the product title comes last. Color.parseColor
            // throws IllegalArgumentException on a color string it cannot parse.
            if (this.item.shopTags != null) {
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                for (GoodsItem2.ShopTag tag : this.item.shopTags) {
                    String tagStr = " " + tag.title + " ";
                    stringBuilder.append(tagStr);
                    // The span range covers only the chunk just appended. Starting empty, tag "A"
                    // gives tagStr " A " with length 3 and span 0..3; the separator space then
                    // makes the length 4, and the next tag's span starts at 4.
                    stringBuilder.setSpan(new BackgroundColorSpan(Color.parseColor(tag.color)), stringBuilder.length() - tagStr.length(), stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new ForegroundColorSpan(Color.WHITE), stringBuilder.length() - tagStr.length(), stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stringBuilder.append(" ");
                }
                stringBuilder.append(this.item.title);
                titleText.setText(stringBuilder);
            } else {
                titleText.setText(this.item.title);
            }
            priceText.setText(this.item.price);
            originalPriceText.setText(this.item.originPrice);
            repositoryText.setText(this.item.repository);
            // INVISIBLE rather than GONE, so an empty stock text keeps its space and the card
            // layout does not shift.
            repositoryText.setVisibility(TextUtils.isEmpty(this.item.repository) ? View.INVISIBLE : View.VISIBLE);
            tagText.setText(this.item.activityTag);
            tagText.setVisibility(TextUtils.isEmpty(this.item.activityTag) ? View.INVISIBLE : View.VISIBLE);
            soldOutView.setVisibility(this.item.soldOut ? View.VISIBLE : View.INVISIBLE);
            // Read back by onClick to find the link to open.
            itemView.setTag(this.item);
            instalmentText.setVisibility(this.item.instalments ? View.VISIBLE : View.INVISIBLE);
        }
    }

}
