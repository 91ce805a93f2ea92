/*
 * Binds goods rows for a RecyclerView. Each row shows a reversed, zero-padded index, formatted
 * prices, a photo, tax, a group-buy tag and sold-out state, and explain-button taps go to an
 * OnGoodsExplainListener. Set totalCount before binding, because row numbers are computed from it.
 */
package com.synono.bizlive.live;

import android.app.Activity;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cactus.ctbaselibrary.GlideApp;
import com.cactus.ctbaselibrary.base.BaseRecycleViewHolder;
import com.cactus.ctbaselibrary.base.BaseRecyclerViewAdapter;
import com.cactus.ctbaselibrary.utils.StringUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.synono.bizlive.R;
import com.synono.bizlive.model.ShopCartGoodsInfoModel;

import java.text.DecimalFormat;

/**
 * 功能描述：商品列表适配器
 */
public class GoodsListAdapter extends BaseRecyclerViewAdapter {

    /**
     * Callback for the explain button; it receives the bound goods item.
     */
    public interface OnGoodsExplainListener {
        void onExplain(ShopCartGoodsInfoModel.ContentBean infoModel);
    }

    /**
     * Row numbers count down from this value, which is set through setTotalCount.
     */
    private int totalCount = 0;

    private OnGoodsExplainListener explainListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseRecycleViewHolder) holder, position);
    }

    public GoodsListAdapter(Activity mContext) {
        super(mContext);
    }

    @Override
    public BaseRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row view routes its clicks to this adapter's own click handler.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_goods_info, null);
        GoodsViewHolder holder = new GoodsViewHolder(view);
        view.setOnClickListener(this);
        return holder;
    }

    /**
     * Any exception is printed and swallowed, so a row that fails stays partly bound.
     */
    public void bindItem(BaseRecycleViewHolder holder, int position) {
        try {
            GoodsViewHolder goodsHolder = (GoodsViewHolder) holder;
            ShopCartGoodsInfoModel.ContentBean goodInfo = (ShopCartGoodsInfoModel.ContentBean) mList.get(position);
            if (goodInfo != null && goodsHolder != null) {
                ((GoodsViewHolder) holder).itemView.setTag(position);
                // Numbers count down from totalCount, and values below 10 get a leading zero: with
                // 12 items, position 0 shows "12" and position 5 shows "07".
                int count = totalCount - position;
                if (count < 10) {
                    goodsHolder.positionText.setText("0" + (totalCount - position));
                } else {
                    goodsHolder.positionText.setText("" + (totalCount - position));
                }
                // Strike-through marks the original price, which is hidden when that price is 0.
                goodsHolder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                // Two fixed decimals: 12.5 becomes "￥12.50".
                DecimalFormat format = new DecimalFormat("0.00");

                goodsHolder.discountPrice.setText("￥" + format.format(goodInfo.getDiscountPrice()));
                if (goodInfo.getOriginalPrice() == 0) {
                    goodsHolder.originalPrice.setVisibility(View.GONE);
                } else {
                    goodsHolder.originalPrice.setText("￥" + format.format(goodInfo.getOriginalPrice()));
                    goodsHolder.originalPrice.setVisibility(View.VISIBLE);
                }

                goodsHolder.goodsName.setText(goodInfo.getGoodsName());
                GlideApp.with(mContext).load(goodInfo.getGoodsPhoto()).placeholder(R.mipmap.live_def_cover).into(goodsHolder.goodsPhoto);

                goodsHolder.taxText.setText(goodInfo.getGoodsTax());
                if (goodInfo.getStock() == 0) {
                    goodsHolder.statusLayout.setVisibility(View.VISIBLE);
                    goodsHolder.statusText.setText("已售罄");
                } else {
                    goodsHolder.statusLayout.setVisibility(View.GONE);
                }

                // The explain button appears only when the item has explain info; a new listener
                // is attached on each bind so it captures this row's item.
                if (!StringUtils.checkNull(goodInfo.getExplainInfo())) {
                    goodsHolder.explainButton.setBackgroundResource(R.mipmap.live_ic_goods_explan);
                    goodsHolder.explainButton.setVisibility(View.VISIBLE);
                } else {
                    goodsHolder.explainButton.setVisibility(View.GONE);
                }

                goodsHolder.explainButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (explainListener != null) {
                            explainListener.onExplain(goodInfo);
                        }
                    }
                });

                // Only the first group-buy tag is shown.
                if (goodInfo.getGrouponTags() != null && goodInfo.getGrouponTags().size() > 0) {
                    goodsHolder.grouponText.setText(goodInfo.getGrouponTags().get(0));
                    goodsHolder.grouponText.setVisibility(View.VISIBLE);
                } else {
                    goodsHolder.grouponText.setVisibility(View.GONE);
                }

                // Tax text visibility follows whether the tax string is empty.
                if (!StringUtils.checkNull(goodInfo.getGoodsTax())) {
                    goodsHolder.taxText.setVisibility(View.VISIBLE);
                    goodsHolder.taxText.setText(goodInfo.getGoodsTax());
                } else {
                    goodsHolder.taxText.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the row's views, looked up once through the base holder's getView; lookup errors are
     * printed rather than thrown.
     */
    class GoodsViewHolder extends BaseRecycleViewHolder {

        public RoundedImageView goodsPhoto;
        public TextView goodsName;
        public TextView discountPrice;
        public TextView originalPrice;
        public TextView taxText;
        public TextView grouponText;
        public Button addCartButton;
        public TextView explainButton;
        public TextView statusText;
        public RelativeLayout statusLayout;
        public TextView positionText;

        public GoodsViewHolder(@NonNull View itemView) {
            super(itemView);
            try {
                goodsPhoto = (RoundedImageView) getView(R.id.riv_goods_photo);
                goodsName = (TextView) getView(R.id.tv_goods_name);
                discountPrice = (TextView) getView(R.id.tv_discount_price);
                originalPrice = (TextView) getView(R.id.tv_original_price);
                taxText = (TextView) getView(R.id.tv_goods_tax);
                grouponText = (TextView) getView(R.id.tv_goods_groupon);
                addCartButton = (Button) getView(R.id.btn_add_shopping_cart);
                explainButton = (TextView) getView(R.id.btn_explan_goods);
                statusText = (TextView) getView(R.id.tv_goods_status);
                statusLayout = (RelativeLayout) getView(R.id.ll_goods_status);
                positionText = (TextView) getView(R.id.tv_goods_position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setExplainListener(OnGoodsExplainListener listener) {
        this.explainListener = listener;
    }
}
