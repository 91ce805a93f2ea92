/*
 * Shows a GoodsItem2's variants as a horizontally scrolling RecyclerView of simple cards, each
 * with an image, a title, a price line taken from investMoney and a sold-out overlay. The
 * RecyclerView is the holder's own item view. Its adapter reads variants from the bean field,
 * which bind replaces before notifying. A tap opens the card's link, which bindItem stores as the
 * card's tag and one shared listener reads back.
 */
package com.obveren.shopping.component.channel.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.base.router.UrlRouter;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.util.DisplayUtils;
import com.obveren.core.widget.img.ImgView;
import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.GoodsItem2;

public class HorizontalSimpleGoodsHolder extends ChannelHolder {

    RecyclerView recyclerView;
    GoodsItem2 bean;

    /**
     * The clicked view's tag must be the link String set in bindItem.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String link = (String) view.getTag();
            UrlRouter.open(view.getContext(), link);
        }
    };

    public HorizontalSimpleGoodsHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shopping_type_n3, parent, false));
        // 5 dp in pixels, applied only as the outer margin of the first and last cards.
        final int padding = (int) DisplayUtils.dpToPx(5);

        recyclerView = (RecyclerView) itemView;
        recyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new BaseAdapter2() {
            public void bindItem(SimpleGoodsItemHolder holder, int position) {
                RecyclerView.LayoutParams lm = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                // Recycled cards keep old margins, so both are cleared before the first or last
                // card gets padding; a single card gets only the left one.
                lm.rightMargin = lm.leftMargin = 0;
                if (position == 0) {
                    lm.leftMargin = padding;
                } else if (position == getItemCount() - 1) {
                    lm.rightMargin = padding;
                }

                // Taken from the holder's bean at bind time, so after bind and notify every card
                // sees the new item.
                GoodsItem2.GoodsInfo bean = HorizontalSimpleGoodsHolder.this.bean.variants.get(position);
                holder.titleText.setText(bean.title);
                // The price line shows investMoney, not the price field.
                holder.priceText.setText(bean.investMoney);
                // Passes true while the image view is unmeasured, when width times height is zero.
                holder.image.loadImageIfChanged(bean.imageSrc, holder.image.getWidth() * holder.image.getHeight() == 0);
                holder.itemView.setOnClickListener(clickListener);
                holder.itemView.setTag(bean.link);
                // INVISIBLE keeps the overlay's space reserved even when the item is not sold out.
                holder.soldOutView.setVisibility(bean.soldOut ? View.VISIBLE : View.INVISIBLE);
            }


            @Override
            public void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
                // The cast matches onCreateViewHolder, which only creates SimpleGoodsItemHolder.
                bindItem((SimpleGoodsItemHolder) holder, position);
            }

            @Override
            public SimpleGoodsItemHolder onCreateViewHolder(ViewGroup group, int viewType) {
                View view = LayoutInflater.from(group.getContext()).inflate
                        (R.layout.shopping_list_item_n3_3, group, false);
                return new SimpleGoodsItemHolder(view);
            }

            @Override
            public int getItemCount() {
                // No items until bind has set bean.
                return bean == null ? 0 : bean.variants.size();
            }
        });
    }

    @Override
    public void bind(GoodsItem2 bean) {
        // No equality check here; every bind redraws the entire list.
        this.bean = bean;
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * findView runs in field initializers, after super(itemView) has stored the card view.
     */
    class SimpleGoodsItemHolder extends BaseViewHolder {

        ImageView soldOutView = findView(R.id.iv_sold_out);
        ImgView image = findView(R.id.iv_pic);
        TextView titleText = findView(R.id.tv_title);
        TextView priceText = findView(R.id.tv_price);

        public SimpleGoodsItemHolder(View itemView) {
            super(itemView);
        }
    }
}
