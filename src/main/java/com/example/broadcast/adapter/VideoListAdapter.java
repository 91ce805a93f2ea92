/*
 * Shows a horizontal row of products for a recorded room; the room list creates and fills a new
 * instance on each bind. setGoodsList stores the list and redraws it. Each item shows a thumbnail,
 * name, price and stock overlay, and a tap opens the product's URL through UrlRouter.
 */
package com.example.broadcast.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.broadcast.R;
import com.example.broadcast.model.Product;
import com.obveren.base.router.UrlRouter;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.widget.LoadingImageView;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Uses a single view type, so every row is a VideoItemHolder.
 */
public class VideoListAdapter extends BaseAdapter2 {

    /**
     * Null until setGoodsList is called, and getItemCount reports 0 while it is null.
     */
    public List<Product> goodsList;

    private Context context;

    private DecimalFormat priceFormat = new DecimalFormat("0.00");

    /**
     * Every holder here comes from onCreateViewHolder, so this cast always matches.
     */
    @Override
    protected void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
        bindItem((VideoItemHolder) holder, position);
    }

    public VideoListAdapter(Activity context) {
        this.context = context;
    }

    public void setGoodsList(List<Product> goodsList) {
        this.goodsList = goodsList;
        notifyDataSetChanged();
    }

    @Override
    public VideoItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.broadcast_list_item_vedio, parent, false);

        VideoItemHolder viewHolder = new VideoItemHolder(view);
        return viewHolder;
    }

    /**
     * Reports any exception instead of throwing it, so one bad product leaves only its own row
     * partly filled.
     */
    protected void bindItem(VideoItemHolder holder, int position) {

        try {

            if (goodsList == null || goodsList.size() == 0) {
                return;
            }

            final Product product = goodsList.get(position);

            if (product != null) {

                if (!TextUtils.isEmpty(product.prodThumImg)) {
                    holder.headImage.loadImage(product.prodThumImg, false);
                }
                holder.nameText.setText(product.prodName);
                // Uses the same two-decimal format as the room list, e.g. 8.5 shows as ￥8.50.
                holder.priceText.setText("￥" + priceFormat.format(product.prodSellPrice));

                // Zero stock shows the status overlay. Any other value hides it, which also resets
                // recycled rows.
                if (product.prodStore == 0) {
                    holder.statusLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.statusLayout.setVisibility(View.GONE);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a product that has no URL does nothing.
                        if (product.prodUrl != null) {
                            UrlRouter.open(context, product.prodUrl);
                        }
                    }
                });
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty.
        return goodsList == null ? 0 : goodsList.size();
    }

    /**
     * Caches the item's views once for each inflated layout.
     */
    class VideoItemHolder extends BaseViewHolder {

        View itemView;
        LoadingImageView headImage;
        TextView nameText;
        TextView priceText;

        // 商品状态
        RelativeLayout statusLayout;
        TextView statusText;

        public VideoItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.headImage = (LoadingImageView) findView(R.id.headPortraitImageView);
            this.nameText = (TextView) findView(R.id.itemNameTextView);
            this.priceText = (TextView) findView(R.id.itemPriceTextView);
            this.statusLayout = (RelativeLayout) findView(R.id.rl_goods_status);
            this.statusText = (TextView) findView(R.id.tv_goods_status);
        }
    }
}
