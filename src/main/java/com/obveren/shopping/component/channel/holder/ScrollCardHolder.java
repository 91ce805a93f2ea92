/*
 * A horizontally scrolling strip of product cards inside one row of the outer list. The inflated
 * root is itself a RecyclerView, given a horizontal LinearLayoutManager and an inline adapter
 * whose items come from the section field. bind swaps in a new GoodsItem2 and has the adapter
 * redraw everything. Each card stores its product link as its tag, and one shared listener opens
 * that link.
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

public class ScrollCardHolder extends ChannelHolder {
    private RecyclerView recyclerView;
    /**
     * Null until the first bind, and getItemCount then reports 0.
     */
    private GoodsItem2 section;

    public ScrollCardHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_type_n3, parent, false));

        // 创建RecyclerView
        recyclerView = (RecyclerView) itemView;
        // The layout's root must be a RecyclerView, because itemView is cast to one above.
        recyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // 5 dp, used only at the two outer ends of the strip.
        final int margin = (int) DisplayUtils.dpToPx(5);
        recyclerView.setAdapter(new BaseAdapter2() {
            @Override
            public void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
                // The cast holds because onCreateViewHolder only ever creates CardHolder.
                bindHolder((CardHolder) holder, position);
            }

            @Override
            public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_list_item_n3_1, parent, false);
                return new CardHolder(view);
            }

            public void bindHolder(CardHolder holder, int position) {
                // 调整间距
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                // Both margins are reset first because recycled holders keep the values from their
                // last position. With 4 cards, position 0 gets a left margin, position 3 gets a
                // right margin, and positions 1 and 2 get none. A single card only takes the first
                // branch, so it gets only the left margin.
                layoutParams.rightMargin = 0;
                layoutParams.leftMargin = 0;
                if (position == 0) {
                    layoutParams.leftMargin = margin;
                } else if (position == getItemCount() - 1) {
                    layoutParams.rightMargin = margin;
                }

                // 绑定数据
                GoodsItem2.GoodsInfo item = section.variants.get(position);
                holder.titleText.setText(item.title);
                holder.priceText.setText(item.price);
                // The flag is true while the image view has not been laid out yet, that is, when
                // its width or height is zero.
                holder.image.loadImageIfChanged(item.imageSrc, holder.image.getWidth() * holder.image.getHeight() == 0);
                // Every card shares one listener; the link it opens comes from the tag set on the
                // next line.
                holder.itemView.setOnClickListener(clickListener);
                holder.itemView.setTag(item.link);
                holder.soldOutView.setVisibility(item.soldOut ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public int getItemCount() {
                // The adapter reads the same list that bind replaces, so the count follows the
                // newest section.
                return section == null ? 0 : section.variants.size();
            }
        });
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * adapter above first binds.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String link = (String) v.getTag();
            UrlRouter.open(v.getContext(), link);
        }
    };

    class CardHolder extends BaseViewHolder {
        ImgView image;
        TextView titleText;
        TextView priceText;
        ImageView soldOutView;

        public CardHolder(View itemView) {
            super(itemView);
            image = (ImgView) findView(R.id.iv_pic);
            titleText = (TextView) findView(R.id.tv_title);
            priceText = (TextView) findView(R.id.tv_price);
            soldOutView = (ImageView) findView(R.id.iv_sold_out);
        }
    }

    @Override
    public void bind(GoodsItem2 item) {
        // 加载数据
        section = item;
        // Redraws every card; the old and new lists are not compared.
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
