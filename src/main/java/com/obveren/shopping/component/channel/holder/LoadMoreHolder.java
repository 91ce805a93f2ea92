/*
 * A list footer row that shows loading progress, an end-of-list message or an empty-data message,
 * or is hidden. The state is chosen through setState with one of the four LoadState constants. The
 * row starts invisible and bind does nothing, so callers such as TabHolder drive it through
 * setState and adjustHeight.
 */
package com.obveren.shopping.component.channel.holder;

import android.support.annotation.IntDef;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.GoodsItem2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LoadMoreHolder extends ChannelHolder {

    /**
     * 显示加载ing
     */
    public static final int STATE_LOADING = 0;
    /**
     * 显示到底了
     */
    public static final int STATE_END = 1;
    /**
     * 隐藏
     */
    public static final int STATE_HIDDEN = 2;
    /**
     * 数据为空
     */
    public static final int STATE_EMPTY = 3;
    /**
     * Lint checks that setState receives one of these constants; SOURCE retention means no
     * annotation data remains at runtime.
     */
    @IntDef({STATE_LOADING, STATE_END, STATE_HIDDEN, STATE_EMPTY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoadState {
    }
    private ProgressBar progressBar;
    private TextView loadMoreText;

    public LoadMoreHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_trc_home_loadmore, parent, false));
        progressBar = (ProgressBar) findView(R.id.progressbar);
        loadMoreText = (TextView) findView(R.id.tvLoadMore);
        // Stays invisible until a state shows it.
        itemView.setVisibility(View.INVISIBLE);
    }

    /**
     * 按第一个子view的测量高度设置条目高度
     */
    public void adjustHeight() {
        // Requires the root to be a ViewGroup whose first child has been measured; before
        // measuring, the height becomes 0.
        itemView.getLayoutParams().height = ((ViewGroup) this.itemView).getChildAt(0).getMeasuredHeight();
    }

    /**
     * 更新load了的状态
     */
    public void setState(@LoadState int state) {
        // Values outside the four constants do nothing. STATE_HIDDEN only hides the row and leaves
        // the spinner and text as they were, so the next LOADING or END state sets them again.
        // STATE_EMPTY sets the empty message and hides the spinner while the row itself stays
        // invisible.
        switch (state) {
            case STATE_LOADING:
                itemView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                loadMoreText.setText("加载中...");
                break;
            case STATE_END:
                itemView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                loadMoreText.setText("别拉了，我是有底线的~");
                break;
            case STATE_HIDDEN:
                itemView.setVisibility(View.INVISIBLE);
                break;
            case STATE_EMPTY:
                itemView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.GONE);
                loadMoreText.setText("没有数据，下拉刷新试试～");
                break;
        }
    }

    /**
     * No per-item data; the footer's content comes only from setState.
     */
    @Override
    public void bind(GoodsItem2 item) {

    }
}
