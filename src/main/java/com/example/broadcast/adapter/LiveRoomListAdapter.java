/*
 * Feeds a RecyclerView of live and recorded rooms, with an optional banner row at the top.
 * getItemViewType and getItemCount both check whether bannerList has entries; when it does,
 * adapter position 0 is the banner and every room moves down one position, so onBindViewHolderSafe
 * removes that offset before calling bindRoom. bindRoom fills a LiveRoomHolder from one LiveRoom:
 * label, avatar, cover, a video or live badge with its count, then either the featured product
 * card or a nested horizontal VideoListAdapter, and finally a divider whose colour depends on the
 * next room. Taps go to the OnItemClickListener set through setListener.
 */
package com.example.broadcast.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cactus.ctbaselibrary.GlideApp;
import com.cactus.ctbaselibrary.utils.StringUtils;
import com.cactus.ctbaselibrary.utils.Utils;
import com.example.broadcast.R;
import com.example.broadcast.banner.BannerHolder;
import com.example.broadcast.model.BannerItem;
import com.example.broadcast.model.LiveRoom;
import com.example.broadcast.tools.CircleLoadingImageView;
import com.example.broadcast.tools.RoundLoadingImageView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.synono.bizlive.utils.CommonUtils;
import com.synono.bizlive.utils.FrameAnimationLoader;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.util.ErrorReporter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LiveRoomListAdapter extends BaseAdapter2<BaseViewHolder> {

    /**
     * Rooms in display order. setRoomList replaces this list, and appendRoomList adds to whichever
     * list object is held at the time.
     */
    private List<LiveRoom> roomList = new ArrayList<>();
    private Activity activity;
    private OnItemClickListener listener;
    /**
     * Banner data. When it is null or empty there is no banner row, and every adapter position
     * equals a room index.
     */
    private List<BannerItem> bannerList;
    /**
     * Shared price pattern with exactly two decimals, e.g. 12.5 becomes 12.50 and 3 becomes 3.00.
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");

    /**
     * The activity is kept for resources, dp conversion, image loading and the nested product
     * adapters.
     */
    public LiveRoomListAdapter(Activity activity, RecyclerView recyclerView) {

        this.activity = activity;
    }

    /**
     * Banner rows get a BannerHolder built from the parent. Room rows inflate the room layout into
     * a LiveRoomHolder with attachToRoot set to false, because RecyclerView attaches the view
     * itself.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        BaseViewHolder viewHolder = null;

        if (viewType == BannerViewType) {

            viewHolder = new BannerHolder(parent);

        } else if (viewType == LiveViewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.broadcast_live_video_holder, parent, false);
            viewHolder = new LiveRoomHolder(view);

        } else {
            // Any other type gets a bare placeholder view so that a holder is still returned.
            viewHolder = new BaseViewHolder(new View(activity));
        }

        return viewHolder;
    }

    /**
     * Branches on the same view type used at creation, so the casts below match the holder built
     * in onCreateViewHolder.
     */
    @Override
    protected void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
        super.onBindViewHolderSafe(holder, position);

        int viewType = getItemViewType(position);

        if (BannerViewType == viewType) {

            BannerHolder bannerHolder = (BannerHolder) holder;
            bannerHolder.bind(bannerList, activity);

        } else if (LiveViewType == viewType) {

            // With a banner present, position 0 is the banner and room data starts at position 1,
            // e.g. position 3 binds roomList index 2.
            if (bannerList != null && bannerList.size() != 0) {
                bindRoom((LiveRoomHolder) holder, position - 1);
            } else {
                bindRoom((LiveRoomHolder) holder, position);
            }
        }
    }

    /**
     * Adds one row for the banner only when bannerList has entries, so three rooms give 4 items
     * with banners and 3 without.
     */
    @Override
    public int getItemCount() {
        return (bannerList != null && bannerList.size() > 0) ? roomList.size() + 1 : roomList.size();
    }

    /**
     * View type ids. They only need to differ from each other, and getItemViewType returns just
     * these two.
     */
    private static final int BannerViewType = 1;
    private static final int LiveViewType = 3;

    @Override
    public int getItemViewType(int position) {
        return bannerList != null && bannerList.size() > 0 && position == 0 ? BannerViewType : LiveViewType;
    }

    /**
     * Replaces the banners and refreshes the whole list. This can add or remove the banner row,
     * which shifts every room by one position.
     */
    public void setBannerList(List<BannerItem> bannerList) {

        this.bannerList = bannerList;
        notifyDataSetChanged();
    }

    /**
     * Swaps the banner data without notifying the adapter, so the item count and banner row follow
     * the new list only after a later notify or rebind.
     */
    public void updateBannerList(List<BannerItem> bannerList) {

        this.bannerList = bannerList;
    }

    /**
     * Keeps the caller's list reference, so later appendRoomList calls change the list the caller
     * passed in.
     */
    public void setRoomList(List<LiveRoom> dataList) {

        roomList = dataList;
        notifyDataSetChanged();
    }

    public List<LiveRoom> getRoomList() {
        return roomList;
    }

    /**
     * Appends and then redraws every row, which also refreshes the divider of the room that was
     * last before.
     */
    public void appendRoomList(List<LiveRoom> dataList) {
        roomList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Takes a roomList index that is already corrected for the banner row. Holders are recycled,
     * so each varying view gets its visibility or content set in every branch. An exception at any
     * step is reported and leaves the rest of the holder as it was.
     */
    private void bindRoom(final LiveRoomHolder holder, final int position) {

        try {
            if (roomList == null || roomList.size() == 0) {
                return;
            }
            final LiveRoom room = roomList.get(position);

            if (room != null) {

                // The listener receives the room index, not the adapter position. The field is
                // read at click time, so a listener set later still applies.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(room, position);
                        }

                    }
                });

                // catalogue 1 shows the live label, 2 shows the video label, and any other value
                // hides the label.
                if (room.catalogue.equals("1")) {
                    holder.labelImage.setVisibility(View.VISIBLE);
                    holder.labelImage.setImageResource(com.synono.bizlive.R.mipmap.live_bg_room_live);
                } else if (room.catalogue.equals("2")) {
                    holder.labelImage.setVisibility(View.VISIBLE);
                    holder.labelImage.setImageResource(com.synono.bizlive.R.mipmap.live_bg_room_video);
                } else {
                    holder.labelImage.setVisibility(View.GONE);
                }

                // Avatar and cover fall back to bundled placeholders when the URL is empty, so a
                // recycled holder does not keep another room's picture.
                if (!TextUtils.isEmpty(room.avatar)) {
                    holder.avatarImage.loadImage(room.avatar, false);
                } else {
                    holder.avatarImage.setImageResource(R.mipmap.live_def_user);
                }

                holder.userNameText.setText(room.nickName);

                if (!TextUtils.isEmpty(room.coverPhoto)) {
                    holder.coverImage.loadImage(room.coverPhoto, false);
                } else {
                    holder.coverImage.setImageResource(R.mipmap.live_def_cover);
                }

                holder.titleText.setText(room.roomTitle);
                // roomStatus 2 styles the row as a recorded video with its total view count. Every
                // other status, including 1, gets the live badge, the online count and the like
                // animation.
                if (room.roomStatus == 2) {
                    holder.roomTypeText.setText("视频");
                    holder.roomTypeText.setCompoundDrawables(null, null, null, null);
                    holder.roomTypeText.setBackgroundResource(com.synono.bizlive.R.drawable.shpe_room_type_video_bg);
                    holder.watchNumText.setText("" + CommonUtils.formatCount(room.viewNum));

                    Drawable drawable = activity.getResources().getDrawable(com.synono.bizlive.R.mipmap.live_ic_video_num);
                    // setCompoundDrawables draws using the drawable's own bounds, so the bounds
                    // are set to its minimum size first; without them the icon has no size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.watchNumText.setCompoundDrawables(drawable, null, null, null);
                    holder.watchNumText.setCompoundDrawablePadding(Utils.dip2px(activity, 6));

                    holder.praiseImage.setVisibility(View.VISIBLE);
                    // Clears any frame left by the like animation when this holder was last used
                    // for a live row.
                    holder.praiseImage.setImageBitmap(null);
                } else {

                    holder.roomTypeText.setText("直播中");
                    Drawable drawable = activity.getResources().getDrawable(com.synono.bizlive.R.drawable.shape_is_living_bg);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.roomTypeText.setCompoundDrawables(drawable, null, null, null);
                    holder.roomTypeText.setCompoundDrawablePadding(Utils.dip2px(activity, 6));
                    holder.roomTypeText.setBackgroundResource(com.synono.bizlive.R.drawable.shape_room_type_live_bg);
                    holder.watchNumText.setText("" + CommonUtils.formatCount(room.onLineNum));

                    Drawable drawable1 = activity.getResources().getDrawable(com.synono.bizlive.R.mipmap.live_ic_watch_num);
                    drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                    holder.watchNumText.setCompoundDrawables(drawable1, null, null, null);
                    holder.watchNumText.setCompoundDrawablePadding(Utils.dip2px(activity, 6));

                    holder.praiseImage.setVisibility(View.VISIBLE);
                    FrameAnimationLoader.playFrameSequence(R.drawable.broadcast_anim_like, holder.praiseImage, null, null);
                }

                // Only rooms with status 1 show the featured product card. All others show the
                // horizontal recorded-product list instead, and each branch hides the other view.
                if (room.roomStatus == 1) {

                    holder.recordList.setVisibility(View.GONE);

                    // A product whose id is empty counts as no product and hides the card.
                    if (room.productDTO != null && !room.productDTO.prodId.equals("")) {
                        holder.goodsLayout.setVisibility(View.VISIBLE);

                        // A stock count of zero shows the status overlay on the card, and any
                        // other count hides it.
                        if (room.productDTO.prodStore == 0) {
                            holder.goodsStatusLayout.setVisibility(View.VISIBLE);
                        } else {
                            holder.goodsStatusLayout.setVisibility(View.GONE);
                        }

                        if (!TextUtils.isEmpty(room.productDTO.prodThumImg)) {
                            GlideApp.with(activity).load(room.productDTO.prodThumImg).into(holder.goodsPhoto);
                        }
                        holder.goodsNameText.setText(room.productDTO.prodName);
                        // The price gets a currency sign and two decimals, e.g. 99 becomes ￥99.00.
                        holder.discountPriceText.setText("￥" + priceFormat.format(room.productDTO.prodSellPrice));

                        if (!StringUtils.checkNull(room.productDTO.prodTradeType)) {
                            holder.goodsTaxText.setVisibility(View.VISIBLE);
                            holder.goodsTaxText.setText(room.productDTO.prodTradeType);
                        } else {
                            holder.goodsTaxText.setVisibility(View.GONE);
                        }

                        // Only the first promotion entry is shown.
                        if (room.productDTO.prodPromotionDetailJson != null && room.productDTO.prodPromotionDetailJson.size() > 0) {
                            holder.grouponText.setText(room.productDTO.prodPromotionDetailJson.get(0));
                            holder.grouponText.setVisibility(View.VISIBLE);
                        } else {
                            holder.grouponText.setVisibility(View.GONE);
                        }
                    } else {
                        holder.goodsLayout.setVisibility(View.GONE);
                    }

                } else {
                    holder.goodsLayout.setVisibility(View.GONE);
                    if (room.prodList != null && room.prodList.size() > 0) {
                        holder.recordList.setVisibility(View.VISIBLE);

                        // A new VideoListAdapter is built on every bind, so the nested list always
                        // holds this room's products.
                        VideoListAdapter videoListAdapter = new VideoListAdapter(activity);
                        holder.recordList.setAdapter(videoListAdapter);
                        videoListAdapter.setGoodsList(room.prodList);

                    } else {
                        holder.recordList.setVisibility(View.GONE);
                    }
                }

                // On the last room the divider is hidden but keeps its space. Between rooms it is
                // white when a status 1 room is followed by a status 2 room, and light grey
                // otherwise; e.g. statuses 1 then 2 give white, and 2 then 1 give grey.
                if (position + 1 == roomList.size()) {
                    holder.dividerView.setVisibility(View.INVISIBLE);
                } else {
                    if (roomList.get(position).roomStatus == 1 && roomList.get(position + 1).roomStatus == 2) {
                        holder.dividerView.setBackgroundColor(Color.parseColor("#ffffff"));
                    } else {
                        holder.dividerView.setBackgroundColor(Color.parseColor("#f5f5f5"));
                    }
                    holder.dividerView.setVisibility(View.VISIBLE);

                }
            }

        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Can be set or replaced at any time, because click handlers read the field when they fire.
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener{

        void onItemClick(LiveRoom room, int position);
    }

    /**
     * Holds references to the views of the room layout, looked up once for each inflated view.
     */
    class LiveRoomHolder extends BaseViewHolder {

        public View itemView;

        public ImageView labelImage;  // 显示直播或视频标签
        public CircleLoadingImageView avatarImage;  // 用户头像
        public TextView userNameText;  // 用户名
        public RoundLoadingImageView coverImage;  // 封面图片
        public ImageView praiseImage;  // 用户点赞动画
        public TextView titleText;  // 直播 / 视频标题
        public TextView roomTypeText;  // 直播 / 视频 类型
        public TextView watchNumText;  // 观看人数 / 视频观看次数
        public RecyclerView recordList;  // 视频录播列表

        public RelativeLayout goodsLayout;  // 商品布局
        public RoundedImageView goodsPhoto;  // 商品图片
        public TextView goodsNameText;  // 商品名称
        public TextView discountPriceText;  // 优惠价格
        public TextView originalPriceText;  // 原价
        public TextView goodsTaxText;  // 进口税标签
        public TextView grouponText;  // 拼团标签

        RelativeLayout goodsStatusLayout;
        TextView goodsStatusText;

        public View dividerView;  // 底部分割线

        public LiveRoomHolder(View itemView) {
            super(itemView);

            // A failed lookup or cast is reported and leaves the fields after it null.
            try {
                this.itemView = itemView;
                this.labelImage = (ImageView) findView(R.id.iv_label);
                this.avatarImage = (CircleLoadingImageView) findView(R.id.iv_user_avatar);
                this.userNameText = (TextView) findView(R.id.tv_user_name);
                this.coverImage = (RoundLoadingImageView) findView(R.id.iv_cover);
                this.praiseImage = (ImageView) findView(R.id.iv_praise);
                this.titleText = (TextView) findView(R.id.tv_title);
                this.roomTypeText = (TextView) findView(R.id.tv_room_type);
	            this.watchNumText = (TextView) findView(R.id.tv_watch_num);
                this.recordList = (RecyclerView) findView(R.id.recordRecyclerView);
                // The recorded-product list scrolls horizontally, and bindRoom assigns its
                // adapter.
                this.recordList.setOverScrollMode(RecyclerView.OVER_SCROLL_ALWAYS);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
                this.recordList.setLayoutManager(linearLayoutManager);
                this.goodsLayout = (RelativeLayout) findView(R.id.rl_goods);
                this.goodsPhoto = (RoundedImageView) findView(R.id.riv_goods_photo);
                this.goodsNameText = (TextView) findView(R.id.tv_goods_name);
                this.discountPriceText = (TextView) findView(R.id.tv_discount_price);
                this.originalPriceText = (TextView) findView(R.id.tv_original_price);
                this.goodsTaxText = (TextView) findView(R.id.tv_goods_tax);
                this.grouponText = (TextView) findView(R.id.tv_goods_groupon);
                this.goodsStatusLayout = (RelativeLayout) findView(R.id.rl_goods_status);
                this.goodsStatusText = (TextView) findView(R.id.tv_goods_status);
                this.dividerView = findView(R.id.v1);
            }catch (Exception e){
                ErrorReporter.report(e);
            }
        }
    }
}
