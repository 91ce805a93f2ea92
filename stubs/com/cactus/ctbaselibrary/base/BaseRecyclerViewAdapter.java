package com.cactus.ctbaselibrary.base;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for com.cactus.ctbaselibrary.base.BaseRecyclerViewAdapter (live base library, not served): a list
 * adapter over mList; item views that the subclass registers with setOnClickListener(this) and tags with
 * their position report clicks to the item click listener.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    protected Activity mContext;
    protected List<T> mList = new ArrayList<>();
    private OnRecyclerViewItemClickListener itemClickListener;

    public BaseRecyclerViewAdapter(Activity context) {
        this.mContext = context;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null && v.getTag() instanceof Integer) {
            itemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public T getItem(int position) {
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    public List<T> getList() {
        return mList;
    }

    public void setItemList(List<T> list) {
        mList = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    public void appendToList(T item) {
        mList.add(item);
        notifyDataSetChanged();
    }

    public void appendToList(List<T> items) {
        mList.addAll(items);
        notifyDataSetChanged();
    }

    public void replace(T item, int position) {
        mList.set(position, item);
        notifyItemChanged(position);
    }

    /**
     * 从 start 起移除 count 条
     */
    public void removeItem(int start, int count) {
        mList.subList(start, Math.min(start + count, mList.size())).clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
