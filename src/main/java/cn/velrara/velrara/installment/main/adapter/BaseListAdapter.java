/*
 * Keeps a list adapter's items in one list and pairs each edit method with the matching notify
 * call for the same positions. Binding runs from onBindViewHolderSafe through bindViewHolder to
 * the subclass's convert, which gets the holder's ViewHelper and the item at that position.
 */
package cn.velrara.velrara.installment.main.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>描述：列表适配器基类</p>
 */

public abstract class BaseListAdapter<M> extends BaseAdapter2 {

    protected List<M> items;
    protected Context context;
    protected OnItemClickListener listener;

    public BaseListAdapter(Context context) {
        super();
        this.context = context;
        this.items = new ArrayList<>();
    }

    protected void onHolderInit(ViewHelper helper) {
    }

    @Override
    public void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
        // Holders must be this package's ViewHolder, or the cast throws ClassCastException.
        this.bindViewHolder((ViewHolder) holder,position);
    }

    protected void onHolderBind(ViewHelper helper, int position) {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    public void bindViewHolder(ViewHolder holder, int position) {
        convert(holder.getHelper(), position, getItem(position));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public M getItem(int position) {
        // While the list is empty, every position yields null; otherwise the position goes
        // straight to List.get.
        return items.size() == 0 ? null : items.get(position);
    }

    /**
     * The live list is returned, so edits made through it skip the notify calls.
     */
    public List<M> getItems() {
        return items;
    }

    public void addItemsFirst(List<M> items) {
        if (items != null) {
            // With 3 items and a batch of 2, the batch takes positions 0 and 1, the old items
            // shift to 2 to 4, and one range insert (0, 2) is reported.
            this.items.addAll(0, items);
            notifyItemRangeInserted(0, items.size());
        }
    }

    public void addItems(List<M> items) {
        if (items != null) {
            // Read before the append, so it is the first new position: 5 items plus 3 new reports
            // (5, 3).
            int start = this.items.size();
            this.items.addAll(this.items.size(), items);
            notifyItemRangeInserted(start, items.size());
        }
    }

    public void setItems(List<M> items) {
        // A non-null argument is kept by reference, so later edits here change the caller's list;
        // null empties the current list.
        if (items != null)
            this.items = items;
        else
            this.items.clear();
        notifyDataSetChanged();
    }

    public void clear() {
        this.items.clear();
        notifyDataSetChanged();
    }

    public void removeItemAt(int location) {
        this.items.remove(location);
        notifyItemRemoved(location);
    }

    public void removeItem(M demo) {
        removeItemAt(items.indexOf(demo));
    }

    public void addItemAt(int location, M demo) {
        this.items.add(location, demo);
        notifyItemInserted(location);
    }

    public void addItemFirst(M demo) {
        addItemAt(0, demo);
    }

    public void addItemLast(M demo) {
        addItemAt(this.items.size(), demo);
    }

    public void updateItem(int location, M demo) {
        this.items.set(location, demo);
        notifyItemChanged(location);
    }

    public void replaceItem(M oDemo, M nDemo) {
        updateItem(this.items.indexOf(oDemo), nDemo);
    }

    public void moveItem(int fromLocation, int toLocation) {
        Collections.swap(this.items, fromLocation, toLocation);
        notifyItemMoved(fromLocation, toLocation);
    }

    protected abstract void convert(ViewHelper helper, int position, M item);

    public abstract int getItemType(Object object);
}
