/*
 * Renders each chat message in a RecyclerView as one styled line: the sender's nickname in red,
 * then the content, with the colouring and an icon chosen by the message type. Messages without a
 * nickname are not bound.
 */
package com.synono.bizlive.live;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cactus.ctbaselibrary.base.BaseRecycleViewHolder;
import com.cactus.ctbaselibrary.base.BaseRecyclerViewAdapter;
import com.cactus.ctbaselibrary.utils.StringUtils;
import com.synono.bizlive.R;
import com.synono.bizlive.model.ChatMessage;

public class LiveChatMsgAdapter extends BaseRecyclerViewAdapter<ChatMessage> {

    ImageSpan likeIconSpan = null;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseRecycleViewHolder) holder, position);
    }

    public LiveChatMsgAdapter(Activity mContext) {
        super(mContext);
    }

    @Override
    public BaseRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_live_show_chat_msg, null);
        return new ChatMsgViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void bindItem(BaseRecycleViewHolder holder, int position) {
        ChatMsgViewHolder msgHolder = (ChatMsgViewHolder) holder;
        ChatMessage infoModel = mList.get(position);
        if (infoModel != null && msgHolder != null && !StringUtils.checkNull(infoModel.getNickName())) {
            int length = infoModel.getNickName().length();

            // The text is nickname, two spaces, content and one trailing space; for nickname "Amy"
            // and content "hi" that is "Amy  hi " (8 chars), and the red span covers 0 to 3.
            SpannableString spanString = new SpannableString(infoModel.getNickName() + "  " + infoModel.getContent() + " ");
            spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5555")), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Type 1600 with a non-empty extra makes the rest of the line yellow through the base
            // text colour; the red nickname span still applies over it.
            if (infoModel.getMsgType() == 1600 && !StringUtils.checkNull(infoModel.getExtra())) {
                msgHolder.msgText.setTextColor(Color.parseColor("#f8e81c"));
                msgHolder.msgText.setText(spanString);
            } else if (infoModel.getMsgType() == 1300) {
                msgHolder.msgText.setTextColor(Color.parseColor("#f8e81c"));
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.live_ic_live_chat_like);
                int iconWidth = 10;
                // Bounds from 10,10 to 40,40 give a 30 by 30 pixel icon drawn 10 pixels in from
                // its origin.
                drawable.setBounds(iconWidth, iconWidth, 40, 40);
                spanString.setSpan(new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE), spanString.length() - 1, spanString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#f8e81c")), length + 1, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                msgHolder.msgText.setText(spanString);
            } else {
                // Other types show white text with the red nickname.
                msgHolder.msgText.setTextColor(Color.WHITE);
                msgHolder.msgText.setText(spanString);
            }
        }

    }

    /**
     * Holds the rank icon and the message text views found in the row layout; this adapter sets
     * only the text.
     */
    class ChatMsgViewHolder extends BaseRecycleViewHolder {

        ImageView rankIcon;
        TextView msgText;

        public ChatMsgViewHolder(@NonNull View itemView) {
            super(itemView);
            rankIcon = (ImageView) getView(R.id.iv_audience_rank);
            msgText = (TextView) getView(R.id.tv_show_live_chat_msg);
        }
    }
}
