/*
 * Renders a list of RoomInfo entries as circular avatar images in a RecyclerView.
 * onCreateViewHolder inflates item_live_audience_rank into an AudienceRankHolder that caches the
 * ImageView, and onBindViewHolder passes each position to bindAvatar, which loads that entry's
 * avatar through Glide with the default user image as both placeholder and error image.
 */
package com.synono.bizlive.live;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cactus.ctbaselibrary.GlideApp;
import com.cactus.ctbaselibrary.base.BaseRecycleViewHolder;
import com.cactus.ctbaselibrary.base.BaseRecyclerViewAdapter;
import com.synono.bizlive.R;
import com.synono.bizlive.model.RoomInfo;

public class AudienceRankAdapter extends BaseRecyclerViewAdapter<RoomInfo> {

    public AudienceRankAdapter(Activity context) {
        super(context);
    }
    @Override
    public BaseRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_live_audience_rank, null);
        return new AudienceRankHolder(rootView);
    }

    class AudienceRankHolder extends BaseRecycleViewHolder {

        ImageView avatarView;

        public AudienceRankHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = (ImageView) getView(R.id.iv_live__audiente_rank_avatar);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast assumes every holder was created by onCreateViewHolder in this adapter.
        bindAvatar((BaseRecycleViewHolder) holder, position);
    }

    /**
     * 加载排名图标
     *
     * @param position
     */
    public void bindAvatar(BaseRecycleViewHolder holder, int position) {
        AudienceRankHolder viewHolder = (AudienceRankHolder) holder;
        // A null entry is skipped, so a recycled holder keeps the image it showed before.
        if (viewHolder != null && mList.get(position) != null) {
            // Any exception from the load is printed rather than thrown, so binding carries on
            // instead of crashing.
            try {
                GlideApp.with(mContext).load(mList.get(position).getAvatar()).error(R.mipmap.live_def_user).placeholder(R.mipmap.live_def_user).circleCrop().into(viewHolder.avatarView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
